/*
 * Binds one catalog item to a list row: it shows name, description, prices, a veg marker,
 * availability, a cart-count badge and an optional image, then handles row, plus and minus taps.
 * Every cart read and write goes through the SnapCart instance obtained from the hosting activity,
 * and after each change observers and the weakly held adapter are told to refresh. Adding either
 * writes the item to the cart directly or, when AppConstants.WIPERR is set, first asks for a date
 * and a time slot. setCurrentCatalogLayout must be called before setCurrentItemData, because
 * binding switches on that layout.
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
 * Row holder for items of Type.NORMAL; it acts as the click listener for the row, the plus button
 * and the minus button.
 */
public class ItemNormalViewHolderNew extends BaseItemViewHolderNew implements View.OnClickListener {
    public CatalogLayout getCurrentCatalogLayout() {
        return currentCatalogLayout;
    }

    public void setCurrentCatalogLayout(CatalogLayout layout) {
        currentCatalogLayout= layout;
    }

    /**
     * Chooses whether the item image is shown; a null value makes the switch in setCurrentItemData
     * throw NullPointerException.
     */
    private CatalogLayout currentCatalogLayout;
    private static final String TAG = "ItemNormalViewHolderNew";

    private final TextView itemName, itemDescription, discountedPrice,labelCustomization, originalPrice;
    private final ImageView plusButton, minusButton;
    private TextView mCountBadge;
    private ImageView icon_l4_item,vegView;

    private HolderActivity mActivity;
    /**
     * Held weakly so the holder does not keep the adapter alive; each use checks both the
     * reference and its target for null.
     */
    private WeakReference<L2MenuAdapterNew> adapterWeakReference;
    private Item currentItem;

    public ItemNormalViewHolderNew(View v) {
        super(v);
        discountedPrice = v.findViewById(R.id.tv_discountedpricewithcurrency);
        originalPrice = v.findViewById(R.id.tv_originalpricewithcurrency);
        itemName = v.findViewById(R.id.tv_title);
        itemDescription = v.findViewById(R.id.tv_description);
        labelCustomization=v.findViewById(R.id.tv_custom_label);
        plusButton = v.findViewById(R.id.ib_plus);
        minusButton = v.findViewById(R.id.ib_minus);
        mCountBadge = v.findViewById(R.id.ib_quantity);
        icon_l4_item=v.findViewById(R.id.icon_l4_item);
        vegView = v.findViewById(R.id.vegView);
        // The view must be inflated with a HolderActivity context, or this cast throws
        // ClassCastException; the activity is reused for cart access, strings, toasts and Glide.
        mActivity = (HolderActivity) discountedPrice.getContext();
        // Adds the strike-through flag to the existing paint flags, so the original price always
        // draws crossed out.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Taps on the whole row reach onClick through the itemView branch, which opens the item
        // details.
        v.setOnClickListener(this);
    }

    @Override
    public void setCurrentItemData(WeakReference<L2MenuAdapterNew> adapterWeakReference, Item item) {
        // Stored for later clicks, which act on whatever item was bound last.
        currentItem = item;
        this.adapterWeakReference = adapterWeakReference;
        // Tints the minus button darker only when the attribute-free cart entry for this item has
        // a count above zero, otherwise light gray; onClick repeats this check after each tap.
        if (Integer.parseInt(SnapCart.getInstance(mActivity).getItemCountInTheCart(CatalogController.getCartItemWithoutAttributes(item).getItem_id())) > 0) {
            minusButton.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.gray));
        } else {
            minusButton.setColorFilter(Color.LTGRAY);
        }
        // Items with any option or add-on show the customization label; the same test later routes
        // plus and minus through other screens.
        if (currentItem.getOption().size()>0||currentItem.getAddon().size()>0){
            labelCustomization.setVisibility(View.VISIBLE);
        }else {
            labelCustomization.setVisibility(View.GONE);
        }
        // A discounted price of 0 hides both price views; for example 0.0 parses to zero and takes
        // the else branch.
        if (Double.parseDouble(currentItem.getDiscountedPrice()+"")!=0){
            originalPrice.setVisibility(View.VISIBLE);
            discountedPrice.setVisibility(View.VISIBLE);
            discountedPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getDiscountedPrice() + ""));
            originalPrice.setText(CatalogController.getTotalWithCurrency(currentItem.getPrice() + ""));

            // The struck original price stays visible only when the app setting allows it and the
            // item has a nonzero discount, so it can be hidden while the discounted price shows.
            if (mActivity.getAppSetting().isOriginalPriceVisible() && currentItem.getDiscount() != 0)
                originalPrice.setVisibility(View.VISIBLE);
            else
                originalPrice.setVisibility(View.GONE);
        }
        else {
            discountedPrice.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
        }
        itemName.setText(currentItem.getName());
        itemDescription.setText(currentItem.getDescription());
        // "1" shows the veg icon and "0" the non-veg icon, both case-insensitively; any other
        // value makes the view INVISIBLE, which keeps its layout space, unlike GONE.
        if (currentItem.getIsVeg().equalsIgnoreCase("1")){
            vegView.setVisibility(View.VISIBLE);
            vegView.setImageResource(R.drawable.vegicon_menu);
        }else if(currentItem.getIsVeg().equalsIgnoreCase("0")){
            vegView.setImageResource(R.drawable.nonvegicon_menu);
            vegView.setVisibility(View.VISIBLE);
        }else {
            vegView.setVisibility(View.INVISIBLE);
            vegView.setBackgroundColor(Color.TRANSPARENT);
        }

        // An unavailable item shows the availability label and hides the button group, so neither
        // plus nor minus can be tapped from this row.
        if(!currentItem.isAvailable()) {
            itemView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.btParent).setVisibility(View.GONE);
        }
        else{
            itemView.findViewById(R.id.tv_available).setVisibility(View.GONE);
            itemView.findViewById(R.id.btParent).setVisibility(View.VISIBLE);
        }
        // Listeners are attached again on each bind because resetViewState removes them.
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        // Any failure while parsing the cart count, including a null or non-numeric string, is
        // swallowed and leaves the badge at 0.
        int count = 0;
        try {
            count = Integer.parseInt(SnapCart.getInstance(mActivity).getItemCountInTheCart(item.getId()));
        }catch (Exception e){}

        mCountBadge.setText(String.valueOf(count));


        // NO_IMAGE and SECTION_LEVEL_IMAGE hide the item image; ITEM_LEVEL_IMAGE and ALL_IMAGES
        // load the first photo's large image.
        switch (currentCatalogLayout){
            case NO_IMAGE:
            case SECTION_LEVEL_IMAGE:
                icon_l4_item.setVisibility(View.GONE);
                break;
            case ITEM_LEVEL_IMAGE:
            case ALL_IMAGES:
                try {
                    icon_l4_item.setVisibility(View.VISIBLE);
                    String itemIcon="";
                    if (currentItem.getPhoto().size()>0) {
                        // An item without photos keeps the empty string.
                        itemIcon = currentItem.getPhoto().get(0).getLargeImg();
                    }
                    // The same drawable serves as placeholder and error image; the bitmap is
                    // center-cropped first and then given 8-pixel rounded corners, in that order.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.no_img_large)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .error(R.drawable.no_img_large)
                            .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(8)));
                    // Binding the request to the activity ties the load to that activity's
                    // lifecycle, and the new request replaces any earlier load into the same
                    // reused view.
                    Glide.with(mActivity)
                            .load(itemIcon)
                            .apply(options)
                            .into(icon_l4_item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    void resetViewState() {
        // Detaches the button listeners so a recycled row ignores taps until setCurrentItemData
        // binds it again.
        plusButton.setOnClickListener(null);
        minusButton.setOnClickListener(null);
    }

    @Override
    void setViewState() {

    }

    @Override
    public void onClick(View view) {
        // A tap on the row itself opens the item details and skips the minus-button tint refresh
        // at the end.
        if (view == itemView) {
            CatalogController.openItemInfo(currentItem, false,null);
            return;
        }
        switch (view.getId()) {
            case R.id.ib_plus:
                // With a BMI-enabled catalog, checks run in order. An index of 0 means no BMI is
                // set and blocks adding. A parent restriction is compared with the parent range.
                // Otherwise an item range of 0 means unrestricted. Example: item range 2 with
                // index 3 shows the mismatch toast naming the label for 2.
                int bmiIndex = SnapCart.getInstance(mActivity).getBmiIndex();
                if (CatalogController.isBmiEnabledCatalog()) {
                    if (bmiIndex == 0) {
                        ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    } else if (currentItem.hasParentAnyRestrictions() && currentItem.getParentBmiRange() != bmiIndex) {
                        ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                CatalogController.getBmiLabelForId(currentItem.getParentBmiRange())));
                        return;
                    } else if (!currentItem.hasParentAnyRestrictions() && currentItem.getBmiRange() != 0 && currentItem.getBmiRange() != bmiIndex) {
                        ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                CatalogController.getBmiLabelForId(currentItem.getBmiRange())));
                        return;
                    }
                }
                if(!currentItem.isAvailable()) {
                    ToastUtil.showSmallToast(mActivity, R.string.msg_item_out_of_stock);
                    return;
                }
                // The pre-order window is checked only outside WIPERR mode and only when the cart
                // has pre-order on; that mode instead asks for a slot below.
                if (!AppConstants.WIPERR && SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                    if (!CatalogController.checkifPreorderisValid(mActivity, currentItem.getSectionId(), currentItem.getSubsectionId(),currentItem.getUnavailableTimeData())) {
                        ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                        return;
                    }
                }
                // Items with options or add-ons open the details screen so a variant can be
                // chosen, rather than being added here.
                if (currentItem.getOption().size()>0||currentItem.getAddon().size()>0){
                    CatalogController.openItemInfo(currentItem, false,null);
                }else {
                    if (AppConstants.WIPERR){
                        validateSlotTimingBeforeAddTocart();
                    }else {
                        addItemToCart(null,null);
                    }
                }
                break;
            case R.id.ib_minus:
                // Reads the count of the attribute-free cart entry; zero ends the tap at once,
                // which also skips the tint refresh below.
                int innerCount =Integer.parseInt(SnapCart.getInstance(mActivity).getItemCountInTheCart(CatalogController.getCartItemWithoutAttributes(currentItem).getItem_id()));

                if (0==innerCount)
                    return;
                String item="Item";
                if (AppConstants.WIPERR) item="Service";

                // Items with options or add-ons cannot be decremented from the row; the dialog
                // leads to the cart detail screen when OK is pressed, and Cancel does nothing.
                if (currentItem.getOption().size()>0||currentItem.getAddon().size()>0){
                    String cartMsg=mActivity.getString(R.string.error_msg_cata_remove_item_multiple_options);
                    Utility.showOKAndCancelDialogWithCallback(mActivity, cartMsg, new IAlertCallbackDialog() {
                        @Override
                        public void onOkClicked() {
                            CatalogController.openCartDetail();
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                }else {
                    if (innerCount > 0) {
                        // Only a successful removal animates the badge, notifies cart observers
                        // and refreshes the adapter; a false result shows the failure toast and
                        // changes nothing.
                        if (SnapCart.getInstance(mActivity).removeOneItem(currentItem.getId())) {
                            animateCountView(mCountBadge, false);
                            SnapCart.getInstance(mActivity).notifyObservers();
                            Toast.makeText(mActivity, String.format("1 %s removed!", item), Toast.LENGTH_SHORT).show();
                            if (adapterWeakReference != null && adapterWeakReference.get() != null)
                                adapterWeakReference.get().notifyDataSetChanged();
                        } else {
                            Toast.makeText(mActivity, String.format("removing %s failed!", item), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                break;
        }
        // Re-tints the minus button from the cart count after the plus or minus handling, using
        // the same rule as setCurrentItemData.
        if (Integer.parseInt(SnapCart.getInstance(mActivity).getItemCountInTheCart(CatalogController.getCartItemWithoutAttributes(currentItem).getItem_id())) > 0) {
            minusButton.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.gray));
        } else {
            minusButton.setColorFilter(Color.LTGRAY);
        }


    }

    /**
     * Opens the pre-order date picker, starting from the current time. Its result must be a
     * Calendar. If the store is closed on that weekday, a toast names the date and the picker
     * opens again through this same method. If the location has timing data, a slot dialog
     * follows. With null or empty timing data, or a failure callback, nothing is added.
     */
    private void validateSlotTimingBeforeAddTocart() {
        SnapCart.getInstance(mActivity).showPreOrderTimeSelectionView(new sfCallback() {
            @Override
            public void onSuccess(Object obj) {
                final Calendar cal=(Calendar) obj;
                // create millisecond from the chosen date
                long startTimeInMillis = cal.getTimeInMillis();
                LocationDataModel dataModel = CatalogController.getCurrentSelectedLocationDataModel();
                ArrayList<LocationPropertyTimingData> ordertimemodel = dataModel.getLocationPropertyDataModel().getLocationPropertyTimingData();
                if (CatalogTimingUtility.isStoreClosedToday(dataModel,cal.get(Calendar.DAY_OF_WEEK))) {
                    ToastUtil.showLongToast(mActivity,mActivity.getString(R.string.label_store_will_be_closed,
                            new SimpleDateFormat("EEEE, MMMM d, yyyy").format(cal.getTime())));
                    validateSlotTimingBeforeAddTocart();
                } else {
                    if (ordertimemodel != null && ordertimemodel.size() > 0) {
                        // The slot dialog receives the chosen day in milliseconds with end_time
                        // false and a fixed title.
                        Bundle args = new Bundle();
                        args.putLong("chosen_day", startTimeInMillis);
                        args.putBoolean("end_time", false);
                        args.putString("title","Choose a Slot");

                        CatalogOrderTimeSlotDialog.showDialog(mActivity.getSupportFragmentManager(), args, new sfCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                // A null result from the slot dialog adds nothing.
                                if (obj==null)
                                    return;
                                final ItemOrderingDateTimeModel dateTimeModel= (ItemOrderingDateTimeModel) obj;
                                Log.d(TAG, "onSuccess: "+dateTimeModel.getSlotStartTimeText()+"\nStarItMillis");
                                final Date d = cal.getTime();

                                // Builds an HTML-formatted note with the booking date from the
                                // picked Calendar and the slot start text; addItemToCart attaches
                                // it to the cart line.
                                String autoInstruction="<br/><br/>Booking Date : " + new SimpleDateFormat("EEEE, MMM d, yyyy").format(d);
                                autoInstruction+="<br/>Booking slot : "+ dateTimeModel.getSlotStartTimeText();
                                addItemToCart(dateTimeModel,autoInstruction);

                            }

                            @Override
                            public void onFailure(Object obj) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {

            }
        },Calendar.getInstance());
    }

    /**
     * Adds one attribute-free cart entry for the current item. Both arguments may be null: the
     * slot model is attached only when present, and the instruction only when it is non-empty.
     * Observers are then notified, a toast shows, and the adapter redraws the row when it is still
     * reachable.
     */
    private void addItemToCart(ItemOrderingDateTimeModel dateTimeModel,String autoInstruction) {
        String item="Item";
        if (AppConstants.WIPERR) item="Service";
        animateCountView(mCountBadge, true);
        SingleCartItemModel innerCartItemModel = CatalogController.getCartItemWithoutAttributes(currentItem);
        if (dateTimeModel!=null)
        innerCartItemModel.setItemOrderingDateTimeModel(dateTimeModel);
        if (!TextUtils.isEmpty(autoInstruction))
        innerCartItemModel.setInstructionWithAutoInfo(autoInstruction);
        SnapCart.getInstance(mActivity).addNewCartItem(innerCartItemModel);
        SnapCart.getInstance(mActivity).notifyObservers();
        Toast.makeText(mActivity, String.format("1 %s Added!", item), Toast.LENGTH_SHORT).show();
        if (adapterWeakReference != null && adapterWeakReference.get() != null)
            adapterWeakReference.get().notifyDataSetChanged();
    }

    @Override
    Type getHolderType() {
        // Marks rows bound by this holder as the NORMAL item type.
        return Type.NORMAL;
    }
}
