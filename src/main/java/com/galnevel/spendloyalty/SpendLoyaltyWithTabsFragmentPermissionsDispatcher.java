/*
 * Puts openQRScanner behind the camera and external storage permissions. openQRScannerWithCheck
 * calls it at once when both are held, otherwise it requests them with code 11.
 * onRequestPermissionsResult then calls it only for that code, with every permission granted.
 */
package com.galnevel.spendloyalty;

import permissions.dispatcher.PermissionUtils;

final class SpendLoyaltyWithTabsFragmentPermissionsDispatcher {
    private static final int REQUEST_OPENQRSCANNER = 11;

    private static final String[] PERMISSION_OPENQRSCANNER = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SpendLoyaltyWithTabsFragmentPermissionsDispatcher() {
    }

    static void openQRScannerWithCheck(SpendLoyaltyWithTabsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENQRSCANNER)) {
            target.openQRScanner();
        } else {
            target.requestPermissions(PERMISSION_OPENQRSCANNER, REQUEST_OPENQRSCANNER);
        }
    }

    static void onRequestPermissionsResult(SpendLoyaltyWithTabsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENQRSCANNER:
                // A denial or an unknown request code is ignored with no message.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openQRScanner();
                }
                break;
            default:
                break;
        }
    }
}
