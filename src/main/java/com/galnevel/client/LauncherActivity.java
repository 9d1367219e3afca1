/*
 * Entry activity that requires storage, location and phone-state permissions before continuing.
 * onCreate shows the splash layout and asks LauncherActivityPermissionsDispatcher to run init.
 * init logs signing-certificate hashes, starts the next screen and finishes. On denial, exitTheApp
 * offers either the app's system settings or closing the app. After the settings route, onResume
 * relaunches this activity so the check runs again.
 */
package com.galnevel.client;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.preview.PreviewLoginActivity;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LauncherActivity extends BaseFragmentActivity {

    private static final String TAG = LauncherActivity.class.getSimpleName();
    /**
     * Names and results from the latest permission callback, shown by the denial dialog; both stay
     * empty until a callback arrives.
     */
    private String[] pendingPermissionNames = new String[0];
    private int[] pendingPermissionsStatus = new int[0];
    /**
     * Set when the user chooses app settings after a denial, so returning to this activity
     * triggers a relaunch.
     */
    private boolean alreadyTriedForPermissionsWithoutGrant = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        LauncherActivityPermissionsDispatcher.initWithCheck(this, savedInstanceState);
    }

    @Override
    protected void initializeView() {
    }

    @Override
    protected void bindViewWithData() {
    }

    @Override
    protected void initializeData(Bundle savedInstanceState) {
    }

    /**
     * Reached only once all three permissions are granted, either directly from onCreate or
     * through the dispatcher's grant path. finish() keeps this screen out of the back stack.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    void init(Bundle savedInstanceState) {
        printSignature();
        startSplashScreen();
        finish();
    }

    @Override
    protected void addObserver() {
    }

    @Override
    protected void removeObserver() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning from app settings relaunches the activity to re-run the permission check.
        if (alreadyTriedForPermissionsWithoutGrant)
            restartAppToRefreshPermissionsGranted();
    }


    public void restartAppToRefreshPermissionsGranted() {
        // The flag is cleared first so the relaunched instance starts clean. Reusing getIntent()
        // keeps the original extras for the next pass through startSplashScreen.
        alreadyTriedForPermissionsWithoutGrant = false;
        finish();
        startActivity(getIntent());
    }

    /**
     * This method is like a CALL BACK for Permissions Requested from onCreate(...)
     * method
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Stored before dispatching because a denial routes to exitTheApp, which hands these
        // arrays to the dialog.
        pendingPermissionNames = permissions;
        pendingPermissionsStatus = grantResults;
        LauncherActivityPermissionsDispatcher.onRequestPermissionsResult(this,
                requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE})
    void exitTheApp() {
        // OK sends the user to the app's detail settings to grant permissions by hand; Cancel
        // closes every activity in this task's affinity.
        Utility.showPermissionsMissingDialog(this, new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        alreadyTriedForPermissionsWithoutGrant = true;
                        Utility.startInstalledAppDetailsActivity(LauncherActivity.this);
                    }

                    @Override
                    public void onCancelClicked() {
                        finishAffinity();
                    }
                },
                pendingPermissionNames, pendingPermissionsStatus);
    }


    private void startSplashScreen() {

        Intent i = new Intent(this, SplashScreen.class);
        Log.i(TAG, "IS_FROM_GCM: " + getIntent().getBooleanExtra("IS_FROM_GCM", false));
        Log.i(TAG, "IS_FROM_GCM: data version" + getIntent().getStringExtra("current_data_version"));
        // The notification flag and data version are passed on only when the intent carries
        // IS_FROM_GCM and AppConstants.sIsFromGCMIntent is already true.
        if (getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
            AppConstants.sIsFromGCM = getIntent().getBooleanExtra("IS_FROM_GCM", false);
            i.putExtra("current_data_version", getIntent().getStringExtra("current_data_version"));
        }
        // An empty app_Id resource routes to the preview login instead of SplashScreen. The
        // replacement intent carries none of the extras set above.
        if (getResources().getString(R.string.app_Id).equalsIgnoreCase("")) {
            i = new Intent(this, PreviewLoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(i);
    }


    /**
     * Logs, at error level under the tag "KeyHash:", the Base64 SHA-1 digest of each signing
     * certificate of this package.
     */
    private void printSignature() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (Signature signature : info.signatures) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            md.update(signature.toByteArray());
            Log.e("KeyHash:",
                    Base64.encodeToString(md.digest(),
                            Base64.DEFAULT));
        }
    }


}
