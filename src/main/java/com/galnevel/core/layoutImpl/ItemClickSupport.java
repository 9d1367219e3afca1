/*
 * Attaches one shared click listener to each RecyclerView child as it attaches to the window and
 * removes it on detach, reporting each click as an adapter position plus the clicked view.
 */
package com.galnevel.core.layoutImpl;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {

    public static void setOnItemClickListener(final RecyclerView recyclerView, final OnItemClickListener listener) {
        final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter
                    // update is pending, so a listener that indexes a list has to allow for it.
                    final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                    listener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
                }
            }
        };

        RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (listener != null) {
                    view.setOnClickListener(mOnClickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Cleared on every detach so a detached, recyclable view keeps no listener; it is
                // set again when the view reattaches.
                view.setOnClickListener(null);
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
