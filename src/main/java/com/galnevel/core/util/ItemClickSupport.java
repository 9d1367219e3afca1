/*
 * Turns RecyclerView child clicks into position-based callbacks. One shared click listener is set
 * on each child as it attaches and cleared when it detaches, so detached views keep no listener.
 * Each click looks up the view's holder and reports its adapter position. That position can be
 * RecyclerView.NO_POSITION (-1) while adapter updates are pending.
 */
package com.galnevel.core.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {

    public static void setOnItemClickListener(final RecyclerView recyclerView, final OnItemClickListener listener) {
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                    listener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
                }
            }
        };

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (listener != null) {
                    view.setOnClickListener(mOnClickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);

            }
        });

    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
