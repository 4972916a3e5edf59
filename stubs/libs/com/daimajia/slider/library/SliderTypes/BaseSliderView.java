// Stand-in for the lobby slider library's slide: an image URL loaded with Picasso, a position and
// a click listener told (tapped view, slide, position).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(View v, BaseSliderView slider, int position);
    }

    protected final Context context;
    private String imageUrl;
    private ScaleType scaleType = ScaleType.Fit;
    private int position;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        imageUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setPosition(int position) {
        this.position = position;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    /**
     * A new view for this slide, built each time the pager shows it.
     */
    public abstract View getView();

    /**
     * Loads the image into target and makes a tap on slide call the listener.
     */
    protected void bind(View slide, ImageView target) {
        if (scaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Picasso.with(context).load(imageUrl).into(target);
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(v, BaseSliderView.this, position);
                }
            }
        });
    }
}
