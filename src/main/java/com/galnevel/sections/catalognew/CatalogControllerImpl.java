/*
 * Drives one catalogue ordering tab. It loads the locations that carry a catalogue for the tab and
 * derives which order types they offer: delivery, dine-in or pickup. From that it picks the first
 * screen, and once a location is chosen it starts a background catalogue download for it.
 * updateControllerAfterChangedMenu takes a root menu. From it this class builds an item map, a tag
 * set and a section map, and serves favourite, search, tag and BMI views to registered menu
 * observers, which are notified on the UI thread. It also fills and submits the shared SnapCart
 * and opens screens by posting messages to the holder activity's handler. It wraps the address,
 * city, cart and past-order requests. initBaseCatalogData, reached through getSuitableFragment or
 * getLocOpType, must run before most other methods, because it creates the lists, maps and
 * observer lists they use.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.RootActionController;
import com.galnevel.core.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationMessage;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.entity.Catalog;
import com.galnevel.sections.catalognew.entity.CatalogSectionData;
import com.galnevel.sections.catalognew.entity.CatalogUnavailableTiming;
import com.galnevel.sections.catalognew.entity.CatalogueTimingOrderType;
import com.galnevel.sections.catalognew.entity.CatalogueUnavailableTimeSlot;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.L2Menu;
import com.galnevel.sections.catalognew.entity.PastOrderEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.BackgroundCatalogDownloadTaskNew;
import com.galnevel.sections.catalognew.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.sections.catalognew.itemInfo.CatalogueItemInfoFragment;
import com.galnevel.spendloyalty.model.RewardItem;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogControllerImpl {
    /**
     * Log tag used by most log lines in this class; it is the simple class name.
     */
    private final String TAG = CatalogControllerImpl.class.getSimpleName();
    /**
     * Base64 address text; prepareCart sends it as selected_address only when the app setting does
     * not place the address step last and the text is non-empty.
     */
    private String selectedAddressBase64;

    public Class getParentClass() {
        return parentClass;
    }

    public void setParentClass(Class parentClass) {
        this.parentClass = parentClass;
    }

    private Class parentClass;

    public CatalogControllerImpl() {
    }

    public CatalogControllerImpl(Class parentClass) {
        this.parentClass = parentClass;
    }

    public String getSelectedAddressBase64() {
        return selectedAddressBase64;
    }

    public void setSelectedAddressBase64(String selectedAddressBase64) {
        this.selectedAddressBase64 = selectedAddressBase64;
    }




    /**
     * getLocOpType only ever returns ZERO, SINGLE_TYPE_SINGLE_LOCATION, SINGLE_TYPE_MULTI_LOCATION
     * or MULTI_TYPE. getSuitableFragment sends the single-location case to the menu or OTS screen,
     * the multi cases to NewOtsFragment and everything else to NoOrderingAvailable.
     */
    public enum CatalogLocOpType {ZERO, SINGLE_TYPE_SINGLE_LOCATION, SINGLE_TYPE_MULTI_LOCATION, MULTI_TYPE,MULTI_TYPE_SINGLE_LOCATION,MULTI_TYPE_MULTI_lOCATION}

    /**
     * Starts as an empty entity, so getOrdersList returns an object even before
     * fetchPastOrdersList has succeeded; a successful fetch replaces it whole.
     */
    private PastOrderEntity orders = new PastOrderEntity();
    private Gson mGson;

    /**
     * Catalogue id of the current tab at the selected location, set by
     * initCatalogBasedOnLocationID. The favourites table is read and written under this id, so
     * favourites are kept per catalogue.
     */
    private String catalog_id;

    /**
     * Screens read this through doHideVegButton(); it stays false until setHideVegButton changes
     * it.
     */
    private boolean doHideVegButton = false;

    public boolean doHideVegButton() {
        return doHideVegButton;
    }


    /**
     * Guest location values start as empty strings rather than null and are only stored and
     * returned by the accessors below.
     */
    private String guestLocId = "";
    private String guestCity = "";
    private String guestLocality = "";

    public String getGuestLocId() {
        return guestLocId;
    }

    public void setGuestLocId(String guestLocId) {
        this.guestLocId = guestLocId;
    }

    public String getGuestCity() {
        return guestCity;
    }

    public void setGuestCity(String guestCity) {
        this.guestCity = guestCity;
    }

    public String getGuestLocality() {
        return guestLocality;
    }

    public void setGuestLocality(String guestLocality) {
        this.guestLocality = guestLocality;
    }

    private boolean isGuestEnabled;

    public boolean getIsGuestEnabled() {
        return isGuestEnabled;
    }

    public void setIsGuestEnabled(boolean isGuestEnabled) {
        this.isGuestEnabled = isGuestEnabled;
    }


// BMI Related Stuff

    public String getBmiLabelForId(int bmiID) {
        // bmiID is 1-based: 1 gives "Underweight", 2 "Normal" and 3 "Overweight"; 0 or anything
        // above 3 throws ArrayIndexOutOfBoundsException.
        return bmiLabels[bmiID - 1];
    }

    // Reads all locations of the locations section and keeps those having a catalog for this tab
    private ArrayList<LocationDataModel> getAllLocationsWithCatalog(HolderActivity activity, HomeTabData tabData) {
        // The three order-type flags are recomputed from scratch on every call, so a type that no
        // qualifying location offers ends up false even if an earlier call had set it.
        isDeliveryEnabled = false;
        isPickupEnabled = false;
        isDineInEnabled = false;

        ArrayList<LocationDataModel> allLocations = new ArrayList<>();
        DBProvider databaseHandle = DBProvider.getDatabaseHandle();
        databaseHandle.open();
        // Reads the stored rows for section code "19"; each row holds a JSON array of locations.
        ArrayList<String> tabLocationData = databaseHandle.getSectionsTableManager().getTabLocationData("19");
        ArrayList<LocationDataModel> locationsWithCatalog = new ArrayList<>();

        for (int index = 0; index < tabLocationData.size(); index++) {
            try {
                // The parser appends into and returns the accumulating list, so locations from
                // every row end up in one list. A row that fails to parse is printed and skipped
                // without stopping the rows after it.
                allLocations = activity.app.getParser().setLocationData(new JSONArray(tabLocationData.get(index)), allLocations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (LocationDataModel currentModel : allLocations) {
            // A location qualifies only when it has at least one catalogue and is linked to this
            // tab's id; both the location list and the flags below come from qualifying locations
            // only.
            if (currentModel.getCatalogDataModels() != null && currentModel.getCatalogDataModels().size() > 0
                    && currentModel.isThisApptabExist(tabData.get_id())) {
                locationsWithCatalog.add(currentModel);
                // Each flag is an OR over the qualifying locations, compared case-insensitively
                // with "1". Example: location A has delivery "1" and pickup "0", B has delivery
                // "0" and pickup "1"; after both, delivery and pickup are true and dine-in stays
                // false.
                if (!isDeliveryEnabled) {
                    isDeliveryEnabled = currentModel.getLocationPropertyDataModel().getIs_delivery().equalsIgnoreCase("1");
                }
                if (!isPickupEnabled) {
                    isPickupEnabled = currentModel.getLocationPropertyDataModel().getIs_pickup().equalsIgnoreCase("1");
                }
                if (!isDineInEnabled) {
                    isDineInEnabled = currentModel.getLocationPropertyDataModel().getIs_dine_in().equalsIgnoreCase("1");
                }
            }
        }
        return locationsWithCatalog;
    }


    // Delivery and other options

    private boolean isDeliveryEnabled = false;
    /**
     * Set only by getAllLocationsWithCatalog. They decide which order types are offered, what
     * getLocOpType returns and which default cart type is chosen.
     */
    private boolean isDineInEnabled = false;

    private boolean isPickupEnabled = false;

    public boolean isDeliveryEnabled() {
        return isDeliveryEnabled;
    }

    public boolean isDineInEnabled() {
        return isDineInEnabled;
    }
    public int getOrderTypesCount()
    {
        // Counts the enabled order types, giving 0 to 3; with delivery and pickup enabled the
        // result is 2.
        int count=0;

        if(isDeliveryEnabled())
        {
            count++;
        }

        if(isDineInEnabled())
        {
            count++;
        }

        if(isPickupEnabled())
        {
            count++;
        }

        return count;

    }
    public CatalogController.OptionType getDefaultOrderType()
    {
        // Picks dine-in first, then delivery, then pickup, and NONE when no type is enabled. With
        // delivery and pickup enabled the result is DELIVERY.
        CatalogController.OptionType CART_TYPE=CatalogController.OptionType.NONE;

        if(isDineInEnabled())
        {
            CART_TYPE = CatalogController.OptionType.DINE_IN;
        }
        else
    if (isDeliveryEnabled()) {
            CART_TYPE = CatalogController.OptionType.DELIVERY;
        } else if (isPickupEnabled()) {
            CART_TYPE = CatalogController.OptionType.PICKUP;
        }

                Log.i(TAG, "getDefaultOrderType CART_TYPE :" + CART_TYPE.toString());


        return CART_TYPE;
    }



    public boolean isPickupEnabled() {
        return isPickupEnabled;
    }

    private String defaultChildName = "";

    public String getDefaultChildName() {
        return defaultChildName;
    }

    public void setDefaultChildName(String defaultChildName) {
        this.defaultChildName = defaultChildName;
    }


    // Hide or show Veg Button
    public void setHideVegButton(boolean doHideVeg) {
        doHideVegButton = doHideVeg;
    }


    // Apptab Specific Stuff

    private boolean isBmiEnabledCatalog = false;
    private boolean isPreorderEnabled = false;

    public void setBmiEnabledCatalog(boolean enabledCatalog) {
        isBmiEnabledCatalog = enabledCatalog;
    }

    public boolean isBmiEnabledCatalog() {
        return isBmiEnabledCatalog;
    }

    /**
     * initLocationListBasedOnOptionSelected sets this to true when a listed location has a
     * catalogue with pre-order "1".
     */
    public void setAppTabAsPreorderEnabled(boolean enabled) {
        isPreorderEnabled = enabled;
    }

    public boolean isAppTabPreorderEnabled() {
        return false;
    }




    // BMI start
    public String[] bmiLabels = {"Underweight", "Normal", "Overweight"};
    private boolean isTimingClosed;

    // BMI End

    private List<String> favoriteItems;
    /**
     * Told by notifyFavouriteItemsObserver after every favourite add or delete.
     * initBaseCatalogData recreates this list, which drops observers registered earlier.
     */
    private List<FavouriteItemObserver> favouriteItemsObserver;

    /**
     * Keyed by the numeric catalogue id of each section and sub-section. generateSectionsMap fills
     * it and the pre-order checks read it.
     */
    private Map<Integer, CatalogSectionData> currentSectionMap = new HashMap<>();

    // Home Tab ACtion Data
    private HomeTabData homeTabData;

    public Set<String> getCurrentTagSet() {
        return currentTagSet;
    }

    public HolderActivity getHolderInstance() {
        return holderActivity;
    }

    /**
     * Item id to item, rebuilt by createItemMap from the root menu. It is null until
     * initBaseCatalogData runs, so getItemByID before then throws NullPointerException.
     */
    private Map<String, Item> currentItemMap = null;
    /**
     * Union of the tag strings of every item in the root menu, rebuilt together with the item map.
     */
    private Set<String> currentTagSet = null;

    /**
     * Activity passed to initBaseCatalogData; the cart, analytics, app settings and the handler
     * that opens screens are all reached through it.
     */
    private HolderActivity holderActivity;
    /**
     * Shipping address id; setAddressID copies it into the cart and resetValues clears it in both
     * places.
     */
    private String addressID = "";

    public void initBaseCatalogData(HolderActivity activity, HomeTabData currentTabData) {

        // Everything below is rebuilt from scratch, so calling this again discards the previous
        // menu, the favourites and the filter state, and resets the order-type flags.
        this.holderActivity = activity;
        this.homeTabData = currentTabData;

        Log.i(TAG, "initBaseCatalogData  homeTabData : " + (this.homeTabData == null));

        // Fresh empty lists, so the root menu stays empty until a catalogue arrives through
        // updateControllerAfterChangedMenu.
        mLocationListHavingCatalog = new ArrayList<>();
        mRootCatalogForCurrentLocationAndCurrentOptionType=  new ArrayList<>();

        mCurrentListOfItemToBeDisplayedInMenu = new L1Menu();

        // Also recomputes the delivery, dine-in and pickup flags as a side effect of collecting
        // the locations.
        mLocationListHavingCatalog.addAll(getAllLocationsWithCatalog(activity, currentTabData));

        currentItemMap = new HashMap<>();
        currentTagSet = new HashSet<>();



        // Derived from the count of catalogue locations: exactly one, or none at all.
        isSingleLocation = mLocationListHavingCatalog.size() == 1;

        isNOLocationsWithCatalog = mLocationListHavingCatalog.size() == 0;

        // The cart is tagged with this tab's id at once, so the cart requests built later carry
        // it; a null homeTabData throws here.
        SnapCart.getInstance(holderActivity).setApptab_id("" + homeTabData.get_id());

        favoriteItems = new ArrayList<>();
        currentFilterParams = new MenuUpdateParams();
        // Both observer lists are replaced, so an observer that must survive a reinitialization
        // has to register again afterwards.
        menuDataObservers = new ArrayList<>();
        favouriteItemsObserver = new ArrayList<>();
        // At least one integer digit and exactly two decimals, used by getRoundedAmount; 5 becomes
        // "5.00" and 0.5 becomes "0.50".
        df = new DecimalFormat("#0.00");

    }


    /**
     * Null until an order type is chosen. The getter logs the type's name, so a type must be set
     * before the getter or anything that calls it runs.
     */
    private CatalogController.OptionType mCurrentSelectedOptionType = null;

    public CatalogController.OptionType getCurrentSelectedOptionType() {
        Log.i(TAG, "getCurrentSelectedOptionType CART_TYPE returned :" + mCurrentSelectedOptionType.toString());

        return mCurrentSelectedOptionType;
    }

    public void setCurrentSelectedOptionType(CatalogController.OptionType optionType) {
        Log.i(TAG, "setCurrentSelectedOptionType CART_TYPE :" + optionType.toString());

        mCurrentSelectedOptionType = optionType;
    }


    public String getCurrentAppTabId() {
        return homeTabData.get_id();

    }


    /*********************************
     *
     *
     *                 Menu Start
     *
     *
     *
     *
     *********************************/

    private List<L1Menu> mFilteredBMICatalog;
    /**
     * What getRootCatalog returns. It holds the raw root, the BMI-filtered list or the single
     * "Search Result" menu, depending on the last update.
     */
    private List<L1Menu> mFilteredRootCatalog;

    /**
     * Root menu for the chosen location and order type, replaced by
     * updateControllerAfterChangedMenu. The item, tag and section maps and every filter start from
     * it.
     */
    private List<L1Menu> mRootCatalogForCurrentLocationAndCurrentOptionType = null;
    /**
     * The menu handed to observers. The filters set it to the first filtered menu, favourites set
     * it to a wrapper menu, and it becomes an empty L1Menu when a filter finds nothing.
     */
    private L1Menu mCurrentListOfItemToBeDisplayedInMenu = null;

    public L1Menu getCurrentListOfItemToBeDisplayedInMenu() {
        return mCurrentListOfItemToBeDisplayedInMenu;
    }

    private List<LocationDataModel> mLocationListHavingCatalog;

    /**
     * One location list per order type; each is null until initLocationListBasedOnOptionSelected
     * builds it for that type.
     */
    private List<LocationDataModel> mDeliveryLocations = null;
    private List<LocationDataModel> mDineInLocations = null;
    private List<LocationDataModel> mPickUpLocations = null;

    private boolean isSingleLocation = false;
    private boolean isNOLocationsWithCatalog = false;

    /**
     * Chosen location, set by initCatalogBasedOnLocationID; the currency, the favourite events and
     * the location alert all read it.
     */
    private LocationDataModel mCurrentSelectedLocationDataModel = null;

    public LocationDataModel getCurrentSelectedLocationDataModel() {
        return mCurrentSelectedLocationDataModel;
    }

    public boolean isMenuDataChangedRequested() {
        return MenuDataChangedRequested;
    }

    /**
     * True from the moment an update is requested until the posted notification has reached every
     * observer.
     */
    private boolean MenuDataChangedRequested = false;

    public void notifyMenuDataObservers(final CatalogController.ItemsTypeToBeDisplayedInMenu typeToBeDisplayedInMenu) {

        // Observers are called on the UI thread. The display menu is read when the runnable runs,
        // not when this method is called, so a change made in between is what observers receive.
        holderActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (CatalogController.MenuDataObserver observer : menuDataObservers) {
                    if (observer != null) {
                        observer.menuDataUpdated(mCurrentListOfItemToBeDisplayedInMenu, typeToBeDisplayedInMenu);
                    }
                }
                // Cleared only after every observer has run, so observers still see a pending
                // update while they handle it.
                MenuDataChangedRequested = false;

            }
        });

    }

    /**
     * Null until initBaseCatalogData; adding or removing an observer before that throws
     * NullPointerException.
     */
    private List<CatalogController.MenuDataObserver> menuDataObservers = null;

    public void addMenuChangeObserver(CatalogController.MenuDataObserver observer) {
        menuDataObservers.add(observer);
    }

    public void removeMenuChangeObserver(CatalogController.MenuDataObserver observer) {
        menuDataObservers.remove(observer);
    }

    /*********************************
     *
     *
     *                 Menu End
     *
     *
     *
     *
     *********************************/
    public void onBackPressed() {
        // Back navigation goes straight to the holder activity.
        holderActivity.onBackPressed();
    }


    public void initCatalogBasedOnLocationID(int location_id, HolderActivity context) {
        // The cart's location id is set even when no catalogue location has this id; in that case
        // nothing else changes.
        SnapCart.getInstance(context).setLocation_id("" + location_id);
        // A newly chosen location starts with no search or filter recorded.
        currentFilterParams = new MenuUpdateParams();

        for (LocationDataModel model : mLocationListHavingCatalog) {
            if (model.getId() == location_id) {
                mCurrentSelectedLocationDataModel = model;
                SnapCart.getInstance(context).setLocation_name(mCurrentSelectedLocationDataModel.getName());
                // Analytics event for the choice. The current order type must already be set,
                // because its name goes into the event.
                Map map=new HashMap();
                map.put("location_id",""+location_id);
                map.put("locationName",""+mCurrentSelectedLocationDataModel.getName());
                map.put("OrderType",""+mCurrentSelectedOptionType.toString());
                SegmentAnalytics.getInstance(context).sendTrackEventData("LocationSelected",map);

                // Currency symbol used by getTotalWithCurrency and getCurrency from now on.
                CURRENCY_FOR_LOCATION = mCurrentSelectedLocationDataModel.getCurrencyDataModel().getSymbol();

                if (mCurrentListOfItemToBeDisplayedInMenu != null) {
                    // The display menu is emptied in place, so any list holding this same L1Menu
                    // instance, such as a filtered catalogue, sees it empty too. With no display
                    // menu, the method stops here before anything is downloaded.
                    mCurrentListOfItemToBeDisplayedInMenu.getL2Menus().clear();
                    mCurrentListOfItemToBeDisplayedInMenu.getItem().clear();
                }else
                {
                    return;
                }


                String selectedTabId = getCurrentAppTabId();
                // Only the first catalogue linked to the current tab is used; catalogues that
                // belong to other tabs at this location are skipped.
                for (CatalogDataModel model1 : mCurrentSelectedLocationDataModel.getCatalogDataModels()) {
                    if (!model1.getApptab_id().equalsIgnoreCase(selectedTabId)) {
                        continue;
                    }

                    catalog_id = model1.getCatalog_id();
                    MenuDataChangedRequested = true;
                    // Favourites are loaded for the new catalogue id before the download starts,
                    // so isFavourite already answers for this catalogue while the menu loads.
                    favoriteItems = DBProvider.getDatabaseHandle().getMenuTableManager().getItemIDs(catalog_id);
                    BackgroundCatalogDownloadTaskNew catalogDownloadTask = new BackgroundCatalogDownloadTaskNew(catalog_id, selectedTabId, "" + mCurrentSelectedLocationDataModel.getId(), context);
                    // The download runs as a background task, and this method returns without
                    // waiting for it.
                    catalogDownloadTask.execute();
                    break;
                }

                // Stops after the first location with a matching id, so duplicate ids after it are
                // ignored.
                break;
            }
        }
    }

    public void updateMenuDataForCurrentRootCatalog(final MenuUpdateParams params) {
        Log.d("CatalogController", "updateMenuDataForCurrentRootCatalog outside thread" + params.getItemsTypeToBeDisplayedInMenu().toString());

        // Filtering runs on the shared pool thread and each branch then posts the notification to
        // the UI thread, so the caller returns before the menu changes.
        Utility.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Log.i(TAG, "updateMenuDataForCurrentRootCatalog start for" + params.getItemsTypeToBeDisplayedInMenu().toString() + " at " + System.currentTimeMillis());
                // Set before filtering, so isMenuDataChangedRequested reports a pending update
                // until observers have run.
                MenuDataChangedRequested = true;

                switch (params.getItemsTypeToBeDisplayedInMenu())

                {
                    case FAVOURITE_ITEMS:

                        // Favourites leave currentFilterParams as it was, so an earlier search or
                        // filter stays recorded.
                        applyFilterForFavourite();
                        notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.FAVOURITE_ITEMS);

                        break;

                    case SEARCHED_ITEMS:

                        // Search and filter run the same code. They differ only in the type passed
                        // to observers and the analytics event name, and both store the params for
                        // getCurrentFilterParams.
                        currentFilterParams = params;

                        applySearchAndTagFilter(params);
                        notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.SEARCHED_ITEMS);


                        // The event carries the tag set as text, the veg choice and the search
                        // term.
                        Map sendingdata = new HashMap();
                        sendingdata.put("Tags", params.getTags().toString());
                        sendingdata.put("isVeg", params.getIsVeg());
                        sendingdata.put("search_term", "" + params.getSearchTerms());
                        SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("Search", sendingdata);

                        break;

                    case FILTERED_ITEMS:

                        currentFilterParams = params;

                        applySearchAndTagFilter(params);
                        notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.FILTERED_ITEMS);

                        Map sendingdata1 = new HashMap();
                        sendingdata1.put("Tags", params.getTags().toString());
                        sendingdata1.put("isVeg", params.getIsVeg());
                        sendingdata1.put("search_term", "" + params.getSearchTerms());
                        SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("Filter", sendingdata1);
                        break;

                    case DEFAULT:

                        // DEFAULT drops any search or filter. BMI catalogues go back to the last
                        // BMI result and others to the full root. The display menu is left as it
                        // was.
                        if (isBmiEnabledCatalog())
                            mFilteredRootCatalog = mFilteredBMICatalog;
                        else
                            mFilteredRootCatalog = mRootCatalogForCurrentLocationAndCurrentOptionType;

                        currentFilterParams = new MenuUpdateParams();

                        notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
                        break;

                }
                Log.i(TAG, "updateMenuDataForCurrentRootCatalog end for" + params.getItemsTypeToBeDisplayedInMenu().toString() + " at " + System.currentTimeMillis());
            }
        });
    }

    public void updateControllerAfterChangedMenu(List<L1Menu> l1MenuList)
    {
        Log.i(TAG, "updateControllerAfterChangedMenu >>" + l1MenuList);

        // The root and the shown catalogue now point to the same new list, so any earlier search,
        // BMI or favourite view is discarded.
        mRootCatalogForCurrentLocationAndCurrentOptionType = l1MenuList;
        mFilteredRootCatalog = mRootCatalogForCurrentLocationAndCurrentOptionType;

        // The item map and tag set are rebuilt before the notification is posted, so lookups by id
        // during the update find the new items.
        createItemMap();

        notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);

        // The section map is rebuilt on the calling thread right after the notification is posted.
        generateSectionsMap();

    }

    public void generateSectionsMap() {
        // Built only from the root menu, never from a filtered view, so section timings stay known
        // while a search is shown.
        currentSectionMap.clear();
        for (L1Menu currentMenu : mRootCatalogForCurrentLocationAndCurrentOptionType) {

            // Ids are parsed as int, so a non-numeric id throws NumberFormatException. A
            // sub-section with its parent's id is skipped so the parent's timing entry is kept;
            // another entry with an id already present replaces the earlier one.
            currentSectionMap.put(Integer.parseInt(currentMenu.getCatalog().getId()), new CatalogSectionData(currentMenu.getCatalog(), currentMenu.getUnavailableTimeData()));
            if (currentMenu.getL2Menus() != null && currentMenu.getL2Menus().size() > 0) {
                for (L2Menu currentL2Menu : currentMenu.getL2Menus()) {
                    if (Integer.parseInt(currentMenu.getCatalog().getId()) != Integer.parseInt(currentL2Menu.getCatalog().getId())) {
                        currentSectionMap.put(Integer.parseInt(currentL2Menu.getCatalog().getId()), new CatalogSectionData(currentL2Menu.getCatalog(), currentL2Menu.getUnavailableTimeData()));
                    }
                }
            }
        }
    }

    public CatalogSectionData getSectionFromSectionMap(int sectionId) {
        // Unknown ids give null, which the pre-order check treats as no restriction for that
        // level.
        if (currentSectionMap.containsKey(sectionId)) {
            CatalogSectionData data = currentSectionMap.get(sectionId);
            Log.i(TAG, "getSectionFromSectionMap: Section found in map >> " + data.getCatalog().getName());
            return data;
        } else {
            Log.i(TAG, "getSectionFromSectionMap: Section not found in map for id >> " + sectionId);
        }

        return null;
    }



    public boolean checkifPreorderisValid(HolderActivity activity, int sectionId, int subSectionId, CatalogUnavailableTiming itemTiming) {

        // The check uses the date and time the cart is pre-ordered for and the cart's order type.
        Calendar sCal = SnapCart.getInstance(activity).getPreorderCartCal();

        boolean isAvailable = true;

        // Checks section, then subsection, then item timing; stops at the first one that isn't valid

        if (isAvailable) {
            // Levels are checked in order section, sub-section, item, and each only if the one
            // before passed. A section missing from the map, or with no timing for that weekday,
            // does not restrict. Example: section free, sub-section -1 skipped, item blocked at
            // that hour gives false.
            CatalogSectionData currentSectionData = getSectionFromSectionMap(sectionId);
            if (currentSectionData != null) {
                CatalogueTimingOrderType currentTimingType = getTimingDataForTheDay(sCal.get(Calendar.DAY_OF_WEEK), currentSectionData.getUnavailableTimeData());
                if (currentTimingType != null) {
                    isAvailable = checkForPreorderValidity(currentTimingType, SnapCart.getInstance(activity).getOrderType(), sCal);
                }
            }
        }

        // A sub-section id of -1 means the item sits directly in its section, so this level is
        // skipped.
        if (subSectionId != -1 && isAvailable) {
            CatalogSectionData currentSectionData = getSectionFromSectionMap(subSectionId);
            if (currentSectionData != null) {
                CatalogueTimingOrderType currentTimingType = getTimingDataForTheDay(sCal.get(Calendar.DAY_OF_WEEK), currentSectionData.getUnavailableTimeData());
                if (currentTimingType != null) {
                    isAvailable = checkForPreorderValidity(currentTimingType, SnapCart.getInstance(activity).getOrderType(), sCal);
                }
            }
        }

        if (isAvailable) {
            // The item's own timing is passed in directly rather than looked up in the section
            // map.
            CatalogueTimingOrderType currentTimingType = getTimingDataForTheDay(sCal.get(Calendar.DAY_OF_WEEK), itemTiming);
            if (currentTimingType != null) {
                isAvailable = checkForPreorderValidity(currentTimingType, SnapCart.getInstance(activity).getOrderType(), sCal);
            }
        }




        return isAvailable;
    }



    public CatalogueTimingOrderType getTimingDataForTheDay(int currentDay, CatalogUnavailableTiming orderTypes) {
        // Null timing data means no restriction on any day.
        if (orderTypes == null) {
            return null;
        }
        // The cases are Calendar's DAY_OF_WEEK constants, from SUNDAY 1 to SATURDAY 7; any other
        // value returns null.
        switch (currentDay) {
            case Calendar.MONDAY:
                return orderTypes.getMonday();
            case Calendar.TUESDAY:
                return orderTypes.getTuesday();
            case Calendar.WEDNESDAY:
                return orderTypes.getWednesday();
            case Calendar.THURSDAY:
                return orderTypes.getThursday();
            case Calendar.FRIDAY:
                return orderTypes.getFriday();
            case Calendar.SATURDAY:
                return orderTypes.getSaturday();
            case Calendar.SUNDAY:
                return orderTypes.getSunday();

        }
        return null;
    }





    private boolean checkForPreorderValidity(CatalogueTimingOrderType unavailableTimeData, CatalogController.OptionType orderType, Calendar sCal) {
        // Starts as available and stays so when there is no timing data or no slot for the order
        // type.
        boolean available = true;

        if (unavailableTimeData != null) {
            List<CatalogueUnavailableTimeSlot> slotList = new ArrayList<CatalogueUnavailableTimeSlot>();


            // Only the slots of the cart's order type are checked; any other type, such as NONE,
            // leaves the list empty and the result true.
            switch (orderType) {
                case DELIVERY:
                    slotList.addAll(unavailableTimeData.getDeliveryTimes());
                    break;
                case DINE_IN:
                    slotList.addAll(unavailableTimeData.getDineInTimes());
                    break;
                case PICKUP:
                    slotList.addAll(unavailableTimeData.getPickupTimes());
                    break;
            }


            for (CatalogueUnavailableTimeSlot currentTimeSlot : slotList) {

                try {
                    // A slot missing its start or end is logged and skipped instead of blocking.
                    if (!TextUtils.isEmpty(currentTimeSlot.getHoursStart()) && !TextUtils.isEmpty(currentTimeSlot.getHoursEnd())) {
                        // Slot times are "HH:mm:ss" strings; only their hour and minute fields are
                        // used below.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        Calendar sDateCal = Calendar.getInstance();
                        sDateCal.setTime(sdf.parse(currentTimeSlot.getHoursStart()));
                        Calendar eDateCal = Calendar.getInstance();
                        eDateCal.setTime(sdf.parse(currentTimeSlot.getHoursEnd()));
                        Log.i(TAG, "checkifPreorderisValid: ");

                        // The slot is a window in which ordering isn't possible
                        if (sCal.get(Calendar.HOUR_OF_DAY) >= sDateCal.get(Calendar.HOUR_OF_DAY) && sCal.get(Calendar.HOUR_OF_DAY) <= eDateCal.get(Calendar.HOUR_OF_DAY)) {

                            // Each slot is a window in which ordering is blocked, and the
                            // comparison works on hours first. Take the slot 12:00:00 to 14:30:00:
                            // 13:45 is blocked because 13 is inside and below the end hour, and
                            // 14:10 is blocked because 10 is under 30. 14:30 and 14:40 pass, and
                            // 11:59 passes because 11 is under 12. Only the start hour is
                            // compared, so a slot starting at 12:30 already blocks 12:10.
                            if (sCal.get(Calendar.HOUR_OF_DAY) == eDateCal.get(Calendar.HOUR_OF_DAY)) {
                                if (sCal.get(Calendar.MINUTE) < eDateCal.get(Calendar.MINUTE)) {
                                    available = false;
                                    // The first blocking slot ends the loop with false. Otherwise
                                    // each slot sets the result again, so it is true only when no
                                    // slot blocks.
                                    break;
                                }
                            } else {
                                available = false;
                                break;
                            }
                            available = true;
                        } else {
                            available = true;
                        }
                    } else {
                        Log.e(TAG, " Some issue with date data in checkifPreorderisValid, skiping logic check");
                    }

                } catch (ParseException e) {
                    // A slot time that fails to parse makes the whole check false and stops the
                    // loop.
                    e.printStackTrace();
                    available = false;
                    Log.e(TAG, " CRASH with date in checkifPreorderisValid, setting available as false");
                    break;
                }

            }
        }


        return available;
    }


    public void updateCatalogueBasedOnBmi(int BMI) {
        // Builds the BMI view, which also resets the display menu, and then notifies observers as
        // a DEFAULT update.
        createItemMapBasedOnBMi(BMI);
        notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
    }


    public void prepareCartBasedOnSelection(CatalogController.OptionType optionType) {

        // The controller and the cart both record the type, so later cart requests and location
        // lists agree.
        setCurrentSelectedOptionType(optionType);
        SnapCart.getInstance(holderActivity).setOrdertype(optionType);
        Log.i(TAG, "prepareCartBasedOnSelection CART_TYPE : " + optionType);

    }


    public void initLocationListBasedOnOptionSelected(CatalogController.OptionType optionType) {
        // Only the list for this type is rebuilt; the other two keep their earlier contents or
        // stay null.
        setCurrentSelectedOptionType(optionType);

        Log.i(TAG, "onOptionChange start " + System.currentTimeMillis());

        switch (optionType) {
            case DELIVERY:
                mDeliveryLocations = new ArrayList<>();

                // Each location with a catalogue for this tab is added at most once, since the
                // loop breaks after adding. A location whose flag for the type is not "1" is never
                // added, however many of its catalogues match.
                for (LocationDataModel currentModel : mLocationListHavingCatalog) {
                    for (CatalogDataModel associatedCatalogData : currentModel.getCatalogDataModels()) {
                        if (associatedCatalogData.getApptab_id().equalsIgnoreCase(getCurrentAppTabId())) {
                            if (!isAppTabPreorderEnabled()) {
                                // This looks at every catalogue of the location, not only those of
                                // this tab; any one with pre-order "1" marks the tab as pre-order
                                // enabled.
                                for (CatalogDataModel currentCatalogData : currentModel.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(currentCatalogData.getPreOrderEnabled()) && currentCatalogData.getPreOrderEnabled().equals("1")) {
                                        setAppTabAsPreorderEnabled(true);
                                        Log.i("BITCOIN >> ", "OK");
                                    }
                                }
                            }

                            if (currentModel.getLocationPropertyDataModel().getIs_delivery().equalsIgnoreCase("1")) {
                                mDeliveryLocations.add(currentModel);
                                break;
                            }
                        }
                    }
                }

                // Analytics event named after the order type, sent with no properties.
                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("DELIVERY",null);


                break;

            case DINE_IN:
                mDineInLocations = new ArrayList<>();

                for (LocationDataModel currentModel : mLocationListHavingCatalog) {

                    for (CatalogDataModel associatedCatalogData : currentModel.getCatalogDataModels()) {
                        if (associatedCatalogData.getApptab_id().equalsIgnoreCase(getCurrentAppTabId())) {
                            if (!isAppTabPreorderEnabled()) {
                                for (CatalogDataModel currentCatalogData : currentModel.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(currentCatalogData.getPreOrderEnabled()) && currentCatalogData.getPreOrderEnabled().equals("1")) {
                                        setAppTabAsPreorderEnabled(true);
                                        Log.i("BITCOIN >> ", "OK");
                                    }
                                }
                            }

                            if (currentModel.getLocationPropertyDataModel().getIs_dine_in().equalsIgnoreCase("1")) {
                                mDineInLocations.add(currentModel);
                                break;
                            }
                        }
                    }

                }

                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("DINEIN",null);



                break;

            case PICKUP:
                mPickUpLocations = new ArrayList<>();

                for (LocationDataModel currentModel : mLocationListHavingCatalog) {
                    for (CatalogDataModel associatedCatalogData : currentModel.getCatalogDataModels()) {
                        if (associatedCatalogData.getApptab_id().equalsIgnoreCase(getCurrentAppTabId())) {
                            if (!isAppTabPreorderEnabled()) {
                                for (CatalogDataModel currentCatalogData : currentModel.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(currentCatalogData.getPreOrderEnabled()) && currentCatalogData.getPreOrderEnabled().equals("1")) {
                                        setAppTabAsPreorderEnabled(true);
                                        Log.i("BITCOIN >> ", "OK");
                                    }
                                }
                            }

                            if (currentModel.getLocationPropertyDataModel().getIs_pickup().equalsIgnoreCase("1")) {
                                mPickUpLocations.add(currentModel);
                                break;
                            }
                        }
                    }
                }


                SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("PICKUP",null);


                break;

        }
    }

    public List<LocationDataModel> getLocationListForCurrentOptionType() {

        // Returns null for NONE or for a type whose list was never built. The current type must be
        // set, because a switch on null throws.
        CatalogController.OptionType currentSelectedOption = getCurrentSelectedOptionType();
        List<LocationDataModel> locationList = null;
        switch (currentSelectedOption) {
            case DELIVERY:
                locationList = getmDeliveryLocations();
                break;

            case DINE_IN:
                locationList = getmDineInLocations();
                break;

            case PICKUP:
                locationList = getmPickUpLocations();
                break;

        }
        return locationList;
    }

    public List<LocationDataModel> getLocationListForThisType(CatalogController.OptionType optionType) {

        // Same lookup as above for an explicit type; NONE, or a list not built yet, gives null.
        List<LocationDataModel> locationList = null;
        switch (optionType) {
            case DELIVERY:
                locationList = getmDeliveryLocations();
                break;

            case DINE_IN:
                locationList = getmDineInLocations();
                break;

            case PICKUP:
                locationList = getmPickUpLocations();
                break;

        }
        return locationList;
    }


    public List<LocationDataModel> getmDeliveryLocations() {
        return mDeliveryLocations;
    }

    public List<LocationDataModel> getmDineInLocations() {
        return mDineInLocations;
    }

    public List<LocationDataModel> getmPickUpLocations() {
        return mPickUpLocations;
    }


    public List<L1Menu> getRootCatalog() {
        // Never returns null: when nothing has been set, an empty list is created and kept.
        if (mFilteredRootCatalog == null) {
            mFilteredRootCatalog = new ArrayList<>();
        }
        return mFilteredRootCatalog;
    }

//     UI Stuff

    //My Favourites

    public void openFavouriteScreen() {

        CatalogFavouriteItemFragment myFavouriteFragment = new CatalogFavouriteItemFragment();
        Bundle myFavouriteBundle = new Bundle();
        myFavouriteBundle.putParcelable("HOME_TAB_DATA", homeTabData);
        myFavouriteFragment.setArguments(myFavouriteBundle);
        // The fragment is added over the root frame, not replacing it, with a back-stack entry, so
        // back removes it and shows the screen beneath.
        holderActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.zoom_in_and_alpha, R.anim.zoom_out_and_alpha).add(com.galnevel.client.R.id.rootFrameLayout, myFavouriteFragment, "CatalogFavouriteItemFragment")
                .addToBackStack("CatalogFavouriteItemFragment").commit();

    }


    public void openMenuScreen() {

        // The handler opens the fragment named in PROPERTY_FRAGMENT_NAME and passes this bundle;
        // arg1 selects the open-child-fragment action.
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putBoolean("isFavouriteScreen", false);
        args.putInt("animation_type", 1);
        args.putBoolean("DOADD", false);
        args.putBoolean("SHOW_TOP_BAR", false);

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        args.putString("PROPERTY_FRAGMENT_NAME", CatalogMainScreenFragment.class.getName());
        msg.obj = args;
        holderActivity.mHandler.sendMessage(msg);

    }


    public void openPastOrdersScreen(Fragment mCatalogMainScreenFragment, int requestCode) {


        Bundle myOrderFragmentBundle = new Bundle();
        // Uses a fresh HomeTabData instead of the current tab's; the retail path names it "My
        // Orders" after it is already in the bundle.
        HomeTabData tabData = new HomeTabData();
        myOrderFragmentBundle.putParcelable("HOME_TAB_DATA", tabData);

        // Retail apps open a full child screen. Other apps show a dialog whose result goes back to
        // the given fragment under requestCode.
        if (holderActivity.app.isRetailAggregatorCategory()) {
            myOrderFragmentBundle.putInt("animation_type", 1);
            myOrderFragmentBundle.putBoolean("DOADD", false);
            myOrderFragmentBundle.putBoolean("SHOW_TOP_BAR", true);

            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            tabData.setTab_custom_name("My Orders");

            myOrderFragmentBundle.putString("PROPERTY_FRAGMENT_NAME", RetailPastOrdersFragment.class.getName());
            msg.obj = myOrderFragmentBundle;
            holderActivity.mHandler.sendMessage(msg);
        } else {
            PastOrderDialogFragment pastOrderFragment = new PastOrderDialogFragment();
            pastOrderFragment.setTargetFragment(mCatalogMainScreenFragment, requestCode);
            pastOrderFragment.show(holderActivity.getSupportFragmentManager(), "PastOrderDialogFragment");
        }
    }

    // For fetching past orders
    public void fetchPastOrdersList(final HolderActivity mActivity) {
        // Guests make no request, and the stored orders stay as they were.
        if (!mActivity.isLoggedIn()) {
            return;
        }
        ExtraRequestData extraRequestData = new ExtraRequestData();
        // The request runs in the background, without blocking the screen.
        extraRequestData.setDoInBackground(true);
        // The query carries the app id, the current fan id and the global APPTAB_ID constant, not
        // this controller's tab id.
        String url = "https://api.ordering.example/orders/order_history.json?mobapp_id=" + mActivity.app.getAppId()
                + "&fan_id=" + mActivity.getCurrentFanID() + "&apptab_id=" + AppConstants.APPTAB_ID;
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                String responce = result.toString();
                Log.e(TAG, "fetchPastOrdersList onSuccess: " + responce);
                try {
                    Gson gson = new Gson();
                    // On a JSON syntax error the previous orders are kept and no broadcast is
                    // sent.
                    orders = gson.fromJson(responce, PastOrderEntity.class);
                    // Local broadcast "sync_past_orders"; has_orders is true when at least one
                    // order came back.
                    Intent intent = new Intent("sync_past_orders");
                    intent.putExtra("has_orders", orders.getOrders().size() > 0);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object result) {
                // A failed request only hides the loading curtain.
                mActivity.hideMagicCurtain();
            }
        };
        mActivity.app.doGET(mActivity, url, callback, extraRequestData);
    }

    public PastOrderEntity getOrdersList() {
        return orders;
    }


    // Location Picker
    public Bundle getAddressPickerFragmentBundle(CatalogController.OptionType optionType) {
        Bundle args = new Bundle();
        // guest_mode is true exactly when nobody is logged in.
        if (!holderActivity.isLoggedIn()) {
            args.putBoolean("guest_mode", true);
        } else {
            args.putBoolean("guest_mode", false);
        }
        args.putBoolean("DOADD", false);
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putSerializable("catalogue_order_type", optionType);
        args.putString("PROPERTY_FRAGMENT_NAME", CatalogNewLocationSelectionFragment.class.getName());
        return args;
    }

    public SingleCartItemModel getCartItemWithoutAttributes(Item currentItem) {

        SingleCartItemModel singleCartItemModel = new SingleCartItemModel();
        // One unit of the item with no attributes. Price, discount, BMI, section, sub-section and
        // timing data are copied from the item.
        singleCartItemModel.setQuantity(1);
        singleCartItemModel.setItem_id(currentItem.getId());
        singleCartItemModel.setItemName(currentItem.getName());
        singleCartItemModel.setCatalog_id(currentItem.getCatalogsItem().getCatalogId());
        singleCartItemModel.setDiscountPercent(currentItem.getDiscount());
        singleCartItemModel.setItemPrice(currentItem.getPrice());
        singleCartItemModel.setBmiEnabled(currentItem.getBmiEnabled());
        singleCartItemModel.setBmiRange(currentItem.getBmiRange());
        singleCartItemModel.setHasParentAnyRestrictions(currentItem.hasParentAnyRestrictions());
        singleCartItemModel.setParentBmiRange(currentItem.getParentBmiRange());
        singleCartItemModel.setSectionId(currentItem.getSectionId());
        singleCartItemModel.setSubsectionId(currentItem.getSubsectionId());
        singleCartItemModel.setHasParentSubsection(currentItem.isParentSubsection());
        singleCartItemModel.setUnavailableTimeData(currentItem.getUnavailableTimeData());

        // Takes the first photo's large image and replaces the first "https" in that string with
        // "http"; with no photos the image is an empty string.
        singleCartItemModel.setItemImage(currentItem.getPhoto().size() > 0 ? currentItem.getPhoto().get(0).getLargeImg().replaceFirst("https", "http") : "");
        singleCartItemModel.setIsVeg(currentItem.getIsVeg());
        singleCartItemModel.setSpecial_instructions(currentItem.getSpecialinstruction());

        singleCartItemModel.setItemOrderingDateTimeModel(currentItem.getItemOrderingDateTimeModel());

        singleCartItemModel.setInstructionWithAutoInfo(String.format("%s %s", currentItem.getSpecialinstruction(), currentItem.getInstructionWithAutoInfo()));


        singleCartItemModel.setInstructionWithAutoInfo(currentItem.getInstructionWithAutoInfo());


        return singleCartItemModel;
    }

    // Catalog UI Stuff Below

    public void openItemInfo(Item currentItem, boolean isEdit, SingleCartItemModel model) {
        Gson gson = new Gson();
        Bundle args = new Bundle();
        // The item travels as Gson JSON in the bundle. The cart line is added only when one is
        // given, as when editing.
        args.putString("Item", gson.toJson(currentItem, Item.class));
        args.putBoolean("isFromEdit", isEdit);
        args.putBoolean("DOADD", false);


        if (model != null) {
            String modelJson = gson.toJson(model, SingleCartItemModel.class);
            args.putString("SingleCartItem", modelJson);
        }


        args.putParcelable("HOME_TAB_DATA", homeTabData);
        // Tells the item screen to use its own top-bar setting, which is off here.
        args.putBoolean("USE_SHOW_TOP_BAR", true);
        args.putBoolean("SHOW_TOP_BAR", false);


        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        args.putString("PROPERTY_FRAGMENT_NAME", CatalogueItemInfoFragment.class.getName());
        msg.obj = args;
        holderActivity.mHandler.sendMessage(msg);

    }


    public void attemptToOpenCheckOutWebView(final HolderActivity mActivity, final boolean isComingFromCart) {
        final Gson gson = new Gson();


        final sfCallback sfCallback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {

                try {
                    // Success means result.success equals "1", and the checkout web view opens
                    // with result.url. Otherwise the server's error text is shown and the curtain
                    // hidden; malformed JSON shows a generic message.
                    JSONObject response = new JSONObject(result.toString());
                    response = response.getJSONObject("result");

                    if (response.getString("success").equalsIgnoreCase("1")) {

                        String webUrl = response.getString("url");
                        openCheckOutWebView(webUrl, isComingFromCart);

                    } else {
                        String errorMsg = response.getString("error");
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                        mActivity.hideMagicCurtain();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "Something Went Wrong", Toast.LENGTH_LONG).show();
                    mActivity.hideMagicCurtain();
                }

                // The checkout event goes out after any answer that reached onSuccess, failed ones
                // included, with the whole cart serialized by Gson.
                Map checkoutEvent = new HashMap();
                checkoutEvent.put("cart_data", gson.toJson(SnapCart.getInstance(mActivity)));

                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("IntiateCheckout", checkoutEvent);

            }

            @Override
            public void onFailure(Object result) {
                Toast.makeText(mActivity, "Something Went Wrong", Toast.LENGTH_LONG).show();
                mActivity.hideMagicCurtain();
            }
        };

        // An empty cart only shows a message; no request is made.
        if (SnapCart.getInstance(mActivity).isEmpty()) {
            Toast.makeText(mActivity, mActivity.getResources().getString(com.galnevel.client.R.string.please_add_item_cart), Toast.LENGTH_LONG).show();
            return;
        }

        // prepareCart posts the cart in the foreground and hands the answer to the callback above.
        prepareCart(sfCallback, mActivity);
    }


    public void openCheckOutWebView(String url, boolean isComingFromCart) {

        // is_coming_from_cart tells the checkout screen whether it was opened from the cart.
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putString("URL", url);
        args.putBoolean("is_coming_from_cart", isComingFromCart);
        args.putBoolean("DOADD", false);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        args.putString("PROPERTY_FRAGMENT_NAME", WebCheckoutScreen.class.getName());
        msg.obj = args;
        holderActivity.mHandler.sendMessage(msg);
    }

    public Bundle getBundleForRetailCheckoutView() {
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        // The URL comes from setRetailCartCheckoutUrl and is an empty string if that was never
        // called.
        args.putString("URL", getRetailCartCheckoutUrl());
        args.putBoolean("is_coming_from_cart", true);

        return args;

    }

    public void openCartDetail() {
        Bundle args = new Bundle();
        args.putBoolean("DOADD", false);

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        if (holderActivity.app.isRetailAggregatorCategory()) {
            HomeTabData cartDetailTabData = null;
            try {
                // Cloned so that renaming it "Checkout" leaves the tab's own data unchanged; if
                // cloning fails, the bundle gets null tab data.
                cartDetailTabData = homeTabData.clone();
                cartDetailTabData.setTab_custom_name("Checkout");
                cartDetailTabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(cartDetailTabData.getTab_custom_name()));
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            args.putString("PROPERTY_FRAGMENT_NAME", RetailCheckoutMainFragment.class.getName());
            args.putParcelable("HOME_TAB_DATA", cartDetailTabData);
        } else {
            args.putString("PROPERTY_FRAGMENT_NAME", CartDetailFragment.class.getName());
            args.putParcelable("HOME_TAB_DATA", homeTabData);

        }
        msg.obj = args;
        holderActivity.mHandler.sendMessage(msg);

    }

    public void openThankYouScreen(String total) {

        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putString("Total", total);
        args.putBoolean("DOADD", false);

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // Retail apps get their own success screen; all others get the catalogue thank-you screen.
        if (holderActivity.app.isRetailAggregatorCategory()) {
            args.putString("PROPERTY_FRAGMENT_NAME", RetailOrderSuccessFragment.class.getName());
        } else

            args.putString("PROPERTY_FRAGMENT_NAME", CatalogueNewThankYouScreen.class.getName());
        msg.obj = args;
        holderActivity.mHandler.sendMessage(msg);

    }


    public Item getItemByID(String itemId) {

        // Returns null for an id that is not in the current menu.
        return currentItemMap.get(itemId);
    }

    public Map<String, Item> getmap() {
        return currentItemMap;
    }


    private void createItemMap() {

        // Cleared first, so items and tags from an earlier root do not linger.
        currentItemMap.clear();
        currentTagSet.clear();

        for (L1Menu l1Menu : mRootCatalogForCurrentLocationAndCurrentOptionType) {


            // Sub-menu items go in first and the L1 menu's direct items after. A duplicate id
            // keeps the later item, so a direct L1 item replaces a sub-menu item with the same id.
            for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                for (Item item : l2Menu.getItem()) {
                    currentItemMap.put(item.getId(), item);
                    currentTagSet.addAll(item.getTagStringSet());
                }
            }

            for (Item item : l1Menu.getItem()) {

                currentItemMap.put(item.getId(), item);
                currentTagSet.addAll(item.getTagStringSet());
            }

        }

    }

    private void createItemMapBasedOnBMi(int BMI) {

        Log.i(TAG, "onCreate PREBMI : 16");
        // The BMI view always starts from the full root menu, never from an earlier filtered view.
        Iterator<L1Menu> iter = mRootCatalogForCurrentLocationAndCurrentOptionType.iterator();

        // Both result lists are new objects, so earlier BMI or search results are not changed.
        mFilteredBMICatalog = new ArrayList<>();

        if (mFilteredRootCatalog != null)
            mFilteredRootCatalog = new ArrayList<>();
        else
            mFilteredRootCatalog = new ArrayList<>();

        while (iter.hasNext()) {
            L1Menu l1Menu = iter.next();

            boolean parentHasBmiRestr = false;
            int parentItemBmi = 0;
            // An L1 menu with a non-zero range is dropped when its range differs from BMI. When it
            // matches, all its items are kept whatever their own or their sub-menu's range.
            if (l1Menu.getCatalog().getBmiRange() != 0) {
                parentItemBmi = l1Menu.getCatalog().getBmiRange();
                parentHasBmiRestr = true;
                if (l1Menu.getCatalog().getBmiRange() != BMI) {
                    continue;
                }
            }

            List<L2Menu> l2MenuList = new ArrayList<>();

            for (L2Menu l2Menu : l1Menu.getL2Menus()) {

                boolean hasParentSubHasBmi = false;
                // The same rule one level down: a non-zero sub-menu range decides for all its
                // items.
                if (l2Menu.getCatalog().getBmiRange() != 0) {
                    hasParentSubHasBmi = true;
                }

                int parentSubItemBmi = l2Menu.getCatalog().getBmiRange();


                List<Item> finalList = new ArrayList<>();

                for (Item item : l2Menu.getItem()) {

                    // Items are changed in place. They are the same objects as in the root menu
                    // and the item map, so these flags stay set after the filter.
                    if (parentHasBmiRestr) {
                        item.setHasParentAnyRestrictions(true);
                        item.setParentBmiRange(parentItemBmi);
                    } else if (hasParentSubHasBmi) {
                        item.setHasParentAnyRestrictions(true);
                        item.setParentBmiRange(parentSubItemBmi);
                    } else {
                        item.setHasParentAnyRestrictions(false);
                    }


                    // Example with BMI 2: an L1 and an L2 with range 0 holding items of range 0, 1
                    // and 2 keep those of 0 and 2. An L2 with range 3 hits the break on its first
                    // item and is dropped.
                    if (parentHasBmiRestr) {
                        finalList.add(item);
                        continue;
                    } else if (hasParentSubHasBmi) {
                        if (parentSubItemBmi != BMI) {
                            // The break ends this sub-menu's item loop with an empty list, so the
                            // sub-menu is left out.
                            break;
                        }
                        finalList.add(item);
                        continue;
                    }
                    if (item.getBmiRange() == BMI || item.getBmiRange() == 0) {
                        finalList.add(item);
                    }

                }


                // Only non-empty sub-menus are copied; each copy shares catalogue, photo and
                // hidden flag with the original but has a new item list.
                if (!finalList.isEmpty()) {
                    L2Menu l2MenuTemp = new L2Menu();
                    l2MenuTemp.setItem(finalList);
                    l2MenuTemp.setPhoto(l2Menu.getPhoto());
                    l2MenuTemp.setCatalog(l2Menu.getCatalog());
                    l2MenuTemp.setHidden(l2Menu.isHidden());
                    l2MenuList.add(l2MenuTemp);

                }
            }

            // A filtered L1 holds only sub-menus: items placed directly on the L1 menu are not
            // carried over.
            if (!l2MenuList.isEmpty()) {
                L1Menu l1MenuTemp = new L1Menu();
                l1MenuTemp.setL2Menus(l2MenuList);
                l1MenuTemp.setPhoto(l1Menu.getPhoto());
                l1MenuTemp.setCatalog(l1Menu.getCatalog());
                mFilteredRootCatalog.add(l1MenuTemp);

            }

        }

        Log.i(TAG, "onCreate PREBMI : 17");
        // Kept separately, so DEFAULT and search can go back to the BMI result after
        // mFilteredRootCatalog is replaced.
        mFilteredBMICatalog.addAll(mFilteredRootCatalog);


        Log.i(TAG, "onCreate PREBMI : 18");

        // The first remaining menu is shown, or an empty one when nothing matches.
        if (mFilteredRootCatalog.size() > 0)
            mCurrentListOfItemToBeDisplayedInMenu = mFilteredRootCatalog.get(0);
        else {

            mCurrentListOfItemToBeDisplayedInMenu = new L1Menu();
        }

        Log.i(TAG, "onCreate PREBMI : 19");
    }

    public void setAddressID(HolderActivity context, String addressID) {
        this.addressID = addressID;
        // The cart gets the same id, so checkout uses the chosen address.
        SnapCart.getInstance(context).setShipping_address_id(addressID);

    }

    public LocationDataModel getLocatioDataModelByID(int id) {
        // Only the current order type's list is searched; a missing id gives null.
        for (LocationDataModel locationDataModel : getLocationListForCurrentOptionType()) {
            if (locationDataModel.getId() == id)
                return locationDataModel;
        }

        return null;

    }


    public boolean isTimingClosed() {
        return isTimingClosed;
    }

    public void setTimingClosed(boolean timingClosed) {
        isTimingClosed = timingClosed;
    }

    private boolean isCartScreenOpen = false;

    public boolean isCartScreenOpen() {
        return isCartScreenOpen;
    }

    public void setCartScreenOpen(boolean cartScreenOpen) {
        isCartScreenOpen = cartScreenOpen;
    }

    public void prepareCart(com.galnevel.core.util.sfCallback sfCallback, Activity context) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        // The request runs in the foreground, unlike the past-orders fetch.
        extraRequestData.setDoInBackground(false);
        // context must be a HolderActivity, because the cast throws ClassCastException otherwise.
        // The cart values below are read through holderActivity, not context.
        String fanId = ((HolderActivity) context).getCurrentFanID();
        // Sends the cart's tab, fan, language, app, order type, platform, location and source,
        // with the cart lines as a Gson JSON array.
        extraRequestData.addParam("apptab_id", SnapCart.getInstance(holderActivity).getApptab_id())
                .addParam("fan_id", fanId)
                .addParam("language", SnapCart.getInstance(holderActivity).getLanguage())
                .addParam("mobapp_id", SnapCart.getInstance(holderActivity).getMobapp_id())
                .addParam("ordertype", SnapCart.getInstance(holderActivity).getOrderTypeStringNmbr())
                .addParam("platform", SnapCart.getInstance(holderActivity).getPlatform())
                .addParam("location_id", SnapCart.getInstance(holderActivity).getLocation_id())
                .addParam("source", SnapCart.getInstance(holderActivity).getSource())
                .addParam("items", new Gson().toJson(SnapCart.getInstance(holderActivity).getCartItemsList()));
        // A reward id of -1 means no reward. Otherwise the id is sent as its Gson form, so 42
        // becomes "42".
        if (SnapCart.getInstance(holderActivity).getReward_id() != -1) {
            extraRequestData.addParam("reward_id", new Gson().toJson(SnapCart.getInstance(holderActivity).getReward_id()));
        }
        // The chosen address goes with the cart only when the address step is not set to come last
        // and an address has been stored.
        if (!holderActivity.getAppSetting().is_address_last() && !TextUtils.isEmpty(getSelectedAddressBase64()))
            extraRequestData.addParam("selected_address", getSelectedAddressBase64());
        Log.d("CatalogController", new Gson().toJson(SnapCart.getInstance(holderActivity).getCartItemsList()));
        holderActivity.app.doPOST(context, "https://api.ordering.example/v1/orders/prepare_cart.json", sfCallback,
                extraRequestData);
    }

    private String retailCartCheckoutUrl = "";

    public String getRetailCartCheckoutUrl() {
        return retailCartCheckoutUrl;
    }

    public void setRetailCartCheckoutUrl(String retailCartCheckoutUrl) {
        this.retailCartCheckoutUrl = retailCartCheckoutUrl;
    }

    public String getRetailCartAddresId() {
        return retailCartAddresId;
    }

    public void setRetailCartAddresId(String retailCartAddresId) {
        this.retailCartAddresId = retailCartAddresId;
    }

    private String retailCartAddresId = "";

    public void prepareCartSummary(final sfCallback sfCallback, final HolderActivity activity) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setDoInBackground(false);
        String fanId = activity.getCurrentFanID();
        // Same cart fields as prepareCart but with no loading animation, sent through the
        // access-token call.
        extraRequestData.addParam("apptab_id", SnapCart.getInstance(activity).getApptab_id())
                .addParam("language", SnapCart.getInstance(activity).getLanguage())
                .addParam("mobapp_id", SnapCart.getInstance(activity).getMobapp_id())
                .addParam("ordertype", SnapCart.getInstance(activity).getOrderTypeStringNmbr())
                .addParam("platform", SnapCart.getInstance(activity).getPlatform())
                .addParam("location_id", SnapCart.getInstance(activity).getLocation_id())
                .addParam("source", SnapCart.getInstance(activity).getSource())
                .addParam("items", new Gson().toJson(SnapCart.getInstance(activity).getCartItemsList()))
                .setShowAnimation(false);
        if (SnapCart.getInstance(activity).getReward_id() != -1) {
            extraRequestData.addParam("reward_id", new Gson().toJson(SnapCart.getInstance(activity).getReward_id()));
        }
        // fan_id is added only for a logged-in user, so guests can ask for a summary too.
        if (UserController.getInstance(activity).isUserLoggedIn(activity))
            extraRequestData.addParam("fan_id", fanId);
        BaseAPIController.callWithAccessToken(activity, sfCallback, "https://api.ordering.example/orders/make_cart.json", extraRequestData, true);


    }

    public void fetchUserAddressList(final sfCallback sfCallback, final HolderActivity activity) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setDoInBackground(false);
        String fanId = activity.getCurrentFanID();
        // Asks for address type "2". The timestamp is whole seconds, so 123456789 ms becomes
        // "123456".
        extraRequestData.addParam("mobapp_id", SnapCart.getInstance(holderActivity).getMobapp_id())
                .addParam("fan_id", fanId)
                .addParam("address_type", "2")
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000L)
                .setShowAnimation(false);
        BaseAPIController.callWithAccessToken(holderActivity, sfCallback, "https://api.ordering.example/v1/shipping_addresses/get_all_address.json", extraRequestData, true);
    }

    public void fetchAppAssociatedCitiesList(final sfCallback sfCallback, final HolderActivity activity) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setDoInBackground(false);
        String fanId = activity.getCurrentFanID();
        // Same shape as the address request but without an address type; the answer goes to the
        // given callback.
        extraRequestData.addParam("mobapp_id", SnapCart.getInstance(holderActivity).getMobapp_id())
                .addParam("fan_id", fanId)
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000L)
                .setShowAnimation(false);
        BaseAPIController.callWithAccessToken(holderActivity, sfCallback, "https://api.ordering.example/v1/shipping_addresses/get_city_list.json", extraRequestData, true);
    }


    public void addUserAddress(final sfCallback sfCallback, final HolderActivity activity, ExtraRequestData extraRequestData) {
        String fanId = activity.getCurrentFanID();
        // The caller's request data supplies the address fields; only the app id, timestamp and
        // fan id are added here.
        extraRequestData.addParam("mobapp_id", SnapCart.getInstance(activity).getMobapp_id())
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000L)
                .addParam("fan_id", fanId);
        BaseAPIController.callWithAccessToken(activity, sfCallback, "https://api.ordering.example/v1/shipping_addresses/add_new_address.json", extraRequestData, true);
    }

    public void removeUserAddress(final sfCallback sfCallback, final HolderActivity activity, String addressId) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setDoInBackground(false);
        String fanId = activity.getCurrentFanID();
        // The id of the address to remove is sent as shipping_address_id.
        extraRequestData.addParam("mobapp_id", SnapCart.getInstance(activity).getMobapp_id())
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000L)
                .addParam("shipping_address_id", addressId)
                .addParam("fan_id", fanId);
        BaseAPIController.callWithAccessToken(activity, sfCallback, "https://api.ordering.example/v1/shipping_addresses/remove_address.json", extraRequestData, true);
    }

    public void addFavouriteItem(String id) {
        DBProvider databaseHandle = DBProvider.getDatabaseHandle();
        // After inserting, the list is read back from the database, so favoriteItems always
        // matches what is stored. Observers are then told synchronously on the calling thread.
        databaseHandle.getMenuTableManager().insertItemID(holderActivity, id, catalog_id);
        favoriteItems = databaseHandle.getMenuTableManager().getItemIDs(catalog_id);
        notifyFavouriteItemsObserver();


        Map sendingData = new HashMap();

        // The event needs a chosen order type, a chosen location and the item in the current map;
        // any of them missing throws NullPointerException.
        sendingData.put("OrderType", "" +mCurrentSelectedOptionType.toString());
        sendingData.put("location_id", "" + mCurrentSelectedLocationDataModel.getId());
        sendingData.put("locationName", "" + mCurrentSelectedLocationDataModel.getName());
        sendingData.put("item_name", "" + getItemByID(id).getName());
        sendingData.put("item_id", "" + id);

        SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("AddToFavourite", sendingData);

    }

    public void delteFavouriteItem(String id) {
         DBProvider databaseHandle = DBProvider.getDatabaseHandle();
        databaseHandle.getMenuTableManager().deleteItemID(id, catalog_id);
        // Mirrors addFavouriteItem: delete, re-read the stored list for this catalogue, then
        // notify the observers.
        favoriteItems = databaseHandle.getMenuTableManager().getItemIDs(catalog_id);
        notifyFavouriteItemsObserver();

        Map sendingData = new HashMap();

        sendingData.put("OrderType", "" +mCurrentSelectedOptionType.toString());
        sendingData.put("location_id", "" + mCurrentSelectedLocationDataModel.getId());
        sendingData.put("locationName", "" + mCurrentSelectedLocationDataModel.getName());
        sendingData.put("item_name", "" + getItemByID(id).getName());
        sendingData.put("item_id", "" + id);

        SegmentAnalytics.getInstance(holderActivity).sendTrackEventData("UnFavourite ", sendingData);


    }

    private void applyFilterForFavourite() {
        // Only the display menu changes; mFilteredRootCatalog keeps its last value.
        mCurrentListOfItemToBeDisplayedInMenu = getFavouriteItemList();
    }

    public L1Menu getFavouriteItemList() {
        List<Item> itemList = new ArrayList<>();
        // Keeps the stored order of ids and skips ids not in the current item map, such as an item
        // no longer on the menu.
        for (String id : favoriteItems) {
            Item item = currentItemMap.get(id);
            if (item != null)
                itemList.add(item);
        }
        List<L2Menu> l2list = new ArrayList<>();
        L2Menu currentCatalog = new L2Menu();
        // Wraps the items in one hidden sub-menu named "Favourite Items" inside an L1 menu that
        // has no catalogue.
        currentCatalog.setHidden(true);
        currentCatalog.setCatalog(new Catalog());
        currentCatalog.getCatalog().setName("Favourite Items");
        currentCatalog.setItem(itemList);
        l2list.add(currentCatalog);
        L1Menu filteredRootMenu = new L1Menu();
        filteredRootMenu.setL2Menus(l2list);
        return filteredRootMenu;
    }

    public boolean isFavourite(String itemId) {
        // False before any favourites are loaded.
        return favoriteItems != null && favoriteItems.contains(itemId);
    }

    /**
     * Last search or filter params. They are reset by DEFAULT updates and by a new location, and
     * stay null until initBaseCatalogData.
     */
    private com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams currentFilterParams = null;


    private void applySearchAndTagFilter(MenuUpdateParams params) {

        // Lowercased once; every name it is compared with is lowercased too, so matching ignores
        // case.
        String searchTerm = params.getSearchTerms().toLowerCase();
        // The app setting decides whether an item needs all of the chosen tags or any one of them.
        boolean isAndFilter = holderActivity.getAppSetting().isAndFilter();
        Set<String> tags = params.getTags();
        String isVeg = params.getIsVeg();


        // With null tags the method returns early, and the previous filtered catalogue and display
        // menu stay as they were.
        if (tags == null) {
            return;
        }

        Log.i(TAG, "onCreate PREBMI : 13");

        mFilteredRootCatalog =new ArrayList<>();

        Iterator<L1Menu> iter = null;
        // BMI catalogues search within the BMI result, so a search never brings back items the BMI
        // filter removed.
        if (isBmiEnabledCatalog()) {
            iter = mFilteredBMICatalog.iterator();
        } else {

            iter = mRootCatalogForCurrentLocationAndCurrentOptionType.iterator();
        }



        Log.d("CatalogController","applySearchAndTagFilter started");

        while (iter.hasNext()) {
            L1Menu l1Menu = iter.next();
            List<L2Menu> l2MenuList = new ArrayList<>();

            for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                List<Item> itemList = new ArrayList<>();

                for (com.galnevel.sections.catalognew.entity.Item item : l2Menu.getItem()) {
                    // An item matches when its tags pass the all-of or any-of rule and the veg
                    // test passes. The veg test passes when either side is "-1" or both are equal.
                    // Then the term must be blank or occur in the L1 name, the sub-menu name, the
                    // item name or the tag text. Example: term "pan" matches an item named "Paneer
                    // Tikka".
                    if (isAndFilter && item.containAllOfTag(tags)) {

                        if (isVeg.equalsIgnoreCase("-1") || item.getIsVeg().equalsIgnoreCase("-1")) {
                            if (searchTerm.trim().isEmpty()) {
                                itemList.add(item);

                            } else {
                                // comparing at each level

                                boolean catalogueContainsTerm = l1Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean subCatalogueContainsTerm = l2Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean itemContainsTerm = item.getName().toLowerCase().contains(searchTerm);
                                // Tags are searched as the set's text, so a term is matched
                                // against the joined tag names, such as "[spicy, veg]".
                                boolean tagContainsTerm = item.getTagStringSet().toString().toLowerCase().contains(searchTerm);
                                if (catalogueContainsTerm || subCatalogueContainsTerm || itemContainsTerm || tagContainsTerm) {
                                    itemList.add(item);
                                }

                            }


                        } else if (item.getIsVeg().equalsIgnoreCase(isVeg)) {

                            if (searchTerm.trim().isEmpty()) {
                                itemList.add(item);

                            } else {
                                // comparing at each level

                                boolean catalogueContainsTerm = l1Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean subCatalogueContainsTerm = l2Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean itemContainsTerm = item.getName().toLowerCase().contains(searchTerm);
                                boolean tagContainsTerm = item.getTagStringSet().toString().toLowerCase().contains(searchTerm);
                                if (catalogueContainsTerm || subCatalogueContainsTerm || itemContainsTerm || tagContainsTerm) {
                                    itemList.add(item);
                                }
                            }

                        }
                    } else if (!isAndFilter && item.containAnyOfTag(tags)) {
                        if (isVeg.equalsIgnoreCase("-1") || item.getIsVeg().equalsIgnoreCase("-1")) {
                            if (searchTerm.trim().isEmpty()) {
                                itemList.add(item);


                            } else {
                                // comparing at each level

                                boolean catalogueContainsTerm = l1Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean subCatalogueContainsTerm = l2Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean itemContainsTerm = item.getName().toLowerCase().contains(searchTerm);
                                boolean tagContainsTerm = item.getTagStringSet().toString().toLowerCase().contains(searchTerm);
                                if (catalogueContainsTerm || subCatalogueContainsTerm || itemContainsTerm || tagContainsTerm) {
                                    itemList.add(item);
                                    Log.d("CatalogController","line success :952");
                                }
                            }

                        } else if (item.getIsVeg().equalsIgnoreCase(isVeg)) {
                            if (searchTerm.trim().isEmpty()) {
                                itemList.add(item);


                            } else {
                                // comparing at each level

                                boolean catalogueContainsTerm = l1Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean subCatalogueContainsTerm = l2Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean itemContainsTerm = item.getName().toLowerCase().contains(searchTerm);
                                boolean tagContainsTerm = item.getTagStringSet().toString().toLowerCase().contains(searchTerm);
                                if (catalogueContainsTerm || subCatalogueContainsTerm || itemContainsTerm || tagContainsTerm) {
                                    itemList.add(item);
                                }
                            }
                        }
                    }
                }

                // Sub-menus with no matching item are left out; kept ones reuse the original
                // catalogue, photo and hidden flag.
                if (!itemList.isEmpty()) {
                    L2Menu currentCatalog = new L2Menu();
                    currentCatalog.setItem(itemList);
                    currentCatalog.setPhoto(l2Menu.getPhoto());
                    currentCatalog.setCatalog(l2Menu.getCatalog());
                    currentCatalog.setHidden(l2Menu.isHidden());
                    l2MenuList.add(currentCatalog);
                }
            }


            // An L1 menu with no matching sub-menu is left out as well.
            if (!l2MenuList.isEmpty()) {
                L1Menu filteredRootMenu = new L1Menu();
                filteredRootMenu.setL2Menus(l2MenuList);
                filteredRootMenu.setPhoto(l1Menu.getPhoto());
                filteredRootMenu.setCatalog(l1Menu.getCatalog());
                mFilteredRootCatalog.add(filteredRootMenu);

            }


        }

        Log.d("CatalogController","applySearchAndTagFilter end");




        // All matches are flattened, in menu order, into one hidden sub-menu named "Search Result"
        // inside a single L1 menu, which becomes the whole filtered catalogue. With no match, the
        // display menu becomes empty and the filtered catalogue stays an empty list.
        if (!mFilteredRootCatalog.isEmpty()) {


            List<Item> mFilteredItems = new ArrayList<>();
            mCurrentListOfItemToBeDisplayedInMenu = mFilteredRootCatalog.get(0);
            for (L1Menu l1Menu : mFilteredRootCatalog) {
                mFilteredItems.addAll(l1Menu.getItem());
                for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                    mFilteredItems.addAll(l2Menu.getItem());
                }
            }


            Log.i(TAG, "onCreate PREBMI : 14");

            mFilteredRootCatalog = new ArrayList<>();
            List<L2Menu> l2list = new ArrayList<>();
            L2Menu currentCatalog = new L2Menu();
            currentCatalog.setHidden(true);
            currentCatalog.setItem(mFilteredItems);
            Catalog catalog = new Catalog();
            catalog.setName("Search Result");
            // The same Catalog object titles both the L1 menu and its sub-menu, and it is flagged
            // as first.
            catalog.setFirst(true);
            currentCatalog.setCatalog(catalog);

            l2list.add(currentCatalog);
            L1Menu l1Menu = new L1Menu();
            l1Menu.setCatalog(catalog);
            l1Menu.setL2Menus(l2list);

            mFilteredRootCatalog.add(l1Menu);

            mCurrentListOfItemToBeDisplayedInMenu = mFilteredRootCatalog.get(0);

            Log.i(TAG, "onCreate PREBMI : 15");


        } else
            mCurrentListOfItemToBeDisplayedInMenu = new L1Menu();


    }


    public Fragment getSuitableFragment(HolderActivity context, HomeTabData tabData) {
        // The tab is replaced before the reset and initialization below, which read it.
        this.homeTabData = tabData;

        Log.i(TAG, "getSuitableFragment  homeTabData : " + (this.homeTabData == null));

        // Every entry to the tab clears the chosen shipping address in the controller and the
        // cart.
        resetValues(context);
        boolean isAddressLast = context.getAppSetting().isaddress_last();
        Log.d("CatalogController", "isAddressLast :" + isAddressLast);

        // getLocOpType initializes all catalogue state, and may start a catalogue download, before
        // any branch below, the retail cart case included.
        CatalogLocOpType locOpType = getLocOpType(context,tabData);

        // A retail app opening the cart section always goes to delivery checkout, skipping
        // location and type selection.
        if (context.app.isRetailAggregatorCategory() && homeTabData.getFeature_id().equals(String.valueOf(AppConstants.SECTION_CODE_CART_SECTION))) {

            SnapCart.getInstance(context).setOrdertype(CatalogController.OptionType.DELIVERY);
            setCurrentSelectedOptionType(CatalogController.OptionType.DELIVERY);
            if (context.app.isRetailAggregatorCategory()) {
                return new RetailCheckoutMainFragment();
            } else
                return new CartDetailFragment();
        }


        switch (locOpType) {
            case SINGLE_TYPE_SINGLE_LOCATION:

                // With one type at one location, the cart type is chosen in the order delivery,
                // dine-in, pickup.
                if (isDeliveryEnabled) {
                    SnapCart.getInstance(context).setOrdertype(CatalogController.OptionType.DELIVERY);
                    setCurrentSelectedOptionType(CatalogController.OptionType.DELIVERY);


                } else if (isDineInEnabled) {
                    SnapCart.getInstance(context).setOrdertype(CatalogController.OptionType.DINE_IN);
                    setCurrentSelectedOptionType(CatalogController.OptionType.DINE_IN);

                } else if (isPickupEnabled) {
                    SnapCart.getInstance(context).setOrdertype(CatalogController.OptionType.PICKUP);
                    setCurrentSelectedOptionType(CatalogController.OptionType.PICKUP);
                }


                // The order-type screen comes first only when doAllowOTSFirst allows it; otherwise
                // the menu opens directly.
                if (doAllowOTSFirst(isAddressLast, context.getAppSetting().isSkipAndContinueEnabled(), isDeliveryEnabled)) {

                    return new NewOtsFragment();

                } else {
                    return  new CatalogMainScreenFragment();

                }


            // When the user has to pick a type or a location, the order-type screen opens first.
            case SINGLE_TYPE_MULTI_LOCATION:
            case MULTI_TYPE:
                return new NewOtsFragment();
            case ZERO:
                return new NoOrderingAvailable();
            default:
                return new NoOrderingAvailable();
        }
    }

    public AppTabActionData getCallToActionTabs(Context context) {

        // Reads the app settings stored as JSON under "MobappSetting"; Gson returns null when
        // nothing is stored.
        String callActionTabsString = Utility.getAppPrefDataString(context, "MobappSetting");
        mGson = new Gson();
        AppTabActionData appTabActionData = mGson.fromJson(callActionTabsString, AppTabActionData.class);

        return appTabActionData;


    }

    public CatalogLocOpType getLocOpType(HolderActivity context, HomeTabData tabData)
    {
        // Resets all state and recomputes the order-type flags before counting them.
        initBaseCatalogData(context, tabData);
        int optionTypeCount = 0;


        if (isDeliveryEnabled) {
            optionTypeCount++;
        }
        if (isDineInEnabled) {
            optionTypeCount++;
        }
        if (isPickupEnabled) {
            optionTypeCount++;
        }

        if (optionTypeCount == 0) {
            return CatalogLocOpType.ZERO;
        } else {
            // Exactly one flag is true here, so the order of these tests does not change which
            // list is built.
            if (optionTypeCount == 1) {//single Type
                if (isDeliveryEnabled) {
                    initLocationListBasedOnOptionSelected(CatalogController.OptionType.DELIVERY);

                } else if (isPickupEnabled) {
                    initLocationListBasedOnOptionSelected(CatalogController.OptionType.PICKUP);


                } else if (isDineInEnabled) {
                    initLocationListBasedOnOptionSelected(CatalogController.OptionType.DINE_IN);
                }
                // Exactly one location means it is selected at once, which starts its catalogue
                // download. Any other count, zero included, gives SINGLE_TYPE_MULTI_LOCATION.
                if (getLocationListForCurrentOptionType().size() == 1) {

                    initCatalogBasedOnLocationID(getLocationListForCurrentOptionType().get(0).getId(), context);
                    return CatalogLocOpType.SINGLE_TYPE_SINGLE_LOCATION;
                } else {
                    return CatalogLocOpType.SINGLE_TYPE_MULTI_LOCATION;
                }

            } else if (optionTypeCount > 1) {
                // With more than one type, no location list is built yet; the user picks a type
                // first.
                return CatalogLocOpType.MULTI_TYPE;
            }
        }

        return CatalogLocOpType.ZERO;

    }

    public void prepareCartForRewardList(HolderActivity context, List<RewardItem> data, String tabCustomName) {

        // All carts are cleared first, even when the reward list is empty and nothing else
        // happens.
        SnapCart.clearAllCarts(context);
        String fanId = context.getCurrentFanID();

        if (data.size() > 0) {
            // The first reward's tab, location and app ids are used for the whole cart.
            RewardItem reward = data.get(0);

            homeTabData = new HomeTabData();
            homeTabData.setTab_custom_name(tabCustomName);
            // Builds a tab data object carrying feature id "18" and the reward's tab id in place
            // of the current tab.
            homeTabData.setFeature_id("18");
            homeTabData.set_id(reward.getApptabId());


            initBaseCatalogData(context, homeTabData);
            // Builds the delivery location list and selects the reward's location, which starts
            // that catalogue's download.
            initLocationListBasedOnOptionSelected(CatalogController.OptionType.DELIVERY);


            initCatalogBasedOnLocationID(reward.getLocationId(),context);

            // The cart fields are set here directly, with platform "2", source "android" and the
            // reward id.
            SnapCart.getInstance(context).setApptab_id(reward.getApptabId());
            SnapCart.getInstance(context).setLocation_id("" + reward.getLocationId());
            SnapCart.getInstance(context).setMobapp_id(reward.getMobappId());
            SnapCart.getInstance(context).setPlatform("2");
            SnapCart.getInstance(context).setOrdertype(CatalogController.OptionType.DELIVERY);
            SnapCart.getInstance(context).setFan_id(fanId);
            SnapCart.getInstance(context).setSource("android");
            SnapCart.getInstance(context).setReward_id(reward.getRewardId());

            // Each reward becomes one cart line.
            for (RewardItem rewardItem : data) {
                SnapCart.getInstance(context).addNewCartItem(getCartItemFromRewardsItem(rewardItem));
            }


        }


    }

    public SingleCartItemModel getCartItemFromRewardsItem(RewardItem rewardItem) {

        SingleCartItemModel singleCartItemModel = new SingleCartItemModel();
        // Reward lines are a single unit at price 0 and discount 0, named "Reward Item".
        singleCartItemModel.setQuantity(1);
        singleCartItemModel.setItem_id(rewardItem.getItemId());
        singleCartItemModel.setItemName("Reward Item");
        singleCartItemModel.setCatalog_id(rewardItem.getCatalogId());
        singleCartItemModel.setDiscountPercent(0);
        singleCartItemModel.setItemPrice(0);

        return singleCartItemModel;
    }


    public void openCheckoutFromRewardList(HolderActivity context, List<RewardItem> data, String tabCustomName) {
        // The cart-open flag is set before the cart is built and checkout is attempted, which is
        // marked as not coming from the cart.
        setCartScreenOpen(true);
        prepareCartForRewardList(context, data, tabCustomName);

        attemptToOpenCheckOutWebView(context, false);

    }


    public String getPickUpLabel() {
        // The AppConstants.WIPERR flag switches between the two wordings of each order-type label.
        return AppConstants.WIPERR ? "At Outlet" : "PickUp";
    }

    public String getDeliveryLabel() {
        return AppConstants.WIPERR ? "Door Step" : "Delivery";
    }

    public String getDIneInLabel() {
        return AppConstants.WIPERR ? "Dine In" : "Dine In";
    }

    public void resetValues(HolderActivity context) {
        // Clears the address in the controller and in the cart together.
        addressID = "";
        SnapCart.getInstance(context).setShipping_address_id(addressID);

    }

    public List<LocationDataModel> removeNonOutletLocationIfAny(List<LocationDataModel> locationList) {
        // Returns a new list and leaves the input unchanged; a location that is non-outlet or VIP
        // is left out.
        List<LocationDataModel> locations = new ArrayList<>();
        for (LocationDataModel model : locationList) {
            if (!(model.isNonOutletLocation() || model.isVipLocation()))
                locations.add(model);
        }
        return locations;
    }

    /**
     * Drops every cart line whose item the current menu marks as out of stock, and then tells the
     * user once. Lines whose item is not in the current menu are kept.
     */
    public void removeOutOfStockItems(HolderActivity holderActivity) {
        SnapCart cart = SnapCart.getInstance(holderActivity);
        boolean isAnyItemRemoved = false;
        // Removing through the iterator lets lines be dropped while looping over the cart's own
        // list.
        Iterator<SingleCartItemModel> iterator = cart.getCartItemsList().iterator();
        while (iterator.hasNext()) {
            // Each cart line is looked up by its item id in the current item map.
            Item item = currentItemMap.get(iterator.next().getItem_id());
            if (item != null && !item.isAvailable()) {
                iterator.remove();
                isAnyItemRemoved = true;
            }
        }
        if (isAnyItemRemoved) {
            // Saves the cart and redraws the cart bar.
            cart.notifyObservers();
            // The message names the removed lines as services or items, following the same flag as
            // the labels.
            String label = AppConstants.WIPERR ? "Service" : "Item";
            Utility.showOKDialogWithCallbackLabelAndTitle(holderActivity, holderActivity.getString(R.string.label_cart_items_removed),
                    holderActivity.getString(R.string.error_msg_cart_items_removed, label), null, holderActivity.getString(R.string.btn_label_yeah_sure));
        }
    }

    private boolean doAllowOTSFirst(boolean isAddressLast, boolean isSkipAndContinue, boolean isDelivery) {
        // Non-delivery gives false, and so does a retail app. Otherwise skip-and-continue gives
        // true, and without it the result is the opposite of address-last. Example: delivery, not
        // retail, skip off, address last gives false, so the menu opens first.
        if ((isDelivery)) {
            if (holderActivity.app.isRetailAggregatorCategory()) {
                return false;
            }
            if (isSkipAndContinue)
                return true;

            return !isAddressLast;

        } else {
            return false;
        }
    }

    public boolean doAllowPastOrderFirst(boolean isAreaOrderSettingsEnabled, boolean isSkipAndContinueEnabled) {

        // All four conditions must hold: area order settings on, skip-and-continue on, not a
        // retail app and the WIPERR flag off.
        return isAreaOrderSettingsEnabled && isSkipAndContinueEnabled && !holderActivity.app.isRetailAggregatorCategory() && !AppConstants.WIPERR;
    }

    public void showLocationMessageAlert() {
        // The preference defaults to true, so the alert is shown until the user ticks the
        // checkbox.
        final SharedPreferences pref = holderActivity.app.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        boolean isShowLocationAlert = pref.getBoolean("isShowLocationAlert", true);

        if (isShowLocationAlert) {
            // Shows the first message for the current order type that has text, so there is at
            // most one dialog per call; a location must be selected.
            for (LocationMessage locationMessage : mCurrentSelectedLocationDataModel.getLocationMessages()) {
                if (locationMessage.getMessageOptionType() == mCurrentSelectedOptionType) {
                    if (locationMessage.getMessage().length() > 0) {
                        View subView = View.inflate(holderActivity, com.galnevel.client.R.layout.location_alert_layout, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(holderActivity).setView(subView).create();
                        Button btn = (Button) subView.findViewById(com.galnevel.client.R.id.button1);
                        final CheckBox checkBox = (CheckBox) subView.findViewById(com.galnevel.client.R.id.checkBox1);
                        btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Stores the opposite of the checkbox, so a ticked box stops
                                // future alerts; commit writes synchronously.
                                pref.edit().putBoolean("isShowLocationAlert", !checkBox.isChecked()).commit();
                                alertDialog.dismiss();
                            }
                        });
                        TextView textView = (TextView) subView.findViewById(com.galnevel.client.R.id.textView1);
                        TextView textView2 = (TextView) subView.findViewById(com.galnevel.client.R.id.textView2);
                        textView2.setText(locationMessage.getMessage());

                        alertDialog.show();
                        break;
                    }
                }
            }
        }
    }


    private String CURRENCY_FOR_LOCATION = "";

    public Spanned getTotalWithCurrency(String total) {

        // A null symbol is turned into an empty string before use.
        CURRENCY_FOR_LOCATION = (CURRENCY_FOR_LOCATION != null) ? CURRENCY_FOR_LOCATION : "";

        // Example: symbol "$" and total "12.5" give a bold "$" followed by " 12.50".
        return Html.fromHtml("<html><b>" + CURRENCY_FOR_LOCATION
                + "</b> " + getRoundedAmount(total) + "</html>");


    }



    public Spanned getCurrency() {

        CURRENCY_FOR_LOCATION = (CURRENCY_FOR_LOCATION != null) ? CURRENCY_FOR_LOCATION : "";

        return Html.fromHtml("<html><b>" + CURRENCY_FOR_LOCATION + "</b></html>");
    }

    private DecimalFormat df;

    public String getRoundedAmount(String price) {
        try {
            // An empty price gives "0.0" without formatting. A value that fails to parse, or any
            // other exception such as a missing formatter, returns the input unchanged; "3.456"
            // becomes "3.46".
            if (price.isEmpty()) {
                return "0.0";
            }
            float totalPrice = Float.parseFloat(price);
            return df.format(totalPrice);
        } catch (Exception exception) {
            return price;
        }
    }

    public void openFiltersDialog(HolderActivity holderActivity) {
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        // The filter dialog gets the current tab data and is shown as a dialog over the current
        // screen.
        CatalogueItemFilterDialogFragment filterDialogFragment = new CatalogueItemFilterDialogFragment();
        filterDialogFragment.setArguments(args);
        filterDialogFragment.show(holderActivity.getSupportFragmentManager(), "CatalogueItemFilterDialogFragment");

    }

    public com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams getCurrentFilterParams() {
        return currentFilterParams;
    }


    public void addFavouriteItemsObserver(FavouriteItemObserver observer) {
        favouriteItemsObserver.add(observer);
    }

    public void removeFavouriteItemsObserver(FavouriteItemObserver observer) {
        favouriteItemsObserver.remove(observer);
    }


    public void notifyFavouriteItemsObserver() {

        // Observers are called synchronously on the calling thread, in registration order.
        for (FavouriteItemObserver observer : favouriteItemsObserver) {
            observer.onFavouriteItemChanged();
        }
    }

    public void showLocationChangeConfirmation(final HolderActivity mActivity, final sfCallback callback, final LocationDataModel currentHighlightedLocation) {

        // The message gives the cart's item count, singular only for exactly 1, and the cart's
        // location name, and warns that the cart will be cleared.
        new AlertDialog.Builder(mActivity).setTitle(mActivity.app.getAppName()).setMessage("You have "+SnapCart.getInstance(mActivity).getItemCounts() +(SnapCart.getInstance(mActivity).getItemCounts()==1?" item":" items")+" in cart for "+SnapCart.getInstance(mActivity).getLocation_name()+""
                +".Selecting "+currentHighlightedLocation.getName()+" will clear your cart.Do you want to continue?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On OK, a new cart for the tab replaces the old one and takes its order
                        // type from CatalogController's current type. The callback then runs with
                        // null; Cancel only closes the dialog.
                        SnapCart.createNewAppTabCart(mActivity);
                        SnapCart.getInstance(mActivity).setOrdertype(CatalogController.getCurrentSelectedOptionType());
                        callback.onSuccess(null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

    }

    public String getLocationSectionName()
    {
        // Uses the custom name of the locations tab when it has one, or "Locations" otherwise.
        HomeTabData currentTab = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS);
        if(currentTab!=null && !TextUtils.isEmpty(currentTab.getTab_custom_name()))
            return currentTab.getTab_custom_name();
        return "Locations";
    }


    public  void applyTheming(View rootView,int buttonid,int buttonid2)
    {
        // An id of -1 skips that button. Colors come from the checkout theme strings; a parse
        // failure or a view that is not a Button is caught and printed.
        if(buttonid !=-1)
        {
            try
            {
                rootView.findViewById(buttonid).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
                ((Button)rootView.findViewById(buttonid)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));


            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        if(buttonid2 !=-1)
        {
            try
            {
                // Same as above for the second button, using the secondary colors.
                rootView.findViewById(buttonid2).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color));
                ((Button)rootView.findViewById(buttonid2)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));

            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

    public  void initMenuScreen(int id, HolderActivity activity)
    {

    }



}
