/*
 * Main screen that builds a double-bottom-bar layout through AppLayoutFactory and shows it as its
 * content view; its data, view and observer hooks do nothing.
 */
package com.galnevel.core;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.core.layoutImpl.AppLayoutContract;
import com.galnevel.customize.AppLayoutType;

public class MainActivity extends BaseFragmentActivity {

    private AppLayoutContract.AppLayoutView appLayoutView;
    private AppLayoutFactory layoutFactory;

    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is built and set as content before super.onCreate, so the view hierarchy
        // already exists when the superclass's onCreate runs.
        layoutFactory = new AppLayoutFactory(this);
        appLayoutView = layoutFactory.getAppLayoutView(this, AppLayoutType.DOUBLE_BOTTOM_BAR);
        // DOUBLE_BOTTOM_BAR has a case in the factory, so a layout object is returned here and
        // getRootView is not called on null.
        setContentView(appLayoutView.getRootView());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
