package com.galnevel.client.helper;

import android.content.Context;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
* get filtered tabs  into this helper class*/
public class SectionDataHelper {

    private final ArrayList<HomeTabData> filteredTabData;
    private final ArrayList<HomeTabData> baseTabsData;
    private HolderDataHelper dataHelper;
    // the "more" tab (feature id 1000), kept aside from the visible tabs
    private HomeTabData moreTabData;

    SectionDataHelper(HolderDataHelper dataHelper) {
        this.dataHelper=dataHelper;
        filteredTabData = new ArrayList<>();
        baseTabsData = new ArrayList<>();
        // The base tabs must be loaded first, because initFilteredTabs reads them.
        initBaseUnfilteredTabsData();
        /**------- init the filtered tabs data-----*/
        initFilteredTabs();
    }

    /**
     * Initialize all unfiltered tabs from local db
     */
    private void initBaseUnfilteredTabsData() {
        ArrayList<HomeTabData> allUnFilteredTabData = DBProvider.getDatabaseHandle().getSectionsTableManager().getAppTabDataWithoutAnyFilter();
        baseTabsData.clear();
        // A null result from the table is treated as no tabs.
        if (allUnFilteredTabData != null) {
            baseTabsData.addAll(allUnFilteredTabData);
        }
    }

    /**
     * method to init filtered tabs
     *
     * @return the filtered tabs
     */
    ArrayList<HomeTabData> initFilteredTabs() {
        // Clears and refills the same list object, so anyone holding the list from
        // getAllVisibleTabs sees the new contents.
        filteredTabData.clear();
        filteredTabData.addAll(filterVisibleTabs(getUnmodifiableTabs(), dataHelper.getLayoutType()));
        return this.filteredTabData;
    }

    ArrayList<HomeTabData> getAllVisibleTabs() {
        return this.filteredTabData;
    }

    //--------------------helper-------------

    /**
     * @param allTabs all tabs
     * @param type layout type
     * @return the visible tabs
     */
    private ArrayList<HomeTabData> filterVisibleTabs(List<HomeTabData> allTabs, AppLayoutType type) {
       ArrayList<HomeTabData> filteredArrList = new ArrayList<>();

        for (HomeTabData homeTabData : allTabs) {
            // feature_id must be a numeric string; anything else throws NumberFormatException and
            // stops the whole filter.
            int intFeatureId = Integer.parseInt(homeTabData.getFeature_id());
            boolean blnShowSection = homeTabData.isShowSection();
            if (intFeatureId == AppConstants.SECTION_CODE_GALNEVEL) {// for FETURE == 1001 misc/more/separator, blnShowSection=false
                blnShowSection = false;
            }
            // If several tabs carry id 1000, the last one wins.
            if (intFeatureId == AppConstants.SECTION_CODE_ALL) {// for FETURE == 1000 misc/more/separator
                blnShowSection = false;//sohwsection
                this.moreTabData=homeTabData;// save as more section tab, used for default layout, showing 4 tabs+more
            }

            if (blnShowSection) {
                filteredArrList.add(homeTabData);
            }
        }

        if(dataHelper.getLayoutType()==AppLayoutType.DEFAULT){

            // Example: 6 base tabs with 2 hidden leave 4 visible, so the more tab is appended to
            // make 5. With 5 or fewer base tabs, no more tab is added.
            boolean validToAddMoreTabForDefaultLayout=baseTabsData.size()>5 && moreTabData!=null;
            /*if any base section is hidden, then the visible one will be 5 in main filterd tabs,
            but it should be created into 4 tabs+more section
            */
            if(filteredArrList.size()==4 && validToAddMoreTabForDefaultLayout){
                filteredArrList.add(moreTabData);
            }
        }

        return filteredArrList;
    }

    /**
     * Get the all tabs
     * @return tab list
     */
    private List<HomeTabData> getUnmodifiableTabs() {
        // This read-only view keeps the filter from changing the base list, though the tab objects
        // themselves stay mutable.
        return Collections.unmodifiableList(this.baseTabsData);
    }


    /**
     * For default Layout- show only the first 4 items, plus the more tab
     * if there are more than 4 sections.
     *
     * @param ctx
     * @return
     */
    ArrayList<HomeTabData> getTabsForDefaultLayout(Context ctx){
        ArrayList<HomeTabData> tabData = new ArrayList<>();

        // Retail aggregator apps use the fixed slot rules below instead of the first-four rule.
        if(((MyGalneVelApplication) ctx.getApplicationContext()).isRetailAggregatorCategory()){
            return getTabsForDefaultLayoutRetailApp();
        }

        for (HomeTabData homeTabData : filteredTabData) {
            if (tabData.size() >= 4) {
                break;
            }

            tabData.add(homeTabData);
        }

        // Example: 7 filtered tabs give the first 4 plus the more tab, 5 in all. Exactly 4
        // filtered tabs give just those 4.
        if (filteredTabData.size() > 4&&moreTabData!=null) {
            tabData.add(moreTabData);
        }

        return tabData;
    }
    ArrayList<HomeTabData> getTabsForDefaultLayoutRetailApp(){

        ArrayList<HomeTabData> tabData = new ArrayList<>();
        // A tab that does not fit the current slot is skipped, not held for a later slot. Once 5
        // tabs are placed, no case matches and the rest are ignored.
        for (HomeTabData homeTabData : filteredTabData) {
            // switch - case for default layout grid, each later position only accepts a specific feature id
            switch (tabData.size()) {
                case 0:
                case 1:
                    tabData.add(homeTabData);
                    break;
                case 2:
                    // feature 18 is shown as feature 1005
                    if (Integer.parseInt(homeTabData.getFeature_id()) == AppConstants.SECTION_CODE_CATALOG || Integer.parseInt(homeTabData.getFeature_id()) == AppConstants.SECTION_CODE_CART_SECTION) {
                        // This rewrites the shared tab object, so the same tab in filteredTabData
                        // and baseTabsData also carries 1005 afterwards.
                        homeTabData.setFeature_id(String.valueOf(AppConstants.SECTION_CODE_CART_SECTION));
                        tabData.add(homeTabData);
                    }
                    break;
                case 3:
                    if (Integer.parseInt(homeTabData.getFeature_id()) == AppConstants.SECTION_CODE_LOGIN) {
                        tabData.add(homeTabData);
                    }
                    break;
                case 4:
                    if (Integer.parseInt(homeTabData.getFeature_id()) == AppConstants.SECTION_CODE_NOTIFICATIONS) {
                        tabData.add(homeTabData);
                    }
                    break;
            }
        }
        return tabData;
    }
}//------------------------END-CLASS-------------------------
