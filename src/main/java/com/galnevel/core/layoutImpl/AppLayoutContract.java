/*
 * Groups three interfaces that split the main navigation layout into view, presenter and data
 * parts: a presenter asks a DataHelper for the tab list and hands it to an AppLayoutView to
 * render, and the view passes user actions back to the presenter.
 */
package com.galnevel.core.layoutImpl;

import android.view.View;

import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;

import java.util.List;

public class AppLayoutContract {

    public interface AppLayoutView {

        void updateCurrentTabSelection(HomeTabData selectedTabData);

        AppLayoutType getLayoutType();

        void inflateNavigation(List<HomeTabData> homeTabDataList);

        void showNavigationMenu();

        void hideNavigationMenu();

        void setNavigationMenuVisibilityState(int state);

        int getNavigationMenuVisibilityState();

        void setHomeButtonVisibilityState(int state);

        /**
         * Takes no argument and returns an int state; every implementation shown returns 0.
         */
        int setHomeButtonVisibilityState();

        void setBackButtonVisibilityState(int state);

        int setBackButtonVisibilityState();

        void updateActivityNavigation(NavigationControlModel navigationControlModel);

        View getRootView();
    }

    public interface AppLayoutPresenter {
        void loadData();

        void onMenuItemClicked(HomeTabData tabData);

        void backbuttonClicked();

        void onMenuIconClicked();
    }

    /**
     * Source of tab data; getTabs receives the view's layout type.
     */
    public interface DataHelper {
        List<HomeTabData> getTabs(AppLayoutType appLayoutType);

        HomeTabData getCurrentSelectedTab();

        void setCurrentSelectedTab(HomeTabData homeTabData);
    }

}
