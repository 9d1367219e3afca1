/*
 * Puts launchQRCode behind camera and external-storage permissions. launchQRCodeWithCheck calls it
 * at once when both are held, otherwise it requests them with code 10. onRequestPermissionsResult
 * calls it only when that request comes back with every permission granted, and ignores other
 * codes and denials.
 */
package com.galnevel.sections.wallet.money;

import permissions.dispatcher.PermissionUtils;

final class WalletAddMoneyFragmentPermissionsDispatcher {
    private static final int REQUEST_LAUNCHQRCODE = 10;

    private static final String[] PERMISSION_LAUNCHQRCODE = new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WalletAddMoneyFragmentPermissionsDispatcher() {
    }

    static void launchQRCodeWithCheck(WalletAddMoneyFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHQRCODE)) {
            target.launchQRCode();
        } else {
            // The answer comes back through the fragment's onRequestPermissionsResult, which
            // passes it to this class.
            target.requestPermissions(PERMISSION_LAUNCHQRCODE, REQUEST_LAUNCHQRCODE);
        }
    }

    static void onRequestPermissionsResult(WalletAddMoneyFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LAUNCHQRCODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchQRCode();
                }
                break;
            default:
                break;
        }
    }
}
