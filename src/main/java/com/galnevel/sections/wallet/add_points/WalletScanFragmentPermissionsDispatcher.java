/*
 * Gates WalletScanFragment.launchQRCode behind CAMERA and WRITE_EXTERNAL_STORAGE.
 * launchQRCodeWithCheck either launches at once when both are held or asks for them under request
 * code 9. onRequestPermissionsResult launches only when every result is granted, and ignores
 * denials and other codes.
 */
package com.galnevel.sections.wallet.add_points;

import android.support.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class WalletScanFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_LAUNCHQRCODE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private WalletScanFragmentPermissionsDispatcher() {
    }

    static void launchQRCodeWithCheck(@NonNull WalletScanFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHQRCODE)) {
            target.launchQRCode();
        } else {
            // The answer comes back through the fragment's onRequestPermissionsResult, which
            // forwards it here.
            target.requestPermissions(PERMISSION_LAUNCHQRCODE, REQUEST_LAUNCHQRCODE);
        }
    }

    static void onRequestPermissionsResult(@NonNull WalletScanFragment target, int requestCode,
                                           @NonNull int[] grantResults) {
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

    private static final int REQUEST_LAUNCHQRCODE = 9;

}
