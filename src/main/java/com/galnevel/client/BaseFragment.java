/*
 * Default fragment behaviour that adds no observers and shapes the top bar from the fragment's
 * navigation settings and the app settings.
 */
package com.galnevel.client;

import android.text.TextUtils;
import android.view.View;

import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.utilities.AppConstants;

public class BaseFragment extends AbstractBaseFragment {

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Both observer hooks do nothing at this level.
     */
    @Override
    public void addObservers() {

    }

    @Override
    public void removeObservers() {

    }


    /**
     * this method updates activity login change
     * topbar etc
     */
    @Override
    public void updateActivityView() {
        /**
         * setting topbar
         */
        mActivity.layoutHelper.showTopbar();
        if (mNavigationControlModel.isShowBackButton()) {
            mActivity.layoutHelper.showBackButton();
        } else {
            mActivity.layoutHelper.hideBackButton();
        }
        if (mNavigationControlModel.isShowMenu()) {
            mActivity.layoutHelper.showMenu();
        } else {
            mActivity.layoutHelper.hideMenu();
        }


        if (mNavigationControlModel.isShowBoxBelowTopBar()) {
            mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.VISIBLE);
        } else {
            mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.GONE);
        }

        // A blank or whitespace-only message leaves the current title as it is rather than
        // clearing it.
        if (!mNavigationControlModel.getTopBarMessage().trim().isEmpty()) {
            mActivity.layoutHelper.showTopBarTitle();
            mActivity.layoutHelper.setTitle(mNavigationControlModel.getTopBarMessage());
        }

        // The login button is hidden on every fragment that uses this default.
        mActivity.layoutHelper.hideLoginButton();

    }


    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        if (!TextUtils.isEmpty(mActivity.getAppSetting().getTopbar_msg_img())) {
            // The image wins when a top bar image exists and either the feature is home, or the
            // section flag is "1" and the feature is not catalog. For example, an image with flag
            // "1" and feature catalog gives the title.
            if (AppConstants.FEATURE_ID.equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_HOME)) || (!TextUtils.isEmpty(mActivity.getAppSetting().getSectionTopBarImage()) && mActivity.getAppSetting().getSectionTopBarImage().equalsIgnoreCase("1")
                    && !AppConstants.FEATURE_ID.equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_CATALOG))))
                mActivity.layoutHelper.showTopBarImage();
            else
                mActivity.layoutHelper.showTopBarTitle();
        } else
            mActivity.layoutHelper.showTopBarTitle();
    }


}
