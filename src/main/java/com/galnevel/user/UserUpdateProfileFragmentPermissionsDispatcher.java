/*
 * Makes sure camera and external-storage write permissions are held before calling openCamera on
 * the profile fragment, requesting both under request code 14 when they are not yet granted.
 */
package com.galnevel.user;

import permissions.dispatcher.PermissionUtils;

final class UserUpdateProfileFragmentPermissionsDispatcher {
    private static final int REQUEST_OPENCAMERA = 14;

    private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private UserUpdateProfileFragmentPermissionsDispatcher() {
    }

    static void openCameraWithCheck(UserUpdateProfileFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            target.requestPermissions(PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }
    }

    static void onRequestPermissionsResult(UserUpdateProfileFragment target, int requestCode, int[] grantResults) {
        // Results for other request codes are ignored. When any permission is denied, the camera
        // is not opened and nothing else happens.
        switch (requestCode) {
            case REQUEST_OPENCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                }
                break;
        }
    }
}
