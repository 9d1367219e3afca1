/*
 * Binds one catalog Item to a wide-image row and turns taps on the row into cart and favourite
 * changes. setCurrentItemData fills in the prices, name, veg marker, image, availability and the
 * add/count flipper from the Item and from SnapCart. It also stores the item and the adapter
 * reference that the shared click listener reads later. A tap on the row opens item details, and
 * add or plus either opens details (for items with options or addons) or adds one unit after BMI
 * and pre-order checks; minus removes one unit. After each cart change, SnapCart observers are
 * notified and the adapter, if still reachable, rebinds its rows.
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

public class ItemWideImageViewHolderNew extends BaseItemViewHolderNew {
    private TextView mTvOutOfStockLabel;
    private TextView mTvCustomizeLabel;
    private TextView mTvDiscPrice;
    private TextView mTvOrigPrice;
    private TextView mTvTitle;
    private TextView mTvDescription;
    private ImageView mImvType;
    private ImageView mTvPlus;
    private ImageView mTvMinus;
    private TextView mTvAdd;
    private TextView mTvCount;
    private LikeButton mChkBoxFav;
    private ImageView mImvBg;

    /**
     * Item from the latest setCurrentItemData; the favourite and click listeners read this field
     * at tap time, so they act on whichever item is bound then.
     */
    private Item currentItem;

    private ViewFlipper mFlipper;
    private HolderActivity mActivity;
    /**
     * Holding the adapter weakly lets it be collected while this holder lives; the click handler
     * skips the refresh when the reference is null or cleared.
     */
    private WeakReference<L2MenuAdapterNew> adapterWeakReference;

    public Item getCurrentItem() {
        return currentItem;
    }

    public ItemWideImageViewHolderNew(View view) {
        super(view);
        mTvOutOfStockLabel = view.findViewById(R.id.tv_available);
        mTvCustomizeLabel = view.findViewById(R.id.tv_custom_label);
        mTvDiscPrice = view.findViewById(R.id.cat_item_disc_price);
        mTvOrigPrice = view.findViewById(R.id.cat_item_orig_price);
        mTvTitle = view.findViewById(R.id.cat_item_title);
        mTvDescription = view.findViewById(R.id.cat_item_description);
        mImvType = view.findViewById(R.id.cat_item_type);
        mTvPlus = view.findViewById(R.id.cat_item_add_btn);
        mTvMinus = view.findViewById(R.id.cat_item_remove_btn);
        mTvAdd = view.findViewById(R.id.cat_item_add_txt_btn);
        mTvCount = view.findViewById(R.id.cat_item_count);
        mChkBoxFav = view.findViewById(R.id.cat_item_fav);
        // The row-wide click listener is set once here and resetViewState does not clear it,
        // unlike the add, plus and minus buttons.
        view.setOnClickListener(onClickListener);
        mImvBg = view.findViewById(R.id.cat_item_image);
        mFlipper = view.findViewById(R.id.cat_item_btns_flipper);

        // Theme colours come from static strings; Color.parseColor throws IllegalArgumentException
        // if one is not a valid colour string, so a malformed theme stops the holder from being
        // built.
        mTvAdd.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.selector_rounded_blue);
        ViewUtils.tintDrawable(drawable, Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        mTvAdd.setBackground(drawable);

        // The inflated view's context must be a HolderActivity or this cast throws
        // ClassCastException; the activity is then used for app settings, SnapCart, Glide and
        // toasts.
        mActivity = (HolderActivity)mChkBoxFav.getContext();

        // OR-ing keeps the view's existing paint flags and adds strike-through once, and it stays
        // set as the holder is reused for other items.
        mTvOrigPrice.setPaintFlags(mTvOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    void setCurrentItemData(WeakReference<L2MenuAdapterNew> adapterWeakReference, Item item) {
        this.currentItem = item;
        this.adapterWeakReference = adapterWeakReference;
        // The favourite lookup takes the id as a string, while add and delete below take it as-is.
        boolean isFav = CatalogController.isFavourite(this.currentItem.getId() + "");
        mChkBoxFav.setLiked(isFav);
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

        // Concatenating with "" lets this parse whatever type the getter returns; a non-numeric
        // value, including null, makes parseDouble throw NumberFormatException.
        double discounedPrice = Double.parseDouble(item.getDiscountedPrice() + "");

        // A zero discounted price hides both labels. Otherwise the discounted label always shows,
        // and the struck-through original shows only when the setting allows it and the discount
        // is non-zero: with discounted 80, price 100, discount 20 and the setting on, both amounts
        // show; with it off, only 80 shows.
        if (discounedPrice != 0) {
            mTvOrigPrice.setVisibility(View.VISIBLE);
            mTvDiscPrice.setVisibility(View.VISIBLE);

            mTvDiscPrice.setText(CatalogController.getTotalWithCurrency(item.getDiscountedPrice() + ""));
            mTvOrigPrice.setText(CatalogController.getTotalWithCurrency(item.getPrice() + ""));
            if (mActivity.getAppSetting().isOriginalPriceVisible() && currentItem.getDiscount() != 0) {
                mTvOrigPrice.setVisibility(View.VISIBLE);
            } else {
                mTvOrigPrice.setVisibility(View.GONE);
            }
        } else {
            mTvOrigPrice.setVisibility(View.GONE);
            mTvDiscPrice.setVisibility(View.GONE);
        }

        mTvTitle.setText(item.getName());
        mTvDescription.setText(item.getDescription());

        // "1" shows the veg icon and "0" the non-veg icon; any other value hides the marker with
        // INVISIBLE, so the row keeps its layout space.
        if (item.getIsVeg().equalsIgnoreCase("1")) {
            mImvType.setVisibility(View.VISIBLE);
            mImvType.setImageResource(R.drawable.vegicon_menu);
        } else if (item.getIsVeg().equalsIgnoreCase("0")) {
            mImvType.setVisibility(View.VISIBLE);
            mImvType.setImageResource(R.drawable.nonvegicon_menu);
        } else {
            mImvType.setVisibility(View.INVISIBLE);
        }

        // Button listeners are attached again on every bind because resetViewState removes them.
        mTvAdd.setOnClickListener(onClickListener);
        mTvPlus.setOnClickListener(onClickListener);
        mTvMinus.setOnClickListener(onClickListener);

        // Child 1 of the flipper is the count stepper and child 0 the add button; the count text
        // is the string SnapCart holds for this item id.
        if (SnapCart.getInstance(mActivity).isItemInTheCart(item.getId())) {
            mFlipper.setDisplayedChild(1);
            String count = SnapCart.getInstance(mActivity).getItemCountInTheCart(item.getId());
            mTvCount.setText(count);
        } else {
            mFlipper.setDisplayedChild(0);
        }
        // The options object is created before the availability check, so the grayscale transform
        // can be added to the same object before it is passed to Glide.
        RequestOptions placeholderOption = new RequestOptions()
                .placeholder(R.drawable.no_img_large);

        // Unavailable items hide the whole flipper, so neither add nor remove can be tapped, and
        // they show the out-of-stock label instead.
        if (currentItem.isAvailable()) {
            mFlipper.setVisibility(View.VISIBLE);
            mTvOutOfStockLabel.setVisibility(View.GONE);
        } else {
            mTvOutOfStockLabel.setVisibility(View.VISIBLE);
            mFlipper.setVisibility(View.GONE);
            placeholderOption.transform(new GrayscaleTransformation());
        }
        try {
            mImvBg.setVisibility(View.VISIBLE);
            // Only the first photo's large image is loaded; with no photos the URL stays empty
            // while the placeholder options still apply.
            String url = "";
            if(item.getPhoto().size() > 0){
                url = item.getPhoto().get(0).getLargeImg();
            }
            Glide.with(mActivity).load(url).apply(placeholderOption).into(mImvBg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label marks items whose add button opens details instead of adding directly;
        // INVISIBLE keeps its space in the row.
        if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
            mTvCustomizeLabel.setVisibility(View.VISIBLE);
        } else {
            mTvCustomizeLabel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    void setViewState() {

    }

    @Override
    void resetViewState() {
        // Detaching the buttons stops a recycled holder from acting on its old item until it is
        // bound again.
        mTvAdd.setOnClickListener(null);
        mTvPlus.setOnClickListener(null);
        mTvMinus.setOnClickListener(null);
    }

    /**
     * Stored for callers through the accessors below; nothing in this class reads it.
     */
    private CatalogLayout currentCatalogLayout;

    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }

    @Override
    Type getHolderType() {
        return Type.WIDE_IMAGE;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A tap anywhere else on the row opens the item details without any cart checks.
            if (v == itemView) {
                CatalogController.openItemInfo(currentItem, false, null);
                return;
            }
            switch (v.getId()) {
                case R.id.cat_item_add_btn:
                case R.id.cat_item_add_txt_btn:
                    // Items with options or addons need a combination chosen, so one tap sends
                    // them to the details screen instead of adding.
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        CatalogController.openItemInfo(currentItem, false, null);
                    } else {
                        // A BMI index of 0 means none is chosen, which blocks adding in a
                        // BMI-enabled catalogue.
                        int bmiIndex = SnapCart.getInstance(mActivity).getBmiIndex();

                        if (CatalogController.isBmiEnabledCatalog()) {
                            if (bmiIndex == 0) {
                                ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                                return;
                            }

                            // A parent restriction takes precedence over the item's own range, and
                            // an item range of 0 means unrestricted. For example, with BMI index
                            // 2, no parent restriction and item range 3, the toast names the label
                            // for range 3 and nothing is added.
                            if (currentItem.hasParentAnyRestrictions() && currentItem.getParentBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getParentBmiRange())));
                                return;
                            }

                            if (!currentItem.hasParentAnyRestrictions() && currentItem.getBmiRange() != 0 && currentItem.getBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getBmiRange())));
                                return;
                            }

                        }


                        // When the cart is in pre-order mode, the item must also pass the
                        // pre-order check for its section, subsection and unavailable-time data.
                        if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                            if (!CatalogController.checkifPreorderisValid(
                                    mActivity,
                                    currentItem.getSectionId(),
                                    currentItem.getSubsectionId(),
                                    currentItem.getUnavailableTimeData())
                                    ) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                return;
                            }
                        }

                        // The stepper is shown and the count animated before the cart changes; the
                        // adapter refresh afterwards rebinds rows so the count text matches
                        // SnapCart.
                        mFlipper.setDisplayedChild(1);
                        animateCountView(mTvCount, true);
                        SnapCart.getInstance(mActivity).addNewCartItem(CatalogController.getCartItemWithoutAttributes(currentItem));
                        SnapCart.getInstance(mActivity).notifyObservers();
                        ToastUtil.showSmallToast(mActivity, "1 item added!");
                        if (adapterWeakReference != null && adapterWeakReference.get() != null) {
                            adapterWeakReference.get().notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.cat_item_remove_btn:
                    // Cart counts are strings and are parsed here, so a non-numeric value throws
                    // NumberFormatException before any branch runs.
                    String itemCountInTheCart = SnapCart.getInstance(mActivity).getItemCountInTheCart(CatalogController.getCartItemWithoutAttributes(currentItem).getItem_id());
                    int count = Integer.parseInt(itemCountInTheCart);
                    // The cart may hold several combinations of an item with options or addons, so
                    // one tap cannot pick which to remove; OK in the dialog opens the cart detail
                    // instead.
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        Utility.showOKAndCancelDialogWithCallback(mActivity, "Oops !! Multiple combinations of this Item found in your cart. Please click ‘OK' to edit this item.", new IAlertCallbackDialog() {
                            @Override
                            public void onOkClicked() {
                                CatalogController.openCartDetail();
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        });
                    } else if (count >= 1) {
                        // Removing the last unit switches back to the add button before the cart
                        // is updated; a count of 0 does nothing.
                        if (count - 1 == 0) {
                            mFlipper.setDisplayedChild(0);
                        }

                        // The toast and the refresh depend on whether SnapCart reports that one
                        // unit was removed.
                        if(SnapCart.getInstance(mActivity).removeOneItem(currentItem.getId())){

                            animateCountView(mTvCount, false);

                            SnapCart.getInstance(mActivity).notifyObservers();
                            ToastUtil.showSmallToast(mActivity, "1 item removed!");
                            if (adapterWeakReference != null && adapterWeakReference.get() != null) {
                                adapterWeakReference.get().notifyDataSetChanged();
                            }
                         }else{
                            ToastUtil.showSmallToast(mActivity, "removing item failed!");
                          }

                    }

                    break;
            }
        }
    };
}
