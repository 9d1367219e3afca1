/*
 * Shows the signed-in fan's name, email and phone, and lets the user edit the name and email in
 * place. A single action button toggles between view mode and edit mode, and its label is the
 * state that decides which mode a tap means. On save, the edited fields are compared with the
 * stored FanModel and validated. Name changes go to an API call made with the access token. An
 * email change goes through an OTP request and then a handler message that opens the verification
 * fragment. When both change, the OTP step runs only after the name update succeeds.
 */
package com.galnevel.user;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

public class RetailUserUpdateProfileFragment extends com.galnevel.client.BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "RetailUserUpdateProfileFragment";
	private TextView mTvName;
	private TextView mTvEmail;
	private TextView mTvPhone;
	private AppCompatButton mBtnAction;
	private AppCompatEditText mAcetEditFName;
	private AppCompatEditText mAcetEditLName;
	private AppCompatEditText mAcetEditEmail;
	private ViewFlipper mFlipperName;
	private ViewFlipper mFlipperEmail;
	/**
	 * Set by didUserMakeAnyChanges. It decides whether firstName is sent in
	 * editProfileRequestNormal and whether a save counts as email-only.
	 */
	private boolean fNameChanged = false;
	private boolean lNameChanged = false;
	private boolean isPrimaryKeyUpdateRequested = false;
	/**
	 * Read from the "HOME_TAB_DATA" argument and cloned when the OTP screen is opened. It stays
	 * null if the fragment has no arguments.
	 */
	private HomeTabData homeTabData;
	/**
	 * Cached on each save so the name-update success callback can tell whether to go on to the OTP
	 * step.
	 */
	private boolean isEmailUpdateRequested;
	/**
	 * True when the button currently reads the save-changes label, meaning the tap should save
	 * rather than enter edit mode.
	 */
	private boolean isEditEnabled;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		// Arguments are read before super.onCreate.
		Bundle data = getArguments();
		if (data != null) {
			homeTabData = data.getParcelable("HOME_TAB_DATA");
		}
		super.onCreate(savedInstanceState);
		SegmentAnalytics.getInstance(mActivity.getApplicationContext())
				.sendCurrentScreen(getString(com.galnevel.client.R.string.segment_screen_forgot_pass), null);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(com.galnevel.client.R.layout.frag_user_update_profile_retail, container, false);

		app.getParser().getMobappAppSettingDataModel(mActivity);

		initView();
		return rootView;
	}

	private void initView() {
		mTvName = (TextView) rootView.findViewById(com.galnevel.client.R.id.update_profile_tv_name);
		mTvEmail = (TextView) rootView.findViewById(com.galnevel.client.R.id.update_profile_tv_email);
		mTvPhone = (TextView) rootView.findViewById(com.galnevel.client.R.id.update_profile_tv_phone);

		mAcetEditEmail = (AppCompatEditText) rootView.findViewById(com.galnevel.client.R.id
				.update_profile_et_edit_email);
		mAcetEditFName = (AppCompatEditText) rootView.findViewById(com.galnevel.client.R.id
				.update_profile_et_edit_fname);
		mAcetEditLName = (AppCompatEditText) rootView.findViewById(com.galnevel.client.R.id
				.update_profile_et_edit_lname);


		mBtnAction = (AppCompatButton) rootView.findViewById(com.galnevel.client.R.id.update_profile_btn_action);
		mFlipperName = (ViewFlipper) rootView.findViewById(com.galnevel.client.R.id.update_profile_name_flipper);
		mFlipperEmail = (ViewFlipper) rootView.findViewById(com.galnevel.client.R.id.update_profile_email_flipper);


		String name = mActivity.getCurrentFan().getFirstName() + " " + mActivity.getCurrentFan().getLastName();
		String email = mActivity.getCurrentFan().getEmail();
		// Formats the number as plus, country code, a space, then the number. For example, code 44
		// and number 7700900 give "+44 7700900".
		String phone = "+" + mActivity.getCurrentFan().getCountryCode() + " "
		               + mActivity.getCurrentFan().getMobileNumber();
		mActivity.getCurrentFan().getPhoto();

		mTvName.setText(name);
		mTvPhone.setText(phone);
		mTvEmail.setText(email);

		// Must run after the button is bound above, since setTheme styles mBtnAction.
		setTheme();
	}

	private void setTheme() {
		// The button's text and tint follow the activity's top bar colors, so it matches the
		// current theme.
		mBtnAction.setTextColor(mActivity.getHomeTobBarTextColor());
		ViewUtils.setBackgroundTintList(mBtnAction, mActivity.getHomeTobBarBGColor());

	}

	@Override
	public void addObservers() {
		// Clicks are handled only between addObservers and removeObservers.
		mBtnAction.setOnClickListener(this);
	}

	@Override
	public void removeObservers() {
		mBtnAction.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		// Only the action button is handled here; any other view id is ignored.
		switch (v.getId()) {
			case com.galnevel.client.R.id.update_profile_btn_action:
				requestUserProfileUpdate();
				break;
		}

	}

	private void requestUserProfileUpdate() {

		// The mode comes from the button label, compared ignoring case with the save-changes
		// string. The label set at the end of each branch below is what flips the mode for the
		// next tap.
		isEditEnabled = mBtnAction.getText().toString().equalsIgnoreCase(getString(com.galnevel.client.R.string.label_text_save_changes));

		// The offline check wraps both modes, so an offline tap neither opens the editors nor
		// saves.
		if (Utility.isOnline(mActivity)) {
			if (isEditEnabled) {

				// With nothing changed, both flippers go back to child 0 and the button is
				// relabelled, returning to view mode without sending a request.
				if (!didUserMakeAnyChanges()) {
					SnackBarUtil.createBigSnack(rootView, "No changes made!");
					mFlipperName.setDisplayedChild(0);
					mFlipperEmail.setDisplayedChild(0);
					mBtnAction.setText(getString(com.galnevel.client.R.string.label_btn_enable_edit));
					return;
				}

				// This flag is recomputed on every tap. fNameChanged/lNameChanged are only ever set
				// to true in this class, so once set they stay true for later taps.
				isEmailUpdateRequested = isEmailUpdateRequested();

				// On failure isInputValid has already shown its own snackbar, and the editors stay
				// open.
				if (isInputValid()) {

					// An email-only change goes straight to OTP verification
					if (isEmailUpdateRequested && !fNameChanged && !lNameChanged) {
						editProfileRequestPrimaryKey();
					} else {
						editProfileRequestNormal();
					}

				}
			} else {
				// Entering edit mode prefills the editors from the current fan, flips both
				// flippers to child 1 and relabels the button so the next tap saves.
				mAcetEditFName.setText(mActivity.getCurrentFan().getFirstName());
				mAcetEditLName.setText(mActivity.getCurrentFan().getLastName());
				mAcetEditEmail.setText(mActivity.getCurrentFan().getEmail());
				mFlipperName.setDisplayedChild(1);
				mFlipperEmail.setDisplayedChild(1);
				mBtnAction.setText(getString(com.galnevel.client.R.string.label_text_save_changes));
			}

		} else {
			SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
		}

	}

	private boolean isEmailUpdateRequested() {
		boolean result = false;

		String oldEmailId = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
		result = !oldEmailId.equalsIgnoreCase(mAcetEditEmail.getText().toString());
		return result;
	}

	/**
	 * The email is checked only when an email change was detected. The first name must be
	 * non-blank, and the last name is not checked.
	 */
	private boolean isInputValid() {
		String email;
		if (isEmailUpdateRequested) {
			String oldEmailId = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
			email = mAcetEditEmail.getText().toString();


			if (!mActivity.getUserController().isValidEmail(email, mActivity)) {
				SnackBarUtil.createBigSnack(rootView, com.galnevel.client.R.string.enter_valid_email);
				return false;
			}
			if (oldEmailId.equalsIgnoreCase(email)) {
				SnackBarUtil.createBigSnack(rootView, com.galnevel.client.R.string.error_msg_email_no_change);
				return false;
			}
		}
		// Trimming rejects a whitespace-only first name; "   " trims to length 0.
		if (mAcetEditFName.getText().toString().trim().length() == 0) {
			SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.error_msg_invalid_name);
			return false;
		}


		return true;
	}

	/**
	 * Counts changed fields, comparing trimmed input with the stored FanModel. As a side effect it
	 * sets the name flags, so it must run before editProfileRequestNormal reads them. Only whether
	 * the count is above zero is used.
	 */
	private boolean didUserMakeAnyChanges() {

		String stored_fName = UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
		String stored_lName = UserController.getInstance(mActivity).getFanModel(mActivity).getLastName();
		String stored_email = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();

		String new_fName = mAcetEditFName.getText().toString().trim();
		String new_lName = mAcetEditLName.getText().toString().trim();
		String new_email = mAcetEditEmail.getText().toString().trim();

		int numberOfChanges = 0;
		// If no email is stored, any non-empty input counts as a change. Otherwise the trimmed
		// input is compared case-sensitively.
		if (TextUtils.isEmpty(stored_email) ? new_email.length() > 0 : !stored_email.equals
				(new_email)) {
			numberOfChanges++;
		}

		// If no name is stored, a non-empty input counts as a change. A stored empty last name
		// with input "  " trims to "" and counts as nothing.
		if (!TextUtils.isEmpty(stored_fName)) {
			if (!stored_fName.equals(new_fName)) {
				fNameChanged = true;
				numberOfChanges++;
			}
		} else {
			if (new_fName.length() > 0) {
				fNameChanged = true;
				numberOfChanges++;
			}
		}

		if (!TextUtils.isEmpty(stored_lName)) {
			if (!stored_lName.equals(new_lName)) {
				lNameChanged = true;
				numberOfChanges++;
			}
		} else {
			if (new_lName.length() > 0) {
				lNameChanged = true;
				numberOfChanges++;
			}
		}


		return numberOfChanges > 0;
	}


	private void editProfileRequestNormal() {

		String newFName = mAcetEditFName.getText().toString().trim();
		String newLName = mAcetEditLName.getText().toString().trim();

		// fan_id, device_id and mobapp_id are always sent. firstName and lastName are added only
		// when their flags are set.
		ExtraRequestData extraRequestData = new ExtraRequestData().addParam("fan_id",
				UserController.getInstance(mActivity).getFanModel(mActivity)
				.getFanId());
		if (fNameChanged) {
			extraRequestData.addParam("firstName", newFName);
		}
		if (lNameChanged) {
			extraRequestData.addParam("lastName", newLName);
		}
		extraRequestData.addParam("device_id", Utility
				.getUniqueIdentifierOfDevice(mActivity)).addParam("mobapp_id", app.getAppId());

		sfCallback edit_profile_callback = new sfCallback() {

			@Override
			public void onSuccess(Object result) {
				// The response string is parsed into ResponseObjectData. The result message feeds
				// the snackbar, and the result data's "fan_data" object becomes the FanModel that
				// is saved.
				String dataString = (String) result;
				Gson gson = new Gson();
				ResponseObjectData responseObjectData = gson.fromJson(dataString,
						ResponseObjectData.class);
				String successMessage = responseObjectData.getResult().getMessage();
				JsonObject jsonObject = responseObjectData.getResult().getData();
				FanModel fanModel = gson.fromJson(jsonObject
						.getAsJsonObject("fan_data"), FanModel.class);

				SnackBarUtil.createBigSnack(rootView, successMessage);

				mActivity.getUserController().saveFanData(fanModel, mActivity);
				// Only the name flipper returns to display mode. The shown name is rebuilt from
				// the current fan after saveFanData, so it shows the saved values.
				mFlipperName.setDisplayedChild(0);
				String name = mActivity.getCurrentFan().getFirstName() + " " + mActivity
						.getCurrentFan().getLastName();
				mTvName.setText(name);
				// When the email also changed, the OTP request is chained after the name update
				// succeeds. Otherwise the user controller moves on to its next section.
				if (isEmailUpdateRequested) {
					editProfileRequestPrimaryKey();
				} else {
					mActivity.getUserController().openNextSectionAfterLogin(mActivity);
				}
			}

			@Override
			public void onFailure(Object result) {
				// On failure only the server message is shown, and the editors stay open so the
				// user can retry.
				String dataString = (String) result;
				Gson gson = new Gson();
				ResponseObjectData responseObjectData = gson.fromJson(dataString,
						ResponseObjectData.class);
				String message = responseObjectData.getResult().getMessage();

				SnackBarUtil.createBigSnack(rootView, message);

			}
		};

		BaseAPIController.callWithAccessToken(mActivity, edit_profile_callback,
				"https://api.appbackend.example/v2/fans/account_key_update.json", extraRequestData, true);
	}

	/**
	 * Requests an OTP for the UPDATE_KEY action with the trimmed new email and the fan id. On
	 * success it shows the server message and then opens the verification screen. On failure it
	 * only shows the message.
	 */
	private void editProfileRequestPrimaryKey() {
		final String newEmail = mAcetEditEmail.getText().toString().trim();
		String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();

		OTPHelper.OTPRequestDataModel otpRequestDataModel = new OTPHelper.OTPRequestDataModel(OTPAction.UPDATE_KEY);
		otpRequestDataModel.activity = mActivity;
		otpRequestDataModel.email = newEmail;
		otpRequestDataModel.fanID = fanId;
		otpRequestDataModel.callback = new sfCallback() {
			@Override
			public void onSuccess(Object result) {

				String jsonString = (String) result;
				ResponseObjectData responseObjectData = new Gson().fromJson(jsonString,
						ResponseObjectData.class);
				String message = responseObjectData.getResult().getMessage();
				SnackBarUtil.createBigSnack(rootView, message);
				openOTPVerificationScreen();
			}

			@Override
			public void onFailure(Object result) {
				String jsonString = (String) result;
				ResponseObjectData responseObjectData = new Gson().fromJson(jsonString,
						ResponseObjectData.class);
				String message = responseObjectData.getResult().getMessage();
				SnackBarUtil.createBigSnack(rootView, message);

			}
		};
		OTPHelper.sendOtpRequestForAction(otpRequestDataModel, false);

	}

	private void openOTPVerificationScreen() {
		// Navigation goes through the activity's handler. arg1 names the action, and obj carries a
		// Bundle describing the child fragment to open.
		Message message = new Message();
		message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

		Bundle bundle = new Bundle();


		String email = mAcetEditEmail.getText().toString().trim();
		FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);
		// The action is sent as its enum ordinal, so the receiver must decode it against the same
		// OTPAction order; reordering the constants changes the number.
		bundle.putInt("KEY_OTP_ACTION", OTPAction.UPDATE_KEY.ordinal());
		// The target fragment is named by its class name, and the email is the same trimmed value
		// the OTP was sent to.
		bundle.putString("PROPERTY_FRAGMENT_NAME", RetailUserVerifyOTPFragment.class.getName());
		bundle.putString("email", email);
		int ORIGIN_TYPE_UPDATE_PROFILE = 2;
		bundle.putInt("VERIFICATION_TYPE", ORIGIN_TYPE_UPDATE_PROFILE);

		bundle.putString("info_id", fanModel.getInfoId());
		HomeTabData backHomeTabData = null;
		try {
			// Cloning lets the title be renamed for the verification screen without altering this
			// fragment's own homeTabData. If cloning throws, backHomeTabData stays null and null
			// is put in the bundle.
			backHomeTabData = homeTabData.clone();
			backHomeTabData.setTab_custom_name("Verify Email Address");

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		bundle.putParcelable("HOME_TAB_DATA", backHomeTabData);


		message.obj = bundle;

		mActivity.mHandler.sendMessage(message);

	}

	@Override
	public void updateActivityView() {
		super.updateActivityView();

		// The top bar shows the back button and menu. A title is set only when the navigation
		// model's message is not blank after trimming, and the login button is always hidden.
		mActivity.layoutHelper.showTopbar();
		mActivity.layoutHelper.showBackButton();
		mActivity.layoutHelper.showMenu();

		if (!mNavigationControlModel.getTopBarMessage().trim().isEmpty()) {
			mActivity.layoutHelper.showTopBarTitle();
			mActivity.layoutHelper.setTitle(mNavigationControlModel.getTopBarMessage());
		}
		mActivity.layoutHelper.hideLoginButton();
	}
}
