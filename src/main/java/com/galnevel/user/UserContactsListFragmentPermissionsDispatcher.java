/*
 * Checks READ_CONTACTS for the fragment: fetchUserContactsWithCheck loads contacts at once when it
 * is held, otherwise requests it, and onRequestPermissionsResult answers that request by loading
 * contacts or calling the denied handler.
 */
package com.galnevel.user;

import permissions.dispatcher.PermissionUtils;

final class UserContactsListFragmentPermissionsDispatcher {

    /**
     * Ties the request to the result switch below; results with other codes are ignored.
     */
    private static final int REQUEST_FETCHUSERCONTACTS = 13;

    private static final String[] PERMISSION_FETCHUSERCONTACTS = new String[]{"android.permission.READ_CONTACTS"};

    private UserContactsListFragmentPermissionsDispatcher() {
    }

    static void fetchUserContactsWithCheck(UserContactsListFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_FETCHUSERCONTACTS)) {
            target.fetchUserContacts();
        } else {
            // The answer returns via the fragment's onRequestPermissionsResult, which passes it to
            // the method below.
            target.requestPermissions(PERMISSION_FETCHUSERCONTACTS, REQUEST_FETCHUSERCONTACTS);
        }
    }


    static void onRequestPermissionsResult(UserContactsListFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FETCHUSERCONTACTS:
                // Loads contacts only when every requested permission was granted; any other
                // result goes to onContactsPermissionDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.fetchUserContacts();
                } else {
                    target.onContactsPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
