/*
 * Scales the duration passed to startScroll.
 */
package com.galnevel.customize;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller that multiplies every scroll duration by a configurable factor.
 */
public class ViewPagerScroller extends Scroller {

    /**
     * The default 7.0 makes a 250 ms scroll last 1750 ms until setScrollDurationFactor changes it.
     */
    private double mScrollFactor = 7.0;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int: 100 ms at 1.25 gives 125, and 3 ms at 0.3 gives 0.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }
}
