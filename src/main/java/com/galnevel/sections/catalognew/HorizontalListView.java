/*
 * Lays out one child view per L1MenuAdapter item in a horizontal LinearLayout, as a non-scrolling
 * list. setAdapter registers a data-set observer that rebuilds every child whenever the adapter
 * reports a change. Because rebuilt children carry no listeners, the observer then re-attaches the
 * stored item click listener, which reports each child's index as its position.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnevel.sections.catalognew.adpater.L1MenuAdapter;

public class HorizontalListView extends LinearLayout {

    private L1MenuAdapter adapter;
    private HorizontalListViewObserver dataSetObserver;
    private HorizontalListViewItemClickListener horizontalListViewItemClickListener;

    public interface HorizontalListViewItemClickListener {
        void onItemClick(HorizontalListView horizontalListView, View selectedView, int position);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        dataSetObserver = new HorizontalListViewObserver();
    }

    /**
     * Rebuilding discards the old children and their click listeners, so the stored listener is
     * attached again after every change.
     */
    private class HorizontalListViewObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            updateList();
            if (horizontalListViewItemClickListener != null) {
                setOnItemClickListener(horizontalListViewItemClickListener);
            }
        }
    }

    /**
     * Unregistering from the previous adapter stops it from rebuilding this view. The new adapter
     * must not be null, since it is registered straight away.
     */
    public void setAdapter(L1MenuAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        updateList();
    }

    /**
     * Passing a null convertView and a null parent asks the adapter for a new view each time, so
     * no views are recycled.
     */
    public void addView(int position) {
        addView(adapter.getView(position, null, null));
    }

    public void updateList() {
        this.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            this.addView(i);
        }
    }

    /**
     * Each click callback captures the child's index at the time of attaching. A null listener
     * instead clears every child's click listener and tags it with its index as an Integer.
     */
    public void setOnItemClickListener(HorizontalListViewItemClickListener horizontalListViewItemClickListener) {
        this.horizontalListViewItemClickListener = horizontalListViewItemClickListener;
        for (int index = 0; index < this.getChildCount(); index++) {
            if (horizontalListViewItemClickListener!= null) {
                final int position = index;
                OnClickListener onClickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        horizontalListViewItemClickListener.onItemClick(HorizontalListView.this, v, position);
                    }
                };
                this.getChildAt(index).setOnClickListener(onClickListener);
            } else {
                View view = this.getChildAt(index);
                view.setTag(Integer.valueOf(index));
                view.setOnClickListener(null);
            }
        }
    }


    public HorizontalListViewItemClickListener getOnItemClickListener() {
        return horizontalListViewItemClickListener;
    }

    public L1MenuAdapter getAdapter() {
        return adapter;
    }
}
