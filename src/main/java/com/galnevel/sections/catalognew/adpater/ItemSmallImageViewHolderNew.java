/*
 * Binds one catalog item to a list row: it shows the price, the veg marker, the current cart
 * count, the image and the availability, and it handles row, plus and minus taps. The adapter must
 * call setCurrentCatalogLayout before setCurrentItemData. The binding call stores the item and a
 * weak adapter reference, and the shared click listener later reads both. Plus and minus taps go
 * through BMI and pre-order checks, change the cart singleton, notify its observers and then ask
 * the adapter to rebind, which refreshes the count text.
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
import com.galnevel.sections.catalognew.entity.Photo;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

/**
 * Holder for an Item of the category
 */

public class ItemSmallImageViewHolderNew extends BaseItemViewHolderNew {

    private TextView mTvDiscPrice;
    private TextView mTvOrigPrice;
    private TextView mTvTitle;
    private ImageView mImvType;
    private ImageView mTvPlus;
    private ImageView mTvMinus;
    private TextView mTvCount;
    private ImageView mImvIcon;
    private ViewFlipper mFlipper;
    /**
     * Item bound by the latest setCurrentItemData call. Both listeners read it when a tap arrives,
     * so it must be set before any click.
     */
    private Item currentItem;
    private HolderActivity mActivity;

    public Item getCurrentItem() {
        return currentItem;
    }

    /**
     * Held weakly so the row does not keep the adapter alive. Every use except the zero-count
     * branch checks both the reference and its target for null.
     */
    private WeakReference<L2MenuAdapterNew> adapterWeakReference;
    /**
     * Must be set before binding. The switch in setCurrentItemData on a null enum would throw
     * NullPointerException.
     */
    private CatalogLayout currentCatalogLayout;

    /**
     * One listener serves the row, plus and minus. It tells the row apart by identity and the two
     * buttons by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A row tap on an item with options or addons opens the item info screen. Otherwise it
            // shows the first photo's large image in a dialog, and does nothing if there is no
            // photo or the URL is empty.
            if (v == itemView) {
                if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                    CatalogController.openItemInfo(currentItem, false, null);
                    return;
                } else {
                    if (!(currentItem.getPhoto().size() > 0) || TextUtils.isEmpty(currentItem.getPhoto().get(0).getLargeImg()))
                        return;

                    ImageViewDialog dialog = new ImageViewDialog();
                    dialog.init(currentItem.getName(), currentItem.getPhoto().get(0).getLargeImg());
                    dialog.show(((HolderActivity) v.getContext()).getFragmentManager(), "img_dialog");
                }
            } else {
                switch (v.getId()) {
                    case R.id.row_retail_cat_item_add:

                        // Items with options or addons need a choice of attributes, so plus opens
                        // the item screen instead of adding directly.
                        if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                            CatalogController.openItemInfo(currentItem, false, null);

                        } else {
                            //add or add to existing
                            int bmi = SnapCart.getInstance(mActivity).getBmiIndex();

                            // A BMI index of 0 means no BMI was chosen, so adding is blocked. A
                            // parent restriction takes precedence over the item's own range, and
                            // an item range of 0 means unrestricted. Example: cart BMI 2 and item
                            // range 3 gives a mismatch toast showing the label for 3.
                            if (CatalogController.isBmiEnabledCatalog()) {
                                if (bmi == 0) {
                                    //NO BMI added
                                    ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                                    return;
                                } else {
                                    if (currentItem.hasParentAnyRestrictions()) {
                                        if (currentItem.getParentBmiRange() != bmi) {
                                            ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getParentBmiRange()))
                                            );
                                            return;
                                        }
                                    } else if (currentItem.getBmiRange() != 0) {
                                        if (currentItem.getBmiRange() != bmi) {
                                            ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getBmiRange()))
                                            );
                                            return;
                                        }
                                    }

                                }

                            }

                            // When the cart is in pre-order mode, the item's section, subsection
                            // and unavailable-time data must pass validation before adding.
                            if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                                if (!CatalogController.checkifPreorderisValid(mActivity, currentItem.getSectionId(), currentItem.getSubsectionId(), currentItem.getUnavailableTimeData())) {
                                    ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                    return;
                                }
                            }

                            // Adds one attribute-free cart entry and notifies cart observers.
                            // notifyDataSetChanged then rebinds the rows so the count text
                            // updates.
                            SnapCart.getInstance(mActivity).addNewCartItem(CatalogController.getCartItemWithoutAttributes(currentItem));
                            SnapCart.getInstance(mActivity).notifyObservers();
                            ToastUtil.showSmallToast(mActivity, "1 item added!");
                            if (adapterWeakReference != null && adapterWeakReference.get() != null)
                                adapterWeakReference.get().notifyDataSetChanged();


                        }

                        break;
                    case R.id.row_retail_cat_item_remove:
                        // The cart returns the count as a string. Integer.parseInt throws
                        // NumberFormatException on non-numeric text, and this runs before the
                        // option check.
                        int currentCount = Integer.parseInt(SnapCart.getInstance(mActivity).getItemCountInTheCart(CatalogController.getCartItemWithoutAttributes(currentItem).getItem_id()));
                        // Items with options or addons may sit in the cart as several
                        // combinations, so minus cannot pick one. OK opens the cart detail and
                        // Cancel does nothing.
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

                            // Removes one unit by item id only when the count is at least 1. A
                            // false result shows a failure toast and leaves the row as it is.
                            if (currentCount >= 1) {
                                boolean isRemoved = SnapCart.getInstance(mActivity).removeOneItem(currentItem.getId());
                                if (isRemoved) {
                                    SnapCart.getInstance(mActivity).notifyObservers();
                                    ToastUtil.showSmallToast(mActivity, "1 item removed!");
                                    if (adapterWeakReference != null && adapterWeakReference.get() != null)
                                        adapterWeakReference.get().notifyDataSetChanged();
                                } else {
                                    ToastUtil.showSmallToast(mActivity, "removing item failed!");
                                }
                            } else {
                                // Count 0: nothing is removed and the list is only redrawn.
                                adapterWeakReference.get().notifyDataSetChanged();
                            }
                        }

                        break;
                }
            }
        }
    };

    /**
     * Checking adds the item id to favourites and unchecking deletes it. Favourite observers are
     * notified in both cases.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                CatalogController.addFavouriteItem(currentItem.getId());
            } else {
                CatalogController.delteFavouriteItem(currentItem.getId());
            }
            CatalogController.notifyFavouriteItemsObserver();
        }
    };

    public ItemSmallImageViewHolderNew(View itemView) {
        super(itemView);
        mTvDiscPrice = itemView.findViewById(R.id.row_retail_cat_item_price);
        mTvOrigPrice = itemView.findViewById(R.id.row_retail_cat_item_price_orign);
        mTvTitle = itemView.findViewById(R.id.row_retail_cat_item_title);
        mImvType = itemView.findViewById(R.id.row_retail_cat_item_type);
        mTvPlus = itemView.findViewById(R.id.row_retail_cat_item_add);
        mTvMinus = itemView.findViewById(R.id.row_retail_cat_item_remove);
        mTvCount = itemView.findViewById(R.id.row_retail_cat_item_count);
        // The row-level listener is attached once here and survives resetViewState. Plus and minus
        // are reattached on each bind.
        itemView.setOnClickListener(onClickListener);
        mImvIcon = itemView.findViewById(R.id.row_retail_cat_item_icn);
        mFlipper = itemView.findViewById(R.id.row_retail_cat_item_flipper);
        // The view must be inflated under a HolderActivity, or this cast throws
        // ClassCastException.
        mActivity = (HolderActivity) mTvCount.getContext();
        // OR keeps the existing paint flags and adds strike-through to the original price.
        mTvOrigPrice.setPaintFlags(mTvOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    void setCurrentItemData(WeakReference<L2MenuAdapterNew> adaperWeakReference, Item currentItem) {
        this.currentItem = currentItem;
        this.adapterWeakReference = adaperWeakReference;
        // A non-zero discounted price is shown as the selling price, with the list price beside it
        // struck through. The list price is visible only when the app setting allows it and the
        // discount field is non-zero.
        double discountedPrice = Double.parseDouble(currentItem.getDiscountedPrice() + "");
        if (discountedPrice != 0) {
            mTvDiscPrice.setVisibility(View.VISIBLE);
            mTvDiscPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getDiscountedPrice() + ""));
            mTvOrigPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getPrice() + ""));
            if (mActivity.getAppSetting().isOriginalPriceVisible() && this.currentItem.getDiscount() != 0) {
                mTvOrigPrice.setVisibility(View.VISIBLE);
            } else {
                mTvOrigPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            // Zero discounted price: the original price is hidden. The shown text comes from the
            // double's string form, for example "0.0".
            mTvOrigPrice.setVisibility(View.INVISIBLE);
            mTvDiscPrice.setText(CatalogController.getTotalWithCurrency(discountedPrice + ""));
        }

        mTvTitle.setText(currentItem.getName());
        // "1" shows the veg icon and "0" the non-veg icon. Any other value hides the marker but
        // keeps its space (INVISIBLE, not GONE).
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
        // Count is looked up by item id and shown as text as it comes from the cart.
        String count = SnapCart.getInstance(mActivity).getItemCountInTheCart(currentItem.getId());
        mTvCount.setText(count);

        // NO_IMAGE and SECTION_LEVEL_IMAGE hide the icon. The three item-image layouts load the
        // first photo's large image.
        switch (currentCatalogLayout) {
            case NO_IMAGE:
                mImvIcon.setVisibility(View.GONE);
                break;


            case ITEM_LEVEL_IMAGE:
            case ALL_IMAGES:
            case ITEM_LEVEL_IMAGE_WIDE:
                try {


                    mImvIcon.setVisibility(View.VISIBLE);
                    String item_image_url = "";
                    // With no photos the URL stays empty and the icon is set GONE, but the Glide
                    // request below still runs against the hidden view.
                    if (currentItem.getPhoto().size() > 0) {
                        item_image_url = currentItem.getPhoto().get(0).getLargeImg();
                    } else {

                        mImvIcon.setVisibility(View.GONE);

                    }
                    // A 10% thumbnail loads first. Errors and placeholders use the no-image logo,
                    // and ALL caches both source and transformed data on disk.
                    Glide.with(mActivity).load(item_image_url)
                            .thumbnail(0.1f)
                            .apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(mImvIcon);
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
                break;
            case SECTION_LEVEL_IMAGE:
                mImvIcon.setVisibility(View.GONE);
                break;
        }
        // Flipper child 1 is the unavailable state and child 0 the normal controls. Both branches
        // set it, because recycled rows keep the previous item's child.
        if (!this.currentItem.isAvailable()) {
            mFlipper.setDisplayedChild(1);
        } else {
            mFlipper.setDisplayedChild(0);
        }


    }


    /**
     * Detaches the plus and minus listeners when the row is recycled. setCurrentItemData
     * reattaches them.
     */
    @Override
    void resetViewState() {
        mTvPlus.setOnClickListener(null);
        mTvMinus.setOnClickListener(null);
    }

    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }

    /**
     * Intentionally empty for this holder.
     */
    @Override
    void setViewState() {
    }

    /**
     * Reports WIDE_IMAGE to callers that branch on holder type, though the class is named for
     * small images.
     */
    @Override
    BaseItemViewHolderNew.Type getHolderType() {
        return Type.WIDE_IMAGE;
    }


}
