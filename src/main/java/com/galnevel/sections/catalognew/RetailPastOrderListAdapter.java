/*
 * Shows the user's past retail orders as cards in a list and lets them repeat any order into the
 * cart. The owning fragment calls refreshView when a sync broadcast arrives; the adapter then
 * takes the order list from CatalogController and rebuilds each card's totals, date, time and item
 * rows on bind. Tapping a card's repeat button looks up that order by adapter position and checks
 * each ordered item against the catalog map, first by ID and then by name. The available items are
 * collected into two parallel pending lists. SnapCart is emptied and refilled from those lists at
 * once when every item is available, or only after the user confirms a dialog; a toast is shown
 * when none are.
 */
package com.galnevel.sections.catalognew;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.sections.catalognew.entity.Addon;
import com.galnevel.sections.catalognew.entity.AttributeListEntity;
import com.galnevel.sections.catalognew.entity.AttributeOption;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.ItemEntity;
import com.galnevel.sections.catalognew.entity.Option;
import com.galnevel.sections.catalognew.entity.OrdersEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holders are themed once when created, so setColorTheme must be called before the list is first
 * laid out for the colors to take effect.
 */
public class RetailPastOrderListAdapter extends RecyclerView.Adapter<RetailPastOrderListAdapter.ViewHolder> {
    private static final String TAG = RetailPastOrderListAdapter.class.getSimpleName();
    /**
     * The fragment is read from the weak reference once, at construction, and is used to close the
     * screen when the fetched list is empty.
     */
    private RetailPastOrdersFragment mReference;

    /**
     * The date and time patterns are applied to the same created timestamp of the order, giving
     * two separate text fields; the prefix is put in front of the order ID.
     */
    private String
            DATE_FORMAT = "dd MMM, yyyy",
            TIME_FORMAT = "hh:mm a",
            ORDER_ID_PREFIX = "ID: #";

    private HolderActivity mContext;
    private int colorBg, colorText;
    /**
     * Stays false until setColorTheme runs; while it is false, the two colors are never read and
     * the row layout keeps its own styling.
     */
    private boolean isThemeSupplied;
    /**
     * Starts empty so that getItemCount is 0 before the first fetch; refreshView later replaces it
     * with the controller's list.
     */
    private ArrayList<OrdersEntity> mOrders;

    public RetailPastOrderListAdapter(HolderActivity mContext, WeakReference<RetailPastOrdersFragment> ref) {
        this.mContext = mContext;
        this.mReference = ref.get();
        this.mOrders = new ArrayList<>();
    }

    public void setColorTheme(int bgColor, int textColor){
        this.isThemeSupplied = true;
        this.colorBg = bgColor;
        this.colorText = textColor;
    }

    public void refreshView(){
        // The adapter does not copy orders; it takes whatever list CatalogController currently
        // holds.
        mOrders = CatalogController.getOrdersList().getOrders();
        if (mOrders.size() > 0) {
            mContext.hideMagicCurtain();
            notifyDataSetChanged();
        } else {
            // With no orders there is nothing to show, so the fragment backs out of the screen
            // instead of showing an empty list.
            mReference.setDoCLose();
            // In the aggregator category the menu screen is not opened here; only the back
            // navigation happens.
            if (!mContext.app.isRetailAggregatorCategory()){
                CatalogController.openMenuScreen();
            }
        }
    }

    public void resetData(){
        // Called before a swipe refresh refetches, so the old cards vanish while the new data
        // loads.
        this.mOrders.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retail_order_history, parent, false);
        ViewHolder hold = new ViewHolder(view);
        if (isThemeSupplied) {
            // If the theme text color is plain white, the checkbox is tinted with the background
            // color instead; otherwise it takes the text color.
            int colorIcon = (colorText == ContextCompat.getColor(mContext, R.color.white)) ? colorBg : colorText;
            ViewUtils.setBackgroundTintList(hold.mBtnRepeatOrdr, colorBg);
            ViewUtils.setAppCompatCheckBoxTintList(hold.mChkExpandToggle, colorIcon);
            hold.mBtnRepeatOrdr.setTextColor(colorText);
        }
        return hold;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrdersEntity mOrder = mOrders.get(position);
        String currencySymbol = mOrder.getLocation().getCurrency().getSymbol();
        // The amount is parsed as a float, so it must be numeric; zero or a negative total leaves
        // the total field blank. For example, "0.00" prints nothing and "12.50" with symbol "$"
        // prints "$ 12.50".
        if (Float.parseFloat(mOrder.getOrder().getAmount()) > 0)
            holder.mAmount.setText(String.format("%s %s", Html.fromHtml(currencySymbol).toString(), mOrder.getOrder().getAmount()));
        else holder.mAmount.setText("");
        // A missing or empty discount, or one that is not above zero, hides the whole savings
        // layout.
        String discount = mOrder.getOrder().getOrder_discount();
        // The emptiness check comes first so that parseFloat is never reached with an empty
        // string.
        if(!TextUtils.isEmpty(discount) && Float.parseFloat(discount) > 0) {
            holder.savingsView.setVisibility(View.VISIBLE);
            holder.mTvDiscount.setText(String.format("%s %s", Html.fromHtml(currencySymbol).toString(), discount));
        } else {
            holder.savingsView.setVisibility(View.GONE);
        }

        // Both fields come from the same created value; only the pattern differs, so one shows the
        // day and the other the clock time.
        holder.mOrdrDate.setText(Utility.convertDate(mOrder.getOrder().getCreated(), DATE_FORMAT));
        holder.mOrdrTime.setText(Utility.convertDate(mOrder.getOrder().getCreated(), TIME_FORMAT));
        holder.mOid.setText(String.format("%s%s", ORDER_ID_PREFIX, mOrder.getOrder().getId()));

        // add items in list
        ArrayList<ItemEntity> items = mOrder.getItem();
        // Holders are recycled, so the nested item rows from an earlier order must be cleared
        // first or they would pile up under the new ones.
        holder.mItemsList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ItemEntity item = items.get(i);
            // A new single-item row is inflated for each ordered item on every bind, then appended
            // to the card's vertical list.
            View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.row_retail_hist_single_item, null, false);

            TextView mTvTitle = (TextView) view.findViewById(R.id.row_retail_hist_item_title);
            TextView mTvPrice = (TextView) view.findViewById(R.id.row_retail_hist_item_price);
            TextView mTvPriceOrg = (TextView) view.findViewById(R.id.row_retail_hist_item_price_orign);
            TextView mTvCount = (TextView) view.findViewById(R.id.row_retail_hist_item_count);
            TextView mTvWeight = (TextView) view.findViewById(R.id.row_retail_hist_item_weight);
            final ImageView mImage = (ImageView) view.findViewById(R.id.row_retail_hist_item_icn);

            String discounted_price = item.getOrdersItem().getDiscounted_price();
            String price = item.getOrdersItem().getPrice();
            String strItemImage = item.getImage();

            mTvTitle.setText(item.getName());
            // The discounted price is the one shown as the main price; a value not above zero
            // blanks it.
            if (Float.parseFloat(discounted_price) > 0 )
                mTvPrice.setText(Html.fromHtml(currencySymbol).toString()+discounted_price);
            else
                mTvPrice.setText("");
            // The original price appears struck through only when it is positive and differs from
            // the discounted string. For example, price "10" and discounted "8" shows "8" and a
            // struck "10", while equal strings show only one price.
            if (Float.parseFloat(price) > 0 && !price.equals(discounted_price)) {
                mTvPriceOrg.setText(Html.fromHtml(currencySymbol).toString() + price);
                mTvPriceOrg.setPaintFlags(mTvPriceOrg.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else
                mTvPriceOrg.setText("");
            // The quantity string is shown as it is received, with no parsing.
            mTvCount.setText(item.getOrdersItem().getQuantity());

            // Rows with no image URL hide the icon, so the title fills the space; otherwise Glide
            // loads the URL into the icon.
            if (!TextUtils.isEmpty(strItemImage)) {
                mImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(strItemImage).into(mImage);
            } else {
                mImage.setVisibility(View.GONE);
            }
            holder.mItemsList.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    /**
     * Holds one order card's views and handles its repeat-order button. It keeps the order being
     * repeated and its pending available items between the validation step and the dialog
     * callback, so onOkClicked can apply them later.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, IAlertCallbackDialog {

        private TextView mOid, mAmount, mOrdrDate, mTvDiscount, mOrdrTime;
        private LinearLayout mItemsList;
        private AppCompatButton mBtnRepeatOrdr;
        private View savingsView;
        private AppCompatCheckBox mChkExpandToggle;
        private OrdersEntity order;
        /**
         * Set by validateOrderItems; true means at least one item was missing or unavailable, so
         * onClick must not open the cart straight away.
         */
        private boolean itemsOrderInValid = false;
        /**
         * Only ever set to REPEAT_ORDER in this holder.
         */
        private CatalogController.MenuOpeningCondition menuCondition;
        /**
         * Catalog items that passed validation; index i here pairs with index i in
         * pendingOrderItems.
         */
        private ArrayList<Item> pendingItems = new ArrayList<>();
        /**
         * The ordered entries that match pendingItems by index; they supply quantity and chosen
         * attributes when the cart is rebuilt.
         */
        private ArrayList<ItemEntity> pendingOrderItems = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
            mOid = (TextView) itemView.findViewById(R.id.row_retail_orders_item_id);
            mAmount = (TextView) itemView.findViewById(R.id.row_retail_orders_item_total);
            mTvDiscount = (TextView) itemView.findViewById(R.id.row_retail_orders_item_saving);
            mOrdrDate = (TextView) itemView.findViewById(R.id.row_retail_orders_item_date);
            mOrdrTime = (TextView) itemView.findViewById(R.id.row_retail_orders_item_time);
            mItemsList = (LinearLayout) itemView.findViewById(R.id.row_retail_orders_item_list);
            mBtnRepeatOrdr = (AppCompatButton) itemView.findViewById(R.id.row_retail_orders_btn_order);
            mChkExpandToggle = (AppCompatCheckBox) itemView.findViewById(R.id.row_retail_orders_item_expand_toggle);
            savingsView = itemView.findViewById(R.id.row_retail_orders_item_saving_layout);
            mBtnRepeatOrdr.setOnClickListener(this);
            // The checkbox acts as an expand toggle: checked shows the nested item list and
            // unchecked collapses it.
            mChkExpandToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        mItemsList.setVisibility(View.VISIBLE);
                    else mItemsList.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.row_retail_orders_btn_order) {
                menuCondition = CatalogController.MenuOpeningCondition.REPEAT_ORDER;
                int position = getAdapterPosition();
                // The holder can be detached or awaiting layout when tapped; without this check
                // mOrders.get would receive -1 and throw.
                if (position == RecyclerView.NO_POSITION)
                    return;
                order = mOrders.get(position);
                // In the all-available case this call has already refilled SnapCart, so the next
                // step only has to open the cart.
                validateOrderItems();
                // if any item is not available, the user is asked first whether to continue with the rest
                if (!itemsOrderInValid)
                    CatalogController.openCartDetail();
            }
        }

        /**
         * validate ID, if same Id found on same location item
         * if Item mismatch by ID, match with name
         * <p>
         * now consider Items are available
         * get their Options and Addons
         * add them to SnapCart
         */
        private void validateOrderItems() {
            Log.i(TAG, "validateOrderItems: validating items");
            // Reset on every validation so that a failed earlier attempt does not block a later
            // one on the same holder.
            itemsOrderInValid = false;
            // collect the available items; SnapCart is replaced only once the user goes ahead
            pendingItems.clear();
            pendingOrderItems.clear();
            // The catalog map is keyed by item ID, which allows the direct containsKey lookup
            // before falling back to names.
            Map<String, Item> map = CatalogController.getmap();
            ArrayList<ItemEntity> orderItems = order.getItem();
            int invalidItems = 0;
            String invalidItemName = "";
            for (ItemEntity oItem : orderItems) {
                String itemId = oItem.getOrdersItem().getItem_id();
                if (map.containsKey(itemId)) {
                    Item foundItem = CatalogController.getItemByID(itemId);
                    if (foundItem.isAvailable()) {
                        pendingItems.add(foundItem);
                        pendingOrderItems.add(oItem);
                    } else {
                        // Only the first unavailable item's name is kept; it is used in the
                        // message when exactly one item fails.
                        if (invalidItems == 0)
                            invalidItemName = oItem.getName();
                        invalidItems++;
                    }
                } else { // if item is available, but ID is wrong.
                    // The ID was not found, so the whole map is scanned and the first item whose
                    // name matches case-insensitively is taken.
                    String oItemName = oItem.getName();
                    Log.i(TAG, "validateOrderItems: item " + oItemName + ", ID: "+itemId +" didn't match, finding by name");
                    Item matchedItem = null;
                    for (Map.Entry<String, Item> entry : map.entrySet()) {
                        Item item = entry.getValue();
                        if (oItemName.equalsIgnoreCase(item.getName())) {
                            matchedItem = item;
                            break;
                        }
                    }
                    if (matchedItem == null || !oItemName.equalsIgnoreCase(matchedItem.getName())){
                        if (invalidItems == 0)
                            invalidItemName = oItem.getName();
                        invalidItems++;
                        Log.i(TAG, "validateOrderItems: Item not available " + oItemName);
                    }
                    else if (matchedItem.isAvailable()) {
                        Log.i(TAG, "validateOrderItems: found Item by Name "+oItemName);
                        pendingItems.add(matchedItem);
                        pendingOrderItems.add(oItem);
                    } else {
                        if (invalidItems == 0)
                            invalidItemName = oItem.getName();
                        invalidItems++;
                    }

                }
            }

            // Sorts by the number of failed items. For example, with 3 ordered items and 1
            // failing, the dialog shows that item's name; with 1 of 1 failing, a toast appears;
            // with 2 of 2 failing, the all-items toast appears; and with 2 of 3 failing, the
            // several-items dialog appears.
            switch (invalidItems) {
                case 0: // all items are available
                    replaceCartWithPending();
                    break;
                case 1: // if only one item is not available
                    itemsOrderInValid = true;
                    // When every ordered item failed there is nothing to add, so only a toast is
                    // shown and no dialog offers to continue.
                    if (invalidItems == orderItems.size())
                        ToastUtil.showSmallToast(mContext, R.string.toast_item_not_available);
                    else {
                        String message = invalidItemName + mContext.getString(R.string.toast_one_of_all_items_not_available);
                        Utility.showOKAndCancelDialogWithCallback(mContext, message, this);
                    }
                    break;
                default: // if more than one items are not available
                    itemsOrderInValid = true;
                    if (invalidItems == orderItems.size())
                        ToastUtil.showSmallToast(mContext, R.string.toast_all_items_not_available);
                    else {
                        String message = mContext.getString(R.string.toast_few_of_all_items_not_available);
                        Utility.showOKAndCancelDialogWithCallback(mContext, message, this);
                    }
                    break;
            }
        }

        /**
         * Turns a validated catalog item and its ordered entry into a cart model. It takes the
         * ordered quantity, which must parse as an integer or Integer.valueOf throws, then adds
         * the ordered attribute choices as options and addons.
         */
        private void addValidatedItemToCart(Item item, ItemEntity oItem) {
            // build a cart item for the Item without its attributes
            SingleCartItemModel model = CatalogController.getCartItemWithoutAttributes(item);
            // update quantity of Item to quantity ordered
            model.setQuantity(Integer.valueOf(oItem.getOrdersItem().getQuantity()));
            // add Options and Addons of the ordered item to the cart item model
            List<Option> options = item.getOption();
            // For each option group of the catalog item, every ordered attribute is compared by
            // attribute option ID with the group's choices; each match becomes one option model,
            // with the group name and the choice's name and price.
            List<ItemOptionModel> mOptionModels = new ArrayList<>();
            for (Option option : options) {
                List<AttributeOption> attrOptions = option.getAttributeOption();
                for (int i = 0; i < oItem.getAttributes().size(); i++) {
                    AttributeListEntity attr = oItem.getAttributes().get(i);
                    for (int j = 0; j < attrOptions.size(); j++) {
                        AttributeOption ao = attrOptions.get(j);
                        if (attr.getAttributeOptions().getId().equals(ao.getId())) {
                            String attributeId = ao.getAttributeId();
                            String name = option.getName();
                            String optionId = ao.getId();
                            String optionName = ao.getName();
                            String optionPrice = ao.getPrice();
                            ItemOptionModel optionModel = new ItemOptionModel(attributeId, name, optionId, optionName, optionPrice);
                            mOptionModels.add(optionModel);
                        }
                    }
                }
            }
            // Options are set only when at least one matched, so an item with no matching choices
            // keeps the model's default options.
            if (mOptionModels != null && mOptionModels.size() > 0) {
                model.setOptions(mOptionModels);
            }

            List<Addon> addons = item.getAddon();
            List<ItemAddonModel> mAddonsModel = new ArrayList<>();
            // Uses the same ID matching as for options, but against the item's addon groups,
            // producing addon models.
            for (Addon addon : addons) {
                List<AttributeOption> lstAOAddon = addon.getAttributeOption();
                for (int i = 0; i < oItem.getAttributes().size(); i++) {
                    AttributeListEntity attr = oItem.getAttributes().get(i);
                    for (int j = 0; j < lstAOAddon.size(); j++) {
                        AttributeOption ao = lstAOAddon.get(j);
                        if (attr.getAttributeOptions().getId().equals(ao.getId())) {
                            String attributeId = ao.getAttributeId();
                            String name = addon.getName();
                            String optionId = ao.getId();
                            String optionName = ao.getName();
                            String optionPrice = ao.getPrice();
                            ItemAddonModel iA = new ItemAddonModel(attributeId, name, optionId, optionName, optionPrice);
                            mAddonsModel.add(iA);
                        }
                    }
                }
            }
            if (mAddonsModel != null && mAddonsModel.size() > 0) {
                model.setAddons(mAddonsModel);
            }

            // add item to SnapCart
            SnapCart.getInstance(mContext).addCustomizedItem(model);
        }

        @Override
        public void onOkClicked() {
            // The user chose to continue without the missing items, so the cart is rebuilt from
            // the pending items only and then opened.
            replaceCartWithPending();
            CatalogController.openCartDetail();
        }

        private void replaceCartWithPending() {
            // The cart is emptied first, so the repeated order replaces any earlier contents
            // instead of merging with them.
            SnapCart.getInstance(mContext).justEmptyCartItems();
            for (int i = 0; i < pendingItems.size(); i++)
                addValidatedItemToCart(pendingItems.get(i), pendingOrderItems.get(i));
        }

        /**
         * Pending items are applied only in onOkClicked, so cancelling leaves SnapCart as it was.
         */
        @Override
        public void onCancelClicked() {

        }
    }
}
