/*
 * Feeds an L2Menu's items into a RecyclerView and picks one row layout for the whole list. The
 * choice depends on the current CatalogLayout, the favourite flag and an application-wide retail
 * flag. updateItem swaps the menu and redraws every row. Binding hands each holder its Item plus a
 * weak reference back to this adapter, and detaching a row resets its view state. The layout is
 * passed to a holder only when that holder is created.
 */
package com.galnevel.sections.catalognew.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L2Menu;

import java.lang.ref.WeakReference;

public class ItemAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {


    /**
     * Null until updateItem is called. Every read checks for this except onBindViewHolder.
     */
    private L2Menu itemList; //layout item data
    private CatalogLayout currentCatalogLayout;
    private boolean favourite;

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * viewType 0 inflates the small-image normal row. Any other value checks the application's
     * retail aggregator flag and picks either the retail row or the wide-image row. Each holder is
     * given the current layout when it is created.
     */
    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseItemViewHolder holder;

        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_catalogue_item_small_img, parent, false);
            holder = new ItemNormalViewHolder(itemView);
            ((ItemNormalViewHolder) holder).setCurrentCatalogLayout(currentCatalogLayout);

        } else {

            if (((MyGalneVelApplication) parent.getContext()
                    .getApplicationContext()).isRetailAggregatorCategory()) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_retail_cat_item, parent, false);
                holder = new ItemSmallImageViewHolder(itemView);
                ((ItemSmallImageViewHolder) holder).setCurrentCatalogLayout(currentCatalogLayout);


            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_catalog_item_type_img, parent, false);
                holder = new ItemWideImageViewHolder(itemView);
                ((ItemWideImageViewHolder) holder).setCurrentCatalogLayout(currentCatalogLayout);
            }

        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // A missing menu or item list counts as zero rows, so the list shows empty instead of
        // failing.
        if (itemList == null || itemList.getItem() == null
                || itemList.getItem().size() <= 0) {
            return 0;
        } else {
            return itemList.getItem().size();
        }
    }

    /**
     * Returns null instead of throwing when there is no data or position is at or past the end,
     * for example position 5 on a 5-item list.
     */
    public Item getItem(int position) {
        if (itemList == null || itemList.getItem() == null
                || itemList.getItem().size() <= position) {
            return null;
        } else {
            return itemList.getItem().get(position);
        }
    }

    public void updateItem(L2Menu l2Menu) {
        itemList = l2Menu;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Indexes the list directly, relying on RecyclerView to bind only positions below
        // getItemCount.
        holder.setCurrentItemData(new WeakReference<>(this), itemList.getItem().get(position));
    }

    @Override
    public void onViewDetachedFromWindow(BaseItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Resets the row's view state every time it leaves the window, before it can be bound to
        // another item.
        holder.resetViewState();
    }

    @Override
    public void onViewAttachedToWindow(BaseItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 only for the wide-image layout outside favourites, and ignores position,
        // so all rows share one type. For example, ITEM_LEVEL_IMAGE_WIDE with favourite true gives
        // 0, the normal row.
        if (currentCatalogLayout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE && !favourite) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }

    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    /**
     * Neither setter notifies the adapter. A new value shows only when rows are created or bound
     * again, such as after updateItem.
     */
    public void setfavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
