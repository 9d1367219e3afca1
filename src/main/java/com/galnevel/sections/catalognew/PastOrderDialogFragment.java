/*
 * Shows a full-screen dialog that lists the user's past orders and lets them repeat or edit one by
 * rebuilding the cart from it. When its view is created it raises a curtain, asks
 * CatalogController to fetch past orders, and listens for the local "sync_past_orders" broadcast.
 * That broadcast makes the adapter reload from the controller and stops the refresh spinner. A
 * row's repeat or edit button calls orderCallback, which matches each ordered item against the
 * controller's catalog map, first by id and then by case-insensitive name, and builds cart items
 * with their matching options and addons. When nothing is unavailable the cart is replaced at
 * once; otherwise a toast or an OK/Cancel dialog decides, and on success the target fragment
 * receives an onActivityResult carrying the chosen action.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.widgets.SpacesItemDecoration;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PastOrderDialogFragment extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = "PastOrderDialogFragment";
    private HolderActivity mActivity;
    private RecyclerView mRecyclerView;
    public PastOrderListAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private Button mSkipButton;

    /**
     * Stops the spinner and reloads rows from the controller on each sync broadcast. A missing
     * "has_orders" extra counts as true, so the no-past-orders toast appears only when the sender
     * explicitly passes false.
     */
    private BroadcastReceiver syncDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.refreshView();
            boolean hasOrders = intent.getBooleanExtra("has_orders", true);
            if (!hasOrders) {
                ToastUtil.showLongToast(mActivity, getString(R.string.error_label_no_past_orders));
            }
        }
    };


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.7f);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets content, so this has to happen
        // here and not in onCreateView or onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Size and background are set in onStart, once the dialog window exists and is about
            // to be shown; the transparent background lets the layout's own background fill the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a HolderActivity fails here with a ClassCastException; the rest of
        // the fragment relies on HolderActivity methods such as the curtain and theme colours.
        mActivity = (HolderActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the XML root's layout params are not applied; the window
        // size comes from onStart instead.
        rootView = inflater.inflate(R.layout.fragment_past_order, null);

        // The curtain stays up until the adapter's refreshView finds at least one order.
        mActivity.showMagicCurtain("Updating past Orders...");

        CatalogController.fetchPastOrdersList(mActivity);

        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The receiver reads swipeRefreshLayout and mAdapter, which initRecyclerView assigns on
        // the next line.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncDataReceiver, new IntentFilter("sync_past_orders"));

        initRecyclerView();

        return rootView;
    }

    private void initRecyclerView() {

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.frag_past_ordr_recycler);
        mAdapter = new PastOrderListAdapter(mActivity);
        mAdapter.setCallback(orderCallback);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
        mRecyclerView.setAdapter(mAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pof_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        // The spinner starts on because onCreateView has already started a fetch; syncDataReceiver
        // turns it off.
        swipeRefreshLayout.setRefreshing(true);

    }

    @Override
    public void onRefresh() {
        // The list is emptied first so stale orders disappear while the new fetch runs; the
        // receiver fills it again.
        mAdapter.resetData();
        CatalogController.fetchPastOrdersList(mActivity);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncDataReceiver);
        super.onDestroy();
    }

    /**
     * Repeat and edit share one flow and differ only in the action updateTarget sends. Either way
     * the cart is replaced with only the available items. Cancel leaves both the cart and the
     * dialog as they were. When every item is unavailable, showOrderConfirmationIfNeeded only
     * shows a toast, so neither callback runs and nothing changes.
     */
    OrderCallback orderCallback =  new OrderCallback() {
        @Override
        public void repeat(OrdersEntity entity) {
            final OrderValidationResult validationResult = validateOrderItems(entity);
            if (validationResult.isValid()) {
                addAllValidItemsToCart(validationResult.availableItemList);
                updateTarget(true);
                dismiss();
            } else {
                showOrderConfirmationIfNeeded(validationResult, new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        addAllValidItemsToCart(validationResult.availableItemList);
                        addAllValidItemsToCart(validationResult.availableItemList);
                        dismiss();
                        updateTarget(true);
                    }

                    @Override
                    public void onCancelClicked() {
                    }
                });
            }

        }

        @Override
        public void editOrder(OrdersEntity entity){
            final OrderValidationResult validationResult = validateOrderItems(entity);
            if (validationResult.isValid()) {
                addAllValidItemsToCart(validationResult.availableItemList);
                dismiss();
                updateTarget(false);
            } else {
                showOrderConfirmationIfNeeded(validationResult, new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        addAllValidItemsToCart(validationResult.availableItemList);
                        dismiss();
                        updateTarget(false);
                    }

                    @Override
                    public void onCancelClicked() {
                    }
                });
            }
        }

    };

    /**
     * Set on the adapter, which calls these methods with the order at the clicked row.
     */
    interface OrderCallback{
        void repeat(OrdersEntity entity);
        void editOrder(OrdersEntity entity);
    }


    /**
     * For each order line, looks up item_id in the controller's map, then falls back to the first
     * catalog item whose name matches ignoring case. A found, available item becomes a cart model;
     * an unavailable or missing one is counted. Example: for three lines (one valid id, one stale
     * id whose name matches an available item, one unavailable), availableItemList gets 2 models,
     * unavailableItemCount is 1 and isValid() is false.
     */
    private OrderValidationResult validateOrderItems(OrdersEntity entity) {
        OrderValidationResult result = new OrderValidationResult();
        Log.i(TAG,"validateOrderItems: validating items");
        Map<String, Item> map = CatalogController.getmap();
        String unavailableItemNameinCaseOfSingle = "";
        int unavailableItemCount = 0;

        ArrayList<ItemEntity> orderItems = entity.getItem();
        for (ItemEntity itemEntity : orderItems) {

            String pastOrderItemUid = itemEntity.getOrdersItem().getItem_id();
            if(map.containsKey(pastOrderItemUid)) {
                Item i = CatalogController.getItemByID(pastOrderItemUid);
                if (i.isAvailable()) {
                    result.availableItemList.add(getValidSingleCartItem(i, itemEntity));
                } else {
                    // Only the first unavailable name is kept; it is used only in the message for
                    // exactly one unavailable item.
                    if (unavailableItemCount == 0) {
                        unavailableItemNameinCaseOfSingle = itemEntity.getName();
                    }
                    unavailableItemCount++;
                }
            } else { // id didn't match. Let's try searching by name
                String orderItemName = itemEntity.getName();
                Log.i(TAG, "validateOrderItems: item " + orderItemName +", ID: "+pastOrderItemUid + " didn't match, finding by name");
                Item item = null;
                // If two catalog items share a name ignoring case, map iteration order decides
                // which one is used.
                for (Map.Entry<String, Item> entry : map.entrySet()) {
                    Item i = entry.getValue();
                    if (orderItemName.equalsIgnoreCase(i.getName())) {
                        item = i;
                        break;
                    }
                }
                if (item != null && orderItemName.equalsIgnoreCase(item.getName())) {
                    if(item.isAvailable()) {
                        Log.i(TAG, "validateOrderItems: found Item by Name " + orderItemName);
                        result.availableItemList.add(getValidSingleCartItem(item, itemEntity));
                    } else {
                        if (unavailableItemCount == 0) {
                            unavailableItemNameinCaseOfSingle = itemEntity.getName();
                        }
                        unavailableItemCount++;
                    }

                } else {
                    if (unavailableItemCount == 0) {
                        unavailableItemNameinCaseOfSingle = itemEntity.getName();
                    }
                    unavailableItemCount++;
                    Log.i(TAG, "validateOrderItems: Item not available " + orderItemName);
                }
            }
        }
        // This counts every ordered line, which lets showOrderConfirmationIfNeeded tell "all
        // unavailable" apart from "some unavailable".
        result.totalItemsInOrder = orderItems.size();
        result.unavailableItemNameinCaseOfSingle = unavailableItemNameinCaseOfSingle;
        result.unavailableItemCount = unavailableItemCount;
        return result;
    }

    /**
     * Starts from the controller's plain cart item and sets the past quantity. It then keeps each
     * catalog option or addon choice whose attribute option id equals one recorded on the order
     * line. Choices the catalog no longer offers are dropped without notice. Example: the line
     * recorded ids x and y and the catalog option offers x and z, so only an ItemOptionModel for x
     * is added.
     */
    private SingleCartItemModel getValidSingleCartItem(Item i, ItemEntity entity) {
        SingleCartItemModel item = CatalogController.getCartItemWithoutAttributes(i);
        // Integer.valueOf throws NumberFormatException if the stored quantity is not an integer
        // string.
        item.setQuantity(Integer.valueOf(entity.getOrdersItem().getQuantity()));
        // options
        List<Option> options = i.getOption();
        List<ItemOptionModel> optionModels = new ArrayList<>();
        for (Option option : options) {

            List<AttributeOption> opts = option.getAttributeOption();

            for(int j = 0 ; j < entity.getAttributes().size() ; j++) {
                AttributeListEntity attributeListEntity = entity.getAttributes().get(j);

                for (int k = 0; k < opts.size() ; k++){
                    AttributeOption opt = opts.get(k);

                    // Each matching (attribute, choice) pair adds one model, so an id recorded
                    // twice on the line yields two models.
                    if(attributeListEntity.getAttributeOptions().getId().equals(opt.getId())){
                        String optionGroupName = opt.getAttributeId();
                        String optionName = option.getName();
                        String optionId = opt.getId();
                        String attrOptionName = opt.getName();
                        String optionPrice = opt.getPrice();
                        optionModels.add(new ItemOptionModel(optionGroupName, optionName, optionId, attrOptionName, optionPrice));
                    }
                }
            }
        }
        // When nothing matched, the options on the item from getCartItemWithoutAttributes are left
        // as they are.
        if (optionModels != null && optionModels.size() > 0) {
            item.setOptions(optionModels);
        }

        //addons
        List<Addon> addons = i.getAddon();
        List<ItemAddonModel> addonModels = new ArrayList<>();

        for (Addon addon : addons) {

            List<AttributeOption> attributeOptions = addon.getAttributeOption();

            for(int j = 0 ; j < entity.getAttributes().size() ; j++) {
                AttributeListEntity attributeListEntity = entity.getAttributes().get(j);

                for (int k = 0; k < attributeOptions.size() ; k++){
                    AttributeOption attrOpt = attributeOptions.get(k);

                    // Addons match by attribute option id, the same way as options above.
                    if(attributeListEntity.getAttributeOptions().getId().equals(attrOpt.getId())){
                        String addonName = addon.getName();
                        String optionName = attrOpt.getName();
                        String optionId = attrOpt.getId();
                        String attrGrpName = attrOpt.getAttributeId();
                        String price = attrOpt.getPrice();

                        // ItemAddonModel takes the attribute id first, then addon name, option id,
                        // option name and price.
                        addonModels.add(new ItemAddonModel(attrGrpName, addonName, optionId, optionName, price));
                    }
                }
            }

        }
        if (addonModels != null && addonModels.size() > 0) {
          item.setAddons(addonModels);
        }
        return item;
    }


    /**
     * The cart is emptied first, so the result replaces the current cart rather than merging with
     * it.
     */
    private void addAllValidItemsToCart(List<SingleCartItemModel> itemList) {
        SnapCart.getInstance(mActivity).justEmptyCartItems();
        for(SingleCartItemModel item : itemList) {
            SnapCart.getInstance(mActivity).addCustomizedItem(item);
        }
    }

    /**
     * An empty order counts as valid: it has no unavailable items and an empty list, so repeating
     * it just empties the cart.
     */
    private static class OrderValidationResult {
        List<SingleCartItemModel> availableItemList = new ArrayList<>();
        private int totalItemsInOrder;

        private int unavailableItemCount;
        private String unavailableItemNameinCaseOfSingle;

        boolean isValid() {
            return unavailableItemCount == 0;
        }
    }

    /**
     * Four cases. 1 of 1 unavailable shows a toast and no callback. 1 of 3 shows a dialog prefixed
     * with that item's name. 2 of 2 shows the all-unavailable toast. 2 of 5 shows a generic
     * dialog. The callback can only run from the dialogs.
     */
    private void showOrderConfirmationIfNeeded(OrderValidationResult result, final IAlertCallbackDialog callback) {
        if (result.unavailableItemCount == 1) {
            if (result.unavailableItemCount == result.totalItemsInOrder) {
                ToastUtil.showSmallToast(mActivity, R.string.toast_item_not_available);
            } else { // some of the items were valid
                // No separator is inserted, so the resource text must supply its own spacing after
                // the name.
                String message = result.unavailableItemNameinCaseOfSingle + mActivity.getString(R.string.toast_one_of_all_items_not_available);
                Utility.showOKAndCancelDialogWithCallback(mActivity, message, callback);
            }
        } else {
            if (result.unavailableItemCount == result.totalItemsInOrder) {
                ToastUtil.showSmallToast(mActivity, R.string.toast_all_items_not_available);
            } else { // some of the items were valid
                String message = mActivity.getString(R.string.toast_few_of_all_items_not_available);

                Utility.showOKAndCancelDialogWithCallback(mActivity, message, callback);
            }
        }
    }

    /**
     * Calls the target's onActivityResult directly with request code 2 and the enum ordinal under
     * "ORDER_ACTION"; reordering MenuOpeningCondition changes the value sent. Without a target
     * fragment nothing is sent.
     */
    private void updateTarget(boolean isRepeat) {
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            if (isRepeat) {
                intent.putExtra("ORDER_ACTION", CatalogController.MenuOpeningCondition.REPEAT_ORDER.ordinal());
            } else {
                intent.putExtra("ORDER_ACTION", CatalogController.MenuOpeningCondition.EDIT_ORDER.ordinal());
            }
            getTargetFragment().onActivityResult(2, Activity.RESULT_OK, intent);
        }
    }
}
