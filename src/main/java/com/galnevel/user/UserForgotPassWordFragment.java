/*
 * Shows a screen where the user enters a mobile number with a country code, or an email address,
 * to ask for a password-reset code. onCreate reads the arguments, and onCreateView inflates the
 * layout and runs initView. initView sets the hint, input type and label from the app setting and
 * the stored login-section settings, then calls setTheme. A click on submit runs
 * performOtpRequest, which validates the input and sends the request through OTPHelper. On success
 * it reads fan_data from the response and asks the activity's handler to open the verification
 * fragment. homeTabData must be non-null by initView, since the background lookup and setTheme
 * dereference it.
 */
package com.galnevel.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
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
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * {@link android.app.Fragment} which is used to represents forgot password screen. User
 * can enter any valid mobile no. or email address and submit it to request
 * a verification code.
 *
 */
public class UserForgotPassWordFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = UserForgotPassWordFragment.class.getName();

	// VARIABLES
	private String idEntered;
	/**
	 * Both come from the arguments under "number" and "ccode", default to "" when the key is
	 * absent, and stay null when there are no arguments; the TextUtils.isEmpty checks in initView
	 * treat both cases as "not given".
	 */
	private String preFilledNumber;
	private String cCode;
	private HomeTabData homeTabData;

	// VIEWS
	private AppCompatEditText mAcetLoginid;
	private AppCompatButton mBtnSubmit;
	private TextInputLayout mTilCountryCode, mTilLoginId;
	private AppCompatEditText mAcetCountryCode;

	public UserForgotPassWordFragment() {

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field stays null; the prefilled values cope with that, but
		// homeTabData does not, because initView calls get_id() on it.
		Bundle data = getArguments();
		if (data != null) {
			homeTabData = data.getParcelable("HOME_TAB_DATA");
			preFilledNumber = data.getString("number", "");
			cCode = data.getString("ccode", "");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_user_forgot_pass, container,
				false);
		initView();

		return rootView;
	}

	// --------------------------------------------------------------------------------------------------
	// PRIVATE METHODS
	// --------------------------------------------------------------------------------------------------

	/**
	 * method to initialize all the views.
	 */
	private void initView() {
		TextView mTvLabelInfo = rootView
				.findViewById(R.id.frgt_pass_label_info);
		mAcetLoginid = rootView.findViewById(R.id.frgt_pass_et_user_id);
		mTilLoginId = rootView.findViewById(R.id.frgt_pass_til_user_id);
		mTilCountryCode = rootView.findViewById(R.id.frgt_pass_til_tel_code);
		mBtnSubmit = rootView.findViewById(R.id.frgt_pass_btn_submit);
        mAcetCountryCode = rootView.findViewById(R.id.frgt_pass_et_tel_code);

		if (!TextUtils.isEmpty(preFilledNumber))
			mAcetLoginid.setText(preFilledNumber);

		// This setting alone picks phone or email mode for the hint, input type and label;
		// performOtpRequest reads isPhone from mActivity.getAppSetting() instead.
		MobAppSettingDataModel settingDataModel = app.getParser()
				.getMobappAppSettingDataModel(mActivity);
		// The same opened handle is used again at the end of this method to look up the background
		// image.
		DBProvider dbHandler = DBProvider.getDatabaseHandle();
		dbHandler.open();
		LoginSettingDataModel mLoginDataModel = null;
		// Any exception here, such as a missing login section or malformed JSON, is only printed
		// and leaves mLoginDataModel null, which selects the default-hint branch below.
		try {
			JSONObject jSetting = new JSONObject(dbHandler
					.getSectionsTableManager()
					.getTabData(
							RootActionController.getHomeTabData(
									AppConstants.SECTION_CODE_LOGIN).get_id()));
			mLoginDataModel = app.getParser().setLoginSettingData(jSetting);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both branches set the same input type and country-code visibility; they differ only in
		// where the hint comes from, the login settings' username hint or a default string.
		if (mLoginDataModel != null) {
			mTilLoginId.setHint(mLoginDataModel.getUsername_hint());
			if (settingDataModel.isPhone()) {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
                mAcetCountryCode.setVisibility(View.VISIBLE);
            } else {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mAcetCountryCode.setVisibility(View.GONE);
            }
        } else {
	        // Hint Not Found
            // Default Init
            mTilLoginId.setHint(getString(R.string.hint_login_id_default));
            if (settingDataModel.isPhone()) {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
                mAcetCountryCode.setVisibility(View.VISIBLE);
            } else {
                mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mAcetCountryCode.setVisibility(View.GONE);
            }
        }
		// The info label is one format string filled with either the "mobile" or the "email"
		// argument string, following the same phone setting.
		String strText = null;
		if (settingDataModel.isPhone())
			strText = app.getString(R.string.label_forgot_pass_info,
					getString(R.string.label_format_arg_mobile));
		else
			strText = app.getString(R.string.label_forgot_pass_info,
					getString(R.string.label_format_arg_email));
		mTvLabelInfo.setText(strText);

		// A country code passed in the arguments wins; otherwise the field shows "+" followed by
		// the code that Utility derives for the device.
		if (!TextUtils.isEmpty(cCode))
			mAcetCountryCode.setText(cCode);
		else
			mAcetCountryCode.setText("+" + Utility.getCountryCode(mActivity));

		mAcetCountryCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// Calling setText here fires this watcher again, but the second pass already sees the
			// "+" prefix and skips setText, so the recursion stops after one level. For example,
			// typing "91" becomes "+91", and clearing the field leaves "+", so it can never be
			// emptied completely.
			@Override
			public void afterTextChanged(Editable s) {
				// Keep the country code prefixed with "+"
				if (!mAcetCountryCode.getText().toString().trim()
						.startsWith("+")) {
					mAcetCountryCode.setText("+"
							+ mAcetCountryCode.getText().toString().trim());
				}
				// After every change the cursor jumps to the end of the trimmed text, so "+91"
				// puts it at position 3; the trimmed length never exceeds the real length, so the
				// index stays in range.
				mAcetCountryCode.setSelection(mAcetCountryCode.getText()
						.toString().trim().length());
			}
		});

		setTheme(dbHandler.getSectionsTableManager().getbackgroundImage(
				homeTabData.get_id()));

	}

	/**
	 * The custom background is used only when this tab's feature id equals the login section code
	 * and bgImage is non-empty. The submit button colors are applied in every case.
	 */
	private void setTheme(final String bgImage) {
		boolean isCustomBackgroundImage = homeTabData
				.getFeature_id().equalsIgnoreCase(
						String.valueOf(AppConstants.SECTION_CODE_LOGIN))
				&& !SnapTextUtil.isEmpty(bgImage);

		// SET BACKGROUND IMAGE
		if (isCustomBackgroundImage) {
			// ENABLE BACKGROUND IMAGE
			ImageView imgBackground = rootView
					.findViewById(R.id.forgot_pass_bg);
			imgBackground.setVisibility(View.VISIBLE);
			// A dark translucent tint over the image sits under the white text and underline set
			// below.
			imgBackground.setColorFilter(ContextCompat.getColor(mActivity,
                    com.galnevel.core.R.color.black_transparent_darker));
			Glide.with(this)
					.load(bgImage)
					.apply(new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(imgBackground);

			// WHITE COLOR FOR TEXT
			int whiteColor = ContextCompat.getColor(mActivity, R.color.white);

			// SET INPUT FIELD COLOR
			Utility.setInputTextLayoutColor(mTilLoginId, whiteColor);
			mAcetCountryCode.setTextColor(whiteColor);
			Drawable drawableBottomLine =  mAcetCountryCode.getBackground();
			// Tinting the field's background drawable recolors its underline to match the white
			// text.
			DrawableCompat.setTint(drawableBottomLine, whiteColor);
			mAcetCountryCode.setBackground(drawableBottomLine);

		}

		// SET BUTTON COLOR
		mBtnSubmit.setBackground(Utility
				.getGradientDrawableWithFixedSelector(mActivity
						.getHomeTobBarBGColor()));

		mBtnSubmit.setTextColor(mActivity.getHomeTobBarTextColor());

	}

	@Override
	public void addObservers() {
		// The submit button reacts only between addObservers and removeObservers, which sets the
		// listener to null again.
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void removeObservers() {
		mBtnSubmit.setOnClickListener(null);
	}

	// --------------------------------------------------------------------------------------------------
	// EVENT HANDLERS
	// --------------------------------------------------------------------------------------------------

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Only the submit button registers this listener, so any click here is a submit.
		performOtpRequest();
	}

	// --------------------------------------------------------------------------------------------------
	// NETWORK REQUEST
	// --------------------------------------------------------------------------------------------------

	private void performOtpRequest() {

		String loginText = mAcetLoginid.getText().toString().trim();
        // The "+" is stripped before validation and before the request, so "+91" is checked and
        // sent as "91".
        String countryCode = mAcetCountryCode.getText().toString().replace("+", "");
		boolean isValiedEmail = mActivity.getUserController().isValidEmail(
				loginText, mActivity);
		boolean isValiedPhone = mActivity.getUserController().isValidPhone(
				loginText, mActivity);
		boolean isPhone = mActivity.getAppSetting().isPhone();

		// Checks run in a fixed order: country code, then phone or email according to isPhone,
		// then connectivity. The first failure shows its message and returns without a request.
		if (!Utility.isValidCountryCode(countryCode)) {
            mTilCountryCode.setErrorEnabled(true);
            SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_invalid_country_code);
            return;
        }
        mTilCountryCode.setErrorEnabled(true);
		if (isPhone && !isValiedPhone) {

			// A non-empty number starting with '0', such as "0123", gets the leading-zero message;
			// an empty or otherwise bad number gets the general invalid-phone message.
			if (!TextUtils.isEmpty(loginText) && loginText.toCharArray()[0] == '0') {
				mTilLoginId.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone_zero));
			} else {
				mTilLoginId.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone));
			}
			return;
		} else if (!isPhone && !isValiedEmail) {
			mTilLoginId.setError(getString(com.galnevel.core.R.string.error_msg_invalid_email));
			return;
		}

		if (!Utility.isOnline(mActivity)) {
			SnackBarUtil.createSmallSnack(rootView,
					getString(com.galnevel.core.R.string.msg_no_network));
			return;
		}

		// Both handlers cast the response object to String and parse it as ResponseObjectData;
		// onSuccess also expects result.data.fan_data to be present.
		sfCallback callback = new sfCallback() {

			@Override
			public void onSuccess(Object obj) {

				// Event
				Map<String, String> props = new HashMap<>();
				// The raw response text is sent as the "result" property of the "Forget Password"
				// analytics event.
				props.put("result", obj.toString());
				SegmentAnalytics.getInstance(mActivity)
						.sendTrackEventData("Forget Password", props);

				Gson gson = new Gson();
				ResponseObjectData responseObjectData = gson.fromJson(
						(String) obj, ResponseObjectData.class);
				String msg = responseObjectData.getResult().getMessage();

				JsonObject dataJsonObj = responseObjectData.getResult()
						.getData();
				JsonObject mainObj = dataJsonObj
						.getAsJsonObject("fan_data");
				FanModel fanModel = gson.fromJson(mainObj, FanModel.class);

				SnackBarUtil.createBigSnack(rootView, msg);

				// The branch follows isValiedPhone, captured at click time, not the isPhone mode.
				// The phone path passes the country code field text with its "+" (such as "+91"),
				// while the request itself used "91".
				if (isValiedPhone)
                    openVerificationScreen(fanModel.getInfoId(), mAcetCountryCode.getText().toString() ,loginText, null);
                else
					openVerificationScreen(fanModel.getInfoId() , null, null, loginText);
			}

			@Override
			public void onFailure(Object errorMsg) {

				Gson gson = new Gson();
				ResponseObjectData responseObjectData = gson.fromJson(
						(String) errorMsg, ResponseObjectData.class);

				String msg = responseObjectData.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView, msg);
            }
        };

		// Performing OTP Request
        OTPHelper.OTPRequestDataModel otpRequestDataModel = new OTPHelper.OTPRequestDataModel(OTPAction.FROGOT_PASSWORD);
        otpRequestDataModel.activity = mActivity;
        otpRequestDataModel.countryCode = countryCode;
        // Exactly one of mobile and email is filled, chosen by isValiedPhone; the stripped country
        // code is sent in both cases.
        otpRequestDataModel.mobile = (isValiedPhone) ? loginText : null;
        otpRequestDataModel.email = (isValiedPhone) ? null : loginText;
        otpRequestDataModel.signupData = null;
        otpRequestDataModel.callback = callback;

        OTPHelper.sendOtpRequestForAction(otpRequestDataModel, false);
    }

	// --------------------------------------------------------------------------------------------------
	// OTP METHOD
	// --------------------------------------------------------------------------------------------------

	private void openVerificationScreen(String infoId, String countryCode, String mobile, String email) {

		// arg1 tells the activity's handler to open a child fragment of the section; the bundle
		// carries everything the verification screen needs.
		Message message = new Message();
		message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putString("info_id",infoId);
        // Mobile verification needs both the country code and the mobile number; otherwise a
        // non-null email selects email verification, and with neither the method returns without
        // navigating.
        if (countryCode != null && mobile != null) {
            bundle.putString("mobile", mobile);
            bundle.putString("country_code", countryCode);
            bundle.putInt("VERIFICATION_TYPE",UserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE);
        }else if (email != null){
            bundle.putInt("VERIFICATION_TYPE",UserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL);
            bundle.putString("email",email);
        }else
            return;

        // Working on a clone keeps the "Enter Code" title out of this fragment's own homeTabData.
        // If cloning throws, the original object is passed on with its title unchanged.
        HomeTabData data = homeTabData;
        try {
            data = homeTabData.clone();
            data.setTab_custom_name("Enter Code");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        bundle.putString("PROPERTY_FRAGMENT_NAME", UserVerifyOTPFragment.class.getName());
		bundle.putParcelable("HOME_TAB_DATA", data);
		// The OTP action travels as its ordinal, so the receiver must map it back with the same
		// enum order.
		bundle.putInt("KEY_OTP_ACTION", OTPAction.FROGOT_PASSWORD.ordinal());
		message.obj = bundle;

		// Navigation happens on the activity's side through this message; this fragment adds no
		// fragment transaction itself.
		mActivity.mHandler.sendMessage(message);

	}

	@Override
	public void updateActivityView() {
		// While this screen is active the activity shows no menu and uses the forgot-password
		// title.
		super.updateActivityView();
		mActivity.layoutHelper.hideMenu();
		// Update Activity title
		mActivity.layoutHelper
				.setTitle(getString(R.string.label_section_name_forgot_pass));

	}

}
