/*
 * Checks for the camera and external storage permissions before the fragment starts QR scanning.
 * If they are missing, it requests them under code 5 and resumes scanning from the forwarded
 * result, but only when every permission was granted.
 */
package com.galnevel.sections.loyalty;

import permissions.dispatcher.PermissionUtils;

final class LoyaltyCongratulationsFragmentPermissionsDispatcher {
  private static final int REQUEST_STARTQRVALIDATION = 5;

  private static final String[] PERMISSION_STARTQRVALIDATION = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private LoyaltyCongratulationsFragmentPermissionsDispatcher() {
  }

  static void startQRValidationWithCheck(LoyaltyCongratulationsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTQRVALIDATION)) {
      target.startQRValidation();
    } else {
      target.requestPermissions(PERMISSION_STARTQRVALIDATION, REQUEST_STARTQRVALIDATION);
    }
  }

  static void onRequestPermissionsResult(LoyaltyCongratulationsFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTQRVALIDATION:
        // A denial, or any other request code, does nothing, so the user must press redeem again.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startQRValidation();
        }
        break;
      default:
        break;
    }
  }
}
