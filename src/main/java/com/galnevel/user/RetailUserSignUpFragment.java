/*
 * Runs a retail user sign-up form. onCreateView inflates the layout, wires the phone and
 * country-code fields and themes the background from a stored section image. A click on the create
 * button gathers the trimmed fields into a UserTempSignupDataHolder with a random 8-character pin,
 * checks them against the app settings, and sends a SIGNUP OTP request through OTPHelper. On
 * success, the info id from the response's fan data is posted with the entered contact details to
 * the activity handler, which opens the verify-OTP child screen. The click listener is attached
 * only between addObservers and removeObservers, and the "HOME_TAB_DATA" argument must be present
 * because initView and setTheme dereference it.
 */
package com.galnevel.user;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.util.CommonUtils;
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
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;

import java.lang.reflect.Field;

public class RetailUserSignUpFragment extends BaseFragment implements View.OnClickListener {

	private OnPagerStepUpdateListener parenPager;
	private AppCompatEditText mAcetFName, mAcetLName, mAcetEmail, mAcetPhone,mAcetCountryCode;
	private AppCompatButton mBtnCreateAccount;
	private MobAppSettingDataModel mobAppSettingDataModel;

	private UserTempSignupDataHolder userData;
	private HomeTabData homeTabData;

	/**
	 * The bundle should carry a "HOME_TAB_DATA" parcelable; without it homeTabData stays null and
	 * initView throws when it reads the tab id.
	 */
	public static RetailUserSignUpFragment getinstance(Bundle mBundle) {
		RetailUserSignUpFragment fragment = new RetailUserSignUpFragment();
		fragment.setArguments(mBundle);
		return fragment;
	}

	public void setPagerparent(OnPagerStepUpdateListener parent) {
		this.parenPager = parent;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One holder serves the whole life of the fragment, and each createAccount call overwrites
		// its fields, so a retry after a failed attempt reuses it.
		this.userData = new UserTempSignupDataHolder();

		Bundle bundle = getArguments();
		if(bundle != null) {

			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}
	}

	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_retail_user_signup, container, false);
		// These settings are cached here only to choose the verification type in
		// openOTPVerificationScreen; validate reads the settings from the activity again each
		// time.
		mobAppSettingDataModel = this.mActivity.getAppSetting();
		initView();
		return rootView;
	}

	private void initView() {

		// UI
		mAcetFName = rootView.findViewById(R.id.retail_signup_et_fname);
		mAcetLName = rootView.findViewById(R.id.retail_signup_et_lname);
		mAcetEmail = rootView.findViewById(R.id.retail_signup_et_email);
		mAcetPhone = rootView.findViewById(R.id.retail_signup_et_phone);
		mAcetCountryCode = rootView.findViewById(R.id.retail_signup_et_tel_code);
		mBtnCreateAccount = rootView.findViewById(R.id.retail_signup_btn_signup);
		DBProvider provider = DBProvider.getDatabaseHandle();
		// The database handle is opened before the sections table manager is asked for this tab's
		// background image below.
		provider.open();

		mAcetPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus is lost, strip spaces from the phone number.
				if (!hasFocus) {
					// Trims the text and then removes every space, so " 98 765 4321 " becomes
					// "987654321" once the field loses focus.
					String text = mAcetPhone.getText().toString().trim();
					mAcetPhone.setText(text.replaceAll(" ", ""));
				}
			}
		});

		// Prefills the field with "+" followed by the country code that Utility works out from the
		// activity.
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
				// If the user deletes the "+", it is put back. The setText call re-enters this
				// watcher, but on that second pass the text already starts with "+", so the
				// recursion ends after one extra call.
				if (!mAcetCountryCode.getText().toString().trim().startsWith("+")) {
					mAcetCountryCode.setText(String.format("%s%s", "+", mAcetCountryCode.getText().toString().trim()));
				}
				// Moves the cursor to the end of the trimmed text, so typing continues after the
				// prefix.
				mAcetCountryCode.setSelection(mAcetCountryCode.getText().toString().trim().length());

			}
		});


		String filename=provider.getSectionsTableManager()
				.getbackgroundImage(homeTabData.get_id());
		setTheme(filename);
	}

	private void setTheme(String imgUrl) {
		// The themed background applies only when this tab is the login section and a background
		// image name is stored for it.
		boolean isTheme2_0 =
				homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN)) &&
						!SnapTextUtil.isEmpty(imgUrl);
		if(isTheme2_0){

			ImageView bgImageView = (ImageView)rootView.findViewById(R.id.signup_bg);
			bgImageView.setVisibility(View.VISIBLE);
			// Darkens the image with a translucent filter; in this same case the button text is
			// switched to white further down.
			bgImageView.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color
					.black_transparent_darker));

			Glide.with(this)
					.load(imgUrl)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(bgImageView);
		}
		// Without the themed background, the button uses the activity's top-bar text color.
		if(isTheme2_0)mBtnCreateAccount.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
		else mBtnCreateAccount.setTextColor(mActivity.getHomeTobBarTextColor());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.retail_signup_btn_signup:
				createAccount();
				break;
		}
	}

	private void createAccount() {

		// Every field is trimmed. The country code is stored without any "+", so "+44" becomes
		// "44", and the pin is a fresh random 8-character value on every attempt.
		this.userData.setFirstName(mAcetFName.getText().toString().trim())
				.setLastName(mAcetLName.getText().toString().trim())
				.setPhone(mAcetPhone.getText().toString().trim())
				.setEmail(mAcetEmail.getText().toString().trim())
				.setPin(CommonUtils.getRandomPassword(8))
				.setCountryCode(mAcetCountryCode.getText().toString().trim().replace("+",""));



		// The sign-up method is always recorded as the MOBILE value, converted to a string.
		userData.setSignup_via(""+UserTempSignupDataHolder.LoginMethod.MOBILE.getValue());

		// validate shows a toast and returns false at the first rule that fails, and nothing is
		// sent in that case.
		if (validate()) {
			if (Utility.isOnline(mActivity)) {
				sfCallback signupCallback = new sfCallback() {
					@Override
					public void onSuccess(Object data) {
						Gson gson = new Gson();
						// The success payload is expected as a JSON string. Its result message is
						// shown, and its "fan_data" object is mapped to a FanModel whose info id
						// keys the OTP screen.
						ResponseObjectData responseObjectData = gson.fromJson((String)data, ResponseObjectData.class);
						String message = responseObjectData.getResult().getMessage();
						FanModel fanModel = gson.fromJson(responseObjectData.getResult().getData()
							.getAsJsonObject("fan_data"), FanModel.class);
						SnackBarUtil.createBigSnack(rootView, message);
						openOTPVerificationScreen(fanModel.getInfoId());
					}

					@Override
					public void onFailure(Object error) {
						Log.e(AbstractBaseFragment.TAG, "onFailure: " + error);
						// The failure payload is parsed as a JSON string with the same shape as a
						// success response, so only its message is shown.
						ResponseObjectData responseObjectData = new Gson().fromJson
							((String) error, ResponseObjectData.class);
						String message = responseObjectData.getResult().getMessage();
						SnackBarUtil.createBigSnack(rootView, message);
					}
				};

				// The OTP request carries the sign-up data, the activity and the callback above;
				// OTPHelper reports the outcome through that callback.
				OTPHelper.OTPRequestDataModel otpRequestDataModel = new OTPHelper.OTPRequestDataModel(OTPAction.SIGNUP);
				otpRequestDataModel.signupData = userData;
				otpRequestDataModel.activity = mActivity;
				otpRequestDataModel.callback = signupCallback;

				OTPHelper.sendOtpRequestForAction(otpRequestDataModel, false);
			}
			else {
				Toast.makeText(mActivity, mActivity.getString(com.galnevel.core.R.string
						.internet_not_available),
					Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Checks run in this order: first name not empty; if phone is enabled, the country code and
	 * then the phone; and email, which is required to be valid when email is enabled but is
	 * checked only when it is non-empty otherwise.
	 */
	private boolean validate() {
		//validate user info
		if (userData.getFirstName().length() == 0) {
			ToastUtil.showLongToast(mActivity, com.galnevel.core.R.string.error_msg_invalid_name);
			return false;
		}



		String phone=userData.getPhone();
		String countrycode=userData.getCountrycode();
		if(mActivity.getAppSetting().isPhone()) {
			if(!Utility.isValidCountryCode(countrycode)){
				ToastUtil.showLongToast(mActivity, R.string.error_msg_invalid_country_code);
				return false;
			}
			if (!mActivity.getUserController().isValidPhone(phone,mActivity)) {

				// A phone number that fails validation and starts with '0', such as "0123", gets a
				// message specific to the leading zero; every other failure gets the general
				// message.
				if(!TextUtils.isEmpty(phone) && phone.toCharArray()[0]=='0')
					ToastUtil.showLongToast(mActivity, com.galnevel.core.R.string.error_msg_invalid_phone_zero);
				else
					ToastUtil.showLongToast(mActivity, com.galnevel.core.R.string.error_msg_invalid_phone);
				return false;
			}
		}


		if(mActivity.getAppSetting().isEmail()){
			if(!mActivity.getUserController().isValidEmail(userData.getEmail(),mActivity)) {
				ToastUtil.showLongToast(mActivity, com.galnevel.core.R.string.error_msg_invalid_email);
				return false;
			}
		}
		else {
			if(!TextUtils.isEmpty(userData.getEmail()) && !mActivity.getUserController().isValidEmail(userData.getEmail(),mActivity)) {
				ToastUtil.showLongToast(mActivity, com.galnevel.core.R.string.error_msg_invalid_email);
				return false;
			}
		}

		return true;
	}


	@Override
	public void addObservers() {
		// The button responds only while observers are attached; removeObservers clears the
		// listener again.
		mBtnCreateAccount.setOnClickListener(this);
	}

	@Override
	public void removeObservers() {
		mBtnCreateAccount.setOnClickListener(null);
	}


	public void updateActivityView() {

		mActivity.layoutHelper.hideTopbar();
	}


	/**
	 * Uses reflection to reach the private error view and its current text color. If either field
	 * name is absent or access fails, the exception is caught and printed and the color is left
	 * unchanged.
	 */
	public void setErrorTextColor(TextInputLayout mtextinputlayout,  int color) {
		try {
			Field mErrorView = TextInputLayout.class.getDeclaredField("mErrorView");

			mErrorView.setAccessible(true);
			TextView mErrorViewTextView = (TextView) mErrorView.get(mtextinputlayout);
			Field mCurTextColor = TextView.class.getDeclaredField("mCurTextColor");
			mCurTextColor.setAccessible(true);
			mCurTextColor.set(mErrorViewTextView, color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The country-code field is not cleared, so its "+" prefix stays for the next entry.
	 */
	private void clearInputFields() {
		mAcetLName.setText("");
		mAcetFName.setText("");
		mAcetEmail.setText("");
		mAcetPhone.setText("");
	}

	private void openOTPVerificationScreen(String infoId) {

		Message message = new Message();
		message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		Bundle bundle = new Bundle();
		bundle.putString("info_id",infoId);
		// The email and mobile values are read from the fields before clearInputFields runs
		// further down; if the order were swapped, empty strings would be sent.
		bundle.putString("email", mAcetEmail.getText().toString().trim());
		bundle.putString("mobile", mAcetPhone.getText().toString().trim());
		bundle.putString("country_code", userData.getCountrycode());
		bundle.putParcelable("data", userData);


		HomeTabData tabData = null;
		try {
			// The next screen gets a copy of the tab data renamed "Verify OTP". If cloning fails,
			// tabData stays null and null is stored under "HOME_TAB_DATA".
			tabData = homeTabData.clone();
			tabData.setTab_custom_name("Verify OTP");
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		clearInputFields();
		bundle.putString("PROPERTY_FRAGMENT_NAME", RetailUserVerifyOTPFragment.class.getName());
		bundle.putInt("KEY_OTP_ACTION", OTPAction.SIGNUP.ordinal());
		// The cached settings pick the verification channel: mobile when phone is enabled,
		// otherwise email.
		if (mobAppSettingDataModel.isPhone()) {
			bundle.putInt("VERIFICATION_TYPE", RetailUserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE);
		} else {
			bundle.putInt("VERIFICATION_TYPE", RetailUserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL);
		}
		bundle.putParcelable("HOME_TAB_DATA", tabData);
		message.obj = bundle;
		// The child fragment's class name, OTP action ordinal and arguments all travel in this
		// bundle, and arg1 marks the message as an open-child-fragment action.
		mActivity.mHandler.sendMessage(message);
	}
}
