/*
 * Shows the account sign-up form and decides, from per-tab login settings kept in the local
 * database, which fields are shown and which are mandatory. onCreate loads those settings,
 * onCreateView inflates the layout, and initView wires the views, listeners and theme. On submit,
 * createAccount calls initGender, copies the form into the shared userData holder, and runs
 * validate followed by validateDatesAndGender, which stop at the first bad field. It then sends an
 * OTP sign-up request whose success callback opens the verification screen through the activity's
 * handler. Picked dates are kept in birthDay and anniversary between dialog results and submits.
 */
package com.galnevel.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.DatePickerFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.widgets.CustomTextInputLayout;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Creates a new account (user registration).
 */
public class UserSignUpFragment extends BaseFragment implements View.OnClickListener {
    private TextInputLayout mTilFName, mTilLName, mTilPassw, mTilPasswVerify;
    private CustomTextInputLayout mtilEmail, mTilPhone, mTilCountryCode, mTilDOB, mTilanniversary;
    private AppCompatEditText mAcetLName, mAcetFName, mAcetEmail, mAcetPhone, mAcetPassw, mAcetPasswVerify, mEtDOB, mEtAnniversary, mAcetCountryCode;
    private Button mBtnCreateAccount;
    private TextView mBtnLogin;
    /**
     * Created once in onCreate and overwritten field by field on each submit; it is the sign-up
     * payload for the OTP request and is also parcelled into the verification screen's arguments.
     */
    private UserTempSignupDataHolder userData;
    private MobAppSettingDataModel mobAppSettingDataModel;
    private DBProvider bdPro;
    private HomeTabData homeTabData;
    private LoginSettingDataModel loginSettingDataModel;
    /**
     * Null until a date is picked in the birthday dialog, and reset to null when that dialog is
     * cancelled; validateDatesAndGender treats null as not selected.
     */
    private UserSuppliedDate birthDay;
    private UserSuppliedDate anniversary;
    private TextView mTVGenderInfo;
    private RadioGroup mRadioGender;
    /**
     * Holds "M", "F" or null, and is recomputed by initGender from the radio group at the start of
     * each submit.
     */
    private String mGender;

    public UserSignUpFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);

        // Holder is built before any view exists, so createAccount can always chain its setters
        // onto it.
        userData = new UserTempSignupDataHolder();

        // The HOME_TAB_DATA argument supplies the tab id that keys both the login settings below
        // and the background image looked up in initView.
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }

        // The handle is opened here before the sections table is queried, both in this method and
        // later in initView.
        bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        // Any failure in reading or parsing the stored tab JSON is caught and leaves
        // loginSettingDataModel null; initView then keeps layout defaults, and
        // validateDatesAndGender returns true without checking dates or gender.
        try {
            loginSettingDataModel = app.getParser().setLoginSettingData(
                    new JSONObject(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_user_signup, container, false);
        // App settings must be read before initView, because initView uses them to decide whether
        // phone and email are mandatory.
        mobAppSettingDataModel = mActivity.getAppSetting();
        initView();
        return rootView;
    }

    private void initView() {
        mAcetFName = (AppCompatEditText) rootView.findViewById(R.id.signup_et_fname);
        mAcetLName = (AppCompatEditText) rootView.findViewById(R.id.signup_et_lname);
        mAcetEmail = (AppCompatEditText) rootView.findViewById(R.id.signup_et_email);
        mAcetPhone = (AppCompatEditText) rootView.findViewById(R.id.signup_et_phone);
        mAcetCountryCode = (AppCompatEditText) rootView.findViewById(R.id.signup_et_tel_code);
        mAcetPassw = (AppCompatEditText) rootView.findViewById(R.id.signup_et_passw);
        mAcetPasswVerify = (AppCompatEditText) rootView.findViewById(R.id.signup_et_passw_confirm);
        mTilFName = (TextInputLayout) rootView.findViewById(R.id.signup_til_fname);
        mTilLName = (TextInputLayout) rootView.findViewById(R.id.signup_til_lname);
        mtilEmail = (CustomTextInputLayout) rootView.findViewById(R.id.signup_til_email);
        mTilPhone = (CustomTextInputLayout) rootView.findViewById(R.id.signup_til_phone);
        mTilCountryCode = (CustomTextInputLayout) rootView.findViewById(R.id.signup_til_tel_code);
        mTilPassw = (TextInputLayout) rootView.findViewById(R.id.signup_til_passw);
        mTilPasswVerify = (TextInputLayout) rootView.findViewById(R.id.signup_til_passw_confirm);
        mBtnCreateAccount = (Button) rootView.findViewById(R.id.signup_btn_create);
        mBtnLogin = (TextView) rootView.findViewById(R.id.signup_btn_login);
        mTVGenderInfo = (TextView) rootView.findViewById(R.id.signup_tv_gender_info);
        mEtAnniversary = (AppCompatEditText) rootView.findViewById(R.id.signup_et_anniversary);
        mEtDOB = (AppCompatEditText) rootView.findViewById(R.id.signup_et_dob);
        mTilanniversary = (CustomTextInputLayout) rootView.findViewById(R.id.signup_til_anniversary);
        mTilDOB = (CustomTextInputLayout) rootView.findViewById(R.id.signup_til_dob);
        mRadioGender = (RadioGroup) rootView.findViewById(R.id.signup_rg_gender);

        mBtnLogin.setOnClickListener(this);
        mEtAnniversary.setOnClickListener(this);
        mEtDOB.setOnClickListener(this);
        // Focus opens the picker as well as a click, so reaching either date field by keyboard
        // navigation also shows the dialog; false selects the anniversary limits and target.
        mEtAnniversary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    openDatePicker(false);
                }
            }
        });

        mEtDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    openDatePicker(true);
                }
            }
        });
        // The same flag chooses which of the two info texts shows and, further down, whether
        // optional date and gender fields stay visible.
        if (AppConstants.showSignUpOptionalData) {
            rootView.findViewById(R.id.signup_tv_info_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.signup_tv_info).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.signup_tv_info_2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.signup_tv_info).setVisibility(View.GONE);
        }
        // When phone is the sign-up method, the phone field shows the mandatory label as helper
        // text; otherwise only its error area is enabled.
        if (mobAppSettingDataModel.isPhone()) {
            mTilPhone.setErrorEnabled(false);
            mTilPhone.setHelperText(getString(R.string.label_mandatory_field));
        } else {
            mTilPhone.setErrorEnabled(true);
        }
        if (mobAppSettingDataModel.isEmail()) {
            mtilEmail.setHelperText(getString(R.string.label_mandatory_field));
        }

        // Without login settings, the hints and the optional date and gender fields keep their
        // layout defaults.
        if (loginSettingDataModel != null) {
            String passwordHint = loginSettingDataModel.getPassword_hint();
            String reEnterPassHint = loginSettingDataModel.getReenter_password_hint();
            if (!TextUtils.isEmpty(passwordHint)) {
                mTilPassw.setHint(passwordHint);
            }
            if (!TextUtils.isEmpty(reEnterPassHint)) {
                mTilPasswVerify.setHint(reEnterPassHint);
            }

//            Date DOB & Anniversary
            if (loginSettingDataModel.isAnniversaryRequired()) {
                mTilanniversary.setHelperText(getString(R.string.label_mandatory_field));
            } else if (!AppConstants.showSignUpOptionalData) {
                mTilanniversary.setVisibility(View.GONE);
            }
            if (loginSettingDataModel.isDobRequired()) {
                mTilDOB.setHelperText(getString(R.string.label_mandatory_field));
            } else if (!AppConstants.showSignUpOptionalData) {
                mTilDOB.setVisibility(View.GONE);
            }

//            Gender
            if (loginSettingDataModel.isGenderRequired()) {
                mTVGenderInfo.setText(getString(R.string.label_mandatory_field));
            } else {
                if (!AppConstants.showSignUpOptionalData) {
                    mTVGenderInfo.setVisibility(View.GONE);
                    mRadioGender.setVisibility(View.GONE);
                }

            }

        }

        // From API 24 the Spanned result keeps its HTML styling; on older versions toString keeps
        // only the plain text of the markup.
        final String loginText = app.getString(R.string.label_btn_account_exists);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBtnLogin.setText(Html.fromHtml(loginText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mBtnLogin.setText(Html.fromHtml(loginText).toString());
        }

        // The field is prefilled with the device's country code behind a "+", for example "+44".
        String countryCode = Utility.getCountryCode(mActivity);
        mAcetCountryCode.setText(String.format("+%s", countryCode));
        mAcetCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the "+" is deleted, it is put back and the cursor moved to the end. For
                // example "44" becomes "+44" with the cursor at 3. The setText call fires this
                // watcher again, but the text then starts with "+", so the recursion stops after
                // one extra pass.
                if (!mAcetCountryCode.getText().toString().trim().startsWith("+"))
                    mAcetCountryCode.setText("+" + mAcetCountryCode.getText().toString().trim());
                mAcetCountryCode.setSelection(mAcetCountryCode.getText().toString().trim().length());
            }
        });

        mAcetPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Spaces are stripped when focus leaves the phone field, so "12 34 56" is stored
                // as "123456" before it is read on submit.
                if (!hasFocus) {
                    String phoneDesiredInput = mAcetPhone.getText().toString().trim();
                    phoneDesiredInput = phoneDesiredInput.replaceAll(" ", "");
                    mAcetPhone.setText(phoneDesiredInput);
                }
            }
        });

        // The background image for this tab decides in setTheme whether the light variant is used.
        String bgImage = bdPro.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());
        setTheme(bgImage);
    }


    /**
     * Uses the light variant only when the tab's feature id matches SECTION_CODE_LOGIN and a
     * background image exists. In that case the image is loaded with Glide into the background
     * view, with full disk caching and a dark translucent color filter, and all text fields and
     * the login button turn white. Otherwise the login button takes the top bar colors. The create
     * button takes the top bar colors in both cases.
     */
    private void setTheme(String bgImage) {
        // Feature 29 with a background image gets the image background and white fields
        boolean isMallSpecificDesignTheme = (homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN)));
        boolean isLightTheme = false;
        if (isMallSpecificDesignTheme && !SnapTextUtil.isEmpty(bgImage)) {
            isLightTheme = true;
        }
        if (isLightTheme) {
            ImageView signupBg = (ImageView) rootView.findViewById(R.id.signup_bg);
            signupBg.setVisibility(View.VISIBLE);
            signupBg.setColorFilter(ContextCompat.getColor(mActivity,
                    com.galnevel.core.R.color.black_transparent_darker));
            Glide.with(this)
                    .load(bgImage)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(signupBg);
        }
        if (isLightTheme) {
            mBtnLogin.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.btn_selector_trans_black));
            mBtnLogin.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            int fieldColor = ContextCompat.getColor(mActivity, R.color.white);
            Utility.setInputTextLayoutColor(mTilFName, fieldColor);
            Utility.setInputTextLayoutColor(mTilLName, fieldColor);
            Utility.setInputTextLayoutColor(mTilPassw, fieldColor);
            Utility.setInputTextLayoutColor(mTilPasswVerify, fieldColor);
            Utility.setInputTextLayoutColor(mtilEmail, fieldColor);
            Utility.setInputTextLayoutColor(mTilPhone, fieldColor);
            // The country code is a plain edit text rather than a TextInputLayout, so its text
            // color and underline drawable are tinted directly.
            mAcetCountryCode.setTextColor(fieldColor);
            Drawable drawable = mAcetCountryCode.getBackground();
            DrawableCompat.setTint(drawable, fieldColor);
            mAcetCountryCode.setBackground(drawable);
            mTilPassw.setPasswordVisibilityToggleTintList(ContextCompat.getColorStateList(mActivity, R.color.white));
            mTilPasswVerify.setPasswordVisibilityToggleTintList(ContextCompat.getColorStateList(mActivity, R.color.white));
        } else {
            mBtnLogin.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
            mBtnLogin.setTextColor(mActivity.getHomeTobBarTextColor());
        }
        mBtnCreateAccount.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnCreateAccount.setTextColor(mActivity.getHomeTobBarTextColor());
    }


    @Override
    public void onClick(View v) {
        // The create button reaches this switch only while addObservers has its listener set; the
        // other three ids are wired in initView.
        switch (v.getId()) {
            case R.id.signup_btn_login:
                // The "already have an account" link returns through back navigation instead of
                // opening a new screen.
                mActivity.onBackPressed();
                break;

            case R.id.signup_btn_create:
                createAccount();
                break;
            case R.id.signup_et_dob:
                openDatePicker(true);
                break;
            case R.id.signup_et_anniversary:
                openDatePicker(false);
                break;
        }
    }

    /**
     * Creates a new picker on each call, with limits taken from the current time at that moment.
     * Both modes share the same lower bound. The birthday upper bound sits a fixed offset before
     * now, so recent dates cannot be picked, while the anniversary may go up to today. isBirthday
     * also chooses which stored date and field receive the result.
     */
    public void openDatePicker(final boolean isBirthday) {

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        if (isBirthday) {
            datePickerFragment.setLimit(System.currentTimeMillis() - 3144960000000L,
                    System.currentTimeMillis() - 94348800000L);
        } else {
            datePickerFragment.setLimit(System.currentTimeMillis() - 3144960000000L,
                    System.currentTimeMillis());
        }

        datePickerFragment.setListener(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months run from 0, so 1 is added; picking year 1990, month 0, day 5
                // stores "1990-01-05" through getYMD.
                UserSuppliedDate us = new UserSuppliedDate(year, month + 1, day);
                if (isBirthday) {
                    birthDay = us;
                    // The shown text goes through getValidDisplayableDate, which returns an empty
                    // string for dates outside its range, while birthDay still keeps the picked
                    // value.
                    mEtDOB.setText(getValidDisplayableDate(birthDay.getYMD()));
                } else {
                    anniversary = us;
                    mEtAnniversary.setText(getValidDisplayableDate(anniversary.getYMD()));
                }


            }
        }, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears both the stored date and its field, so a required date fails
                // validation again until it is picked.
                if (isBirthday) {
                    birthDay = null;
                    mEtDOB.setText("");
                } else {
                    anniversary = null;
                    mEtAnniversary.setText("");
                }

            }
        });
        datePickerFragment.show(mActivity.getSupportFragmentManager(), "datePicker");
    }


    /**
     * initGender must run first, because mGender is read in the setter chain. The "+" is stripped
     * from the country code, so "+44" is stored as "44". Each text value is trimmed before it is
     * stored.
     */
    private void createAccount() {
        initGender();
        userData.setFirstName(mAcetFName.getText().toString().trim())
                .setLastName(mAcetLName.getText().toString().trim())
                .setPhone(mAcetPhone.getText().toString().trim())
                .setEmail(mAcetEmail.getText().toString().trim())
                .setPin(mAcetPassw.getText().toString().trim())
                .setGender(mGender)
                .setCountryCode(mAcetCountryCode.getText().toString().trim().replace("+", ""));
        // Dates are copied only when one is held; a null date leaves any earlier value in userData
        // untouched.
        if (birthDay != null) {
            userData.setBirthday(birthDay.getYMD());
        }
        if (anniversary != null) {
            userData.setAnniversary(anniversary.getYMD());
        }

        // Connectivity is checked only after validation passes. The signup_via value then follows
        // the phone setting: mobile when phone is mandatory, email otherwise.
        if (validate()) {
            if (Utility.isOnline(mActivity)) {
                if (mobAppSettingDataModel.isPhone()) {
                    userData.setSignup_via("" + UserTempSignupDataHolder.LoginMethod.MOBILE.getValue());
                } else {
                    userData.setSignup_via("" + UserTempSignupDataHolder.LoginMethod.EMAIL.getValue());
                }

                // Both branches parse the raw response string with Gson. Success shows the server
                // message, reads fan_data into a FanModel and opens the verification screen with
                // its info id. Failure logs and shows the server message only.
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Gson gson = new Gson();
                        ResponseObjectData resp = gson.fromJson((String) data, ResponseObjectData.class);
                        String displayMsg = resp.getResult().getMessage();
                        FanModel mFan = gson.fromJson(resp.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                        SnackBarUtil.createBigSnack(rootView, displayMsg);
                        UserSignUpFragment.this.openOTPVerificationScreen(mFan.getInfoId());
                    }

                    @Override
                    public void onFailure(Object data) {
                        Log.e(AbstractBaseFragment.TAG, "onFailure: " + data);
                        ResponseObjectData resp = new Gson().fromJson((String) data, ResponseObjectData.class);
                        String msg = resp.getResult().getMessage();
                        SnackBarUtil.createBigSnack(rootView, msg);
                    }
                };
                // The OTP request carries the action, the filled payload, the activity and the
                // callback above.
                OTPHelper.OTPRequestDataModel otpData = new OTPHelper.OTPRequestDataModel(OTPAction.SIGNUP);
                otpData.signupData = userData;
                otpData.activity = mActivity;
                otpData.callback = callback;

                OTPHelper.sendOtpRequestForAction(otpData, false);
            } else {
                // When offline, only a toast is shown and no request is made.
                Toast.makeText(mActivity, mActivity.getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates the entered sign-up data and shows the matching field errors.
     *
     * @return true if all inputs are valid
     */
    private boolean validate() {
        // Checks run in this order: first name, last name, email, country code and phone,
        // password, confirmation, then dates and gender. The method returns at the first failure,
        // so only that field shows an error, and fields that already passed have their errors
        // cleared on the way.
        if (userData.getFirstName().length() == 0) {
            mTilFName.setError(getString(com.galnevel.core.R.string.error_msg_invalid_name));
            return false;
        } else {
            mTilFName.setErrorEnabled(false);
        }

        //last Name is optional writing the condition to validate it when requires
        if (loginSettingDataModel != null && loginSettingDataModel.isLastNameRequired() && (userData.getLastName().length() == 0)) {
            mTilLName.setErrorEnabled(true);
            mTilLName.setError(getString(com.galnevel.core.R.string.error_msg_invalid_last_name));
            return false;
        } else {
            mTilLName.setErrorEnabled(false);
            mTilLName.setError("");
        }

        // A mandatory email must be valid. An optional email may be empty, but a non-empty one
        // must still be valid.
        if (mActivity.getAppSetting().isEmail()) {
            if (!mActivity.getUserController().isValidEmail(userData.getEmail(), mActivity)) {
                mtilEmail.setError(getString(com.galnevel.core.R.string.error_msg_invalid_email));
                return false;
            } else {
                mtilEmail.setErrorEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(userData.getEmail())) {
                if (!mActivity.getUserController().isValidEmail(userData.getEmail(), mActivity)) {
                    mtilEmail.setError(getString(com.galnevel.core.R.string.error_msg_invalid_email));
                    return false;
                } else {
                    mtilEmail.setErrorEnabled(false);
                }
            } else {
                mtilEmail.setErrorEnabled(false);
            }
        }

        String phone = userData.getPhone();
        // The country code read here is the "+"-stripped value copied in createAccount.
        String countryCode = userData.getCountrycode();
        // Country code and phone are checked only when phone is mandatory; otherwise any phone
        // text passes unchecked.
        if (mActivity.getAppSetting().isPhone()) {
            if (!Utility.isValidCountryCode(countryCode)) {
                mTilCountryCode.setError(getString(R.string.error_msg_invalid_country_code_short));
                ToastUtil.showSmallToast(mActivity, R.string.error_msg_invalid_country_code);
                return false;
            } else {
                mTilCountryCode.setError("");
                mTilCountryCode.setErrorEnabled(false);
            }
            if (!mActivity.getUserController().isValidPhone(phone, mActivity)) {
                // A number starting with '0' gets its own message, for example "0123". The
                // emptiness check comes first, so indexing the first character never runs on an
                // empty string.
                if (!TextUtils.isEmpty(phone) && (phone.toCharArray()[0] == '0')) {
                    mTilPhone.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone_zero));
                } else {
                    mTilPhone.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone));
                }

                return false;
            } else {
                mTilPhone.setError("");
                mTilPhone.setErrorEnabled(false);
            }
        }

        // Both values are trimmed, so "abc " and "abc" count as a match; on a mismatch both
        // password fields show the error.
        if (userData.getPin().length() == 0) {
            mTilPassw.setError(getString(R.string.error_msg_enter_password));
            return false;
        } else {
            mTilPassw.setErrorEnabled(false);
        }
        if (!userData.getPin().equals(mAcetPasswVerify.getText().toString().trim())) {
            mTilPassw.setError(getString(R.string.error_msg_password_mismatch));
            mTilPasswVerify.setError(getString(R.string.error_msg_password_mismatch));
            return false;
        } else {
            mTilPassw.setErrorEnabled(false);
            mTilPasswVerify.setErrorEnabled(false);
        }
        return validateDatesAndGender();
    }

    /**
     * Without login settings, it returns true with no further checks. A date is enforced only when
     * it is required and optional data is shown. A missing required gender fails only under that
     * same flag; otherwise the method still returns true.
     */
    private boolean validateDatesAndGender() {
        if (loginSettingDataModel == null) return true;
        //DOB
        if (loginSettingDataModel.isDobRequired() && AppConstants.showSignUpOptionalData) {
            if (birthDay == null) {
                mTilDOB.setErrorEnabled(true);
                mTilDOB.setError(getString(R.string.error_msg_select_birthday));
                return false;
            } else {
                mTilDOB.setErrorEnabled(false);
                mTilDOB.setError("");
            }
        }
        //Anniversary
        if (loginSettingDataModel.isAnniversaryRequired() && AppConstants.showSignUpOptionalData) {
            if (anniversary == null) {
                mTilanniversary.setErrorEnabled(true);
                mTilanniversary.setError(getString(R.string.error_msg_select_anniversary));
                return false;
            } else {
                mTilanniversary.setErrorEnabled(false);
                mTilanniversary.setError("");
            }
        }
        //Gender
        if (loginSettingDataModel.isGenderRequired() && mGender == null) {
            if (AppConstants.showSignUpOptionalData) {
                mTVGenderInfo.setText(getString(R.string.error_msg_select_gender));
                ToastUtil.showLongToast(mActivity, R.string.error_msg_select_gender);
                mTVGenderInfo.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.red_700));
                return false;
            }
        } else if (loginSettingDataModel.isGenderRequired()) {
            mTVGenderInfo.setText(getString(R.string.label_mandatory_field));
            mTVGenderInfo.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.secondary_text));
        }
        return true;
    }

    private void initGender() {
        // An empty radio group returns -1, which matches neither id and leaves mGender null.
        int checkedId = mRadioGender.getCheckedRadioButtonId();
        if (checkedId == R.id.signup_rd_male) {
            mGender = "M";
        } else if (checkedId == R.id.signup_rd_female) {
            mGender = "F";
        } else {
            mGender = null;
        }

    }

    /**
     * Submitting works only while this listener is attached, between addObservers and
     * removeObservers, since initView never sets it.
     */
    @Override
    public void addObservers() {
        mBtnCreateAccount.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        mBtnCreateAccount.setOnClickListener(null);
    }

    @Override
    public void updateActivityView() {
        // With optional data shown, the top bar is hidden; otherwise the base update runs first
        // and the title is then set to "Sign Up".
        if (AppConstants.showSignUpOptionalData) {
            mActivity.layoutHelper.hideTopbar();
        } else {
            super.updateActivityView();
            mActivity.layoutHelper.setTitle("Sign Up");
        }
    }

    /**
     * Uses reflection to reach the layout's private error TextView, then writes that view's
     * private current-color field. Any lookup or access failure is only printed, and the color
     * stays unchanged.
     */
    public void setErrorTextColor(TextInputLayout til, int color) {
        try {
            Field fErrorView = TextInputLayout.class.getDeclaredField("mErrorView");
            fErrorView.setAccessible(true);
            TextView mErrorView = (TextView) fErrorView.get(til);
            Field fCurTextColor = TextView.class.getDeclaredField("mCurTextColor");
            fCurTextColor.setAccessible(true);
            fCurTextColor.set(mErrorView, color);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the six text fields; the country code, picked dates, gender and userData keep
     * their values.
     */
    private void clearInputFields() {
        mAcetLName.setText("");
        mAcetFName.setText("");
        mAcetEmail.setText("");
        mAcetPhone.setText("");
        mAcetPassw.setText("");
        mAcetPasswVerify.setText("");
    }

    /**
     * Posts a handler message that opens the verification fragment. Its bundle holds the
     * verification type chosen by the phone setting, the info id, the contact values, the payload
     * and a renamed copy of the tab data. The clone keeps the "Verify OTP" name off this tab's own
     * data; if cloning fails, null is passed as the tab data.
     */
    private void openOTPVerificationScreen(String infoId) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        if (mobAppSettingDataModel.isPhone()) {
            bundle.putInt("VERIFICATION_TYPE", UserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE);//1-phone
        } else {
            bundle.putInt("VERIFICATION_TYPE", UserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL);//2-email
        }
        bundle.putString("info_id", infoId);
        // These values are read before clearInputFields empties the fields, so this order must be
        // kept.
        bundle.putString("email", mAcetEmail.getText().toString().trim());
        bundle.putString("mobile", mAcetPhone.getText().toString().trim());
        // Unlike userData, the country code here keeps its "+".
        bundle.putString("country_code", mAcetCountryCode.getText().toString().trim());
        bundle.putParcelable("data", userData);
        HomeTabData otpScreenTabData = null;
        try {
            otpScreenTabData = homeTabData.clone();
            otpScreenTabData.setTab_custom_name("Verify OTP");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        clearInputFields();
        bundle.putString("PROPERTY_FRAGMENT_NAME", UserVerifyOTPFragment.class.getName());
        bundle.putInt("KEY_OTP_ACTION", OTPAction.SIGNUP.ordinal());
        bundle.putParcelable("HOME_TAB_DATA", otpScreenTabData);

        msg.obj = bundle;
        mActivity.mHandler.sendMessage(msg);

    }

    /**
     * Parses a "yyyy-MM-dd" string and formats it with the device's date format. It returns an
     * empty string when parsing fails, when the date falls before a fixed offset from now, or when
     * it falls after the current instant. A date picked for today parses to midnight, which is
     * before now, so it still displays.
     */
    private String getValidDisplayableDate(String yyyyMMDD) {
        String date = "";
        Date displayableDate = Utility.getDate(yyyyMMDD, "yyyy-MM-dd");
        if (displayableDate != null) {
            // Reject dates too far in the past or in the future
            boolean olderDate = displayableDate.before(new Date(System.currentTimeMillis() - 6289920000000L));
            boolean futureDate = displayableDate.after(new Date());
            Log.d(TAG, "getValidDisplayableDate: olderDate" + olderDate);
            Log.d(TAG, "getValidDisplayableDate: futureDate" + futureDate);
            if (!olderDate && !futureDate) {
                date = Utility.getSystemDateFormatter(mActivity).format(displayableDate);
            }
        }
        return date;
    }

    /**
     * <pre>
     * ----------
     * For Handling user supplied Date
     * ----------
     * </pre>
     */
    public static class UserSuppliedDate {

        private int yyyy;
        private int mm;
        private int dd;


        public UserSuppliedDate(int y, int m, int d) {
            this.yyyy = y;
            this.mm = m;
            this.dd = d;
        }

        /**
         * Reads the parts in the default calendar and time zone, shifting the 0-based month to 1
         * to 12.
         */
        public UserSuppliedDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            this.yyyy = calendar.get(Calendar.YEAR);
            this.mm = calendar.get(Calendar.MONTH) + 1;// make 0-indexed 1-indexed
            this.dd = calendar.get(Calendar.DAY_OF_MONTH);

        }

        public int getYyyy() {
            return yyyy;
        }

        public void setYyyy(int yyyy) {
            this.yyyy = yyyy;
        }

        public int getMm() {
            return mm;
        }

        public void setMm(int mm) {
            this.mm = mm;
        }

        public int getDd() {
            return dd;
        }

        public void setDd(int dd) {
            this.dd = dd;
        }

        /**
         * Pads month and day to two digits but leaves the year as is, for example (1990, 1, 5)
         * gives "1990-01-05".
         */
        public String getYMD() {
            return String.format("%s-%s-%s", yyyy, ((mm < 10) ? ("0" + mm) : mm), ((dd < 10) ? ("0" + dd) : dd));
        }

        /**
         * DD/MM/YYYY
         */
        public String getDMY() {
            // Uses the same padding in day-first order, for example (1990, 1, 5) gives
            // "05/01/1990".
            return String.format("%s/%s/%s", ((dd < 10) ? ("0" + dd) : dd), ((mm < 10) ? ("0" + mm) : mm), yyyy);
        }


    }
}
