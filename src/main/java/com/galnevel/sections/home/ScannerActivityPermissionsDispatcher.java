/*
 * Permission gate for ScannerActivity.launchQRCode. launchQRCodeWithCheck runs it at once if
 * CAMERA and WRITE_EXTERNAL_STORAGE are both held, and otherwise requests them with code 4. The
 * activity forwards the answer to onRequestPermissionsResult, which runs it only if every
 * permission was granted; a denial does nothing.
 */
package com.galnevel.sections.home;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("all")
final class ScannerActivityPermissionsDispatcher {

    private static final int REQUEST_LAUNCHQRCODE = 4;

    private static final String[] PERMISSION_LAUNCHQRCODE = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ScannerActivityPermissionsDispatcher() { }

    static void launchQRCodeWithCheck(ScannerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LAUNCHQRCODE)) {
            target.launchQRCode();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LAUNCHQRCODE, REQUEST_LAUNCHQRCODE);
        }
    }

    static void onRequestPermissionsResult(ScannerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LAUNCHQRCODE:
                // This is true only when every grant result is a grant; a partial or full denial
                // falls through silently.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchQRCode();
                } 
                break;
            default:
                break;
        }
    }
}
