/*
 * Immutable menu entry holding an id, a label, and a drawable resource id. The adapter reads the
 * label and icon to fill one row and hands the whole item to the click listener.
 */
package com.galnevel.core.widgets.popupmenuwithimage;

import android.support.annotation.DrawableRes;

/**
 * menuItem of the popup
 */
public class CustomPopupMenuItem {

    private final int id;
    private final String label;
    private final int iconId;

    public CustomPopupMenuItem(int id, String label, @DrawableRes int iconId) {
        this.id = id;
        this.label = label;
        this.iconId = iconId;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @DrawableRes
    public int getIcon() {
        return iconId;
    }
}
