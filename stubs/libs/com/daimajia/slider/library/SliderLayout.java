// Stand-in for the lobby slider library's slider: a pager of slides with an optional indicator,
// a page animation and auto-cycling driven by a Handler.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a ViewPagerEx that is filled from the slides list. An indicator appears only after
 * setCustomIndicator is called, and slides cycle only between startAutoCycle and stopAutoCycle.
 */
public class SliderLayout extends FrameLayout {

    private final ViewPagerEx pager;
    private final List<BaseSliderView> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private long duration = 4000;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides are rebuilt whenever the list changes.
            return POSITION_NONE;
        }
    };

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 0) {
                // With 3 slides, item 2 goes to (2 + 1) % 3 = 0, so the last slide wraps back to
                // the first; the step reposts itself even when there are no slides.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        adapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        slides.clear();
        adapter.notifyDataSetChanged();
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewPager(pager);
    }

    public PagerIndicator getPagerIndicator() {
        return indicator;
    }

    public void setCustomAnimation(ViewPager.PageTransformer animation) {
        pager.setPageTransformer(false, animation);
    }

    /**
     * Time each slide stays before the next one; taken from the next cycle step on.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(nextSlide);
        handler.postDelayed(nextSlide, duration);
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(nextSlide);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        // The lobby adds itself on every resume; one registration is kept.
        pager.removeOnPageChangeListener(listener);
        pager.addOnPageChangeListener(listener);
    }
}
