/*
 * Runs LauncherActivity.init only once all three permissions are held. initWithCheck calls init
 * directly when they are granted. Otherwise it stores a pending request holding the saved state
 * and asks the system. onRequestPermissionsResult grants that request on full approval or calls
 * exitTheApp on denial, and clears it in both cases. The pending request holds the activity
 * weakly, so an activity that has been collected is skipped rather than kept alive.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LauncherActivityPermissionsDispatcher {
    /**
     * Code 2 keeps this request apart from HolderActivity's codes 0 and 1.
     */
    private static final int REQUEST_INIT = 2;

    private static final String[] PERMISSION_INIT = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};

    /**
     * Holds at most one request; each new initWithCheck that has to ask replaces the previous one.
     */
    private static GrantableRequest PENDING_INIT;

    private LauncherActivityPermissionsDispatcher() {
    }

    static void initWithCheck(LauncherActivity target, Bundle savedInstanceState) {

        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INIT)) {
            target.init(savedInstanceState);
        } else {
            PENDING_INIT = new InitPermissionRequest(target, savedInstanceState);
            ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
        }
    }

    static void onRequestPermissionsResult(LauncherActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INIT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // If no request is pending, a full grant does nothing.
                    if (PENDING_INIT != null) PENDING_INIT.grant();
                } else {
                    target.exitTheApp();
                }
                // Cleared after every result for this code, so a repeated callback cannot run init
                // twice.
                PENDING_INIT = null;
                break;
            default:
                break;
        }
    }

    /**
     * Carries the saved bundle across the permission round trip. grant resumes init, proceed asks
     * again, and cancel shows the denial dialog. Each one returns silently once the weak reference
     * is empty.
     */
    private static final class InitPermissionRequest implements GrantableRequest {

        private final WeakReference<LauncherActivity> weakTarget;

        private final Bundle savedInstanceState;

        private InitPermissionRequest(LauncherActivity target, Bundle savedInstanceState) {
            this.weakTarget = new WeakReference<>(target);
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        public void proceed() {
            LauncherActivity target = this.weakTarget.get();
            if (target == null) return;

            ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
        }

        @Override
        public void cancel() {
            LauncherActivity target = this.weakTarget.get();
            if (target == null) return;

            target.exitTheApp();
        }

        @Override
        public void grant() {
            LauncherActivity target = this.weakTarget.get();
            if (target == null) return;

            target.init(savedInstanceState);
        }
    }
}
