/*
 * Exposes the catalog and ordering features as static methods, most of which forward to one lazily
 * created CatalogControllerImpl held in controllerInstance, so all callers share the same guest
 * location, order type, menu, cart and favourites state. getInstance builds the instance on first
 * use. init builds it bound to the class of the hosting catalog fragment. removeInstanceIfAny
 * drops it, so the next call starts with a fresh implementation. Screens that show menu data
 * implement MenuDataObserver and register through addMenuChangeObserver; each update carries an
 * ItemsTypeToBeDisplayedInMenu tag that says what kind of list is being sent.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;

import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalognew.entity.CatalogUnavailableTiming;
import com.galnevel.sections.catalognew.entity.CatalogueTimingOrderType;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.PastOrderEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.spendloyalty.model.RewardItem;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogController {

    private static final String TAG = CatalogController.class.getSimpleName();
    /**
     * The single shared implementation. It is null until getInstance or init creates it, and null
     * again after removeInstanceIfAny, so anything stored through this class lasts only until that
     * reset.
     */
    private static CatalogControllerImpl controllerInstance;

    /**
     * Returns the flag last stored by setHideVegButton on the shared instance.
     */
    public static boolean doHideVegButton() {
        return CatalogController.getInstance().doHideVegButton();
    }


    /**
     * The guest location id, city and locality below are kept on the shared instance, so a setter
     * call from one screen is seen by every other caller until the instance is reset.
     */
    public static String getGuestLocId() {
        return CatalogController.getInstance().getGuestLocId();
    }

    public static void setGuestLocId(String guestLocid) {
        CatalogController.getInstance().setGuestLocId(guestLocid);
    }

    public static String getGuestCity() {
        return CatalogController.getInstance().getGuestCity();
    }

    public static void setGuestCity(String mChangeCityName) {
        CatalogController.getInstance().setGuestCity(mChangeCityName);
    }

    public static String getGuestLocality() {
        return CatalogController.getInstance().getGuestLocality();
    }

    public static void setGuestLocality(String guestLocality) {
        CatalogController.getInstance().setGuestLocality(guestLocality);
    }

    /**
     * Looks up a display label for a BMI type id, the same kind of int id that
     * updateCatalogueBasedOnBmi takes.
     */
    public static String getBmiLabelForId(int bmiTypeValueId) {
        return CatalogController.getInstance().getBmiLabelForId(bmiTypeValueId);
    }

    /**
     * The delivery, dine-in and pickup checks, getOrderTypesCount and getDefaultOrderType all
     * answer from the same shared instance.
     */
    public static boolean isDeliveryEnabled() {
        return CatalogController.getInstance().isDeliveryEnabled();
    }

    public static boolean isDineInEnabled() {
        return CatalogController.getInstance().isDineInEnabled();

    }

    public static int getOrderTypesCount() {
        return CatalogController.getInstance().getOrderTypesCount();
    }

    public static OptionType getDefaultOrderType() {
        return CatalogController.getInstance().getDefaultOrderType();
    }

    public static boolean isPickupEnabled() {
        return CatalogController.getInstance().isPickupEnabled();
    }


    public static String getDefaultChildName() {
        return CatalogController.getInstance().getDefaultChildName();
    }

    public static void setDefaultChildName(String childName) {
        CatalogController.getInstance().setDefaultChildName(childName);
    }

    public static void setHideVegButton(boolean hideVegButton) {
        CatalogController.getInstance().setHideVegButton(hideVegButton);
    }

    public static void setBmiEnabledCatalog(boolean bmiEnabledCatalog) {
        CatalogController.getInstance().setBmiEnabledCatalog(bmiEnabledCatalog);
    }

    public static boolean isBmiEnabledCatalog() {
        return CatalogController.getInstance().isBmiEnabledCatalog();
    }

    /**
     * Stores the value through setAppTabAsPreorderEnabled, so isAppTabPreorderEnabled reads back
     * what is set here.
     */
    public static void setCatalogPreorderEnabled(boolean preorderEnabled) {
        CatalogController.getInstance().setAppTabAsPreorderEnabled(preorderEnabled);
    }

    public static boolean isAppTabPreorderEnabled() {
        return CatalogController.getInstance().isAppTabPreorderEnabled();
    }

    /**
     * Passes the activity, the section and subsection ids and the unavailable-timing data straight
     * through; the boolean result is decided by the implementation.
     */
    public static boolean checkifPreorderisValid(final HolderActivity holderActivity, int sectionId, int subSectionId, CatalogUnavailableTiming catalogUnavailableTiming) {
        return CatalogController.getInstance().checkifPreorderisValid(holderActivity, sectionId, subSectionId, catalogUnavailableTiming);
    }

    /**
     * Given a day number and the catalog's unavailable timings, returns the implementation's
     * CatalogueTimingOrderType entry for that day.
     */
    public static CatalogueTimingOrderType getTimingDataForTheDay(final int currentDay, final CatalogUnavailableTiming unavailableTiming) {
        return CatalogController.getInstance().getTimingDataForTheDay(currentDay, unavailableTiming);
    }

    public static Set<String> getCurrentTagSet() {
        return CatalogController.getInstance().getCurrentTagSet();
    }

    /**
     * Loads base catalog state from the bottom navigation tab data into the shared instance, where
     * the other accessors of this class read it.
     */
    public static void initBaseCatalogData(HolderActivity holderActivity, HomeTabData mBottomNavigationData) {
        CatalogController.getInstance().initBaseCatalogData(holderActivity, mBottomNavigationData);
    }

    public static OptionType getCurrentSelectedOptionType() {
        return CatalogController.getInstance().getCurrentSelectedOptionType();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * implementations. An instance created here has no parent class; init or getSuitableFragment
     * can fill that in later.
     */
    private static synchronized CatalogControllerImpl getInstance() {
        if (controllerInstance == null)
            controllerInstance = new CatalogControllerImpl();
        return controllerInstance;
    }

    /**
     * Sets the OptionType that getCurrentSelectedOptionType later returns from the shared
     * instance.
     */
    public static void setCurrentSelectedOptionType(OptionType orderScreenOptionSelected) {
        CatalogController.getInstance().setCurrentSelectedOptionType(orderScreenOptionSelected);
    }

    public static String getCurrentAppTabId() {
        return CatalogController.getInstance().getCurrentAppTabId();
    }


    /**
     * Returns the L1Menu held as the current display list; observers receive the same type through
     * MenuDataObserver.
     */
    public static L1Menu getCurrentListOfItemToBeDisplayedInMenu() {
        return CatalogController.getInstance().getCurrentListOfItemToBeDisplayedInMenu();
    }

    public static LocationDataModel getCurrentSelectedLocationDataModel() {
        return CatalogController.getInstance().getCurrentSelectedLocationDataModel();
    }


    public static boolean isMenuDataChangedRequested() {
        return CatalogController.getInstance().isMenuDataChangedRequested();
    }

    public static void notifyMenuDataObservers(ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu) {
        CatalogController.getInstance().notifyMenuDataObservers(itemsTypeToBeDisplayedInMenu);
    }

    /**
     * Pair each add with removeMenuChangeObserver, as CatalogFavouriteItemFragment does in
     * addObservers and removeObservers, so a screen that has gone is no longer registered.
     */
    public static void addMenuChangeObserver(MenuDataObserver observer) {
        CatalogController.getInstance().addMenuChangeObserver(observer);
    }

    public static void removeMenuChangeObserver(MenuDataObserver observer) {
        CatalogController.getInstance().removeMenuChangeObserver(observer);
    }

    public static void onBackPressed() {
        CatalogController.getInstance().onBackPressed();
    }

    /**
     * Loads catalog data for a location id through the given activity; initMenuScreen takes the
     * same two arguments.
     */
    public static void initCatalogBasedOnLocationID(int mLocationID, HolderActivity holderActivity) {
        getInstance().initCatalogBasedOnLocationID(mLocationID, holderActivity);
    }

    /**
     * Takes MenuUpdateParams, the same type getCurrentFilterParams returns.
     * updateControllerAfterChangedMenu then hands a filtered or updated L1Menu list back to the
     * shared instance.
     */
    public static void updateMenuDataForCurrentRootCatalog(MenuUpdateParams menuUpdateParams) {
        getInstance().updateMenuDataForCurrentRootCatalog(menuUpdateParams);
    }

    public static void updateControllerAfterChangedMenu(List<L1Menu> l1MenusFilteredOrUpdatedList) {
        getInstance().updateControllerAfterChangedMenu(l1MenusFilteredOrUpdatedList);
    }

    public static void updateCatalogueBasedOnBmi(int bmiValueId) {
        getInstance().updateCatalogueBasedOnBmi(bmiValueId);
    }


    /**
     * prepareCartBasedOnSelection and initLocationListBasedOnOptionSelected both take an explicit
     * OptionType. getLocationListForThisType also takes one, while the per-type getters below it
     * take none.
     */
    public static void prepareCartBasedOnSelection(OptionType optionType) {
        getInstance().prepareCartBasedOnSelection(optionType);
    }

    public static void initLocationListBasedOnOptionSelected(OptionType orderOptionSelected) {
        CatalogController.getInstance().initLocationListBasedOnOptionSelected(orderOptionSelected);
    }

    public static List<LocationDataModel> getLocationListForCurrentOptionType() {
        return CatalogController.getInstance().getLocationListForCurrentOptionType();
    }

    public static List<LocationDataModel> getLocationListForThisType(OptionType type) {
        return CatalogController.getInstance().getLocationListForThisType(type);
    }

    public static List<LocationDataModel> getmDeliveryLocations() {
        return CatalogController.getInstance().getmDeliveryLocations();
    }

    public static List<LocationDataModel> getmDineInLocations() {
        return CatalogController.getInstance().getmDineInLocations();
    }

    public static List<LocationDataModel> getmPickUpLocations() {
        return CatalogController.getInstance().getmPickUpLocations();
    }

    public static List<L1Menu> getRootCatalog() {
        return CatalogController.getInstance().getRootCatalog();
    }

    public static void initMenuScreen(int locationId, HolderActivity holderActivity) {
        CatalogController.getInstance().initMenuScreen(locationId, holderActivity);
    }

    public static void openMenuScreen() {
        CatalogController.getInstance().openMenuScreen();
    }

    public static void openFavouriteScreen() {
        CatalogController.getInstance().openFavouriteScreen();
    }

    public static void openPastOrdersScreen(Fragment fragment, int requestCode) {
        CatalogController.getInstance().openPastOrdersScreen(fragment, requestCode);
    }

    /**
     * Runs the past orders fetch through the activity; getOrdersList returns the PastOrderEntity
     * held by the shared instance.
     */
    public static void fetchPastOrdersList(HolderActivity holderActivity) {
        CatalogController.getInstance().fetchPastOrdersList(holderActivity);
    }

    public static PastOrderEntity getOrdersList() {
        return CatalogController.getInstance().getOrdersList();
    }

    public static Bundle getAddressPickerFragmentBundle(OptionType optionType) {
        return CatalogController.getInstance().getAddressPickerFragmentBundle(optionType);
    }

    /**
     * Builds a SingleCartItemModel for an item with no attribute selections; openItemInfo takes
     * such a model together with the isEdit flag.
     */
    public static SingleCartItemModel getCartItemWithoutAttributes(Item item) {
        return CatalogController.getInstance().getCartItemWithoutAttributes(item);
    }

    public static void openItemInfo(Item mItem, boolean isEdit, SingleCartItemModel cartItem) {
        CatalogController.getInstance().openItemInfo(mItem, isEdit, cartItem);

    }

    /**
     * Takes the activity and the isComingFromCart flag. openCheckOutWebView, by contrast, takes an
     * already known checkout URL with the same flag.
     */
    public static void attemptToOpenCheckOutWebView(HolderActivity holderActivity, boolean isComingFromCart) {
        CatalogController.getInstance().attemptToOpenCheckOutWebView(holderActivity, isComingFromCart);
    }

    public static void openCheckOutWebView(String checkoutUrl, boolean isComingFromCart) {
        CatalogController.getInstance().openCheckOutWebView(checkoutUrl, isComingFromCart);
    }

    public static Bundle getBundleForRetailCheckoutView() {
        return CatalogController.getInstance().getBundleForRetailCheckoutView();
    }

    public static void openCartDetail() {
        CatalogController.getInstance().openCartDetail();
    }

    public static void openThankYouScreen(String total) {
        CatalogController.getInstance().openThankYouScreen(total);
    }

    /**
     * getItemByID and getmap both read the implementation's item data; getmap exposes it as a Map
     * from String keys to Item.
     */
    public static Item getItemByID(String id) {
        return CatalogController.getInstance().getItemByID(id);
    }

    public static Map<String, Item> getmap() {
        return CatalogController.getInstance().getmap();
    }

    public static void setAddressID(HolderActivity holderActivity, String address_id) {
        CatalogController.getInstance().setAddressID(holderActivity, address_id);
    }

    public static LocationDataModel getLocatioDataModelByID(int locaio_id) {
        return CatalogController.getInstance().getLocatioDataModelByID(locaio_id);
    }

    /**
     * The timing-closed flag is a plain value on the shared instance, set with setTimingClosed and
     * read with isTimingClosed.
     */
    public static boolean isTimingClosed() {
        return CatalogController.getInstance().isTimingClosed();
    }

    public static void setTimingClosed(boolean timingClosed) {
        CatalogController.getInstance().setTimingClosed(timingClosed);
    }

    /**
     * Methods taking an sfCallback hand it to the implementation together with the activity; the
     * result arrives through that callback, not as a return value.
     */
    public static void prepareCart(sfCallback callback, Activity activity) {
        CatalogController.getInstance().prepareCart(callback, activity);
    }

    /**
     * The retail checkout URL and address id are stored and read back on the shared instance
     * through these paired getters and setters.
     */
    public static String getRetailCartCheckoutUrl() {
        return CatalogController.getInstance().getRetailCartCheckoutUrl();
    }

    public static void setRetailCartCheckoutUrl(String cartCheckoutUrl) {
        CatalogController.getInstance().setRetailCartCheckoutUrl(cartCheckoutUrl);
    }

    public static String getRetailCartAddresId() {
        return CatalogController.getInstance().getRetailCartAddresId();
    }

    public static void setRetailCartAddresId(String addressId) {
        CatalogController.getInstance().setRetailCartAddresId(addressId);
    }

    public static void prepareCartSummary(sfCallback callback, HolderActivity holderActivity) {
        CatalogController.getInstance().prepareCartSummary(callback, holderActivity);
    }

    public static void fetchUserAddressList(sfCallback callback, HolderActivity holderActivity) {
        CatalogController.getInstance().fetchUserAddressList(callback, holderActivity);
    }

    public static void fetchAppAssociatedCitiesList(sfCallback callback, HolderActivity holderActivity) {
        CatalogController.getInstance().fetchAppAssociatedCitiesList(callback, holderActivity);
    }

    public static void addUserAddress(sfCallback callback, HolderActivity holderActivity, ExtraRequestData extraRequestData) {
        CatalogController.getInstance().addUserAddress(callback, holderActivity, extraRequestData);
    }

    public static void removeUserAddress(sfCallback callback, HolderActivity holderActivity, String id) {
        CatalogController.getInstance().removeUserAddress(callback, holderActivity, id);
    }

    /**
     * Favourites are added and removed by item id string. getFavouriteItemList returns them as one
     * L1Menu, which CatalogFavouriteItemFragment shows through the items of that menu's first L2
     * menu.
     */
    public static void addFavouriteItem(String itemID) {
        CatalogController.getInstance().addFavouriteItem(itemID);
    }

    public static void delteFavouriteItem(String itemID) {
        CatalogController.getInstance().delteFavouriteItem(itemID);
    }

    public static L1Menu getFavouriteItemList() {
        return CatalogController.getInstance().getFavouriteItemList();
    }

    public static boolean isFavourite(String item_id) {
        return CatalogController.getInstance().isFavourite(item_id);
    }

    public static boolean isCartScreenOpen() {
        return CatalogController.getInstance().isCartScreenOpen();
    }

    public static void setCartScreenOpen(boolean cartScreenOpen) {
        CatalogController.getInstance().setCartScreenOpen(cartScreenOpen);
    }

    /**
     * The currency helpers return Spanned text for display, while getRoundedAmount takes and
     * returns the amount as a String.
     */
    public static Spanned getTotalWithCurrency(String amount) {
        return CatalogController.getInstance().getTotalWithCurrency(amount);
    }

    public static Spanned getCurrency() {
        return CatalogController.getInstance().getCurrency();
    }

    public static String getRoundedAmount(String amount) {
        return CatalogController.getInstance().getRoundedAmount(amount);
    }

    public static void openFiltersDialog(HolderActivity holderActivity) {
        CatalogController.getInstance().openFiltersDialog(holderActivity);
    }

    public static MenuUpdateParams getCurrentFilterParams() {
        return CatalogController.getInstance().getCurrentFilterParams();
    }

    public static void notifyFavouriteItemsObserver() {
        CatalogController.getInstance().notifyFavouriteItemsObserver();
    }

    public static void showLocationMessageAlert() {
        CatalogController.getInstance().showLocationMessageAlert();
    }

    public static void applyTheming(View rootView, int primaryButtonId, int secondaryButtonId) {
        CatalogController.getInstance().applyTheming(rootView, primaryButtonId, secondaryButtonId);
    }

    /**
     * Asks the implementation for this tab's fragment. If the shared instance has no parent class
     * yet, the fragment's class is recorded as that parent class. The fragment must implement
     * ICatalogBase, because it is cast before the check whether or not a class is recorded.
     */
    public static Fragment getSuitableFragment(HolderActivity holderActivity, HomeTabData appTabData) {
        Fragment suitableFrag = getInstance().getSuitableFragment(holderActivity, appTabData);
        ICatalogBase baseFrag = (ICatalogBase) suitableFrag;
        // Only the first recorded parent class is kept. A later tab with a different fragment
        // class does not replace it until the instance is reset.
        if (getInstance().getParentClass() == null) {
            getInstance().setParentClass(baseFrag.getClass());
        }
        return suitableFrag;
    }

    public static AppTabActionData getCallToActionTabs(Context context) {
        return getInstance().getCallToActionTabs(context);
    }

    public static SingleCartItemModel getCartItemFromRewardsItem(RewardItem rewardItem) {
        return getInstance().getCartItemFromRewardsItem(rewardItem);
    }

    public static void openCheckoutFromRewardList(HolderActivity mHolderActivity, List<RewardItem> rewardList, String tabCustomName) {
        getInstance().openCheckoutFromRewardList(mHolderActivity, rewardList, tabCustomName);
    }

    public static synchronized void destroy(ICatalogBase catalogBaseFragment, Context context) {
    }

    /**
     * After this, the next static call creates a fresh implementation through getInstance, so
     * anything kept on the old instance is no longer reachable from here.
     */
    public static void removeInstanceIfAny() {
        Log.d(TAG, " removeInstanceIfAny: ");
        controllerInstance = null;

    }


    /**
     * Synchronized like getInstance. With no instance, it builds one bound to the given fragment's
     * class. With an existing instance that has no parent class, such as one made earlier by
     * getInstance, it only sets that class. An existing parent class is left as is.
     */
    public static synchronized void init(ICatalogBase baseFragment) {
        if (controllerInstance == null) {
            controllerInstance = new CatalogControllerImpl(baseFragment.getClass());
        } else if (getInstance().getParentClass() == null) {
            getInstance().setParentClass(baseFragment.getClass());
        }
    }

    /**
     * Reads controllerInstance directly instead of through getInstance, so an instance must
     * already have been created by init or another call.
     */
    public static HolderActivity getHolderInstance() {
        return controllerInstance.getHolderInstance();
    }

    public static List<LocationDataModel> removeNonOutletLocationIfAny(List<LocationDataModel> locationWrtTab) {
        return getInstance().removeNonOutletLocationIfAny(locationWrtTab);
    }

    public static void removeOutOfStockItems(HolderActivity holderActivity) {
        getInstance().removeOutOfStockItems(holderActivity);
    }

    /**
     * The pickup, delivery and dine-in labels are returned as Strings from the shared instance.
     */
    public static String getPickUpLabel() {
        return getInstance().getPickUpLabel();
    }

    public static String getDeliveryLabel() {
        return getInstance().getDeliveryLabel();
    }

    public static String getDIneInLabel() {
        return getInstance().getDIneInLabel();
    }

    /**
     * Hands onLocChanged to the implementation along with the location the user picked and the
     * activity used for the confirmation.
     */
    public static void showLocationChangeConfirmation(HolderActivity holderActivity, sfCallback onLocChanged, LocationDataModel
            selectedLocationDataModel) {
        getInstance().showLocationChangeConfirmation(holderActivity, onLocChanged, selectedLocationDataModel);
    }

    public static String getSelectedAddressBase64() {
        return getInstance().getSelectedAddressBase64();
    }

    public static void setSelectedAddressBase64(String selectedAddressBase64) {
        getInstance().setSelectedAddressBase64(selectedAddressBase64);
    }

    public static String getLocationSectionName() {
        return getInstance().getLocationSectionName();
    }

    /**
     * Tag sent with each menu update, so an observer can tell whether the L1Menu holds favourite,
     * filtered, searched, menu, default or BMI items.
     */
    public enum ItemsTypeToBeDisplayedInMenu {
        FAVOURITE_ITEMS,
        FILTERED_ITEMS,
        SEARCHED_ITEMS,
        MENU_ITEMS,
        DEFAULT,
        BMI
    }

    /**
     * Order modes used by the selected option, the location lists and cart preparation; NONE is a
     * member alongside the other three.
     */
    public enum OptionType {
        DELIVERY, DINE_IN, PICKUP, NONE
    }

    public enum MenuOpeningCondition {
        EDIT_ORDER,
        REPEAT_ORDER,
        NORMAL
    }

    /**
     * Callback for screens that show menu data. It is registered through addMenuChangeObserver and
     * removed through removeMenuChangeObserver.
     */
    public interface MenuDataObserver {
        public void menuDataUpdated(L1Menu updatedList, ItemsTypeToBeDisplayedInMenu typeToUpdate);
    }
}
