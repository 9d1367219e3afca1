/*
 * Loads the catalog menu for one apptab, catalog and location. It uses the database cache when the
 * cached version equals the data version kept in shared preferences; otherwise it requests the
 * catalog from the server and caches the raw JSON. Both paths end in
 * setDefaultMenusWithUpdatedDiscount, which assigns location discounts and section ids down the
 * L1, L2 and item tree. That method then filters the tree by the selected option type, wraps
 * root-level items in hidden L2 menus and passes the result to CatalogController. Failures end
 * either in an empty menu or in a DEFAULT notification to CatalogController's menu observers.
 */
package com.galnevel.sections.catalognew.entity.cataloghelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.LocationTaxDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.L2Menu;
import com.galnevel.sections.catalognew.entity.MainPojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the version check off the main thread through AsyncTask. The Boolean result is true only
 * when the menu was served from the cache and false when a server request was made instead.
 */
public class BackgroundCatalogDownloadTaskNew extends AsyncTask<Object, Object, Boolean> {

    private static final String TAG = BackgroundCatalogDownloadTaskNew.class.getSimpleName();
    private Context context;
    private DBProvider bdPro;
    /**
     * These ids stay strings and go through Integer.parseInt at every database call, so each must
     * hold a decimal integer: "12" works, but "12a" throws NumberFormatException.
     */
    private String catalog_id, apptab_id, locationId;

    public BackgroundCatalogDownloadTaskNew(String catalog_id, String apptab_id, String locationId, Context context) {
        this.catalog_id = catalog_id;
        this.apptab_id = apptab_id;
        this.locationId = locationId;
        // The database handle is obtained and opened here, on the thread that creates the task, so
        // it is ready before doInBackground and the callbacks use it.
        bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {

        // All three ids make up the cache key, so the same catalog cached for another location
        // counts as absent.
        boolean isCatalogExistInDB = bdPro.getSectionsTableManager().isCatalogExistInCache(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));
        SharedPreferences pref = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // The current data version is stored as a string under a key supplied by the application;
        // a missing entry parses to 0.
        long currentVersion = Long.parseLong(pref.getString(((MyGalneVelApplication) context.getApplicationContext()).getDataVersionKey(), "0"));
        Log.i(TAG, "doInBackground: catalogLog version check");
        if (isCatalogExistInDB) {
            Log.i(TAG, "doInBackground: catalogLog exists, matching versions...");
            long dbVersion = bdPro.getSectionsTableManager().getCatalogVersion(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));
            // Any difference, higher or lower, counts as stale: dbVersion 4 against currentVersion
            // 5 takes the else branch and fetches again.
            if (dbVersion == currentVersion) { // Cached catalog is current, show it
                Log.i(TAG, "doInBackground: catalogLog already latest...dbVersion > " + dbVersion);

                // true is returned here whatever fetchSavedCatalog reports.
                fetchSavedCatalog();// fetch Existing Catalog from DB
                return true;
            } else {
                Log.i(TAG, "doInBackground: catalogLog catalog_id > catalog_id  dbVersion > " + dbVersion + " currentVersion > " + currentVersion);
                Log.i(TAG, "doInBackground: catalogLog updating...");
                // currentVersion is captured now and written with the response later, so the cache
                // records the version that was current when the request started.
                fetchCatalogFromServer(currentVersion);

                // false means the menu arrives later through the request callback, not from this
                // task's result.
                return false;
            }

        } else { // Catalog not cached
            Log.i(TAG, "doInBackground: catalog fetching fresh...");
            fetchCatalogFromServer(currentVersion);

            // A catalog that is not yet cached is requested from the server.
            return false;
        }

    }


    // Fetch Catalogs and perform all required operations
    public void fetchCatalogFromServer(final long currentVersion) {


        // The three ids go in as query parameters, in the same form used for the cache key.
        String url = "https://api.menu-service.example/catalogs/api.json" + "?catalog_id=" + catalog_id + "&apptab_id=" + apptab_id + "&location_id=" + locationId;
        Log.i(TAG, "fetchCatalogFromServer catalogLog " + System.currentTimeMillis());


        // Both callbacks finish by updating CatalogController: on success through
        // setDefaultMenusWithUpdatedDiscount, and on failure or on an exception caught here by
        // notifying menu observers with DEFAULT.
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    Gson gson = new Gson();
                    Log.i(TAG, "fetchCatalogFromServer onSuccess: catalogLog " + gson);
                    // Parsing comes before the cache write, so a response that Gson cannot map to
                    // MainPojo is never cached.
                    MainPojo catalogResponsePojo = gson.fromJson(response.toString(), MainPojo.class);

                        // The raw response text is cached, not the parsed object, so
                        // fetchSavedCatalog parses it again with the same MainPojo mapping; the
                        // application's app id is stored with it.
                        bdPro.getSectionsTableManager().setCatalogDataInCache(
                                Integer.parseInt(apptab_id),
                                Integer.parseInt(catalog_id),
                                Integer.parseInt(locationId),
                                currentVersion,
                                response.toString(),
                                ((MyGalneVelApplication) context.getApplicationContext()).getAppId());

                            // Errors inside the menu processing are caught there and become an
                            // empty menu. This catch therefore handles parse and cache failures
                            // and anything thrown while the controller is updated.
                            setDefaultMenusWithUpdatedDiscount(catalogResponsePojo);
                } catch (Exception e) {
                    e.printStackTrace();
                       CatalogController.notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
                }

            }

            @Override
            public void onFailure(Object error) {
                Log.e(TAG, "onFailure: fetchCatalogFromServer catalogLog");
                CatalogController.notifyMenuDataObservers(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
            }
        };

        // Built with setAppendCommonData(false) and setDoInBackground(true); the response reaches
        // the callback defined above.
        ExtraRequestData extraRequestData = new ExtraRequestData().setAppendCommonData(false).setDoInBackground(true);


        ((MyGalneVelApplication) context.getApplicationContext()).doGET(null, url, callback, extraRequestData);


    }// fetchCatalogFromServer

    /**
     * Returns false without updating CatalogController when nothing is cached for the three ids or
     * the cached JSON fails to parse. It returns true once the parsed catalog has gone through
     * menu processing.
     */
    public boolean fetchSavedCatalog() {
        String savedCatalog = bdPro.getSectionsTableManager().getCatalogDataFromCache(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));
        Log.i(TAG, "fetchSavedCatalog: catalogLog  catalog_id >>>" + catalog_id);
        if (savedCatalog != null) {
            try {
                Gson gson = new Gson();
                Log.i(TAG, "fetchSavedCatalog: catalogLog  true >>>" + gson);
                MainPojo catalogResponsePojo = gson.fromJson(savedCatalog, MainPojo.class);
                setDefaultMenusWithUpdatedDiscount(catalogResponsePojo);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.i(TAG, "fetchSavedCatalog: catalogLog  false");
            return false;
        }

    }


    /**
     * Uses the discount of the first location tax entry whose tax id matches, ignoring case, and 0
     * when none matches. Tax id "7" against entries "3" and "5" gives 0.0, and a matching entry
     * with discount "2.5" gives 2.5.
     */
    private float getDiscountByTaxID(List<LocationTaxDataModel> taxDataModelList, String taxID) {
        String discount = "0";
        for (LocationTaxDataModel locationTaxDataModel : taxDataModelList) {
            if (locationTaxDataModel.getTaxId().equalsIgnoreCase(taxID)) {
                discount = locationTaxDataModel.getDiscount();
                break;
            }
        }
        return Float.parseFloat(discount);
    }

    /**
     * Applies Discount On All Items from L1--> L2--> Item, then filters by the selected option type
     */
    private void setDefaultMenusWithUpdatedDiscount(MainPojo catalogResponsePojo) {
        List<L1Menu> fetchedMenu = new ArrayList<>();
        try {
            // A hide flag equal to "1", ignoring case, hides the veg filter button; any other
            // value shows it.
            CatalogController.setHideVegButton(catalogResponsePojo.getResult().getData().getRootMenus().getHide_veg_nonveg_filter().equalsIgnoreCase("1") ? true : false);
            // BMI support is on only when bmi_enabled is exactly 1.
            CatalogController.setBmiEnabledCatalog(catalogResponsePojo.getResult().getData().getRootMenus().getBmiEnabled() == 1);
            fetchedMenu = catalogResponsePojo.getResult().getData().getRootMenus().getMenu();

            // Iterate Menu Items and add discount from location
            String discount = CatalogController.getCurrentSelectedLocationDataModel().getLocationPropertyDataModel().getDiscount();
            // The location-wide discount and the per-tax category list both come from the selected
            // location. If that location or its data is missing, the exception is caught below and
            // the result is an empty menu.
            ArrayList<LocationTaxDataModel> taxDataModelList = CatalogController.getCurrentSelectedLocationDataModel().getLocationCategories();
            for (L1Menu l1Menu : fetchedMenu) {


                // Tax id "0" means the section uses the location-wide discount; any other id is
                // looked up in the location's tax categories. With a location discount of "10", a
                // tax-0 section gets 10.0, while tax id "5" with a category discount of "2.5" gets
                // 2.5.
                if (l1Menu.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                    l1Menu.getCatalog().setDiscount(Float.parseFloat(discount));
                } else {
                    l1Menu.getCatalog().setDiscount(getDiscountByTaxID(taxDataModelList, l1Menu.getCatalog().getTaxId()));

                }


                // These captured values are what tax-0 root items under this L1 inherit.
                float discountInParentMenu = l1Menu.getCatalog().getDiscount();
                String TaxIDParentMenu = l1Menu.getCatalog().getTaxId();


                for (Item item : l1Menu.getItem()) {
                    // Root items belong to this L1 section, whose id must be numeric for
                    // Integer.parseInt.
                    item.setSectionId(Integer.parseInt(l1Menu.getCatalog().getId()));
                    // An item with tax id "0" takes both the parent's tax id and its discount.
                    // Under a tax-5 section it becomes tax 5 with that section's discount; under a
                    // tax-0 section it stays tax 0 and gets the location discount.
                    if (item.getCatalogsItem().getTaxId().equalsIgnoreCase("0")) {
                        item.getCatalogsItem().setTaxId(TaxIDParentMenu);// TaxId of parent
                        item.setDiscount(discountInParentMenu);// Discount of Parent

                    } else {
                        item.setDiscount(getDiscountByTaxID(taxDataModelList, item.getCatalogsItem().getTaxId()));

                    }
                }

                for (L2Menu l2Menu : l1Menu.getL2Menus()) {


                    // An L2 with tax id "0" gets the location-wide discount directly, not its L1's
                    // discount, even when the L1 has a tax id of its own.
                    String localTAxID = l2Menu.getCatalog().getTaxId();
                    if (l2Menu.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                        l2Menu.getCatalog().setDiscount(Float.parseFloat(discount));
                    } else {


                        l2Menu.getCatalog().setDiscount(getDiscountByTaxID(taxDataModelList, localTAxID));


                    }
                    float l2discountParent = l2Menu.getCatalog().getDiscount();

                    for (Item item : l2Menu.getItem()) {
                        // Items under an L2 record both the L1 section id and the L2 subsection id
                        // and are flagged as having a parent subsection. Tax-0 items among them
                        // inherit the L2's tax id and discount.
                        item.setSectionId(Integer.parseInt(l1Menu.getCatalog().getId()));
                        item.setSubsectionId(Integer.parseInt(l2Menu.getCatalog().getId()));
                        item.setHasParentSubsection(true);
                        if (item.getCatalogsItem().getTaxId().equalsIgnoreCase("0")) {
                            item.getCatalogsItem().setTaxId(localTAxID);
                            item.setDiscount(l2discountParent);

                        } else {
                            item.setDiscount(getDiscountByTaxID(taxDataModelList, item.getCatalogsItem().getTaxId()));

                        }

                    }//Items in L2
                }//L2 Menu


            } // Parent Menu
            // Filtering runs after the discount pass, so discounts are also set on sections and
            // items that the filter then removes.
            fetchedMenu = applyOptionTypeFilter(fetchedMenu);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the pass, such as a null field or a non-numeric id, discards the
            // partly processed menu and sends an empty list instead.
            fetchedMenu = new ArrayList<>();
        }
        // Sits outside the try, so it is reached on both the success and failure paths.
        CatalogController.updateControllerAfterChangedMenu(fetchedMenu);
    }

    /**
     * This Method filters the Menus between L1 > L2 > Items depending on the option Selected
     */
    private List<L1Menu> applyOptionTypeFilter(List<L1Menu> allMenus) {
        // Starts empty and only the three handled option types add menus, so any other selected
        // type gives an empty menu.
        List<L1Menu> filteredMenu = new ArrayList<>();
        switch (CatalogController.getCurrentSelectedOptionType()) {
            case DELIVERY: {
                for (L1Menu menu : allMenus) {
                    // An L1 is kept only if its flag equals "1", ignoring case, but items and L2
                    // menus are removed only when their flag equals "0". A child with some other
                    // value stays, while an L1 with such a value is dropped. Removal goes through
                    // each iterator so the list can be changed while it is traversed.
                    if (menu.getCatalog().getIsDelivery().equalsIgnoreCase("1")) {
                        //Store filtered list
                        filteredMenu.add(menu);
                        //Remove non active items from List
                        Iterator<Item> itemIterator = menu.getItem().iterator();
                        while (itemIterator.hasNext()) {
                            if (itemIterator.next().getIsDelivery().equalsIgnoreCase("0"))
                                itemIterator.remove();

                        }
                        //Remove non active L2 from list
                        Iterator<L2Menu> L2MenusIterator = menu.getL2Menus().iterator();
                        while (L2MenusIterator.hasNext()) {
                            L2Menu l2Menu = L2MenusIterator.next();
                            if (l2Menu.getCatalog().getIsDelivery().equalsIgnoreCase("0"))
                                L2MenusIterator.remove();
                            else {

                                //Remove non active L2 children(Items) from l2 list
                                Iterator<Item> L2ItemListIterator = l2Menu.getItem().iterator();
                                while (L2ItemListIterator.hasNext()) {
                                    if (L2ItemListIterator.next().getIsDelivery().equalsIgnoreCase("0"))
                                        L2ItemListIterator.remove();

                                }


                            }
                        }
                    }
                }
            }
            break;
            // Same rules as DELIVERY, applied to the dine-in flags.
            case DINE_IN: {
                for (L1Menu menu : allMenus) {
                    if (menu.getCatalog().getIsDineIn().equalsIgnoreCase("1")) {
                        //Store filtered list
                        filteredMenu.add(menu);
                        //Remove non active items from List
                        Iterator<Item> itemIterator = menu.getItem().iterator();
                        while (itemIterator.hasNext()) {
                            if (itemIterator.next().getIsDineIn().equalsIgnoreCase("0"))
                                itemIterator.remove();

                        }
                        //Remove non active L2 from list
                        Iterator<L2Menu> L2MenusIterator = menu.getL2Menus().iterator();
                        while (L2MenusIterator.hasNext()) {
                            L2Menu l2Menu = L2MenusIterator.next();
                            if (l2Menu.getCatalog().getIsDineIn().equalsIgnoreCase("0"))
                                L2MenusIterator.remove();
                            else {

                                //Remove non active L2 children(Items) from l2 list
                                Iterator<Item> L2ItemListIterator = l2Menu.getItem().iterator();
                                while (L2ItemListIterator.hasNext()) {
                                    if (L2ItemListIterator.next().getIsDineIn().equalsIgnoreCase("0"))
                                        L2ItemListIterator.remove();

                                }


                            }
                        }


                    }
                }
            }
            break;
            // Same rules as DELIVERY, applied to the pickup flags.
            case PICKUP: {
                for (L1Menu menu : allMenus) {
                    if (menu.getCatalog().getIsPickup().equalsIgnoreCase("1")) {
                        //Store filtered list
                        filteredMenu.add(menu);
                        //Remove non active items from List
                        Iterator<Item> itemIterator = menu.getItem().iterator();
                        while (itemIterator.hasNext()) {
                            if (itemIterator.next().getIsPickup().equalsIgnoreCase("0"))
                                itemIterator.remove();

                        }
                        //Remove non active L2 from list
                        Iterator<L2Menu> L2MenusIterator = menu.getL2Menus().iterator();
                        while (L2MenusIterator.hasNext()) {
                            L2Menu l2Menu = L2MenusIterator.next();
                            if (l2Menu.getCatalog().getIsPickup().equalsIgnoreCase("0"))
                                L2MenusIterator.remove();
                            else {

                                //Remove non active L2 children(Items) from l2 list
                                Iterator<Item> itemListIterator = l2Menu.getItem().iterator();
                                while (itemListIterator.hasNext()) {
                                    if (itemListIterator.next().getIsPickup().equalsIgnoreCase("0"))
                                        itemListIterator.remove();

                                }


                            }
                        }


                    }
                }
            }
            break;
        }// Switch case
        // Root items are wrapped only after the option-type filter has removed those that do not
        // apply.
        return applyParentSectionOnItemsOnRootLevel(filteredMenu);
    }

    /**
     * Applies Parent Level L2 on Items at Root Level
     */
    private List<L1Menu> applyParentSectionOnItemsOnRootLevel(List<L1Menu> allMenus) {
        // Each L1 that still has root-level items gets a hidden L2 appended after its real L2
        // menus, built from the L1's catalog, photo and items, so those items can also be reached
        // through getL2Menus(). An L1 with no root items is left unchanged.
        for (L1Menu menu : allMenus) {
            if (!menu.getItem().isEmpty()) {
                L2Menu l2Menu = new L2Menu();
                l2Menu.setHidden(true);
                l2Menu.setCatalog(menu.getCatalog());
                l2Menu.setPhoto(menu.getPhoto());
                l2Menu.setItem(menu.getItem());
                menu.getL2Menus().add(l2Menu);
            }
        }

        return allMenus;
    }



    /*------------------------------------------------Helper Methods-----------------------------------------*/

    public boolean isCatalogExist() {
        // Repeats the cache lookup from doInBackground with the same three ids.
        return bdPro.getSectionsTableManager().isCatalogExistInCache(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));
    }

    public long getSavedCatalogVersion() {
        return bdPro.getSectionsTableManager().getCatalogVersion(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));
    }

    /**
     * Reads the same preference file and key as doInBackground; a missing value gives 0.
     */
    public long getCurrentBigDataVersion() {
        SharedPreferences pref = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        return Long.parseLong(pref.getString(((MyGalneVelApplication) context.getApplicationContext()).getDataVersionKey(), "0"));
    }

    /**
     * Applies the same version test doInBackground uses to choose the cache. It compares versions
     * only and does not check whether a cached entry exists.
     */
    public boolean isLatestCatalogExist() {
        return getSavedCatalogVersion() == getCurrentBigDataVersion();
    }
}
