/*
 * Puts showImageDialog behind the CAMERA and WRITE_EXTERNAL_STORAGE permissions. When both are
 * held it calls the method directly. Otherwise it stores the arguments as a pending request and
 * asks the system. The fragment forwards the system's answer to onRequestPermissionsResult, which
 * runs the pending call only when every permission was granted.
 */
package com.galnevel.sections.newfanwall.helper;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DialogFanwallWritePostPermissionsDispatcher {

    /**
     * Identifies this request in permission results; results with any other code are ignored.
     */
    private static final int REQUEST_SHOWIMAGEDIALOG = 8;

    private static final String[] PERMISSION_SHOWIMAGEDIALOG = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * One static slot, so a newer request replaces an older one still waiting for an answer.
     */
    private static GrantableRequest PENDING_SHOWIMAGEDIALOG;

    private DialogFanwallWritePostPermissionsDispatcher() {
    }

    static void showImageDialogWithCheck(DialogFanwallWritePost target, boolean isPhotoSelected, boolean openCamera) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWIMAGEDIALOG)) {
            target.showImageDialog(isPhotoSelected, openCamera);
        } else {
            PENDING_SHOWIMAGEDIALOG = new ShowImageDialogPermissionRequest(target,isPhotoSelected,openCamera);
            PermissionUtils.requestPermissions(target, PERMISSION_SHOWIMAGEDIALOG, REQUEST_SHOWIMAGEDIALOG);
        }
    }

    static void onRequestPermissionsResult(DialogFanwallWritePost target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWIMAGEDIALOG:
                // The pending call runs only if every permission was granted; the slot is cleared
                // in all cases, so a denial simply drops it.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SHOWIMAGEDIALOG != null) {
                        PENDING_SHOWIMAGEDIALOG.grant();
                    }
                }
                PENDING_SHOWIMAGEDIALOG = null;
                break;
            default:
                break;
        }
    }

    private final static class ShowImageDialogPermissionRequest implements GrantableRequest {

        /**
         * Holds the dialog weakly, so a waiting request does not keep a closed dialog alive; grant
         * and proceed return quietly once it has been collected.
         */
        private final WeakReference<DialogFanwallWritePost> weakTarget;
        private final boolean isPhotoSelected;
        private final boolean openCamera;

        private ShowImageDialogPermissionRequest(DialogFanwallWritePost target, boolean isPhotoSelected, boolean openCamera) {
            this.weakTarget = new WeakReference<DialogFanwallWritePost>(target);
            this.isPhotoSelected = isPhotoSelected;
            this.openCamera = openCamera;
        }

        @Override
        public void proceed() {
            DialogFanwallWritePost target = weakTarget.get();
            if (target == null) {
                return;
            }
            PermissionUtils.requestPermissions(target, PERMISSION_SHOWIMAGEDIALOG, REQUEST_SHOWIMAGEDIALOG);
        }

        @Override
        public void grant() {
            DialogFanwallWritePost target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showImageDialog(isPhotoSelected,openCamera);
        }

        @Override
        public void cancel() {
        }
    }
}
