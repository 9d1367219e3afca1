/*
 * Shows the cart held by the SnapCart singleton as a list with plus and minus controls, and shows
 * server-computed totals for it. It then starts checkout once the user is logged in. Row clicks
 * change item quantities in place and call SnapCart.notifyObservers. This fragment is registered
 * as an observer between onStart and onStop, so each change comes back through onCartChanged,
 * which reloads the list and requests a fresh summary through
 * CatalogController.prepareCartSummary. The summary lands in cartSummary, which
 * updateCartSummaryViews reads. onCreate must set currencySymbol before onCreateView formats any
 * amount.
 */
package com.galnevel.sections.catalognew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.RetailCatalogSummaryEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SnapCart calls onCartChanged through CartObserver, and the hosting activity calls
 * updateActivityView through ICatalogBase.
 */
public class RetailCartFragment extends BaseFragment implements CartObserver, ICatalogBase {

    private static final String TAG = "RetailCartFragment";

    private TextView mTvSubCartTotal;
    private TextView mTvCartTotal;
    private TextView mTvCartTax;
    private TextView mTvCartDel;
    private TextView mTvCartCount;
    private TextView mTvSavings;
    private RecyclerView cartItemRecycler;
    private CartItemsAdapter cartItemAdapter;
    /**
     * Only onResume reads this flag; when it is true, coming back logged in starts checkout
     * automatically.
     */
    private boolean isLoginAttemped = false;
    /**
     * Decoded currency symbol of the current retail location, written before every amount this
     * screen shows.
     */
    private String currencySymbol;
    /**
     * Stays null until the first successful summary response, and the totals views are left
     * untouched while it is null.
     */
    private RetailCatalogSummaryEntity cartSummary;
    private HomeTabData homeTabData;

    /**
     * Takes no arguments; onCreate resolves homeTabData itself.
     */
    public static RetailCartFragment getinstance() {
        return new RetailCartFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Stored so that a recreated fragment restores the same tab data in onCreate instead of
        // looking it up again.
        outState.putParcelable("HOME_TAB_DATA", homeTabData);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // A saved bundle means the fragment is being recreated, so its saved copy wins over a
        // fresh RootActionController lookup.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
        } else {
            homeTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CATALOG);
        }

        // API 24 and later needs the overload that takes flags, while older releases only have the
        // one-argument form. Both decode HTML entities in the symbol string, and toString drops
        // any markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currencySymbol = Html.fromHtml(Utility.getRetailAppLocation(mActivity).getCurrencyDataModel().getSymbol(),Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            currencySymbol = Html.fromHtml(Utility.getRetailAppLocation(mActivity).getCurrencyDataModel().getSymbol()).toString();
        }
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // Inflating with a null parent means the layout_* attributes of the layout's root are not
        // applied.
        rootView = inflater.inflate(R.layout.frag_retail_cart, null);

        // Puts 16dp on the left, top and right of every row and nothing below it, so the gaps
        // between rows come only from each row's top offset. The pixel value is computed once,
        // when the decoration is created.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int spacing = CommonUtils.getPixelEquivalentOfDp(16);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(spacing, spacing, spacing, 0);
            }
        };

        // The shared layout includes a progress overlay that this screen starts with hidden.
        rootView.findViewById(com.galnevel.core.R.id.rl_progress).setVisibility(View.GONE);

        cartItemRecycler = rootView.findViewById(R.id.cart_item_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Auto-measure lets the list size itself to its rows. setHasFixedSize lets the
        // RecyclerView skip a full relayout when item contents change.
        layoutManager.setAutoMeasureEnabled(true);
        // Assign layout manager.
        cartItemRecycler.setLayoutManager(layoutManager);
        //  Decorate recycler view.
        cartItemRecycler.addItemDecoration(itemDecoration);
        cartItemRecycler.setHasFixedSize(true);

        // The adapter's constructor takes the current cart list from SnapCart.
        cartItemAdapter = new CartItemsAdapter();
        cartItemRecycler.setAdapter(cartItemAdapter);


        mTvCartCount = rootView.findViewById(R.id.frag_retail_cart_count);
        mTvSubCartTotal = rootView.findViewById(R.id.frag_retail_cart_subt);
        mTvCartTotal = rootView.findViewById(R.id.frag_retail_cart_total);
        mTvCartTax = rootView.findViewById(R.id.frag_retail_cart_tax);
        mTvCartDel =  rootView.findViewById(R.id.frag_retail_cart_delivery);
        mTvSavings = rootView.findViewById(R.id.frag_retail_cart_saving);
        // Shows the item count at once, plus any totals already held in cartSummary; prepareCart
        // then asks for fresh totals asynchronously.
        updateCartSummaryViews();
        prepareCart();

        // Hides the activity's loading curtain after a fixed 1000 ms, whether or not the summary
        // request has answered by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.hideMagicCurtain();
            }
        }, 1000);
        Log.d(TAG, "onCreateView: ");
        return rootView;
    }

    /**
     * The item count comes straight from SnapCart, but every amount comes from cartSummary.
     * Amounts are the server strings with the symbol put in front and no number formatting; for
     * example, with symbol "$" and total "12.5" the view reads "$12.5".
     */
    private void updateCartSummaryViews() {
        int count = SnapCart.getInstance(mActivity).getItemCounts();
        SnapCart.getInstance(mActivity).getCartTotal();

        // The int is turned into a String because setText(int) would treat the number as a
        // resource id.
        mTvCartCount.setText(""+count);
        if (cartSummary != null) {
            mTvSubCartTotal.setText(String.format("%s%s",currencySymbol,cartSummary.getOrderSubTotal()));
            mTvCartTotal.setText(String.format("%s%s",currencySymbol,cartSummary.getTotalAmount()));
            mTvCartTax.setText(String.format("%s%s",currencySymbol,cartSummary.getOrderTax()));
            mTvCartDel.setText(String.format("%s%s",currencySymbol,cartSummary.getDeliveryCharge()));
            // Float.valueOf parses the discount string, so "0.00" hides the savings row and its
            // divider, while "3.5" shows both rows. A value that is not numeric makes parsing
            // throw.
            if (Float.valueOf(cartSummary.getOrderDiscount()) > 0) {
                mTvSavings.setText(String.format("%s%s",currencySymbol,cartSummary.getOrderDiscount()));
                rootView.findViewById(R.id.frag_retail_cart_saving_div).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.frag_retail_cart_saving_parent).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.frag_retail_cart_saving_div).setVisibility(View.GONE);
                rootView.findViewById(R.id.frag_retail_cart_saving_parent).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Checkout starts on resume only when the flag is set, the user is now logged in and the
        // order type is not DINE_IN.
        if(isLoginAttemped && mActivity.isLoggedIn() && SnapCart.getInstance(mActivity).getOrderType() != CatalogController.OptionType.DINE_IN){
            checkout();
        }
        Log.d(TAG, "onResume: ");
    }

    private void checkout() {
        Log.d(TAG, "checkout: ");
        // Every order type except DINE_IN requires a login; a logged-out user is sent to the login
        // screen and checkout stops there.
        if(!mActivity.isLoggedIn() && SnapCart.getInstance(mActivity).getOrderType() != CatalogController.OptionType.DINE_IN){
            Utility.takeMeToLogin(mActivity);
            return;
        }
        // The curtain stays up while CatalogController opens the checkout web view.
        mActivity.showMagicCurtain(mActivity.getString(R.string.dialog_msg_preparing_order));
        CatalogController.attemptToOpenCheckOutWebView(mActivity, true);

        Log.d(TAG, "checkout: ");
    }

    @Override
    public void onCartChanged() {
        Log.d(TAG, "onCartChanged: ");
        // The list reference is fetched again before redrawing, so rows reflect items SnapCart has
        // added or removed.
        cartItemAdapter.updateOldData();
        prepareCart();
        Log.d(TAG, "onCartChanged: ");
    }

    @Override
    public void onStart() {
        // Registering in onStart and removing in onStop limits cart callbacks, and the
        // cart-screen-open flag, to the time this fragment is started.
        SnapCart.getInstance(mActivity).registerCartObserver(this);
        CatalogController.setCartScreenOpen(true);
        super.onStart();
    }

    @Override
    public void onStop() {
        SnapCart.getInstance(mActivity).removeCartObserver(this);
        CatalogController.setCartScreenOpen(false);
        super.onStop();
    }

    /**
     * Binds SnapCart's item models to rows. The holders change quantities on the shared models
     * directly, so SnapCart sees each change at once.
     */
    private class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.CartItemViewHolder>
    {
        private List<SingleCartItemModel> cartItems;

        public CartItemsAdapter()
        {
            cartItems = SnapCart.getInstance(mActivity).getCartItemsList();
        }

        @Override
        public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_retail_cat_item, parent, false);

            CartItemViewHolder vh = new CartItemViewHolder(itemView);
            // The strike-through flag is set once for each created holder, because paint flags
            // stay on the view when it is recycled for another row.
            vh.mTvOrigPrice.setPaintFlags(vh.mTvOrigPrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            return vh;
        }

        @Override
        public void onBindViewHolder(CartItemViewHolder holder, int position) {
            // The position indexes the list fetched at construction or by the last updateOldData
            // call.
            holder.setItemData(cartItems.get(position));
        }

        @Override
        public int getItemCount() {
            return cartItems.size();
        }

        public class CartItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private ImageView mImvType;
            private TextView mTvTitle;
            private TextView mTvDiscPrice;
            private TextView mTvOrigPrice;
            private ImageView mTvPlus;
            private ImageView mTvMinus;
            private TextView mTvCount;
            private Item currentItem;
            private ImageView mImvIcon;
            private SingleCartItemModel singleCartItemModel;
            private ViewFlipper mFlipper;

            public CartItemViewHolder(View itemView) {
                super(itemView);
                mTvDiscPrice = itemView.findViewById(R.id.row_retail_cat_item_price);
                mTvOrigPrice = itemView.findViewById(R.id.row_retail_cat_item_price_orign);
                mTvTitle = itemView.findViewById(R.id.row_retail_cat_item_title);
                mImvType = itemView.findViewById(R.id.row_retail_cat_item_type);
                mTvPlus = itemView.findViewById(R.id.row_retail_cat_item_add);
                mTvMinus = itemView.findViewById(R.id.row_retail_cat_item_remove);
                mTvCount = itemView.findViewById(R.id.row_retail_cat_item_count);
                mImvIcon = itemView.findViewById(R.id.row_retail_cat_item_icn);
                mFlipper = itemView.findViewById(R.id.row_retail_cat_item_flipper);

            }

            /**
             * The model is kept on the holder because onClick acts on whatever item was bound
             * last. A discounted total of 0 hides both prices. Any other value shows the
             * discounted price, and the original price stays visible only when the app setting
             * allows it and the discount percent is non-zero. Example: total 8.00 with percent 0
             * shows "8.00" with no struck-out price.
             */
            private void setItemData(SingleCartItemModel singleCartItemModel)
            {
                this.singleCartItemModel = singleCartItemModel;
                mTvTitle.setText(singleCartItemModel.getItemName());

                double discPrice = singleCartItemModel.getTotalDiscountedPrice();
                if(discPrice != 0) {
                    mTvDiscPrice.setVisibility(View.VISIBLE);
                    mTvOrigPrice.setVisibility(View.VISIBLE);
                    mTvDiscPrice.setText(String.format("%s%.2f", currencySymbol, discPrice));
                    mTvOrigPrice.setText(String.format("%s%.2f", currencySymbol, singleCartItemModel.getTotalOriginalPrice()));
                } else {
                    mTvDiscPrice.setVisibility(View.GONE);
                    mTvOrigPrice.setVisibility(View.GONE);
                }
                mTvCount.setText(""+singleCartItemModel.getQuantity());
                // The holder itself is the listener, so one listener object covers both buttons
                // and tells them apart by view id.
                mTvPlus.setOnClickListener(this);
                mTvMinus.setOnClickListener(this);


                if(mActivity.getAppSetting().isOriginalPriceVisible() && singleCartItemModel.getDiscountPercent()!=0){
                    mTvOrigPrice.setVisibility(View.VISIBLE);
                }else{
                    mTvOrigPrice.setVisibility(View.GONE);
                }

                String itemImage = singleCartItemModel.getItemImage();
                if(!TextUtils.isEmpty(itemImage)){
                    mImvIcon.setVisibility(View.VISIBLE);
                    Glide.with(RetailCartFragment.this).load(itemImage).into(mImvIcon);
                } else {
                    mImvIcon.setVisibility(View.GONE);
                }

                // "1" selects the veg icon and "0" the non-veg icon. Any other value makes the
                // icon INVISIBLE rather than GONE, so the row keeps its layout space.
                if(singleCartItemModel.getIsVeg().equalsIgnoreCase("1")){
                    mImvType.setVisibility(View.VISIBLE);
                    mImvType.setImageResource(R.drawable.ic_veg);
                }else if(singleCartItemModel.getIsVeg().equalsIgnoreCase("0")){
                    mImvType.setVisibility(View.VISIBLE);
                    mImvType.setImageResource(R.drawable.ic_nonveg);
                }else{
                    mImvType.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.row_retail_cat_item_remove:
                        // Only quantities above 1 are decremented here, for example 3 becomes 2
                        // and the event reports "2". At quantity 1 the removal dialog opens
                        // instead, so the model never reaches 0 through this path.
                        if(singleCartItemModel.getQuantity()>1){
                            singleCartItemModel.setQuantity(singleCartItemModel.getQuantity()-1);
                            mTvCount.setText(""+singleCartItemModel.getQuantity());
                            Toast.makeText(mActivity, "1 Item Removed !", Toast.LENGTH_SHORT).show();
                            // Notifying observers reaches onCartChanged, which redraws every row
                            // and refreshes the totals.
                            SnapCart.getInstance(mActivity).notifyObservers();
                            Map<String, String> eventProperties = new HashMap<String, String>();
                            eventProperties.put("name", ""+singleCartItemModel.getItemName());
                            eventProperties.put("location_id", ""+Utility.getRetailAppLocation(mActivity).getId());
                            eventProperties.put("id", ""+singleCartItemModel.getItem_id());
                            eventProperties.put("sku", ""+singleCartItemModel.getItem_id());
                            eventProperties.put("quantity", ""+singleCartItemModel.getQuantity());
                            eventProperties.put("price", ""+singleCartItemModel.getTotalDiscountedPrice());
                            eventProperties.put("catalog_id", ""+singleCartItemModel.getCatalog_id());
                            // The category comes from the catalog of the menu list
                            // CatalogController is currently showing, not from the cart item
                            // itself.
                            eventProperties.put("category", ""+CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
                            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Removed Product", eventProperties);
                        }else{
                            showConfirmationAlert(singleCartItemModel);
                        }
                        break;
                    case R.id.row_retail_cat_item_add:
                        // These checks apply only to BMI-enabled catalogs. A cart BMI index of 0
                        // is rejected first. A parent restriction must match the cart index
                        // exactly. Otherwise the item's own range must be 0 or equal to the cart
                        // index. Example: cart index 2, no parent restriction and item range 3
                        // shows a mismatch toast with the label for 3 and adds nothing.
                        int bmiIndex = SnapCart.getInstance(mActivity).getBmiIndex();
                        if(CatalogController.isBmiEnabledCatalog()) {
                            if(bmiIndex == 0) {
                                ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                                return;
                            } else if(singleCartItemModel.hasParentAnyRestrictions() && singleCartItemModel.getParentBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(singleCartItemModel.getParentBmiRange())));
                                return;
                            } else if(!singleCartItemModel.hasParentAnyRestrictions() && singleCartItemModel.getBmiRange() != 0
                                    && singleCartItemModel.getBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(singleCartItemModel.getBmiRange())));
                                return;
                            }
                        }

                        // When the cart is a pre-order, the item's section, subsection and
                        // unavailable-time data must pass CatalogController's check before it can
                        // be added.
                        if(SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                            if(!CatalogController.checkifPreorderisValid(mActivity, singleCartItemModel.getSectionId(),
                                    singleCartItemModel.getSubsectionId(), singleCartItemModel.getUnavailableTimeData())) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                return;
                            }
                        }

                        // The quantity is raised only after every check above has passed, and each
                        // early return leaves the cart unchanged.
                        singleCartItemModel.setQuantity(singleCartItemModel.getQuantity()+1);
                        mTvCount.setText(""+singleCartItemModel.getQuantity());
                        Toast.makeText(mActivity, "1 Item Added !", Toast.LENGTH_SHORT).show();
                        SnapCart.getInstance(mActivity).notifyObservers();
                        Map<String, String> eventProperties = new HashMap<String, String>();
                        eventProperties.put("name", ""+singleCartItemModel.getItemName());
                        eventProperties.put("location_id", ""+Utility.getRetailAppLocation(mActivity).getId());
                        eventProperties.put("id", ""+singleCartItemModel.getItem_id());
                        eventProperties.put("sku", ""+singleCartItemModel.getItem_id());
                        eventProperties.put("quantity", ""+singleCartItemModel.getQuantity());
                        eventProperties.put("price", ""+singleCartItemModel.getTotalDiscountedPrice());
                        eventProperties.put("catalog_id", ""+singleCartItemModel.getCatalog_id());
                        eventProperties.put("category", ""+CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Added Product", eventProperties);
                        break;
                    default:
                        break;

                }
            }
        }

        /**
         * Called from onCartChanged so the rows follow SnapCart's current list rather than the one
         * taken at construction.
         */
        public void updateOldData(){
            cartItems = SnapCart.getInstance(mActivity).getCartItemsList();
            notifyDataSetChanged();
        }
    }



    /**
     * Yes sets the quantity to 0 first, so the removal event reports quantity "0". It then removes
     * the item from SnapCart, redraws the list and notifies observers, which re-reads the cart and
     * requests new totals. If the cart is now empty, CatalogController navigates back. No leaves
     * the item unchanged.
     */
    private void showConfirmationAlert(final SingleCartItemModel cartItem)
    {
        new AlertDialog.Builder(mActivity)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Remove the item from the cart
                        cartItem.setQuantity(0);

                        Map<String, String> eventProperties = new HashMap<String, String>();
                        eventProperties.put("name", ""+cartItem.getItemName());
                        eventProperties.put("location_id", ""+Utility.getRetailAppLocation(mActivity).getId());
                        eventProperties.put("id", ""+cartItem.getItem_id());
                        eventProperties.put("sku", ""+cartItem.getItem_id());
                        eventProperties.put("quantity", ""+cartItem.getQuantity());
                        eventProperties.put("price", ""+cartItem.getTotalDiscountedPrice());
                        eventProperties.put("catalog_id", ""+cartItem.getCatalog_id());
                        eventProperties.put("category", ""+ CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
                        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Removed Product", eventProperties);

                        SnapCart.getInstance(mActivity).removeCartItem(cartItem);
                        cartItemAdapter.notifyDataSetChanged();
                        SnapCart.getInstance(mActivity).notifyObservers();
                        // Leaves the cart screen once its last item is gone, rather than showing
                        // an empty list.
                        if(SnapCart.getInstance(mActivity).isEmpty()) {
                            CatalogController.onBackPressed();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Do Nothing
                    }
                })
                .setTitle(app.getAppName())
                .setMessage(R.string.dialog_msg_remove_item)
                .show();
    }

    /**
     * An empty cart sends no request, so cartSummary and the totals views keep whatever values
     * they had before.
     */
    public void prepareCart() {
        if (SnapCart.getInstance(mActivity).getItemCounts() <= 0) {
            return;
        }
        CatalogController.prepareCartSummary(new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is parsed in two steps: first into the common ResponseObjectData
                // wrapper, then its result data is turned back into text and parsed as the cart
                // summary.
                Log.i(TAG, "onSuccess: data" + data);
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson(
                        (String) data, ResponseObjectData.class);
                cartSummary = gson.fromJson(responseObjectData.getResult().getData().toString(),RetailCatalogSummaryEntity.class);
                if (cartSummary != null) {
                    updateCartSummaryViews();
                    // The checkout URL from the summary is handed to CatalogController for the
                    // checkout web view to use later.
                    CatalogController.setRetailCartCheckoutUrl(cartSummary.getUrl());
                }
            }

            @Override
            public void onFailure(Object error) {
                new Gson();

                // The error is cast to a String and shown as a large snackbar on this screen's
                // root view.
                SnackBarUtil.createBigSnack(rootView, (String) error);
            }
        },mActivity);


    }

    @Override
    public void updateActivityView() {
        mActivity.layoutHelper.hideTopbar();
    }
}
