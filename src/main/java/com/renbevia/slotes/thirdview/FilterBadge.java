package com.renbevia.slotes.thirdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;

/**
 * Filter chip of the games screen: a text and an icon. The icon is the close part: a tap on it
 * goes to the close listener with the badge's selected state (a close mark while a filter is
 * set), a tap elsewhere to the ordinary click listener.
 */
public class FilterBadge extends LinearLayout {

    public interface OnClickListener {
        void onClick(View filterBadge, boolean isSelected);
    }

    private final TextView text;
    private final ImageView icon;
    private boolean filterSelected;
    private OnClickListener onCloseClickListener;

    public FilterBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_filter_badge, this);
        text = (TextView) findViewById(R.id.filter_badge_text);
        icon = (ImageView) findViewById(R.id.filter_badge_icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(FilterBadge.this, filterSelected);
                }
            }
        });
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        onCloseClickListener = listener;
    }

    public void setFilterText(String filterText) {
        text.setText(filterText);
    }

    public void setImageResourse(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setFilterSelected(boolean selected) {
        filterSelected = selected;
        setSelected(selected);
    }
}
