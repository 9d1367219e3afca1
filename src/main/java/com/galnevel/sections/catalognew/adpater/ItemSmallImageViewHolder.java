/*
 * Binds one catalog item into a list row: discounted and struck-through original price, title, veg
 * marker, cart count, a thumbnail chosen by the catalog layout, and an available/unavailable
 * flipper page. One click listener serves the row, the plus button and the minus button; add and
 * remove go through the SnapCart singleton and CatalogController, then ask the owning adapter,
 * held weakly, to refresh so counts rebind. setCurrentCatalogLayout must run before
 * setCurrentItemData, because the bind switches on that layout and a switch on a null enum throws.
 * A separate checked-change listener adds or removes the item from favourites.
 */
package com.galnevel.sections.catalognew.adpater;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.widgets.ImageViewDialog;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

public class ItemSmallImageViewHolder extends BaseItemViewHolder {

    private TextView mTvDiscPrice, mTvOrigPrice, mTvTitle;
    private ImageView mTvPlus, mTvMinus, mImvType;
    private TextView mTvCount;
    private ImageView mImvIcon;
    private ViewFlipper mFlipper;
    private CatalogLayout currentCatalogLayout;
    private HolderActivity mActivity;
    /**
     * Held weakly so the holder does not keep the adapter alive; it is checked before each refresh
     * after a cart change.
     */
    private WeakReference<ItemAdapter> adapterWeakReference;

    public Item getCurrentItem() {
        return currentItem;
    }

    /**
     * Set on each bind and read later by both listeners, so clicks always act on the most recently
     * bound item.
     */
    private Item currentItem;


    public ItemSmallImageViewHolder(View v) {
        super(v);
        mTvDiscPrice = (TextView) v.findViewById(R.id.row_retail_cat_item_price);
        mTvOrigPrice = (TextView) v.findViewById(R.id.row_retail_cat_item_price_orign);
        mTvTitle = (TextView) v.findViewById(R.id.row_retail_cat_item_title);
        mImvType = (ImageView) v.findViewById(R.id.row_retail_cat_item_type);
        mTvPlus = (ImageView) v.findViewById(R.id.row_retail_cat_item_add);
        mTvMinus = (ImageView) v.findViewById(R.id.row_retail_cat_item_remove);
        mTvCount = (TextView) v.findViewById(R.id.row_retail_cat_item_count);
        // The row itself shares the listener; onClick tells it apart from the buttons by comparing
        // against itemView.
        v.setOnClickListener(onClickListener);
        mImvIcon = (ImageView) v.findViewById(R.id.row_retail_cat_item_icn);
        mFlipper = (ViewFlipper) v.findViewById(R.id.row_retail_cat_item_flipper);
        // The cast requires the row to be inflated with a HolderActivity context, otherwise it
        // throws ClassCastException.
        mActivity = (HolderActivity) mTvCount.getContext();
        //striking through the price for original price here
        mTvOrigPrice.setPaintFlags(mTvOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Fills every view from the item and the cart, and re-registers the plus and minus listeners
     * that resetViewState clears.
     */
    @Override
    void setCurrentItemData(WeakReference<ItemAdapter> adapterWeakReference, Item currentItem) {
        this.currentItem = currentItem;
        this.adapterWeakReference = adapterWeakReference;
        // The price goes through its string form, so for example a discounted price of 12.5
        // becomes "12.5" and parses back to 12.5.
        double discountedPrice = Double.parseDouble(currentItem.getDiscountedPrice() + "");
        // A non-zero discounted price is shown as the main price with the list price beside it,
        // e.g. 80 and 100; the list price appears only when the app setting allows it and the
        // item's discount is non-zero.
        if (discountedPrice != 0) {
            mTvDiscPrice.setVisibility(View.VISIBLE);
            mTvDiscPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getDiscountedPrice() + ""));
            mTvOrigPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getPrice() + ""));
            // INVISIBLE rather than GONE keeps the row layout stable whether or not the original
            // price shows.
            mTvOrigPrice.setVisibility(mActivity.getAppSetting().isOriginalPriceVisible() && (this.currentItem.getDiscount() != 0) ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Here the discounted price is zero, so the main price text is built from that zero
            // value and the original price stays hidden.
            mTvOrigPrice.setVisibility(View.INVISIBLE);
            mTvDiscPrice.setText(CatalogController.getTotalWithCurrency(discountedPrice + ""));
        }
        mTvTitle.setText(currentItem.getName());
        // "1" shows the veg icon, "0" the non-veg icon, and any other value hides the marker while
        // keeping its space.
        if (currentItem.getIsVeg().equalsIgnoreCase("1")) {
            mImvType.setVisibility(View.VISIBLE);
            mImvType.setImageResource(R.drawable.ic_veg);
        } else if (currentItem.getIsVeg().equalsIgnoreCase("0")) {
            mImvType.setVisibility(View.VISIBLE);
            mImvType.setImageResource(R.drawable.ic_nonveg);
        } else {
            mImvType.setVisibility(View.INVISIBLE);
        }
        mTvPlus.setOnClickListener(onClickListener);
        mTvMinus.setOnClickListener(onClickListener);

        // The cart returns the count as a string, which is shown unchanged.
        String count = SnapCart.getInstance(mActivity).getItemCountInTheCart(currentItem.getId());

        mTvCount.setText(count);

        switch (currentCatalogLayout) {
            case NO_IMAGE:
                mImvIcon.setVisibility(View.GONE);
                break;
            case ITEM_LEVEL_IMAGE:
            case ALL_IMAGES:
            case ITEM_LEVEL_IMAGE_WIDE:
                // An exception while loading the image is printed and the icon is hidden, so the
                // rest of the bind still runs.
                try {
                    mImvIcon.setVisibility(View.VISIBLE);
                    String thumnailUrl = "";
                    // Only the first photo's large image is used; with no photos the icon is
                    // hidden and Glide is given an empty URL.
                    if (currentItem.getPhoto().size() > 0) {
                        thumnailUrl = currentItem.getPhoto().get(0).getLargeImg();
                    } else {
                        mImvIcon.setVisibility(View.GONE);
                    }
                    // thumbnail(0.1f) shows a tenth-size preview while the full image loads, and
                    // the logo drawable is used for both placeholder and error.
                    Glide.with(mActivity).load(thumnailUrl).thumbnail(0.1f)
                            .apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImvIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                    mImvIcon.setVisibility(View.GONE);
                }
                break;
            case SECTION_LEVEL_IMAGE:
                mImvIcon.setVisibility(View.GONE);
                break;
            default:
        }

        // Child 1 of the flipper is the unavailable state and child 0 the normal one, so a
        // recycled row always gets the right page.
        if (!currentItem.isAvailable())
            mFlipper.setDisplayedChild(1);
        else
            mFlipper.setDisplayedChild(0);
    }


    /**
     * On click listeners are set as null
     */
    @Override
    void resetViewState() {
        mTvPlus.setOnClickListener(null);
        mTvMinus.setOnClickListener(null);
    }

    /**
     * The same type is reported whatever layout the row is bound with.
     */
    @Override
    BaseItemViewHolder.Type getHolderType() {
        return Type.WIDE_IMAGE;
    }

    @Override
    void setViewState() {

    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row tap opens item info for items with options or add-ons, otherwise an image
            // dialog when the first photo has a non-empty large image, and otherwise does nothing.
            if (v == itemView) {
                if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                    CatalogController.openItemInfo(currentItem, false, null);
                } else if (currentItem.getPhoto().size() > 0 && !TextUtils.isEmpty(currentItem.getPhoto().get(0).getLargeImg())) {
                    ImageViewDialog mImageDialog = new ImageViewDialog();
                    mImageDialog.init(currentItem.getName(), currentItem.getPhoto().get(0).getLargeImg());
                    mImageDialog.show(((HolderActivity) v.getContext()).getFragmentManager(), "img_dialog");
                }
            } else {
                switch (v.getId()) {
                    case R.id.row_retail_cat_item_add:
                        // Items with options or add-ons cannot be added directly, since a choice
                        // is needed, so item info opens instead.
                        if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                            CatalogController.openItemInfo(currentItem, false, null);
                        } else {

                            // A BMI index of 0 means none is set, which blocks adding in a BMI
                            // catalog. A parent restriction takes priority over the item's own
                            // range, and an item range of 0 means unrestricted. For example, with
                            // index 2, no parent restriction and item range 3, the mismatch toast
                            // names the label for 3.
                            int bmiIndex = SnapCart.getInstance(mActivity).getBmiIndex();
                            if (CatalogController.isBmiEnabledCatalog()) {
                                if (bmiIndex == 0) {
                                    ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                                    return;
                                } else if (currentItem.hasParentAnyRestrictions() && (currentItem.getParentBmiRange() != bmiIndex)) {
                                    ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getParentBmiRange())));
                                    return;
                                } else if (!currentItem.hasParentAnyRestrictions() && (currentItem.getBmiRange() != 0) && (currentItem.getBmiRange() != bmiIndex)) {
                                    ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getBmiRange())));
                                    return;
                                }
                            }

                            // When the cart is in pre-order mode, the item's section, subsection
                            // and unavailable times must pass the pre-order check before it is
                            // added.
                            if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled() && !CatalogController.checkifPreorderisValid(mActivity, currentItem.getSectionId(), currentItem.getSubsectionId(), currentItem.getUnavailableTimeData())) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                return;
                            }

                            // The item is added without attributes, observers are told the cart
                            // changed, and the adapter refreshes so this row's count rebinds.
                            SnapCart.getInstance(mActivity).addNewCartItem(CatalogController.getCartItemWithoutAttributes(currentItem));
                            SnapCart.getInstance(mActivity).notifyObservers();
                            ToastUtil.showSmallToast(mActivity, "1 item added!");
                            if(adapterWeakReference!=null && adapterWeakReference.get()!=null){
                                adapterWeakReference.get().notifyDataSetChanged();
                            }
                        }
                        break;
                    case R.id.row_retail_cat_item_remove:
                        // The current count is read before the branch and parsed from the cart's
                        // string form.
                        int tempCount = Integer.parseInt(SnapCart.getInstance(mActivity).getItemCountInTheCart(CatalogController.getCartItemWithoutAttributes(currentItem).getItem_id()));
                        // With options or add-ons the cart may hold several combinations of this
                        // item, so removal is left to the cart detail screen after the user
                        // confirms.
                        if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                            Utility.showOKAndCancelDialogWithCallback(mActivity, "Oops !! Multiple combinations of this Item found in your cart. Please click \u2018OK' to edit this item.", new IAlertCallbackDialog() {
                                @Override
                                public void onOkClicked() {
                                    CatalogController.openCartDetail();
                                }

                                @Override
                                public void onCancelClicked() {

                                }
                            });
                        } else {
                            // removeOneItem reports success; only on success are observers
                            // notified and the list refreshed.
                            if (tempCount >= 1) {
                                if (SnapCart.getInstance(mActivity).removeOneItem(currentItem.getId())) {
                                    SnapCart.getInstance(mActivity).notifyObservers();
                                    ToastUtil.showSmallToast(mActivity, "1 item removed!");
                                    if(adapterWeakReference!=null && adapterWeakReference.get()!=null){
                                        adapterWeakReference.get().notifyDataSetChanged();
                                    }
                                } else
                                    ToastUtil.showSmallToast(mActivity, "removing item failed!");
                            } else {
                                // With a count of zero nothing is removed; the list is only
                                // refreshed.
                                adapterWeakReference.get().notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        }
    };
    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    /**
     * Must be set before setCurrentItemData, whose switch reads this value.
     */
    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }

    /**
     * Checking adds the current item's id to favourites and unchecking deletes it; either way the
     * favourites observer is notified afterwards.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(b){
                CatalogController.addFavouriteItem(currentItem.getId());
            }else{
                CatalogController.delteFavouriteItem(currentItem.getId());
            }
            CatalogController.notifyFavouriteItemsObserver();
        }
    };

}
