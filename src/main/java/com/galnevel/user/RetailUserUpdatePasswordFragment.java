/*
 * Shows the screen where a user sets a new password after OTP verification. Its arguments supply
 * the fan id, the OTP action and the tab data. initView adds a show/hide toggle to the
 * confirmation field, takes hints from the stored login-section settings and changes the texts for
 * the forgot-password flow. On submit, the two entries are validated and the password is posted
 * with the device id, app id and fan id, plus a timestamp for sign-up. A success response sends
 * the user to the login screen, and the submit listener exists only between addObservers and
 * removeObservers.
 */
package com.galnevel.user;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import org.json.JSONObject;

public class RetailUserUpdatePasswordFragment extends BaseFragment implements View.OnClickListener {

	// holds the fan id
	private String fanId;
	private AppCompatEditText mAcetEnterPass, mAcetVerifyPass;
	private AppCompatButton mBtnSubmit;
	private OTPAction otpAction;
	private HomeTabData homeTabData;
	private AppCompatCheckBox mChkPassToggle;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null) {

			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			fanId = bundle.getString("fan_id");
			// The action arrives as an enum ordinal, matching the ordinal() the sign-up screen
			// writes. If the key is missing, getInt returns 0, which maps to the first OTPAction
			// constant.
			otpAction = OTPAction.values()[bundle.getInt("KEY_OTP_ACTION")];
		}

		// The screen-view event always uses the forgot-password screen name, whichever action
		// brought the user here.
		SegmentAnalytics.getInstance(mActivity.getApplicationContext()).
				sendCurrentScreen(getString(R.string.segment_screen_forgot_pass),null);
	}

	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_retail_user_update_pass, container, false);
		initView();

		return rootView;
	}

	private void initView() {

		// UI
		mAcetEnterPass = rootView.findViewById(R.id.frag_retail_update_pass_et_pass);
		mAcetVerifyPass = rootView.findViewById(R.id.frag_retail_update_pass_et_reenter);
		mBtnSubmit = rootView.findViewById(R.id.frag_retail_update_pass_btn_create);

		TextView mTvTitle = rootView.findViewById(R.id.frag_retail_update_pass_title);
		TextView mTvDesc = rootView.findViewById(R.id.frag_retail_update_pass_desc);
		mChkPassToggle = rootView.findViewById(R.id.frag_retail_update_pass_toggle);

		ViewUtils.setAppCompatCheckBoxTintList(mChkPassToggle, ContextCompat.getColor(mActivity,
				com.galnevel.core.R.color.white_transparent_dark));

		mChkPassToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The toggle affects only the confirmation field: when checked, its text is shown
				// in plain form; when unchecked, it is masked again.
				if(isChecked){
					mAcetVerifyPass.setTransformationMethod(null);
					ViewUtils.setAppCompatCheckBoxTintList(mChkPassToggle, ContextCompat.getColor(mActivity,
							R.color.white));
				}
				else {
					mAcetVerifyPass.setTransformationMethod( new PasswordTransformationMethod());
					ViewUtils.setAppCompatCheckBoxTintList(mChkPassToggle, ContextCompat.getColor(mActivity,
							com.galnevel.core.R.color.white_transparent_dark));
				}

				// The text is cleared and appended back so the new transformation applies at once
				// and the cursor ends up after the last character.
				String pass = mAcetVerifyPass.getText().toString();
				mAcetVerifyPass.setText("");
				mAcetVerifyPass.append(pass);
			}
		});





		DBProvider provider = DBProvider.getDatabaseHandle();
		provider.open();
		LoginSettingDataModel loginSettingData=null;
		try {
			// The login section's stored tab JSON is parsed into login settings. Any failure, such
			// as a missing login tab or bad JSON, leaves loginSettingData null, so the default
			// hints below are used.
			HomeTabData login_tab_data = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOGIN);
			 loginSettingData = app.getParser()
					.setLoginSettingData(
							new JSONObject(provider.getSectionsTableManager().getTabData(login_tab_data.get_id())));

		}
		catch (Exception e){e.printStackTrace();}

		if(loginSettingData!=null) {
			mAcetEnterPass.setHint(loginSettingData.getPassword_hint());
			mAcetVerifyPass.setHint(loginSettingData.getReenter_password_hint());
		}
		else {
			mAcetEnterPass.setHint(getString(R.string.hint_login_passw_default));
			mAcetVerifyPass.setHint(getString(R.string.hint_login_verify_passw_default));
		}

		// Only the forgot-password flow replaces the button, title and description texts; other
		// actions keep the layout's own texts.
		if (otpAction == OTPAction.FROGOT_PASSWORD) {
			mBtnSubmit.setText(getString(R.string.label_login_update_pass));
			mTvTitle.setText(getString(R.string.lbl_update_password));
			mTvDesc.setText(getString(R.string.lbl_update_password_desc));
		}

		setTheme();
	}

	private void setTheme() {
		mBtnSubmit.setTextColor(mActivity.getHomeTobBarTextColor());

		DBProvider provider = DBProvider.getDatabaseHandle();
		provider.open();
		String filename=provider.getSectionsTableManager()
				.getbackgroundImage(homeTabData.get_id());

		// The background image is shown only when this tab is the login section and has a stored
		// image name.
		boolean isTheme2_0 =
				homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN)) &&
				!SnapTextUtil.isEmpty(filename);
		if(isTheme2_0){

			ImageView bgImageView = (ImageView)rootView.findViewById(R.id.frag_retail_update_pass_bg);
			bgImageView.setVisibility(View.VISIBLE);
			bgImageView.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color
					.black_transparent_darker));

			Glide.with(this)
					.load(filename)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(bgImageView);
		}

		// For retail aggregator apps, a top-to-bottom gradient from the top-bar text color to the
		// top-bar background color is set as the same view's background. This can apply together
		// with the Glide image, which fills the view's content.
		if(mActivity.app.isRetailAggregatorCategory()){

			ImageView bgImageView = (ImageView)rootView.findViewById(R.id.frag_retail_update_pass_bg);

			bgImageView.setVisibility(View.VISIBLE);
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {mActivity.getHomeTobBarTextColor(),mActivity.getHomeTobBarBGColor()});
			gd.setCornerRadius(0f);
			bgImageView.setBackground(gd);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click leads to submission, since the submit button is the only view registered with
		// this listener.
		performChangePasswordAction();
	}

	@Override
	public void addObservers() {

		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void removeObservers() {

		mBtnSubmit.setOnClickListener(null);
	}

	private void performChangePasswordAction() {
		// The raw, untrimmed text is read here; isValid rejects any space, so for spaces the later
		// trims make no difference.
		String pass = mAcetEnterPass.getText().toString();
		String verifyPass = mAcetVerifyPass.getText().toString();

		if (isValid(pass, verifyPass)) {
			if (Utility.isOnline(mActivity)) {
				updatePassword(pass);
			} else {
				SnackBarUtil.createBigSnack(rootView, getString(com.galnevel.core.R.string.msg_no_network));
			}
		}
	}

	private void updatePassword(String pass) {
		ExtraRequestData params = new ExtraRequestData()
				.addParam("password", pass.trim())
				.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
				.addParam("mobapp_id", app.getAppId())
				.addParam("fan_id", fanId);

		if(otpAction == OTPAction.SIGNUP){
			// Converts milliseconds to whole seconds by integer division, so 12345678 ms is sent
			// as "12345".
			params.addParam("timestamp",""+(System.currentTimeMillis() / 1000));
		}

		BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
			@Override
			public void onSuccess(Object data) {
				Utility.hideKeyBoard(mActivity);
				Log.d(AbstractBaseFragment.TAG, "onSuccess: " + data);
				// On success the keyboard is hidden and the server's message is shown before the
				// login screen opens.
				String message = new Gson().fromJson((String)data, ResponseObjectData.class).getResult().getMessage();
				SnackBarUtil.createBigSnack(rootView, message);

				UserController.getInstance(mActivity).openLoginScreenAsSection(mActivity);
			}

			@Override
			public void onFailure(Object error) {
				String message = new Gson().fromJson((String)error, ResponseObjectData.class).getResult().getMessage();
				SnackBarUtil.createBigSnack(rootView, message);
			}
		}, "https://api.backend.example/v2/fans/update_password.json.json", params, true);
	}

	/**
	 * Checks stop at the first failure: any space, then an empty password, then an empty
	 * confirmation, then a mismatch. For example, "abc" and "abd" pass the first three checks and
	 * fail on the mismatch.
	 */
	private boolean isValid(String password, String verifyPassword) {

		if (password.contains(" ")){
			SnackBarUtil.createBigSnack(rootView, R.string.error_msg_password_empty_spaces);
			return false;
		}else if (TextUtils.isEmpty(password.trim())) {
			SnackBarUtil.createBigSnack(rootView, R.string.error_msg_enter_password);
			return false;
		} else if (TextUtils.isEmpty(verifyPassword.trim())) {
			SnackBarUtil.createBigSnack(rootView, R.string.error_msg_reenter_password);
			return false;
		} else if (!password.trim().equals(verifyPassword.trim())) {
			SnackBarUtil.createBigSnack(rootView, R.string.error_msg_password_mismatch);
			return false;
		}
		return true;
	}

	public void updateActivityView() {
		super.updateActivityView();
		// After the base update, both the menu and the top bar are hidden on this screen.
		mActivity.layoutHelper.hideMenu();
		mActivity.layoutHelper.hideTopbar();
	}
}
