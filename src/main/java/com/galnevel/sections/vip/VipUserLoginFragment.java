/*
 * Serves as the VIP entry screen. onCreate takes the home tab data from the arguments, passes it
 * to VIPController and reads whether digit authentication is on. On the first resume it fetches
 * the VIP section data, shows its HTML description in a WebView and then checks for a saved login;
 * later resumes only run that check. A saved fan id, digit authentication off and a valid auth
 * interval together trigger login without OTP. The enter button opens VipLoginViaSinfiniFragment
 * as a child screen with a clone of the tab data.
 */
package com.galnevel.sections.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vip.entity.AppSectionTabData;
import com.galnevel.sections.vip.entity.tempaccountcheck.Data;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

public class VipUserLoginFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = VipUserLoginFragment.class.getSimpleName();

    public HomeTabData homeTabData;
    private AppCompatButton mBtnVipLogin;
    private TextView mTvVipTitle;
    private ImageView mImvVipLogo;
    private TextView mTvVipDisclaimer;
    private WebView webView;
    private boolean forceLogoutForQA = false;   // for QA
    /**
     * Taken from the app settings. Automatic login runs only while this is false.
     */
    private boolean isDigitEnabled = false;
    /**
     * Set only when the fetch succeeds, so after a failed fetch the next onResume fetches again.
     */
    private boolean isSectionDataFetched = false;
    /**
     * Login type values passed to attemptLoginWithoutOtp. checkIfLoggedInAlready passes
     * LOGIN_TYPE_SINFINI.
     */
    private String LOGIN_TYPE_DIGIT = "1";
    private String LOGIN_TYPE_SINFINI = "2";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            // Forcefully update VIPController
            VIPController.setHomeTabData((HomeTabData) bundle.getParcelable("HOME_TAB_DATA"));
        }
        // Check if digit or sinifini is enabled for authentication process
        isDigitEnabled = mActivity.getAppSetting().isAuthViaDigit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_login_vip_user, null);
        initView();
        return rootView;
    }

    private void initView() {
        mBtnVipLogin = (AppCompatButton) rootView.findViewById(R.id.frag_login_vip_btn_enter);
        webView = (WebView) rootView.findViewById(R.id.frag_login_vip_web_view_description);
        mBtnVipLogin.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnVipLogin.setTextColor(mActivity.getHomeTobBarTextColor());
        mBtnVipLogin.setOnClickListener(this);
    }

    private void setUiWithSectionData(AppSectionTabData sectionData) {
        // The viewport meta tag makes the description fit the device width and turns off zooming.
        String sectionDetailData = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />" + sectionData.getSectionDetail();
        Log.d(TAG, "setUiWithSectionData: " + sectionDetailData);
        // loadData treats its text as URL-encoded, so '%' and '#' are escaped, with '%' first so
        // that %23 is not encoded again. For example, "50% off #1" becomes "50%25 off %231".
        webView.loadData(sectionDetailData.replace("%", "%25").replace("#", "%23"), "text/html; charset=utf-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSectionDataFetched) {
            fetchVipSectionData();
        } else {
            checkIfLoggedInAlready();
        }

    }

    private void fetchVipSectionData() {
        // Needs homeTabData from the arguments: its id and SECTION_CODE_VIP select the section.
        VIPController.getSectionData(mActivity, homeTabData.get_id(), new sfCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                isSectionDataFetched = true;
                AppSectionTabData sectionData = (AppSectionTabData) responseObject;
                setUiWithSectionData(sectionData);
                checkIfLoggedInAlready();
            }


            @Override
            public void onFailure(Object responseObject) {

            }
        }, AppConstants.SECTION_CODE_VIP);

    }


    private void checkIfLoggedInAlready() {
        // Automatic login needs all three: a saved fan id, digit authentication off, and a valid
        // auth interval. Otherwise the screen waits for the enter button.
        if (!TextUtils.isEmpty(VIPController.getSavedVipFanID(mActivity))) {
            if (!isDigitEnabled) {
                if (VIPController.isAuthIntervalValid(mActivity)) {
                    loginWithoutOtp(LOGIN_TYPE_SINFINI);
                }
            }
        }
    }

    private void initAuthenticationProcess() {
        enableSMSAuthenticationProcess();
    }

    private void enableSMSAuthenticationProcess() {
        Bundle extraBundle = new Bundle();
        HomeTabData tabData = null;
        try {
            // The clone keeps the navigation model change off this fragment's own homeTabData. If
            // cloning throws, a null tab data goes into the bundle.
            tabData = homeTabData.clone();
            tabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(tabData.getTab_custom_name()));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        extraBundle.putBoolean("ADD_TO_BACK_STACK", false);
        extraBundle.putParcelable("HOME_TAB_DATA", tabData);
        RootActionController.openChildScreen(mActivity, extraBundle, VipLoginViaSinfiniFragment.class);
    }

    private void loginWithoutOtp(final String loginType) {
        // Built from the saved country code and phone, only for the failure dialog.
        final String userPhoneWithCc = "+" + VIPController.getSavedVipCountryCode(mActivity) + " " + VIPController.getVipPhone(mActivity);
        VIPController.attemptLoginWithoutOtp(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                // The OTP screen passes the phone and parsed country code to this call; this path
                // passes null and -1.
                VIPController.updateSavedVipLoginCredentials(mActivity, null, -1);
                VIPController.setData(mActivity, (Data) responseObject);
                VIPController.showLocationSelectionDialog(mActivity, false, homeTabData);
            }

            @Override
            public void onFailure(Object responseObject) {
                final String loginFailMessage = (String) responseObject;
                // After showing the failure dialog, the VIP user is logged out.
                VIPLoginFailDialogue.getInstance(userPhoneWithCc, loginFailMessage).show(mActivity.getSupportFragmentManager(), "VIPLoginFailDialogue");
                VIPController.logOutVipUser(mActivity);
            }
        }, loginType);
    }

    @Override
    public void updateActivityView() {
        // Hides both the menu and the top bar while this screen is visible.
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.hideTopbar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_login_vip_btn_enter:
                initAuthenticationProcess();
                break;
        }
    }
}
