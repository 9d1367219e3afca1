/*
 * Guards showImageDialog behind the CAMERA and WRITE_EXTERNAL_STORAGE runtime permissions.
 * showImageDialogWithCheck opens the dialog directly when both permissions are held. Otherwise it
 * saves a pending request holding the arguments and asks the fragment to request the permissions.
 * onRequestPermissionsResult, given request code 7, runs that pending request only when the
 * results verify as granted, and drops it in every case.
 */
package com.galnevel.sections.newfanwall;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FanwallPostListFragmentPermissionsDispatcher {

    /**
     * This request code ties the permission result back to the showImageDialog request.
     */
    private static final int REQUEST_SHOWIMAGEDIALOG = 7;

    private static final String[] PERMISSION_SHOWIMAGEDIALOG = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private FanwallPostListFragmentPermissionsDispatcher() {
    }

    static void showImageDialogWithCheck(FanwallPostListFragment target, boolean selected, boolean share) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWIMAGEDIALOG)) {
            target.showImageDialog(selected, share);
        } else {
            // A single static slot holds the pending request, so a second call before the result
            // arrives replaces the first call's arguments.
            PENDING_SHOWIMAGEDIALOG = new ShowImageDialogPermissionRequest(target, selected, share);
            target.requestPermissions(PERMISSION_SHOWIMAGEDIALOG, REQUEST_SHOWIMAGEDIALOG);
        }
    }

    private static GrantableRequest PENDING_SHOWIMAGEDIALOG;

    static void onRequestPermissionsResult(FanwallPostListFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWIMAGEDIALOG: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SHOWIMAGEDIALOG != null) {
                        PENDING_SHOWIMAGEDIALOG.grant();
                    }
                }
                // Cleared whether the permissions were granted or denied, so a denial discards the
                // saved arguments.
                PENDING_SHOWIMAGEDIALOG = null;
                break;
            }
        }
    }

    private static final class ShowImageDialogPermissionRequest implements GrantableRequest {

        /**
         * Held weakly so the static pending request does not keep the fragment alive; grant and
         * proceed do nothing once it has been collected.
         */
        private final WeakReference<FanwallPostListFragment> weakTarget;

        private final boolean selected;

        private final boolean share;

        private ShowImageDialogPermissionRequest(FanwallPostListFragment target, boolean selected, boolean share) {
            this.weakTarget = new WeakReference<FanwallPostListFragment>(target);
            this.selected = selected;
            this.share = share;
        }

        @Override
        public void proceed() {
            // Asks for the same permissions again under the same request code.
            FanwallPostListFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHOWIMAGEDIALOG, REQUEST_SHOWIMAGEDIALOG);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            // Replays the original call with the saved selected and share values.
            FanwallPostListFragment target = weakTarget.get();
            if (target == null) return;
            target.showImageDialog(selected, share);
        }
    }
}
