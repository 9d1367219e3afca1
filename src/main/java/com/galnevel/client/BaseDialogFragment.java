/*
 * Dialog base that dismisses itself when a session-expired broadcast arrives, and listens for the
 * request-error actions only while it is started.
 */
package com.galnevel.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

import com.galnevel.utilities.AppConstants;

public class BaseDialogFragment extends DialogFragment {


    @Override
    public void onStart() {
        super.onStart();
        final IntentFilter intentFilter = new IntentFilter();
        for (String action : AppConstants.BCAST_ARRAY_REQUEST_ERROR)
            intentFilter.addAction(action);
        // Registering in onStart and unregistering in onStop keeps the receiver active only
        // between those calls, so it is never registered twice.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkErrorWatcher, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkErrorWatcher);
    }


    /**
     * Network Error listener
     */
    BroadcastReceiver networkErrorWatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null)return;
            switch(intent.getAction()){
                // Only these two actions take effect, and any other request-error action is
                // ignored. Dismissing with state loss avoids the exception that a plain dismiss
                // throws once state has been saved.
                case "BCAST_FAN_SESSSION_EXPIRED":
                case "BCAST_VIP_SESSSION_EXPIRED":
                    /***
                     * session expired: dismiss dialog allowing state loss
                     */
                    dismissAllowingStateLoss();
                    break;
            }
        }
    };








}
