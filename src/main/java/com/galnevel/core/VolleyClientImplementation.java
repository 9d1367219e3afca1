/*
 * Supplies AbstractVolleyClient's overridable behaviour: spotting expired sessions, adding a
 * session header, adding common parameters and giving the user agent. A 403 response sends a local
 * broadcast whose action depends on whether the request is flagged as VIP. For URLs containing the
 * backend prefix, appendSessionID fills in a missing "s_id" header from the logged-in user, and
 * appendCommonData adds app and device ids when the request asks for them.
 */
package com.galnevel.core;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.volley.AbstractVolleyClient;
import com.galnevel.core.util.Log;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

class VolleyClientImplementation extends AbstractVolleyClient {

    private static final String TAG = VolleyClientImplementation.class.getSimpleName();
    private final WeakReference<Context> context;
    /**
     * The queue is held only weakly here; VolleyApiCallHandler keeps the strong reference to it.
     */
    private final WeakReference<RequestQueue> requestQueue;

    public VolleyClientImplementation(@NonNull WeakReference<Context> context, RequestQueue requestQueue) {
        super(context, requestQueue);
        this.context = context;
        this.requestQueue = new WeakReference<>(requestQueue);
    }

    @Override
    protected boolean checkIfSessionExpired(VolleyError error, ExtraRequestData extraRequestData) {
        // Only an error whose network response has status 403 counts as an expired session; a null
        // error, a missing response or any other status returns false.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
            Intent intent = new Intent();
            if(extraRequestData != null && extraRequestData.isFromVIP())
            {
                intent.setAction("BCAST_VIP_SESSSION_EXPIRED");
            }
            else {
                intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
            }
            // If the context has been collected, the broadcast is skipped but the method still
            // returns true.
            if (context.get() != null) {
                LocalBroadcastManager.getInstance(context.get()).sendBroadcast(intent);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void appendSessionID(ExtraRequestData data, String url) {
        if (data == null) {
            return;
        }
        if (url.contains("https://backend.example")) {
            String sessionID = data.getHeaderValue("s_id");
            Log.d(TAG, "appendSessionID: header present " + (sessionID != null));
            // A session header that the caller already set is kept, and only a missing one is
            // filled in.
            if(sessionID == null)
            {
                if(context.get() != null && UserController.getInstance(context.get()).isUserLoggedIn(context.get())) {
                    sessionID = UserController.getInstance(context.get()).getFanModel(context.get()).getSid();
                    // A null, empty or whitespace-only sid is not added.
                    if(sessionID != null && !sessionID.trim().isEmpty()) {
                        data.addHeader("s_id", sessionID);
                        Log.d(TAG, "appendSessionID: session id added");
                    }
                }
            }
        }
    }

    @Override
    protected void appendCommonData(ExtraRequestData data, String url) {
        if (data == null) {
            return;
        }
        // Parameters are added only when the URL contains the backend prefix and the request data
        // asks for common data.
        if (url.contains("https://backend.example") && data.doAppendCommonData()) {
            // The cast requires the context to be a MyGalneVelApplication. The parameters are
            // added only when the request asks for common data.
            data.addParam("mobapp_id", ((MyGalneVelApplication) context.get()).getAppId());
            data.addParam("device_id", Utility.getUniqueIdentifierOfDevice(context.get()));
            Log.d(TAG, "appendCommonData ");

        }
    }

    @Override
    protected String getUserAgent() {
        // Every request gets the same fixed user agent from AppConstants.
        return AppConstants.USER_AGENT_VALUE;
    }
}
