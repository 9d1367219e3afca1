/*
 * Names six app layout variants; no values or behavior attached.
 */
package com.galnevel.customize;

public enum AppLayoutType {

    DEFAULT,

    LEFT_SLIDER,

    DOUBLE_BOTTOM_BAR,

    SINGLE_BOTTOM_SCROLL,

    BOTTOM_SLIDER_EXPRESS,

    TOP_DOUBLE_BAR
}
