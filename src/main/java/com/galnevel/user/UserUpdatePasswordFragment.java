/*
 * Lets a user set a new password and send it to the backend together with the fan id passed in the
 * fragment arguments. onCreate reads the tab record and fan id and reports the screen to Segment.
 * onCreateView inflates the layout and runs initView, which sets field hints from login settings
 * stored for the tab and then calls setTheme for colors and an optional background image.
 * addObservers and removeObservers attach and detach the submit listener. A click validates both
 * fields, checks connectivity, and makes an authenticated request; on success it shows the server
 * message and opens the login screen.
 */
package com.galnevel.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import org.json.JSONObject;

public class UserUpdatePasswordFragment extends BaseFragment
        implements View.OnClickListener{

    /**
     * Tab record from the arguments. Its id keys the sections-table lookups in initView and
     * setTheme, and setTheme reads it outside any try block, so it must be set before the view is
     * created.
     */
    private HomeTabData homeTabData;
    private TextInputLayout mTilEnterPass;
    private AppCompatEditText mAcetEnterPass;
    private TextInputLayout mTilVerifyPass;
    private AppCompatEditText mAcetVerifyPass;
    private AppCompatButton mBtnSubmit;
    /**
     * Sent as fan_id with the new password; it stays null when the arguments lack the key.
     */
    private String fanId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, homeTabData and fanId both stay null.
        Bundle argument = getArguments();
        if (argument != null) {
            homeTabData = argument.getParcelable("HOME_TAB_DATA");
            fanId = argument.getString("fan_id");
        }
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_forgot_pass), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is inherited, and initView and setTheme look up every view on it, so it must be
        // assigned before initView runs.
        rootView = inflater.inflate(R.layout.frag_user_update_pass, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mAcetEnterPass = rootView.findViewById(R.id.verify_et_enter_pass);
        mTilEnterPass = rootView.findViewById(R.id.verify_til_enter_pass);
        mAcetVerifyPass = rootView.findViewById(R.id.verify_et_verify_pass);
        mTilVerifyPass = rootView.findViewById(R.id.verify_til_verify_pass);
        mBtnSubmit = rootView.findViewById(R.id.verify_btn_submit);

        DBProvider dataBase = DBProvider.getDatabaseHandle();
        // The shared database handle is opened before reading the tab's stored login settings.
        dataBase.open();
        LoginSettingDataModel loginSettingData = null;
        try {
            // The stored tab data is JSON text. A missing record, malformed JSON or a parser
            // failure is caught here and leaves loginSettingData null.
            JSONObject jsonLoginSetting = new JSONObject(dataBase.getSectionsTableManager().getTabData(homeTabData.get_id()));
            loginSettingData = app.getParser().setLoginSettingData(jsonLoginSetting);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Server-configured hints are used when settings were parsed; otherwise both fields get
        // the default string resources.
        if (null != loginSettingData) {
            mTilEnterPass.setHint(loginSettingData.getPassword_hint());
            mTilVerifyPass.setHint(loginSettingData.getReenter_password_hint());

        } else {
            mTilEnterPass.setHint(getString(R.string.hint_login_passw_default));
            mTilVerifyPass.setHint(getString(R.string.hint_login_verify_passw_default));
        }
        setTheme();
    }

    private void setTheme() {

        // The submit button takes its background and text color from the activity's home top-bar
        // colors.
        mBtnSubmit.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnSubmit.setTextColor(mActivity.getHomeTobBarTextColor());
        DBProvider dataBase = DBProvider.getDatabaseHandle();
        dataBase.open();
        String bgImageUrl = dataBase.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());

        // 29: feature id of a section
        boolean isSectionHaveBgImage = homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN)) && !SnapTextUtil.isEmpty(bgImageUrl);

        // The image appears only when the tab's feature id matches the login section code,
        // compared as strings ignoring case, and a background URL is stored for the tab.
        if (isSectionHaveBgImage) {
            final ImageView bgImageView = rootView.findViewById(R.id.update_pass_bg);
            bgImageView.setVisibility(View.VISIBLE);
            // The image is darkened with a translucent black filter, and the labels and visibility
            // toggles are set to white so they stand out on it.
            bgImageView.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.black_transparent_darker));
            // Glide ties the load to this fragment's lifecycle and caches with
            // DiskCacheStrategy.ALL.
            Glide.with(this).load(bgImageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgImageView);
            int whiteColor = ContextCompat.getColor(mActivity, R.color.white);
            Utility.setInputTextLayoutColor(mTilEnterPass, whiteColor);
            Utility.setInputTextLayoutColor(mTilVerifyPass, whiteColor);
            mTilEnterPass.setPasswordVisibilityToggleTintList(ContextCompat.getColorStateList(mActivity, R.color.white));
            mTilVerifyPass.setPasswordVisibilityToggleTintList(ContextCompat.getColorStateList(mActivity, R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // The submit button is the only view this listener is set on, so any click here means
        // submit.
        performChangePasswordAction();
    }

    @Override
    public void addObservers() {
        // Clicks reach onClick only after this runs. removeObservers clears the listener, which
        // stops any later submits.
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        mBtnSubmit.setOnClickListener(null);
    }

    private void performChangePasswordAction() {
        String enterPassword = mAcetEnterPass.getText().toString();
        String verifyPassword = mAcetVerifyPass.getText().toString();
        // Nothing is sent when validation fails; the error is already shown on the field. When
        // offline, only a snackbar appears.
        if (isValid(enterPassword, verifyPassword)) {
            if (Utility.isOnline(mActivity))
                updatePasswordForForgotPassword(enterPassword);
            else
                SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
        }
    }

    private void updatePasswordForForgotPassword(String newPassword) {
        // The password is trimmed before sending and goes with the device identifier, the app id
        // and the fan id.
        ExtraRequestData forgotPwdED = new ExtraRequestData()
                .addParam("password", newPassword.trim())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("mobapp_id", app.getAppId())
                .addParam("fan_id", fanId);


        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                // The keyboard is hidden before the result message is shown.
                Utility.hideKeyBoard(mActivity);

                Log.d(AbstractBaseFragment.TAG, "onSuccess: " + object);
                // The success payload is expected as a JSON string whose result message is shown
                // before the screen switches to login.
                ResponseObjectData response = new Gson().fromJson((String) object, ResponseObjectData.class);
                String msg = response.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView, msg);
                UserController.getInstance(mActivity).openLoginScreenAsSection(mActivity);
            }

            @Override
            public void onFailure(Object object) {
                // The failure payload is parsed the same way. The user stays on this screen to try
                // again.
                ResponseObjectData response = new Gson().fromJson((String) object, ResponseObjectData.class);
                String msg = response.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView, msg);
            }
        }, "https://api.backend.example/v2/fans/update_password.json.json", forgotPwdED, true);

    }

    /**
     * Checks run in order and stop at the first failure. Example: "ab c" fails the space check.
     * "abc" with an empty second field fails the second empty check. "abc" with "abd" marks both
     * fields as mismatched. "abc" with " abc " passes, because only the first field is checked for
     * spaces and both are trimmed before comparing.
     */
    private boolean isValid(String enterPassword, String verifyPassword) {

        // Any space anywhere in the first field is rejected. Otherwise that field's earlier error
        // is cleared before the remaining checks.
        if (enterPassword.contains(" ")) {
            mTilEnterPass.setError(getString(R.string.error_msg_password_empty_spaces));
            return false;

        } else {
            mTilEnterPass.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(enterPassword.trim())) {
            mTilEnterPass.setError(getString(R.string.error_msg_enter_password));
            return false;
        } else if (TextUtils.isEmpty(verifyPassword.trim())) {
            mTilVerifyPass.setError(getString(R.string.error_msg_enter_password));
            return false;
        } else if (!enterPassword.trim().equals(verifyPassword.trim())) {
            mTilEnterPass.setError(getString(R.string.error_msg_password_mismatch));
            mTilVerifyPass.setError(getString(R.string.error_msg_password_mismatch));
            return false;
        } else return true;
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // The activity menu is hidden while this screen is shown.
        mActivity.layoutHelper.hideMenu();
    }

}
