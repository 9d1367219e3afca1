/*
 * Gates two HolderActivity actions behind runtime permissions. Each ...WithCheck method runs its
 * action at once when all listed permissions are held, and otherwise requests them under its own
 * code. HolderActivity must forward its permission callback to onRequestPermissionsResult, which
 * runs the action on full grant. A denied restart request calls exitTheApp, while a denied scanner
 * request does nothing.
 */
package com.galnevel.client;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HolderActivityPermissionsDispatcher {
	/**
	 * Codes 0 and 1 tell the two actions apart in the callback; LauncherActivity's dispatcher uses
	 * 2.
	 */
	private static final int REQUEST_HIDEMAGICCURTAINANDRESTARTTHEAPP = 0;

	private static final int REQUEST_OPENQRSCANNER = 1;

	private static final String[] PERMISSION_HIDEMAGICCURTAINANDRESTARTTHEAPP = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};

	private static final String[] PERMISSION_OPENQRSCANNER = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

	private HolderActivityPermissionsDispatcher() {
	}

	static void hideMagicCurtainAndRestartTheAppWithCheck(HolderActivity target) {

		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HIDEMAGICCURTAINANDRESTARTTHEAPP)) {
			target.hideMagicCurtainAndRestartTheApp();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_HIDEMAGICCURTAINANDRESTARTTHEAPP, REQUEST_HIDEMAGICCURTAINANDRESTARTTHEAPP);
		}
	}

	static void openQRScannerWithCheck(HolderActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENQRSCANNER)) {
			target.openQRScanner();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_OPENQRSCANNER, REQUEST_OPENQRSCANNER);
		}
	}

	static void onRequestPermissionsResult(HolderActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_HIDEMAGICCURTAINANDRESTARTTHEAPP:
				// PermissionUtils.verifyPermissions passes only when every returned result is a
				// grant.
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.hideMagicCurtainAndRestartTheApp();
				} else {
					target.exitTheApp();
				}
				break;
			case REQUEST_OPENQRSCANNER:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.openQRScanner();
				}
				break;
			default:
				break;
		}
	}
}
