/*
 * Shows a screen where the user types a four-character one-time code that was sent to a phone
 * number or an email address, checks it with the server, and then moves on according to the OTP
 * action. Arguments arrive as a Bundle, either in onCreate or later through setotpScreenData; both
 * fill the same fields, and the second also refreshes the views. The verify button posts the code
 * to one of two endpoints, chosen by the action. A successful reply's fan_data is parsed into a
 * FanModel and passed to nextActionAfterOTPVerification, which either opens the update-password
 * screen through the activity's handler or continues past login. The resend button builds a
 * request model and hands it to OTPHelper.
 */
package com.galnevel.user;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

/**
 * The fragment is its own click listener for the resend and verify buttons; addObservers attaches
 * it and removeObservers detaches it, so clicks are handled only between those two calls.
 */
public class RetailUserVerifyOTPFragment extends BaseFragment implements View.OnClickListener, Keys {
    public final static String TAG = RetailUserVerifyOTPFragment.class.getName();
    /**
     * The verification type picks the labels, the shown destination and the request parameter name
     * for the code. Until arguments are read it stays -1, which matches neither constant, so
     * labels keep their layout text and no code parameter is sent.
     */
    public static final int VERIFICATION_TYPE_MOBILE = 1;
    public static final int VERIFICATION_TYPE_EMAIL = 2;
    private AppCompatButton mBtnSend, mBtnVerify;
    private TextView mTvUserID, mOtpTopLabel;
    private AppCompatEditText etOtp;
    private String countryCode, mobile, email;
    private HomeTabData homeTabData;
    private UserTempSignupDataHolder signupData;
    private boolean isEditProfileRequest;
    /**
     * Holds the text last read from the OTP field; each verify attempt overwrites the placeholder.
     */
    private String code = "****";
    /**
     * Decoded from the Base64 "info_id" argument and sent as fan_id. The update-password screen
     * uses it as the fallback id when the server reply carries no fan.
     */
    private String fanID;
    private String codeReceived = "****";
    private int verficationType = -1;
    /**
     * Selects the endpoint used on verify, whether the entry field is shown, which step follows
     * success, and whether resend sends anything.
     */
    private OTPAction otpAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its initial value, including a null otpAction.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            verficationType = bundle.getInt("VERIFICATION_TYPE");
            String tempID = bundle.getString("info_id");
            if (tempID != null) {
                // Turns the decoded bytes into a String using the platform default charset.
                fanID = new String(Base64.decode(tempID, Base64.DEFAULT));
            }
            signupData = bundle.getParcelable("data");
            isEditProfileRequest = bundle.getBoolean("is_edit_profile");
            codeReceived = bundle.getString("code", null);
            email = bundle.getString("email", null);
            mobile = bundle.getString("mobile", null);
            // Bundle.getString with a default returns "91" both when the key is absent and when it
            // maps to null.
            countryCode = bundle.getString("country_code", "91");
            if (countryCode != null) {
                // Drops the plus sign because setDatainViews adds its own. For example "+91" is
                // stored as "91" and shown as "+91 " followed by the number.
                countryCode = countryCode.replace("+", "");
            }
            // The action travels as its enum ordinal, and getInt gives 0 when the key is missing,
            // which maps to the first constant. openUpdatePasswordScreen writes the ordinal back
            // under the same key, so both sides depend on the enum order.
            otpAction = OTPAction.values()[bundle.getInt("KEY_OTP_ACTION")];
        }
        setOverrideBackutton(true);
    }


    /**
     * Refills the screen for a new set of arguments without recreating the fragment. The bundle
     * must not be null, and the views must already exist, because setDatainViews writes to them
     * directly.
     */
    public void setotpScreenData(final Bundle bundle) {

        homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        verficationType = bundle.getInt("VERIFICATION_TYPE");
        String tempID = bundle.getString("info_id");
        if (tempID != null) {
            fanID = new String(Base64.decode(tempID, Base64.DEFAULT));
        }
        signupData = bundle.getParcelable("data");
        isEditProfileRequest = bundle.getBoolean("is_edit_profile");
        codeReceived = bundle.getString("code", null);
        email = bundle.getString("email", null);
        mobile = bundle.getString("mobile", null);
        countryCode = bundle.getString("country_code", "91");
        if (countryCode != null) {
            countryCode = countryCode.replace("+", "");
        }
        otpAction = OTPAction.values()[bundle.getInt("KEY_OTP_ACTION")];
        setDatainViews();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_retail_user_verify_otp, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mOtpTopLabel = (TextView) rootView.findViewById(R.id.frag_retail_otp_desc);
        etOtp = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_otp_et_otp);
        mBtnVerify = (AppCompatButton) rootView.findViewById(R.id.frag_retail_otp_btn_verify);
        mTvUserID = (TextView) rootView.findViewById(R.id.frag_retail_otp_phone);

        // Asks for the soft keyboard on the OTP field. SHOW_IMPLICIT is only a hint, and the
        // system may ignore it.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etOtp, InputMethodManager.SHOW_IMPLICIT);

        // Runs last so the views show the arguments that onCreate has already read.
        setDatainViews();
    }

    private void setDatainViews() {
        if (verficationType == VERIFICATION_TYPE_MOBILE) {
            mBtnVerify.setText(R.string.label_btn_verify_mobile);
            mOtpTopLabel.setText(R.string.msg_otp_sent_on_mobile);
            // For mobile the destination is shown as "+", then the country code, a space and the
            // number, for example "+91 9876543210".
            mTvUserID.setText(String.format("%s%s %s", "+", countryCode, mobile));
        } else if (verficationType == VERIFICATION_TYPE_EMAIL) {
            mBtnVerify.setText(R.string.label_btn_verify_email);
            mOtpTopLabel.setText(R.string.msg_otp_sent_on_email);
            mTvUserID.setText(email);
        }

        // Both post-login verification actions hide the code entry field and the verify button.
        if(otpAction==OTPAction.VERIFY_POST_LOGIN||otpAction==OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA) {

                if (mBtnSend != null) {
                    mBtnSend.setVisibility(View.VISIBLE);
                }
                etOtp.setVisibility(View.GONE);
                mBtnVerify.setVisibility(View.GONE);

                if (verficationType == VERIFICATION_TYPE_MOBILE) {
                } else if (verficationType == VERIFICATION_TYPE_EMAIL) {
                }


        }

        // Theming reads homeTabData, so the tab data must be present by this point.
        setTheme();
    }

    private void setTheme() {
        mBtnVerify.setTextColor(mActivity.getHomeTobBarTextColor());

        // A background image is used only when this tab's feature id equals the login section code
        // and the database holds a non-empty image for the tab's id.
        boolean hasBackgroundImage = false;
        final DBProvider dbProvider = DBProvider.getDatabaseHandle();
        // The database handle is opened before the sections table is queried.
        dbProvider.open();
        String backgroundimage = dbProvider.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());
        if (homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN)) && !SnapTextUtil.isEmpty(backgroundimage)) {
            hasBackgroundImage = true;
        }

        if (hasBackgroundImage) {
            // With an image behind them, the label, destination and input text turn white, and the
            // image is darkened by a translucent black colour filter.
            int color = ContextCompat.getColor(mActivity, R.color.white);
            mOtpTopLabel.setTextColor(color);
            mTvUserID.setTextColor(color);
            etOtp.setTextColor(color);
            ImageView imgBg = (ImageView) rootView.findViewById(R.id.frag_retail_otp_bg);
            imgBg.setVisibility(View.VISIBLE);
            imgBg.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.black_transparent_darker));

            // DiskCacheStrategy.ALL keeps both the downloaded image and its transformed version on
            // disk for later loads.
            Glide.with(this).load(backgroundimage).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgBg);
        }


        // For the retail aggregator category the same ImageView also gets a top-to-bottom
        // gradient, from the top bar text colour to the top bar background colour. It is set as
        // the view's background, so a loaded image is drawn over it.
        if (mActivity.app.isRetailAggregatorCategory()) {
            ImageView imgBg = (ImageView) rootView.findViewById(R.id.frag_retail_otp_bg);
            imgBg.setVisibility(View.VISIBLE);

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarBGColor()});
            gd.setCornerRadius(0f);
            imgBg.setBackground(gd);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_retail_otp_btn_resend:
                resendCode(null);
                break;
            case R.id.frag_retail_otp_btn_verify:
                // These three actions use the key-update endpoint, which also saves the returned
                // fan data. Every other action only verifies the code.
                if (otpAction == OTPAction.UPDATE_KEY||otpAction==OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA||otpAction==OTPAction.VERIFY_POST_LOGIN) {
                    validateOTPAndUpdateKey();
                } else {
                    verifyOtpVIAServer();
                }
                break;
        }
    }

    /**
     * Returns false only for mobile verification when the phone setting is on and the number is
     * invalid. A toast is shown only when the number starts with '0'; any other invalid number
     * fails without a message, and email always passes.
     */
    private boolean validate() {
        if (verficationType == VERIFICATION_TYPE_MOBILE) {
            if (mActivity.getAppSetting().isPhone()) {
                if (!mActivity.getUserController().isValidPhone(mobile,mActivity)) {
                    if (!TextUtils.isEmpty(mobile) && mobile.toCharArray()[0] == '0') {
                        ToastUtil.showLongToast(mActivity, com.galnevel.core.R.string.error_msg_invalid_phone_zero);
                    }

                    return false;
                }


            }
        }

        return true;
    }


    @Override
    public void addObservers() {
        // The resend button is looked up from rootView on each call rather than kept in a field.
        rootView.findViewById(R.id.frag_retail_otp_btn_resend).setOnClickListener(this);
        mBtnVerify.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.frag_retail_otp_btn_resend).setOnClickListener(null);
        mBtnVerify.setOnClickListener(null);
    }

    /**
     * Keeps mobile in step with an edited field, trimmed, so a later request or resend uses the
     * current text.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable et) {
            mobile = et.toString().trim();


        }
    };

    /**
     * Removes every plus sign but does not trim, unlike the mobile and email watchers.
     */
    private TextWatcher ccWatcher  = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable et) {
            String str = et.toString().replace("+", "");
            countryCode = str;
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable et) {
            email = et.toString().trim();
        }
    };

    /**
     * Sends the entered code for plain verification. It needs a network connection and exactly
     * four characters after trimming; otherwise it shows a snackbar and sends nothing.
     */
    private void verifyOtpVIAServer() {
        if (Utility.isOnline(mActivity)) {
            code = etOtp.getText().toString();

            // The length check uses the trimmed text, but the value added to the request is the
            // raw field text.
            if (code != null && code.trim().length() == 4) {
                ExtraRequestData extr = new ExtraRequestData();
                extr.addParam("fan_id", fanID);
                extr.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity)).addParam("mobapp_id", app.getAppId());

                // The code goes out as email_otp or mobile_otp depending on the type. With any
                // other type neither parameter is sent.
                if (verficationType == VERIFICATION_TYPE_EMAIL) {
                    extr.addParam("email_otp", code);
                } else if (verficationType == VERIFICATION_TYPE_MOBILE) {
                    extr.addParam("mobile_otp", code);
                }

                // Automatic error handling is turned off for this request; onFailure below parses
                // the reply and shows the server's message itself.
                extr.setErrorHandeling(false);

                BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
                    @Override
                    public void onSuccess(final Object response) {
                        Log.d(TAG, "onSuccess: " + response);

                        Gson gson = new Gson();
                        // If the result data has no fan_data object, getAsJsonObject returns null
                        // and Gson maps it to a null fan. nextActionAfterOTPVerification then
                        // falls back to this screen's fanID.
                        ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                        JsonObject data = responseObjectData.getResult().getData().getAsJsonObject("fan_data");

                        FanModel fan = gson.fromJson(data, FanModel.class);

                        // Unlike the key-update path, this path does not save the fan data before
                        // moving on.
                        nextActionAfterOTPVerification(fan);
                    }

                    @Override
                    public void onFailure(final Object error) {
                        // The error is expected to be a JSON string with the same shape as a
                        // successful reply.
                        String responseObjectMsg = new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage();
                        SnackBarUtil.createBigSnack(rootView, responseObjectMsg);

                    }
                }, "https://api.otpservice.example/v2/fans/verify_mobile_email.json", extr, true);

            } else {
                SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.error_msg_invalid_otp));
            }
        } else {
            SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
        }
    }


    /**
     * Verifies the code and asks the server to update the account's email or mobile in one call;
     * "verify" is always sent as "1". The network and length checks match verifyOtpVIAServer.
     */
    private void validateOTPAndUpdateKey() {

        if (Utility.isOnline(mActivity)) {
            code = etOtp.getText().toString();

            if (code != null && code.trim().length() == 4) {
                ExtraRequestData extr = new ExtraRequestData();
                extr.addParam("fan_id", fanID);
                extr.addParam("verify", "1");
                extr.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity)).addParam("mobapp_id", app.getAppId());

                if (verficationType == VERIFICATION_TYPE_EMAIL) {
                    extr.addParam("email_otp", code);
                    // The email code is always sent for email verification, and the address is
                    // added only when it is known.
                    if (!TextUtils.isEmpty(email)) {
                        extr.addParam("email", email);
                    }
                } else if (verficationType == VERIFICATION_TYPE_MOBILE) {
                    // For mobile, the code, number and country code are all sent only when a
                    // mobile number is present. With an empty number the request carries no code
                    // at all.
                    if (!TextUtils.isEmpty(mobile)) {
                        extr.addParam("mobile_otp", code);
                        extr.addParam("mobile_no", mobile);
                        extr.addParam("countrycode", countryCode);
                    }
                }

                extr.setErrorHandeling(false);

                BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
                    @Override
                    public void onSuccess(final Object response) {
                        Log.d(TAG, "onSuccess: " + response);

                        Gson gson = new Gson();
                        ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                        String responseObjectMsg = responseObjectData.getResult().getMessage();
                        JsonObject data = responseObjectData.getResult().getData().getAsJsonObject("fan_data");
                        FanModel fan = gson.fromJson(data, FanModel.class);
                        // The server's message is shown on success as well as on failure.
                        SnackBarUtil.createBigSnack(rootView, responseObjectMsg);

                        // The fan is saved before navigation, so the next section sees the updated
                        // account data.
                        if(fan!=null) {
                            UserController.getInstance(mActivity).saveFanData(fan,mActivity);
                        }

                        nextActionAfterOTPVerification(fan);
                    }

                    @Override
                    public void onFailure(final Object error) {
                        String responseObjectMsg = new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage();

                        SnackBarUtil.createBigSnack(rootView, responseObjectMsg);

                    }
                }, "https://api.otpservice.example/v2/fans/account_key_update.json", extr, true);


            } else {
                SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.error_msg_invalid_otp));
            }
        } else {
            SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
        }

    }

    /**
     * Asks for a new code. The callback is optional; onClick passes null. Any action outside the
     * five listed sends nothing.
     */
    private void resendCode(final sfCallback callback) {
        switch (otpAction) {
            case SIGNUP:
            case FROGOT_PASSWORD:
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
            case UPDATE_KEY:
            OTPHelper.OTPRequestDataModel otpRequestDataModel = new OTPHelper.OTPRequestDataModel(otpAction);
            otpRequestDataModel.signupData = signupData;
            // The country code and number are copied only together, and only when a mobile number
            // is present; the email is copied only when it is non-empty.
            if (!TextUtils.isEmpty(mobile)) {
                otpRequestDataModel.countryCode = countryCode;
                otpRequestDataModel.mobile = mobile;
            }
            if (!TextUtils.isEmpty(email)) {
                otpRequestDataModel.email = email;
            }

            otpRequestDataModel.verifcationType = verficationType;
            otpRequestDataModel.fanID = fanID;
            otpRequestDataModel.activity = mActivity;
            // The wrapper first shows the server message, then forwards the same response or error
            // to the caller's callback when there is one.
            otpRequestDataModel.callback = new sfCallback() {
                @Override
                public void onSuccess(Object response) {
                    String responseObjectMsg = new Gson().fromJson((String) response, ResponseObjectData.class).getResult().getMessage();
                    SnackBarUtil.createBigSnack(rootView, responseObjectMsg);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(Object error) {
                    String responseObjectMsg = new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage();
                    SnackBarUtil.createBigSnack(rootView, responseObjectMsg);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            };
            OTPHelper.sendOtpRequestForAction(otpRequestDataModel,false);
            break;
        }

    }

    /**
     * For SIGNUP and FROGOT_PASSWORD, openUpdatePasswordScreen passes on the fan's id, or this
     * screen's own fan id when fan is null. Actions not listed do nothing.
     */
    private void nextActionAfterOTPVerification(FanModel fan) {
        switch (otpAction) {
            case FROGOT_PASSWORD:
            case SIGNUP:
                openUpdatePasswordScreen(fan);
                break;
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:

                // When automatic merging is allowed, this screen is closed first and the
                // merge-account flow opens afterwards. Otherwise the user continues to the section
                // that follows login.
                if (UserController.doAllowAutoMergeAction(mActivity)) {
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity, homeTabData, false);
                } else {
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);

                }
                break;
            case UPDATE_KEY:
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, control returns to the parent screen through
        // UserController.
        super.onBackPressed();
        UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
    }

    /**
     * Builds the reason text from a name and the kind of destination. For example, a user who is
     * not logged in and is verifying a phone gives "User" and "phone number". A logged-in fan's
     * name is trimmed and camel-cased, and an unknown type leaves the destination text empty.
     */
    private String getVerificationReason() {
        String verificationBy = "";
        String name = "";
        if (verficationType == VERIFICATION_TYPE_EMAIL) {
            verificationBy = "email address";
        } else if (verficationType == VERIFICATION_TYPE_MOBILE) {
            verificationBy = "phone number";
        }

        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);
        if (fanModel != null && UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
            name = SnapTextUtil.toCamelCase(fanModel.getName().trim());
        }
        if (TextUtils.isEmpty(name)) {
            name = "User";
        }
        return mActivity.getString(R.string.msg_verify_id_reason, name, verificationBy);
    }

    private void openUpdatePasswordScreen(FanModel fan) {
        // Navigation goes through a Message posted to the activity's handler. arg1 asks it to open
        // a child fragment, and the bundle names RetailUserUpdatePasswordFragment.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle extr = new Bundle();

        extr.putString("fan_id", fan != null ? fan.getFanId() : fanID);


        HomeTabData tabData = null;
        try {
            // Clones the tab data so that renaming the title does not change this screen's own
            // homeTabData. If cloning fails, tabData stays null and null is put in the bundle.
            tabData = homeTabData.clone();
            tabData.setTab_custom_name("Update Password");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        extr.putBoolean("is_edit_profile", isEditProfileRequest);
        // Passes the action on as its ordinal, matching how onCreate reads it back.
        extr.putInt("KEY_OTP_ACTION", otpAction.ordinal());
        extr.putString("PROPERTY_FRAGMENT_NAME", RetailUserUpdatePasswordFragment.class.getName());
        extr.putParcelable("HOME_TAB_DATA", tabData);
        message.obj = extr;
        mActivity.mHandler.sendMessage(message);
    }

    // Saves the fan data and opens the next section after login
    private void saveUserDataOnRequestSuccessAndExit(final String response) {
        // This overload takes the raw response string, while validateOTPAndUpdateKey saves an
        // already parsed FanModel.
        mActivity.getUserController().saveFanData(response, null, mActivity);
        homeTabData.setClearStack(true);
        mActivity.getUserController().openNextSectionAfterLogin(mActivity);
    }

    @Override
    public void updateActivityView() {
        // The menu and top bar are hidden after the base update, so these hides are applied last.
        super.updateActivityView();
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.hideTopbar();
    }
}
