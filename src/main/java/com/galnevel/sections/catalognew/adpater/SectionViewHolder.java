/*
 * Binds one section row of an L2MenuAdapterClone, showing the section's items in a nested vertical
 * list driven by a fresh ItemAdapter. On each bind the row reads its data back from the adapter by
 * position. A tap flips the local expanded state, shows or hides the nested list and reports the
 * change to the adapter. A touch listener on the nested list stops its ancestors from intercepting
 * vertical drags, so those drags reach the nested list.
 */
package com.galnevel.sections.catalognew.adpater;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.sections.catalognew.entity.CatalogLayout;

import java.lang.ref.WeakReference;

public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = SectionViewHolder.class.getSimpleName();
    private TextView mTvItemCount, mTvExpandLabel;
    /**
     * Local expand state, written by updateView and read by onClick.
     */
    private boolean isExpanded;
    /**
     * Held weakly so a recycled holder does not keep the adapter reachable.
     */
    private WeakReference<L2MenuAdapterClone> adapter;
    /**
     * Adapter position from the last bind; -1 before the first bind.
     */
    private int position = -1;
    /**
     * Listener added by the last bind, kept so the next bind can remove it.
     */
    private RecyclerView.OnItemTouchListener mTouchListener;

    public SectionViewHolder(View view) {
        super(view);
        mTvItemCount = (TextView) view.findViewById(R.id.tv_item_count_label);
        mTvExpandLabel = (TextView) view.findViewById(R.id.label);
    }

    /**
     * Returns at once if the adapter is gone, and binds only positions below the adapter's item
     * count. A section is drawn expanded when it is hidden or is the adapter's expanded position;
     * hidden sections also lose their tappable group row.
     */
    public void bindViewWithData(final WeakReference<L2MenuAdapterClone> adapter, final int position) {
        this.adapter = adapter;
        if(this.adapter.get()==null) return;
        if (this.adapter != null && this.adapter.get().getItemCount() > position) {

            this.position=position;
            itemView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            itemView.findViewById(R.id.rl_group_default).setVisibility(this.adapter.get().getItemData(position).isHidden() ? View.GONE : View.VISIBLE);
            updateView(this.adapter.get().getItemData(position).isHidden() || this.adapter.get().getCurrentExpandedPosition() == position);
            final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.itemList);
            // Each bind gives the nested list a new layout manager and a new ItemAdapter filled
            // from this position's data; the count label then reads that adapter's item count.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            itemView.findViewById(R.id.rl_group_default).setOnClickListener(this);
            ItemAdapter itemAdapter = new ItemAdapter();
            itemAdapter.setCurrentCatalogLayout(this.adapter.get().getCurrentCatalogLayout());
            itemAdapter.updateItem(this.adapter.get().getItemData(position));
            recyclerView.setAdapter(itemAdapter);
            mTvItemCount.setText(String.format("%s items", itemAdapter.getItemCount()));

            // The same holder is rebound for other positions, so the previous listener is removed
            // first; otherwise listeners would pile up on the nested list.
            if (mTouchListener != null) {
                recyclerView.removeOnItemTouchListener(mTouchListener);
            }
            recyclerView.addOnItemTouchListener(mTouchListener = new RecyclerView.OnItemTouchListener() {
                float mLastX;
                float mLastY;
                float mStartY;
                float mTouchSlop;
                boolean mIsBeingDragged = false;
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    switch (e.getAction()) {
                        // mLastX and mLastY are set only on touch-down, so every later move is
                        // compared with the down point.
                        case MotionEvent.ACTION_DOWN: {
                            mLastX = e.getX();
                            mLastY = e.getY();
                            mStartY = mLastY;
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mIsBeingDragged = false;
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            final float x = e.getX();
                            final float y = e.getY();
                            // Example: down at (100, 200) and a move to (110, 240) give xDiff 10
                            // and yDiff 40, so the drag counts as vertical.
                            final float xDiff = Math.abs(x - mLastX);
                            final float yDiff = Math.abs(y - mLastY);
                            // Vertical drags keep the parent from intercepting the touch
                            if(yDiff - xDiff > 0) {
                                Log.d(TAG, "onInterceptTouchEvent: yDelta > xDelta :"+yDiff);
                                mIsBeingDragged = true;
                                mStartY = y;
                                // The request goes to the nested list's parent, which passes it on
                                // to every ancestor for the rest of the gesture.
                                rv.getParent().requestDisallowInterceptTouchEvent(true);
                            }else {
                                Log.d(TAG, "onInterceptTouchEvent: xDelta > yDelta :"+xDiff);
                            }
                        }

                        break;
                    }
                    // Never intercepts, so the nested list still handles the events itself.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });

            CatalogLayout currentCatalogLayout = this.adapter.get().getCurrentCatalogLayout();
            // The decoration is stored as a tag under the itemList id, so rebinding the same row
            // adds the spacing of 8 only once.
            if (currentCatalogLayout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE
                && itemView.getTag(R.id.itemList) == null) {
                SpacesItemDecoration itemDecoration = new SpacesItemDecoration(8);
                recyclerView.addItemDecoration(itemDecoration);
                itemView.setTag(R.id.itemList, itemDecoration);
            }
            switch (currentCatalogLayout) {
                case ALL_IMAGES:
                case SECTION_LEVEL_IMAGE:
                    // Any failure while setting up the image is printed, and binding goes on with
                    // the title and description.
                    try {
                        ImageView image = (ImageView) itemView.findViewById(R.id.icon);
                        image.setVisibility(View.VISIBLE);
                        // Uses the first photo's URL as given, or an
                        // empty URL when there is none. The placeholder and error drawable cover
                        // loading and failure.
                        String imageUrl = this.adapter.get().getItemData(position).getPhoto().size() > 0
                                          ?
                                          (this.adapter.get().getItemData(position)
                                                  .getPhoto()
                                                  .get(0))
                                                  .getLargeImg()
                                          : "";
                        Glide.with(image.getContext())
                                .load(imageUrl)
                                .apply(new RequestOptions().placeholder(R.drawable.no_img_large).error(R.drawable.no_img_large))
                                .into(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
            }
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(
                    this.adapter.get().getItemData(position).getCatalog().getName());
            ((TextView) itemView.findViewById(R.id.tv_description)).setText(
                    this.adapter.get().getItemData(position).getCatalog().getDescription());
        }
    }

    /**
     * An expansion is reported to the adapter. Collapsing hides this row's nested list and clears
     * the adapter's expanded position.
     */
    @Override
    public void onClick(View v) {

        // The row toggles before the adapter is checked, so it changes even after the adapter has
        // been released.
        updateView(!isExpanded);
        if (adapter.get() != null) {
            if (isExpanded) {
                adapter.get().setCurrentExpandedPosition(position);
                adapter.get().notifyDataSetChanged();
            } else if (adapter.get().getCurrentExpandedPosition() == position) {
                adapter.get().setCurrentExpandedPosition(-1);
            }
        }


    }

    /**
     * Shows or hides the nested list and sets the arrow and label to match; the arrow turns to 270
     * degrees when expanded and 90 when collapsed.
     */
    private void updateView(boolean isExpanded) {
        this.isExpanded = isExpanded;
        itemView.findViewById(R.id.itemList).setVisibility(this.isExpanded ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.im_expandarrow).setRotation(this.isExpanded ? 270 : 90);
        mTvExpandLabel.setText(this.isExpanded ? "Tap to collapse" : "Tap to expand");
    }
}
