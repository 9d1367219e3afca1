/*
 * Hosts the app's main screen: initializeData opens the database and builds dataHelper,
 * initializeView builds the layout from it, and bindViewWithData styles the top bar and adds the
 * first section unless state was restored. Every section switch is sent as a Message to mHandler,
 * whose MainScreenHandler covers the change with the magic curtain and opens fragments through
 * RootActionController. Server replies to QR lookups come back through SetPostData, which uses
 * REQUEST_TYPE to choose between QR parsing and a check-in toast. Local broadcast receivers handle
 * content updates, session expiry, request errors and push dialogs, and onResume drives the
 * generated permission dispatcher once per round.
 */
package com.galnevel.client;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.customlibs.quick_response_code.CaptureActivity;
import com.google.android.gcm.PushNotificationData;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.card.CardDetailsFragment;
import com.galnevel.client.helper.HolderDataHelper;
import com.galnevel.client.helper.SyncController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.customize.BottomSliderViewNewStyle;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.QRCodeResultDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.catalognew.entity.cataloghelper.BackgroundCatalogDownloadTaskNew;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.vip.VIPController;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.spendloyalty.SpendLoyaltyWithTabsFragment;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HolderActivity extends BaseFragmentActivity implements ISetAsyncData, View.OnClickListener, ISetData, ICatalogBase {
    private static final String TAG = "HolderActivity";
    /**
     * Database handle opened in initializeData and opened again before each read in
     * setSectionBGImage; onDestroy closes the shared handle.
     */
    public DBProvider bdPro;
    public SharedPreferences prefs;
    public boolean isInMultiBioInfoScreen = false;
    public boolean isInMultiBioDecider = false;
    /**
     * Created in initializeView, so every path that sends it a message needs initializeView to
     * have run first.
     */
    public MainScreenHandler mHandler;
    public HolderLayoutHelper layoutHelper;
    /**
     * Acts only on messages whose what is QR_CODE_SCANNER and whose data bundle holds a "result"
     * string; it posts that code to the server and hands the reply to SetPostData. Because it
     * always returns false, the Handler's own handleMessage still runs afterwards.
     */
    public Handler handlerForQRCode = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == AppConstants.QR_CODE_SCANNER) {
                Bundle bundle;
                bundle = msg.getData();
                String result;
                result = bundle.getString("result");
                // A message with no scanned text ends here and no request is sent.
                if (result == null)
                    return false;
                // Must be set before the POST so that SetPostData reads the reply as QR data and
                // not as a check-in reply.
                REQUEST_TYPE = 1;
                // The request carries the current app id together with the raw scanned text.
                ExtraRequestData params = new ExtraRequestData()
                        .addParam("mobapp_id", app.getAppId()).addParam(
                                "qr_code", result);
                sfCallback callback = new sfCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        SetPostData(object.toString());
                    }

                    // Failures are dropped with no message to the user.
                    @Override
                    public void onFailure(Object object) {
                    }
                };
                app.doPOST(
                        HolderActivity.this,
                        "https://api.backend.example/qr_codes/get_qr_data.json",
                        callback, params);
            }

            return false;
        }
    });
    /**
     * Created in initializeData and read by nearly every later step, including layout, colours and
     * back handling.
     */
    public HolderDataHelper dataHelper;
    /**
     * True when the activity is recreated from saved state; the FragmentManager then restores its
     * own fragments, so bindViewWithData skips adding the first one.
     */
    private boolean isRestored;
    /**
     * Full-screen overlay shown while sections change; showMagicCurtain makes it visible only when
     * multibio is enabled.
     */
    private RelativeLayout mMagicCurtain;
    /**
     * Only written through setCurrentFragment by other code; this class never assigns it itself.
     */
    private Fragment currentFragment;
    private ISetData iSetData;
    private MultyBioDataModel teamMember;
    /**
     * hasPermissionBeforeResume records whether all three permissions were already held when the
     * current resume began; alreadyTriedForPermissionsWithoutGrant stops onResume from asking
     * again while a request is still open.
     */
    private boolean hasPermissionBeforeResume = false, alreadyTriedForPermissionsWithoutGrant = false;
    /**
     * 0 makes SetPostData treat a reply as a check-in; 1 makes it parse a QR lookup result.
     */
    private int REQUEST_TYPE = 0;
    /**
     * -1 marks "not parsed yet" for the lazy colour getters. Opaque white parses to 0xFFFFFFFF,
     * which is -1 as an int, so a white colour is simply parsed again on each call.
     */
    private int appThemeBgColor = -1, appThemeTextColor = -1;
    /**
     * Filled from the latest onRequestPermissionsResult and shown in the denial dialog; both
     * arrays are empty until the first result arrives.
     */
    private String pendingPermissionNames[] = {};
    private int pendingPermissionsStatus[] = {};

    /**
     * Time in milliseconds of the last session-expired dialog for a fan, used to show it at most
     * once every 30 seconds.
     */
    private long lastSessionExpired = 0;
    // ********************* Check For Update Receiver ************************
    BroadcastReceiver apiWatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            switch (intent.getAction()) {
                case "BCAST_BIGAPI_VERSION_CHECK_START":
                    Log.i(TAG, "DATA_UPDATE Checking For New Content");
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_FOUND":
                    Log.i(TAG, "DATA_UPDATE New Content found");
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND":
                    Log.i(TAG, "DATA_UPDATE You have latest content");
                    break;
                case "BCAST_BIGAPI_FETCH_START":
                    Log.i(TAG, "DATA_UPDATE Fetching New Content");
                    break;
                case "BCAST_BIGAPI_FETCH_COMPLETE":
                    // Records on the application class when the last update check finished.
                    MyGalneVelApplication.timeOfLastUpdateCheck = System.currentTimeMillis();
                    Log.i(TAG, "DATA_UPDATE New Content Fetched successfully");
                    // Resets the icon menu to its first item before the screen is rebuilt.
                    layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
                    // The activity finishes and then relaunches its own intent with CLEAR_TOP, so
                    // the fresh instance is built from the content that was just fetched.
                    HolderActivity.this.finish();
                    HolderActivity.this.getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HolderActivity.this.startActivity(HolderActivity.this.getIntent());
                    break;

                case "BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR":
                    Log.i(TAG, "DATA_UPDATE Failed to fetch content");
                    break;
            }
        }
    };
    /**
     * Registered in addObserver for every action in BCAST_ARRAY_REQUEST_ERROR; it handles session
     * expiry, request and network errors, and login state changes.
     */
    BroadcastReceiver userSessionWatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            String action, message;
            action = intent.getAction();
            // The extra is only used by the server error case, where it replaces the default text.
            message = intent.getStringExtra("message");
            switch (action) {
                case "BCAST_FAN_SESSSION_EXPIRED":
                    // Example: with lastSessionExpired at 0, an expiry at 100000 ms passes and
                    // stores 100000; a second one at 120000 differs by 20000, which is not above
                    // 30000, so it is ignored; one at 131000 differs by 31000 and shows the dialog
                    // again.
                    if ((System.currentTimeMillis() - lastSessionExpired) > 30000) {
                        lastSessionExpired = System.currentTimeMillis();
                        // The current tab stack is cleared before the dialog appears, so the user
                        // is not left on a screen that needs the expired session.
                        RootActionController.clearTabImmediately(HolderActivity.this, null, true);
                        Utility.showOKDialogWithCallback(HolderActivity.this, "Look like " +
                                "your session has been expired please login Again",
                                new IAlertCallbackDialog() {
                                    @Override
                                    public void onOkClicked() {
                                        // Logout runs only when OK is pressed; cancel leaves the
                                        // fan signed in, and both logout callbacks do nothing.
                                        getUserController().logOut(HolderActivity.this,
                                                new sfCallback() {
                                                    @Override
                                                    public void onSuccess(Object object) {
                                                    }

                                                    @Override
                                                    public void onFailure(Object object) {

                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancelClicked() {

                                    }
                                });
                    }

                    break;

                // Unlike the fan case, this has no time throttle, and both OK and cancel log the
                // VIP user out.
                case "BCAST_VIP_SESSSION_EXPIRED":

                    RootActionController.clearTabImmediately(HolderActivity.this, null, true);
                    Utility.showOKDialogWithCallback(HolderActivity.this, "Look like your " +
                            "session has been expired please Verify Again..", new IAlertCallbackDialog() {
                        @Override
                        public void onOkClicked() {
                            VIPController.logOutVipUser(HolderActivity.this);
                        }

                        @Override
                        public void onCancelClicked() {
                            VIPController.logOutVipUser(HolderActivity.this);

                        }
                    });
                    break;

                case "BCAST_REQUEST_SERVER_ERROR":
                    // A non-empty message from the broadcast is shown as is; otherwise the generic
                    // server error string is used.
                    if (!TextUtils.isEmpty(message))
                        SnackBarUtil.createBigSnack(layoutHelper.getMainLayout(), message);
                    else
                        SnackBarUtil.createBigSnack(layoutHelper.getMainLayout(), R.string.error_message_request_server);
                    break;

                case "BCAST_REQUEST_NETWORK_ERROR":
                    SnackBarUtil.createBigSnack(layoutHelper.getMainLayout(), R.string.error_message_request_network);
                    break;
                case "BCAST_REQUEST_TIMED_OUT":
                    SnackBarUtil.createBigSnack(layoutHelper.getMainLayout(), R.string.error_message_request_time_out);
                    break;
                case "BCAST_CONNECTIVITY_ERROR":
                    SnackBarUtil.createBigSnack(layoutHelper.getMainLayout(), R.string.msg_no_network);
                    break;
                // Login and logout both fall through to the same menu refresh, which uses the
                // current layout type.
                case "BCAST_USER_LOGGED_IN":
                case "BCAST_USER_LOGGED_OUT":
                    layoutHelper.getIconLayoutManger().refreshUiOfCurrentMenu(dataHelper.getLayoutType());
                    // refresh UI
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registered in onStart for "sync_points". A points value in the broadcast picks a wallet
     * points dialog; without one a plain dialog shows the message.
     */
    private BroadcastReceiver syncPointsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The version sync runs before any check on the intent, so every broadcast starts it,
            // even one with no intent data or no message.
            SyncController.sync(HolderActivity.this, SyncController.Action.check_version, true);
            if (intent == null)
                return;
            String message = intent.getStringExtra("message");
            if (message == null)
                return;
            Log.i(TAG, "onReceive: PUSHDATA " + intent.getStringExtra("message"));
            boolean showAlert = intent.getBooleanExtra("show_alert", false);

            // No dialog appears unless the sender set show_alert to true, although the sync above
            // has already started.
            if (!showAlert)
                return;

            String points = intent.getStringExtra("points");

            if (points != null) {
                WalletCodesPointsDialog pointsDialog;
                // Any "-" in the points text counts as a deduction. Example: "-20" gives a
                // PUSH_DEDUCED dialog with the "nice" label, while "20" gives PUSH_ADDED with the
                // "wow" label.
                if (points.contains("-")) {
                    pointsDialog = new WalletCodesPointsDialog(points, message, getString(R.string.btn_label_nice), null, WalletCodesPointsDialog.DIALOG_TYPE.PUSH_DEDUCED, true);
                } else {
                    pointsDialog = new WalletCodesPointsDialog(points, message, app.getString(R.string.btn_lbl_wow), null, WalletCodesPointsDialog.DIALOG_TYPE.PUSH_ADDED, true);
                }
                pointsDialog.show(getFragmentManager(), "push_dialog");
            } else
                Utility.showDialog(HolderActivity.this, getString(R.string.app_name), message);

        }
    };
    /**
     * Registered in onStart for "launch_notification_dialog"; it shows the push message in a
     * dialog that can open the section linked to the pending push data.
     */
    private BroadcastReceiver pushNotifDialogBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive:  **PUSH2** " + HolderActivity.this);
            NotificationManager nm =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Every notification of the app is cancelled first, even when the intent is then
            // ignored.
            nm.cancelAll();
            if (intent == null)
                return;

            // Only notif_type 0, which is also the value when the extra is missing, goes on to
            // show a dialog.
            if (intent.getIntExtra("notif_type", 0) != 0)
                return;

            // With no pending push data only an OK dialog is shown; OK still calls
            // openSectionFromPushPopup, which does nothing when there is no push data.
            if (((MyGalneVelApplication) getApplicationContext()).getPushNotificationData() == null) {
                Utility.showOKDialogWithCallback(HolderActivity.this, intent.getStringExtra("message"), new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        openSectionFromPushPopup();

                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
            } else {
                // With pending push data, OK opens its section and cancel clears the data so that
                // it is not opened later.
                Utility.showOKAndCancelDialogWithCallbackAndLabels(HolderActivity.this, intent.getStringExtra("message"), new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        openSectionFromPushPopup();
                    }

                    @Override
                    public void onCancelClicked() {
                        app.setPushNotificationData(null);
                    }
                }, getString(R.string.btn_label_take_me), getString(R.string.btn_label_skip_it));
            }
        }
    };

    @Override
    protected void initializeView() {

        // The preference is written only while the flag is still false, so it is set once and not
        // written again on later launches.
        if (!app.getDefaultPrefrences().getBoolean("intro_seen", false))
            app.getDefaultPrefrences().edit().putBoolean("intro_seen", true).apply();
        prefs = app.getDefaultPrefrences();
        Utility.saveDatabaseToSDCard(this);

        setContentView(R.layout.holder_layout_main);
        mHandler = new MainScreenHandler();


        // The floating button opens the custom-form section with a null name, so the default form
        // title is used.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomFormViaPushPopup(null);
            }
        });

        mMagicCurtain = (RelativeLayout) findViewById(R.id.magic_curtain);
        // Needs dataHelper, so initializeData must already have run; the layout type chosen here
        // drives every menu and slider call below.
        layoutHelper = new HolderLayoutHelper(this, dataHelper.getLayoutType());
        layoutHelper.setCataloguBackButtonVisibility(false);
        // Making the view clickable lets it take taps; the listener attached in addObserver then
        // closes the slider.
        findViewById(R.id.leftSliderSupport).setClickable(true);
        Log.e("FB Key Hash", "Key:" + HolderMethodUtils.printHashKey(this));

        SegmentAnalytics.getInstance(getApplicationContext()).sendIdentity(null);

        // The store version check is deferred by 10 ms and is skipped if the app is in the
        // background when it fires.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!app.isAppInBackground())
                    HolderMethodUtils.checkPlaystoreReleaseVersion(HolderActivity.this);

            }
        }, 10);

        Log.d("SERIAL_NUMBER", "*" + Build.SERIAL);
        Log.d("DEVICE_ID 1", "*" + Utility.getUniqueIdentifierOfDevice(this));
        Log.d("DEVICE_ID 2", "*" + Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));

        // A launch from a push notification opens that push's section once mHandler and the layout
        // exist.
        if (AppConstants.sIsFromGCM) {
            openSectionFromPushPopup();
        }
    }

    @Override
    protected void initializeData(Bundle savedInstanceState) {
        // Takes the shared database handle and opens it before dataHelper, which is built next and
        // may read from it.
        bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();

        dataHelper = new HolderDataHelper(this);

        // Restores the app id saved under "APP_ID" in onSaveInstanceState, so later steps of this
        // launch use the same id.
        if (savedInstanceState != null)
            app.setAppId(savedInstanceState.getString("APP_ID"));

        if (savedInstanceState != null)
            isRestored = true;
    }

    @Override
    protected void bindViewWithData() {
        // Applies the top bar style and title from dataHelper; this needs layoutHelper, which
        // initializeView created.
        layoutHelper.setTopBarStyle(dataHelper.getmHomeTopBarModel());
        layoutHelper.initTopBarTitle();

        // Adding the first fragment only on a fresh start keeps a second copy from being stacked
        // on top of the fragments the system restores.
        if (!isRestored)
            callFistFragment();
    }

    @Override
    protected void addObserver() {
        // The listener is detached again in removeObserver; a tap reaches onClick, which closes
        // the slider.
        findViewById(R.id.leftSliderSupport).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BCAST_BIGAPI_VERSION_CHECK_START");
        filter.addAction("BCAST_BIGAPI_NEW_VERSION_FOUND");
        filter.addAction("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND");
        filter.addAction("BCAST_BIGAPI_FETCH_START");
        filter.addAction("BCAST_BIGAPI_FETCH_COMPLETE");
        filter.addAction("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(apiWatcher, filter);

        // For USER Related Events . user logged in , our, this will help to
        // refresh the UI
        IntentFilter filter2 = new IntentFilter();
        // The action list comes from AppConstants, so a new action added there also needs a case
        // in userSessionWatcher to have any effect.
        for (String filterKey : AppConstants.BCAST_ARRAY_REQUEST_ERROR)
            filter2.addAction(filterKey);

        LocalBroadcastManager.getInstance(this).registerReceiver(userSessionWatcher, filter2);

        //Initializing the catalog controller if applicaitn supports retail aggregator
        if (app.isRetailAggregatorCategory()) {
            Log.i(TAG, "checkb2f____  initializing CC " + this);
            CatalogController.initBaseCatalogData(this, RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CATALOG));
            // We need to download a catalog for default location when app opens

            ArrayList<LocationDataModel> locationDataModels = Utility.getAppLocationList(this,
                    RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS).get_id(), false);

            // When no locations are found the method returns after a toast, so the catalog
            // download and the cart observer registration below are both skipped.
            if (locationDataModels == null || locationDataModels.size() <= 0) {
                ToastUtil.showLongToast(this, "No locations were found to be associated with the App!");
                return;
            }

            // Uses the first location and the first catalog of that location; get(0) on the
            // catalog list requires that location to have at least one catalog.
            BackgroundCatalogDownloadTaskNew catalogDownloadTask =
                    new BackgroundCatalogDownloadTaskNew(locationDataModels.get(0).getCatalogDataModels()
                            .get(0).getCatalog_id(),
                            RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CATALOG).get_id(),
                            "" + locationDataModels.get(0).getId(), this);

            catalogDownloadTask.execute();
            // The cast requires the icon layout manager's view to be a BottomSliderViewNewStyle
            // whenever the app is a retail aggregator; onDestroy removes this observer again.
            SnapCart.getInstance(this).registerCartObserver((BottomSliderViewNewStyle)
                    layoutHelper.getIconLayoutManger().getLayout());
        }
    }

    @Override
    protected void removeObserver() {
        // Mirrors addObserver by detaching the slider-close listener before the receivers are
        // removed.
        findViewById(R.id.leftSliderSupport).setOnClickListener(null);
        // Unregisters the two receivers registered in addObserver. The start-time receivers are
        // removed in onStop.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(apiWatcher);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userSessionWatcher);
    }

    public UserController getUserController() {
        // Fetched from UserController on each call; this class keeps no reference of its own.
        return UserController.getInstance(this);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "UNIQUE: isAppInBackground" + app.isAppInBackground());

        // The background check is read before super.onResume, and when the app returns from the
        // background a version sync starts.
        if (app.isAppInBackground()) {
            SyncController.sync(HolderActivity.this, SyncController.Action.check_version, true);
            Log.d(TAG, "App Restored from background");
        }
        super.onResume();

        // Static flag set here on each resume and cleared in onStop.
        HolderDataHelper.setIsActive(true);

        dataHelper.setFirstLaunch(false);
        // detecting delinquency
        SharedPreferences sharedPreferences = getSharedPreferences("GALNEVEL_APP_DATA", MODE_PRIVATE);
        // An empty or missing status counts as 0; otherwise it is parsed as an int. Example: ""
        // gives 0 and no check, while "9" gives 9 and runs the check below.
        int delinquency = sharedPreferences.getString("status", "").equals("") ? 0 : Integer.parseInt(sharedPreferences.getString("status", "0"));
        if (delinquency == 9) {
            final MobappDataModel mobappDataModel;
            try {
                // Rebuilds the app model from the stored "Mobapp" JSON and updates the app
                // category from it before the delinquency check.
                mobappDataModel = app.getParser().setMobappDataModel(new JSONObject(sharedPreferences.getString("Mobapp", null)));
                app.setAppCategory(mobappDataModel.getCategory_id());
                // A delinquent app gets a dialog that cannot be cancelled and shows the settings'
                // disable message; OK finishes this activity and every activity in its task.
                if (mobappDataModel != null && mobappDataModel.isDelinquent()) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.warning)
                            .setMessage(getAppSetting().getDisable_message())
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                    finishAffinity();
                                }
                            }).setCancelable(false).create();
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Records whether all three permissions were already held, so
        // hideMagicCurtainAndRestartTheApp can tell a fresh grant from an existing one.
        updatePermissionStatusBeforeResumingTheApp();
        // The flag lets the dispatcher be asked only once per round, since the system permission
        // dialog itself pauses and resumes the activity. A grant resets the flag; after a denial
        // it stays true and later resumes do not ask again.
        if (!alreadyTriedForPermissionsWithoutGrant) {
            alreadyTriedForPermissionsWithoutGrant = true;
            HolderActivityPermissionsDispatcher.hideMagicCurtainAndRestartTheAppWithCheck(HolderActivity.this);
        }

        // Open the section saved for after an update, if there is one
        tryToOpenLastSection();
    }

    /**
     * Parsed once and then cached. Example: a background colour of "FF0000" becomes "#FF0000",
     * which gives 0xFFFF0000; a value Color.parseColor cannot read makes it throw
     * IllegalArgumentException.
     */
    public int getHomeTobBarBGColor() {
        if (appThemeBgColor == -1)
            appThemeBgColor = Color.parseColor("#" + dataHelper.getmHomeTopBarModel().getBackground_color());

        return appThemeBgColor;
    }

    /**
     * Same lazy parse and cache as the background colour, using the top bar text colour.
     */
    public int getHomeTobBarTextColor() {
        if (appThemeTextColor == -1)
            appThemeTextColor = Color.parseColor("#" + dataHelper.getmHomeTopBarModel().getText_color());

        return appThemeTextColor;
    }

    /**
     * An empty or null id leaves the current background as it is; otherwise the root frame
     * background is set.
     */
    public void setSectionBackgroundImage(String sectionId) {
        if (TextUtils.isEmpty(sectionId)) {
            return;
        }
        setSectionBGImage(sectionId, null);
    }

    /**
     * Looks up the section's background image in the database. With no ImageView it replaces the
     * contents of rootFrameLayout with an inflated background view; with one it loads into that
     * view. A missing image or any exception falls back to the default colours.
     */
    public void setSectionBGImage(String sectionId, ImageView imageView) {
        FrameLayout rl = (FrameLayout) findViewById(R.id.rootFrameLayout);
        try {
            // The handle is opened again before the query, since other code may have closed the
            // shared handle.
            bdPro.open();
            String image = bdPro.getSectionsTableManager()
                    .getbackgroundImage(sectionId);
            // The stored text "null" counts the same as no image.
            if (!TextUtils.isEmpty(image) && !image.equals("null")) {

                if(imageView==null) {
                    View contentView = LayoutInflater.from(this).inflate(
                            R.layout.background_image, null);
                    ImageView background = (ImageView) contentView
                            .findViewById(R.id.backimage);

                    background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // DiskCacheStrategy.ALL keeps both the original and the resized image in
                    // Glide's disk cache.
                    Glide.with(this)
                            .load(image)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(background);
                    // The frame's children are removed first, so only one background view is ever
                    // stacked there.
                    rl.removeAllViews();
                    rl.addView(contentView);
                }else {

                    Glide.with(this)
                            .load(image)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(imageView);
                }
            } else {
                if(imageView==null) {
                    rl.removeAllViews();
                    rl.setBackground(null);
                    rl.setBackgroundResource(R.color.col_def_bg);
                }else{
                    imageView.setBackgroundColor(ContextCompat.getColor(this,R.color.color_window_background));
                }
            }
        }
        catch (Exception e)
        {
            // Any failure during lookup or loading leaves the same default background as the
            // no-image case.
            if(imageView==null) {
                rl.removeAllViews();
                rl.setBackground(null);
                rl.setBackgroundResource(R.color.col_def_bg);
            }else{
                imageView.setBackgroundColor(ContextCompat.getColor(this,R.color.color_window_background));
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The curtain is raised at the start of every back press and always lowered 300 ms later,
        // whichever branch runs.
        showMagicCurtain("");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A non-empty back stack lets the top fragment handle back itself if it asks to; otherwise
        // one entry is popped.
        if (fragmentManager.getBackStackEntryCount() > 0) {

            android.support.v4.app.Fragment fragment = RootActionController
                    .getTopFragment(fragmentManager);

            // The instanceof test also covers a null fragment, since instanceof is false for null.
            boolean forcedBack = (fragment != null
                    && fragment instanceof BaseFragment && ((BaseFragment) fragment)
                    .isOverrideBackutton());

            if (forcedBack) {
                ((BaseFragment) fragment).onBackPressed();
            } else {
                try {
                    // popBackStackImmediate can throw IllegalStateException once state has been
                    // saved; the exception is only printed, so the back press does not crash.
                    fragmentManager.popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Once the last entry is popped, the icon menu goes back to its first item if it
                // has been set up.
                if (fragmentManager.getBackStackEntryCount() == 0)
                    if (layoutHelper.getIconLayoutManger().isInit()) {
                        layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
                    }
            }
        } else {

            // With an empty stack, an open left slider is closed first; only a back press with no
            // open slider leads to the exit warning.
            if (AppConstants.LAYOUT_TYPE == AppLayoutType.LEFT_SLIDER && dataHelper.isLeftMenuOut()) {
                layoutHelper.closeSlider();
                if (layoutHelper.getIconLayoutManger().isInit())
                    layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);

            } else {

                HolderMethodUtils.exitAppWithWarning(this);
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMagicCurtain();
            }
        }, 300);

    }

    /**
     * Adds the first section fragment to rootFrameLayout, tagged with its feature id. It is not
     * put on the back stack, so back on it reaches the exit branch of onBackPressed. A null
     * fragment adds nothing.
     */
    public void callFistFragment() {
        /*set Default data*/

        Fragment fragment = RootActionController.getSectionFragment(this,
                dataHelper.getFirstSectionHomeTabData());

        FragmentManager fm = getSupportFragmentManager();

        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.rootFrameLayout, fragment, dataHelper.getFirstSectionHomeTabData()
                    .getFeature_id());
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult:  reqCode" + requestCode);

        // After a successful login, the static selection flags in Utility pick the follow-up
        // screen in this order: reservation, spend loyalty, card details, activities, catalog, and
        // otherwise the loyalty list. Only the activities and catalog flags are cleared here.
        if (requestCode == AppConstants.LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {


            if (Utility.isReservationSelected) {
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                Bundle bundle = new Bundle();
                bundle.putParcelable("LOCATION_DATA_MODEL",
                        Utility.locationDataModel);
                bundle.putString("PROPERTY_FRAGMENT_NAME",
                        ReservationFormFragment.class.getName());
                bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
                message.obj = bundle;
                mHandler.sendMessage(message);
            } else if (Utility.isSpendBasedLoyaltySelected) {

                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                Bundle bundle = new Bundle();

                // With the wallet enabled, the wallet dashboard opens in place of the
                // spend-loyalty tabs.
                if (getAppSetting().isWalletEnabled()) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME",
                            WalletDashboardFragment.class.getName());
                } else {
                    bundle.putString("PROPERTY_FRAGMENT_NAME",
                            SpendLoyaltyWithTabsFragment.class.getName());
                }
                bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }

            else if (Utility.isCardDetailsSelected) {

                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                Bundle bundle = new Bundle();

                bundle.putString("PROPERTY_FRAGMENT_NAME", CardDetailsFragment.class.getName());
                bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
            else if (Utility.isActivitiesSection) {
                // The flag is cleared before posting, so a later login does not open this section
                // again.
                Utility.isActivitiesSection = false;
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                message.obj = Utility.homeTabData;
                mHandler.sendMessage(message);
            } else if (Utility.isCatalogSelected) {
                Utility.isCatalogSelected = false;
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                message.obj = Utility.homeTabData;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                Bundle bundle = new Bundle();
                bundle.putString("PROPERTY_FRAGMENT_NAME",
                        LoyaltyListFragment.class.getName());
                // The loyalty list gets an empty location list under "POSITION" and the stored
                // location id under "POSITION2".
                bundle.putParcelableArrayList("POSITION",
                        new ArrayList<LocationDataModel>());
                bundle.putInt("POSITION2", Utility.locationID);
                bundle.putBoolean("Flag", true);
                bundle.putParcelable("HOME_TAB_DATA", Utility.homeTabData);

                message.obj = bundle;
                mHandler.sendMessage(message);
            }

        } else if (requestCode == AppConstants.QR_CODE_SCANNER && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result != null) {
                // Set before the request so that SetPostData parses the reply as a QR lookup.
                REQUEST_TYPE = 1;

                if (HolderMethodUtils.checkIfContainLink(result)) {
                    ExtraRequestData params = new ExtraRequestData().addParam("mobapp_id",
                            app.getAppId()).addParam("qr_code", result);
                    sfCallback callback = new sfCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            SetPostData(object.toString());
                        }

                        @Override
                        public void onFailure(Object object) {
                        }
                    };
                    app.doPOST(this, "https://api.backend.example/qr_codes/get_qr_data.json",
                            callback, params);
                } else
                    HolderMethodUtils.earnPointQRScan(result, this);
            }
        } else if (requestCode == AppConstants.SHARE_REQUEST_CODE) {

            HolderMethodUtils.updateUserEarnedPoints(this);

        }

        // Calling fragment's onActivityResult
        android.support.v4.app.Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
        if (currentFrag != null && currentFrag instanceof BaseFragment && ((BaseFragment) currentFrag).doForceOnActivityResult())
            currentFrag.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates are stopped whenever the activity leaves the foreground.
        UserLocationManager.getInstance().removeLocationListener();
    }

    @Override
    protected void onDestroy() {
        // Closes the shared database handle that initializeData opened.
        DBProvider.getDatabaseHandle().closeDB();
        try {
            // The static parsed-data map is emptied and dropped, so the next use starts from no
            // cached data.
            if (JSONParsingData.sHashMap != null) {

                JSONParsingData.sHashMap.clear();
                JSONParsingData.sHashMap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Catalog teardown runs only if this instance is the controller's current holder, so an
        // instance relaunched after a content fetch that has already set up its own controller
        // keeps it.
        if (app.isRetailAggregatorCategory()
                && CatalogController.getHolderInstance() == this) {
            Log.i(TAG, "checkb2f____  setting CC null " + this);
            SnapCart.getInstance(this).removeCartObserver((BottomSliderViewNewStyle)
                    layoutHelper.getIconLayoutManger().getLayout());
            CatalogController.destroy(this, app);
        }
        super.onDestroy();
    }

    public android.support.v4.app.Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(android.support.v4.app.Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void setISetData(ISetData iSetData) {
        this.iSetData = iSetData;
    }

    /**
     * REQUEST_TYPE 1 parses a QR lookup reply and passes it to handleQRCodeResult; any other value
     * treats the reply as a check-in. A null reply is ignored.
     */
    @Override
    public void SetPostData(String data) {

        if (data == null)
            return;

        if (REQUEST_TYPE == 1) {
            try {

                JSONObject infoJObj = new JSONObject(data);
                // Any non-zero status means success. Example: {"result":{"status":1,"data":{...}}}
                // is parsed, while status 0 shows result.message in a toast.
                boolean isSuccess = infoJObj.getJSONObject("result").getInt(
                        "status") == 0 ? false : true;
                if (isSuccess) {
                    QRCodeResultDataModel qrCodeResultDataModel = new QRCodeResultDataModel();
                    JSONObject resultJObj = infoJObj.getJSONObject("result").getJSONObject(
                            "data");

                    // Empty values fall back to "-1" for tab, section, record and type, and to ""
                    // for custom; a missing key throws JSONException, which the catch below only
                    // prints.
                    qrCodeResultDataModel.setTab_id(app.getParser()
                            .handleNullForString(resultJObj.getString("tab_id"),
                                    "-1"));

                    qrCodeResultDataModel
                            .setSection_id(app
                                    .getParser()
                                    .handleNullForString(
                                            resultJObj.getString("section_id"),
                                            "-1"));

                    qrCodeResultDataModel.setRecord_id(app.getParser()
                            .handleNullForString(resultJObj.getString("record_id"),
                                    "-1"));

                    qrCodeResultDataModel.setCustom(
                            app.getParser().handleNullForString(
                                    resultJObj.getString("custom"), ""));

                    qrCodeResultDataModel.setType(app.getParser()
                            .handleNullForString(resultJObj.getString("type"),
                                    "-1"));
                    HolderMethodUtils.handleQRCodeResult(qrCodeResultDataModel, this);
                } else {
                    Toast.makeText(this,
                            infoJObj.getJSONObject("result").getString("message"),
                            Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A check-in reply is confirmed only when its JSON has an "id" key; anything else
                // passes silently.
                JSONObject jobj = new JSONObject(data);
                if (jobj.has("id"))
                    Toast.makeText(this, "Checked In at " + app.getAppName(),
                            Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // appDrawer toggles the left slider or the top double bar, depending on the layout type,
        // and does nothing for other types. leftSliderSupport is wired in addObserver; the other
        // ids must get this listener elsewhere.
        switch (v.getId()) {
            case R.id.appDrawer:
                if (dataHelper.getLayoutType() == AppLayoutType.LEFT_SLIDER) {
                    layoutHelper.toggleLeftSlider();
                } else if (dataHelper.getLayoutType() == AppLayoutType.TOP_DOUBLE_BAR) {
                    layoutHelper.toggleTopDoubleBar();
                }
                break;

            case R.id.appExitButton:

                HolderMethodUtils.exitAppWithWarning(this);
                break;

            case R.id.drawer:

                RelativeLayout twoRowL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
                // Only GONE counts as closed; a row that is VISIBLE or INVISIBLE is closed on the
                // next tap.
                if (twoRowL.getVisibility() == View.GONE) {
                    layoutHelper.openBottomTwoRowSlider();
                } else {
                    layoutHelper.closeTwoRowSlider();
                }
                break;

            case R.id.leftSliderSupport:
                layoutHelper.closeSlider();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These two receivers are live only between onStart and onStop, so push dialogs and points
        // alerts appear only while the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncPointsReceiver, new IntentFilter("sync_points"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushNotifDialogBroadcast, new IntentFilter("launch_notification_dialog"));
    }

    @Override
    protected void onStop() {
        // The inactive flag is set before the rest of the stop work. The two receivers registered
        // in onStart are removed here.
        HolderDataHelper.setIsActive(false);
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncPointsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushNotifDialogBroadcast);
    }

    /**
     * this method is use to get MOBAPP_APPSETTTING_DATA data from database by
     * creating object of MobAPPSettingDataModel
     */
    @Override
    public void SetData() {
        // The stored app JSON is parsed first to update the app category; a parse failure is
        // printed and the settings step still runs.
        SharedPreferences app_preferences = getApplicationContext()
                .getSharedPreferences("GALNEVEL_APP_DATA", MODE_PRIVATE);
        try {
            MobappDataModel model = app.getParser().setMobappDataModel(new JSONObject(app_preferences.
                    getString("Mobapp", null)));
            app.setAppCategory(model.getCategory_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobAppSettingDataModel mobAppSettingDataModel = null;
        try {
            // A failed settings load leaves the model null, and the static constants below then
            // keep their previous values.
            mobAppSettingDataModel = app.getParser().getMobappAppSettingDataModel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mobAppSettingDataModel != null) {
            // The video interstitial flag is copied only when white_label is not "null", empty or
            // "1"; for example "0" copies it, while "1" keeps the earlier value.
            if (!mobAppSettingDataModel.getWhite_label().equalsIgnoreCase("null")
                    && !mobAppSettingDataModel.getWhite_label().equalsIgnoreCase("")
                    && !mobAppSettingDataModel.getWhite_label().equalsIgnoreCase("1"))
                AppConstants.sIsVideoInterstitial = mobAppSettingDataModel.isVideoInterstitial();

            // A present value such as "1" is parsed into the short 1; Short.parseShort throws
            // NumberFormatException for non-numeric text.
            if (!mobAppSettingDataModel.getIsQRCodeLoyalty().equalsIgnoreCase("null")
                    && !mobAppSettingDataModel.getIsQRCodeLoyalty().equalsIgnoreCase(""))
                AppConstants.IsQrCodeEnble = Short.parseShort(mobAppSettingDataModel.getIsQRCodeLoyalty());
            /*for qr code scan screen*/
            AppConstants.ANDROID_URL = mobAppSettingDataModel.getAndroidUrl();
            AppConstants.ITUNES_URL = mobAppSettingDataModel.getItunesUrl();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Of the three saved values, only "APP_ID" is read back in initializeData.
        outState.putString("APP_ID", app.getAppId());
        outState.putSerializable("hometop_bar", dataHelper.getmHomeTopBarModel());
        outState.putSerializable("icon_layout", dataHelper.getLayoutType());
        super.onSaveInstanceState(outState);
    }

    public void showMagicCurtain(String message) {
        // The curtain becomes visible only when multibio is enabled, but a non-empty message is
        // still written into it even when it stays hidden.
        if (mMagicCurtain.getVisibility() != View.VISIBLE && dataHelper.isMultibioEnabled()) {
            mMagicCurtain.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(message))
            ((TextView) mMagicCurtain.findViewById(R.id.magic_message)).setText(message);
    }

    public void hideMagicCurtain() {
        // Hidden unconditionally, whether or not showMagicCurtain made it visible.
        mMagicCurtain.setVisibility(View.GONE);
    }

    /**
     * Called by the dispatcher once all three permissions are held. If they were not held when
     * this resume began, the grant is new and the activity restarts so that setup runs with them.
     * Example: a first launch without permissions restarts after the grant; the next resume finds
     * them held and only hides the curtain.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    public void hideMagicCurtainAndRestartTheApp() {
        mMagicCurtain.setVisibility(View.GONE);
        // Resetting the flag lets a later resume run the permission check again.
        alreadyTriedForPermissionsWithoutGrant = false;
        if (!hasPermissionBeforeResume) {
            finish();
            startActivity(getIntent());
        }
    }

    void updatePermissionStatusBeforeResumingTheApp() {
        // True only when all three permissions are granted.
        hasPermissionBeforeResume = PermissionUtils.hasSelfPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    void exitTheApp() {

        // The dialog lists the names and results stored by onRequestPermissionsResult; OK opens
        // the app's settings screen and cancel closes every activity in the task.
        Utility.showPermissionsMissingDialog(HolderActivity.this, new IAlertCallbackDialog() {
            @Override
            public void onOkClicked() {
                Utility.startInstalledAppDetailsActivity(HolderActivity.this);
            }

            @Override
            public void onCancelClicked() {
                finishAffinity();
            }
        }, pendingPermissionNames, pendingPermissionsStatus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Stored before the dispatcher runs, so a denial callback it triggers shows the results of
        // this request.
        pendingPermissionNames = permissions;
        pendingPermissionsStatus = grantResults;
        HolderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Needs camera and storage, so it should be reached through the generated dispatcher. The
     * scanner result returns to onActivityResult under QR_CODE_SCANNER.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openQRScanner() {
        Intent i = new Intent(this, CaptureActivity.class);
        startActivityForResult(i, AppConstants.QR_CODE_SCANNER);
    }

    public UserController.LoginMethod getCurrentLoginMethod() {
        return getUserController().loginMethod(this);
    }

    public FanModel getCurrentFan() {
        return getUserController().getFanModel(this);
    }

    public boolean isLoggedIn() {
        // Any login method other than NOT_LOGGED_IN counts as logged in.
        return getUserController().loginMethod(this) != UserController.LoginMethod.NOT_LOGGED_IN;
    }

    public String getCurrentFanID() {
        // Returns null when no one is logged in; otherwise the fan id comes from the stored fan
        // model.
        if (getUserController().loginMethod(this)
                != UserController.LoginMethod.NOT_LOGGED_IN)
            return getUserController().getFanModel(this).getFanId();

        return null;
    }

    public MultyBioDataModel getTeamMember() {
        return teamMember;
    }

    public void setTeamMember(MultyBioDataModel teamMember) {
        this.teamMember = teamMember;
    }

//================================== GETING PUSH NOTIFICATION OPTIONS ================================

    private void openSectionFromPushPopup() {

        // Looks up the section named by the pending push's tab id and opens it through mHandler.
        // When no section matches, only the launched-from-push flag is cleared; the push data
        // itself stays set.
        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.open();
        try {
            if (app.getPushNotificationData() != null) {
                PushNotificationData data = app.getPushNotificationData();
                HomeTabData homeTabData =
                        dbProvider.getSectionsTableManager().getSectionByID(data.getApptab_id());
                if (homeTabData != null) {
                    Message message = new Message();
                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                    message.obj = homeTabData;
                    mHandler.sendMessage(message);
                } else {
                    AppConstants.sIsFromGCM = false;
                }
            }
        } catch (Exception e) {
            // Database or lookup failures are printed and the section is not opened.
            e.printStackTrace();
        }
    }

    private void openCustomFormViaPushPopup(String endPointName) {
        // Does nothing when the app has no custom-form section.
        HomeTabData homeTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CUSTOM_FORM);
        if (homeTabData == null)
            return;
        // An empty or null name gives the default title "Fill Up The Form".
        homeTabData.setTab_custom_name(SnapTextUtil.isEmpty(endPointName) ? "Fill Up The Form" : endPointName);
        try {
            PushNotificationData data = new PushNotificationData();
            data.setCustomFormUrl("https://dev.forms-host.example/forms/feed_back/ISwwYGAKYAo=");
            data.setFormTitle(homeTabData.getTab_custom_name());

            // The built push data stays on the application object, so until it is cleared a later
            // push broadcast shows the dialog with both OK and cancel.
            app.setPushNotificationData(data);
            if (app.getPushNotificationData() != null) {
                if (homeTabData != null) {
                    Message message = new Message();
                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                    message.obj = homeTabData;
                    mHandler.sendMessage(message);
                } else {
                    AppConstants.sIsFromGCM = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MobAppSettingDataModel getAppSetting() {
        return dataHelper.getmMobAppSettingDataModel();
    }

    /**
     * Created in initializeView on the UI thread without an explicit Looper, so it runs on the
     * main looper; the action is read from arg1, not from what, and unknown values are ignored.
     */
    public class MainScreenHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case AppConstants.ACTION_OPEN_SECTION_FRAGMENT:

                    showMagicCurtain("");
                    HomeTabData homeTabForSwitch = (HomeTabData) msg.obj;
                    // A section that asks for a clear empties the whole stack when no target
                    // fragment is named, or clears only down to the named one, before the new
                    // section opens.
                    if (homeTabForSwitch.doClearStack()) {
                        if (homeTabForSwitch.getClearUptoFragment().isEmpty())
                            RootActionController.clearTabImmediately(HolderActivity.this, null, false);
                        else
                            RootActionController.clearTabImmediately(HolderActivity.this, homeTabForSwitch.getClearUptoFragment(), false);
                    }
                    RootActionController.openSectionFragment(HolderActivity.this, homeTabForSwitch);
                    // The curtain raised above is lowered 200 ms after the section fragment is
                    // requested.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideMagicCurtain();
                        }
                    }, 200);


                    break;
                case AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT:
                    // The bundle is passed on unchanged and this path raises no curtain.
                    Bundle bundle = (Bundle) msg.obj;
                    RootActionController.openSectionChildFragment(HolderActivity.this,
                            bundle);
                    break;
                case AppConstants.ACTION_APP_EXIT_WARNING:
                    HolderMethodUtils.exitAppWithWarning(HolderActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    private void tryToOpenLastSection() {
        // Reads the section saved for after an update and opens it through mHandler. The saved
        // value is cleared in both branches, so a section opens at most once and later resumes
        // open nothing.
        HomeTabData lastSectionData = app.getValidNextSectionPostUpdate();
        if (lastSectionData != null) {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
            message.obj = lastSectionData;
            mHandler.sendMessage(message);
            app.saveNextSectionPostUpdate(null);
        } else
            app.saveNextSectionPostUpdate(null);
    }
}
