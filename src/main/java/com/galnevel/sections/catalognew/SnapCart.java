/*
 * Holds the single shopping cart for the current app tab, and saves it as Gson JSON in the
 * "SNAP_CART" preferences under a key made from that tab's id. getInstance builds the cart or
 * rebuilds it when the tab changes, and copies the order type, address, location and items back
 * from the saved JSON. Methods that change items end in notifyObservers, which saves the cart and
 * then calls every registered CartObserver on the UI thread. Item adds and removals also send
 * Segment track events, and a date picker then a time picker can turn the cart into a pre-order.
 */
package com.galnevel.sections.catalognew;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.DatePickerFragment;
import com.galnevel.core.widgets.TimePickerFragment;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SnapCart {

    /**
     * Shared instance. Gson skips static fields, so this reference is never written into the saved
     * JSON.
     */
    private static transient SnapCart snapCart;
    /**
     * Order type codes stored in ordertype. setOrdertype writes them and getOrderType maps them
     * back, and any other value reads as NONE.
     */
    public static final String PICKUP_STRING_NMBR = "1";
    public static final String DELIVERY_STRING_NMBR = "2";
    public static final String DINE_IN_STRING_NMBR = "3";
    private static final String TAG = "SnapCart";
    /**
     * The observers and the activity are transient so Gson leaves them out of the saved JSON. A
     * restored cart therefore gets its observer list from getInstance, not from storage.
     */
    private transient List<CartObserver> CartObserverList = null;
    private transient HolderActivity mActivity = null;
    /**
     * Each entry is one cart line. Matching lines are merged by addNewCartItem, so one item id can
     * still appear on several lines when addons, options, instructions or slot differ.
     */
    private List<SingleCartItemModel> cartItemsList;
    private String shipping_address_id = "";
    private String apptab_id = "";
    private String fan_id = "";
    private String language = "";
    private String location_id = "";
    private String location_name = "";
    private String mobapp_id = "";
    /**
     * Holds "", "-1" or one of the *_STRING_NMBR codes. An empty value reads as NONE in
     * getOrderType and gets an empty title.
     */
    private String ordertype = "";
    /**
     * Fixed request values, serialized with the rest of the cart.
     */
    private String platform = "2";
    private String source = "android";
    /**
     * -1 is the starting value before any reward is set.
     */
    private int reward_id = -1;
    private String city = "";
    private String locality = "";
    private boolean isPreOrder = false;
    /**
     * Date and time last picked for a pre-order. The pickers use it to preselect their values and
     * set it back to null when pre-order is turned off.
     */
    private Calendar preorderCartCal;
    private long preOrderTimeInMillis = 0;
    private String preOrderTimeString = "";
    private String futureOrderTimeString = "";
    private int bmiIndex = 0;
    private static Gson gson = new Gson();

    /**
     * Private so that instances come only from getInstance. Gson builds restored copies on its own
     * without this constructor.
     */
    private SnapCart(HolderActivity activity) {
        mActivity = activity;
    }

    /**
     * Drops only the in-memory instance. The saved JSON stays, so the next getInstance restores
     * items from it.
     */
    public static void removeInstanceIfAny() {
        Log.d(TAG, " removeInstanceIfAny: ");
        snapCart = null;
    }

    /**
     * Builds a new cart when none exists or when the current app tab id differs from the cart's
     * apptab_id, so each tab works on its own cart. From a saved copy it takes only order type,
     * address, location id and name, and items. Other fields, pre-order state among them, start at
     * their defaults. The activity is replaced on every call so later UI and preference calls use
     * the latest one.
     */
    public static synchronized SnapCart getInstance(HolderActivity activity) {

        if (snapCart == null) {
            snapCart = new SnapCart(activity);
            snapCart.CartObserverList = new ArrayList<>();
            snapCart.cartItemsList = new ArrayList<>();

            // User, language and app ids come from the live session each time and are never taken
            // from the saved copy.
            snapCart.setFan_id(UserController.getInstance(activity).getFanModel(activity).getFanId());
            snapCart.setLanguage(Locale.getDefault().getLanguage());
            snapCart.setMobapp_id(activity.app.getAppId());
            snapCart.apptab_id = CatalogController.getCurrentAppTabId();

            SnapCart snapCart_temp = fetchSavedCart(activity);
            if (snapCart_temp != null) {
                snapCart.ordertype = snapCart_temp.getOrderTypeStringNmbr();
                snapCart.shipping_address_id = snapCart_temp.getShipping_address_id();
                snapCart.location_id = snapCart_temp.getLocation_id();
                snapCart.location_name = snapCart_temp.getLocation_name();
                snapCart.cartItemsList = snapCart_temp.getCartItemsList();
            }

        } else if (!snapCart.getApptab_id().equalsIgnoreCase(CatalogController.getCurrentAppTabId())) {

            snapCart = new SnapCart(activity);
            snapCart.CartObserverList = new ArrayList<>();
            snapCart.cartItemsList = new ArrayList<>();

            snapCart.setFan_id(UserController.getInstance(activity).getFanModel(activity).getFanId());
            snapCart.setLanguage(Locale.getDefault().getLanguage());
            snapCart.setMobapp_id(activity.app.getAppId());
            snapCart.apptab_id = CatalogController.getCurrentAppTabId();

            SnapCart snapCart_temp = fetchSavedCart(activity);
            if (snapCart_temp != null) {
                snapCart.ordertype = snapCart_temp.getOrderTypeStringNmbr();
                snapCart.shipping_address_id = snapCart_temp.getShipping_address_id();
                snapCart.location_id = snapCart_temp.getLocation_id();
                snapCart.location_name = snapCart_temp.getLocation_name();
                snapCart.cartItemsList = snapCart_temp.getCartItemsList();
            }

        }
        snapCart.mActivity = activity;
        return snapCart;
    }


    /**
     * Adds an observer only when the list does not already hold it, so the same observer is never
     * called twice for one change.
     */
    public void registerCartObserver(CartObserver cartObserver_TEMP) {
        if (!CartObserverList.contains(cartObserver_TEMP))
            CartObserverList.add(cartObserver_TEMP);
        else
            Log.i("", "registerCartObserver: SKIPPED:  already registered");
    }

    public void removeCartObserver(CartObserver cartObserver_TEMP) {
        CartObserverList.remove(cartObserver_TEMP);
        Log.i(TAG, "removeCartObserver  " + "homeTabData : cartObserver removed");
    }

    void removeAllCartObservers() {
        Log.i(TAG, "removeAllCartObservers  " + "homeTabData : list cleared");
        CartObserverList.clear();
    }

    /**
     * Saves first, so observers that read storage see the new state. The callbacks are posted to
     * the UI thread, which allows calls from background threads, and they run later, not before
     * this returns.
     */
    public void notifyObservers() {
        saveCart();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CartObserver ob : CartObserverList) {
                    ob.onCartChanged();
                }
            }
        });

    }


    public String getFutureOrderTimeString() {
        return futureOrderTimeString;
    }

    public void setFutureOrderTimeString(String futureOrderTimeString) {
        this.futureOrderTimeString = futureOrderTimeString;
    }

    public String getShipping_address_id() {
        return shipping_address_id;
    }

    public void setShipping_address_id(String shipping_address_id) {
        this.shipping_address_id = shipping_address_id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getFan_id() {
        return fan_id;
    }

    public void setFan_id(String fan_id) {
        this.fan_id = fan_id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getReward_id() {
        return reward_id;
    }

    public void setReward_id(int reward_id) {
        this.reward_id = reward_id;
    }

    public List<SingleCartItemModel> getCartItemsList() {
        return cartItemsList;
    }

    public void setCartItemsList(List<SingleCartItemModel> cartItemsList) {
        this.cartItemsList = cartItemsList;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public boolean isCartPreOrderEnabled() {
        return isPreOrder;
    }

    public void setCartPreOrderEnabled(boolean isPreOrder) {
        this.isPreOrder = isPreOrder;
    }

    public long getPreOrderTimeInMillis() {
        return preOrderTimeInMillis;
    }

    public void setPreOrderTimeInMillis(long preOrderTimeInMillis) {
        this.preOrderTimeInMillis = preOrderTimeInMillis;
    }

    public String getPreorderTimeString() {
        return preOrderTimeString;
    }

    public void setPreorderTimeString(String preOrderTimeString) {
        this.preOrderTimeString = preOrderTimeString;
    }

    public Calendar getPreorderCartCal() {
        return preorderCartCal;
    }

    public void setPreorderCartCal(Calendar preorderCartCal) {
        this.preorderCartCal = preorderCartCal;
    }

    public int getBmiIndex() {
        return bmiIndex;
    }

    public void setBmiIndex(int bmiIndex) {
        this.bmiIndex = bmiIndex;
    }

    // region time selections

    public void showPreOrderTimeSelectionView(final sfCallback callback, final Calendar preOrderCal) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setLimit(System.currentTimeMillis() - 1000, System.currentTimeMillis() + (6 * 24 * 60 * 60 * 1000));
        if (preorderCartCal != null)
            datePicker.preselectDateTo(preorderCartCal.get(Calendar.DAY_OF_MONTH), preorderCartCal.get(Calendar.MONTH), preorderCartCal.get(Calendar.YEAR));
        datePicker.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear from the picker is zero-based, like Calendar.MONTH, so it can be set
                // directly.
                preOrderCal.set(year, monthOfYear, dayOfMonth);

                // With this flag set, only the date is chosen and the callback receives the
                // Calendar. Otherwise the time picker follows, and its callback receives a
                // formatted String.
                if (AppConstants.WIPERR) {
                    callback.onSuccess(preOrderCal);
                } else {
                    showPreOrderTimePicker(callback, preOrderCal);
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling either picker reports failure with null and leaves the cart as it
                // was.
                callback.onFailure(null);
            }
        });
        datePicker.show(mActivity.getSupportFragmentManager(), "datePicker");
    }

    private void showPreOrderTimePicker(final sfCallback callback, final Calendar preOrderCal) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        if (preorderCartCal != null)
            timePickerFragment.preselectTimeTo(preorderCartCal.get(Calendar.HOUR_OF_DAY), preorderCartCal.get(Calendar.MINUTE));
        timePickerFragment.setListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Existing items are cleared before the pre-order time is stored, and the clear
                // notifies observers and saves at once.
                justEmptyCartItems(); // will clear only items, observers will remain
                preOrderCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                preOrderCal.set(Calendar.MINUTE, minute);

                // Uses the default locale. Example: the 5th of March at 14:30 becomes "Mar-05 -
                // 02:30 PM".
                String timeText = new SimpleDateFormat("MMM-dd - hh:mm a").format(preOrderCal.getTime());

                long time = preOrderCal.getTimeInMillis();
                // Stores the text and millis, then the calendar. This call does not notify
                // observers by itself.
                setCartAsPreOrder(true, timeText, time);
                setPreorderCartCal(preOrderCal);
                callback.onSuccess(timeText);

            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFailure(null);
            }
        });
        timePickerFragment.show(mActivity.getSupportFragmentManager(), "timePicker");
    }


    /**
     * Turning pre-order off clears the text, the millis and the calendar. Turning it on sets the
     * text and millis but leaves the calendar to the caller.
     */
    public void setCartAsPreOrder(boolean shouldEnable, String stringToShow, long timeToExpire) {
        setCartPreOrderEnabled(shouldEnable);
        if (shouldEnable) {
            setPreorderTimeString(stringToShow);
            setPreOrderTimeInMillis(timeToExpire);
        } else {
            setPreorderTimeString("");
            setPreOrderTimeInMillis(0);
            setPreorderCartCal(null);
        }
    }

    // endregion

    public void addNewCartItem(SingleCartItemModel newCartItem) {

        // Looks for a line equal in id, addons, options, instructions and slot. When one is found,
        // only its quantity grows: lines with 2 and then 3 give one line with 5.
        SingleCartItemModel itemInCart = getItemFromCart(newCartItem);
        Log.i(TAG, "addNewCartItem: newCartItem instructions > " + newCartItem.getInstructionWithAutoInfo());
        if (newCartItem.getItemOrderingDateTimeModel() != null) {
            Log.i(TAG, "addNewCartItem: newCartItem slotTime > " + newCartItem.getItemOrderingDateTimeModel().getSlotStartTimeText());
        }
        if (itemInCart == null) {
            cartItemsList.add(newCartItem);
        } else {
            itemInCart.setQuantity(itemInCart.getQuantity() + newCartItem.getQuantity());
            Log.i(TAG, "addNewCartItem: itemInCart instructions > " + itemInCart.getInstructionWithAutoInfo());
            if (itemInCart.getItemOrderingDateTimeModel() != null) {
                Log.i(TAG, "addNewCartItem: itemInCart slotTime > " + itemInCart.getItemOrderingDateTimeModel().getSlotStartTimeText());
            }
        }
        // Saves and notifies before the analytics event. The event reports the added line's own
        // quantity and price, not the merged total.
        notifyObservers();

        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("name", "" + newCartItem.getItemName());
        // Reads the current location and catalog from CatalogController, so both need to be set
        // before an item is added.
        hashMap.put("location_id", "" + CatalogController.getCurrentSelectedLocationDataModel().getId());
        hashMap.put("id", "" + newCartItem.getItem_id());
        hashMap.put("sku", "" + newCartItem.getItem_id());
        hashMap.put("quantity", "" + newCartItem.getQuantity());
        hashMap.put("price", "" + newCartItem.getTotalDiscountedPrice());
        hashMap.put("catalog_id", "" + newCartItem.getCatalog_id());
        hashMap.put("category", "" + CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Added Product", hashMap);

    }

    /**
     * Replaces the edited line. Every line with the same SciID, case ignored, is removed first,
     * and then the item goes through the normal add, which may merge it into another matching
     * line.
     */
    public void addCustomizedItem(SingleCartItemModel customizedItem) {


        Iterator<SingleCartItemModel> iterator = cartItemsList.iterator();

        while (iterator.hasNext()) {
            SingleCartItemModel singleCartItem = iterator.next();
            if (singleCartItem.getSciID().equalsIgnoreCase(customizedItem.getSciID())) {
                iterator.remove();
            }
        }
        addNewCartItem(customizedItem);
        notifyObservers();

    }

    /**
     * Changes only the list. Nothing is saved and no observer is notified; removeCartItem does
     * both.
     */
    public void removeItemFromCart(SingleCartItemModel item) {
        cartItemsList.remove(item);
    }


    /**
     * Lowers the quantity of the first line whose item id matches, case ignored, and drops the
     * line at zero or below. Returning right after the removal ends the loop before its iterator
     * runs again. A match returns true after the "Removed Product" event without calling
     * notifyObservers. No match notifies and returns false.
     */
    public boolean removeOneItem(String itemID) {

        for (SingleCartItemModel singleCartItemModel : cartItemsList) {
            if (singleCartItemModel.getItem_id().equalsIgnoreCase(itemID)) {

                singleCartItemModel.setQuantity(singleCartItemModel.getQuantity() - 1);
                if (singleCartItemModel.getQuantity() <= 0) {
                    removeItemFromCart(singleCartItemModel);
                }

                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("name", "" + singleCartItemModel.getItemName());
                hashMap.put("location_id", "" + CatalogController.getCurrentSelectedLocationDataModel().getId());
                hashMap.put("id", "" + singleCartItemModel.getItem_id());
                hashMap.put("sku", "" + singleCartItemModel.getItem_id());
                // Sent after the decrement. A line that held 1 reports quantity 0 here.
                hashMap.put("quantity", "" + singleCartItemModel.getQuantity());
                hashMap.put("price", "" + singleCartItemModel.getTotalDiscountedPrice());
                hashMap.put("catalog_id", "" + singleCartItemModel.getCatalog_id());
                hashMap.put("category", "" + CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Removed Product", hashMap);

                return true;
            }
        }
        notifyObservers();
        return false;
    }


    public void removeCartItem(SingleCartItemModel item) {
        cartItemsList.remove(item);
        notifyObservers();
    }


    /**
     * A line matches when it has the same item id (ignoring case) and equal addon and option
     * counts. Every addon and option id must be found, and special instructions must match
     * ignoring case. For slot bookings the slot start millis must also match. A slot mismatch
     * skips that line and checks later lines with the same id.
     */
    private SingleCartItemModel getItemFromCart(SingleCartItemModel newItemToBeMatched) {
        for (SingleCartItemModel item : cartItemsList) {

            if (item.getItem_id().equalsIgnoreCase(newItemToBeMatched.getItem_id())) {

                // slot bookings only match an item booked for the same slot
                if (newItemToBeMatched.getItemOrderingDateTimeModel() != null) {
                    // Slot checks apply only when the new item is a slot booking. A non-slot item
                    // skips them and can match a line that has a slot.
                    if (newItemToBeMatched.getItemOrderingDateTimeModel().getIsSlotBooking()) {
                        if (item.getItemOrderingDateTimeModel() != null) {
                            if (newItemToBeMatched.getItemOrderingDateTimeModel().getSlotStartTimeMillis() != item.getItemOrderingDateTimeModel().getSlotStartTimeMillis()) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                }

                // Unequal addon or option counts rule the line out before any id is compared.
                if (item.getAddons().size() != newItemToBeMatched.getAddons().size())
                    continue;

                if (item.getOptions().size() != newItemToBeMatched.getOptions().size())
                    continue;

                // Counts every pair of equal addon ids across both lists, with no early break.
                // Example: [A,B] against [B,A] gives 2, equal to the size 2, so all addons are
                // found.
                int countAddonsFound = 0;
                for (ItemAddonModel addonOf_MasterList : item.getAddons()) {
                    for (ItemAddonModel matchToThis : newItemToBeMatched.getAddons()) {
                        if (matchToThis.attribute_option_id.equalsIgnoreCase(addonOf_MasterList.attribute_option_id))
                            countAddonsFound++;
                    }
                }

                boolean isAllAddonsFound = (countAddonsFound == newItemToBeMatched.getAddons().size()) ? true : false;


                // Here each option of the cart line counts at most once, because the inner loop
                // stops at its first match.
                int countOptionsFound = 0;
                for (ItemOptionModel OptionOf_MasterList : item.getOptions()) {
                    for (ItemOptionModel matchToThis : newItemToBeMatched.getOptions()) {
                        if (matchToThis.attribute_option_id.equalsIgnoreCase(OptionOf_MasterList.attribute_option_id)) {
                            countOptionsFound++;
                            break;
                        }
                    }
                }
                boolean isAllOptionsFound = (countOptionsFound == newItemToBeMatched.getOptions().size()) ? true : false;


                // Calls equalsIgnoreCase on the cart line's instructions, so that value needs to
                // be non-null.
                boolean isSpecialInstructionMatched = item.getSpecial_instructions().equalsIgnoreCase(newItemToBeMatched.getSpecial_instructions()) ? true : false;

                if (isAllAddonsFound && isAllOptionsFound && isSpecialInstructionMatched)
                    return (item);

                // Reached only when this line shares the id but differs. The loop then checks
                // later lines.
                Log.d(getClass().getSimpleName(), "isAllAddonsFound " + isAllAddonsFound);
                Log.d(getClass().getSimpleName(), "isAllOptionsFound " + isAllOptionsFound);
                Log.d(getClass().getSimpleName(), "isSpecialInstructionMatched " + isSpecialInstructionMatched);

            }
        }
        Log.d(getClass().getSimpleName(), "item id not found");
        return null;
    }

    /**
     * Matches on item id alone, case ignored, whatever the addons or slot.
     */
    public boolean isItemInTheCart(String itemId) {
        for (SingleCartItemModel item : cartItemsList) {
            if (item.getItem_id().equalsIgnoreCase(itemId))
                return true;
        }
        return false;
    }

    /**
     * Adds up quantities across all lines with this id. Lines of 2 and 3 give "5", and no line
     * gives "0".
     */
    public String getItemCountInTheCart(String itemId) {
        int quantity = 0;
        for (SingleCartItemModel item : cartItemsList) {
            if (item.getItem_id().equalsIgnoreCase(itemId))
                quantity = quantity + item.getQuantity();
        }
        return String.valueOf(quantity);
    }

    /**
     * Sums each line's getTotalDiscountedPrice as returned. An empty cart gives 0.
     */
    public float getCartTotal() {
        float total = 0;
        for (SingleCartItemModel singleItem : cartItemsList) {
            total = total + singleItem.getTotalDiscountedPrice();
        }
        return total;
    }

    /**
     * Total units, not lines: two lines of 2 and 3 give 5.
     */
    public int getItemCounts() {
        int total = 0;
        for (SingleCartItemModel singleItem : cartItemsList) {
            total = total + singleItem.getQuantity();
        }
        return total;
    }

    /**
     * Starts an empty cart for the current tab but keeps the observers and the pre-order flag,
     * calendar and text. It reads these before the instance is dropped. It then deletes the tab's
     * saved key so that getInstance finds nothing to restore, saves the fresh empty cart, puts the
     * kept values back and notifies, which saves again with the pre-order state. Pre-order millis
     * are not carried over.
     */
    public static void createNewAppTabCart(HolderActivity context) {
        List<CartObserver> tempCartObserverList = getInstance(context).CartObserverList;
        boolean tempCartOrderEnabledFlag = getInstance(context).isCartPreOrderEnabled();
        String preorderTimeString = getInstance(context).getPreorderTimeString();
        Calendar preorderTimeCal = getInstance(context).getPreorderCartCal();
        snapCart = null;
        SharedPreferences savedCartprefs = context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
        savedCartprefs.edit().remove("cart_" + CatalogController.getCurrentAppTabId()).commit();
        getInstance(context).saveCart();

        if (tempCartOrderEnabledFlag) {
            getInstance(context).setCartPreOrderEnabled(tempCartOrderEnabledFlag);
            getInstance(context).setPreorderCartCal(preorderTimeCal);
            getInstance(context).setPreorderTimeString(preorderTimeString);
        }
        for (CartObserver cartObserver : tempCartObserverList) {
            // getInstance returns the same new instance on each call here while the tab id stays
            // the same.
            getInstance(context).registerCartObserver(cartObserver);
        }
        getInstance(context).notifyObservers();
    }

    /**
     * Deletes the saved carts of all tabs and the shared instance. No observer is notified,
     * because the dropped instance held the list.
     */
    public static void clearAllCarts(Context context) {
        snapCart = null;
        SharedPreferences savedCartprefs = context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
        savedCartprefs.edit().clear().commit();
    }

    // instantly Clear Cart
    public void justEmptyCartItems() {
        cartItemsList.clear();
        notifyObservers();
    }

    public boolean isEmpty() {
        return cartItemsList.isEmpty();
    }

    /**
     * Serializes the whole object except static and transient fields. commit writes synchronously
     * on the calling thread. Needs mActivity, so it works only on an instance from getInstance.
     */
    public void saveCart() {
        String gsonString = gson.toJson(this);
        SharedPreferences savedCartprefs = mActivity.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
        savedCartprefs.edit().putString("cart_" + CatalogController.getCurrentAppTabId(), gsonString).commit();

    }

    /**
     * Returns null when the current tab has no saved entry. Transient fields in the result are
     * null, so the result is only read from and never used as the live cart.
     */
    private static SnapCart fetchSavedCart(Context context) {
        SharedPreferences savedCartprefs = context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
        String gsonString = savedCartprefs.getString("cart_" + CatalogController.getCurrentAppTabId(), null);
        if (gsonString == null) return null;
        SnapCart cart = gson.fromJson(gsonString, SnapCart.class);
        return cart;
    }


    // region order_type
    public String getOrderTypeStringNmbr() {
        return ordertype;
    }

    /**
     * NONE and any value not listed store "-1", which getOrderType reads back as NONE.
     */
    public void setOrdertype(CatalogController.OptionType option) {

        switch (option) {
            case DELIVERY:
                ordertype = DELIVERY_STRING_NMBR;
                break;
            case PICKUP:
                ordertype = PICKUP_STRING_NMBR;
                break;
            case DINE_IN:
                ordertype = DINE_IN_STRING_NMBR;
                break;
            case NONE:
            default:
                ordertype = "-1";
                break;
        }
    }


    /**
     * Labels come from CatalogController, and an empty or unknown code gives "".
     */
    public String getOrderTypeStringTitle() {

        if (ordertype.equalsIgnoreCase(DELIVERY_STRING_NMBR)) {
            return CatalogController.getDeliveryLabel();
        } else if (ordertype.equalsIgnoreCase(DINE_IN_STRING_NMBR)) {
            return CatalogController.getDIneInLabel();
        } else if (ordertype.equalsIgnoreCase(PICKUP_STRING_NMBR)) {
            return CatalogController.getPickUpLabel();
        }
        return "";
    }

    public CatalogController.OptionType getOrderType() {

        if (ordertype.equalsIgnoreCase(DELIVERY_STRING_NMBR)) {
            return CatalogController.OptionType.DELIVERY;
        } else if (ordertype.equalsIgnoreCase(DINE_IN_STRING_NMBR)) {
            return CatalogController.OptionType.DINE_IN;
        } else if (ordertype.equalsIgnoreCase(PICKUP_STRING_NMBR)) {
            return CatalogController.OptionType.PICKUP;
        }

        return CatalogController.OptionType.NONE;
    }


    /**
     * True only when the stored type is one of the three codes and the catalog has that option
     * enabled. An empty or "-1" type gives false.
     */
    public boolean isCurrentOptionAvailableInCatalog() {

        if (ordertype.equalsIgnoreCase(DELIVERY_STRING_NMBR)) {
            if (CatalogController.isDeliveryEnabled())
                return true;
        } else if (ordertype.equalsIgnoreCase(DINE_IN_STRING_NMBR)) {
            if (CatalogController.isDineInEnabled())
                return true;
        } else if (ordertype.equalsIgnoreCase(PICKUP_STRING_NMBR)) {
            if (CatalogController.isPickupEnabled())
                return true;
        }

        return false;
    }

    // endregion


    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }


}
