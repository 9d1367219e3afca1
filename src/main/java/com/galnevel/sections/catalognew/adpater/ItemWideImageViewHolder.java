/*
 * Binds one catalog item into a wide-image list row: favourite toggle, prices, veg marker, photo,
 * customise label and cart controls. setCurrentItemData fills every view for the item it is given
 * and attaches one shared click listener to the add, plus and minus buttons; resetViewState
 * detaches it from those three buttons again. A row click opens the item info. The add and minus
 * buttons change the SnapCart singleton after option, BMI and pre-order checks, then notify cart
 * observers and refresh the adapter through a weak reference. The view flipper shows child 0 (add
 * button) for items not in the cart and child 1 (count controls) for items in it.
 */
package com.galnevel.sections.catalognew.adpater;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

public class ItemWideImageViewHolder extends BaseItemViewHolder {

    private ImageView mTvPlus;
    private ImageView mTvMinus;
    private TextView mTvAdd;
    private HolderActivity mActivity;

    /**
     * Returns the item from the latest setCurrentItemData call, or null before the first bind.
     */
    public Item getCurrentItem() {
        return currentItem;
    }

    private Item currentItem;
    private TextView mTvCount;
    private LikeButton mChkBoxFav;
    /**
     * Held weakly so the holder does not keep the adapter reachable; every use checks both the
     * reference and its target for null.
     */
    private WeakReference<ItemAdapter> adapterWeakReference;
    private ViewFlipper mFlipper;
    private ImageView mImvType, mImvBg;
    private TextView mTvTitle, mTvDescription, mTvOrigPrice, mTvDiscPrice, mTvCustomizeLabel, mTvOutOfStockLabel;
    /**
     * Looks up all child views once per holder. The theme colour strings go through
     * Color.parseColor, which throws IllegalArgumentException if a theme value is not a parseable
     * colour.
     */
    public ItemWideImageViewHolder(View itemView) {
        super(itemView);
        mTvOutOfStockLabel = (TextView) itemView.findViewById(R.id.tv_available);
        mTvCustomizeLabel = (TextView) itemView.findViewById(R.id.tv_custom_label);
        mTvDiscPrice = (TextView) itemView.findViewById(R.id.cat_item_disc_price);
        mTvOrigPrice = (TextView) itemView.findViewById(R.id.cat_item_orig_price);
        mTvTitle = (TextView) itemView.findViewById(R.id.cat_item_title);
        mTvDescription = (TextView) itemView.findViewById(R.id.cat_item_description);
        mImvType = (ImageView) itemView.findViewById(R.id.cat_item_type);
        mTvPlus = (ImageView) itemView.findViewById(R.id.cat_item_add_btn);
        mTvMinus = (ImageView) itemView.findViewById(R.id.cat_item_remove_btn);
        mTvAdd = (TextView) itemView.findViewById(R.id.cat_item_add_txt_btn);
        mTvCount = (TextView) itemView.findViewById(R.id.cat_item_count);
        mChkBoxFav = (LikeButton) itemView.findViewById(R.id.cat_item_fav);
        // The onClickListener field is already set here, because Java runs field initializers
        // after super() and before the rest of the constructor body. This row listener is never
        // removed by resetViewState.
        itemView.setOnClickListener(onClickListener);
        mImvBg = (ImageView) itemView.findViewById(R.id.cat_item_image);
        mFlipper = (ViewFlipper) itemView.findViewById(R.id.cat_item_btns_flipper);
        mTvAdd.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        Drawable background = ContextCompat.getDrawable(itemView.getContext(), R.drawable.selector_rounded_blue);
        ViewUtils.tintDrawable(background, Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        mTvAdd.setBackground(background);
        // The like button's context must be a HolderActivity, or this cast throws
        // ClassCastException; the activity is later used for settings, toasts, Glide and SnapCart.
        mActivity = (HolderActivity) mChkBoxFav.getContext();

        // strike through the original price
        mTvOrigPrice.setPaintFlags(mTvOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    @Override
    Type getHolderType() {
        return Type.WIDE_IMAGE;
    }

    @Override
    void setCurrentItemData(WeakReference<ItemAdapter> adapterWeakReference, Item currentItem) {
        this.currentItem = currentItem;
        this.adapterWeakReference = adapterWeakReference;

        // Favourites are keyed by the item id as a string. The listener is replaced on every bind
        // and captures the item passed to this call.
        boolean isFavourite = CatalogController.isFavourite("" + this.currentItem.getId());
        mChkBoxFav.setLiked(isFavourite);
        mChkBoxFav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                CatalogController.addFavouriteItem(currentItem.getId());
                CatalogController.notifyFavouriteItemsObserver();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                CatalogController.delteFavouriteItem(currentItem.getId());
                CatalogController.notifyFavouriteItemsObserver();
            }
        });

        // A discounted price of zero means no discount, so both price views are hidden. Otherwise
        // the discounted price always shows, and the struck-through original only when the app
        // setting allows it and the discount is non-zero. Example: price 100, discounted price 80,
        // discount 20 with the setting on shows both; with discount 0 only 80 shows.
        if (Double.parseDouble("" + currentItem.getDiscountedPrice()) != 0) {
            mTvOrigPrice.setVisibility(View.VISIBLE);
            mTvDiscPrice.setVisibility(View.VISIBLE);
            mTvDiscPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getDiscountedPrice()+""));
            mTvOrigPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getPrice()+""));
            if (mActivity.getAppSetting().isOriginalPriceVisible() && currentItem.getDiscount() != 0.0f) {
                mTvOrigPrice.setVisibility(View.VISIBLE);
            } else {
                mTvOrigPrice.setVisibility(View.GONE);
            }

        } else {
            mTvOrigPrice.setVisibility(View.GONE);
            mTvDiscPrice.setVisibility(View.GONE);
        }
        mTvTitle.setText(currentItem.getName());
        mTvDescription.setText(currentItem.getDescription());

        // "1" selects the veg icon and "0" the non-veg icon; any other value hides the icon but
        // keeps its space. The value must be non-null, since equalsIgnoreCase is called on it.
        if (currentItem.getIsVeg().equalsIgnoreCase("1")) {
            mImvType.setVisibility(View.VISIBLE);
            mImvType.setImageResource(R.drawable.vegicon_menu);
        } else if (currentItem.getIsVeg().equalsIgnoreCase("0")) {
            mImvType.setVisibility(View.VISIBLE);
            mImvType.setImageResource(R.drawable.nonvegicon_menu);
        } else {
            mImvType.setVisibility(View.INVISIBLE);
        }

        mTvAdd.setOnClickListener(onClickListener);
        mTvPlus.setOnClickListener(onClickListener);
        mTvMinus.setOnClickListener(onClickListener);

        // The count text is set only when the item is already in the cart; otherwise the add
        // button is shown.
        if (SnapCart.getInstance(mActivity).isItemInTheCart(currentItem.getId())) {
            mFlipper.setDisplayedChild(1);
            String count = SnapCart.getInstance(mActivity).getItemCountInTheCart(currentItem.getId());
            mTvCount.setText(count);

        } else {
            mFlipper.setDisplayedChild(0);

        }



        // Unavailable items hide the cart buttons, show the out-of-stock label and have their
        // photo drawn in grayscale.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_img_large);
        if (this.currentItem.isAvailable()) {
            mFlipper.setVisibility(View.VISIBLE);
            mTvOutOfStockLabel.setVisibility(View.GONE);
        } else {
            mTvOutOfStockLabel.setVisibility(View.VISIBLE);
            mFlipper.setVisibility(View.GONE);
            options.transform( new GrayscaleTransformation());
        }

        try {
            mImvBg.setVisibility(View.VISIBLE);
            String url="";
            // Only the first photo's large image is used; with no photos the url stays empty.
            if(currentItem.getPhoto().size()>0) {
               url = currentItem.getPhoto().get(0).getLargeImg();
            }
            Glide.with(mActivity)
                    .load(url)
                    .apply(options)
                    .into(mImvBg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items with any option or addon show the customise label; INVISIBLE keeps its space in
        // the layout.
        if (this.currentItem.getOption().size() > 0 || this.currentItem.getAddon().size() > 0) {
            mTvCustomizeLabel.setVisibility(View.VISIBLE);
        } else {
            mTvCustomizeLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the button listeners are cleared, so a recycled row still responds to a row click.
     */
    @Override
    void resetViewState() {
        mTvAdd.setOnClickListener(null);
        mTvPlus.setOnClickListener(null);
        mTvMinus.setOnClickListener(null);
    }

    @Override
    void setViewState() {

    }

    /**
     * One listener serves the row and all three buttons: it checks for the row view first, then
     * dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (v == itemView) {
                CatalogController.openItemInfo(currentItem, false,null);
                return;
            }

            switch (v.getId()) {
                case R.id.cat_item_add_txt_btn:
                case R.id.cat_item_add_btn:
                    // items with options or addons open the item info to choose them
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        CatalogController.openItemInfo(currentItem, false,null);
                    } else {
                        // With a BMI-enabled catalog, a contact BMI index of 0 blocks the add. A
                        // parent restriction takes priority over the item's own range, and an item
                        // range of 0 means no restriction. Example: item range 3, no parent
                        // restriction, contact 2 shows the mismatch toast with the label for range
                        // 3.
                        int contactBmiId = SnapCart.getInstance(mActivity).getBmiIndex();
                        if (CatalogController.isBmiEnabledCatalog()) {
                            if (contactBmiId == 0) {
                                ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                                return;
                            }
                            if (currentItem.hasParentAnyRestrictions() && currentItem.getParentBmiRange() != contactBmiId) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getParentBmiRange())));
                                return;
                            } else if (!currentItem.hasParentAnyRestrictions() && currentItem.getBmiRange() != 0 && currentItem.getBmiRange() != contactBmiId) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getBmiRange())));
                                return;
                            }

                           }
                           // The pre-order check runs whether or not the BMI checks ran.
                           if(SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                               if(!CatalogController.checkifPreorderisValid(mActivity, currentItem.getSectionId(), currentItem.getSubsectionId(),
                                       currentItem.getUnavailableTimeData())) {
                                   ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                   return;
                               }
                           }

                        // The flipper switches to the count controls before the cart item is
                        // added; the adapter refresh afterwards rebinds the count text.
                        mFlipper.setDisplayedChild(1);

                        animateCountView(mTvCount, true);

                        SnapCart.getInstance(mActivity).addNewCartItem(CatalogController.getCartItemWithoutAttributes(currentItem));
                        SnapCart.getInstance(mActivity).notifyObservers();
                        ToastUtil.showSmallToast(mActivity, "1 item added!");
                        if (adapterWeakReference != null && adapterWeakReference.get() != null)
                            adapterWeakReference.get().notifyDataSetChanged();
                    }

                    break;

                case R.id.cat_item_remove_btn:
                    // The stored count is a string and is parsed here; a non-numeric value throws
                    // NumberFormatException.
                    int itemsCount = Integer.parseInt(SnapCart.getInstance(mActivity).getItemCountInTheCart(CatalogController.getCartItemWithoutAttributes(currentItem).getItem_id()));

                    // Items with options or addons may be in the cart as several combinations, so
                    // one cannot be chosen here; OK opens the cart detail instead.
                    if (currentItem.getOption().size() > 0||currentItem.getAddon().size()>0) {

                        Utility.showOKAndCancelDialogWithCallback(mActivity, "Oops !! Multiple combinations of this Item found in your cart. Please click ‘OK' to edit this item.", new IAlertCallbackDialog() {
                            @Override
                            public void onOkClicked() {
                                CatalogController.openCartDetail();
                            }
                            @Override
                            public void onCancelClicked() {}
                        });

                    } else {
                        // A count of 0 does nothing. At exactly 1 the flipper returns to the add
                        // button, because this removal empties the item.
                        if (itemsCount >= 1) {
                            if (itemsCount == 1)
                                mFlipper.setDisplayedChild(0);
                            if (SnapCart.getInstance(mActivity).removeOneItem(currentItem.getId())) {

                                animateCountView(mTvCount, false);

                                SnapCart.getInstance(mActivity).notifyObservers();
                                ToastUtil.showSmallToast(mActivity, "1 item removed!");
                                if (adapterWeakReference != null && adapterWeakReference.get() != null)
                                    adapterWeakReference.get().notifyDataSetChanged();
                            } else {
                                ToastUtil.showSmallToast(mActivity, "removing item failed!");
                            }
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Returns whatever layout the caller last stored with setCurrentCatalogLayout, or null if none
     * was set.
     */
    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }

    private CatalogLayout currentCatalogLayout;
}
