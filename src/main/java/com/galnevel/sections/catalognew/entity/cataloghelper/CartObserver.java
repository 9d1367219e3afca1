package com.galnevel.sections.catalognew.entity.cataloghelper;

/**
 * Told by SnapCart, on the UI thread, whenever the cart's items or quantities change.
 */
public interface CartObserver {
    void onCartChanged();
}
