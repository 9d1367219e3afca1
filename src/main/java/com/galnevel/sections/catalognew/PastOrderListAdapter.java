/*
 * Binds past orders to RecyclerView rows, each showing a delivery or pickup icon, amount, date,
 * order id and the joined item names, plus repeat and edit buttons. refreshView replaces the list
 * with the controller's current orders and resetData empties it. Button clicks pass the row's
 * order to the OrderCallback set by the dialog.
 */
package com.galnevel.sections.catalognew;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.catalognew.entity.ItemEntity;
import com.galnevel.sections.catalognew.entity.OrdersEntity;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class PastOrderListAdapter extends RecyclerView.Adapter<PastOrderListAdapter.ViewHolder> {

    private ArrayList<OrdersEntity> mOrders;
    private HolderActivity mContext;

    /**
     * Passed to Utility.convertDate; "hh" with "a" gives 12-hour time with an AM/PM marker.
     */
    private String DATE_FORMAT = "dd MMM, yyyy - hh:mm a";
    private String ORDER_ID_PREFIX = "ID: #";
    private static final String TAG = "PastOrderListAdapter";
    private PastOrderDialogFragment.OrderCallback callback;

    public PastOrderDialogFragment.OrderCallback getCallback() {
        return callback;
    }

    public PastOrderListAdapter(HolderActivity context) {
        mContext = context;
        mOrders = new ArrayList<OrdersEntity>();
    }

    public void setCallback(PastOrderDialogFragment.OrderCallback callback) {
        this.callback = callback;
    }


    /**
     * Takes the controller's current orders. The view is always notified; the loading curtain is
     * hidden only when there is at least one order.
     */
    public void refreshView(){
        mOrders = CatalogController.getOrdersList().getOrders();
        notifyDataSetChanged();
        if(mOrders.size() > 0){
            mContext.hideMagicCurtain();
        }
   }

    /**
     * Clears the list in place and notifies, so rows vanish before the next refreshView.
     */
    public void resetData(){
        mOrders.clear();
        notifyDataSetChanged();
    }

    @Override
    public PastOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_past_order, parent, false);
        return new PastOrderListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PastOrderListAdapter.ViewHolder holder, int position) {

        OrdersEntity pOr = mOrders.get(position);

        String currencySymbol = pOr.getLocation().getCurrency().getSymbol();

        // Only order type "2" gets the delivery icon; any other value, including null, gets
        // pickup, because equalsIgnoreCase(null) returns false.
        if("2".equalsIgnoreCase(pOr.getOrder().getOrdertype())){
            holder.mIcon.setImageResource(R.drawable.icon_delievery);
        } else {
            holder.mIcon.setImageResource(R.drawable.icon_pickup);
        }

        // parseFloat throws on a null or non-numeric amount. An amount of zero or below leaves the
        // field blank, so "0.00" shows nothing and "12.50" shows the symbol followed by "12.50".
        // Html.fromHtml turns an HTML-encoded symbol into its character.
        float fAmount = Float.parseFloat(pOr.getOrder().getAmount());
        if(fAmount>0){
            String amount = Html.fromHtml(currencySymbol).toString()  + pOr.getOrder().getAmount();
            holder.mAmount.setText(amount);
        }else{
            holder.mAmount.setText("");
        }

        holder.mOrdrDate.setText(Utility.convertDate(pOr.getOrder().getCreated(), DATE_FORMAT));
        holder.mOid.setText(ORDER_ID_PREFIX + pOr.getOrder().getId());

        StringBuilder sb = new StringBuilder();

        ArrayList<ItemEntity> items = pOr.getItem();

        // The first name starts the text and each later one is prefixed with ", ". A final period
        // is added only when there are two or more names: [A] gives "A", [A, B, C] gives "A, B,
        // C.", and an empty list gives "".
        for(int i = 0 ; i < items.size() ; i++){
            if (i == 0) {
                sb = new StringBuilder(items.get(i).getName());
            } else {
                sb.append(", ");
                sb.append(items.get(i).getName());
                if (i == items.size()-1) {
                    sb.append(".");
                }
            }
        }

        holder.mOrdrDetails.setText(sb.toString());
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mOid;
        private TextView orderItemsLbl;
        private Button mBtnRepeatOrdr;
        private Button mBtnEditOrdr;
        private TextView mAmount;
        private TextView mOrdrDate;
        private TextView mOrdrDetails;
        private ImageView mIcon;
        private OrdersEntity order;
        private boolean itemsOrderInValid;
        private CatalogController.MenuOpeningCondition menuCondition;

        public ViewHolder(View itemView) {
            super(itemView);

            mOid = (TextView) itemView.findViewById(R.id.order_item_oid);
            orderItemsLbl = (TextView) itemView.findViewById(R.id.order_items_lbl);
            mAmount = (TextView) itemView.findViewById(R.id.order_item_amt);
            mOrdrDate = (TextView) itemView.findViewById(R.id.order_item_date);
            mOrdrDetails = (TextView) itemView.findViewById(R.id.order_items);
            mBtnRepeatOrdr = (Button) itemView.findViewById(R.id.order_btn_repeat);
            mBtnEditOrdr = (Button) itemView.findViewById(R.id.order_btn_edit);
            mIcon = (ImageView) itemView.findViewById(R.id.order_item_icon);

            mBtnEditOrdr.setOnClickListener(this);
            mBtnRepeatOrdr.setOnClickListener(this);

            // With the WIPERR flag set, the button and list labels use the service wording instead
            // of the order wording.
            if(AppConstants.WIPERR){
                mBtnEditOrdr.setText(R.string.btn__lbl__edit_service);
                mBtnRepeatOrdr.setText(R.string.btn__lbl__repeat_service);
                orderItemsLbl.setText(R.string.lbl__services);

            }
        }


        @Override
        public void onClick(View v) {
            // A click is dropped when no callback is set, or when the holder has no adapter
            // position (for example while its row is being removed after notifyDataSetChanged).
            // That keeps mOrders.get from running with NO_POSITION.
            switch (v.getId()) {
                case R.id.order_btn_repeat:
                    menuCondition = CatalogController.MenuOpeningCondition.REPEAT_ORDER;

                    if(callback != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        callback.repeat(mOrders.get(getAdapterPosition()));
                    }
                    break;
                case R.id.order_btn_edit:
                    if(callback != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        callback.editOrder(mOrders.get(getAdapterPosition()));
                    }
                    break;
            }
        }
    }


}
