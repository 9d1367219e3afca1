/*
 * Shows an order or booking confirmation once checkout is done. It takes one fragment argument
 * that holds the total and a JSON array of ordered items. It shows the total, and shows the footer
 * only when the total is positive. The items are listed in a vertical RecyclerView through the
 * inner adapter, which builds price, discount and add-on text for each row. After the view is
 * built, the cart is reset while the location, order type and shipping address carry over. When
 * the fragment is destroyed, it posts a back-stack pop to the main thread.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.sections.catalognew.entity.OrderItems;
import com.galnevel.sections.catalognew.entity.OrdersItemsAddon;
import com.galnevel.utilities.AppConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CatalogueNewThankYouScreen extends BaseFragment {

    private List<OrderItems> orderItems;
    private RecyclerView mRecyclerView;
    private String total = "0";


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout_ attributes have no
        // parent to apply to.
        rootView = inflater.inflate(R.layout.catalogue_new_thank_u_screen, null);

        // Argument format: "<total>/<json array of ordered items>"
        String combined = getArguments().getString("Total");
        // Only the first "/" splits the argument, so the item JSON may itself contain slashes. The
        // argument must contain a "/": otherwise indexOf returns -1 and substring(0, -1) below
        // throws.
        int index = combined.indexOf("/");

        Log.d(getClass().getSimpleName(), "*****" + total);
        TextView mHeaderItem= (TextView) rootView.findViewById(R.id.thank_you_screen_col_item);
        TextView mHeaderQty= (TextView) rootView.findViewById(R.id.thank_you_screen_col_qty);




        String item="Item";
        String qty="Qty";
        // When AppConstants.WIPERR is set, the column headers and the secondary label use service
        // wording instead of item wording.
        if (AppConstants.WIPERR){
            item="Service";
            qty="Count";
            TextView mHeaderLabel= (TextView) rootView.findViewById(R.id.thank_you_screen_ty_label_sec);
            mHeaderLabel.setText(R.string.label_service_placed);
        }

        mHeaderItem.setText(item);

        mHeaderQty.setText(qty);


        // For "12.50/[...]" the total becomes "12.50". For "/[...]" the empty prefix falls back to
        // "0", which keeps the parseFloat below from failing.
        total = TextUtils.isEmpty(combined.substring(0, index)) ? "0" : combined.substring(0, index);

        // Skipping index + 1 drops the separator, so combined now holds only the JSON array text.
        combined = combined.substring(index + 1);

        Gson gson = new Gson();
        // Arrays.asList gives a fixed-size list backed by the parsed array, and the adapter only
        // reads from it.
        orderItems = Arrays.asList(gson.fromJson(combined, OrderItems[].class));



        CatalogController.fetchPastOrdersList(mActivity);

        TextView amount = (TextView) rootView.findViewById(R.id.thank_you_screen_amount);
        amount.setText(CatalogController.getTotalWithCurrency(total));

        // A total that parses to zero or less, such as "0.00", hides the footer. A non-numeric
        // total makes parseFloat throw NumberFormatException.
        if (Float.parseFloat(total) > 0) {
            rootView.findViewById(R.id.thank_you_screen_footer).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.thank_you_screen_footer).setVisibility(View.GONE);


        }


        // This has to run after orderItems is parsed, because the adapter is built from that list.
        setRecyclerView();

        setTheme();


        refreshCart();


        return rootView;


    }

    /**
     * Paints the confirmation header with the activity's top-bar background and text colours, so
     * it matches the home bar.
     */
    private void setTheme() {
        rootView.findViewById(R.id.thank_you_screen_header).setBackgroundColor(mActivity.getHomeTobBarBGColor());
        ((TextView) rootView.findViewById(R.id.thank_you_screen_ty_label)).setTextColor(mActivity.getHomeTobBarTextColor());
        ((TextView) rootView.findViewById(R.id.thank_you_screen_ty_label_sec)).setTextColor(mActivity.getHomeTobBarTextColor());
        ((ImageView) rootView.findViewById(R.id.thank_you_screen_ty_icon)).setColorFilter(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);


    }


    /**
     * The shipping address id is read before createNewAppTabCart and written back afterwards, so
     * it carries over to the cart that getInstance returns after the reset. The location and order
     * type are taken again from CatalogController's current selection.
     */
    public void refreshCart() {
        String shipping_address_id = SnapCart.getInstance(mActivity).getShipping_address_id();
        SnapCart.createNewAppTabCart(mActivity);
        SnapCart.getInstance(mActivity).setLocation_id(CatalogController.getCurrentSelectedLocationDataModel().getId() + "");
        SnapCart.getInstance(mActivity).setOrdertype(CatalogController.getCurrentSelectedOptionType());
        SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
    }


    @Override
    public void onDestroy() {

        // Posting defers the pop until the current destroy pass has returned. The pop is skipped
        // if the activity is already finishing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing())
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });

        super.onDestroy();
    }

    /**
     * Sorts the caller's list in place by the add-ons' natural order, then merges adjacent entries
     * that share an attribute id (compared ignoring case) into one "Name : option" heading, with
     * options joined by commas. Groups are separated by <br/> for Html.fromHtml. For example,
     * Size/Large, Topping/Cheese, Topping/Olive gives "Size : Large<br/>Topping : Cheese,Olive".
     * Only adjacent entries merge, so the result depends on the sort placing equal ids together.
     * An empty list returns "".
     */
    private String getItemDescriptionWithHeading(List<OrdersItemsAddon> addons) {
        Collections.sort(addons);

        StringBuilder addonBuilder = new StringBuilder();
        String previousAttributeId = "";
        for (OrdersItemsAddon addon : addons) {
            // The first addon always opens a heading, so the initial empty value is never compared.
            if (addonBuilder.length() > 0) {
                if (previousAttributeId.equalsIgnoreCase(addon.getAttributeId())) {
                    addonBuilder.append(",");
                    addonBuilder.append(addon.getAttributeOptionName());
                } else {
                    addonBuilder.append("<br/>");
                    addonBuilder.append(addon.getAttributeName());
                    addonBuilder.append(" : ");
                    addonBuilder.append(addon.getAttributeOptionName());
                }
            } else {
                addonBuilder.append(addon.getAttributeName());
                addonBuilder.append(" : ");
                addonBuilder.append(addon.getAttributeOptionName());
            }
            // Recorded after every add-on, so the next add-on is compared against the one just
            // written.
            previousAttributeId = addon.getAttributeId();
        }

        return addonBuilder.toString();
    }

    private OrderedItemListAdapter mAdapter;

    private void setRecyclerView() {


        RecyclerView.ItemDecoration recyclerView_padding = new RecyclerView.ItemDecoration() {
            int left = 16;
            int right = 16;
            int bottom = 0;
            int top = 8;


            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, bottom);

            }


        };

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.thank_you_screen_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);


        // The adapter gets the same list that was parsed from the argument.
        mAdapter = new OrderedItemListAdapter(mActivity, orderItems);
        mRecyclerView.setAdapter(mAdapter);

    }



    /**
     * Binds one row per ordered item. Each row shows the name, quantity, a struck-through original
     * price, an optional discounted price and the add-on text. Rows slide in the first time their
     * position is shown.
     */
    public class OrderedItemListAdapter extends RecyclerView.Adapter<OrderedItemListAdapter.OrderedItemViewHolder> {
        /**
         * Starting at -1 lets position 0 animate on its first bind.
         */
        private int lastPosition = -1;
        private List<OrderItems> orderItems;
        private Context mContext;

        public OrderedItemListAdapter(Context mContext, List<OrderItems> orderItems) {
            this.orderItems = orderItems;
            this.mContext = mContext;
        }

        @Override
        public OrderedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ordered_item, parent, false);

            OrderedItemViewHolder holder = new OrderedItemViewHolder(rowView);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderedItemViewHolder holder, int position) {

            OrderItems orderItem = orderItems.get(position);

            String discountedPrice = orderItem.getDiscountedPrice();

            holder.mQty.setText(orderItem.getQuantity()+"");


            // A free-item flag of "1" adds "(Free)" straight after the name, with no space.
            if (orderItem.getFreeItem().equalsIgnoreCase("1")){
                holder.mTitle.setText(orderItem.getName() + "(Free)");
            }else {
                holder.mTitle.setText("" + orderItem.getName());
            }

            holder.mAmt.setText(CatalogController.getTotalWithCurrency(orderItem.getPrice()));

            // An empty discounted price blanks the discount text but leaves its visibility as it
            // was.
            if (!TextUtils.isEmpty(discountedPrice)) {
                holder.mDiscAmt.setVisibility(View.VISIBLE);
                holder.mDiscAmt.setText(CatalogController.getTotalWithCurrency(discountedPrice));
            } else {
                holder.mDiscAmt.setText("");
            }

            // The original price is always struck through. Because the flag is OR-ed in, binding
            // the same holder again leaves it unchanged.
            holder.mAmt.setPaintFlags(holder.mAmt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (orderItem.getOrdersItemsAddon().size() > 0) {
                holder.mAddon.setVisibility(View.VISIBLE);
                holder.mAddon.setText(Html.fromHtml(getItemDescriptionWithHeading(orderItem.getOrdersItemsAddon())));
            } else {
                holder.mAddon.setVisibility(View.GONE);
            }


            // The original price keeps its text only when the app setting shows original prices
            // and the discount is not exactly "0". Otherwise the text is blanked and the view
            // stays where it is.
            if (!mActivity.getAppSetting().isOriginalPriceVisible()) {
                holder.mAmt.setText("");
            } else {
                if (orderItem.getDiscount().equalsIgnoreCase("0")) {
                    holder.mAmt.setText("");
                } else {
                    holder.mAmt.setVisibility(View.VISIBLE);
                }
            }

            // The price block is visible only when the discounted price parses above zero.
            // INVISIBLE keeps its space so the row widths stay aligned.
            if (!TextUtils.isEmpty(discountedPrice) && Float.parseFloat(discountedPrice) > 0) {
                holder.mParentAmt.setVisibility(View.VISIBLE);
            } else {
                holder.mParentAmt.setVisibility(View.INVISIBLE);
            }


            setAnimation(holder.mParentOfAll, position);

        }

        @Override
        public int getItemCount() {
            return orderItems.size();
        }


        /**
         * Only positions beyond the highest one animated so far slide in. After rows 0 to 5 are
         * bound, binding row 3 again during scrolling does not animate.
         */
        private void setAnimation(View viewToAnimate, int position) {
            // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }


        /**
         * Looks up each row's views once, so binding does not search the hierarchy every time.
         */
        public class OrderedItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle, mQty, mAmt, mDiscAmt, mAddon;
            private LinearLayout mParentOfAll;
            private RelativeLayout mParentAmt;

            public OrderedItemViewHolder(View itemView) {
                super(itemView);

                mTitle = (TextView) itemView.findViewById(R.id.row_ordered_item_name);

                mAddon = (TextView) itemView.findViewById(R.id.row_ordered_addon_name);
                mQty = (TextView) itemView.findViewById(R.id.row_ordered_item_qty);
                mAmt = (TextView) itemView.findViewById(R.id.row_ordered_item_amt);
                mDiscAmt = (TextView) itemView.findViewById(R.id.row_ordered_item_disc_amt);
                mParentAmt = (RelativeLayout) itemView.findViewById(R.id.row_ordered_item_amt_parent);
                mParentOfAll = (LinearLayout) itemView.findViewById(R.id.row_ordered_item_cntnr);

            }
        }
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();

        // The WIPERR flag also switches the screen title, between booking wording and
        // order-confirmation wording.
        if (AppConstants.WIPERR){

            mActivity.layoutHelper.setTitle("Booking Confirmation");

        } else{

            mActivity.layoutHelper.setTitle(getString(R.string.label_screen_order_confirmation));

        }



    }

}
