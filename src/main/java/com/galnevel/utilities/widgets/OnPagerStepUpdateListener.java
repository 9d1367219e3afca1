package com.galnevel.utilities.widgets;

/**
 * Told when a page of a step-by-step pager becomes the current step, or when a page asks its
 * pager to move to another step.
 */
public interface OnPagerStepUpdateListener {

    void onPagerStepUpdated(Object step);
}
