/*
 * Supplies navigation tabs from the local database sections table; the selected-tab accessors keep
 * no state.
 */
package com.galnevel.core.layoutImpl;

import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;

import java.util.List;

public class LayoutDataHelper implements AppLayoutContract.DataHelper {
    @Override
    public List<HomeTabData> getTabs(AppLayoutType appLayoutType) {
        // The layout type argument is not used, so every layout gets the same unfiltered tab list.
        return DBProvider.getDatabaseHandle().getSectionsTableManager().getAppTabDataWithoutAnyFilter();
    }

    @Override
    public HomeTabData getCurrentSelectedTab() {
        return null;
    }

    @Override
    public void setCurrentSelectedTab(HomeTabData homeTabData) {

    }
}
