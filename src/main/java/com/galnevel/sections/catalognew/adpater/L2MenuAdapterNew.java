/*
 * Flattens one catalog level into a single RecyclerView list: an optional header row, the
 * sections, the items of the one expanded section placed directly after it, and then the items of
 * every hidden section. updateAdapterData builds the backing lists and the header from the section
 * name, description and image URL set beforehand. getItemCount and getItemData then map each flat
 * position onto those lists, and getItemViewType picks a row layout from the data's class and the
 * catalog layout. Section rows call back into setCurrentExpandedPosition to expand or collapse,
 * which triggers a full refresh.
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
import com.galnevel.core.util.Log;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.L2Menu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class L2MenuAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = L2MenuAdapterNew.class.getSimpleName();
    /**
     * Row view types: 1 to 3 are item rows, 0 is the header and the negative values are section
     * rows. onCreateViewHolder and getItemViewType must agree on every one of them.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL_VIEW = 1;

    private static final int ITEM_VIEW_TYPE_SMALL_IMAGE_VIEW = 2;
    private static final int ITEM_VIEW_TYPE_WIDE_IMAGE_VIEW = 3;
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_SECTION_NO_IMG = -1;
    private final int VIEW_TYPE_SECTION_WITH_IMG = -2;
    /**
     * Holds L2Menu objects once updateAdapterData has run, preceded at index 0 by a
     * HeaderDataModel when headerAdded is true.
     */
    private List<Object> l2Menus;
    /**
     * Items of hidden sections, placed after every section row and every expanded item.
     */
    private List<Item> topLevelItems;
    private WeakReference<View> headerView;
    private String sectionName;
    private String sectionDescription;
    private String sectionImageurl;
    /**
     * When true, items use the normal row even in the wide-image layout.
     */
    private boolean favourite;
    private boolean isFromFavorites = false;

    /**
     * Index of the expanded section, or -1 for none. Rows up to and including it are not shifted,
     * so it is both a flat position and an index into l2Menus.
     */
    private int currentExpandedPosition = -1;
    private CatalogLayout currentCatalogLayout;
    HolderActivity mActivity;
    /**
     * True when index 0 of l2Menus is the header; prependHeaderIfNeeded sets it again on every
     * rebuild.
     */
    boolean headerAdded = false;

    public int getCurrentExpandedPosition() {
        return currentExpandedPosition;
    }

    public void setCurrentExpandedPosition(int currentExpandedPosition) {
        // When one section is expanded and another is tapped, the tapped position was counted with
        // the old section's items showing. A position after the old section must therefore drop
        // those items to become an l2Menus index. Example: section 1 is expanded with 2 items, and
        // tapping the row at position 4 stores 4 - 2 = 2. A position at or before the old one
        // needs no shift.
        if (this.currentExpandedPosition != -1
            && currentExpandedPosition != -1) {

            int expandedItemCount = ((L2Menu) l2Menus.get(this.currentExpandedPosition)).getItem().size();

            if (currentExpandedPosition <= this.currentExpandedPosition) {
                this.currentExpandedPosition = currentExpandedPosition;
            } else {
                this.currentExpandedPosition = currentExpandedPosition - expandedItemCount;
            }
        } else {
            // Moving from or to -1 stores the value unchanged, so passing -1 collapses everything.
            this.currentExpandedPosition = currentExpandedPosition;
        }

        Log.d(TAG, "setCurrentExpandedPosition: " + this.currentExpandedPosition);
        // Refreshes every row, because expanding or collapsing changes the count and shifts every
        // position after the section.
        notifyDataSetChanged();
    }

    /**
     * The activity must be a HolderActivity or the cast fails; getItemViewType reads its app to
     * choose the item row layout.
     */
    public L2MenuAdapterNew(Activity activity) {
        this.mActivity = (HolderActivity) activity;
    }

    public void setIsFromFavorites() {
        this.isFromFavorites = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds a holder for each type that getItemViewType returns, handing the catalog layout
        // to item holders when they are created; an unknown type yields null.
        switch (viewType) {
            case ITEM_VIEW_TYPE_NORMAL_VIEW:
                View itemNormalView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_catalogue_item_small_img, parent, false);
                ItemNormalViewHolderNew itemNormalViewHolder = new ItemNormalViewHolderNew(itemNormalView);
                itemNormalViewHolder.setCurrentCatalogLayout(currentCatalogLayout);
                return itemNormalViewHolder;
            case ITEM_VIEW_TYPE_SMALL_IMAGE_VIEW :
                View itemSmallImageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_retail_cat_item, parent, false);
                ItemSmallImageViewHolderNew itemSmallImageViewHolder = new ItemSmallImageViewHolderNew(itemSmallImageView);
                itemSmallImageViewHolder.setCurrentCatalogLayout(currentCatalogLayout);
                return itemSmallImageViewHolder;
            case ITEM_VIEW_TYPE_WIDE_IMAGE_VIEW:
                View itemWideImageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_catalog_item_type_img, parent, false);
                ItemWideImageViewHolderNew itemWideImageViewHolder = new ItemWideImageViewHolderNew(itemWideImageView);
                itemWideImageViewHolder.setCurrentCatalogLayout(currentCatalogLayout);
                return itemWideImageViewHolder;
            case VIEW_TYPE_SECTION_NO_IMG:
                View sectionNoImage = mActivity.getLayoutInflater()
                        .inflate(R.layout.row_catalog_subsection_item_noimg, parent, false);
                return new SectionViewHolderNew(sectionNoImage);

            case VIEW_TYPE_SECTION_WITH_IMG:
                View sectionWithImage = mActivity.getLayoutInflater()
                        .inflate(R.layout.row_catalog_subsection_item, parent, false);
                return new SectionViewHolderNew(sectionWithImage);

            case VIEW_TYPE_HEADER:
                // The header is inflated without a parent, so the layout parameters on its XML
                // root are not applied.
                View header = LayoutInflater.from(mActivity)
                        .inflate(R.layout.catalogue_item_list_header_layout, null, false);
                return new HeaderViewHolderNew(header);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Picks the row type from the class of the data at this position. Items get the retail
        // small-image row or the wide row only in the wide-image layout and only when favourite is
        // false. Sections get the image row in every layout except item-level image, wide item
        // image and no image.
        Object itemData = getItemData(position);
        if (itemData instanceof HeaderDataModel) {
            return VIEW_TYPE_HEADER;
        } else if (itemData instanceof Item) {
            if (currentCatalogLayout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE && !favourite) {
                if(mActivity.app.isRetailAggregatorCategory()){
                    return ITEM_VIEW_TYPE_SMALL_IMAGE_VIEW;
                }else{
                    return ITEM_VIEW_TYPE_WIDE_IMAGE_VIEW;
                }

            } else {
                return ITEM_VIEW_TYPE_NORMAL_VIEW;
            }
        } else {
            // setCurrentCatalogLayout must have run before rows are laid out, since this switch
            // reads the layout.
            switch (currentCatalogLayout) {
                case ITEM_LEVEL_IMAGE:
                case ITEM_LEVEL_IMAGE_WIDE:
                case NO_IMAGE:
                    return VIEW_TYPE_SECTION_NO_IMG;
                default:
                    return VIEW_TYPE_SECTION_WITH_IMG;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Section holders get this adapter weakly and read their own data by position, while item
        // holders receive the Item directly. The header gets the section fields as they are now,
        // not the HeaderDataModel stored in l2Menus.
        if (viewHolder instanceof SectionViewHolderNew) {
            ((SectionViewHolderNew) viewHolder).bindViewWithData(new WeakReference<>(this),
                                                                 position);
        } else if (viewHolder instanceof HeaderViewHolderNew) {
            ((HeaderViewHolderNew) viewHolder).bindData(getSectionDescription(),
                                                        getSectionImageurlAfterCheck(),
                                                        getSectionName(),
                                                        isFromFavorites);
        } else if (viewHolder instanceof ItemSmallImageViewHolderNew) {
            Item item = (Item) getItemData(position);
            ((ItemSmallImageViewHolderNew) viewHolder).setCurrentItemData(
                    new WeakReference<>(this),
                    item);
        } else if (viewHolder instanceof ItemWideImageViewHolderNew) {
            Item item = (Item) getItemData(position);
            ((ItemWideImageViewHolderNew) viewHolder).setCurrentItemData(new WeakReference<>(this),
                                                                         item);
        } else if (viewHolder instanceof ItemNormalViewHolderNew) {
            Item item = (Item) getItemData(position);
            ((ItemNormalViewHolderNew) viewHolder).setCurrentItemData(new WeakReference<>(this),
                                                                      item);
        }
    }

    @Override
    public int getItemCount() {
        // Counts l2Menus (including the header when present), plus the expanded section's items,
        // plus the hidden sections' items. Example: a header with 3 sections, section 1 expanded
        // with 2 items and 4 hidden-section items give 4 + 2 + 4 = 10. Both lists exist only after
        // updateAdapterData has run.
        int itemCount = l2Menus.size();
        if (currentExpandedPosition != -1) {
            if (l2Menus.get(currentExpandedPosition) instanceof L2Menu) {
                itemCount += ((L2Menu) l2Menus.get(currentExpandedPosition)).getItem().size();
            }
        }

        itemCount += topLevelItems.size();
        Log.d(TAG, "getItemCount: " + itemCount);
        return itemCount;
    }

    public Object getItemData(int position) {
        Object item;
        if (isHeaderPosition(position)) {
            item = l2Menus.get(position);
        } else {
            if (currentExpandedPosition != -1) {

                // Items of the expanded section are shown right after it, before the following sections
                int currentExpandedPositionItemCount = ((L2Menu) l2Menus.get(currentExpandedPosition))
                        .getItem()
                        .size();
                // Rows taken by the sections and the expanded items together; hidden-section items
                // begin at this offset.
                int l2AndL3MenuTotalCount = l2Menus.size() + ((L2Menu) l2Menus.get(currentExpandedPosition))
                        .getItem()
                        .size();

                // Example: l2Menus holds a header plus 3 sections and section 1 is expanded with 2
                // items. Positions 2 and 3 give its items 0 and 1, positions 4 and 5 give l2Menus
                // 2 and 3, and position 6 onward gives topLevelItems from index 0. With 0 expanded
                // items this range is empty, and the expanded row itself falls to the next branch.
                if (position > currentExpandedPosition && position <= currentExpandedPosition
                    + currentExpandedPositionItemCount) {
                    int positionDiff = position - currentExpandedPosition;
                    item = ((L2Menu) l2Menus.get(currentExpandedPosition))
                            .getItem()
                            .get(positionDiff - 1);
                } else if (position <= currentExpandedPosition) {
                    item = l2Menus.get(position);
                } else if (position >= currentExpandedPosition + currentExpandedPositionItemCount
                           && position < l2AndL3MenuTotalCount) {
                    item = l2Menus.get(position - currentExpandedPositionItemCount);
                } else {
                    item = topLevelItems.get(position - l2AndL3MenuTotalCount);
                }

            } else {
                // With nothing expanded, positions past the sections index straight into
                // topLevelItems.
                if (position >= l2Menus.size()) {
                    int diff = position - l2Menus.size();
                    item = topLevelItems.get(diff);
                } else {
                    item = l2Menus.get(position);
                }
            }
        }

        Log.d(TAG, "getItemData: position :" + position + " , item :" + item);
        return item;
    }

    /**
     * Rebuilds both lists from the given level; a null level leaves them empty, though a header
     * can still be added. The section name, description, image URL and layout must be set before
     * this call, because the header is built from them here.
     */
    public void updateAdapterData(L1Menu l1Menu) {
        this.l2Menus = new ArrayList<>();
        this.topLevelItems = new ArrayList<>();
        if (l1Menu != null) {
            this.l2Menus.addAll(l1Menu.getL2Menus());
        }

        // Runs before the header is prepended, so the raw cast sees only L2Menu objects. Hidden
        // sections stay in l2Menus, and their items are also collected for the end of the list.
        for (L2Menu l2Menu : (List<L2Menu>) (List) l2Menus) {
            if (l2Menu.isHidden()) {
                topLevelItems.addAll(l2Menu.getItem());
            }
        }

        prependHeaderIfNeeded();

        notifyDataSetChanged();
    }

    /**
     * Only position 0 can be the header, and only while a header was prepended.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0 && headerAdded;
    }

    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }

    public void setfavourite(boolean favourite)
    {
        this.favourite=favourite;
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
        // Image layouts yield the URL or, when it is empty, a fixed non-empty text that still
        // counts as an image when deciding on the header. Other layouts yield an empty string.
        switch (currentCatalogLayout) {
            case ALL_IMAGES:
            case SECTION_LEVEL_IMAGE:
                if (!TextUtils.isEmpty(sectionImageurl)) {
                    return sectionImageurl;
                } else {
                    return "No Url found!";
                }
            case NO_IMAGE:
            case ITEM_LEVEL_IMAGE:
            case ITEM_LEVEL_IMAGE_WIDE:
            default:
                return "";

        }
    }

    public void setSectionImageurl(String sectionImageurl) {
        this.sectionImageurl = sectionImageurl;
    }

    /**
     * Adds the header unless the section name contains "Search" (case-sensitive), or there is
     * neither a description nor an image URL. Image layouts always yield a non-empty URL string,
     * so in ALL_IMAGES or SECTION_LEVEL_IMAGE the header appears whenever the name lacks "Search".
     * In other layouts it needs a non-empty description.
     */
    private void prependHeaderIfNeeded() {
        boolean showHeader = true;

        if (sectionName != null && sectionName.contains("Search")) {
            showHeader = false;
        }

        if (TextUtils.isEmpty(getSectionDescription()) && TextUtils.isEmpty(
                getSectionImageurlAfterCheck())) {
            showHeader = false;
        }
        // Cleared first so that a rebuild without a header does not keep the flag from an earlier
        // one.
        headerAdded = false;
        if (showHeader) {
            headerAdded = true;
            HeaderDataModel headerDataModel = new HeaderDataModel(getSectionDescription(),
                                                                  getSectionImageurlAfterCheck(),
                                                                  getSectionName(),
                                                                  isFromFavorites);

            // Inserting at index 0 shifts every section by one, so the positions used by
            // getItemData and by the holders all count the header.
            this.l2Menus.add(0, headerDataModel);
        }
    }

}
