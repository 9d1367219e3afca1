/*
 * Shows the signed-in fan's profile and lets them edit their names, gender, birthday and
 * anniversary, change the primary email or phone through an OTP step, and replace the profile
 * photo. onCreate reads the tab's login settings from the local database, and initView fills every
 * field from the current fan with the fields locked. The action button works in two presses: the
 * first unlocks the fields, and the second validates them, compares them with the stored fan model
 * and posts only the changed fields. The edit icons swap in a panel for a new email or phone,
 * whose OK button requests an OTP and then asks the activity's handler to open the verification
 * fragment. A photo comes from the camera or the gallery, goes through the cropper and is uploaded
 * as multipart; the upload callback then posts a message to the handler, which updates the avatar.
 */
package com.galnevel.user;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.volley.CustomMultipartRequest;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.DatePickerFragment;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.UserSignUpFragment.UserSuppliedDate;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.widgets.CustomTextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher annotation generates UserUpdateProfileFragmentPermissionsDispatcher,
 * which changeProfilePickAction and onRequestPermissionsResult use to gate openCamera behind the
 * camera and storage permissions.
 */
@RuntimePermissions
public class UserUpdateProfileFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = UserUpdateProfileFragment.class.getSimpleName();
    /**
     * Set by toggleViewStates when the new-value panel opens. It selects phone or email in
     * isInputValid, in editProfileRequestPrimaryKey and in the OTP screen that opens after a
     * successful request.
     */
    private boolean isPhoneChangeRequested;
    /**
     * Error and hint wrappers for the name, primary-key and date inputs; validation methods put
     * their messages on these rather than on the edit texts.
     */
    private TextInputLayout mTilLName,mTilPhoneNew,mTilEmailNew,mTilPhoneVerify,mTilEmailVerify,mTilCountryCode,mTilNewCountryCode,mTilanniversary,mTilDOB;
    /**
     * Containers that toggleViewStates shows or hides: the regular profile form, the new-email
     * panel and the new-phone panel.
     */
    private LinearLayout mViewNewEmails,mViewNewPhone,mViewNormal;
    private CustomTextInputLayout mTilPhone,mTilEmail;
    private TextInputLayout mTilFName;
    /**
     * Edit texts for the regular form and for the new/confirm email and phone panels. The current
     * email, phone and country code fields are disabled for the whole life of the view.
     */
    private AppCompatEditText mAcetEmailNew,mAcetEmailVerify,mAcetCountryCodeUpdate,mAcetPhoneNew,mAcetPhoneVerify,mAcetFName,mAcetLName,mAcetEmail,mAcetPhone,mAcetCountryCode,mEtAnniversary,mEtDOB;
    private RelativeLayout mViewUpdatePrimaryBtns;
    private RadioGroup mRadioGender;
    private ImageView mImvEditEmail,mImvEditPhone;
    private AppCompatButton mBtnAction,mBtnUpdate,mBtnCancel;


    private RoundImageView mImvProfileImg;

    private TextView mTvName,mTvSmInfolabel;
    /**
     * isSocialLogin is true only for Facebook or Twitter logins and switches isInputValid to a
     * separate branch. isPrimaryIdPhone comes from app settings in onCreateView and decides
     * whether email or phone is the secondary field that general validation checks.
     */
    private boolean isSocialLogin,isPrimaryIdPhone;
    /**
     * isPrimaryKeyUpdateRequested is true while a new-value panel is showing. isEditEnabled is
     * recomputed from the button text on every action press.
     */
    private boolean isPrimaryKeyUpdateRequested,isEditEnabled;
    /**
     * Set by the email or phone edit icon and cleared by cancel or back. Only the social-login
     * branch of isInputValid reads them.
     */
    private boolean socialMobileChangeRequest,socialEmailChangeRequest;
    /**
     * Per-field change flags set by didUserMakeAnyChanges. editProfileRequestNormal adds a field
     * to the request only when its flag is set.
     */
    private boolean emailChanged = false;
    private boolean fNameChanged = false;
    private boolean lNameChanged = false;
    private boolean mobileChanged = false;
    private boolean countryChanged = false;
    private boolean genderChanged = false;
    private boolean birthdayChanged = false;
    private boolean anniversaryChanged = false;
    /**
     * Output Uri handed to the camera. onActivityResult reads it back for request 1000 instead of
     * taking a Uri from the result Intent.
     */
    private Uri cameraImage;
    /**
     * Decoded from the cropped image before upload and drawn by the handler only after the server
     * reports success.
     */
    private Bitmap userPhotoBmp;
    private Handler handler;
    /**
     * "M", "F" or null, refreshed from the radio group by initGender before validation and before
     * the diff.
     */
    private String mGender;
    /**
     * Tab data passed in the arguments. Its id keys the stored settings JSON, and a clone of it
     * titles the OTP screen.
     */
    private HomeTabData homeTabData;
    /**
     * Stays null if reading or parsing the tab settings throws. Validation then skips the
     * last-name, birthday, anniversary and gender requirements.
     */
    private LoginSettingDataModel loginSettingDataModel;
    /**
     * Picker selections, seeded from the fan's stored "yyyy-MM-dd" strings. They are null when the
     * string can't be parsed or the user cancels the picker.
     */
    private UserSuppliedDate birthDay,anniversary;
    private DBProvider bdPro;

    {
        // The instance initializer runs before the constructor, so the handler exists before any
        // upload callback. Handler(Callback) binds to the looper of the thread that creates the
        // fragment, so the toasts and the image update run on that thread.
        handler =  new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                // saveProfileImageONServer sends -1 when the server returns a photo URL; every
                // other value, including the 0 it sends for a status "0" reply, gives the failure
                // toast.
                if(message.what==-1) {
                    Toast.makeText(mActivity, getString(R.string.photo_uploaded_successfully), Toast.LENGTH_SHORT).show();
                    mImvProfileImg.setImageBitmap(Utility.getRoundedCornerBitmap(userPhotoBmp));
                }

                else {
                    Toast.makeText(mActivity, getString(R.string.photo_uploading_failed), Toast.LENGTH_SHORT).show();
                }

                // Returning true tells the Handler the message is consumed.
                return true;
            }
        });

        }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; data
     * arrives through the arguments bundle instead.
     */
    public UserUpdateProfileFragment() {
        //NOP
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The "HOME_TAB_DATA" key matches the one openOTPVerificationScreen uses when it hands tab
        // data to the next screen.
        Bundle bundle = getArguments();
        if(bundle != null){
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        // The database is opened here so the sections table can be read in the next step.
        bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();

       try{
           // Looks up the raw JSON stored for this tab and parses it into login settings. Any
           // exception is caught, including one from missing arguments or malformed JSON, and
           // leaves the settings null.
           loginSettingDataModel = app.getParser().setLoginSettingData(new JSONObject(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())));
       } catch (Exception e){
           e.printStackTrace();
       }
        // The analytics screen event is sent after super.onCreate, using the screen name resource
        // shown.
        super.onCreate(savedInstanceState);
        SegmentAnalytics.getInstance(mActivity.getApplicationContext())
                .sendCurrentScreen(getString(R.string.segment_screen_forgot_pass),null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_update_profile, container, false);
        // Read from app settings before initView; isInputValid consults it only when the fan
        // saves.
        isPrimaryIdPhone = app.getParser().getMobappAppSettingDataModel(mActivity).isPhone();
        initView();
        return rootView;
    }

    /**
     * Binds the regular form, seeds it from the current fan, styles it by login method and
     * installs the date listeners. It must run after rootView is inflated, and it calls
     * setupViewsForEditingPrimaryLogins before setTheme because setTheme colours buttons found
     * there.
     */
    private void initView() {

        mViewNormal = rootView.findViewById(R.id.update_profile_normal_layout);
        mImvProfileImg = rootView.findViewById(R.id.update_profile_img);
        mTvName = rootView.findViewById(R.id.update_profile_user_name);
        mTvSmInfolabel = rootView.findViewById(R.id.update_profile_sm_label);
        TextView tvSocialMediaName = rootView.findViewById(R.id.update_profile_login_type);
        RelativeLayout containerHeader = rootView.findViewById(R.id.update_profile_header);
        mAcetFName = rootView.findViewById(R.id.update_profile_et_fname);
        mAcetLName = rootView.findViewById(R.id.update_profile_et_lname);
        mAcetEmail = rootView.findViewById(R.id.update_profile_et_email);
        mAcetPhone = rootView.findViewById(R.id.update_profile_et_phone);
        mAcetCountryCode = rootView.findViewById(R.id.update_profile_et_tel_code);
        mTilFName = rootView.findViewById(R.id.update_profile_til_fname);
        mTilLName = rootView.findViewById(R.id.update_profile_til_lname);
        mTilEmail = rootView.findViewById(R.id.update_profile_til_email);
        mTilPhone = rootView.findViewById(R.id.update_profile_til_phone);
        mTilCountryCode = rootView.findViewById(R.id.update_profile_til_tel_code);
        mBtnAction = rootView.findViewById(R.id.update_profile_btn_action);
        mImvEditEmail = rootView.findViewById(R.id.update_profile_btn_email_edit);
        mImvEditPhone = rootView.findViewById(R.id.update_profile_btn_phn_edit);
        // The existing phone, email and country code can't be typed over. Changing them goes only
        // through the separate new-value panel.
        mAcetPhone.setEnabled(false);
        mTilEmail.setEnabled(false);
        mAcetEmail.setEnabled(false);
        mAcetCountryCode.setEnabled(false);
        mTilanniversary = rootView.findViewById(R.id.update_til_anniversary);
        mEtAnniversary = rootView.findViewById(R.id.update_et_anniversary);
        mEtDOB = rootView.findViewById(R.id.update_et_dob);
        mTilDOB = rootView.findViewById(R.id.update_til_dob);
        mRadioGender = rootView.findViewById(R.id.update_rg_gender);

        // When optional sign-up data is switched off, the date and gender inputs are hidden; they
        // are still filled below, so the diff sees stored values as unchanged.
        if(!AppConstants.showSignUpOptionalData){
            mTilanniversary.setVisibility(View.GONE);
            mTilDOB.setVisibility(View.GONE);
            mRadioGender.setVisibility(View.GONE);
        }

        // All values come from the activity's current fan model; didUserMakeAnyChanges later
        // compares against UserController's fan model.
        final String fname = mActivity.getCurrentFan().getFirstName();
        final String lname = mActivity.getCurrentFan().getLastName();
        final String email = mActivity.getCurrentFan().getEmail();
        final String mobileNumber = mActivity.getCurrentFan().getMobileNumber();
        final String photoUrl = mActivity.getCurrentFan().getPhoto();
        final String gender = mActivity.getCurrentFan().getGender();
        final String birthday = mActivity.getCurrentFan().getBirthday();
        final String anniversary = mActivity.getCurrentFan().getAnniversary();
        // A stored "yyyy-MM-dd" string becomes a UserSuppliedDate. An empty or unparsable string
        // gives null, which the diff and the validator treat as "no date".
        birthDay = getFormattedSuppliedDate(birthday);
        this.anniversary = getFormattedSuppliedDate(anniversary);
        containerHeader.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        // Both social branches show a coloured badge and a label naming the network, and drop the
        // error area on the phone and country code inputs.
        if (mActivity.getCurrentLoginMethod() == UserController.LoginMethod.FB) {
            isSocialLogin = true;
            tvSocialMediaName.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.shape_badge_fb));
            tvSocialMediaName.setText(R.string.sm_name_facebook);
            mTvSmInfolabel.setText(getString(R.string.label_edit_profile_sm_info,getString(R.string.sm_name_facebook)));
            mTilCountryCode.setErrorEnabled(false);
            mTilPhone.setErrorEnabled(false);
        } else if(mActivity.getCurrentLoginMethod() == UserController.LoginMethod.TWITTER){
            isSocialLogin = true;
            tvSocialMediaName.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.shape_badge_twitter));
            tvSocialMediaName.setText(R.string.sm_name_twitter);
            mTvSmInfolabel.setText(getString(R.string.label_edit_profile_sm_info,getString(R.string.sm_name_twitter)));
            mTilCountryCode.setErrorEnabled(false);
            mTilPhone.setErrorEnabled(false);
        } else {
            isSocialLogin = false;
            tvSocialMediaName.setVisibility(View.GONE);
            mTilLName.setVisibility(View.VISIBLE);
            mTilFName.setVisibility(View.VISIBLE);
            mTvSmInfolabel.setText(getString(R.string.label_edit_profile_app_info));
            mTilPhone.setErrorEnabled(false);
            mTilCountryCode.setErrorEnabled(true);
            mTilPhone.setErrorEnabled(false);
            mTilCountryCode.setErrorEnabled(false);
            mTilEmail.setErrorEnabled(false);
        }


        // Must come before setTheme, which colours mBtnUpdate and mBtnCancel, and before
        // toggleViewStates can run, since it binds the panel views.
        setupViewsForEditingPrimaryLogins();

        // Puts "+" and the device's country code into the read-only code field.
        prepareThisViewForCountryCode(mAcetCountryCode);

        mAcetFName.setText(fname);
        mAcetLName.setText(lname);
        mTvName.setText(fname);
        mAcetPhone.setText(mobileNumber);
        mAcetEmail.setText(email);
        // The display text is reformatted to the system date format, or left blank when the date
        // is unparsable, too old or in the future.
        mEtAnniversary.setText(getValidDisplayableDate(anniversary));
        mEtDOB.setText(getValidDisplayableDate(birthday));

        // Only "M" or "F", in any case, checks a radio button; any other stored value leaves the
        // group unchecked, which initGender reads as null.
        if(!TextUtils.isEmpty(gender)) {
            if(gender.equalsIgnoreCase("M"))
                mRadioGender.check(R.id.update_rd_male);
            else if(gender.equalsIgnoreCase("F"))
                mRadioGender.check(R.id.update_rd_female);
            }

        // Glide shows a 10% size thumbnail first, caches both original and transformed images on
        // disk and falls back to the no-image logo if the URL fails to load.
        Glide.with(this)
                .load(photoUrl)
                .thumbnail(0.1f)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.no_image_logo))
                .into(mImvProfileImg);
        // The screen opens read-only; the first press of the action button unlocks it.
        setViewsEditable(false);
        setTheme();
        // A click opens the picker when the field already has focus. The focus listener covers the
        // first tap, which only moves focus to the field.
        mEtAnniversary.setOnClickListener(this);
        mEtDOB.setOnClickListener(this);
        mEtAnniversary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    openDatePicker(false);
                }
            }
        });

        mEtDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    openDatePicker(true);
                }
            }
        });
    }

    /**
     * Binds the new-email and new-phone panels with their OK and Cancel buttons and routes the
     * edit icons and both buttons to onClick. The panels stay hidden until toggleViewStates shows
     * one.
     */
    private void setupViewsForEditingPrimaryLogins(){
        mViewNewEmails = rootView.findViewById(R.id.update_profile_new_email_layout);
        mViewNewPhone = rootView.findViewById(R.id.update_profile_new_phn_layout);
        mViewUpdatePrimaryBtns = rootView.findViewById(R.id.update_profile_actions_layout);
        mAcetEmailNew = rootView.findViewById(R.id.update_profile_et_new_email);
        mAcetEmailVerify = rootView.findViewById(R.id.update_profile_et_verify_email);
        mAcetPhoneNew = rootView.findViewById(R.id.update_profile_et_new_phone);
        mAcetPhoneVerify = rootView.findViewById(R.id.update_profile_et_verify_phone);
        mTilEmailNew = rootView.findViewById(R.id.update_profile_til_new_email);
        mTilEmailVerify = rootView.findViewById(R.id.update_profile_til_verify_email);
        mTilPhoneNew = rootView.findViewById(R.id.update_profile_til_new_phone);
        mTilPhoneVerify = rootView.findViewById(R.id.update_profile_til_verify_phone);
        mAcetCountryCodeUpdate = rootView.findViewById(R.id.update_profile_et_new_tel_code);
        mTilNewCountryCode = rootView.findViewById(R.id.update_profile_til_new_tel_code);
        mBtnUpdate = rootView.findViewById(R.id.update_profile_action_primary_ok);
        mBtnCancel = rootView.findViewById(R.id.update_profile_action_primary_cancel);

        // The new-phone panel gets the same "+" prefix and default code as the read-only field.
        prepareThisViewForCountryCode(mAcetCountryCodeUpdate);

        mImvEditPhone.setOnClickListener(this);
        mImvEditEmail.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Seeds the field with "+" and the device country code and keeps the "+" prefix while the user
     * edits. If the user deletes it and leaves "91", afterTextChanged rewrites the text to "+91".
     * That setText fires the watcher again, but the second pass finds the "+" and only moves the
     * cursor, so the watcher doesn't loop. Placing the cursor at the trimmed length keeps it at
     * the end after each rewrite.
     */
    private void prepareThisViewForCountryCode(final AppCompatEditText countryCodeView){
        countryCodeView.setText("+"+ Utility.getCountryCode(mActivity));
        countryCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!countryCodeView.getText().toString().trim().startsWith("+")){
                    countryCodeView.setText("+"+countryCodeView.getText().toString().trim());
                }
                countryCodeView.setSelection(countryCodeView.getText().toString().trim().length());
            }
        });
    }
    /**
     * Both pickers share the same earliest allowed date. The birthday picker's latest date is now
     * minus 94348800000 ms, so recent dates can't be chosen, while the anniversary picker allows
     * up to the current moment.
     */
    public void openDatePicker(final boolean isBirthday){
        DatePickerFragment dp = new DatePickerFragment();
        if(isBirthday)
            dp.setLimit(System.currentTimeMillis() - 3144960000000L,System.currentTimeMillis() - 94348800000L);
        else
            dp.setLimit(System.currentTimeMillis() - 3144960000000L,System.currentTimeMillis() );

        dp.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so picking March arrives as month 2 and is
                // stored as 3.
                UserSuppliedDate ds = new UserSuppliedDate(year,(month+1),dayOfMonth);
                if(isBirthday) {
                    birthDay = ds;
                    // The stored date is turned back into "yyyy-MM-dd" and run through the same
                    // range check and display format as dates loaded from the profile.
                    mEtDOB.setText(getValidDisplayableDate(birthDay.getYMD()));
                }
                else {
                    anniversary = ds;
                    mEtAnniversary.setText(getValidDisplayableDate(anniversary.getYMD()));
                }
            }
        },new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(isBirthday) {
                    birthDay = null;
                    mEtDOB.setText("");
                }
                else {
                    anniversary = null;
                    mEtAnniversary.setText("");
                }
            }
        });
        // Shown on the activity's fragment manager under the tag "datePicker".
        dp.show(mActivity.getSupportFragmentManager(),"datePicker");
    }


    /**
     * Colours the action button, header, avatar border and name with the activity's top-bar
     * colours, and the panel buttons white.
     */
    private void setTheme() {
        mBtnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnAction.setTextColor(mActivity.getHomeTobBarTextColor());
        RelativeLayout reLayout = rootView.findViewById(R.id.update_profile_header);
        reLayout.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        mImvProfileImg.setBorderColor(mActivity.getHomeTobBarTextColor());
        mTvName.setTextColor(mActivity.getHomeTobBarTextColor());
        mBtnUpdate.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        mBtnCancel.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
    }

    /**
     * Toggles the inputs the regular save covers. Email and phone stay disabled either way; only
     * their edit icons appear or disappear.
     */
    private void setViewsEditable(boolean value) {
        mAcetFName.setEnabled(value);
        mAcetLName.setEnabled(value);
        mImvEditPhone.setVisibility(value?View.VISIBLE:View.GONE);
        mImvEditEmail.setVisibility(value?View.VISIBLE:View.GONE);
        rootView.findViewById(R.id.update_rd_female).setEnabled(value);
        rootView.findViewById(R.id.update_rd_male).setEnabled(value);
        mEtAnniversary.setEnabled(value);
        mEtDOB.setEnabled(value);
    }

    /**
     * Only the action button and the avatar are registered here. The edit icons, panel buttons and
     * date fields get their listeners once, during view setup.
     */
    @Override
    public void addObservers() {
        mBtnAction.setOnClickListener(this);
        rootView.findViewById(R.id.update_profile_img).setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        mBtnAction.setOnClickListener(null);
        rootView.findViewById(R.id.update_profile_img).setOnClickListener(null);
    }

    /**
     * Routes every click listener this fragment installs; unknown ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.update_profile_btn_action:
                requestUserProfileUpdate();
                break;
            case R.id.update_profile_img:
                changeProfilePickAction();
                break;
            // Both edit icons open the new-value panel. The second argument of toggleViewStates
            // picks the phone panel (true) or the email panel (false), and the matching social
            // flag is set for the social validation branch.
            case R.id.update_profile_btn_email_edit:
                setViewsEditable(true);
                socialEmailChangeRequest = true;
                toggleViewStates(false,false);
                break;
            case R.id.update_profile_btn_phn_edit:
                setViewsEditable(false);
                socialMobileChangeRequest = true;
                toggleViewStates(false,true);
                break;

            // OK locks the regular fields and submits. Because isPrimaryKeyUpdateRequested is true
            // at this point, requestUserProfileUpdate takes the OTP path.
            case R.id.update_profile_action_primary_ok:
                setViewsEditable(false);
                requestUserProfileUpdate();
                break;
            // Cancel unlocks the regular fields again, clears both social flags and returns to the
            // normal form, emptying the new-value inputs.
            case R.id.update_profile_action_primary_cancel:
                setViewsEditable(true);
                //cancelRequested
                socialEmailChangeRequest = false;
                socialMobileChangeRequest = false;
                toggleViewStates(true,false);
                break;

            case R.id.update_et_anniversary:
                openDatePicker(false);
                break;
            case R.id.update_et_dob:
                openDatePicker(true);
                break;
            default:
                break;
        }
    }

    /**
     * Handles both the action button and the panel's OK button, and does nothing but show a
     * snackbar when offline. On the regular path the button text sets the mode: the first press
     * finds the default text, unlocks the fields and renames the button; the next press finds
     * "save changes" and saves. A save with nothing changed shows a toast and leaves the screen
     * without a request.
     */
    private void requestUserProfileUpdate() {
        //the button reads "save changes" once the views have been made editable
        isEditEnabled = mBtnAction.getText().toString().equalsIgnoreCase(getString(R.string.label_text_save_changes));
        if (Utility.isOnline(mActivity)) {
            if(isPrimaryKeyUpdateRequested){
                if(isInputValid()){
                    editProfileRequestPrimaryKey();
                }
            } else {
                if (isEditEnabled) {
                    if(!didUserMakeAnyChanges()){
                        ToastUtil.showSmallToast(mActivity,"No changes made!");
                        mActivity.onBackPressed();
                    }
                    else if (isInputValid()) {
                        editProfileRequestNormal();
                    }
                } else {
                    mAcetFName.setEnabled(true);
                    mAcetLName.setEnabled(true);
                    mImvEditPhone.setVisibility(View.VISIBLE);
                    mImvEditEmail.setVisibility(View.VISIBLE);
                    mEtAnniversary.setEnabled(true);
                    mEtDOB.setEnabled(true);
                    rootView.findViewById(R.id.update_rd_female).setEnabled(true);
                    rootView.findViewById(R.id.update_rd_male).setEnabled(true);
                    mBtnAction.setText(getString(R.string.label_text_save_changes));
                }
            }
            } else {
            SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
        }
    }

    /**
     * Returns at the first failing check, so only one error message appears at a time. initGender
     * runs first so the gender requirement sees the current radio selection. Native logins check
     * either the new-value panel or the regular form, then the country code; social logins check
     * the panel matching the single flag that is set, or the general details when both or neither
     * are set.
     */
    private boolean isInputValid() {

        initGender();

        if (!isSocialLogin) {
            if(isPrimaryKeyUpdateRequested){
                if(isPhoneChangeRequested){
                    if(!isPhoneValidatedBeforeUpdate())
                        return isPhoneValidatedBeforeUpdate();
                } else {
                    if(!isEmailValidatedBeforeUpdate())
                        return isEmailValidatedBeforeUpdate();
                }
            } else {
                // A first name of only spaces counts as empty.
                if (mAcetFName.getText().toString().trim().length() == 0) {
                    mTilFName.setError(getString(com.galnevel.core.R.string.error_msg_invalid_name));
                    return false;
                }
                mTilFName.setErrorEnabled(false);
                String lastName = mAcetLName.getText().toString().trim();
                // The last name is required only when login settings exist and demand it.
                if (loginSettingDataModel != null && loginSettingDataModel.isLastNameRequired() && lastName.length() == 0) {
                    mTilLName.setErrorEnabled(true);
                    mTilLName.setError(getString(com.galnevel.core.R.string.error_msg_invalid_last_name));
                    return false;
                }
                mTilLName.setErrorEnabled(false);
                mTilLName.setError("");
                // The secondary field is optional. With phone as the primary id, an empty email
                // passes, and a non-empty one must pass the controller's email check; otherwise
                // the same applies to the phone.
                if (isPrimaryIdPhone) {
                    String email = mAcetEmail.getText().toString();
                    if (email.length() > 0) {
                        if (!mActivity.getUserController().isValidEmail(email, mActivity)) {
                            mTilEmail.setError(getString(com.galnevel.core.R.string.error_msg_invalid_email));
                            return false;
                        }
                        mTilEmail.setErrorEnabled(false);
                    } else {
                        mTilEmail.setErrorEnabled(false);
                    }
                } else {
                    String phn = mAcetPhone.getText().toString();
                    if (phn.length() > 0) {
                        if (!mActivity.getUserController().isValidPhone(phn, mActivity)) {
                            mTilPhone.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone));
                            return false;
                        }
                        mTilPhone.setError(null);
                    } else {
                        mTilPhone.setError(null);
                    }
                }

                // Birthday, anniversary and gender requirements from the login settings come last
                // on the regular path.
                if (!validateGeneralProfileDetails())
                    return false;
            }
            // The country code is checked on both native paths, and its error is shown on the
            // phone input.
            if (mAcetCountryCode.getText().toString().trim().length() == 0) {
                mTilPhone.setError(getString(R.string.error_msg_invalid_country_code));
                return false;
            }
            mTilPhone.setError(null);
        } else {
            if(socialMobileChangeRequest && !socialEmailChangeRequest){
                if(!isPhoneValidatedBeforeUpdate())
                    return isPhoneValidatedBeforeUpdate();
            } else if(socialEmailChangeRequest && !socialMobileChangeRequest){
                if(!isEmailValidatedBeforeUpdate())
                    return isEmailValidatedBeforeUpdate();
            } else if(!validateGeneralProfileDetails()){
                return false;
            }
        }
        return true;
    }

    private boolean isEmailValidatedBeforeUpdate(){
        String email = mAcetEmailNew.getText().toString();
        String currentEmail = mAcetEmail.getText().toString();
        String confirmEmail = mAcetEmailVerify.getText().toString();
        if (!mActivity.getUserController().isValidEmail(email, mActivity)) {
            mTilEmailNew.setError(getString(com.galnevel.core.R.string.error_msg_invalid_email));
            return false;
        }
        mTilEmailNew.setErrorEnabled(false);
        if(currentEmail.equals(email)){
            mTilEmailNew.setError(getString(R.string.error_msg_email_no_change));
            return false;
        }
        mTilEmailNew.setErrorEnabled(false);

        if (!email.equals(confirmEmail)) {
            mTilEmailNew.setError(getString(R.string.error_msg_email_mismatch));
            mTilEmailVerify.setError(getString(R.string.error_msg_email_mismatch));
            return false;
        }

        mTilEmailNew.setErrorEnabled(false);
        mTilEmailVerify.setErrorEnabled(false);


        return true;
    }
    /**
     * Checks the new country code first, with both an inline error and a toast. It then checks
     * that the new phone is valid, differs from the current number and matches the confirmation,
     * ignoring case.
     */
    private boolean isPhoneValidatedBeforeUpdate(){
        String currentPhone = mAcetPhone.getText().toString();
        String phone = mAcetPhoneNew.getText().toString();
        String confirmPhone = mAcetPhoneVerify.getText().toString();
        if(!Utility.isValidCountryCode(mAcetCountryCodeUpdate.getText().toString())){
            mTilNewCountryCode.setErrorEnabled(true);
            mTilNewCountryCode.setError(getString(R.string.error_msg_invalid_country_code_short));
            ToastUtil.showSmallToast(mActivity, R.string.error_msg_invalid_country_code);
            return false;
        }
        mTilNewCountryCode.setErrorEnabled(false);
        mTilNewCountryCode.setError(null);
        if (!mActivity.getUserController().isValidPhone(phone, mActivity)) {
            mTilPhoneNew.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone));
            return false;
        }
        mTilPhoneNew.setError(null);
        if(currentPhone.equals(phone)){
            mTilPhoneNew.setError(getString(R.string.error_msg_phone_no_change));
            return false;
        }

        mTilPhoneNew.setErrorEnabled(false);

        if (!phone.equalsIgnoreCase(confirmPhone)) {
            mTilPhoneNew.setError(getString(R.string.error_msg_phone_mismatch));
            mTilPhoneVerify.setError(getString(R.string.error_msg_phone_mismatch));
            return false;
        }

        mTilPhoneNew.setError(null);
        mTilPhoneVerify.setErrorEnabled(false);

        return true;
    }

    /**
     * Without login settings everything passes. Each required date must exist with a non-zero
     * year, so a UserSuppliedDate whose year is 0 counts as missing.
     */
    public boolean validateGeneralProfileDetails(){

        if(loginSettingDataModel == null) {
            return true;
        } else{
            if(loginSettingDataModel.isDobRequired()){
                if(birthDay == null || birthDay.getYyyy() == 0){
                    mTilDOB.setErrorEnabled(true);
                    mTilDOB.setError("Please Select your birthday");
                    return false;
                } else {
                    mTilDOB.setErrorEnabled(false);
                    mTilDOB.setError("");
                }
            }
            if(loginSettingDataModel.isAnniversaryRequired()){
                if(anniversary == null || anniversary.getYyyy() == 0){
                    mTilanniversary.setErrorEnabled(true);
                    mTilanniversary.setError("Please Select your anniversary date");
                    return false;
                } else {
                    mTilanniversary.setErrorEnabled(false);
                    mTilanniversary.setError("");
                }
            }
            // The gender error is a separate text view below the radio group; it is shown here and
            // hidden again on the next passing run.
            if(loginSettingDataModel.isGenderRequired() && mGender == null){
                rootView.findViewById(R.id.update_tv_gender_error).setVisibility(View.VISIBLE);
                return false;
            }
            rootView.findViewById(R.id.update_tv_gender_error).setVisibility(View.GONE);
        }
        return true;
    }
    /**
     * Compares each field with UserController's stored fan model, counts the differences and sets
     * the matching change flags. Text fields compare trimmed input; a null stored value counts as
     * changed only if the input is non-empty. For example, a null stored last name with an empty
     * field is no change, but with "Doe" it is. Dates compare the picked "yyyy-MM-dd" string with
     * the stored string, and clearing a stored date counts as a change. Gender compares ignoring
     * case, so a stored "m" matches "M".
     */
    private boolean didUserMakeAnyChanges() {
        initGender();
        String fnameModel =UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
        String lnameModel =UserController.getInstance(mActivity).getFanModel(mActivity).getLastName();
        String emailModel =UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
        String mobileModel =UserController.getInstance(mActivity).getFanModel(mActivity).getMobileNumber();
        String birthDayModel =UserController.getInstance(mActivity).getFanModel(mActivity).getBirthday();
        String anniversaryModel =UserController.getInstance(mActivity).getFanModel(mActivity).getAnniversary();
        String genderModel =UserController.getInstance(mActivity).getFanModel(mActivity).getGender();

        String emailNew = mAcetEmail.getText().toString().trim();
        String phoneNew = mAcetPhone.getText().toString().trim();
        String fnameNew = mAcetFName.getText().toString().trim();
        String lnameNew = mAcetLName.getText().toString().trim();
        String mGenderNew = mGender;

        String birthdayTemp = birthDay != null?birthDay.getYMD():null;
        String anniversaryTemp = anniversary != null?anniversary.getYMD():null;

        int changesCount = 0;
        if (emailModel != null) {
            if(!emailModel.equals(emailNew)){
                changesCount++;
                emailChanged = true;
            }
        }  else {
            if(emailNew.length() > 0) {
                changesCount++;
                emailChanged = true;
            }
        }
        if (fnameModel != null) {
            if(!fnameModel.equals(fnameNew)){
                changesCount ++;
                fNameChanged = true;
            }
        }  else {
            if(fnameNew.length() > 0){
                changesCount ++;
                fNameChanged = true;
            }
        }
        if (lnameModel != null) {
            if(!lnameModel.equals(lnameNew)){
                changesCount ++;
                lNameChanged  = true;
            }
        }  else {
            if(lnameNew.length() > 0) {
                changesCount++;
                lNameChanged = true;
            }
        }
        if (mobileModel != null) {
            if(!mobileModel.equals(phoneNew)){
                changesCount ++;
                mobileChanged = true;
            }
        }  else {
            if(phoneNew.length() > 0) {
                changesCount++;
                mobileChanged = true;
            }
        }

        if (birthdayTemp != null) {
            if(!birthdayTemp.equals(birthDayModel)){
                birthdayChanged = true;
                changesCount++;
            }
        }  else {
            if(!TextUtils.isEmpty(birthDayModel)) {
                changesCount++;
                birthdayChanged = true;
            }
        }

        if (anniversaryTemp != null) {
            if(!anniversaryTemp.equals(anniversaryModel)){
                changesCount ++;
                anniversaryChanged = true;
            }
        }  else {
            if(!TextUtils.isEmpty(anniversaryModel))  {
                changesCount++;
                anniversaryChanged = true;
            }
        }

        if (mGenderNew != null) {
            if(!mGenderNew.equalsIgnoreCase(genderModel)){
                changesCount ++;
                genderChanged = true;
            }
        }  else {
            if(!TextUtils.isEmpty(genderModel) ) {
                changesCount++;
                genderChanged = true;
            }
        }

        // Any single difference is enough to send the update.
        return changesCount > 0;


    }

    /**
     * Maps the checked radio id to "M" or "F"; with nothing checked, mGender becomes null.
     */
    private void initGender(){
        int selectedId = mRadioGender.getCheckedRadioButtonId();
        if(selectedId == R.id.update_rd_male)
            mGender = "M";
        else if(selectedId == R.id.update_rd_female)
            mGender = "F";
        else
            mGender = null;
    }

    /**
     * Always sends fan_id, device_id and mobapp_id, plus only the fields flagged by
     * didUserMakeAnyChanges. A cleared date is sent as an empty string.
     */
    private void editProfileRequestNormal() {
        String fname = mAcetFName.getText().toString().trim();
        String lname = mAcetLName.getText().toString().trim();
        ExtraRequestData requestData = new ExtraRequestData().addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());

        if (fNameChanged)
            requestData.addParam("firstName", fname);
        if (lNameChanged)
            requestData.addParam("lastName", lname);
        if (birthdayChanged)
            requestData.addParam("dob", birthDay != null?birthDay.getYMD():"");
        if (anniversaryChanged)
            requestData.addParam("anniversary", anniversary != null?anniversary.getYMD():"");
        if (genderChanged)
            requestData.addParam("gender", mGender);

        requestData.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("mobapp_id", app.getAppId());


        // On success, the reply's fan_data object replaces the saved fan data before the
        // controller moves on to the next section, so later screens see the edited profile.
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                ResponseObjectData response = gson.fromJson((String) data, ResponseObjectData.class);
                String responseString = response.getResult().getMessage();
                FanModel fmodel = gson.fromJson(response.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                SnackBarUtil.createBigSnack(rootView,responseString);
                mActivity.getUserController().saveFanData(fmodel, mActivity);
                mActivity.getUserController().openNextSectionAfterLogin(mActivity);

            }

            // A status of 403 broadcasts the local session-expired action for receivers in the app
            // to handle; any other failure shows the server message. A reply that can't be parsed
            // is only logged.
            @Override
            public void onFailure(Object data) {
                Gson gson = new Gson();
                try {
                    ResponseObjectData responseError = gson.fromJson((String) data, ResponseObjectData.class);
                    String responseMessage = responseError.getResult().getMessage();
                    if(null!=responseError && responseError.getResult().getStatus()==403 ) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("BCAST_FAN_SESSSION_EXPIRED");
                        // Broadcasts the Intent to receivers in this mActivity.
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(localIntent);
                    }
                    else
                        SnackBarUtil.createBigSnack(rootView,responseMessage);
                } catch (Exception e){
                    Log.e(TAG, "onFailure: "+e );
                }
            }
        };

        // Sent through the access-token API helper with the parameters assembled above.
        BaseAPIController.callWithAccessToken(mActivity, callback, "https://api.backend.example/v2/fans/account_key_update.json", requestData, true);
    }

    /**
     * Builds an OTP request of type UPDATE_KEY carrying either the new mobile number with its
     * country code or the new email, depending on isPhoneChangeRequested. The "+" is stripped from
     * the code, so "+44" is sent as "44".
     */
    private void editProfileRequestPrimaryKey(){

        String email = mAcetEmailNew.getText().toString().trim();
        String phone = mAcetPhoneNew.getText().toString().trim();
        String countryCode = mAcetCountryCodeUpdate.getText().toString().trim().replace("+","");
        String fanID = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        OTPHelper.OTPRequestDataModel dataModel = new OTPHelper.OTPRequestDataModel(OTPAction.UPDATE_KEY);
        dataModel.activity = mActivity;

        if(isPhoneChangeRequested) {
            dataModel.mobile = phone;
            dataModel.countryCode = countryCode;
        } else {
            dataModel.email = email;
        }
        dataModel.fanID = fanID;

        dataModel.callback = new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                ResponseObjectData response = gson.fromJson((String) data, ResponseObjectData.class);
                String responseString = response.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView,responseString);
                // The OTP screen opens only after the server accepts the request; on failure the
                // server message is shown and the panel stays open.
                openOTPVerificationScreen(isPhoneChangeRequested);

            }

            @Override
            public void onFailure(Object data) {
                Gson gson = new Gson();
                ResponseObjectData response = gson.fromJson((String) data, ResponseObjectData.class);
                String responseString = response.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView,responseString);
            }
        };

        OTPHelper.sendOtpRequestForAction(dataModel,false);
    }

    /**
     * Opens UserVerifyOTPFragment as a child section by posting a bundle to the activity's handler
     * with arg1 ACTION_OPEN_SECTION_CHILD_FRAGMENT. Unlike the OTP request, the bundle keeps the
     * "+" in the country code. The tab data is cloned so the "Verify ..." title does not rename
     * this fragment's own tab. If cloning throws, a null tab is passed on.
     */
    private void openOTPVerificationScreen(boolean isPhone) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle bundle = new Bundle();
        String email = mAcetEmailNew.getText().toString().trim();
        String phone = mAcetPhoneNew.getText().toString().trim();
        String countryCode = mAcetCountryCodeUpdate.getText().toString().trim();
        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);

        bundle.putInt("KEY_OTP_ACTION", OTPAction.UPDATE_KEY.ordinal());
        bundle.putString("info_id", fanModel.getInfoId());
        if(isPhone) {
            bundle.putInt("VERIFICATION_TYPE", UserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE);
            bundle.putString("mobile", phone);
            bundle.putString("country_code", countryCode);
        }else {
            bundle.putString("email", email);
            bundle.putInt("VERIFICATION_TYPE", UserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL);
        }

        HomeTabData otpDataModel = null;
        try {
            otpDataModel = homeTabData.clone();
            if (isPhone)
                otpDataModel.setTab_custom_name("Verify Mobile Number");
            else
                otpDataModel.setTab_custom_name("Verify Email Address");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        bundle.putString("PROPERTY_FRAGMENT_NAME", UserVerifyOTPFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", otpDataModel);

        message.obj = bundle;
        mActivity.mHandler.sendMessage(message);
    }

    /**
     * With true, leaves the primary-key mode and restores the regular form, clearing the new-value
     * inputs and their errors. With false, enters primary-key mode and shows the phone or email
     * panel with the OK/Cancel row, hiding the regular form and the action button.
     */
    private void toggleViewStates(boolean toggleToNormal,boolean phoneChangeReq) {
        if(toggleToNormal){
            isPrimaryKeyUpdateRequested = false;
            mViewNormal.setVisibility(View.VISIBLE);
            mBtnAction.setVisibility(View.VISIBLE);
            mViewNewPhone.setVisibility(View.GONE);
            mViewNewEmails.setVisibility(View.GONE);
            mViewUpdatePrimaryBtns.setVisibility(View.GONE);
            mTilEmailNew.setErrorEnabled(false);
            mTilEmailVerify.setErrorEnabled(false);
            mTilPhoneNew.setError(null);
            mTilPhoneVerify.setErrorEnabled(false);
            mAcetEmailNew.setText("");
            mAcetEmailVerify.setText("");
            mAcetPhoneNew.setText("");
            mAcetPhoneVerify.setText("");
        } else {
            isPrimaryKeyUpdateRequested = true;
            this.isPhoneChangeRequested = phoneChangeReq;
            if(phoneChangeReq){
                mViewNewPhone.setVisibility(View.VISIBLE);
                mViewUpdatePrimaryBtns.setVisibility(View.VISIBLE);
                mViewNewEmails.setVisibility(View.GONE);
            } else {
                mViewNewEmails.setVisibility(View.VISIBLE);
                mViewUpdatePrimaryBtns.setVisibility(View.VISIBLE);
                mViewNewPhone.setVisibility(View.GONE);
            }
            mViewNormal.setVisibility(View.GONE);
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * While a new-value panel is open (the regular form is hidden), back closes the panel like
     * Cancel instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {

        if(mViewNormal.getVisibility() == View.GONE){
            socialEmailChangeRequest = false;
            socialMobileChangeRequest = false;
            toggleViewStates(true,false);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Creates an empty ".jpeg" file in the app cache directory for the camera to write into.
     * createTempFile adds its own unique part after the "img<millis>_" prefix.
     */
    private File createImageFileNew() throws IOException {

        String timeStamp = "img" + System.currentTimeMillis();
        String imageFileName = timeStamp + "_";
        File storageDir = app.storageManager.getAppCatchDir();
        File image = File.createTempFile(imageFileName,   ".jpeg",   storageDir );
        return image;
    }

    /**
     * Reached only through the generated dispatcher once both permissions are granted. If the file
     * can't be created it returns without opening the camera. Android 4.4 and lower get a file
     * Uri; newer versions get a FileProvider content Uri, whose authority must match a provider
     * the app declares. If no camera activity exists, the exception is swallowed and nothing
     * happens.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openCamera() {
        File cameraImageFile;
        try {
            cameraImageFile = createImageFileNew();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cameraImage = Uri.fromFile(cameraImageFile);
        } else {
            cameraImage = FileProvider.getUriForFile(mActivity, "com.galnevel.submerge", cameraImageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImage);
        try {
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * A successful camera (1000) or gallery (2000) result goes into the cropper with a fixed 1:1
     * rectangle. start(mActivity, this) returns the crop result to this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && (requestCode == 1000 || requestCode == 2000)) {
            Uri imageUri = requestCode == 1000 ? cameraImage : data.getData();
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(200, 200)
                    .setAutoZoomEnabled(false)
                    .setBackgroundColor(Color.BLACK)
                    .setFixAspectRatio(true)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setActivityTitle("Crop Your Image")
                    .setGuidelinesColor(Color.BLUE)
                    .start(mActivity,this);
        } else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            // A successful crop passes the cropped file's Uri to upload; a crop error is only
            // logged, and a cancelled crop does nothing.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    prepareFileAndUpload(resultUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    error.printStackTrace();
                }

        }

        // The superclass always receives the result as well, whatever was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the grant results to the generated dispatcher, which calls openCamera when both
     * permissions were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UserUpdateProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Item 0 starts the permission-checked camera flow, item 1 opens a gallery chooser with
     * request code 2000, and item 2 just closes the dialog.
     */
    private void changeProfilePickAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(app.getString(R.string.update_photo));
        String dialog_item[] = {app.getString(R.string.take_a_pic),
                app.getString(R.string.pick_from_gallery), app.getString(R.string.no_thanks)};

        builder.setItems(dialog_item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    UserUpdateProfileFragmentPermissionsDispatcher.openCameraWithCheck(UserUpdateProfileFragment.this);
                    dialog.dismiss();
                } else if (which == 1) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult( Intent.createChooser(intent, "Select Picture"), 2000);
                    dialog.dismiss();

                } else {

                    // dismiss dialog
                    dialog.dismiss();
                }

            }

        });

        builder.show();
    }

    /**
     * Decodes the picked image into userPhotoBmp for display after a successful upload, then
     * starts the upload. The upload runs even if decoding failed, and the stream is closed in the
     * finally block either way.
     */
    private void prepareFileAndUpload(Uri selectedImageUri) {
        InputStream imageStream = null;
        try {
            imageStream = mActivity.getContentResolver().openInputStream(selectedImageUri);
            userPhotoBmp = BitmapFactory.decodeStream(imageStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        saveProfileImageONServer(selectedImageUri);
    }

    /**
     * Uploads the file at the Uri's path as a multipart "photo" part named "mypic" with the fan
     * id. The JSON result type means the success callback receives a JSONObject.
     */
    void saveProfileImageONServer(Uri img) {

        CustomMultipartRequest.DataPart oDataPart = new CustomMultipartRequest.DataPart();
        oDataPart.setContent(Utility.getFileBytes(new File(img.getPath())));
        oDataPart.setType("image/jpeg");
        oDataPart.setFileName("mypic");

        String fanID = mActivity.getCurrentFanID();
        ExtraRequestData params = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("fan_id", fanID)
                .addParam("photo", oDataPart)
                .setMultipart(true);

        sfCallback callback = new sfCallback() {

            @Override
            public void onSuccess(Object oData) {
                Log.e("multipart", "**" + oData);
                if (oData != null) {
                    try {
                        Message message = new Message();
                        JSONObject oJsonObj = ((JSONObject) oData).getJSONObject("result");
                        // Status "0" shows the server message in a dialog and sends what 0 for the
                        // failure toast. Any other status stores the returned URL in the fan
                        // model, saves it and sends what -1 so the handler draws the new bitmap.
                        if (oJsonObj.getString("status").equalsIgnoreCase("0")) {
                            message.what = 0;
                            Utility.showDialog(mActivity, getString(R.string.info), oJsonObj.getString("msg"));
                        } else {
                            message.what = -1;

                            String photoUrl = oJsonObj.getString("url");

                            app.storageManager.getSharedPrefs(mActivity);
                            //updating user model

                            UserController.getInstance(mActivity).getFanModel(mActivity).setPhoto(photoUrl);
                            UserController.getInstance(mActivity).saveCurrentUser(mActivity);



                            Log.i("UPAT", " photourl upd " + photoUrl);
                        }
                        // The message goes through the handler so the toast and the image update
                        // run on the handler's thread.
                        if (handler != null)
                            handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object oData) {
                // A transport failure is only logged; the user gets no toast in this case.
                Log.e("multipart", "**" + oData);
            }


        };

        app.doPOST(mActivity, "https://api.backend.example/fans/aws_upload.json", callback, params);
    }

    /**
     * Shows the top bar with a back button, hides the menu and the login button, and sets a title
     * only when the navigation model's top-bar message isn't blank.
     */
    @Override
    public void updateActivityView() {
        super.updateActivityView();

        mActivity.layoutHelper.showTopbar();
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideMenu();
        if (!mNavigationControlModel.getTopBarMessage().trim().isEmpty()) {
            mActivity.layoutHelper.showTopBarTitle();
            mActivity.layoutHelper.setTitle(mNavigationControlModel.getTopBarMessage());
        }
        mActivity.layoutHelper.hideLoginButton();
    }

    /**
     * Parses "yyyy-MM-dd" and returns it in the system date format only when it falls between now
     * minus 6289920000000 ms and now. Unparsable input or dates outside that window return "". For
     * example, a birthday string dated tomorrow is shown as an empty field.
     */
    private String getValidDisplayableDate(String date){
        Date date_obj = Utility.getDate(date, "yyyy-MM-dd");
        if(date_obj != null) {
            boolean olderDate = date_obj.before(new Date(System.currentTimeMillis() - 6289920000000L));
            //above statement checks if date lies too far in the past
            boolean futureDate = date_obj.after(new Date());
            Log.d(TAG, "getValidDisplayableDate: olderDate"+olderDate);
            Log.d(TAG, "getValidDisplayableDate: futureDate"+futureDate);
            if(!olderDate && !futureDate){
              return Utility.getSystemDateFormatter(mActivity).format(date_obj);
            } else {
                return "";
            }
        } else return "";
    }

   /**
    * Returns null when the "yyyy-MM-dd" text can't be parsed, so empty or malformed stored dates
    * count as unset everywhere else.
    */
   private UserSuppliedDate getFormattedSuppliedDate(String date){
        Date date_obj = Utility.getDate(date, "yyyy-MM-dd");
        if(date_obj != null){
            return new UserSuppliedDate(date_obj);
        }else
            return null;
    }

}
