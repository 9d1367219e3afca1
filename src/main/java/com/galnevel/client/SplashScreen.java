/*
 * Decides how the app starts once three runtime permissions are held, which onResume checks
 * through the dispatcher. Preview mode loads the chosen app's icon and splash image and goes on
 * with stored data. A normal launch either asks SyncController for a version check or compares a
 * version carried by a push notification with the stored one. Sync results arrive as local
 * broadcasts to apiWatcher, which calls SetDataModal when no new version exists and SetData when a
 * fetch completes. Both copy stored settings into AppConstants, open onboarding or the holder
 * activity as a fresh task, finish this screen and run GCM registration.
 */
package com.galnevel.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gcm.GCMRegistrar;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.helper.SyncController;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.onboarding.AppIntroActivity;
import com.galnevel.preview.PreviewAppListSelectionActvity;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.submerge.GCMServerUtilities;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The generated SplashScreenPermissionsDispatcher calls initializeGalnevel when all three
 * permissions are granted and exitTheApp when any is refused.
 */
@RuntimePermissions
public class SplashScreen extends BaseFragmentActivity implements ISetData, ISetAsyncData, Keys {

    private static final String TAG = SplashScreen.class.getSimpleName();

    /**
     * Set only in launchPreviewApp from the SELECTED_APPLICATION extra. It supplies the icon and
     * splash image addresses.
     */
    private AppDataModel appDataModel;
    private boolean isSpecialuser = false;

    /**
     * Preference key for the last content version accepted from a push, rebuilt per app id in
     * initializeGalnevel; an app id of 42 gives "KEY_VERSION_42".
     */
    private String KEY_VERSION;
    /**
     * Taken from the notification's current_data_version extra only when a GCM intent is consumed.
     * Otherwise it stays null, and the parse in launchAppNormally leaves newVersion at 0.
     */
    private String API_VERSION_FROM_PUSH;

    /**
     * Set in onRequestPermissionsResult, where the dispatcher has already run initializeGalnevel
     * or exitTheApp. This stops the resume that follows the permission dialog from starting a
     * second check.
     */
    private boolean skipNextResumeCheck = false;

    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. Startup work begins in onResume through the permission
        // check.
        setContentView(R.layout.splash_screen);
    }

    /**
     * this is the main initialization portion
     * All the permissions are taken into account in this block
     * Check for the preview app or normal app goes here
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    public void initializeGalnevel() {

        // Built from whatever id app holds at this moment. For a normal launch, launchAppNormally
        // sets the id from resources only afterwards.
        KEY_VERSION = "KEY_VERSION_" + app.getAppId();

        Log.i(TAG, "SPLASH: initializeGalnevel");

        Log.i(TAG, "IS_FROM_GCM: " + getIntent().getBooleanExtra("IS_FROM_GCM",false));

        Log.i(TAG, "IS_FROM_GCM: data version " + getIntent().getStringExtra("current_data_version"));

        Log.i(TAG, "IS_FROM_GCM: sIsFromGCM " + AppConstants.sIsFromGCM);

        // The push extras are applied only while sIsFromGCMIntent is true. Clearing it stops later
        // resumes, which re-read the same intent, from applying them again.
        if (getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
            AppConstants.sIsFromGCM = getIntent().getBooleanExtra("IS_FROM_GCM",false);

            API_VERSION_FROM_PUSH = getIntent().getStringExtra("current_data_version");
            AppConstants.sIsFromGCMIntent = false;
        }

        Map<String, String> map = new HashMap<>();
        // With sIsFromGCM false the message property is sent as an empty string.
        map.put("Launched Via Notification", (AppConstants.sIsFromGCM) ? "Opened via Notification" : "Opened Normally");
        map.put("message", (AppConstants.sIsFromGCM) ?
                getIntent().getStringExtra("message") : "");
        SegmentAnalytics.getInstance(getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_app_launch), map);

        // Preview mode covers both password login and guest access. Anything else is treated as
        // the published app.
        if ((app.isPreviewAppWithPassWord() || app.isPreviewAppAsGuest()))
            launchPreviewApp();
        else
            launchAppNormally();

        // Runs only if sIsFromGCMIntent is true again here. The block above clears it, so this
        // applies only when the launch calls set it once more.
        if (getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
            AppConstants.sIsFromGCM = getIntent().getBooleanExtra("IS_FROM_GCM",false);
            AppConstants.sIsFromGCMIntent = false;
        }

    }

    /**
     * Opens the next screen from the stored app data, or starts the first download when no data is stored yet
     */
    private void SetDataModal() {
        // The database handle is opened before the parser reads the stored settings below.
        DBProvider.getDatabaseHandle().open();

        Log.i(TAG, "SPLASH: SetDataModal");

        SharedPreferences preference = app.getDefaultPrefrences();

        // The commit flag marks that a full content download was stored earlier. Without it there
        // is nothing to show yet.
        if (preference.getBoolean(app.getCommitKey(), false)) {

            Log.i(TAG,"SPLASH: SetDataModal commit");

            setGCM();
            if (Utility.isOnline(app)) {

                Log.i(TAG,"SPLASH: SetDataModal online");

                try {
                    // Any failure here, including a missing Mobapp string, is logged and leaves
                    // the app category unchanged.
                    JSONObject jsonObject = new JSONObject(preference.getString("Mobapp", null));
                    MobappDataModel modal = app.getParser().setMobappDataModel(jsonObject);
                    app.setAppCategory(modal.getCategory_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MobAppSettingDataModel settingModal = null;

                try {
                    settingModal = app.getParser().getMobappAppSettingDataModel(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != settingModal) {
                    // The values "null" and "" leave IsQrCodeEnble as it was; "1" sets it to 1.
                    if (!settingModal.getIsQRCodeLoyalty().equalsIgnoreCase("null") && !settingModal.getIsQRCodeLoyalty().equalsIgnoreCase(""))
                        AppConstants.IsQrCodeEnble = Short.parseShort(settingModal.getIsQRCodeLoyalty());

                    AppConstants.ANDROID_URL = settingModal.getAndroidUrl();
                    AppConstants.ITUNES_URL = settingModal.getItunesUrl();
                }

                // settingModal may still be null here if parsing failed. In that case startHolder
                // skips onboarding.
                startHolder(settingModal);
            } else {

                Log.i(TAG,"SPLASH: SetDataModal not-online");

                // Offline, no settings are parsed, so onboarding can't be chosen and the holder
                // opens with the AppConstants values already held.
                startHolder(null);
            }
        } else {

            Log.i(TAG,"SPLASH: SetDataModal not commit");

            // With no stored data, an online device starts the first download, and its
            // FETCH_COMPLETE broadcast leads to SetData. Offline, the app can only quit through
            // the dialog.
            if (Utility.isOnline(SplashScreen.this)) {

                Log.i(TAG,"SPLASH: SetDataModal downloading");

                SyncController.sync(SplashScreen.this, SyncController.Action.first_call);
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.no_internet_connection_title).setMessage(R.string.no_internet_connection_msg_app_quit)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * Opens onboarding only when settings exist, onboarding is enabled, its data list is non-null
     * and intro_seen is false; otherwise it opens the holder. NEW_TASK with CLEAR_TASK empties the
     * back stack, so Back can't return to the splash.
     */
    void startHolder(MobAppSettingDataModel settingModal) {
        SharedPreferences preference = app.getDefaultPrefrences();
        Intent intent = null;
        boolean isIntroSeen = preference.getBoolean("intro_seen", false);

        if(settingModal != null && settingModal.isOnBoardingEnabled() && settingModal.getOnBoardingDataList() != null && !isIntroSeen) {
            intent = new Intent(app, AppIntroActivity.class);
        } else {
            intent = new Intent(app, HolderActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void setGCM() {

        // Each call sets checkAppVersion to true in the SLUpdate file. commit writes it
        // synchronously before GCM work begins.
        SharedPreferences.Editor editor = getSharedPreferences("SLUpdate", 0).edit();
        editor.putBoolean("checkAppVersion", true);
        editor.commit();

        Log.i(TAG, "SPLASH: setGCM");

        // checkDevice verifies that the device supports GCM, checkManifest verifies the app's GCM setup.
        GCMRegistrar.checkDevice(getApplicationContext());
        GCMRegistrar.checkManifest(getApplicationContext());

        // An empty id means this device has no GCM registration yet. With an id, the backend call
        // below runs only when online.
        final String regId = GCMRegistrar.getRegistrationId(app);
        if (TextUtils.isEmpty(regId)) {
            // GCM sender id.
            GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
        } else {
            // Device is already registered on GCM
            if (Utility.isOnline(getApplicationContext())) {

                // Context context will be used to unregister the device if server returned false.
                final Context context = getApplicationContext();

                // once the device is registered, this will register device on Galnevel cloud.
                GCMServerUtilities.register(context, regId, new sfCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        // response will be passed in boolean format, if response is false that means server rejected to add this device in GalnevelCloud.
                        boolean registered = (Boolean) response;

                        // unregister the device from GCM too.
                        if (!registered) {
                            GCMRegistrar.unregister(context);
                        }

                    }

                    @Override
                    public void onFailure(Object response) {
                        // on backend exception, unregister this device from GCM too.
                        GCMRegistrar.unregister(context);
                    }
                });
            }
        }
    }

    /**
     * Called once the content fetch has completed
     */
    @Override
    public void SetData() {


        // Unlike SetDataModal, this path picks onboarding only by the intro_seen flag and ignores
        // the onboarding settings. It also sets the video interstitial flag.
        SharedPreferences preference = app.getDefaultPrefrences();
        try {
            JSONObject jsonObject = new JSONObject(preference.getString("Mobapp", null));
            MobappDataModel modal = app.getParser().setMobappDataModel(jsonObject);
            app.setAppCategory(modal.getCategory_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobAppSettingDataModel settingModal = null;

        try {
            settingModal = app.getParser().getMobappAppSettingDataModel(app);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != settingModal) {
            // A white label of "0" copies isVideoInterstitial into AppConstants. The values "1",
            // "null" and "" leave it unchanged.
            if (!settingModal.getWhite_label().equalsIgnoreCase("null") && !settingModal.getWhite_label().equalsIgnoreCase("") && !settingModal.getWhite_label().equalsIgnoreCase("1"))
                AppConstants.sIsVideoInterstitial = settingModal.isVideoInterstitial();

            if (!settingModal.getIsQRCodeLoyalty().equalsIgnoreCase("null") && !settingModal.getIsQRCodeLoyalty().equalsIgnoreCase(""))
                AppConstants.IsQrCodeEnble = Short.parseShort(settingModal.getIsQRCodeLoyalty());

            AppConstants.ANDROID_URL = settingModal.getAndroidUrl();
            AppConstants.ITUNES_URL = settingModal.getItunesUrl();
        }

        Intent intent;
        boolean isIntroSeen = app.getDefaultPrefrences().getBoolean("intro_seen", false);

        if(isIntroSeen) {
            intent = new Intent(app, HolderActivity.class);
        } else {
            intent = new Intent(app, AppIntroActivity.class);
        }

        // The task-clearing flags are added only when the app_Id resource is non-empty.
        if (!getString(R.string.app_Id).isEmpty())
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

        // finish only schedules the activity's end, so GCM registration still starts after the
        // next screen is launched.
        setGCM();
    }

    /**
     * This is used for the Preview Application Mode
     */
    @Override
    public void SetPostData(String result) {

        // Handles the preview login reply. A false success shows a toast, and a true success with
        // an empty app list does nothing. A reply without a success key raises JSONException,
        // which is caught and logged.
        if (result != null) {

            try {

                JSONObject jsonObject = new JSONObject(result);

                boolean isLoginDetailsCorrect = jsonObject.getBoolean("success");

                if (isLoginDetailsCorrect) {

                    PreviewGetAppsData appsData = new PreviewGetAppsData(jsonObject);

                    if (appsData.getmAppDataModels().size() > 0) {
                        Intent intent = new Intent(app, PreviewAppListSelectionActvity.class);
                        // CLEAR_TOP removes any activities above an existing list screen in the
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putParcelableArrayListExtra("APPLICATIONS", appsData.getmAppDataModels());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(app, "Please provide right credentials.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The flag must be set before dispatching, because the following onResume reads it.
        skipNextResumeCheck = true;
        SplashScreenPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    void exitTheApp() {
        // The dialog can't be cancelled, so OK is the only way out. finishAffinity closes every
        // activity of this task.
        new android.support.v7.app.AlertDialog.Builder(SplashScreen.this).setCancelable(false).setTitle("Permissions Not Granted").setMessage("Sorry for Inconvenience,but we need to Exit")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                }).show();
    }

    @Override
    protected void addObserver() {

        // These are the sync progress actions. Registration here and unregistration in
        // removeObserver must use the same apiWatcher instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BCAST_BIGAPI_VERSION_CHECK_START");
        filter.addAction("BCAST_BIGAPI_NEW_VERSION_FOUND");
        filter.addAction("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND");
        filter.addAction("BCAST_BIGAPI_FETCH_START");
        filter.addAction("BCAST_BIGAPI_FETCH_COMPLETE");
        filter.addAction("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR");
        LocalBroadcastManager.getInstance(app).registerReceiver(apiWatcher, filter);

    }

    @Override
    protected void removeObserver() {

        LocalBroadcastManager.getInstance(app).unregisterReceiver(apiWatcher);

    }

    BroadcastReceiver apiWatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null)
                return;

            // Only three outcomes act; the start and new-version notices do nothing. A new version
            // is followed later by a fetch broadcast that reaches SetData.
            switch (intent.getAction()) {
                case "BCAST_BIGAPI_VERSION_CHECK_START":
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_FOUND":
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND":
                    SetDataModal();
                    break;
                case "BCAST_BIGAPI_FETCH_START":
                    break;
                case "BCAST_BIGAPI_FETCH_COMPLETE":
                    SetData();
                    break;
                case "BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR":
                    // On fetch failure only OK has an effect, closing the task; cancel leaves the
                    // splash showing.
                    Utility.showOKDialogWithCallback(SplashScreen.this, "Error Fetching Content", new IAlertCallbackDialog() {
                        @Override
                        public void onOkClicked() {
                            finishAffinity();
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume except the one that follows a permission result. When the
        // permissions are already granted, initializeGalnevel runs again each time.
        if (skipNextResumeCheck) {
            skipNextResumeCheck = false;
            return;
        }
        // If permissions are missing the system dialog opens, and the resume after it closes is
        // skipped by the flag above.
        SplashScreenPermissionsDispatcher.initializeGalnevelWithCheck(this);
    }

    private void launchPreviewApp() {
        Log.i(TAG, "SPLASH: isPreviewAppWithPassWord");
        appDataModel = getIntent().getParcelableExtra("SELECTED_APPLICATION");
        ImageView image = (ImageView) findViewById(R.id.imageView1);

        // The icon loads asynchronously as a 114x114 bitmap and becomes the app icon when ready.
        // skipMemoryCache makes Glide read from its disk cache or the network.
        Glide.with(SplashScreen.this)
                .asBitmap()
                .load(appDataModel.getApp_icon())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(114,114)
                        .skipMemoryCache(true))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (null != resource) {
                            app.setAppIcon(new BitmapDrawable(getResources(), resource));
                        }
                    }
                });

        // The splash image loads at half size into imageView1, with R.drawable.splash shown if
        // loading fails.
        Glide.with(this)
                .load(appDataModel.getAppSplashImage640x960())
                .apply(new RequestOptions()
                        .error(R.drawable.splash)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .sizeMultiplier(0.5f)
                        .skipMemoryCache(true))
                .into(image);

        // Runs at once without waiting for either image, so the next screen may open before they
        // arrive.
        SetDataModal();
        setGCM();

        // Only password previews store the login e-mail; guest access writes nothing.
        if (!app.isPreviewAppAsGuest()) {
            SharedPreferences.Editor editor = app.getDefaultPrefrences().edit();
            editor.putString("PreviewLoginUserName", PreviewGetAppsData.getUserEmail(app));
            editor.commit();
        }
    }

    private void launchAppNormally() {
        Log.i(TAG,"SPLASH: Normal App");
        // The published app takes its id, name and icon from its own resources.
        app.setAppId(getResources().getString(R.string.app_Id));
        app.setAppName(getResources().getString(R.string.app_name));
        app.setAppIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon, null));

        SharedPreferences preference = app.getDefaultPrefrences();
        // With stored data and no push launch, only a version check runs. A NEW_VERSION_NOT_FOUND
        // broadcast then leads to SetDataModal.
        if (preference.getBoolean(app.getCommitKey(), false) && !AppConstants.sIsFromGCM) {

            Log.i(TAG, "GCM: Normal Run");

            SyncController.sync(SplashScreen.this, SyncController.Action.check_version);
        } else {
            if (AppConstants.sIsFromGCM) {

                Log.i(TAG, "GCM: App opened from notif");

                long newVersion = 0;
                try {
                    // A push version of "17" gives 17. A null, non-numeric or out-of-int-range
                    // value leaves it at 0.
                    newVersion = Integer.parseInt(API_VERSION_FROM_PUSH);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no stored version the default "0" makes any positive push version count as
                // new.
                long currentVersion = Long.parseLong(preference.getString(KEY_VERSION, "0"));

                Log.v(TAG, "GCM currentVersion: " + currentVersion + "PushVersion :" + newVersion);

                // A push version of 17 against a stored 12 saves "17" and starts a version_changed
                // sync. A push version of 12 against 12 goes straight to SetDataModal.
                if (newVersion > currentVersion) {
                    preference.edit().putString(KEY_VERSION, API_VERSION_FROM_PUSH).commit();

                    Log.i(TAG, "GCM: checkBackgroundUpdate change");

                    SyncController.sync(SplashScreen.this, SyncController.Action.version_changed);
                } else {

                    Log.i(TAG, "SPLASH: checkBackgroundUpdate no change");

                    SetDataModal();
                }
            } else {
                Log.i(TAG,"<<<<<<First Run>>>>>>>>");
                // Not launched from a push and no committed data: SetDataModal starts the first
                // download or shows the offline dialog.
                SetDataModal();
            }
        }
    }

}
