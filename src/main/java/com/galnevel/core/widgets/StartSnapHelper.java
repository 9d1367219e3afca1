/*
 * Provides start-aligned snapping for a RecyclerView. findSnapView picks the item to snap to, and
 * calculateDistanceToFinalSnap measures how far that item's decorated start sits from the list's
 * padded start. Both use orientation helpers that are created on first use and then reused. For
 * layout managers other than LinearLayoutManager, the inherited centre snapping chooses the item,
 * but the distance is still measured to the start.
 */
package com.galnevel.core.widgets;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a linear list so that an item's start lines up with the list's start, rather than its
 * centre with the list's centre. The first item that is at least half visible is the one snapped
 * to; once the last item is fully shown, the list stays where it is.
 */
public class StartSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    public StartSnapHelper() {
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // An axis the layout manager cannot scroll keeps 0, so a vertical list gets {0, dy}.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        return findStartView((LinearLayoutManager) layoutManager, helper);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // Positive means the item starts after the padded start and the list scrolls forward. For
        // example, a decorated start of 40 with 16 px start padding gives 24.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private View findStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // An empty list has no visible item and so nothing to snap to.
        if (firstPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        // Once the last item is fully shown, null means no snap, so the list is not pulled back
        // from its end.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        View firstView = layoutManager.findViewByPosition(firstPosition);
        // The first item wins while its decorated end is at least half its size and above 0. A 200
        // px item ending at 120 stays the target, while one ending at 80 hands over to the next
        // item.
        if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / 2
                && helper.getDecoratedEnd(firstView) > 0) {
            return firstView;
        }
        return layoutManager.findViewByPosition(firstPosition + 1);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
