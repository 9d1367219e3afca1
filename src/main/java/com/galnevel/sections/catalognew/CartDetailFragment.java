/*
 * Shows the items held by the shared SnapCart as an editable list, where the user can raise or
 * lower each quantity, remove an item after confirming, open an item's details or move on to
 * checkout. The fragment registers as a cart observer in onStart and unregisters in onStop. Each
 * cart change refreshes the cart bar widget and reloads the adapter's list from SnapCart. Each row
 * is bound by a CartItemViewHolder, which checks BMI and pre-order rules before adding a unit and
 * sends Segment events for additions and removals. While started, a local "order_placed" broadcast
 * shows the progress overlay.
 */
package com.galnevel.sections.catalognew;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.core.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starting point for snap cart container
 */
public class CartDetailFragment extends BaseFragment implements CartObserver, ICatalogBase {

    /**
     * Property to store the TAG of the fragment
     */
    private static final String TAG = "CartDetailFragment";

    private ListView cartItemList;
    /**
     * Built in onCreateView from the SnapCart list and reloaded through updateOldData whenever the
     * cart reports a change.
     */
    private CartItemAdapter cartItemAdapter;
    private Toolbar mToolbar;
    /**
     * Read from the fragment arguments in onCreate. Its custom tab name becomes the toolbar title,
     * so a missing argument makes onCreateView fail at setTitle.
     */
    private HomeTabData homeTabData;
    /**
     * Checked in onResume together with the login state and order type to decide whether checkout
     * should run again on return.
     */
    private boolean isLoginAttemped = false;

    /**
     * Property to take care of showing loader view when an order has been placed
     */
    BroadcastReceiver mLoaderViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the overlay that onCreateView hid. Because the receiver is registered only
            // between onStart and onStop, rootView has already been inflated whenever this runs.
            // Nothing in this class hides the overlay again.
            rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, or getParcelable throws a NullPointerException. The
        // bundle must hold a parcelable under "HOME_TAB_DATA" for the title lookup in
        // onCreateView.
        this.homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // container. The fragment framework attaches the returned view itself.
        rootView = inflater.inflate(com.galnevel.client.R.layout.frag_catalogue_cart_detail, null);

        mToolbar = (Toolbar) rootView.findViewById(com.galnevel.client.R.id.frag_cat_main_toolbar);
        final Drawable upArrow;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow = ContextCompat.getDrawable(mActivity, com.hbb20.R.drawable.abc_ic_ab_back_material);
        } else {
            upArrow = ContextCompat.getDrawable(mActivity, com.hbb20.R.drawable.abc_ic_ab_back_material);
        }
        // Color.parseColor throws IllegalArgumentException for a theme string it cannot parse.
        // SRC_ATOP tints the arrow's opaque pixels, so the arrow matches the toolbar title color
        // set below.
        upArrow.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);

        // setSupportActionBar must run before getSupportActionBar, otherwise the call below would
        // return the previous action bar or null.
        mActivity.setSupportActionBar(mToolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(homeTabData.getTab_custom_name());
        actionBar.setHomeAsUpIndicator(upArrow);

        mToolbar.setTitleTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        mToolbar.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));

        ((CatalogCartBarWidget) rootView.findViewById(com.galnevel.client.R.id.custom_cart_view)).setCartScreen(true);
        // Hidden at first. It becomes visible only through mLoaderViewReceiver once an order is
        // placed.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        cartItemList = (ListView) rootView.findViewById(com.galnevel.client.R.id.cart_item_list);
        // The constructor takes the cart list from SnapCart once. Later changes arrive through
        // onCartChanged and updateOldData.
        cartItemAdapter = new CartItemAdapter();
        cartItemList.setAdapter(cartItemAdapter);

        /*Setting up onclick for each row item in cart detail screen*/
        cartItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getView stores the holder as the tag of every row, so the clicked row always
                // yields the model bound to it most recently.
                CartItemViewHolder cartItemViewHolder = (CartItemViewHolder) view.getTag();
                SingleCartItemModel singleCartItemModel = cartItemViewHolder.getSingleCartItemModel();
                // Looks up the full catalog item by the cart entry's id and opens its info screen.
                // The cart entry itself is passed along with it.
                CatalogController.openItemInfo(CatalogController.getItemByID(singleCartItemModel.getItem_id()),
                        true, singleCartItemModel);
            }
        });

        // The Handler is created on the main thread during onCreateView, so the curtain is hidden
        // on that thread about one second after the view is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.hideMagicCurtain();
            }
        }, 1000);

        Log.d(TAG, "onCreateView: ");
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // The toolbar arrow goes through CatalogController.onBackPressed instead of the activity's
        // own back handling. removeObservers clears the listener again.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatalogController.onBackPressed();
            }
        });
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        // Passing null drops the listener set in addObservers, so the arrow does nothing until
        // addObservers runs again.
        mToolbar.setNavigationOnClickListener(null);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Checkout resumes only when all three hold: a login was attempted, the user is now logged
        // in, and the order type is not DINE_IN.
        if (isLoginAttemped && mActivity.isLoggedIn() && SnapCart.getInstance(mActivity).getOrderType() != CatalogController.OptionType.DINE_IN) {
            checkout();
        }
        Log.d(TAG, "onResume: ");
    }

    /**
     * Sends the user to login if needed, otherwise opens the checkout
     */
    private void checkout() {
        Log.d(TAG, "checkout: ");
        // Dine-in orders skip the login requirement. For any other type, a logged-out user is sent
        // to login and returns early, so the curtain never appears.
        if (!mActivity.isLoggedIn() && SnapCart.getInstance(mActivity).getOrderType() != CatalogController.OptionType.DINE_IN) {
            Utility.takeMeToLogin(mActivity);
            return;
        }
        // The curtain with the preparing message goes up before the checkout web view is
        // attempted. This class does not hide it.
        mActivity.showMagicCurtain(mActivity.getString(com.galnevel.client.R.string.dialog_msg_preparing_order));
        CatalogController.attemptToOpenCheckOutWebView(mActivity, true);
        Log.d(TAG, "checkout: ");
    }

    @Override
    public void onCartChanged() {
        Log.d(TAG, "onCartChanged: ");
        // The widget is looked up again on every change, and the null check skips the refresh when
        // the layout has no such view.
        CatalogCartBarWidget catalogCartBarWidget = ((CatalogCartBarWidget) rootView.findViewById(com.galnevel.client.R.id.custom_cart_view));
        if (catalogCartBarWidget != null) {
            catalogCartBarWidget.onCartChanged();
        }
        // Reloads the list from SnapCart and redraws the rows, so items added or removed elsewhere
        // show up here.
        cartItemAdapter.updateOldData();
        Log.d(TAG, "onCartChanged: ");
    }

    @Override
    public void onStart() {
        // Registering here and removing in onStop means cart callbacks reach this fragment only
        // while it is started. The cart-screen flag follows the same window.
        SnapCart.getInstance(mActivity).registerCartObserver(this);
        CatalogController.setCartScreenOpen(true);

        /*Broadcaster to receive on order place and update UI*/
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLoaderViewReceiver,
                new IntentFilter("order_placed"));
        // The observer and receiver are registered before super.onStart runs.
        super.onStart();
    }

    @Override
    public void onStop() {
        SnapCart.getInstance(mActivity).removeCartObserver(this);
        CatalogController.setCartScreenOpen(false);

        /*unregister the broadcaster receiver*/
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLoaderViewReceiver);
        super.onStop();
    }

    /**
     * @param cartItem Method to display alert dialog to confirm that user wishes to remove this item from cart list
     */
    private void showConfirmationAlert(final SingleCartItemModel cartItem) {
        // The label goes into the confirmation message and becomes "Service" when WIPERR is set.
        String itemName = "Item";
        if (AppConstants.WIPERR) {
            itemName = "Service";
        }
        String message = mActivity.getString(com.galnevel.client.R.string.dialog_msg_remove_item, itemName);
        new AlertDialog.Builder(mActivity).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The quantity is set to zero first, so the "Removed Product" event below records
                // a quantity of 0.
                cartItem.setQuantity(0);
                Map<String, String> eventProperties = new HashMap<>();
                eventProperties.put("name", "" + cartItem.getItemName());
                eventProperties.put("location_id", "" + CatalogController.getCurrentSelectedLocationDataModel().getId());
                eventProperties.put("id", "" + cartItem.getItem_id());
                eventProperties.put("sku", "" + cartItem.getItem_id());
                eventProperties.put("quantity", "" + cartItem.getQuantity());
                eventProperties.put("price", "" + cartItem.getTotalDiscountedPrice());
                eventProperties.put("catalog_id", "" + cartItem.getCatalog_id());
                eventProperties.put("category", "" + CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Removed Product", eventProperties);
                // The item is removed from the cart before notifyObservers. Because this fragment
                // is registered, notifyObservers calls onCartChanged, which reloads the adapter
                // list.
                SnapCart.getInstance(mActivity).removeCartItem(cartItem);
                cartItemAdapter.notifyDataSetChanged();
                SnapCart.getInstance(mActivity).notifyObservers();
                // Go back if cart is empty
                if (SnapCart.getInstance(mActivity).isEmpty()) {
                    CatalogController.onBackPressed();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            // An empty handler, so "No" only closes the dialog and leaves the item untouched.
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).setTitle(app.getAppName()).setMessage(message).show();
    }

    /**
     * Adapter for list view that holds list of cart item so that user can edit their quantity
     */
    private class CartItemAdapter extends BaseAdapter {

        /**
         * The list reference comes from SnapCart.getCartItemsList and is replaced in
         * updateOldData.
         */
        List<SingleCartItemModel> cartItems;

        CartItemAdapter() {
            cartItems = SnapCart.getInstance(mActivity).getCartItemsList();
        }

        @Override
        public int getCount() {
            return cartItems.size();
        }

        @Override
        public SingleCartItemModel getItem(int position) {
            return cartItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when items are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CartItemViewHolder cartItemViewHolder;
            // A fresh row builds a new holder from its views, while a recycled row reuses the
            // holder stored in its tag. Both paths bind the item at the current position, so a
            // reused row never shows the previous item's data.
            if (convertView == null) {
                convertView = View.inflate(mActivity, com.galnevel.client.R.layout.row_item_snapcart, null);
                TextView tvItemName = (TextView) convertView.findViewById(com.galnevel.client.R.id.tv_title);
                TextView tvItemDescription = (TextView) convertView.findViewById(com.galnevel.client.R.id.tv_detail);
                TextView tvItemTotalDiscountedPrice = (TextView) convertView.findViewById(com.galnevel.client.R.id.tv_discountedpricewithcurrency);
                TextView tvItemOriginalPrice = (TextView) convertView.findViewById(com.galnevel.client.R.id.tv_originalpricewithcurrency);
                ImageView imPlus = (ImageView) convertView.findViewById(com.galnevel.client.R.id.ib_plus);
                ImageView imMinus = (ImageView) convertView.findViewById(com.galnevel.client.R.id.ib_minus);
                ImageView vegView = (ImageView) convertView.findViewById(com.galnevel.client.R.id.vegView);
                TextView tvQuantity = (TextView) convertView.findViewById(com.galnevel.client.R.id.ib_quantity);
                TextView txtSlotDate = (TextView) convertView.findViewById(com.galnevel.client.R.id.tv_slot_badge);

                cartItemViewHolder = new CartItemViewHolder(tvItemName, tvItemDescription, tvItemTotalDiscountedPrice, tvItemOriginalPrice, tvQuantity, imPlus, imMinus, vegView, txtSlotDate);
                cartItemViewHolder.setItemData(getItem(position));
            } else {
                cartItemViewHolder = (CartItemViewHolder) convertView.getTag();
                cartItemViewHolder.setItemData(getItem(position));
            }
            // The tag is needed both by the recycled path above and by the fragment's item click
            // listener.
            convertView.setTag(cartItemViewHolder);
            return convertView;
        }

        /**
         * Fetches the list from SnapCart again before notifyDataSetChanged, so getCount and
         * getItem read the current cart.
         */
        public void updateOldData() {
            cartItems = SnapCart.getInstance(mActivity).getCartItemsList();
            notifyDataSetChanged();
        }
    }


    /**
     * Holds one row's views and serves as the click listener for that row's plus and minus
     * buttons. The bound model changes each time the row is rebound.
     */
    class CartItemViewHolder implements View.OnClickListener {
        private TextView tvItemName;
        private TextView tvItemDescription;
        private TextView tvItemTotalDiscountedPrice;
        private TextView tvItemOriginalPrice;
        private ImageView imPlus;
        private ImageView imMinus;
        private ImageView vegView;
        private TextView tvQuantity;
        private TextView tvSlotBadge;

        /**
         * Replaced on every setItemData call. Both onClick and the fragment's row click act on it.
         */
        private SingleCartItemModel singleCartItemModel;

        public SingleCartItemModel getSingleCartItemModel() {
            return singleCartItemModel;
        }

        public CartItemViewHolder(TextView tvItemName, TextView tvItemDescription,
                                  TextView tvItemTotalDiscountedPrice, TextView tvItemOriginalPrice,
                                  TextView tvQuantity, ImageView imPlus, ImageView imMinus, ImageView vegView, TextView tvSlotBadge) {
            this.tvItemName = tvItemName;
            this.tvItemDescription = tvItemDescription;
            this.tvItemTotalDiscountedPrice = tvItemTotalDiscountedPrice;
            this.tvItemOriginalPrice = tvItemOriginalPrice;
            this.imPlus = imPlus;
            this.imMinus = imMinus;
            this.vegView = vegView;
            this.tvQuantity = tvQuantity;
            this.tvSlotBadge = tvSlotBadge;
            // The strike-through flag is OR-ed into the existing flags once at construction. It
            // stays for every later binding because the same TextView is reused.
            this.tvItemOriginalPrice.setPaintFlags(this.tvItemOriginalPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        /**
         * @param singleCartItemModel Method to set properties like title, description and price for cart item view holder
         */
        private void setItemData(SingleCartItemModel singleCartItemModel) {
            this.singleCartItemModel = singleCartItemModel;

            // "1" shows the veg icon, "0" shows the non-veg icon, and any other value hides the
            // view. The comparison ignores case, and a null value throws a NullPointerException.
            if (singleCartItemModel.getIsVeg().equalsIgnoreCase("1")) {
                vegView.setVisibility(View.VISIBLE);
                vegView.setImageResource(com.galnevel.client.R.drawable.vegicon_menu);
            } else if (singleCartItemModel.getIsVeg().equalsIgnoreCase("0")) {
                vegView.setImageResource(com.galnevel.client.R.drawable.nonvegicon_menu);
                vegView.setVisibility(View.VISIBLE);
            } else {
                vegView.setVisibility(View.INVISIBLE);
                vegView.setBackgroundColor(Color.TRANSPARENT);
            }

            tvItemName.setText(singleCartItemModel.getItemName());
            // Html.fromHtml renders any markup in the description instead of showing it as raw
            // text.
            tvItemDescription.setText(Html.fromHtml(singleCartItemModel.getItemDescriptionWithHeading()));
            double itemTotalDiscountedPrice = singleCartItemModel.getTotalDiscountedPrice();
            // A discounted total of 0 hides both price views. The check further down can still
            // make the original price visible again.
            if (itemTotalDiscountedPrice != 0) {
                tvItemTotalDiscountedPrice.setVisibility(View.VISIBLE);
                tvItemOriginalPrice.setVisibility(View.VISIBLE);
                // The double is turned into a string and given to CatalogController to format with
                // the currency.
                tvItemTotalDiscountedPrice.setText(CatalogController.getTotalWithCurrency(itemTotalDiscountedPrice + ""));
                tvItemOriginalPrice.setText(CatalogController.getTotalWithCurrency(singleCartItemModel.getTotalOriginalPrice() + ""));
            } else {
                tvItemTotalDiscountedPrice.setVisibility(View.GONE);
                tvItemOriginalPrice.setVisibility(View.GONE);
            }

            tvQuantity.setText(("" + singleCartItemModel.getQuantity()));
            // The same holder is set again on each bind, so repeated binds leave exactly this
            // listener on each button.
            imPlus.setOnClickListener(this);
            imMinus.setOnClickListener(this);

            // Overrides the original-price visibility set above. For example, with a discounted
            // 90, an original 100, a 10 percent discount and the setting on, both prices show. If
            // the discount is 0 or the setting is off, only 90 shows.
            if (!mActivity.getAppSetting().isOriginalPriceVisible() || singleCartItemModel.getDiscountPercent() == 0) {
                tvItemOriginalPrice.setVisibility(View.GONE);
            } else {
                tvItemOriginalPrice.setVisibility(View.VISIBLE);

            }

            if (AppConstants.WIPERR) {
                // A slot badge appears only in WIPERR builds and only when the item has an
                // ordering time model with a start time above 0. Every other case hides the badge
                // so a recycled row does not keep an old slot.
                if (singleCartItemModel.getItemOrderingDateTimeModel() != null && singleCartItemModel.getItemOrderingDateTimeModel().getSlotStartTimeMillis() > 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(singleCartItemModel.getItemOrderingDateTimeModel().getSlotStartTimeMillis());
                    // hh is a 12-hour field and is followed by the am/pm marker, so 2:05 in the
                    // afternoon shows as "02:05:00 PM". Day and month names follow the default
                    // locale.
                    SimpleDateFormat format1 = new SimpleDateFormat("EEEE, MMMM d, yyyy - hh:mm:ss a");

                    tvSlotBadge.setVisibility(View.VISIBLE);
                    // A slot starting at 14:05 on a Tuesday shows, in an English locale, as "Time
                    // Slot: Tuesday, <month> <day>, <year> - 02:05:00 PM".
                    tvSlotBadge.setText(String.format("Time Slot: %s", format1.format(cal.getTime())));
                } else {
                    tvSlotBadge.setVisibility(View.GONE);
                }
            }
            else{
                tvSlotBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The same label rule as in the removal dialog, used here in the short toasts.
            String itemName = "Item";
            if (AppConstants.WIPERR) {
                itemName = "Service";
            }
            switch (v.getId()) {
                case com.galnevel.client.R.id.ib_plus:

                    // A BMI index of 0 means the user has not set one. BMI-enabled catalogs refuse
                    // to add anything until a BMI is set.
                    int bmiRangeId = SnapCart.getInstance(mActivity).getBmiIndex();
                    if (CatalogController.isBmiEnabledCatalog()) {
                        if (bmiRangeId == 0) {
                            ToastUtil.showLongToast(mActivity, com.galnevel.client.R.string.error_msg_catalog_needs_bmi);
                            return;
                        }
                        // A restriction on the parent takes precedence over the item's own range.
                        // For example, with a parent range of 2 and a cart BMI of 3, the toast
                        // names range 2 and nothing is added. Without parent restrictions, an item
                        // range of 0 accepts any BMI.
                        if (singleCartItemModel.hasParentAnyRestrictions() && singleCartItemModel.getParentBmiRange() != bmiRangeId) {
                            ToastUtil.showLongToast(mActivity, mActivity.getString(com.galnevel.client.R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(singleCartItemModel.getParentBmiRange())));
                            return;
                        } else if (!singleCartItemModel.hasParentAnyRestrictions()) {
                            if (singleCartItemModel.getBmiRange() != 0 && singleCartItemModel.getBmiRange() != bmiRangeId) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(com.galnevel.client.R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(singleCartItemModel.getBmiRange())));
                                return;
                            }
                        }
                    }

                    if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                        // For pre-order carts, the item's section, subsection and unavailable
                        // times must pass CatalogController's check before another unit is
                        // allowed.
                        if (!CatalogController.checkifPreorderisValid(mActivity, singleCartItemModel.getSectionId(), singleCartItemModel.getSubsectionId(), singleCartItemModel.getUnavailableTimeData())) {
                            ToastUtil.showLongToast(mActivity, mActivity.getString(com.galnevel.client.R.string.error_msg_catalog_preorder_mismatch));
                            return;
                        }
                    }

                    // Changes the model inside the cart directly, then notifyObservers refreshes
                    // the cart bar and the list through onCartChanged.
                    singleCartItemModel.setQuantity(singleCartItemModel.getQuantity() + 1);
                    tvQuantity.setText("" + singleCartItemModel.getQuantity());
                    Toast.makeText(mActivity, String.format("1 %s Added!", itemName), Toast.LENGTH_SHORT).show();
                    SnapCart.getInstance(mActivity).notifyObservers();

                    // Built after the increment, so "quantity" holds the new count. For example,
                    // going from 2 to 3 sends a quantity of 3.
                    Map<String, String> eventProperties = new HashMap<>();
                    eventProperties.put("name", "" + singleCartItemModel.getItemName());
                    eventProperties.put("location_id", "" + CatalogController.getCurrentSelectedLocationDataModel().getId());
                    eventProperties.put("id", "" + singleCartItemModel.getItem_id());
                    eventProperties.put("sku", "" + singleCartItemModel.getItem_id());
                    eventProperties.put("quantity", "" + singleCartItemModel.getQuantity());
                    eventProperties.put("price", "" + singleCartItemModel.getTotalDiscountedPrice());
                    eventProperties.put("catalog_id", "" + singleCartItemModel.getCatalog_id());
                    eventProperties.put("category", "" + CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Added Product", eventProperties);
                    break;
                case com.galnevel.client.R.id.ib_minus:
                    // A quantity above 1 drops by one without asking, for example 3 becomes 2. At
                    // exactly 1, the confirmation dialog decides whether the item is removed from
                    // the cart.
                    if (singleCartItemModel.getQuantity() > 1) {
                        singleCartItemModel.setQuantity(singleCartItemModel.getQuantity() - 1);
                        tvQuantity.setText("" + singleCartItemModel.getQuantity());
                        Toast.makeText(mActivity, String.format("1 %s removed!", itemName), Toast.LENGTH_SHORT).show();
                        SnapCart.getInstance(mActivity).notifyObservers();

                        Map<String, String> eventPropertiesf = new HashMap<>();
                        eventPropertiesf.put("name", "" + singleCartItemModel.getItemName());
                        eventPropertiesf.put("location_id", "" + CatalogController.getCurrentSelectedLocationDataModel().getId());
                        eventPropertiesf.put("id", "" + singleCartItemModel.getItem_id());
                        eventPropertiesf.put("sku", "" + singleCartItemModel.getItem_id());
                        eventPropertiesf.put("quantity", "" + singleCartItemModel.getQuantity());
                        eventPropertiesf.put("price", "" + singleCartItemModel.getTotalDiscountedPrice());
                        eventPropertiesf.put("catalog_id", "" + singleCartItemModel.getCatalog_id());
                        eventPropertiesf.put("category", "" + CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Removed Product", eventPropertiesf);
                    } else {
                        showConfirmationAlert(singleCartItemModel);
                    }
                    break;
            }
        }
    }

    @Override
    public void updateActivityView() {
            // Hides the activity's top bar because this screen shows its own toolbar.
            mActivity.layoutHelper.hideTopbar();
    }

}
