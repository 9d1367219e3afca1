/*
 * Maps an AppLayoutType to one of three layout implementations, each built around the given
 * activity. DEFAULT gives MoreAppLayout, LEFT_SLIDER gives LeftSliderAppLayout and
 * DOUBLE_BOTTOM_BAR gives DoubleBottomBarAppLayout.
 */
package com.galnevel.core;

import android.app.Activity;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.core.layoutImpl.AppLayoutContract;
import com.galnevel.core.layoutImpl.layouts.DoubleBottomBarAppLayout;
import com.galnevel.core.layoutImpl.layouts.LeftSliderAppLayout;
import com.galnevel.core.layoutImpl.layouts.MoreAppLayout;
import com.galnevel.customize.AppLayoutType;

import java.lang.ref.WeakReference;

public class AppLayoutFactory {

    private WeakReference<Activity> activity;

    /**
     * Package-private, so only classes in this package can create the factory.
     */
    AppLayoutFactory(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public AppLayoutContract.AppLayoutView getAppLayoutView(BaseFragmentActivity activity, AppLayoutType appLayoutType) {
        AppLayoutContract.AppLayoutView appLayoutView = null;

        // A null layout type throws NullPointerException at the switch, and any enum value without
        // a case returns null.
        switch (appLayoutType) {
            case DEFAULT:
                appLayoutView = new MoreAppLayout(activity);
                break;
            case LEFT_SLIDER:
                appLayoutView = new LeftSliderAppLayout(activity);
                break;
            case DOUBLE_BOTTOM_BAR:
                appLayoutView = new DoubleBottomBarAppLayout(activity);
                break;
        }

        return appLayoutView;
    }
}
