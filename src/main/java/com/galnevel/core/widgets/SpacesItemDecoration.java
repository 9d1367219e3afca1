/*
 * Gives each RecyclerView item a fixed pixel inset set at construction. Neighbouring items each
 * add their own inset, so two items end up 2 × space apart: 8 px gives a 16 px gap.
 */
package com.galnevel.core.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the same pixel spacing on all four sides of every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
