/*
 * Builds a RecyclerView list of one L1Menu's second-level menus, optionally preceded by a section
 * header row. Whether the header exists is decided on every call from the section name,
 * description and image URL, and both getItemCount and getItemData shift by it. The catalogue
 * layout picks the row layout and decides whether the section image URL counts.
 * setCurrentCatalogLayout and setSectionName must therefore be called before the list is laid out,
 * because a null layout fails the switch and a null name fails the "Search" check, each with
 * NullPointerException.
 */
package com.galnevel.sections.catalognew.adpater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.L2Menu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class L2MenuAdapterClone extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "L2MenuAdapterClone";
    /**
     * View types returned by getItemViewType; only position 0 can be the header.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_SECTION = 1;
    HolderActivity mActivity;
    private List<L2Menu> l2Menus;
    private CatalogLayout currentCatalogLayout;
    private String sectionName;
    private String sectionDescription;
    private String sectionImageurl;
    private boolean isFromFavorites = false;
    private WeakReference<View> headerView;
    private boolean favourite;
    /**
     * Starts at -1; the adapter only stores this value for callers through its accessors.
     */
    private int currentExpandedPosition = -1;

    public L2MenuAdapterClone(Activity mActivity) {
        this.mActivity = (HolderActivity) mActivity;
    }


    public int getCurrentExpandedPosition() {
        return currentExpandedPosition;
    }

    public void setCurrentExpandedPosition(int currentExpandedPosition) {
        this.currentExpandedPosition = currentExpandedPosition;
    }

    public void setIsFromFavorites() {
        this.isFromFavorites = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == VIEW_TYPE_HEADER) {
            // The header is inflated without a parent, so layout parameters on its XML root are
            // not applied.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.catalogue_item_list_header_layout, null, false);
            return new HeaderViewHolder(view);
        } else {

            int layoutId;

            // Item-level and no-image layouts use the row layout without an image; ALL_IMAGES,
            // SECTION_LEVEL_IMAGE and any other value use the image row.
            switch (this.currentCatalogLayout) {
                case ITEM_LEVEL_IMAGE:
                case ITEM_LEVEL_IMAGE_WIDE:
                case NO_IMAGE:
                    layoutId = R.layout.row_catalog_subsection_item_noimg;
                    break;
                default:
                    layoutId = R.layout.row_catalog_subsection_item;
            }

            View view = mActivity.getLayoutInflater().inflate(layoutId, parent, false);
            return new SectionViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_SECTION;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Section rows get the raw adapter position, header included, together with a weak
        // reference to this adapter.
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).bindViewWithData(new WeakReference<>(this), position);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(getSectionDescription(), getSectionImageurlAfterCheck(), getSectionName(), isFromFavorites);
        }


    }

    @Override
    public int getItemCount() {
        if (l2Menus != null) {
            // The count is the menus plus one for the header; before any data arrives, only the
            // header, if shown, is counted.
            return l2Menus.size() + (isHeaderAppended() ? 1 : 0);
        } else {
            return isHeaderAppended() ? 1 : 0;
        }
    }

    public L2Menu getItemData(int position) {
        // Converts an adapter position to a list index: with a header, position 1 maps to the
        // first menu. Positions past the end return null.
        position = position - (isHeaderAppended() ? 1 : 0);
        if (l2Menus != null && l2Menus.size() > position) {
            return l2Menus.get(position);
        }
        return null;
    }

    public void updateAdapterData(L1Menu l1Menu) {
        // A fresh list is built each time, so a null L1Menu leaves only the header, if any.
        l2Menus = new ArrayList<>();
        if (l1Menu != null) {
            l2Menus.addAll(l1Menu.getL2Menus());
        }
        notifyDataSetChanged();
    }

    private boolean isHeaderPosition(int position) {
        // && binds tighter than ||, so position 0 is the header unless the name contains "Search"
        // or both the description and the image URL are empty. For example, name "Starters" with
        // an empty description and layout NO_IMAGE gives an empty URL, so there is no header.
        return !(this.getSectionName().contains("Search") || TextUtils.isEmpty(this.getSectionDescription()) && TextUtils.isEmpty(this.getSectionImageurlAfterCheck())) && position == 0;
    }

    private boolean isHeaderAppended() {
        return this.isHeaderPosition(0);
    }

    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }

    public void setfavourite(boolean value) {
        this.favourite = value;
    }

    public String getSectionName() {

        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionDescription() {
        return sectionDescription;
    }

    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public String getSectionImageurlAfterCheck() {
        String imageUrl = "";
        // Image-free layouts always give an empty URL, and any layout not listed falls through
        // with it too. Image layouts return the stored URL, or the non-empty text "No Url found!"
        // when it is empty, and that text alone keeps the header visible even with no description.
        switch (this.currentCatalogLayout) {
            case ITEM_LEVEL_IMAGE:
            case ITEM_LEVEL_IMAGE_WIDE:
            case NO_IMAGE:
                imageUrl = "";
                break;
            case ALL_IMAGES:
            case SECTION_LEVEL_IMAGE:
                if (!TextUtils.isEmpty(sectionImageurl)) {
                    return sectionImageurl;
                }
                imageUrl = "No Url found!";
        }
        return imageUrl;
    }

    public void setSectionImageurl(String sectionImageurl) {
        this.sectionImageurl = sectionImageurl;
    }

}
