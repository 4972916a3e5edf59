package com.renbevia.slotes.thirdview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Busy indicator: an indeterminate spinner that stays hidden until start() and is hidden again by
 * end(). Call it on the UI thread.
 */
public class Loader extends ProgressBar {

    public Loader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(GONE);
    }

    public void start() {
        setVisibility(VISIBLE);
    }

    public void end() {
        setVisibility(GONE);
    }

    public boolean isStarting() {
        return getVisibility() == VISIBLE;
    }
}
