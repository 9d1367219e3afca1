/*
 * Makes opening the camera from the profile fragment depend on holding both the camera and
 * external-storage write permissions. openCameraWithCheck opens the camera straight away when both
 * are already granted; otherwise it asks the fragment to request them under request code 12. The
 * fragment then passes the result to onRequestPermissionsResult, which opens the camera only if
 * every requested permission came back granted.
 */
package com.galnevel.user;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class RetailUserProfileFragmentPermissionsDispatcher {

    private static final String[] PERMISSION_OPENCAMERA = new String[]{ Manifest
        .permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_OPENCAMERA = 12;

    private RetailUserProfileFragmentPermissionsDispatcher() {
    }

    static void openCameraWithCheck(RetailUserProfileFragment target) {

        if (PermissionUtils.hasSelfPermissions (target.getActivity(),
            PERMISSION_OPENCAMERA)) {

            target.openCamera();

        } else {

            // Permission has not been granted and must be requested.
            target.requestPermissions(PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);

        }
    }

    static void onRequestPermissionsResult(RetailUserProfileFragment target, int requestCode,
                                           int[] grantResults) {

        switch (requestCode) {

            case REQUEST_OPENCAMERA:
                // If any permission was refused, the denial is dropped here without any call back
                // into the fragment.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                }

                break;

            default:
                break;

        }
    }
}
