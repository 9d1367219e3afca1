/*
 * Presenter that loads tabs through a LayoutDataHelper it creates itself and pushes them to the
 * view it was built with; the click callbacks do nothing.
 */
package com.galnevel.core.layoutImpl;

import android.app.Activity;

import com.galnevel.datamodel.entities.HomeTabData;

import java.lang.ref.WeakReference;
import java.util.List;

public class LayoutPresenter implements AppLayoutContract.AppLayoutPresenter {

    private AppLayoutContract.AppLayoutView appLayoutView;
    private AppLayoutContract.DataHelper dataHelper;
    private WeakReference<Activity> activity;

    public LayoutPresenter(AppLayoutContract.AppLayoutView appLayoutView) {
        this.appLayoutView = appLayoutView;
        dataHelper = new LayoutDataHelper();
    }

    @Override
    public void loadData() {
        // The view's layout type is passed through as is, which is null for two of the layouts,
        // and the returned list goes to inflateNavigation unchecked and uncopied.
        List<HomeTabData> homeTabDatas = dataHelper.getTabs(appLayoutView.getLayoutType());
        appLayoutView.inflateNavigation(homeTabDatas);
    }

    @Override
    public void onMenuItemClicked(HomeTabData tabData) {
    }

    @Override
    public void backbuttonClicked() {

    }

    @Override
    public void onMenuIconClicked() {

    }
}
