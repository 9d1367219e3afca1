/*
 * Shows a screen that confirms a one-time code sent to the user's phone or email, for several
 * flows selected by an OTPAction taken from the fragment arguments. onCreate reads the arguments,
 * initView decides which fields and buttons appear, and onClick sends the verify button to one of
 * two server calls depending on that action. In the post-login flows the screen first shows only a
 * send button, and the code entry appears after a successful send. Each successful resend goes
 * through OTPHelper, resets a countdown overlay and restarts a Timer; onResume starts that Timer,
 * onPause cancels it, and the count survives recreation through the saved state. After the server
 * accepts the code, nextActionAfterOTPVerification chooses the next screen.
 */
package com.galnevel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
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
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener. The verification type and OTP action fixed in onCreate steer the
 * layout, the endpoint called and the screen opened afterwards.
 */
public class UserVerifyOTPFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Constant for defining verification Type SMS.
     */
    public static final int VERIFICATION_TYPE_MOBILE = 1;

    /**
     * Constant for defining verification Type EMAIL.
     */
    public static final int VERIFICATION_TYPE_EMAIL = 2;

    public static final String TAG = UserVerifyOTPFragment.class.getName();

    /**
     * The argument under this key is an OTPAction ordinal, because onCreate indexes
     * OTPAction.values() with it. A sender must store ordinal(), and reordering the enum changes
     * which action a stored number means.
     */
    public static final String KEY_OTP_ACTION = "KEY_OTP_ACTION";

    private static final String BUNDLE_KEY_COUNTER = "BUNDLE_KEY_COUNTER";
    /**
     * Number of one-second ticks the resend overlay stays up, and the value the counter is reset
     * to after each successful send.
     */
    private static final int DEFAULT_COUNTER_VALUE = 20;

    private HomeTabData homeTabData;
    /**
     * Filled with the entered OTP text when verify is pressed, and then sent to the server.
     */
    private String code = "****";
    private String codeReceived = "****";
    private String fanID;
    private String email;
    private String mobile;
    private String countryCode;
    private UserTempSignupDataHolder signupData;
    /**
     * -1 matches neither verification constant. initView then keeps the layout defaults for the
     * contact fields, and validate returns true without checking anything.
     */
    private int verficationType = -1;
    private boolean isEditProfileRequest;
    private OTPAction otpAction;
    private FanModel fanModel;

    // UI references.
    private AppCompatEditText etOtp;
    private AppCompatEditText etCountry;
    private AppCompatEditText etPhone;
    private AppCompatEditText etEmail;
    private AppCompatButton mBtnVerify;
    private AppCompatButton mBtnSend;
    private TextView mOtpTopLabel;
    private TextView mTVVerificationReason;
    private View skipProfile;
    private View rlOtpClear;
    private View rlOtpRetryWithMessage;
    private View rlOtpRetryWithCall;

    private View mResendOverlay;
    private TextView mResendOverlayTextLabel;

    private TextInputLayout tilEmail;
    private TextInputLayout tilPhone;
    private TextInputLayout tilCountryCode;
    private TextInputLayout tilOTP;

    /**
     * Read and written only on the UI thread, because the timer posts each decrement through
     * mBtnSend.post. It is saved in onSaveInstanceState and restored in onCreate.
     */
    private int counter = DEFAULT_COUNTER_VALUE;
    private Timer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the countdown after recreation, such as a rotation, so the retry wait continues
        // instead of starting over at 20.
        if (savedInstanceState != null) {
            counter = savedInstanceState.getInt(BUNDLE_KEY_COUNTER, DEFAULT_COUNTER_VALUE);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
            // getInt returns 0 when the key is missing, and 0 matches neither VERIFICATION_TYPE
            // constant.
            verficationType = arguments.getInt("VERIFICATION_TYPE");

            String encode = arguments.getString("info_id");

            // The fan id arrives Base64-encoded and is decoded with the platform default charset.
            // Without the argument, fanID stays null.
            if (encode != null) {
                fanID = new String(Base64.decode(encode, Base64.DEFAULT));
            }
            signupData = arguments.getParcelable("data");
            isEditProfileRequest = arguments.getBoolean("is_edit_profile");
            codeReceived = arguments.getString("code", null);
            email = arguments.getString("email", null);
            mobile = arguments.getString("mobile", null);
            // "91" applies only when the key is absent. The plus is stripped, so "+44" becomes
            // "44", and initView puts it back for display.
            countryCode = arguments.getString("country_code", "91");
            if (countryCode != null) {
                countryCode = countryCode.replace("+", "");
            }

            // A missing key gives ordinal 0, which is the first OTPAction constant. An ordinal
            // beyond the enum's size throws ArrayIndexOutOfBoundsException.
            otpAction = OTPAction.values()[arguments.getInt(KEY_OTP_ACTION)];
        }

        setOverrideBackutton(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_verify_otp, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        MobAppSettingDataModel appSetting = mActivity.getAppSetting();
        mOtpTopLabel = (TextView) rootView.findViewById(R.id.otp_label_info);
        etOtp = (AppCompatEditText) rootView.findViewById(R.id.etOtp);
        etCountry = (AppCompatEditText) rootView.findViewById(R.id.et_tel_code);
        etPhone = (AppCompatEditText) rootView.findViewById(R.id.et_phone);
        etEmail = (AppCompatEditText) rootView.findViewById(R.id.et_email);
        mBtnVerify = (AppCompatButton) rootView.findViewById(R.id.otp_btn_verify);
        mBtnSend = (AppCompatButton) rootView.findViewById(R.id.otp_btn_send);
        mTVVerificationReason = (TextView) rootView.findViewById(R.id.tv_verification_reason);

        rlOtpClear = rootView.findViewById(R.id.rlOtpClear);
        rlOtpRetryWithMessage = rootView.findViewById(R.id.rlOtpRetryWithMessage);
        rlOtpRetryWithCall = rootView.findViewById(R.id.rlOtpRetryWithCall);

        // Voice-call retry follows the app setting here, but the email branch below hides it again
        // in every case.
        if (appSetting.isVoiceCallEnabled()) {
            rlOtpRetryWithCall.setVisibility(View.VISIBLE);
        } else {
            rlOtpRetryWithCall.setVisibility(View.GONE);
        }
        Log.d("isVoiceCallEnabled", "VoiceCallEnabled: " + appSetting.isVoiceCallEnabled());

        mResendOverlay = rootView.findViewById(R.id.resend_overlay);
        mResendOverlayTextLabel = (TextView) rootView.findViewById(R.id.resend_overlay_text_label);
        // Asks for the soft keyboard on the OTP field. SHOW_IMPLICIT is only a request, and the
        // system may ignore it.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etOtp, InputMethodManager.SHOW_IMPLICIT);
        tilEmail = (TextInputLayout) rootView.findViewById(R.id.til_email);
        tilPhone = (TextInputLayout) rootView.findViewById(R.id.til_phone);
        tilCountryCode = (TextInputLayout) rootView.findViewById(R.id.til_tel_code);
        tilOTP = (TextInputLayout) rootView.findViewById(R.id.tilOtp);
        skipProfile = rootView.findViewById(R.id.skip_profile);

        // Mobile verification shows the phone row prefilled with "+" and the country code, and
        // email verification shows the email field. Any other type leaves both as the layout
        // defines them.
        if (verficationType == VERIFICATION_TYPE_MOBILE) {
            rootView.findViewById(R.id.til_email).setVisibility(View.GONE);
            rootView.findViewById(R.id.relativelayout_phone).setVisibility(View.VISIBLE);
            mBtnVerify.setText(R.string.label_btn_verify_mobile);
            mOtpTopLabel.setText(R.string.msg_otp_sent_on_mobile);

            etCountry.setText("+" + countryCode);
            etPhone.setText(mobile);
        } else if (verficationType == VERIFICATION_TYPE_EMAIL) {
            rootView.findViewById(R.id.til_email).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.relativelayout_phone).setVisibility(View.GONE);
            rlOtpRetryWithCall.setVisibility(View.GONE);
            mBtnVerify.setText(R.string.label_btn_verify_email);
            mOtpTopLabel.setText(R.string.msg_otp_sent_on_email);
            etEmail.setText(email);
        }

        // Post-login flows start with a send step: the OTP field, resend row and verify button are
        // hidden. Only the contact field for the active type stays editable, so the user can
        // correct it before a code is sent. The send-success callback in onClick reverses this.
        if(otpAction == OTPAction.VERIFY_POST_LOGIN||otpAction == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA){
            mBtnSend.setVisibility(View.VISIBLE);
            etOtp.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_resend).setVisibility(View.GONE);
            mBtnVerify.setVisibility(View.GONE);

            if (verficationType == VERIFICATION_TYPE_MOBILE) {
                etCountry.setEnabled(true);
                etPhone.setEnabled(true);
                etEmail.setEnabled(false);
            } else if (verficationType == VERIFICATION_TYPE_EMAIL) {
                etCountry.setEnabled(false);
                etPhone.setEnabled(false);
                etEmail.setEnabled(true);
            }
        }
        // setTheme dereferences homeTabData, so the HOME_TAB_DATA argument must be present by this
        // point.
        setTheme();
        // INVISIBLE rather than GONE keeps the skip link's space in the layout for the other
        // actions.
        if (otpAction == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA||otpAction == OTPAction.VERIFY_POST_LOGIN) {
            skipProfile.setVisibility(View.VISIBLE);
        } else {
            skipProfile.setVisibility(View.INVISIBLE);
        }


        // Signup and forgot-password hide the reason text. Every other action shows a personalised
        // sentence from getVerificationReason.
        if (otpAction == OTPAction.SIGNUP || otpAction == OTPAction.FROGOT_PASSWORD) {
            mTVVerificationReason.setVisibility(View.GONE);
        } else {
            mTVVerificationReason.setVisibility(View.VISIBLE);
            mTVVerificationReason.setText(getVerificationReason());
        }
    }

    /**
     * Colours the verify button from the activity's top bar colours. When this tab is the login
     * section and the database holds a background image for the tab id, it turns the input text
     * white and loads that image under a dark tint.
     */
    private void setTheme() {
        mBtnVerify.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnVerify.setTextColor(mActivity.getHomeTobBarTextColor());

        DBProvider databaseHandle = DBProvider.getDatabaseHandle();
        databaseHandle.open();
        String backgroundUrl = databaseHandle.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());
        // Both conditions must hold: the tab's feature id must equal the login section code, and
        // the stored background URL must be non-empty.
        boolean hasBGImage = homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN)) && !SnapTextUtil.isEmpty(backgroundUrl);

        //Set text color for all TextInputLayout to white if background Image is present
        if (hasBGImage) {
            int textColor = ContextCompat.getColor(mActivity, R.color.white);
            Utility.setInputTextLayoutColor(tilEmail, textColor);
            Utility.setInputTextLayoutColor(tilCountryCode, textColor);
            Utility.setInputTextLayoutColor(tilPhone, textColor);
            Utility.setInputTextLayoutColor(tilOTP, textColor);
            mOtpTopLabel.setTextColor(textColor);
            mTVVerificationReason.setTextColor(textColor);
            etOtp.setTextColor(textColor);
            ImageView view = (ImageView) rootView.findViewById(R.id.otp_bg);
            view.setVisibility(View.VISIBLE);

            // The darker translucent filter sits between the image and the white text set above.
            view.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.black_transparent_darker));

            // DiskCacheStrategy.ALL makes Glide keep both the original download and the resized
            // result on disk.
            Glide.with(this)
                    .load(backgroundUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otp_btn_verify:
                // Key update and both post-login actions go to the account key update call, which
                // also sends the contact value. Signup and forgot-password use the plain verify
                // call, which sends only the code.
                if (otpAction == OTPAction.UPDATE_KEY ||otpAction == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA ||otpAction == OTPAction.VERIFY_POST_LOGIN ) {
                    validateOTPAndUpdateKey();
                } else {
                    verifyOtpVIAServer();
                }
                break;
            case R.id.otp_btn_send:
                // validate reads the email, mobile and countryCode fields, which the text watchers
                // keep in sync. On a successful send the screen switches to code entry and locks
                // all contact fields, so the value verified is the one the code was sent to. A
                // failure is already shown by resendCode, so the failure callback here is empty.
                if (validate()) {
                    resendCode(new sfCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            mBtnSend.setVisibility(View.GONE);
                            mBtnVerify.setVisibility(View.VISIBLE);
                            etOtp.setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.rl_resend).setVisibility(View.VISIBLE);
                            etCountry.setEnabled(false);
                            etPhone.setEnabled(false);
                            etEmail.setEnabled(false);
                        }

                        @Override
                        public void onFailure(Object response) {

                        }
                    }, false);
                }
                break;
            // Leaves for the parent screen without verifying anything.
            case R.id.skip_profile:
                UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
                break;
            // Both retry options pass a null callback, so only the snackbar and the countdown
            // follow a send. The boolean selects a voice call instead of a message.
            case R.id.rlOtpRetryWithMessage:
                resendCode(null, false);
                break;
            case R.id.rlOtpRetryWithCall:
                resendCode(null, true);
                break;
            case R.id.rlOtpClear:
                etOtp.setText("");
                break;

        }
    }

    /**
     * Stops at the first failure, sets the error on the matching input layout and returns false.
     * For mobile, the country code is always checked, and the phone number is checked only when
     * the app setting's isPhone is on. For email, only the address is checked.
     */
    private boolean validate() {
        if (verficationType == VERIFICATION_TYPE_MOBILE) {
            //Validate Country Code
            if (!Utility.isValidCountryCode(countryCode)) {
                tilCountryCode.setErrorEnabled(true);
                tilCountryCode.setError(getString(R.string.error_msg_invalid_country_code_short));
                ToastUtil.showSmallToast(mActivity, R.string.error_msg_invalid_country_code);
                return false;
            } else {
                tilCountryCode.setError("");
                tilCountryCode.setErrorEnabled(false);
            }

            //validate phone
            if (mActivity.getAppSetting().isPhone() && !mActivity.getUserController().isValidPhone(mobile, mActivity)) {
                // A number starting with zero, such as "0987", gets a dedicated error message. The
                // isEmpty check keeps toCharArray()[0] from failing on an empty string.
                if (!TextUtils.isEmpty(mobile) && mobile.toCharArray()[0] == '0') {
                    tilPhone.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone_zero));
                } else {
                    tilPhone.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone));
                }
                return false;
            }
        } else if (verficationType == VERIFICATION_TYPE_EMAIL) {
            //check mail
            if (!mActivity.getUserController().isValidEmail(email, mActivity)) {
                tilEmail.setError(getString(com.galnevel.core.R.string.error_msg_invalid_email));
                return false;
            } else {
                tilEmail.setErrorEnabled(false);
            }
        }
        return true;
    }

    @Override
    public void addObservers() {
        // Attaches the click handlers and the three watchers that copy typed contact details into
        // the fields used by validate and the requests.
        mBtnVerify.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        skipProfile.setOnClickListener(this);
        rlOtpClear.setOnClickListener(this);
        rlOtpRetryWithMessage.setOnClickListener(this);
        rlOtpRetryWithCall.setOnClickListener(this);
        etEmail.addTextChangedListener(emailWatcher);
        etCountry.addTextChangedListener(ccWatcher);
        etPhone.addTextChangedListener(mobileWatcher);
    }

    @Override
    public void removeObservers() {
        mBtnVerify.setOnClickListener(null);
        mBtnSend.setOnClickListener(null);
        etEmail.removeTextChangedListener(emailWatcher);
        etCountry.removeTextChangedListener(ccWatcher);
        etPhone.removeTextChangedListener(mobileWatcher);
        skipProfile.setOnClickListener(null);

    }

    /**
     * Needs network access. The entered text must be exactly 4 characters after trimming, so "
     * 1234 " passes and "123" fails. The untrimmed text is what gets stored in code and sent.
     */
    private void verifyOtpVIAServer() {
        if (Utility.isOnline(mActivity)) {
            code = etOtp.getText().toString();

            if (code == null || code.trim().length() != 4) {
                SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.error_msg_invalid_otp));
            } else {
                ExtraRequestData data = new ExtraRequestData();
                data.addParam("fan_id", fanID);
                // Every verification request carries the device identifier and the app id along
                // with the fan id.
                data.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity)).addParam("mobapp_id", app.getAppId());
                // Only one code parameter is added, named email_otp or mobile_otp to match the
                // verification type.
                if (verficationType == VERIFICATION_TYPE_EMAIL) {
                    data.addParam("email_otp", code);
                } else if (verficationType == VERIFICATION_TYPE_MOBILE) {
                    data.addParam("mobile_otp", code);
                }
                data.setErrorHandeling(false);
                BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Log.d(TAG, "onSuccess: " + response);
                        Gson gson = new Gson();
                        // The response is a JSON string. If it has no fan_data object,
                        // getAsJsonObject returns null and Gson maps that to a null model.
                        ResponseObjectData data = gson.fromJson((String) response, ResponseObjectData.class);
                        String message = data.getResult().getMessage();
                        FanModel model = gson.fromJson(data.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);

                        SnackBarUtil.createBigSnack(rootView, message);

                        //Do not save fan data if FROGOT_PASSWORD is OTP Action.
                        if (otpAction != OTPAction.FROGOT_PASSWORD) {
                            if (model != null)
                                UserController.getInstance(mActivity).saveFanData(model, mActivity);
                        }

                        // Runs even when model is null; openUpdatePasswordScreen then falls back
                        // to the decoded fanID.
                        nextActionAfterOTPVerification(model);
                    }

                    @Override
                    public void onFailure(Object response) {
                        Gson gson = new Gson();
                        ResponseObjectData data = gson.fromJson((String) response, ResponseObjectData.class);
                        String message = data.getResult().getMessage();
                        SnackBarUtil.createBigSnack(rootView, message);
                    }
                }, "https://api.backend.example/v2/fans/verify_mobile_email.json", data, true);
            }
        } else {
            SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
        }
    }

    /**
     * Applies the same 4-character rule, then sends verify=1 together with the new email or mobile
     * number, so the server checks the code and updates the account contact in one call.
     */
    private void validateOTPAndUpdateKey() {
        if (Utility.isOnline(mActivity)) {
            code = etOtp.getText().toString();

            if (code == null || code.trim().length() != 4) {
                SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.error_msg_invalid_otp));
            } else {
                ExtraRequestData data = new ExtraRequestData();
                data.addParam("fan_id", fanID);

                data.addParam("verify", "1");

                data.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity)).addParam("mobapp_id", app.getAppId());
                if (verficationType == VERIFICATION_TYPE_EMAIL) {
                    data.addParam("email_otp", code);
                    if (!TextUtils.isEmpty(email)) {
                        data.addParam("email", email);
                    }
                } else if (verficationType == VERIFICATION_TYPE_MOBILE) {
                    // For mobile, an empty number means none of the code, number or country code
                    // is sent, and only the fan, verify and device parameters go out.
                    if (!TextUtils.isEmpty(mobile)) {
                        data.addParam("mobile_otp", code);
                        data.addParam("mobile_no", mobile);
                        data.addParam("countrycode", countryCode);
                    }
                }

                data.setErrorHandeling(false);
                BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Log.d(TAG, "onSuccess: " + response);
                        Gson gson = new Gson();
                        ResponseObjectData data = gson.fromJson((String) response, ResponseObjectData.class);
                        String message = data.getResult().getMessage();
                        FanModel model = gson.fromJson(data.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);

                        SnackBarUtil.createBigSnack(rootView, message);
                        // Unlike the plain verify path, a non-null model is saved for every action
                        // that reaches this call.
                        if (model != null) {
                            UserController.getInstance(mActivity).saveFanData(model, mActivity);
                        }
                        nextActionAfterOTPVerification(model);
                    }

                    @Override
                    public void onFailure(Object response) {
                        Gson gson = new Gson();
                        try {
                            ResponseObjectData data = gson.fromJson((String) response, ResponseObjectData.class);
                            String message = data.getResult().getMessage();
                            // Status 403 is treated as an expired fan session. It is announced
                            // through a local broadcast instead of a snackbar. Parse errors are
                            // logged and a generic message is shown.
                            if (data != null && data.getResult().getStatus() == 403) {
                                Intent bCastI = new Intent();
                                bCastI.setAction("BCAST_FAN_SESSSION_EXPIRED");
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(bCastI);
                            } else {
                                SnackBarUtil.createBigSnack(rootView, message);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onFailure: " + e);
                            SnackBarUtil.createBigSnack(rootView, "Something went wrong. Please try again.");
                        }

                    }
                }, "https://api.backend.example/v2/fans/account_key_update.json", data, true);
            }
        } else {
            SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
        }
    }

    /**
     * Builds an OTPHelper request from the current contact fields, fan id and signup data. On
     * success it shows the server message, resets the counter, shows the overlay, restarts the
     * timer and then forwards to the caller's callback, if any. The switch lists all five actions
     * that can request a code.
     */
    private void resendCode(final sfCallback callback, boolean isSendViaCall) {
        switch (otpAction) {
            case UPDATE_KEY:
            case FROGOT_PASSWORD:
            case SIGNUP:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
            case VERIFY_POST_LOGIN:
                OTPHelper.OTPRequestDataModel model = new OTPHelper.OTPRequestDataModel(otpAction);
                model.signupData = signupData;

                // Contact values are copied only when non-empty, so an empty mobile or email
                // leaves that part of the model unset.
                if (!TextUtils.isEmpty(mobile)) {
                    model.countryCode = countryCode;
                    model.mobile = mobile;
                }

                if (!TextUtils.isEmpty(email)) {
                    model.email = email;
                }

                model.verifcationType = verficationType;
                model.fanID = fanID;
                model.activity = mActivity;
                model.callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        String message = new Gson().fromJson((String) response, ResponseObjectData.class).getResult().getMessage();
                        SnackBarUtil.createBigSnack(rootView, message);
                        // Each successful send restarts the full 20-tick wait, even if an earlier
                        // countdown was still running.
                        counter = DEFAULT_COUNTER_VALUE;
                        mResendOverlayTextLabel.setText(String.format("Retry in 20 \n seconds", counter));
                        mResendOverlay.setVisibility(View.VISIBLE);
                        // startTimer cancels any running timer first, so only one countdown ticks
                        // at a time.
                        startTimer();

                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }

                    @Override
                    public void onFailure(Object response) {
                        String message = new Gson().fromJson((String) response, ResponseObjectData.class).getResult().getMessage();
                        SnackBarUtil.createBigSnack(rootView, message);

                        if (callback != null) {
                            callback.onFailure(response);
                        }
                    }
                };

                OTPHelper.sendOtpRequestForAction(model, isSendViaCall);
                break;
        }
    }

    /**
     * Signup and key update open the next section after login. Post-login flows open account merge
     * when auto-merge is allowed, and otherwise the next section. Forgot-password opens the
     * update-password screen.
     */
    private void nextActionAfterOTPVerification(FanModel model) {
        switch (otpAction) {
            case SIGNUP:
            case UPDATE_KEY:
                //Take user to next action after Signup after success of OTP Verification
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
            case VERIFY_POST_LOGIN:
                if (UserController.doAllowAutoMergeAction(mActivity)){
                    // The back press runs first, and through this fragment's onBackPressed it also
                    // returns to the parent screen before the merge screen is opened.
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity,homeTabData,false);
                }else {
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }
                break;
            case FROGOT_PASSWORD:
                //Take user to update password section
                openUpdatePasswordScreen(model);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Any back press here, including the hardware button, also returns to the parent screen
        // through UserController.
        super.onBackPressed();
        UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
    }

    /**
     * Posts a message asking the activity handler to open a child fragment named by
     * PROPERTY_FRAGMENT_NAME. The fan id comes from the server model when present, otherwise from
     * the decoded argument. The tab data is cloned so the new title does not change this
     * fragment's copy; if cloning throws, a null tab is passed.
     */
    private void openUpdatePasswordScreen(FanModel fanModel) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle data = new Bundle();
        data.putString("fan_id", fanModel != null ? fanModel.getFanId() : fanID);
        HomeTabData tabData = null;
        try {
            tabData = homeTabData.clone();
            tabData.setTab_custom_name("Update Password");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        data.putBoolean("is_edit_profile", isEditProfileRequest);

        data.putString("PROPERTY_FRAGMENT_NAME", UserUpdatePasswordFragment.class.getName());
        data.putParcelable("HOME_TAB_DATA", tabData);

        message.obj = data;
        mActivity.mHandler.sendMessage(message);
    }

    /**
     * Stores the raw JSON response as fan data and marks the tab to clear the back stack before
     * opening the next section after login.
     */
    private void saveUserDataOnRequestSuccessAndExit(String jResponse) {
        mActivity.getUserController().saveFanData(jResponse, null, mActivity);
        homeTabData.setClearStack(true);
        mActivity.getUserController().openNextSectionAfterLogin(mActivity);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Hides the activity menu while this screen is shown.
        mActivity.layoutHelper.hideMenu();
    }

    /**
     * Keeps the mobile field equal to the trimmed phone text, which validate, resendCode and the
     * key update request all read.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String enteredNumber = s.toString().trim();
            mobile = enteredNumber;

        }
    };

    private TextWatcher ccWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Puts the plus back if the user deletes it. setText re-enters this watcher, and the
            // nested pass sees the plus and does not set the text again. The cursor then moves to
            // the end, and countryCode keeps only the digits, so "+44" is stored as "44".
            if (!etCountry.getText().toString().trim().startsWith("+")) {
                etCountry.setText("+" + etCountry.getText().toString().trim());
            }
            etCountry.setSelection(etCountry.getText().toString().trim().length());
            countryCode = s.toString().replace("+", "");
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the email field equal to the trimmed text of the email box.
            email = s.toString().trim();
        }
    };

    /**
     * Builds a reason string for performing user verification by Email or Mobile No.
     *
     * @return Verification Reason String.
     */
    private String getVerificationReason() {
        String verificationReasonMsg = "";
        String verificationBy = "";
        String fanName = "";

        //Adjust word according to verification value
        if (verficationType == VERIFICATION_TYPE_EMAIL) {
            verificationBy = "email address";
        } else if (verficationType == VERIFICATION_TYPE_MOBILE) {
            verificationBy = "phone number";
        }

        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);
        // The fan's name is used only when a stored fan model exists and the user is logged in;
        // otherwise the message says "User".
        if (fanModel != null && UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
            fanName = fanModel.getName().trim();
            fanName = SnapTextUtil.toCamelCase(fanName);
        }

        //If fan name is not available, then use "User" while showing message
        String userLabel = TextUtils.isEmpty(fanName) ? "User" : fanName;

        verificationReasonMsg = mActivity.getString(R.string.msg_verify_id_reason, userLabel, verificationBy);
        return verificationReasonMsg;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Starts the countdown from the current counter value each time the screen becomes
        // visible, including the first time it is shown.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again, which is why startTimer always creates a
        // new one.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Ticks first after one second and then every second on the Timer's background thread. Each
     * tick is posted to the UI thread, which changes the counter and views. From 20, tick 19 shows
     * "Retry in 1", and tick 20 reaches 0, cancels the timer and hides the overlay.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        Log.d(TAG, "startTimer: ");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mBtnSend.post(new Runnable() {
                    @Override
                    public void run() {
                        counter--;
                        if (counter == 0) {
                            // Cancelling the Timer from inside the posted tick stops any further
                            // scheduled runs.
                            timer.cancel();
                        }
                        updateRetryLabel();
                        Log.d(TAG, "startTimer: " + counter);
                    }
                });

            }
        }, 1000, 1000);
    }

    /**
     * A positive count is shown as remaining seconds. Any other value hides the overlay.
     */
    private void updateRetryLabel() {
        if (counter > 0) {
            mResendOverlayTextLabel.setText(String.format("Retry in %d \n seconds", counter));
        } else {
            mResendOverlay.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the countdown before the superclass saves its state, so onCreate can restore it
        // with the same key.
        outState.putInt(BUNDLE_KEY_COUNTER,counter);
        super.onSaveInstanceState(outState);
    }
}
