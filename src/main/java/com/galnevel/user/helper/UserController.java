/*
 * Keeps one process-wide controller that holds the signed-in fan, caches it in memory and stores
 * it as JSON in a private preferences file. Login state comes from that stored fan id together
 * with the Facebook and Twitter sessions. Social signup posts to the server and parses the
 * returned fan. saveFanData and updateFanData then store it, set the group-login flag and
 * broadcast the login, which the signup callback reads right after. Navigation helpers post
 * messages to the holder activity's handler to open the login, profile, OTP or merge screens, and
 * they remember the fragment under a child login screen so it can be returned to. Static checks
 * combine app settings, stored fan fields and default preferences to decide whether verification
 * or merging still blocks the user.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.SyncController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.RetailUserLoginMainFragment;
import com.galnevel.user.RetailUserProfileFragment;
import com.galnevel.user.RetailUserVerifyOTPFragment;
import com.galnevel.user.UserLoginFragment;
import com.galnevel.user.UserMergeAccountFragment;
import com.galnevel.user.UserProfileFragment;
import com.galnevel.user.UserVerifyOTPFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.NewAppDialog;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

public class UserController {
    private static final String TAG = UserController.class.getName();
    private static final String PREFS_FAN_DATA_JSON = "PREFS_FAN_DATA_JSON";
    private static final String FAN_PREF_FILE = "FAN_PREF_FILE";
    /**
     * One Gson shared by the static and instance paths; it is used only to convert fan data to and
     * from JSON strings.
     */
    private static final Gson gson = new Gson();
    /**
     * Lazily created singleton, returned by getInstance.
     */
    private static UserController userController;
    /**
     * Cached fan. getFanModel reads the preference file only while this is null; after
     * construction it is replaced only by updateFanData.
     */
    private FanModel user = null;
    /**
     * Section queued to open after login. openNextSectionAfterLogin consumes and clears it, and
     * updateFanData saves it for after the sync when the group changes.
     */
    private HomeTabData nextSectionhomeTabData = null;
    /**
     * True between openLoginSectionAsChild and the next openNextSectionAfterLogin or
     * goBackToParentScreen, which both reset it.
     */
    private boolean isLoginOpenAsChild = false;
    /**
     * Name of the fragment that was on top when login opened as a child screen; the tab is cleared
     * back to it after login or back navigation.
     */
    private String currentFragmentNameInStack;
    /**
     * Set by updateFanData. When true, the social signup success path skips opening the next
     * section because a group sync takes over.
     */
    private boolean groupLogin = false;
    /**
     * When true, isCheckForLoginWithVerificationAndMergePassed no longer requires the merge screen
     * to be completed.
     */
    private boolean skipForcedMergeScreen;


    /**
     * user is still null here, so getFanModel loads the stored fan JSON, or an empty model when
     * nothing has been saved yet.
     */
    private UserController(Context context) {
        user = getFanModel(context);
    }

    public boolean isSkipForcedMergeScreen() {
        return skipForcedMergeScreen;
    }

    public void setSkipForcedMergeScreen(boolean skipForcedMergeScreen) {
        this.skipForcedMergeScreen = skipForcedMergeScreen;
    }

    /**
     * Only the context passed on the first call is used to load the stored fan; later calls ignore
     * their argument and return the same instance.
     */
    public static UserController getInstance(Context context) {
        if (userController == null) {
            userController = new UserController(context);
        }
        return userController;
    }

    public void setNextSectionhomeTabData(HomeTabData home_tab_data) {
        this.nextSectionhomeTabData = home_tab_data;
    }

    /**
     * Picks one of four fragments: profile screens when loginMethod reports any login and login
     * screens otherwise, with the Retail variants when the application is in the retail aggregator
     * category.
     */
    public Fragment getSuitableFragment(Context context) {
        if (loginMethod(context) != LoginMethod.NOT_LOGGED_IN) {
            if (((MyGalneVelApplication) context.getApplicationContext()).isRetailAggregatorCategory()) {
                return new RetailUserProfileFragment();
            } else {
                return new UserProfileFragment();
            }
        } else {
            if (((MyGalneVelApplication) context.getApplicationContext()).isRetailAggregatorCategory()) {
                return new RetailUserLoginMainFragment();
            } else {
                return new UserLoginFragment();
            }
        }
    }

    /**
     * Signs out of Facebook and Twitter first, then wipes the stored fan, then reports and
     * broadcasts. deleteFanData goes through updateFanData, which itself sends
     * BCAST_USER_LOGGED_IN, so receivers get that broadcast before BCAST_USER_LOGGED_OUT.
     */
    public void logOut(final BaseFragmentActivity activity, sfCallback callBack) {
        LoginManager.getInstance().logOut();
        logoutTwitter(activity);
        // The group must be read before deleteFanData overwrites the stored fan. A group of "5"
        // gives isGroupExist true, while null or "1" (in any case) gives false, and the callback
        // receives that boolean.
        String oldGroup = getFanModel(activity).getGroup();
        boolean isGroupExist = oldGroup != null ? !oldGroup.equalsIgnoreCase("1") : false;
        deleteFanData(activity);
        if (callBack != null) {
            callBack.onSuccess(isGroupExist);
        }

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_USER_LOGGED_OUT"));
    }

    /**
     * Every logged-in result needs a non-empty stored fan id, and providers are checked in order:
     * an unexpired Facebook token first, then an unexpired Twitter session, else STORE. For
     * example, a valid Facebook token with an empty fan id gives NOT_LOGGED_IN. PREVIEW is never
     * returned here.
     */
    public LoginMethod loginMethod(Context context) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        boolean isUserAvailable = !TextUtils.isEmpty(getFanModel(context).getFanId());
        if (accessToken != null && !accessToken.isExpired() && isUserAvailable) {
            return LoginMethod.FB;
        } else if (session != null && !session.getAuthToken().isExpired() && isUserAvailable) {
            return LoginMethod.TWITTER;
        } else if (isUserAvailable) {
            return LoginMethod.STORE;
        } else {
            return LoginMethod.NOT_LOGGED_IN;
        }
    }

    public boolean isUserLoggedIn(Context context) {
        return loginMethod(context) != LoginMethod.NOT_LOGGED_IN;
    }

    @SuppressWarnings("deprecation")
    public void logoutTwitter(Context context) {
        // From API 22 the async removeAllCookies plus flush is used. Older devices need
        // CookieSyncManager around the deprecated calls so the removal is persisted. Either way
        // all WebView cookies are cleared, not just Twitter's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        // The stored Twitter session is cleared after the cookies, so loginMethod can no longer
        // return TWITTER.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        Twitter.logOut();
    }

    /**
     * Only FB and TWITTER signups are accepted; any other method fails at once with a null error.
     * The request carries device id, profile fields, the method's value as signup_via and the app
     * id, plus one provider id.
     */
    public void updateUserOnCMSAfterSocialLogin(UserTempSignupDataHolder userData, final HolderActivity activity, final HomeTabData homeTabData, final sfCallback requestCallback) {
        if (userData.getLoginMethod() != UserTempSignupDataHolder.LoginMethod.FB && userData.getLoginMethod() != UserTempSignupDataHolder.LoginMethod.TWITTER) {
            requestCallback.onFailure(null);
            Log.d(TAG, "updateUserOnCMSAfterSocialLogin: invalid login MethodSupplied");
            return;
        }
        ExtraRequestData extraRequestData = new ExtraRequestData().addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity))
                .addParam("deviceType", "2").addParam("firstName", userData.getFirstName()).addParam("lastName", userData.getLastName())
                .addParam("email", userData.getEmail()).addParam("userPhoto", userData.getPhoto()).addParam("signup_via", "" + userData.getLoginMethod().getValue())
                .addParam("mobapp_id", activity.app.getAppId());

        // Only the id of the chosen provider is sent: fb_id for Facebook, twitter_id otherwise,
        // which here can only be Twitter.
        if (userData.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.FB) {
            extraRequestData.addParam("fb_id", userData.getFb_id());

        } else {
            extraRequestData.addParam("twitter_id", userData.getTwitter_id());
        }
        // The birthday value is sent under birthYear only when present; a null birthday leaves the
        // parameter out.
        if (userData.getBirthday() != null)
            extraRequestData.addParam("birthYear", userData.getBirthday());

        BaseAPIController.callWithAccessToken(activity, new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // The response string is read as ResponseObjectData, and the fan is taken from
                // result.data.fan_data.
                JsonElement jsonElement = gson.fromJson((String) response, ResponseObjectData.class).getResult().getData().getAsJsonObject("fan_data");
                FanModel fanModel = gson.fromJson(jsonElement, FanModel.class);
                // saveFanData shows a toast and returns false when the status is not 1 or the fan
                // is null; the raw response is then passed to onFailure and no navigation happens.
                if (!saveFanData(fanModel, activity)) {
                    if (requestCallback != null) {
                        requestCallback.onFailure(response);
                    }
                    return;
                }
                // groupLogin is set by updateFanData inside saveFanData, so saveFanData must run
                // first. If status is not 1, updateFanData is skipped and the failure is reported
                // instead.
                if (!groupLogin) {
                    openNextSectionAfterLogin(activity);
                }
                if (requestCallback != null) {
                    requestCallback.onSuccess(response);
                }

            }

            @Override
            public void onFailure(Object error) {
                if (requestCallback != null) {
                    requestCallback.onFailure(error);
                }
            }
        }, "https://api.appservice.example/v2/fans/make_account.json", extraRequestData, true);
    }

    /**
     * Parses the whole login result and sends a Segment "Login" event containing it before
     * checking the status, so rejected logins are tracked too. A status of 1 stores the fan
     * through updateFanData; anything else shows a toast and returns false.
     */
    public boolean saveFanData(String userObject, UserSocialDataModel userSocialDataModel, BaseFragmentActivity activity) {
        Log.d(TAG, "saveFanData: called");
        FanModel.FanResult userModel = gson.fromJson(userObject, FanModel.FanResult.class);
        Map<String, String> params = new HashMap<>();
        params.put("result", "" + gson.toJson(userModel));
        SegmentAnalytics.getInstance(activity.getApplicationContext())
                .sendTrackEventData("Login", params);
        if (userModel.getFanModel().getStatus() == 1) {
            updateFanData(userModel.getFanModel(), activity);
            return true;
        } else {
            // Shows the server message, falling back to the error text when the message is empty.
            ToastUtil.showSmallToast(activity, TextUtils.isEmpty(userModel.getFanModel().getMessage()) ? userModel.getFanModel().getError() : userModel.getFanModel().getMessage());
            return false;
        }
    }

    /**
     * Same status rule as the string overload, without analytics; a null fan returns false with no
     * toast.
     */
    public boolean saveFanData(FanModel fanModel, BaseFragmentActivity activity) {
        if (fanModel == null) {
            return false;
        }
        if (fanModel.getStatus() == 1) {
            updateFanData(fanModel, activity);
            return true;
        } else {
            ToastUtil.showSmallToast(activity, TextUtils.isEmpty(fanModel.getMessage()) ? fanModel.getError() : fanModel.getMessage());
            return false;
        }
    }

    private void updateFanData(FanModel userData, BaseFragmentActivity activity) {
        // The fan JSON lives in FAN_PREF_FILE under PREFS_FAN_DATA_JSON, the same file and key
        // that getFanModel reads.
        SharedPreferences userDataPreference = activity.getApplicationContext().getSharedPreferences(FAN_PREF_FILE, Context.MODE_PRIVATE);
        Log.d(TAG, "updateFanData: called");
        // The previously stored fan is read before anything is overwritten, because both the sid
        // fallback and the group-change test below compare against it; "{}" gives an empty model
        // when nothing was stored.
        FanModel fanModel = gson.fromJson(userDataPreference.getString(PREFS_FAN_DATA_JSON, "{}"), FanModel.class);
        // App 2349 does not allow users of groups 664 and 665 to log in
        if (((MyGalneVelApplication) activity.getApplicationContext()).getAppId()
                .equalsIgnoreCase("2349")) {
            if (userData.getGroup() != null
                    && (userData.getGroup().equalsIgnoreCase("665")
                    || userData.getGroup().equalsIgnoreCase("664"))) {
                // This branch syncs and returns before anything is stored, so the cached user,
                // preferences, groupLogin and the broadcast stay as they were, while saveFanData
                // still returns true.
                SyncController.sync(activity, SyncController.Action.after_group_login_update_data_for_new_group);
                ToastUtil.showLongToast(activity, "Login not allowed for this user! Contact Admin!");
                return;
            }
        }
        try {
            // user and userData become the same object, so a blank sid filled in from the old
            // stored fan is also written to preferences below.
            user = userData;
            if (user.getSid() == null || user.getSid().trim().isEmpty()) {
                user.setSid(fanModel.getSid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit-free apply writes asynchronously; the in-memory user set above is what later
        // reads see first.
        userDataPreference.edit().putString(PREFS_FAN_DATA_JSON, "" + gson.toJson(userData)).apply();

        // Selected locations go to a separate GALNEVEL_APP_DATA file, and a null locations value
        // is written as given.
        SharedPreferences sharedpreferences = activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        String selectedLocations = userData.getLocations();
        sharedpreferences.edit().putString("PREFS_FAN_SELECTED_LOCATIONS", selectedLocations).apply();

        // A group change counts only when the new group is non-null, not "1", and differs,
        // ignoring case, from the stored one. For example, old "1" and new "7" sets groupLogin;
        // old "7" and new "7" does not. The section to reopen after the sync is the queued one,
        // else a tab built from AppConstants.APPTAB_ID, else null.
        if (userData.getGroup() != null && !userData.getGroup().equalsIgnoreCase("1") && !userData.getGroup().equalsIgnoreCase(fanModel.getGroup())) {
            groupLogin = true;
            if (nextSectionhomeTabData != null) {
                activity.app.saveNextSectionPostUpdate(nextSectionhomeTabData);
            } else if (AppConstants.APPTAB_ID != null) {
                HomeTabData home_tab_data = new HomeTabData();
                home_tab_data.set_id(AppConstants.APPTAB_ID);
                activity.app.saveNextSectionPostUpdate(home_tab_data);
            } else {
                activity.app.saveNextSectionPostUpdate(null);
            }
            SyncController.sync(activity, SyncController.Action.after_group_login_update_data_for_new_group);
        } else {
            groupLogin = false;
        }
        // Sent on every completed save, including saveCurrentUser and deleteFanData.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_USER_LOGGED_IN"));
    }

    /**
     * Returns the cached fan and touches stored data only when the cache is null, so later edits
     * to the preference file are not seen until updateFanData replaces the cache.
     */
    public FanModel getFanModel(Context context) {
        SharedPreferences userDataPreference = getFanDataPreference(context);
        if (user == null) {
            user = gson.fromJson(userDataPreference.getString(PREFS_FAN_DATA_JSON, "{}"), FanModel.class);
        }
        return user;
    }

    /**
     * Always resolves through the application context, so any Context gives the same
     * FAN_PREF_FILE.
     */
    public static SharedPreferences getFanDataPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(FAN_PREF_FILE, Context.MODE_PRIVATE);
    }

    public boolean isValidEmail(CharSequence target, Activity activity) {
        return Utility.isValidEmail(target, activity);
    }

    /**
     * Requires a non-empty value whose first character is not '0' and that matches Patterns.PHONE.
     * For example, "0987654321" is rejected and "9876543210" passes; a leading '+' is not blocked
     * by the first check.
     */
    public boolean isValidPhone(CharSequence target, Activity activity) {
        return !TextUtils.isEmpty(target) && !(target.charAt(0) == '0') && Patterns.PHONE.matcher(target).matches();
    }

    /**
     * When login was opened as a section, a queued section is posted with clear-stack and then
     * forgotten so it opens only once; with no queued section the tab is cleared back to the
     * remembered fragment. When login was opened as a child, the tab is cleared back only if a
     * fragment name was remembered, and that name is then dropped.
     */
    public void openNextSectionAfterLogin(HolderActivity activity) {
        if (!isLoginOpenAsChild) {
            isLoginOpenAsChild = false;
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
            if (nextSectionhomeTabData != null) {
                nextSectionhomeTabData.setClearStack(true);
                message.obj = nextSectionhomeTabData;
                nextSectionhomeTabData = null;
                activity.mHandler.sendMessage(message);
            } else {
                RootActionController.clearTabImmediately(activity, currentFragmentNameInStack, true);
            }
        } else {
            isLoginOpenAsChild = false;
            if (currentFragmentNameInStack != null) {
                RootActionController.clearTabImmediately(activity, currentFragmentNameInStack, true);
                currentFragmentNameInStack = null;
            }
        }

    }

    /**
     * Resets child-login state and returns the tab to the fragment remembered by
     * openLoginSectionAsChild.
     */
    public void goBackToParentScreen(HolderActivity activity) {
        isLoginOpenAsChild = false;
        RootActionController.clearTabImmediately(activity, currentFragmentNameInStack, true);
        currentFragmentNameInStack = null;
    }

    /**
     * Writing an empty FanModel replaces both the cache and the stored JSON, so the fan id becomes
     * empty and loginMethod reports NOT_LOGGED_IN. Removing the two keys returns auto screen
     * jumping and the merge prompt to their default of true.
     */
    public void deleteFanData(BaseFragmentActivity activity) {
        updateFanData(new FanModel(), activity);
        activity.app.getDefaultPrefrences().edit()
                .remove("pref_enable_auto_screen_jumping")
                .remove("pref_desable_auto_merge_prompt")
                .apply();
    }

    /**
     * Stores the cached fan again, which repeats the group-change check and the login broadcast.
     */
    public void saveCurrentUser(BaseFragmentActivity activity) {
        if (user != null)
            updateFanData(user, activity);
    }

    /**
     * Defaults to no preselected tab and true for the alert flag.
     */
    public void openLoginSectionAsChild(HolderActivity activity) {
        openLoginSectionAsChild(activity, null, true);
    }

    /**
     * Uses the configured login section or a dummy one, and remembers the current top fragment so
     * openNextSectionAfterLogin or goBackToParentScreen can return to it. A logged-in user gets
     * the profile screen instead, force-loaded. When openTabForItem is given, its ordinal selects
     * the tab and a loading curtain is shown.
     */
    public void openLoginSectionAsChild(HolderActivity activity, ListType openTabForItem, boolean isShowLoginAlert) {
        HomeTabData tabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOGIN);
        if (tabData == null) {
            tabData = getDummyHomeTabForLogin("Login");
        }
        isLoginOpenAsChild = true;

        currentFragmentNameInStack = RootActionController.getTopFragmentName(activity.getSupportFragmentManager());

        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putBoolean("bundle_hide_login_feature_alert", isShowLoginAlert);

        if (loginMethod(activity) != LoginMethod.NOT_LOGGED_IN) {
            tabData.setNavigationControlModel(RootActionController.getSectionNavigationControlModel(activity.getString(R.string.label_section_name_profile)));
            bundle.putBoolean("bundle_force_load", true);
            if (openTabForItem != null) {
                bundle.putInt("bundle_open_tab", openTabForItem.ordinal());
                activity.showMagicCurtain("Opening Your Orders");
            }
            if (activity.app.isRetailAggregatorCategory()) {
                RootActionController.openChildScreen(activity, bundle, RetailUserProfileFragment.class);
            } else {
                RootActionController.openChildScreen(activity, bundle, UserProfileFragment.class);
            }
        } else {
            // The tab is renamed Login only on the logged-out path; the profile path keeps the
            // section's own name.
            tabData.setTab_custom_name("Login");
            if (activity.app.isRetailAggregatorCategory()) {
                RootActionController.openChildScreen(activity, bundle, RetailUserLoginMainFragment.class);
            } else {
                RootActionController.openChildScreen(activity, bundle, UserLoginFragment.class);
            }
        }
    }

    public void openLoginSectionAsChild(HolderActivity activity, boolean isShowLoginAlert) {
        openLoginSectionAsChild(activity, null, isShowLoginAlert);
    }

    /**
     * Opens login as a top-level section with a cleared stack and resets the icon bar selection to
     * position 0. It does not set isLoginOpenAsChild, so after login openNextSectionAfterLogin
     * takes the section path.
     */
    public void openLoginScreenAsSection(HolderActivity activity) {
        HomeTabData tabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOGIN);
        if (tabData == null) {
            tabData = getDummyHomeTabForLogin("Login");
        }

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
        message.obj = tabData;

        tabData.setClearStack(true);
        tabData.setNavigationControlModel(RootActionController.getSectionNavigationControlModel(activity.getString(R.string.label_section_name_profile)));
        activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
        activity.mHandler.sendMessage(message);
    }

    /**
     * Builds a minimal tab used when no login section is configured; a null name falls back to
     * "Login".
     */
    public HomeTabData getDummyHomeTabForLogin(String section_name) {
        HomeTabData tabData = new HomeTabData();
        tabData.setFeature_id("29");
        tabData.setTab_custom_name(section_name == null ? "Login" : section_name);
        return tabData;
    }

    /**
     * Takes the QR JSON from the stored fan and adds a hash from fanId and salt through Utility.
     * It encodes the result as a square qr_width by qr_width QR bitmap. If encoding throws, the
     * bitmap stays null but the JSON is kept, so an ImageView is cleared and the click dialog
     * still opens.
     */
    public void setUserQrCodeBitmap(final Activity mActivity, final View barCodeView, final int qr_width, final String fanId, String salt) {
        Gson gson = new Gson();
        Bitmap barCodeBitmap = null;
        JsonObject json = null;
        try {
            json = getInstance(mActivity).getFanModel(mActivity).getQrData();
            Utility.updateJsonWithHash(json, fanId, salt);
            String urbarData = gson.toJson(json);
            Log.d("final UrbarData", urbarData);
            barCodeBitmap = BarCodeUtil.encodeAsBitmap(urbarData,
                    BarcodeFormat.QR_CODE,
                    qr_width, qr_width);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        final JsonObject finalBarcode = json;
        if (barCodeView != null) {
            if (barCodeView instanceof ImageView) {
                ImageView barCodeImageview = (ImageView) barCodeView;
                barCodeImageview.setImageBitmap(barCodeBitmap);
                barCodeImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewAppDialog dialogFragment = new NewAppDialog(null, fanId, finalBarcode,
                                mActivity.getString(R.string.btn_lbl_done), null, false);
                        dialogFragment.show(mActivity.getFragmentManager(), "bar_code_dialog");
                    }
                });
            } else {
                // A view that is not an ImageView gets only the click listener that opens the full
                // code dialog; no bitmap is set on it.
                barCodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewAppDialog dialogFragment = new NewAppDialog(null, fanId, finalBarcode,
                                mActivity.getString(R.string.btn_lbl_done), null, false);
                        dialogFragment.show(mActivity.getFragmentManager(), "bar_code_dialog");
                    }
                });
            }
        }

    }

    /**
     * Posts a child-fragment message for phone or email OTP verification, choosing the Retail
     * fragment when the app is in the retail aggregator category. KEY_OTP_ACTION holds an
     * OTPAction ordinal: for example, isMobile true with an empty stored mobile number gives
     * VERIFY_POST_LOGIN_WITH_EMPTY_DATA, and a non-empty one gives VERIFY_POST_LOGIN.
     */
    public static void openOTPVerificationScreenAfterLogin(HolderActivity activity, boolean isMobile, HomeTabData home_tab_data) {

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        FanModel currentFan = UserController.getInstance(activity).getFanModel(activity);
        if (activity.app.isRetailAggregatorCategory()) {

            if (isMobile) {
                bundle.putInt("VERIFICATION_TYPE", RetailUserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE);
                bundle.putInt("KEY_OTP_ACTION", (TextUtils.isEmpty(currentFan.getMobileNumber())
                        ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA :
                        OTPAction.VERIFY_POST_LOGIN).ordinal());
            } else {
                bundle.putInt("VERIFICATION_TYPE", RetailUserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL);
                bundle.putInt("KEY_OTP_ACTION", (TextUtils.isEmpty(currentFan.getEmail())
                        ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA :
                        OTPAction.VERIFY_POST_LOGIN).ordinal());
            }
            bundle.putString("PROPERTY_FRAGMENT_NAME", RetailUserVerifyOTPFragment.class.getName());
        } else {

            if (isMobile) {
                bundle.putInt("VERIFICATION_TYPE", UserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE);
                bundle.putInt("KEY_OTP_ACTION", (TextUtils.isEmpty(currentFan.getMobileNumber())
                        ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA :
                        OTPAction.VERIFY_POST_LOGIN).ordinal());
            } else {
                bundle.putInt("VERIFICATION_TYPE", UserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL);
                bundle.putInt("KEY_OTP_ACTION", (TextUtils.isEmpty(currentFan.getEmail())
                        ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA :
                        OTPAction.VERIFY_POST_LOGIN).ordinal());
            }
            bundle.putString("PROPERTY_FRAGMENT_NAME", UserVerifyOTPFragment.class.getName());

        }
        // The stored contact fields are passed along whichever verification type was chosen.
        bundle.putString("info_id", currentFan.getInfoId());
        bundle.putString("email", currentFan.getEmail());
        bundle.putString("mobile", currentFan.getMobileNumber());
        bundle.putString("country_code", currentFan.getCountryCode());
        // A clone keeps the caller's tab data unchanged while the child title is set. If cloning
        // fails, null is put under HOME_TAB_DATA.
        HomeTabData clone = null;
        try {
            clone = home_tab_data.clone();
            if (isMobile) {
                clone.setNavigationControlModel(RootActionController.getChildNavigationControlModel("Verify Phone Number"));
            } else {
                clone.setNavigationControlModel(RootActionController.getChildNavigationControlModel("Verify Email Address"));
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putParcelable("HOME_TAB_DATA", clone);

        message.obj = bundle;
        activity.mHandler.sendMessage(message);
    }

    /**
     * Merging is blocked with a snackbar while email or mobile verification is still pending.
     * Otherwise a cloned tab titled Merge Accounts is posted as a child screen, together with the
     * back-behaviour flag.
     */
    public static void openMergeAccount(HolderActivity activity, HomeTabData home_tab_data, boolean isNormalBack) {
        if (UserController.doVerificationNeeded(activity)) {
            SnackBarUtil.createBigSnack(activity.findViewById(android.R.id.content), R.string.msg_verify_email_or_mobile);
            return;
        }
        Bundle bundle = new Bundle();
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", UserMergeAccountFragment.class.getName());
        HomeTabData clone = null;
        try {
            clone = home_tab_data.clone();
            clone.setNavigationControlModel(RootActionController.getChildNavigationControlModel("Merge Accounts"));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putParcelable("HOME_TAB_DATA", clone);
        bundle.putBoolean("bundle_normal_back", isNormalBack);
        message.obj = bundle;
        activity.mHandler.sendMessage(message);
    }

    /**
     * True only when mobile verification is enabled in app settings and the fan's flag is exactly
     * "0".
     */
    public static boolean doVerifyMobile(HolderActivity activity) {
        return (activity.getAppSetting().isEnableMobileVerification() && activity.getCurrentFan().getMobileVerified().equals("0"));
    }

    /**
     * True only when email verification is enabled and the fan's email flag is exactly "0".
     */
    public static boolean doVerifyEmail(HolderActivity activity) {
        return (activity.getAppSetting().isEnableEmailVerification() && activity.getCurrentFan().getEmailVerified().equals("0"));
    }

    /**
     * Needs the overall merge setting plus at least one of the email, Facebook or Twitter merge
     * types.
     */
    public static boolean doAllowAccountMerging(HolderActivity activity) {
        boolean isEmailMergeAllowed = activity.getAppSetting().isEmailMergeAllowed();
        boolean isFbMergeAllowed = activity.getAppSetting().isFbMergeAllowed();
        boolean isTwitterMergeAllowed = activity.getAppSetting().isTwitterMergeAllowed();
        return activity.getAppSetting().isAccountMergeAllowed() && (isEmailMergeAllowed || isFbMergeAllowed || isTwitterMergeAllowed);
    }

    public static boolean doVerificationNeeded(HolderActivity activity) {
        return doVerifyEmail(activity) || doVerifyMobile(activity);
    }

    /**
     * The auto-merge prompt needs merging allowed, the user's prompt preference on, and at least
     * one allowed account still unlinked.
     */
    public static boolean doAllowAutoMergeAction(HolderActivity activity) {
        boolean allowAutoMergePromptByUser = doMergePromptAllowedByUser(activity);
        return doAllowAccountMerging(activity) && allowAutoMergePromptByUser && !doAllPossibleAccountAlreadyMerged(activity);
    }

    /**
     * Counts allowed merge types whose linked id is still empty and reports true when none remain.
     * For example, with email and Facebook allowed, a migrated email set and an empty Facebook id,
     * the count is 1 and the result is false. When no type is allowed the count is 0, so the
     * result is true.
     */
    public static boolean doAllPossibleAccountAlreadyMerged(HolderActivity activity) {
        boolean isEmailMergeAllowed = activity.getAppSetting().isEmailMergeAllowed();
        boolean isFbMergeAllowed = activity.getAppSetting().isFbMergeAllowed();
        boolean isTwitterMergeAllowed = activity.getAppSetting().isTwitterMergeAllowed();
        FanModel fanModel = UserController.getInstance(activity).getFanModel(activity);
        int countMergeAllowed = 0;
        if (isEmailMergeAllowed && TextUtils.isEmpty(fanModel.getMigratedEmailId())) {
            countMergeAllowed++;
        }
        if (isFbMergeAllowed && TextUtils.isEmpty(fanModel.getFbId())) {
            countMergeAllowed++;
        }
        if (isTwitterMergeAllowed && TextUtils.isEmpty(fanModel.getTwitterId())) {
            countMergeAllowed++;
        }
        return countMergeAllowed < 1;
    }

    /**
     * Reads true when the key is absent, which is also the state after deleteFanData removes it.
     */
    public static boolean doEnableAutoScreenJumping(HolderActivity activity) {
        return activity.app.getDefaultPrefrences().getBoolean("pref_enable_auto_screen_jumping", true);
    }

    public static void disableAutoScreenJumping(HolderActivity activity) {
        activity.app.getDefaultPrefrences().edit()
                .putBoolean("pref_enable_auto_screen_jumping", false)
                .apply();
    }

    /**
     * The stored value is the enable flag itself: true means the prompt is allowed, as
     * doMergePromptAllowedByUser reads it back.
     */
    public static void updateAutoMergePrompt(HolderActivity activity, boolean enable) {
        Log.d(TAG, "updateAutoMergePrompt: enable" + enable);
        activity.app.getDefaultPrefrences().edit().putBoolean("pref_desable_auto_merge_prompt", enable).apply();
    }

    public static boolean doMergePromptAllowedByUser(HolderActivity activity) {
        // Reads true when unset, so the prompt is allowed until updateAutoMergePrompt stores
        // false.
        return activity.app.getDefaultPrefrences().getBoolean("pref_desable_auto_merge_prompt", true);
    }

    //Return true if verification and merge completed or merge checked
    public boolean isCheckForLoginWithVerificationAndMergePassed(HolderActivity activity) {
        // Checks run from cheapest to most specific: not logged in, then pending verification,
        // then the merge conditions below; any of them fails the whole check.
        if (!activity.isLoggedIn()) {
            return false;
        }
        if (UserController.doVerificationNeeded(activity)) {
            return false;
        }
        // Passes only when merging is off, the user turned the prompt off, the skip flag is
        // set, or every allowed account is already merged.
        if (UserController.doAllowAccountMerging(activity) && UserController.doMergePromptAllowedByUser(activity) && !UserController.getInstance(activity).isSkipForcedMergeScreen()
                && !UserController.doAllPossibleAccountAlreadyMerged(activity)) {
            return false;
        }
        return true;
    }

    /**
     * A logged-in user goes straight to openLoginSectionAsChild, which opens the profile.
     * Otherwise a dialog built from the formatted feature message asks first, and only OK opens
     * the login screen.
     */
    public void showLoginAlert(final HolderActivity mActivity, String msg) {
        if (mActivity.isLoggedIn()) {
            mActivity.getUserController().openLoginSectionAsChild(mActivity);
        } else {
            String str = mActivity.getString(R.string.lbl_login_to_use_feature, msg);
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.app.getAppName())
                    .setMessage(str)
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.getUserController().openLoginSectionAsChild(mActivity);
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Login kinds reported by loginMethod, which never returns PREVIEW.
     */
    public enum LoginMethod {
        FB,
        TWITTER,
        STORE,
        PREVIEW,
        NOT_LOGGED_IN
    }
}
