/*
 * Lets a retail user ask for a password-reset one-time code by phone number or email, then opens
 * the code-entry screen. initView reads the stored login tab settings to pick the hint text. The
 * app's phone setting picks the keyboard type and whether the country-code field is shown. A
 * submit tap is wired only between addObservers and removeObservers. It runs performOtpRequest,
 * which checks the input, sends the request through OTPHelper and, on success, reads an info id
 * from the server reply. openVerificationScreen then posts a message to the activity handler with
 * a bundle describing which channel the code went to.
 */
package com.galnevel.user;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RetailUserForgotPassWordFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RetailUserForgotPassWordFragment.class.getName();
    private AppCompatButton mBtnSubmit;
    private AppCompatEditText mAcetLoginid;
    /**
     * Filled from the HOME_TAB_DATA argument in onCreate. initView calls get_id on it and
     * openVerificationScreen clones it, so the argument must be supplied.
     */
    private HomeTabData homeTabData;
    private String idEntered;
    private AppCompatEditText mAcetCountryCode;
    private OnPagerStepUpdateListener parenPager = null;

    /**
     * The bundle is expected to carry a HomeTabData parcelable under HOME_TAB_DATA, which onCreate
     * reads.
     */
    public static RetailUserForgotPassWordFragment getinstance(Bundle bundle) {
        RetailUserForgotPassWordFragment f = new RetailUserForgotPassWordFragment();
        f.setArguments(bundle);
        return f;
    }

    public void setPagerparent(OnPagerStepUpdateListener parent) {
        parenPager = parent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();

        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_retail_user_forgot_pass, container, false);
        initView();

        return rootView;
    }

    private void initView() {
        mAcetLoginid = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_forgot_pass_et_phone);
        mBtnSubmit = (AppCompatButton) rootView.findViewById(R.id.frag_retail_forgot_pass_btn_otp);
        mAcetCountryCode = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_forgot_pass_et_tel_code);
        // Its isPhone flag decides, in both branches below, whether the login field takes phone or
        // email input.
        final MobAppSettingDataModel dataModel = app.getParser().getMobappAppSettingDataModel(mActivity);
        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        // The database is opened before the login tab data and the background image are read from
        // it.
        dbProvider.open();

        LoginSettingDataModel loginSettingDataModel = null;
        // Any exception here, such as a missing login tab or malformed JSON, leaves the model
        // null, so the default hint from resources is used instead.
        try {
            // 29 is the login tab type
            loginSettingDataModel = app.getParser().setLoginSettingData(new JSONObject(dbProvider.getSectionsTableManager().getTabData(RootActionController
                    .getHomeTabData(AppConstants.SECTION_CODE_LOGIN).get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two branches differ only in where the hint comes from; the input type and
        // country-code visibility follow the phone setting either way.
        if (loginSettingDataModel != null) {
            mAcetLoginid.setHint(loginSettingDataModel.getUsername_hint());
            if (dataModel.isPhone()) {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
                mAcetCountryCode.setVisibility(View.VISIBLE);
            } else {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mAcetCountryCode.setVisibility(View.GONE);
            }
        } else {
            mAcetLoginid.setHint(getString(R.string.hint_login_id_default));
            if (dataModel.isPhone()) {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
                mAcetCountryCode.setVisibility(View.VISIBLE);;
            } else {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mAcetCountryCode.setVisibility(View.GONE);
            }
        }

        // Pre-fills the device's country code with a plus sign, for example "+44".
        mAcetCountryCode.setText("+" + Utility.getCountryCode(mActivity));
        mAcetCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps a leading plus: clearing the field turns "" into "+". The setText call
                // fires this watcher again, but the text then starts with "+", so it does not
                // recurse further.
                if (!mAcetCountryCode.getText().toString().trim().startsWith("+")) {
                    mAcetCountryCode.setText("+" + mAcetCountryCode.getText().toString().trim());
                }
                // Moves the cursor to the end after a possible rewrite, so typing continues after
                // the digits.
                mAcetCountryCode.setSelection(mAcetCountryCode.getText().toString().trim().length());
            }
        });
        rootView.findViewById(R.id.frag_retail_forgot_pass_btn_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.sendEmail(mActivity, getString(R.string.email_galnevel_support_default));
            }
        });
        // The background URL is looked up but setTheme only applies the top-bar text colour to the
        // submit button.
        String backgroundImaeUrl = dbProvider.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());
        setTheme(backgroundImaeUrl);

    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Hides the menu and top bar while this screen is active.
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.hideTopbar();
    }


    private void setTheme(String backgroundImaeUrl) {
        mBtnSubmit.setTextColor(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so any click here means a
        // submit.
        performOtpRequest();
    }

    @Override
    public void addObservers() {
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        mBtnSubmit.setOnClickListener(null);
    }

    /**
     * Checks are ordered: country code (phone mode only), then the id format, then connectivity.
     * Each failure shows a snack and returns before any request is sent.
     */
    private void performOtpRequest() {

        String mIdEntered = mAcetLoginid.getText().toString().trim();
        // Removes every plus sign, so "+44" is sent as "44".
        String strCountryCode = mAcetCountryCode.getText().toString().replace("+", "");
        boolean isId1Email = mActivity.getUserController().isValidEmail(mIdEntered, mActivity);
        boolean isId1Phone = mActivity.getUserController().isValidPhone(mIdEntered, mActivity);
        boolean isPhoneEnable = mActivity.getAppSetting().isPhone();
        if (isPhoneEnable && !Utility.isValidCountryCode(strCountryCode)) {
            SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_invalid_country_code);
            return;
        }
        // In phone mode an invalid number starting with '0', such as "07911...", gets a dedicated
        // message. The isEmpty check guards the first-character read on blank input.
        if ((isPhoneEnable && !isId1Phone)) {
            if (!TextUtils.isEmpty(mIdEntered) && mIdEntered.toCharArray()[0] == '0') {
                SnackBarUtil.createSmallSnack(rootView, com.galnevel.core.R.string.error_msg_invalid_phone_zero);
            } else {
                SnackBarUtil.createSmallSnack(rootView, com.galnevel.core.R.string.error_msg_invalid_phone);
            }
            return;
        } else if (!isPhoneEnable && !isId1Email) {
            SnackBarUtil.createSmallSnack(rootView, com.galnevel.core.R.string.error_msg_invalid_email);
            return;
        }

        if (Utility.isOnline(mActivity)) {


            sfCallback receiverListener = new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Logs the raw server reply as a "Forget Password" analytics event before
                    // parsing it.
                    Map<String, String> sendMap = new HashMap<>();
                    sendMap.put("result", result.toString());
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Forget Password", sendMap);
                    Gson gson = new Gson();
                    // The result must be a JSON string whose result object holds a message and a
                    // data object containing fan_data. The info id for the verification step comes
                    // from that fan_data.
                    ResponseObjectData responseObjectData = gson.fromJson((String) result, ResponseObjectData.class);

                    String message = responseObjectData.getResult().getMessage();
                    JsonObject dataObject = responseObjectData.getResult().getData().getAsJsonObject("fan_data");
                    FanModel fanModel = gson.fromJson(dataObject, FanModel.class);

                    // update UI

                    String mInfo_id = fanModel.getInfoId();

                    SnackBarUtil.createBigSnack(rootView, message);
                    // The channel follows isId1Phone, the validity of what was typed. The country
                    // code passed on keeps its plus sign ("+44"), unlike the stripped value sent
                    // with the request.
                    if (isId1Phone) {
                        openVerificationScreen(mInfo_id, mAcetCountryCode.getText().toString(), mIdEntered, null);
                    } else {
                        openVerificationScreen(mInfo_id, null, null, mIdEntered);
                    }

                }

                @Override
                public void onFailure(Object error) {
                    // Failures are expected in the same JSON envelope; only the message is shown.
                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = gson.fromJson((String) error, ResponseObjectData.class);
                    String message = responseObjectData.getResult().getMessage();
                    SnackBarUtil.createBigSnack(rootView, message);
                }
            };


            // Exactly one of mobile and email is set, chosen by isId1Phone. The country code is
            // sent in both cases.
            final OTPHelper.OTPRequestDataModel dataModel = new OTPHelper.OTPRequestDataModel(OTPAction.FROGOT_PASSWORD);
            dataModel.activity = mActivity;
            dataModel.countryCode = strCountryCode;
            dataModel.mobile = isId1Phone ? mIdEntered : null;
            dataModel.email = isId1Phone ? null : mIdEntered;
            dataModel.signupData = null;
            dataModel.callback = receiverListener;
            OTPHelper.sendOtpRequestForAction(dataModel, false);
        } else {
            SnackBarUtil.createSmallSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
        }
    }


    private void openVerificationScreen(String info_id, String countryCode, String phone, String email) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putString("info_id", info_id);
        if (phone != null && countryCode != null) {
            bundle.putString("mobile", phone);
            bundle.putString("country_code", countryCode);
            bundle.putInt("VERIFICATION_TYPE", RetailUserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE);
        } else if (email == null) {
            return;
        } else {
            bundle.putInt("VERIFICATION_TYPE", RetailUserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL);
            bundle.putString("email", email);
        }
        // Cloning lets the title change to "Enter Code" without altering this fragment's own tab
        // data. If cloning fails, the original object is passed on unrenamed.
        HomeTabData tabData = homeTabData;
        try {
            tabData = homeTabData.clone();
            tabData.setTab_custom_name("Enter Code");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putString("PROPERTY_FRAGMENT_NAME", RetailUserVerifyOTPFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", tabData);

        // The action is passed as its ordinal, so the receiving side has to map it back through
        // the enum's order.
        bundle.putInt("KEY_OTP_ACTION", OTPAction.FROGOT_PASSWORD.ordinal());
        msg.obj = bundle;
        // The bundle goes out in msg.obj, with arg1 set to the open-section-child-fragment action
        // and the target fragment named by PROPERTY_FRAGMENT_NAME.
        mActivity.mHandler.sendMessage(msg);
    }

}
