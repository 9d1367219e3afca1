/*
 * Scrolls a row of adapter views by keeping a virtual offset. Gestures and the Scroller set nextX,
 * and each onLayout turns its difference from currentX into a shift dx. With that shift it drops
 * children pushed out of view into a recycle queue, fills gaps on both sides from the adapter, and
 * lays the children out again. leftViewIndex, rightViewIndex and displayOffset must stay in step
 * with the attached children.
 */
package com.galnevel.customize;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out in one horizontal row, scrolled and flung with the finger. Only the items in
 * view are attached; rows scrolled out are handed back to the adapter as convert views. A tap on
 * an item reaches the {@link AdapterView.OnItemClickListener}.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Adapter position just left of the first attached child, and just right of the last one.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;
    /**
     * Scroll offset drawn now, and the one to draw on the next layout.
     */
    private int currentX;
    private int nextX;
    /**
     * Stays Integer.MAX_VALUE until fillListRight adds the last item, so the right side is
     * unbounded until then.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first attached child, relative to this view.
     */
    private int displayOffset = 0;
    private boolean dataChanged = false;

    /**
     * Removed rows are handed back to getView as convert views. An empty queue yields null.
     */
    private final Queue<View> removedViewQueue = new LinkedList<View>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data restarts from the first item at offset 0.
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling. Returning true lets the detector receive the rest of the
                // gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises nextX and moves
                // the content left. onLayout clamps the result.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated so that a leftward fling raises the offset. The scroller is
                // bounded to 0..maxX and is read in each onLayout.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Children are attached in adapter order just after leftViewIndex. With
                        // leftViewIndex 3, child i = 2 is position 6.
                        int position = leftViewIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        initState();
        removeAllViewsInLayout();
        requestLayout();
    }

    private void initState() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }

        if (dataChanged) {
            // Rebinds every row, keeping the scroll position.
            int oldCurrentX = currentX;
            // initState zeroes currentX, so with nextX restored the pass gets dx = -oldCurrentX.
            // It lays out rows from item 0 and shifts them back to the old offset.
            initState();
            for (int i = 0; i < getChildCount(); i++) {
                // The old rows are queued so the adapter rebinds them as convert views.
                removedViewQueue.offer(getChildAt(i));
            }
            removeAllViewsInLayout();
            nextX = oldCurrentX;
            dataChanged = false;
        }

        // A running fling overrides any drag offset for this frame.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamps the offset and stops the fling at either end. While maxX is unknown, only the
        // left bound applies.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        // Children move by dx this pass: currentX 100 and nextX 130 give -30, a 30 px shift left.
        // Removal and filling read the old child positions plus dx, and positioning applies dx
        // last.
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;

        // While the fling runs, a posted layout request drives the next frame.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // preventRequestLayout avoids a new layout request from inside onLayout. A viewPos of -1
        // appends and 0 inserts at the front.
        addViewInLayout(child, viewPos, params, true);
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
    }

    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // Adds on the right while the shifted edge is short of the width and items remain.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (rightViewIndex == adapter.getCount() - 1) {
                // currentX + rightEdge is the last item's right edge in content coordinates. For
                // example, currentX 0, edge 900 and width 720 give 180, and content narrower than
                // the list gives 0.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // leftViewIndex -1 means item 0 is already attached.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            // displayOffset moves left by the new child's width so that it stays the first child's
            // left edge.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // When the first child drops out, the offset grows by its width because the next child
        // becomes first.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // rightViewIndex steps back so that this item is fetched again when it scrolls in.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the gesture detector then sees every event regardless.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
