/*
 * Checks and requests the three permissions SplashScreen needs. It then routes the outcome to
 * initializeGalnevel or exitTheApp, using request code 3 to pair each reply with its request.
 */
package com.galnevel.client;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashScreenPermissionsDispatcher {
    private static final int REQUEST_INITIALIZESNAPLION = 3;

    private static final String[] PERMISSION_INITIALIZESNAPLION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};

    private SplashScreenPermissionsDispatcher() {
    }

    /**
     * Runs initializeGalnevel at once when all three permissions are held. Otherwise it requests
     * them, and the answer comes back through onRequestPermissionsResult.
     */
    static void initializeGalnevelWithCheck(SplashScreen target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIALIZESNAPLION)) {
            target.initializeGalnevel();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITIALIZESNAPLION, REQUEST_INITIALIZESNAPLION);
        }
    }

    /**
     * Only request code 3 is handled, and other codes are ignored. verifyPermissions needs every
     * entry granted, so one refusal among three calls exitTheApp.
     */
    static void onRequestPermissionsResult(SplashScreen target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITIALIZESNAPLION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initializeGalnevel();
                } else {
                    target.exitTheApp();
                }
                break;
            default:
                break;
        }
    }
}
