/*
 * Shows the login page of a three-page retail login pager and signs the user in with a phone
 * number or an email plus a password. onCreate reads the app settings flags and sets up the
 * progress loader and the social auth clients. onCreateView binds the views and fills hints and
 * input types from the stored login tab settings, or from string resources when those can't be
 * read. A login click validates the input and posts the credentials; a fan record with a nonzero
 * status is saved and then loadInitialFragment handles navigation. The forgot link asks the parent
 * pager for step 2.
 */
package com.galnevel.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

public class RetailUserLoginFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RetailUserLoginFragment.class.getName();
    private AppCompatEditText mAcetLoginid;
    private AppCompatEditText mAcetPassw;
    private AppCompatEditText mAcetCountryCode;
    private TextView mTvForgotPass;
    private Button mBtnLogin;
    private AppCompatCheckBox mChkPassToggle;
    /**
     * Read once in onCreate from the app settings; setTheme uses it to decide whether the login
     * button takes the top bar text color.
     */
    private boolean isGalnevelLogin;
    private boolean isSocialLogin;

    private SnapProgressLoader dialog;
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Counts merge alerts shown; showAlert only acts while this is below 1, so onResume shows the
     * alert at most once per fragment instance.
     */
    private int showAlertCount = 0;
    /**
     * Set when loadInitialFragment schedules a verification or merge screen; a later successful
     * login then pops back instead of scheduling a second jump.
     */
    private boolean hasScreenJumpedAlready = false;

    private HomeTabData homeTabData;
    private OnPagerStepUpdateListener parenPager;
    private CallbackManager facebookCallbackManager;

    public RetailUserLoginFragment() {
    }

    /**
     * The bundle becomes the fragment arguments; onCreate reads its "HOME_TAB_DATA" parcelable,
     * which loadInitialFragment and openSignUp later clone.
     */
    public static RetailUserLoginFragment getinstance(Bundle bundle) {
        RetailUserLoginFragment frag = new RetailUserLoginFragment();

        frag.setArguments(bundle);

        return frag;

    }


    /**
     * The listener receives step 2 when the forgot link is clicked, so it must be set before that
     * click.
     */
    public void setPagerparent(OnPagerStepUpdateListener parenPager) {
        this.parenPager = parenPager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setForceOnActivityResult(true);

        mTwitterAuthClient = new TwitterAuthClient();
        facebookCallbackManager = CallbackManager.Factory.create();
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }

        // Both flags come from the same parser settings model; only isGalnevelLogin is read again,
        // by setTheme.
        isGalnevelLogin = app.getParser().getMobappAppSettingDataModel(mActivity).isGalnevelLogin();
        isSocialLogin = app.getParser().getMobappAppSettingDataModel(mActivity).isSocialLogin();

        dialog = new SnapProgressLoader();
        dialog.init(mActivity, "please wait...", null, false, false);

        // The parent pager also switches this per page, turning resizing back on only while the
        // sign-up page is shown.
        Utility.disableWindowResizing(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_retail_user_login, container, false);

        initView();

        return rootView;

    }

    /**
     * Runs from onCreateView after rootView is inflated, since every view lookup goes through
     * rootView.
     */
    private void initView() {
        initAppLoginViews(); //Bind app login views

        setTheme(isGalnevelLogin);

    }

    private void initAppLoginViews() {
        mBtnLogin = (Button) rootView.findViewById(R.id.frag_retail_login_btn);
        mAcetLoginid = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_login_phone);
        mAcetPassw = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_login_pass);
        mTvForgotPass = (TextView) rootView.findViewById(R.id.frag_retail_login_btn_forgot);
        // OR-ing the underline flag keeps the paint flags the view already has.
        mTvForgotPass.setPaintFlags(mTvForgotPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mAcetCountryCode = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_login_tel_code);
        mChkPassToggle = (AppCompatCheckBox) rootView.findViewById(R.id.frag_retail_login_toggle);
        ViewUtils.setAppCompatCheckBoxTintList(mChkPassToggle, ContextCompat.getColor(mActivity, com.galnevel.core.R.color.white_transparent_dark));

        mChkPassToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text by removing the transformation;
                // unchecked masks it again, and the tint follows the state.
                if (isChecked) {
                    mAcetPassw.setTransformationMethod(null);
                    ViewUtils.setAppCompatCheckBoxTintList(mChkPassToggle, ContextCompat.getColor(mActivity, R.color.white));
                } else {
                    mAcetPassw.setTransformationMethod(new PasswordTransformationMethod());
                    ViewUtils.setAppCompatCheckBoxTintList(mChkPassToggle, ContextCompat.getColor(mActivity, com.galnevel.core.R.color.white_transparent_dark));
                }
                // Clearing and appending the same text re-renders it with the new transformation
                // and leaves the cursor after the last character.
                String pass = mAcetPassw.getText().toString();
                mAcetPassw.setText("");
                mAcetPassw.append(pass);
            }
        });

        // Prefills "+" and the device country code, e.g. a code of 44 gives "+44".
        mAcetCountryCode.setText(String.format("%s%s", "+", Utility.getCountryCode(mActivity)));
        mAcetCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the user deletes the "+", it is put back: typing "44" becomes "+44". The
                // setText call re-enters this watcher once, which then finds the prefix and only
                // moves the cursor to the end.
                if (!mAcetCountryCode.getText().toString().trim().startsWith("+")) {
                    mAcetCountryCode.setText(String.format("%s%s", "+", mAcetCountryCode.getText().toString().trim()));
                }
                mAcetCountryCode.setSelection(mAcetCountryCode.getText().toString().trim().length());
            }
        });

        // Its isPhone flag picks the phone keypad or the email keyboard in both branches below.
        MobAppSettingDataModel mMobAppSettingDataModel = app.getParser().getMobappAppSettingDataModel(mActivity);

        LoginSettingDataModel mLoginSettingDataModel = null;
        DBProvider mDatabaseHandle = DBProvider.getDatabaseHandle();
        // Any failure while reading the login tab (no tab, bad JSON) is printed and leaves
        // mLoginSettingDataModel null, so the defaults branch runs.
        mDatabaseHandle.open();
        try {
            // 29 is the retail login tab
            HomeTabData homeTab = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOGIN);
            mLoginSettingDataModel = app.getParser().setLoginSettingData(new JSONObject(mDatabaseHandle.getSectionsTableManager().getTabData(homeTab.get_id())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With stored settings the country code field keeps the visibility the layout gives it;
        // only the defaults branch shows or hides it.
        if (mLoginSettingDataModel != null) {
            mAcetLoginid.setHint(mLoginSettingDataModel.getUsername_hint());
            mAcetPassw.setHint(mLoginSettingDataModel.getPassword_hint());
            mTvForgotPass.setText(mLoginSettingDataModel.getLost_pin_text());

            if (mMobAppSettingDataModel.isPhone()) {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

        } else {
            mAcetLoginid.setHint(getString(R.string.hint_login_id_default));
            mAcetPassw.setHint(getString(R.string.hint_login_passw_default));
            mTvForgotPass.setText(getString(R.string.label_login_forgot_pass));

            if (mMobAppSettingDataModel.isPhone()) {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
                mAcetCountryCode.setVisibility(View.VISIBLE);
            } else {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mAcetCountryCode.setVisibility(View.GONE);
            }

        }
    }

    private void setTheme(boolean isGalnevelLogin) {

        if (isGalnevelLogin) {
            // The button takes the top bar text color only for the Galnevel login.
            mBtnLogin.setTextColor(mActivity.getHomeTobBarTextColor());
        }
    }

    /**
     * Checks run in order: country code (phone mode only), then login id, then a non-empty
     * password; the first failure shows a snackbar and returns before any request. An invalid
     * phone starting with '0', e.g. "0712", gets the zero-specific message; an empty or other
     * invalid one gets the generic one.
     */
    private void performGalnevelLogin() {

        String loginId = mAcetLoginid.getText().toString();
        String pass = mAcetPassw.getText().toString();

        // This mode comes from the activity's app setting, while initAppLoginViews reads isPhone
        // from the parser's settings model.
        boolean isPhone = mActivity.getAppSetting().isPhone();

        if (isPhone) {
            if (!Utility.isValidCountryCode(mAcetCountryCode.getText().toString())) {
                SnackBarUtil.createBigSnack(rootView, R.string.error_msg_invalid_country_code);
                return;
            }
            if (!mActivity.getUserController().isValidPhone(loginId, mActivity)) {
                if (!TextUtils.isEmpty(loginId) && loginId.toCharArray()[0] == '0') {
                    SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.error_msg_invalid_phone_zero);
                } else {
                    SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.error_msg_invalid_phone);
                }
                return;
            }
        } else {
            if (!mActivity.getUserController().isValidEmail(loginId, mActivity)) {
                SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.error_msg_invalid_email);
                return;
            }
        }

        if (TextUtils.isEmpty(pass)) {
            SnackBarUtil.createBigSnack(rootView, R.string.error_msg_enter_password);
            return;
        }

        // Offline, only a short toast is shown and no request is sent.
        if (Utility.isOnline(mActivity)) {

            // The trimmed country code is sent in both modes; the login id goes under "mobile_no"
            // or "email" according to the mode.
            ExtraRequestData extraRequestData = new ExtraRequestData()
                    .addParam("mobapp_id", app.getAppId())
                    .addParam("deviceId", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addParam("password", pass)
                    .addParam("countrycode", mAcetCountryCode.getText().toString().trim());
            if (isPhone) {
                extraRequestData.addParam("mobile_no", loginId);
            } else {
                extraRequestData.addParam("email", loginId);
            }
            // Both callbacks treat the response as a JSON string in the ResponseObjectData
            // envelope.
            sfCallback cb = new sfCallback() {
                @Override
                public void onSuccess(Object response) {
                    Gson gson = new Gson();
                    String stringResponse = (String) response;
                    // Expects result.message and result.data.fan_data. Without fan_data, or with a
                    // refused fan (status 0), the message shows but nothing is saved and no
                    // navigation happens.
                    ResponseObjectData responseData = gson.fromJson(stringResponse, ResponseObjectData.class);
                    String message = responseData.getResult().getMessage();
                    FanModel fanModel = gson.fromJson(responseData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    SnackBarUtil.createBigSnack(rootView, message);
                    if (fanModel != null && fanModel.getStatus() != 0) {
                        mActivity.getUserController().saveFanData(fanModel, mActivity);
                        loadInitialFragment();
                    }
                }

                @Override
                public void onFailure(Object response) {
                    String stringResponse = (String) response;
                    String message = new Gson().fromJson(stringResponse, ResponseObjectData.class).getResult().getMessage();
                    SnackBarUtil.createBigSnack(rootView, message);
                }
            };
            // The request is sent with the access token; the callback above receives the raw JSON
            // string.
            BaseAPIController.callWithAccessToken(mActivity, cb, "https://api.fanservice.example/v2/fans/login.json", extraRequestData, true);

        } else {
            Toast.makeText(mActivity, mActivity.getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs after a saved login. If a jump was already scheduled it only goes back. Otherwise, only
     * while auto jumping is enabled, at most one follow-up is chosen in this priority: mobile
     * verification, email verification, account merge. It is posted 500 ms later with a clone of
     * the tab data. Auto jumping is then disabled and the next section opens right away, so a
     * posted screen opens after it.
     */
    private void loadInitialFragment() {
        // Prevent multiple screen jump
        if (hasScreenJumpedAlready) {
            mActivity.onBackPressed();
            return;
        }
        // Check for auto screen jumping.
        if (UserController.doEnableAutoScreenJumping(mActivity)) {
            HomeTabData tempHomeTab = null;
            // If cloning throws, tempHomeTab stays null and the posted screen receives null tab
            // data.
            try {
                tempHomeTab = homeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (UserController.doVerifyMobile(mActivity)) {
                hasScreenJumpedAlready = true;
                final HomeTabData finalHomeTabData = tempHomeTab;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserController.openOTPVerificationScreenAfterLogin(mActivity, true, finalHomeTabData);
                    }
                }, 500);
            } else if (UserController.doVerifyEmail(mActivity)) {
                hasScreenJumpedAlready = true;
                final HomeTabData finalHomeTabData = tempHomeTab;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserController.openOTPVerificationScreenAfterLogin(mActivity, false, finalHomeTabData);
                    }
                }, 500);
            } else if (UserController.doAllowAutoMergeAction(mActivity)) {
                hasScreenJumpedAlready = true;
                final HomeTabData finalHomeTabData = tempHomeTab;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserController.openMergeAccount(mActivity, finalHomeTabData, true);
                    }
                }, 500);
            }
            // Disabled even when no branch matched, so later calls skip this whole block.
            UserController.disableAutoScreenJumping(mActivity);
            mActivity.getUserController().openNextSectionAfterLogin(mActivity);
        }
    }


    /**
     * Forwards activity results to both social clients so their sign-in flows get their callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.frag_retail_login_btn: {
                performGalnevelLogin();
            }
            break;

            case R.id.frag_retail_login_btn_forgot: {
                // Step 2 is the forgot-password page in the parent pager, whose order is sign-up
                // 0, login 1, forgot 2.
                parenPager.onPagerStepUpdated(2);


            }
            break;

        }
    }


    @Override
    public void addObservers() {
        // Paired with removeObservers, which clears the same two listeners.
        mBtnLogin.setOnClickListener(this);
        rootView.findViewById(R.id.frag_retail_login_btn_forgot).setOnClickListener(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void removeObservers() {
        mBtnLogin.setOnClickListener(null);
        rootView.findViewById(R.id.frag_retail_login_btn_forgot).setOnClickListener(null);
    }

    /**
     * Sends the activity handler an open-child-fragment message naming UserSignUpFragment,
     * carrying a clone of the tab data renamed "Sign Up" so the fragment's own tab keeps its name.
     */
    public void openSignUp() {

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle bundle = new Bundle();

        HomeTabData tempHomeTab = null;
        try {
            tempHomeTab = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        tempHomeTab.setTab_custom_name("Sign Up");

        bundle.putString("PROPERTY_FRAGMENT_NAME", UserSignUpFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", tempHomeTab);

        msg.obj = bundle;
        mActivity.mHandler.sendMessage(msg);

    }


    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }

    @Override
    public void updateActivityView() {
        mActivity.layoutHelper.hideTopbar();
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideMenu();
        // The title is shown only when the navigation model's top bar message is not blank.
        if (!mNavigationControlModel.getTopBarMessage().trim().isEmpty()) {
            mActivity.layoutHelper.showTopBarTitle();
            mActivity.layoutHelper.setTitle(mNavigationControlModel.getTopBarMessage());

        }
        mActivity.layoutHelper.hideLoginButton();
    }

    private void showAlert() {
        // Shows the merge dialog only once, and only when the app settings allow account merging.
        if (showAlertCount < 1 && mActivity.getAppSetting().isAccountMergeAllowed()) {
            String msg = mActivity.getAppSetting().getMergeAccountMessage();
            UserMigrationAlertDialog.showDialog(mActivity.getSupportFragmentManager(), msg);
            showAlertCount++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showAlert();
    }
}
