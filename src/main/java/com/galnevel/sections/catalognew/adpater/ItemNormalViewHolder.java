/*
 * Binds one catalog item to a list row and handles taps on the row and on its plus and minus
 * buttons. setCurrentItemData fills the name, prices, veg marker, availability, count badge and
 * image from the Item and the SnapCart singleton. onClick sends row taps to the item info screen.
 * Minus removes one unit, or points to the cart detail when the item has options or addons. Plus
 * runs BMI, stock and pre-order checks, then adds the item directly or, for services, after a date
 * and slot are picked. setCurrentCatalogLayout must be called before setCurrentItemData, because
 * switching on a null layout throws a NullPointerException.
 */
package com.galnevel.sections.catalognew.adpater;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.CatalogOrderTimeSlotDialog;
import com.galnevel.sections.catalognew.SingleCartItemModel;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holder of type NORMAL. It listens for clicks itself, so one onClick serves the row view and both
 * quantity buttons.
 */
public class ItemNormalViewHolder extends BaseItemViewHolder implements
        View.OnClickListener {
    /**
     * Tag used for the debug log written when a booking slot is chosen.
     */
    private static final String TAG = ItemNormalViewHolder.class
            .getSimpleName();

    /**
     * Item bound by the last setCurrentItemData call. onClick, addItemToCart and the slot
     * callbacks all read it, so they act on whatever item the row shows when they run.
     */
    private Item currentItem;
    private HolderActivity mActivity;

    private TextView itemName;
    private final TextView itemDescription;
    private TextView discountedPrice;
    private TextView originalPrice;
    private TextView labelCustomization;
    private ImageView plusButton;
    private ImageView minusButton;
    private TextView mCountBadge;
    private ImageView icon_l4_item;

    private ImageView vegView;
    /**
     * Held weakly so the holder does not keep the adapter alive. Both the reference and its
     * referent are null-checked before notifyDataSetChanged is called.
     */
    private WeakReference<ItemAdapter> adapterWeakReference;
    /**
     * Decides whether the item image is shown and loaded. It must be non-null when
     * setCurrentItemData runs.
     */
    private CatalogLayout currentCatalogLayout;

    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    public void setCurrentCatalogLayout(CatalogLayout currentCatalogLayout) {
        this.currentCatalogLayout = currentCatalogLayout;
    }


    public ItemNormalViewHolder(View itemView) {
        super(itemView);

        this.discountedPrice = (TextView) itemView.findViewById(R.id.tv_discountedpricewithcurrency);
        this.originalPrice = (TextView) itemView.findViewById(R.id.tv_originalpricewithcurrency);
        this.itemName = (TextView) itemView.findViewById(R.id.tv_title);
        this.itemDescription = (TextView) itemView.findViewById(R.id.tv_description);
        this.labelCustomization = (TextView) itemView.findViewById(R.id.tv_custom_label);
        this.plusButton = (ImageView) itemView.findViewById(R.id.ib_plus);
        this.minusButton = (ImageView) itemView.findViewById(R.id.ib_minus);
        this.mCountBadge = (TextView) itemView.findViewById(R.id.ib_quantity);
        this.icon_l4_item = (ImageView) itemView.findViewById(R.id.icon_l4_item);
        this.vegView = (ImageView) itemView.findViewById(R.id.vegView);
        // The cast requires the row to be inflated with a HolderActivity context; any other
        // context throws ClassCastException at construction.
        this.mActivity = (HolderActivity) discountedPrice.getContext();
        // OR-ing the flag keeps the paint's existing flags and adds the strike-through for the
        // undiscounted price.
        this.originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Row clicks reach onClick with v equal to itemView, which is checked by identity before
        // the switch on view ids.
        itemView.setOnClickListener(this);
    }

    /**
     * Detaches the quantity button listeners; setCurrentItemData attaches them again when the
     * holder is rebound.
     */
    @Override
    void resetViewState() {
        plusButton.setOnClickListener(null);
        minusButton.setOnClickListener(null);
    }

    @Override
    void setViewState() {

    }

    @Override
    public void setCurrentItemData(WeakReference<ItemAdapter> adapterWeakReference, Item currentItem) {
        this.currentItem = currentItem;
        this.adapterWeakReference = adapterWeakReference;

        // Gray tint when the attribute-less cart entry for this item has a count above zero, light
        // gray otherwise. The count is parsed without a try, so a non-numeric count string throws
        // here.
        if (Integer.parseInt(SnapCart.getInstance(mActivity)
                .getItemCountInTheCart(
                        CatalogController
                                .getCartItemWithoutAttributes(
                                        currentItem)
                                .getItem_id())) > 0) {
            minusButton
                    .setColorFilter(ContextCompat
                            .getColor(mActivity,
                                    com.galnevel.core.R.color.gray));
        } else {
            minusButton.setColorFilter(Color.LTGRAY);
        }
        // The customization label appears when the item has at least one option or addon, the same
        // test that later routes taps to the item info screen.
        if (this.currentItem.getOption().size() > 0
                || this.currentItem.getAddon().size() > 0) {
            labelCustomization.setVisibility(View.VISIBLE);
        } else {
            labelCustomization.setVisibility(View.GONE);
        }

        // A discounted price of zero hides both prices. Otherwise the discounted price shows, and
        // the struck-through original price shows only if the app setting allows it and the
        // discount is non-zero. For example, price 100, discounted price 80 and discount 20 with
        // the setting on shows both; the same with discount 0 shows only 80.
        if (Double.parseDouble("" + currentItem.getDiscountedPrice()) != 0.0) {
            originalPrice.setVisibility(View.VISIBLE);
            discountedPrice.setVisibility(View.VISIBLE);
            discountedPrice.setText(CatalogController.getTotalWithCurrency("" + currentItem.getDiscountedPrice()));
            originalPrice.setText(CatalogController.getTotalWithCurrency("" + currentItem.getPrice()));
            boolean cataLogOrginalpricevisibility = mActivity.getAppSetting().isOriginalPriceVisible();
            if (cataLogOrginalpricevisibility && currentItem.getDiscount() != 0.0f) {
                originalPrice.setVisibility(View.VISIBLE);
            } else {
                originalPrice.setVisibility(View.GONE);
            }
        } else {
            discountedPrice.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
        }

        itemName.setText(currentItem.getName());
        itemDescription.setText(currentItem.getDescription());

        // "1" shows the veg icon and "0" the non-veg icon, ignoring case. Any other value makes
        // the marker INVISIBLE, so it keeps its space in the layout. A null value throws.
        if(currentItem.getIsVeg().equalsIgnoreCase("1")){
            vegView.setVisibility(View.VISIBLE);
            vegView.setImageResource(R.drawable.vegicon_menu);
        } else if(currentItem.getIsVeg().equalsIgnoreCase("0")){
            vegView.setImageResource(R.drawable.nonvegicon_menu);
            vegView.setVisibility(View.VISIBLE);
        } else {
            vegView.setVisibility(View.INVISIBLE);
            vegView.setBackgroundColor(Color.TRANSPARENT);
        }
        // An unavailable item shows the availability label and hides the whole button container,
        // so neither quantity button can be tapped.
        if (!this.currentItem.isAvailable()) {
            itemView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.btParent).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.tv_available).setVisibility(View.GONE);
            itemView.findViewById(R.id.btParent).setVisibility(View.VISIBLE);
        }

        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        // The badge falls back to 0 if the count lookup or parse fails. Unlike the tint check,
        // this lookup uses currentItem.getId() rather than the id of the attribute-less cart item.
        int count = 0;
        try {
            count = Integer.parseInt( SnapCart.getInstance(mActivity).
                    getItemCountInTheCart(currentItem.getId()));
        } catch (Exception ex){

        }
        mCountBadge.setText(String.valueOf(count));
        // Image layouts load the picture; SECTION_LEVEL_IMAGE and NO_IMAGE hide it. A value
        // matching no case leaves the icon as the recycled view had it.
        switch (currentCatalogLayout) {
            case SECTION_LEVEL_IMAGE:
            case NO_IMAGE:

                icon_l4_item.setVisibility(View.GONE);
                break;
            case ITEM_LEVEL_IMAGE:
            case ALL_IMAGES:
                try {
                        icon_l4_item.setVisibility(View.VISIBLE);

                        String itemUrl = "";
                        if (currentItem.getPhoto().size() > 0) {
                            // Only the first photo is used. With no photos the URL stays empty.
                            itemUrl = currentItem.getPhoto().get(0).getLargeImg();
                        }

                        RequestOptions requestOptions = new RequestOptions();
                        // The same drawable serves as placeholder and error image. The bitmap is
                        // center-cropped first, then given corners of radius 8, in that order.
                        requestOptions.placeholder(R.drawable.no_img_large).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.drawable.no_img_large)
                                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(8)));
                        Glide.with(mActivity).load(itemUrl).apply(requestOptions).into(icon_l4_item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Handles the row, minus and plus taps. After either button's switch branch finishes without
     * returning early, the minus tint is recomputed from the cart.
     */
    @Override
    public void onClick(View v) {
            if (v == itemView) {
                CatalogController.openItemInfo(currentItem, false, null);
                return;
            }
            switch (v.getId()) {
                case R.id.ib_minus:

                    // With nothing in the cart, the method returns before the tint refresh at the
                    // end, which stays correct because the count has not changed.
                    int quantity = Integer.parseInt(SnapCart.getInstance(
                            mActivity).getItemCountInTheCart(
                            CatalogController.getCartItemWithoutAttributes(
                                    currentItem).getItem_id()));
                    if (quantity == 0) {
                        return;
                    }
                    // Label used in the toasts: "Service" when AppConstants.WIPERR is set, "Item"
                    // otherwise.
                    String text = "Item";
                    if(AppConstants.WIPERR){
                        text = "Service";
                    }
                        // Items with options or addons are not removed here. The dialog's OK opens
                        // the cart detail, and Cancel does nothing.
                        if (currentItem.getOption().size()> 0
                                || currentItem.getAddon().size() > 0) {
                            String message = mActivity.getString(R.string.error_msg_cata_remove_item_multiple_options);
                            Utility.showOKAndCancelDialogWithCallback(mActivity, message, new IAlertCallbackDialog() {
                                @Override
                                public void onOkClicked() {
                                    CatalogController.openCartDetail();
                                }

                                @Override
                                public void onCancelClicked() {
                                    // Do nothing
                                }
                            });
                        } else {

                            // removeOneItem reports success. On success the badge animates
                            // downward, cart observers and the adapter are notified and a toast
                            // confirms; on failure only a failure toast shows.
                            if (quantity > 0) {
                                boolean removed = SnapCart.getInstance(mActivity).removeOneItem(currentItem.getId());
                                if (removed) {
                                    animateCountView(mCountBadge, false);
                                    SnapCart.getInstance(mActivity).notifyObservers();
                                    Toast.makeText(mActivity, String.format("1 %s removed!", text), Toast.LENGTH_SHORT).show();

                                    if (adapterWeakReference != null && adapterWeakReference.get() != null)
                                        adapterWeakReference.get().notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mActivity, String.format("removing %s failed!", text), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    break;
                case R.id.ib_plus:
                    // The BMI gate applies only to BMI-enabled catalogs. An index of 0 means no
                    // BMI was chosen, and adding is refused. A restriction on the parent takes
                    // precedence over the item's own range, and an item range of 0 means
                    // unrestricted. Example: chosen index 2 with parent range 3 shows the mismatch
                    // toast with the label for 3 and adds nothing.
                    int bmiIndex = SnapCart.getInstance(mActivity).getBmiIndex();
                    if(CatalogController.isBmiEnabledCatalog()) {
                        if(bmiIndex == 0){
                            ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                            return;
                        }
                        if (currentItem.hasParentAnyRestrictions()) {
                            if (currentItem.getParentBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity
                                        .getString(R.string.error_msg_catalog_bmi_mismatch,
                                                CatalogController.getBmiLabelForId(currentItem
                                                        .getParentBmiRange())));
                                return;
                            }
                        } else if (currentItem.getBmiRange() != 0) {
                            if(currentItem.getBmiRange() != bmiIndex){
                                ToastUtil.showLongToast(mActivity, mActivity
                                        .getString(R.string.error_msg_catalog_bmi_mismatch,
                                                CatalogController.getBmiLabelForId(currentItem
                                                        .getBmiRange())));
                                return;
                            }
                        }
                    }
                    // Stock is checked after the BMI checks, so a BMI problem is reported first
                    // even for an out-of-stock item.
                    if(!currentItem.isAvailable()) {
                        ToastUtil.showSmallToast(mActivity, R.string.msg_item_out_of_stock);
                        return;
                    }
                    // The pre-order window check runs only outside WIPERR mode and only when the
                    // cart has pre-order enabled. Section, subsection and unavailable-time data
                    // decide validity.
                    if(!AppConstants.WIPERR) {
                        if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                            if (!CatalogController.checkifPreorderisValid(mActivity, currentItem.getSectionId(),
                                            currentItem.getSubsectionId(), currentItem.getUnavailableTimeData())) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                return;
                            }
                        }
                    }
                    // Customizable items go to the item info screen to pick attributes instead of
                    // being added as they are.
                    if (currentItem.getOption().size()> 0
                            || currentItem.getAddon().size() > 0) {
                        CatalogController.openItemInfo(currentItem, false, null);
                    } else {
                        // services need a booking slot before they can be added
                        if(AppConstants.WIPERR) {
                            validateSlotTimingBeforeAddTocart();
                        }else{
                            addItemToCart(null, null);
                        }
                    }
                    break;
            }
        // Same tint rule as in setCurrentItemData, applied so the minus button reflects an add or
        // remove that just happened.
        if (Integer.parseInt(SnapCart.getInstance(mActivity)
                .getItemCountInTheCart(
                        CatalogController
                                .getCartItemWithoutAttributes(
                                        currentItem)
                                .getItem_id())) > 0) {
            minusButton
                    .setColorFilter(ContextCompat
                            .getColor(mActivity,
                                    com.galnevel.core.R.color.gray));
        } else {

            minusButton.setColorFilter(Color.LTGRAY);
        }

    }

    /**
     * Adds one attribute-less unit of the current item. The slot model and the instruction text
     * are attached only when present, so the plain plus path passes nulls and adds a bare item.
     * The badge animation starts before the cart is changed. Observers and then the adapter are
     * notified after the add.
     */
    private void addItemToCart(final ItemOrderingDateTimeModel selectedDateTimeModel, String postOrderInstruction) {
        String text = "Item";
        if(AppConstants.WIPERR){
            text = "Service";
        }
        animateCountView(mCountBadge, true);
        SingleCartItemModel cartItemWithoutAttributes = CatalogController
                .getCartItemWithoutAttributes(
                        currentItem);
        if (selectedDateTimeModel != null) {
            cartItemWithoutAttributes.setItemOrderingDateTimeModel(selectedDateTimeModel);
        }
        if (!TextUtils.isEmpty(postOrderInstruction)) {
            cartItemWithoutAttributes.setInstructionWithAutoInfo(postOrderInstruction);
        }
        SnapCart.getInstance(mActivity)
                .addNewCartItem(
                        cartItemWithoutAttributes);
        SnapCart.getInstance(mActivity).notifyObservers();
        Toast.makeText(mActivity, String.format("1 %s Added!", text), Toast.LENGTH_SHORT).show();

        if (adapterWeakReference != null && adapterWeakReference.get() != null)
            adapterWeakReference.get().notifyDataSetChanged();
    }

    /**
     * Opens the date picker at the current time. If the store is closed on the picked weekday, a
     * toast names the date and the picker reopens by calling this method again, so the user loops
     * until an open day is picked or the picker fails. Otherwise the slot dialog opens for that
     * day. A picked slot becomes the booking instruction and the item is added. Both failure
     * callbacks do nothing.
     */
    private void validateSlotTimingBeforeAddTocart(){
        SnapCart.getInstance(mActivity)
                .showPreOrderTimeSelectionView(new sfCallback(){

                    @Override
                    public void onSuccess(final Object object) {
                        final Calendar calendar = (Calendar) object;
                        final long timeInMillis = calendar.getTimeInMillis();
                        int dateOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                        LocationDataModel currentSelectedLocationDataModel = CatalogController.getCurrentSelectedLocationDataModel();
                        // Reads the store timings through the selected location. A null location
                        // or property model here throws inside the callback.
                        ArrayList<LocationPropertyTimingData> timingDataList = currentSelectedLocationDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData();

                        if(CatalogTimingUtility.isStoreClosedToday(currentSelectedLocationDataModel, dateOfWeek)){
                            ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.label_store_will_be_closed,
                                    new SimpleDateFormat("EEEE, MMMM d, yyyy").format(calendar.getTime())));
                            validateSlotTimingBeforeAddTocart();
                        } else {
                            // With no timing data nothing happens after the date is picked: no
                            // dialog, no toast and no add.
                            if (timingDataList != null && timingDataList.size() > 0) {
                                Bundle bundle = new Bundle();
                                // Dialog arguments: the chosen day in epoch milliseconds, end_time
                                // false, and the dialog title.
                                bundle.putLong("chosen_day", timeInMillis);
                                bundle.putBoolean("end_time", false);
                                bundle.putString("title", "Choose a Slot");
                                CatalogOrderTimeSlotDialog.showDialog(mActivity.getSupportFragmentManager(),
                                        bundle, new sfCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                // A null result means no slot was chosen, and
                                                // nothing is added.
                                                if (object == null) return;

                                                ItemOrderingDateTimeModel selectedDateTimeModel = (ItemOrderingDateTimeModel) object;
                                                Log.d(TAG, "onSuccess: " + selectedDateTimeModel.getSlotStartTimeText() + "\nStarItMillis");
                                                final Date bookingDate = calendar.getTime();
                                                String bookingDateStr;
                                                // The instruction is built with <br/> breaks: two
                                                // blank lines, the booking date as weekday, short
                                                // month, day and year, then the slot start text. It
                                                // uses the date the user picked, not the slot
                                                // model's time.
                                                bookingDateStr = "<br/><br/>Booking Date : " + new SimpleDateFormat("EEEE, MMM d, yyyy").format(bookingDate);
                                                bookingDateStr = bookingDateStr + "<br/>Booking slot : " + selectedDateTimeModel.getSlotStartTimeText();
                                                addItemToCart(selectedDateTimeModel, bookingDateStr);
                                            }

                                            @Override
                                            public void onFailure(Object object) {

                                            }


                                        });
                            }
                        }
                    }
                    @Override
                    public void onFailure(Object object) {

                    }
                }, Calendar.getInstance());
    }

    /**
     * NORMAL identifies this holder kind to the base class and adapter.
     */
    @Override
    Type getHolderType() {
        return Type.NORMAL;
    }

}
