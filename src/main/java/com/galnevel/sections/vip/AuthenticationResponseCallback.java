/*
 * Turns the raw string reply of a VIP API call into one of three response shapes, chosen by the
 * result type the caller asked for, and passes either the extracted data or a failure message to
 * the caller's callback. When the reply reports an invalid token, it has AuthenticationUtil
 * regenerate the token and sends the same GET or POST again with itself as the callback, so the
 * repeated reply goes through this same parsing. Network-level failures go to the caller as
 * message text.
 */
package com.galnevel.sections.vip;

import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.vip.entity.generic.ResponseArrayData;
import com.galnevel.sections.vip.entity.generic.ResponseNoData;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.galnevel.sections.vip.entity.generic.ResultWithNoData;
import com.galnevel.sections.vip.entity.generic.ResultWithObjectData;
import com.galnevel.utilities.Utility;

class AuthenticationResponseCallback implements sfCallback {
    final AuthenticationUtil authUtil;
    final Class responseType;
    final boolean isPost;
    final HolderActivity activity;
    final String api;
    final ExtraRequestData requestData;
    final sfCallback callback;
    final sfCallback vipResponseCallback;

    AuthenticationResponseCallback(AuthenticationUtil authenticationUtil, Class responseType, boolean isPost, HolderActivity activity, String api, ExtraRequestData requestData, sfCallback callback) {
        this.authUtil = authenticationUtil;
        this.responseType = responseType;
        this.isPost = isPost;
        this.activity = activity;
        this.api = api;
        this.requestData = requestData;
        this.callback = callback;
        // Kept as a field because inside the anonymous token callback below, this would refer to
        // that anonymous object, not to this response handler.
        this.vipResponseCallback = this;
    }

    @Override
    public void onSuccess(Object result) {
        int status;
        String message;
        Object data = null;
        // The class name picks the JSON shape: ResultWithObjectData and ResultWithNoData have
        // their own branches, and any other type is parsed as array data.
        if (responseType.getName() == ResultWithObjectData.class.getName()) {
            // The result is the body as a String, because callWithChecks sets the result type to
            // STRING before sending.
            ResponseObjectData resultObj = VIPController.GSON.fromJson((String) result, ResponseObjectData.class);
            status = resultObj.getResult().getStatus();
            message = resultObj.getResult().getMessage();
            if (status == AuthenticationUtil.Status.SUCCESS) {
                data = resultObj.getResult().getData();
            }
        } else if (responseType.getName() == ResultWithNoData.class.getName()) {
            ResponseNoData resultObj = VIPController.GSON.fromJson((String) result, ResponseNoData.class);
            status = resultObj.getResult().getStatus();
            message = resultObj.getResult().getMessage();
            if (status == AuthenticationUtil.Status.SUCCESS) {
                // Replies without data hand their message to the caller as the data, so onSuccess
                // receives the message string.
                data = resultObj.getResult().getMessage();
            }
        } else {
            ResponseArrayData resultObj = VIPController.GSON.fromJson((String) result, ResponseArrayData.class);
            status = resultObj.getResult().getStatus();
            message = resultObj.getResult().getMessage();
            if (status == AuthenticationUtil.Status.SUCCESS) {
                data = resultObj.getResult().getData();
            }
        }

        if (status != AuthenticationUtil.Status.SUCCESS) {
            // Only the 401 status starts a token refresh; any other non-success status, such as
            // ERROR (0), goes straight to the caller with the server's message.
            if (status == AuthenticationUtil.Status.INVALID_TOKEN) {
                // force a new token, then repeat the request
                authUtil.appendValidTokenInHeader(activity, new sfCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (isPost) {
                            // The new authorization header has been added to the same requestData,
                            // so the request goes out again with it.
                            activity.app.doPOST(activity, api, vipResponseCallback, requestData);
                        } else {
                            activity.app.doGET(activity, api, vipResponseCallback, requestData);
                        }
                    }

                    @Override
                    public void onFailure(Object reason) {
                        callback.onFailure(reason);
                    }
                }, requestData, false);
            } else {
                callback.onFailure(message);
            }
        } else {
            // A success status without data is passed to onFailure with a null reason.
            if (data != null) callback.onSuccess(data);
            else callback.onFailure(data);
        }
    }

    @Override
    public void onFailure(Object reason) {
        // Network-level failures reach the caller as a message text, like the failures above.
        Log.d(AuthenticationUtil.TAG, "onFailure: " + reason);
        callback.onFailure(Utility.getMessage(reason));
    }
}
