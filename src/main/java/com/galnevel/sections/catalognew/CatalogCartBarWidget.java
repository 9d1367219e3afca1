/*
 * Draws a bottom bar showing the cart total and item count, and turns taps on its cart and
 * checkout sections into navigation or a checkout request. The view reads everything from the
 * shared SnapCart singleton. While attached to a window it registers as that cart's observer, so
 * each cart change calls onCartChanged, which redraws the bar through updateView. Checkout passes
 * through several gates in order: BMI, then login, then the WIPERR timing-slot check, then an
 * empty-cart check. Only after all of them does CatalogController.prepareCart run, and its JSON
 * reply either opens the checkout web view or shows an error.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.CustomBehaviour;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalognew.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link CatalogCartBarWidget} is a custom view shown at the bottom of catalogue
 * screens with the cart total and the cart and checkout actions.
 *
 */
@CoordinatorLayout.DefaultBehavior(CustomBehaviour.class)
public class CatalogCartBarWidget extends LinearLayout implements CartObserver, View.OnClickListener {

    private static final String TAG = "CatalogCartBarWidget";
    /*
    * private References
    * */
    private HolderActivity mActivity;
    /**
     * When true, tapping the cart section goes back instead of opening the cart detail, since the
     * bar is already on the cart screen.
     */
    private boolean cartScreen;
    /**
     * Used only to serialize the whole SnapCart singleton into the analytics event sent after
     * checkout preparation returns.
     */
    private Gson gson;

    public boolean isCartScreen() {
        return cartScreen;
    }

    public void setCartScreen(boolean cartScreen) {
        this.cartScreen = cartScreen;
    }

    public CatalogCartBarWidget(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context.
     * @param attrs   AttributeSet.
     */
    public CatalogCartBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.catalogue_new_bottom_cart_layout, this, true);
        // The context must be a HolderActivity, otherwise this cast throws ClassCastException.
        // Every SnapCart and UserController lookup below goes through this activity.
        mActivity = (HolderActivity) context;

        // The blocker overlay is chosen once, at construction, from the order type at that moment.
        // For dine-in it covers the bar at alpha 128 of 255 and catches taps, which then show the
        // dine-in toast in onClick.
        if (SnapCart.getInstance(mActivity).getOrderType() == CatalogController.OptionType.DINE_IN) {
            findViewById(R.id.cart_bottom_layout_blocker_overlay).setVisibility(VISIBLE);
            findViewById(R.id.cart_bottom_layout_blocker_overlay).getBackground().setAlpha(128);
        } else {
            findViewById(R.id.cart_bottom_layout_blocker_overlay).setVisibility(GONE);
        }

        gson = new Gson();
        // updateView runs before applyCartTheming, which swaps in a fresh badge drawable and
        // colors it again, so the badge ends up themed either way.
        updateView();
        applyCartTheming();
    }

    private void checkout() {

        /*
        * Handle BMI For Catalog
        * */
        if (CatalogController.isBmiEnabledCatalog() && SnapCart.getInstance(mActivity).getBmiIndex() == 0) {
            ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
            return;
        }

        /*
        * Handle login and verification before checkout
        * */
        if (UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
            /*
            * Proceed
            * */
        } else if (SnapCart.getInstance(mActivity).getOrderType() == CatalogController.OptionType.DINE_IN) {
            /*
            * Proceed
            * */
        } else if (!mActivity.isLoggedIn()) {
            /*
            * Login and Proceed to Checkout
            * */
            Utility.takeMeToLogin(mActivity);
            return;
        } else if (UserController.getInstance(mActivity).doVerificationNeeded(mActivity)
                || mActivity.getAppSetting().isSkipAndContinueEnabled()) {
            /*
            * Login
            * */
            Utility.takeMeToLogin(mActivity);
            return;
        }

        /*
        * Only for WIPERR: validate the timing slots of each item before checkout
        * */
        if (AppConstants.WIPERR && !CatalogCartBarWidget.areTimingSlotsValidForAllItems(mActivity)) {
            String itemType = AppConstants.WIPERR ? "Service" : "Item";
            Utility.showOKDialogWithCallbackLabelAndTitle(mActivity, mActivity.getString(R.string.label_cart_items_removed),
                    mActivity.getString(R.string.error_msg_cart_items_removed, itemType),
                    null, mActivity.getString(R.string.btn_label_yeah_sure)
            );
            onCartChanged();
            return;
        }

        /*
        * Callback for the prepared cart
        * */
        sfCallback uiCallback = new sfCallback() {
            @Override
            public void onSuccess(Object response) {

                try {
                    JSONObject jsonOrderStatusObject = new JSONObject(response.toString());
                    JSONObject finalObject = jsonOrderStatusObject.getJSONObject("result");
                    // Success is the string "1". A missing key throws JSONException, which shows an
                    // error toast.
                    if (finalObject.getString("success").equalsIgnoreCase("1")) {
                        // The second argument is passed as false to the checkout web view opener.
                        CatalogController.openCheckOutWebView(finalObject.getString("url"), false);
                    } else {
                        // A reply without the "error" key throws JSONException here, so the
                        // generic toast is shown instead.
                        String error = finalObject.getString("error");
                        Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "Something Went Wrong", Toast.LENGTH_LONG).show();
                }

                // The IntiateCheckout event is sent after either branch, and also after a
                // JSONException, carrying the full cart serialized by Gson.
                Map<String, String> map = new HashMap<>();
                map.put("cart_data", gson.toJson(SnapCart.getInstance(mActivity)));
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("IntiateCheckout", map);
            }

            @Override
            public void onFailure(Object response) {
                ToastUtil.showLongToast(mActivity, "Something Went Wrong");
            }
        };

        // An empty cart shows a short toast here; checkoutWithTimeSlotVerification shows a long
        // toast for the same case.
        if (SnapCart.getInstance(mActivity).isEmpty()) {
            ToastUtil.showSmallToast(getContext(), R.string.please_add_item_cart);
        } else {
            CatalogController.prepareCart(uiCallback, mActivity);
        }
    }

    /**
     * Check timing slot for all items in cart, removing items whose slot is not valid
     * <p>
     * For WIPERR
     */
    public static boolean areTimingSlotsValidForAllItems(HolderActivity mActivity) {
        // Walks the cart items through an Iterator so items can be removed with iterator.remove
        // during the loop without a ConcurrentModificationException.
        java.util.List<SingleCartItemModel> itemList = SnapCart.getInstance(mActivity).getCartItemsList();
        Iterator<SingleCartItemModel> iterator = itemList.iterator();
        //now get the model
        LocationDataModel locationDataModel = CatalogController.getCurrentSelectedLocationDataModel();
        ArrayList<LocationPropertyTimingData> locationPropertyTimingDataList = locationDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData();
        locationDataModel.getLocationPropertyDataModel().getOffday().split(",");
        // With no timing data, there is nothing to check against, so this returns true without removing anything.
        if (locationPropertyTimingDataList == null || locationPropertyTimingDataList.size() == 0) {
            return true;
        }

        // Stays true only if no item is removed; a single removal makes the whole result false.
        boolean allItemSlotsAreValid = true;
        //iterate the items in cart
        while (iterator.hasNext()) {
            SingleCartItemModel item = iterator.next();
            ItemOrderingDateTimeModel itemOrderingDateTimeModel = item.getItemOrderingDateTimeModel();
            Log.i(TAG, "SlotTimecheckout: item found " + item.getItemName());
            /*
            * Remove items ordered for a day the store is closed
            * */
            if (itemOrderingDateTimeModel != null
                    && CatalogTimingUtility.isStoreClosedToday(locationDataModel, itemOrderingDateTimeModel.getSlotWeekday())) {
                Log.i(TAG, "SlotTimecheckout: Day is closed! Removing Item");
                iterator.remove();
                allItemSlotsAreValid = false;
                continue;
            }
            // Items with ordering data are kept only if their start time matches a slot for their
            // weekday and the cart's current order type.
            if (itemOrderingDateTimeModel != null) {
                /*
                * it has ordering data
                * now check for every item if the timing slots is matching with each other or not
                * */
                boolean itemOrderingTimingMatch = false;
                final ArrayList<String[]> timings = CatalogTimingUtility.getSlotTimingsBasedOnOrderType(itemOrderingDateTimeModel.getSlotWeekday(), SnapCart.getInstance(mActivity).getOrderType(), locationDataModel);
                // Only timing[0], the slot start, is compared, case-insensitively, and the loop
                // does not stop at a match. For example, slots starting "A" and "B" keep an item
                // starting "b" and remove one starting "C".
                for (String[] timing : timings) {
                    /*
                    * Compare the slot start time with the start time of the ordering model
                    * */
                    String startTime = timing[0];
                    if (itemOrderingDateTimeModel.getSlotStartTimeText().equalsIgnoreCase(startTime)) {
                        Log.i(TAG, "SlotTimecheckout: Timing matched!");
                        itemOrderingTimingMatch = true;
                    }
                }
                if (!itemOrderingTimingMatch) {
                    Log.i(TAG, "SlotTimecheckout: Timing mismatch..removing...");
                    iterator.remove();
                    allItemSlotsAreValid = false;
                }
            } else {
                // An item with no ordering date-time data is always removed once timing data
                // exists for the location.
                Log.i(TAG, "SlotTimecheckout: timing NULL! Removing Item");
                iterator.remove();
                allItemSlotsAreValid = false;
            }
        }
        return allItemSlotsAreValid;
    }

    private void checkoutWithTimeSlotVerification() {
        // Runs before checkout so an empty cart gets a long toast instead of any login or BMI
        // prompt.
        if (SnapCart.getInstance(mActivity).isEmpty()) {
            ToastUtil.showLongToast(mActivity, R.string.please_add_item_cart);
            return;
        }
        checkout();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    @Override
    protected void onAttachedToWindow() {
        //Listener attached
        findViewById(R.id.cart_bottom_layout_section_cart).setOnClickListener(this);
        findViewById(R.id.cart_bottom_layout_blocker_overlay).setOnClickListener(this);

        findViewById(R.id.cart_bottom_layout_section_checkout).setOnClickListener(this);
        // SnapCart is a singleton, so registering here and removing in onDetachedFromWindow keeps
        // it from calling into a detached view.
        SnapCart.getInstance(mActivity).registerCartObserver(this);
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        //Listener removed
        findViewById(R.id.cart_bottom_layout_section_cart).setOnClickListener(null);
        findViewById(R.id.cart_bottom_layout_blocker_overlay).setOnClickListener(null);
        findViewById(R.id.cart_bottom_layout_section_checkout).setOnClickListener(null);
        SnapCart.getInstance(mActivity).removeCartObserver(this);
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
    }

    @Override
    public void onCartChanged() {
        //Will change whenever cart Changes
        updateView();
    }


    private void updateView() {
        // The total is rounded by CatalogController and parsed back to a double just to test for
        // zero. A zero total hides the amount and label with INVISIBLE, not GONE, so the bar
        // layout does not shift.
        String displayTotalString = CatalogController.getRoundedAmount("" + SnapCart.getInstance(mActivity).getCartTotal());
        if (Double.parseDouble(displayTotalString) != 0) {
            findViewById(R.id.tv_cart_total_amount).setVisibility(VISIBLE);
            findViewById(R.id.tv_total).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.tv_cart_total_amount)).setText(CatalogController.getCurrency() + displayTotalString);
        } else {
            findViewById(R.id.tv_cart_total_amount).setVisibility(INVISIBLE);
            findViewById(R.id.tv_total).setVisibility(INVISIBLE);
        }

        // The count badge is recolored on every update and hidden with GONE at zero. Its text is
        // still set afterwards, so it reads "0" if it is shown again.
        if (SnapCart.getInstance(mActivity).getItemCounts() > 0) {
            findViewById(R.id.tv_quantity).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
            findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            findViewById(R.id.tv_quantity).setVisibility(GONE);
        }
        ((TextView) findViewById(R.id.tv_quantity)).setText("" + SnapCart.getInstance(mActivity).getItemCounts());
    }

    /**
     * All colors come from static strings in CatalogThemEntity.Checkout. Color.parseColor throws
     * IllegalArgumentException if any of them is not a valid color.
     */
    public void applyCartTheming() {
        // A fresh bg_circle drawable is set first, so the color filter on the next lines tints
        // this badge's own drawable.
        findViewById(R.id.tv_quantity).setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_circle));
        findViewById(R.id.cart_bottom_layout_parent).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        ((ImageView) findViewById(R.id.im_cart)).setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) findViewById(R.id.tv_total)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) findViewById(R.id.tv_cart_total_amount)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) findViewById(R.id.tv_checkout)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));
        findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color), PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_bottom_layout_section_cart:
                // On the cart screen this section acts as back. Elsewhere it opens the cart
                // detail, but only when the cart has items.
                if (isCartScreen()) {
                    CatalogController.onBackPressed();
                } else {
                    if (SnapCart.getInstance(mActivity).isEmpty()) {
                        ToastUtil.showLongToast(mActivity, R.string.please_add_item_cart);
                    } else {
                        CatalogController.openCartDetail();
                    }
                }

                break;
            case R.id.cart_bottom_layout_section_checkout:
                checkoutWithTimeSlotVerification();
                break;

            // Only reachable when the constructor made the overlay visible, which happens for
            // dine-in orders.
            case R.id.cart_bottom_layout_blocker_overlay:
                ToastUtil.showSmallToast(mActivity, "Sorry, Dine-In orders are not accepted!");
                break;
        }
    }
}
