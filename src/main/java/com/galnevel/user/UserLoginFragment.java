/*
 * Shows a login screen that offers an app login form (id plus password), Twitter and Facebook
 * login buttons, or both, chosen by two flags read from the app settings in onCreate. initView
 * shows or hides each section and then styles it from the section's stored background image.
 * addObservers and removeObservers attach click handling to the same controls that initView made
 * visible, and onClick sends each tap to its flow. App login checks the input, posts it to the
 * server and, for an active fan, saves the fan and may jump on to a verification or merge screen.
 * The social flows collect a profile and pass it to the user controller, share one progress
 * dialog, and get their SDK results through onActivityResult.
 */
package com.galnevel.user;

import android.content.Intent;
import android.graphics.Paint;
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
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Handles its own clicks, so one onClick covers every button that addObservers wires.
 */
public class UserLoginFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = UserLoginFragment.class.getName();

	/**
	 * Section data passed in the arguments under HOME_TAB_DATA. setTheme and the navigation
	 * methods use it without a null check, so the arguments are expected to carry it. Its id
	 * selects the stored background image, and copies of it go to the screens opened from here.
	 */
	private HomeTabData homeTabData;

	private TextView mBtnSignUp;
	private Button mBtnLogin;

	/**
	 * These input fields, mBtnLogin and mTvForgotPass are bound only in initAppLoginViews, so they
	 * stay null when app login is off.
	 */
	private TextInputLayout mTilLoginId, mTilPassw, mTilCC;
	private AppCompatEditText mAcetLoginid, mAcetPassw, mAcetCountryCode;
	private TextView mTvForgotPass;

	/**
	 * Read once in onCreate. Together they decide which layout blocks are visible and which
	 * buttons get listeners.
	 */
	private boolean isGalnevelLogin, isSocialLogin;

	/**
	 * Both clients live as long as the fragment, because onActivityResult must hand the SDK result
	 * to the same instances that started the login.
	 */
	private TwitterAuthClient mTwitterAuthClient;
	private CallbackManager facebookCallbackManager;

	/**
	 * One progress dialog shared by the Twitter and Facebook flows. It is shown when a flow starts
	 * and dismissed from that flow's outcome callbacks.
	 */
	private SnapProgressLoader dialog;

	private boolean showLoginAlert;
	/**
	 * Counts merge-account alerts shown by this instance, so showAlert shows the alert at most
	 * once per fragment object.
	 */
	private int showAlertCount = 0;

	@Override
	protected void updateTopBarImageAndTitleVisibility() {
		super.updateTopBarImageAndTitleVisibility();
	}

	@Override
	public void updateActivityView() {
		mActivity.layoutHelper.hideTopbar();
		mActivity.layoutHelper.showBackButton();
		mActivity.layoutHelper.hideMenu();

		// The title is shown only when the navigation model carries a non-blank message. Otherwise
		// the top bar stays hidden with no title.
		if (!mNavigationControlModel.getTopBarMessage().trim().isEmpty()) {
			mActivity.layoutHelper.showTopBarTitle();
			mActivity.layoutHelper.setTitle(mNavigationControlModel.getTopBarMessage());
		}

		mActivity.layoutHelper.hideLoginButton();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForceOnActivityResult(true);
		mTwitterAuthClient = new TwitterAuthClient();
		facebookCallbackManager = CallbackManager.Factory.create();

		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			// When the key is absent, the value defaults to false, so no alert is shown in
			// onStart.
			showLoginAlert = bundle.getBoolean("bundle_hide_login_feature_alert", false);
		}

		isGalnevelLogin = app.getParser().getMobappAppSettingDataModel(mActivity).isGalnevelLogin();
		isSocialLogin = app.getParser().getMobappAppSettingDataModel(mActivity).isSocialLogin();

		// Created once with a fixed message and reused for every social login attempt on this
		// screen.
		dialog = new SnapProgressLoader();
		dialog.init(mActivity, "please wait...", null, false, false);
		Utility.disableWindowResizing(mActivity);
	}

	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_user_login, container, false);
		initView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The prompt comes back on every onStart while the flag is true. OK clears the flag so the
		// prompt does not return, and Cancel leaves the screen through the back action.
		if (showLoginAlert) {
			Utility.showOKAndCancelDialogWithCallback(mActivity,
					mActivity.getString(R.string.lbl_login_to_use_feature_default),
					new IAlertCallbackDialog() {
						@Override
						public void onOkClicked() {
							UserLoginFragment.this.showLoginAlert = false;
						}
						@Override
						public void onCancelClicked() {
							mActivity.onBackPressed();
						}
					});
		}
	}

	private void initView() {
		mBtnSignUp = rootView.findViewById(R.id.login_btn_signup);

		// Possible layouts: with both flags on and account merge off, the app form and its social
		// row are shown. With both on and merge allowed, only the app form is shown. With only
		// social on, the separate social block is shown and the sign-up button is hidden. With
		// neither on, every block is hidden.
		if (isGalnevelLogin) {
			rootView.findViewById(R.id.login_view_app).setVisibility(View.VISIBLE);
			if (isSocialLogin && !mActivity.getAppSetting().isAccountMergeAllowed()) {
				rootView.findViewById(R.id.login_view_social_for_app).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.login_view_social_for_app).setVisibility(View.GONE);
			}
			initAppLoginViews();
		} else {
			rootView.findViewById(R.id.login_view_app).setVisibility(View.GONE);
		}

		if (isSocialLogin && !isGalnevelLogin) {
			rootView.findViewById(R.id.login_view_social).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.login_view_app).setVisibility(View.GONE);
			mBtnSignUp.setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.login_view_social).setVisibility(View.GONE);
		}

		String signUpBtnTxt = app.getString(R.string.label_btn_sign_up_no_account);
		// The two-argument Html.fromHtml exists only from API 24. Older devices use the
		// one-argument form, and toString drops any spans it produced.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mBtnSignUp.setText(Html.fromHtml(signUpBtnTxt, 0));
		} else {
			mBtnSignUp.setText(Html.fromHtml(signUpBtnTxt).toString());
		}

		// Runs last because, in app login mode, setTheme styles the inputs and buttons that
		// initAppLoginViews has just bound.
		setTheme(isGalnevelLogin);
	}

	private void initAppLoginViews() {
		mBtnLogin = rootView.findViewById(R.id.login_btn_login);

		mAcetLoginid = rootView.findViewById(R.id.login_et_user_id);
		mTilLoginId = rootView.findViewById(R.id.login_til_user_id);
		mAcetPassw = rootView.findViewById(R.id.login_et_user_password);
		mTilPassw = rootView.findViewById(R.id.login_til_user_password);
		mTilCC = rootView.findViewById(R.id.login_til_tel_code);

		mTvForgotPass = rootView.findViewById(R.id.button_forgot_password);
		mTvForgotPass.setPaintFlags(mTvForgotPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		mAcetCountryCode = rootView.findViewById(R.id.login_et_tel_code);
		// The field is seeded with a "+" and the device's country code. The watcher below keeps
		// the "+" at the front.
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
				// If the user deletes the leading "+" from "+44", the text becomes "44" and is
				// rewritten as "+44". The setText call fires this method again, but the text now
				// starts with "+", so the rewrite does not repeat. The cursor is then moved to the
				// end of the trimmed text.
				if (!mAcetCountryCode.getText().toString().trim().startsWith("+")) {
					mAcetCountryCode.setText("+" + mAcetCountryCode.getText().toString().trim());
				}
				mAcetCountryCode.setSelection(mAcetCountryCode.getText().toString().trim().length());
			}
		});

		MobAppSettingDataModel appSettingModel = app.getParser().getMobappAppSettingDataModel(mActivity);

		// Reads the login section's stored JSON settings. Any failure here, such as a missing tab,
		// missing data or bad JSON, leaves loginDataModel null, and the default hints and labels
		// below are used instead.
		DBProvider provider = DBProvider.getDatabaseHandle();
		provider.open();
		LoginSettingDataModel loginDataModel = null;
		try
		{
			// 29 is the login feature id
			HomeTabData loginTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOGIN);
			String loginsettingData = provider.getSectionsTableManager().getTabData(loginTabData.get_id());
			loginDataModel = app.getParser().setLoginSettingData(new JSONObject(loginsettingData));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (loginDataModel != null) {
			mTilLoginId.setHint(loginDataModel.getUsername_hint());
			mTilPassw.setHint(loginDataModel.getPassword_hint());
			mTvForgotPass.setText(loginDataModel.getLost_pin_text());
			// Phone mode switches the id field to a phone keyboard and shows the country code.
			// Otherwise the field takes email-style text and the country code is hidden.
			if (appSettingModel.isPhone()) {
				mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
				mTilCC.setVisibility(View.VISIBLE);
			} else {
				mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				mTilCC.setVisibility(View.GONE);
			}
		} else {
			// Fallback when the stored settings could not be read. Here the country code edit text
			// itself is shown or hidden, rather than its layout.
			mTilLoginId.setHint(getString(R.string.hint_login_id_default));
			mTilPassw.setHint(getString(R.string.hint_login_passw_default));
			mTvForgotPass.setText(getString(R.string.label_login_forgot_pass));
			if (appSettingModel.isPhone()) {
				mAcetLoginid.setInputType(InputType.TYPE_CLASS_PHONE);
				mAcetCountryCode.setVisibility(View.VISIBLE);
			} else {
				mAcetLoginid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				mAcetCountryCode.setVisibility(View.GONE);
			}
		}
	}

	private void setTheme(boolean isGalnevelLogin) {
		DBProvider provider = DBProvider.getDatabaseHandle();
		provider.open();

		String bgImage = provider.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());
		// A background is used only when this tab is the login section itself and an image URL is
		// stored for it. Example: a tab whose feature id is not the login code gets no image, even
		// if one is stored.
		final boolean hasBGImg =homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN))
				&& !SnapTextUtil.isEmpty(bgImage);

		if (hasBGImg) {
			ImageView bgImageView = rootView.findViewById(R.id.login_bg);
			bgImageView.setVisibility(View.VISIBLE);
			// Darkens the image with a translucent dark color so the white inputs set below stay
			// readable.
			bgImageView.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.black_transparent_darker));

			// DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
			// returning to the screen avoids a new download.
			Glide.with(this)
					.load(bgImage)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(bgImageView);

			// the input views only exist for the app login
			if (isGalnevelLogin) {
				// Guarded because the inputs and country code field are null when the app login
				// form was never bound.
				int colorWhite = ContextCompat.getColor(mActivity, R.color.white);
				Utility.setInputTextLayoutColor(mTilLoginId, colorWhite);
				Utility.setInputTextLayoutColor(mTilPassw, colorWhite);
				mAcetCountryCode.setTextColor(colorWhite);
				Drawable bgCountryCode = mAcetCountryCode.getBackground();
				// Tints the country code underline white and sets the tinted drawable back on the
				// field.
				DrawableCompat.setTint(bgCountryCode, colorWhite);
				mAcetCountryCode.setBackground(bgCountryCode);
				mTilPassw.setPasswordVisibilityToggleTintList(ContextCompat.getColorStateList(mActivity, R.color.white));
			}
		}

		if (isGalnevelLogin) {
			// The login button always follows the top bar colors. The sign-up button switches to a
			// translucent black style with white text only when a background image is shown.
			mBtnLogin.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
			mBtnLogin.setTextColor(mActivity.getHomeTobBarTextColor());
			if (hasBGImg) {
				mBtnSignUp.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.btn_selector_trans_black));
				mBtnSignUp.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			} else {
				mBtnSignUp.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
				mBtnSignUp.setTextColor(mActivity.getHomeTobBarTextColor());
			}
		}
	}

	private void performTwitterLogin() {
		dialog.show(mActivity.getFragmentManager(), "wait_dialog");
		// Opens Twitter authorization. Its result arrives through onActivityResult, which forwards
		// it to mTwitterAuthClient.
		mTwitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result) {
				Log.d(TAG, "Logged with twitter");
				TwitterSession session = result.data;

				// Used for the server update after Twitter login. It closes the progress dialog
				// whether the update succeeds or fails.
				final sfCallback callback = new sfCallback() {
					@Override
					public void onSuccess(Object result) {
						dialog.dismissAllowingStateLoss();
					}
					@Override
					public void onFailure(Object result) {
						dialog.dismissAllowingStateLoss();
					}
				};

				// Fetches the signed-in account's user record, to fill the id, name, email and
				// photo sent to the server.
				Twitter.getInstance().core.getApiClient().getAccountService().verifyCredentials(true, false)
						.enqueue(new Callback<User>() {
					@Override
					public void success(Result<User> result) {
						User user = result.data;
						final UserTempSignupDataHolder dataHolder = new UserTempSignupDataHolder()
								.setTwitter_id("" + user.id)
								.setFirstName(user.name)
								.setEmail(user.email)
								.setPhoto(user.profileImageUrl)
								.setLoginMethod(UserTempSignupDataHolder.LoginMethod.TWITTER);

						// Runs the server update 300 ms later through the root view's handler
						// instead of directly in this callback.
						rootView.getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mActivity.getUserController().updateUserOnCMSAfterSocialLogin(dataHolder, mActivity, homeTabData, callback);
							}
						}, 300);
					}
					@Override
					public void failure(TwitterException exception) {
						// The progress dialog is closed here, because the server update and its
						// callback never run in this case.
						Log.e(TAG, "*******######*******" + exception.getMessage());
						dialog.dismissAllowingStateLoss();
					}
				});
			}
			@Override
			public void failure(TwitterException exception) {
				Log.e(TAG, "Failed login with twitter");
				dialog.dismissAllowingStateLoss();
				exception.printStackTrace();
			}
		});
	}

	private void performFacebookLogin() {
		dialog.show(mActivity.getFragmentManager(), "wait_dialog");
		// Registered on each tap with the same callback manager. The manager then receives the
		// result in onActivityResult.
		LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				Log.e(TAG, "**" + result.getRecentlyGrantedPermissions());
				// The current profile may not be loaded yet right after login. In that case a
				// ProfileTracker waits for the first profile change and stops tracking after
				// handling it.
				Profile profile = Profile.getCurrentProfile();
				if (profile != null) {
					updateFBProfileOnCMS(profile);
					// The dialog is closed at once here. The callback in updateFBProfileOnCMS
					// closes it again when the server answers.
					dialog.dismissAllowingStateLoss();
				} else {
					new ProfileTracker() {
						@Override
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
							if (currentProfile != null) {
								updateFBProfileOnCMS(currentProfile);
							} else {
								dialog.dismissAllowingStateLoss();
								// A login that yields no profile removes any stored fan data, so
								// no partial user is kept.
								mActivity.getUserController().deleteFanData(mActivity);
							}
							stopTracking();
						}
					};
				}

			}
			@Override
			public void onCancel() {
				dialog.dismissAllowingStateLoss();
				Log.e(TAG, "cancelled");
			}
			@Override
			public void onError(FacebookException error) {
				dialog.dismissAllowingStateLoss();
				Log.e(TAG, error.getMessage());
			}
		});

		// Passing the fragment sends the login result back to this fragment's onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
	}

	/**
	 * Checks run in order: country code (phone mode only), then login id, then password. The first
	 * failure shows its error on the field and returns before any network call.
	 */
	private void performGalnevelLogin() {
		String loginId = mAcetLoginid.getText().toString();
		String passw = mAcetPassw.getText().toString();
		boolean isPhone = mActivity.getAppSetting().isPhone();

		if (isPhone) {
			if (! Utility.isValidCountryCode(mAcetCountryCode.getText().toString())) {
				mTilCC.setError(getString(R.string.error_msg_invalid_country_code_short));
				SnackBarUtil.createSmallSnack(rootView, R.string.error_msg_invalid_country_code);
				mTilCC.setErrorEnabled(true);
				return;
			} else {
				mTilCC.setError(null);
				mTilCC.setErrorEnabled(false);
			}

			if (! mActivity.getUserController().isValidPhone(loginId, mActivity)) {
				// An id starting with '0', such as "0712345", gets the leading-zero message. The
				// isEmpty check keeps the index on an empty string from being read.
				if (!TextUtils.isEmpty(loginId) && loginId.toCharArray()[0] == '0') {
					mTilLoginId.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone_zero));
				} else {
					mTilLoginId.setError(getString(com.galnevel.core.R.string.error_msg_invalid_phone));
				}
				return;
			} else {
				mTilLoginId.setErrorEnabled(false);
				mTilLoginId.setError(null);
			}
		} else {
			if (! mActivity.getUserController().isValidEmail(loginId, mActivity)) {
				mTilLoginId.setError(getString(com.galnevel.core.R.string.error_msg_invalid_email));
				return;
			} else {
				mTilLoginId.setError(null);
			}
		}

		if (TextUtils.isEmpty(passw)) {
			mTilPassw.setError(getString(R.string.error_msg_enter_password));
			return;
		} else {
			mTilPassw.setError(null);
		}

		// Offline, only a toast is shown and no request is built.
		if (Utility.isOnline(mActivity)) {
			ExtraRequestData requestData = new ExtraRequestData()
					.addParam("mobapp_id", app.getAppId())
					.addParam("deviceId", Utility.getUniqueIdentifierOfDevice(mActivity))
					.addParam("password", passw)
					.addParam("countrycode", mAcetCountryCode.getText().toString().trim());

			if (isPhone) {
				requestData.addParam("mobile_no", loginId);
			} else {
				requestData.addParam("email", loginId);
			}

			sfCallback dataCallback = new sfCallback() {
				@Override
				public void onSuccess(Object result) {
					Gson gson = new Gson();
					ResponseObjectData responseObjectData = gson.fromJson((String) result, ResponseObjectData.class);
					String apiMsg = responseObjectData.getResult().getMessage();
					// The fan is read from the fan_data object inside the result data. If it
					// parses to null, nothing further happens.
					FanModel fanModel = gson.fromJson(responseObjectData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
					if (fanModel != null) {
						// A status of 0 shows the server's message with an offer to open the
						// forgot-password screen. Any other status saves the fan locally and goes
						// on to loadInitialFragment.
						if (fanModel.getStatus() == 0) {
							Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity,
									"Error in Login!",
									apiMsg, new IAlertCallbackDialog() {
								@Override
								public void onOkClicked() {
									openForgotPasswordScreen();
								}
								@Override
								public void onCancelClicked() {
								}
							}, "Take me there!", "No");
						} else {
							SnackBarUtil.createBigSnack(rootView, apiMsg);
							mActivity.getUserController().saveFanData(fanModel, mActivity);
							loadInitialFragment();
						}
					}
				}
				@Override
				public void onFailure(Object result) {
					Gson gson = new Gson();
					// Failure responses are parsed the same way, and only the server's message is
					// shown.
					ResponseObjectData responseObjectData = gson.fromJson((String) result, ResponseObjectData.class);
					String apiMsg = responseObjectData.getResult().getMessage();
					SnackBarUtil.createBigSnack(rootView, apiMsg);
				}
			};

			BaseAPIController.callWithAccessToken(mActivity, dataCallback,
					"https://api.backend.example/v2/fans/login.json", requestData, true);

		} else {
			Toast.makeText(mActivity, mActivity.getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Set once this fragment has opened a verification or merge screen. A later successful login
	 * then just goes back instead of jumping again.
	 */
	private boolean hasScreenJumpedAlready = false;

	private void loadInitialFragment() {

		if (hasScreenJumpedAlready) {
			mActivity.onBackPressed();
			return;
		}

		// The auto-jump flag is cleared before navigating, so the jump happens once. The tab data
		// is cloned so the next screen gets its own copy. If cloning fails, tabData is null.
		if (UserController.doEnableAutoScreenJumping(mActivity)) {

			HomeTabData tempHomeTabData = null;
			try {
				tempHomeTabData = homeTabData.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			final HomeTabData tabData = tempHomeTabData;
			UserController.disableAutoScreenJumping(mActivity);

			mActivity.getUserController().openNextSectionAfterLogin(mActivity);

			// Order of precedence: mobile verification, then email verification, then account
			// merge. Only the first matching screen is opened, posted so it runs after the current
			// message.
			if (UserController.doVerifyMobile(mActivity)) {
				hasScreenJumpedAlready = true;
				rootView.post(new Runnable() {
					@Override
					public void run() {
						UserController.openOTPVerificationScreenAfterLogin(mActivity, true, tabData);
					}
				});
			} else if (UserController.doVerifyEmail(mActivity)) {
				hasScreenJumpedAlready = true;
				rootView.post(new Runnable() {
					@Override
					public void run() {
						UserController.openOTPVerificationScreenAfterLogin(mActivity, false, tabData);
					}
				});
			} else if (UserController.doAllowAutoMergeAction(mActivity)) {
				hasScreenJumpedAlready = true;
				rootView.post(new Runnable() {
					@Override
					public void run() {
						UserController.openMergeAccount(mActivity, tabData, true);
					}
				});
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both SDKs get every result. Each one acts only on its own request codes.
		mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The "_sec" ids belong to the separate social block shown when only social login is
		// enabled.
		switch (v.getId()) {
			case R.id.button_forgot_password:
				openForgotPasswordScreen();
				break;

			case R.id.login_btn_login:
				performGalnevelLogin();
				break;

			case R.id.button_login_twitter:
			case R.id.button_login_twitter_sec:
				performTwitterLogin();
				break;

			case R.id.button_login_facebook:
			case R.id.button_login_facebook_sec:
				performFacebookLogin();
				break;

			case R.id.login_btn_signup:
				openSignUp();
				break;

		}
	}

	@Override
	public void addObservers() {
		// These conditions match the visibility rules in initView, so listeners go only on
		// controls that are bound and shown.
		if (isGalnevelLogin) {
			mBtnLogin.setOnClickListener(this);
			rootView.findViewById(R.id.button_forgot_password).setOnClickListener(this);
			if (isSocialLogin) {
				rootView.findViewById(R.id.button_login_twitter).setOnClickListener(this);
				rootView.findViewById(R.id.button_login_facebook).setOnClickListener(this);
			}
		}
		if (isSocialLogin && !isGalnevelLogin) {
			rootView.findViewById(R.id.button_login_twitter_sec).setOnClickListener(this);
			rootView.findViewById(R.id.button_login_facebook_sec).setOnClickListener(this);
		}
		mBtnSignUp.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the Facebook callback from the LoginManager singleton so it stops delivering
		// results to this fragment.
		LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
	}

	@Override
	public void removeObservers() {
		if (isGalnevelLogin) {
			mBtnLogin.setOnClickListener(null);
			rootView.findViewById(R.id.button_forgot_password).setOnClickListener(null);
			if (isSocialLogin) {
				rootView.findViewById(R.id.button_login_twitter).setOnClickListener(null);
				rootView.findViewById(R.id.button_login_facebook).setOnClickListener(null);
			}
		}
		if (isSocialLogin && !isGalnevelLogin) {
			rootView.findViewById(R.id.button_login_twitter_sec).setOnClickListener(null);
			rootView.findViewById(R.id.button_login_facebook_sec).setOnClickListener(null);
		}
		mBtnSignUp.setOnClickListener(null);
	}

	private void updateFBProfileOnCMS(Profile profile) {
		// Builds a 200 by 200 square profile picture URL from the Graph API using the profile id.
		final String imgUrl = "http://graph.facebook.com/" + profile.getId() + "/picture?type=square&width=200&height=200";
		final sfCallback callback = new sfCallback() {
			@Override
			public void onSuccess(Object result) {
				dialog.dismissAllowingStateLoss();
			}
			@Override
			public void onFailure(Object result) {
				dialog.dismissAllowingStateLoss();
			}
		};

		UserTempSignupDataHolder dataHolder = new UserTempSignupDataHolder()
				.setFb_id(profile.getId())
				.setFirstName(profile.getFirstName())
				.setLastName(profile.getLastName())
				.setPhoto(imgUrl)
				.setLoginMethod(UserTempSignupDataHolder.LoginMethod.FB);

		// The callback closes the progress dialog on either outcome of the server update.
		mActivity.getUserController().updateUserOnCMSAfterSocialLogin(dataHolder, mActivity, homeTabData, callback);
	}


	/**
	 * Asks the activity's handler to open UserSignUpFragment as a child section. It passes a clone
	 * renamed "Sign Up" so this fragment's own tab data keeps its name.
	 */
	public void openSignUp() {
		Message msg = new Message();
		msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		Bundle bundle = new Bundle();
		HomeTabData tabData = null;
		try {
			tabData = homeTabData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		tabData.setTab_custom_name("Sign Up");
		bundle.putString("PROPERTY_FRAGMENT_NAME", UserSignUpFragment.class.getName());
		bundle.putParcelable("HOME_TAB_DATA", tabData);
		msg.obj = bundle;
		mActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Opens UserForgotPassWordFragment. The trimmed login id and country code go under "number"
	 * and "ccode" so that screen can use what was typed here. It is reached only from app login
	 * controls, where these fields are bound.
	 */
	public void openForgotPasswordScreen(){
		Message msg = new Message();
		msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		Bundle bundle = new Bundle();
		HomeTabData tabData = null;
		try {
			tabData = homeTabData.clone();
			tabData.setTab_custom_name("Sign Up");
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// This name is the one the forgot-password screen receives, since it replaces the one set
		// inside the try block.
		tabData.setTab_custom_name("Forgot Password");
		bundle.putString("PROPERTY_FRAGMENT_NAME", UserForgotPassWordFragment.class.getName());
		bundle.putString("number", mAcetLoginid.getText().toString().trim());
		bundle.putString("ccode", mAcetCountryCode.getText().toString().trim());

		bundle.putParcelable("HOME_TAB_DATA", tabData);
		msg.obj = bundle;
		mActivity.mHandler.sendMessage(msg);
	}

	private void showAlert(){
		// Shown only when the app allows account merging, and only once, because the counter lives
		// in this instance and is not saved.
		if(showAlertCount < 1 && mActivity.getAppSetting().isAccountMergeAllowed()){
			String mergeAccountMessage = mActivity.getAppSetting().getMergeAccountMessage();
			UserMigrationAlertDialog.showDialog(mActivity.getSupportFragmentManager(),mergeAccountMessage);
			showAlertCount ++;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume. The counter in showAlert keeps the merge alert to a single
		// showing.
		showAlert();
	}

}
