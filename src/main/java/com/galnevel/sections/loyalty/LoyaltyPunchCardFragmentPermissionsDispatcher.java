/*
 * Runs startQRValidation on the punch-card fragment only when both camera and write-storage
 * permissions are held. If either is missing, it requests them with code 6. When the fragment
 * forwards the result, startQRValidation runs only if verifyPermissions reports every entry
 * granted.
 */
package com.galnevel.sections.loyalty;

import permissions.dispatcher.PermissionUtils;

final class LoyaltyPunchCardFragmentPermissionsDispatcher {

    private static final int REQUEST_STARTQRVALIDATION = 6;

    private static final String[] PERMISSION_STARTQRVALIDATION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private LoyaltyPunchCardFragmentPermissionsDispatcher() {
    }

    static void startQRValidationWithCheck(LoyaltyPunchCardFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTQRVALIDATION)) {
            target.startQRValidation();
        } else {
            target.requestPermissions(PERMISSION_STARTQRVALIDATION, REQUEST_STARTQRVALIDATION);
        }
    }

    /**
     * Results for any other request code are ignored, so the same fragment can route other
     * permission requests elsewhere.
     */
    static void onRequestPermissionsResult(LoyaltyPunchCardFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTQRVALIDATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startQRValidation();
                }
                break;
            default:
                break;
        }
    }
}
