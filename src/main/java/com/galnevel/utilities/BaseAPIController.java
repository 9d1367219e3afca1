/*
 * Wraps an API call so that it carries an access-token header and is sent again after the server
 * answers 401. callWithAccessToken builds one controller per request and starts
 * appendValidTokenInHeader, which uses the token cached in default preferences or fetches a new
 * one through reGenerateTokenAndSave, then issues the GET or POST with
 * callbackToCheckIfValidAPIResponseReturned. That callback forwards successes, loops back into the
 * token step on 401, and otherwise either turns the error into a local broadcast through
 * handleNetworkError or passes the response body to the caller's callback. retryCount is shared
 * across these steps and caps the loop.
 */
package com.galnevel.utilities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.utilities.api.ResponseObjectData;

import org.json.JSONObject;

public class BaseAPIController {


    private static final String TAG = BaseAPIController.class.getSimpleName();
    private final sfCallback suppliedCallBack;
    private final BaseFragmentActivity mActivity;
    private final String API;
    private final ExtraRequestData extraRequestData;
    /**
     * The caller's doHandleError value, read before the constructor turns handling off in the
     * shared ExtraRequestData; only this saved copy decides whether handleNetworkError broadcasts.
     */
    private final boolean originalErrorHandelingValue;
    private Gson gson = new Gson();
    private boolean isPOST;
    /**
     * Counts cached-token uses, token fetches and resends together; appendValidTokenInHeader gives
     * up once the count is above 2.
     */
    private int retryCount = 0;

    /**
     * Result handler for the real API call; successes pass through untouched as the string result
     * the constructor selected.
     */
    private sfCallback callbackToCheckIfValidAPIResponseReturned = new sfCallback() {
        @Override
        public void onSuccess(Object response) {

            suppliedCallBack.onSuccess(response);
        }

        @Override
        public void onFailure(Object error) {
            // This API call has given an error
            // we need to check if the reason was invalid token
            if (error instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) error;


                // Any exception in this block ends with the generic message instead of the
                // original error.
                try {
                    // The body is decoded with the platform default charset; with no network
                    // response there is no body, so the generic text is used.
                    String errorMsg = volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : "Some thing went wrong, Please retry!";

                    Log.d(TAG, "onFailure: " + errorMsg);
                    // A 401 re-enters the token step instead of reporting a failure, so a run of
                    // repeated 401s ends only through the retry cap in appendValidTokenInHeader.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == Status.INVALID_TOKEN) {
                        // the token has expired from server side,
                        // so append a valid token to the header and retry the call


                        appendValidTokenInHeader();

                    } else {
                        // handleNetworkError returns true when it has already broadcast the error;
                        // only when it returns false does the caller get the raw body.
                        if (!handleNetworkError(volleyError, extraRequestData)) {
                            suppliedCallBack.onFailure(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    suppliedCallBack.onFailure("Some thing went wrong, Please retry!");
                    Log.d(TAG, "onFailure: CRASHHHHHHHHHHHHHHHHHHHH");
                }
            }

        }
    };



    /******************************  RE-TRY MECHANISM BLOCK **********************************/
    // Once a valid token is in the header, the original API call is repeated
    private sfCallback appendValidTokenInHeaderCallback = new sfCallback() {
        // Resends the same API with the same ExtraRequestData, which now carries the header, and
        // routes the answer back through the checker above, closing the retry loop.
        @Override
        public void onSuccess(Object response) {
            if (isPOST) {


                mActivity.app.doPOST(mActivity, API, callbackToCheckIfValidAPIResponseReturned, extraRequestData);
            } else {

                mActivity.app.doGET(mActivity, API, callbackToCheckIfValidAPIResponseReturned, extraRequestData);
            }


        }

        @Override
        public void onFailure(Object error) {
            // provide failure callback to requesting API call
            suppliedCallBack.onFailure(error);
        }
    };


    /**
     * Changes the caller's ExtraRequestData in place: error handling is switched off, results come
     * back as strings, and an authorization header is added later. extraRequestData must not be
     * null, because doHandleError is called on it straight away.
     */
    public BaseAPIController(sfCallback callBack, BaseFragmentActivity mActivity, String API, ExtraRequestData extraRequestData, boolean isPOST) {

        this.suppliedCallBack = callBack;
        this.mActivity = mActivity;
        this.API = API;
        this.extraRequestData = extraRequestData;
        this.originalErrorHandelingValue = extraRequestData.doHandleError();

        extraRequestData.setErrorHandeling(false); // to explicitly say that the next API call is not yet handleled
        extraRequestData.setResultType(ExtraRequestData.ResultType.STRING);
        this.isPOST = isPOST;
    }

    /**
     * Requests a new access token from the server and stores it in the default preferences.
     *
     * @param mActivity pass the activity used for local storage
     * @param callback  any callback to be invoked once the token is regenerated
     */
    private void reGenerateTokenAndSave(final BaseFragmentActivity mActivity, final sfCallback callback) {
        // Uses its own ExtraRequestData with a JSON result, separate from the request being
        // retried, so the key and secret are not added to that request.
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.addParam("key", mActivity.getString(R.string.client_key));
        extraRequestData.addParam("secret", mActivity.getString(R.string.partner_key));
        extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);

        mActivity.app.doPOST(mActivity, "https://api.service.example/v1/apis/get_access_token.json", new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject result = ((JSONObject) response).optJSONObject("result");

                if (result == null) {
                    callback.onFailure(null);
                    return;
                }

                // Missing fields fall back to 0 or null, which fails the check below; the duration
                // is in seconds, so 3600 is stored as 3600000 ms.
                int statusCode = result.optInt("status_code", 0);
                String token = result.optString("token", null);
                long duration = (result.optLong("duration", 0)) * 1000;

                if (statusCode == 200 && token != null) {
                    // commit writes synchronously, so the preference reads made right afterwards
                    // in appendValidTokenInHeader see the new token, expiry and timestamp.
                    mActivity.app.getDefaultPrefrences().edit().putString("PREF_ACCESS_TOKEN", token).putLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", duration).putLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", System.currentTimeMillis()).commit();

                    Log.d(TAG, "reGenerateOTPAndSave() returned a new token");
                    if (callback != null) {
                        callback.onSuccess(token);
                        return;
                    }

                }
                // Reached for a non-200 status or a missing token.
                callback.onFailure("Failed to retrieve Token Please Try After Some time");

            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(null);
            }
        }, extraRequestData);
    }

    private void appendValidTokenInHeader() {
        String token = mActivity.app.getDefaultPrefrences().getString("PREF_ACCESS_TOKEN", null);

        long expiryDuration = mActivity.app.getDefaultPrefrences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
        long lastRetrievedAt = mActivity.app.getDefaultPrefrences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);
        // True when a token is stored and its age in milliseconds is below the stored expiry; with
        // nothing stored both longs are 0, the age is never below 0, and a new token is fetched.
        boolean isTokenLessThanTenMinutesOld = (System.currentTimeMillis() - lastRetrievedAt) < expiryDuration && token != null;


        // The cached token is used only on the first pass; once retryCount is above 0, every pass
        // fetches a new token. Trace: a cached token sends request one (count 1), a 401 fetches a
        // token and sends request two (count 3), and a further 401 finds 3 > 2 and fails.
        if (isTokenLessThanTenMinutesOld && retryCount == 0) {
            extraRequestData.addHeader("authorization", "token " + token);
            appendValidTokenInHeaderCallback.onSuccess("Token Appended success fully");
            retryCount++;
        } else {
            if (retryCount > 2) {
                appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate token");
                Log.d(TAG, "onFailure: failed to generate token after multiple retry." + "retryCount " + retryCount);
                return;
            }

            // call for new Token
            retryCount++;
            // Without a usable cached token the first pass comes here: the count goes from 0 to 1
            // before the fetch and to 2 after the resend, a 401 gives 3 with a second fetch and
            // resend (count 4), and a third 401 fails.
            reGenerateTokenAndSave(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object response) {

                    // Reads the fresh token back from preferences and adds it only if it passes
                    // the same age check as above; otherwise the call fails.
                    String token = mActivity.app.getDefaultPrefrences().getString("PREF_ACCESS_TOKEN", null);

                    long expiryDuration = mActivity.app.getDefaultPrefrences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
                    long lastRetrievedAt = mActivity.app.getDefaultPrefrences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);
                    boolean isTokenLessThanTenMinutesOld = (System.currentTimeMillis() - lastRetrievedAt) < expiryDuration && token != null;

                    if (isTokenLessThanTenMinutesOld) {
                        extraRequestData.addHeader("authorization", "token " + token);
                        appendValidTokenInHeaderCallback.onSuccess("Token Appended success fully");
                        retryCount++;

                    } else {
                        appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate Access token");
                    }
                }

                @Override
                public void onFailure(Object error) {
                    // no token generated
                    appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate Access token");
                    Log.d(TAG, "onFailure: failed to generate token");
                }
            });

        }


    }


    /**
     * Builds a new controller for each call, because retryCount and the header changes belong to
     * that single request.
     */
    public static void callWithAccessToken(BaseFragmentActivity mActivity, sfCallback callback, String API, ExtraRequestData extraRequestData, boolean isPOST) {

        BaseAPIController controller = new BaseAPIController(callback, mActivity, API, extraRequestData, isPOST);
        controller.execute();
    }

    private void execute() {
        appendValidTokenInHeader();
    }


    protected boolean handleNetworkError(VolleyError volleyError, ExtraRequestData extraRequestData) {
        if (volleyError != null && originalErrorHandelingValue) {
            Intent broadCastIntent = new Intent();

            String errorMsg = volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : null;

            // Gson turns a null body into null, so getResult throws and the catch leaves msg
            // empty; a body that does not fit ResponseObjectData ends the same way.
            ResponseObjectData data = new Gson().fromJson(errorMsg, ResponseObjectData.class);
            String msg = "";
            try {
                msg = data.getResult().getMessage();
            } catch (Exception ignored) {

            }

            broadCastIntent.putExtra("message", msg);

            // The 403 check runs first and sends its own intent, which carries no message extra.
            if (checkIfSessionExpired(volleyError, extraRequestData))
                return true;

            // Volley's NoConnectionError extends NetworkError, so it has to be tested here, before
            // the NetworkError branch, to be reported as a timeout.
            if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                broadCastIntent.setAction("BCAST_REQUEST_TIMED_OUT");

                // The error counts as handled even when there is no activity to broadcast from.
                if (mActivity != null)
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadCastIntent);

                return true;
            } else if (volleyError instanceof ServerError) {
                broadCastIntent.setAction("BCAST_REQUEST_SERVER_ERROR");

                if (mActivity != null)
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadCastIntent);

                return true;
            } else if (volleyError instanceof NetworkError) {
                broadCastIntent.setAction("BCAST_REQUEST_NETWORK_ERROR");

                if (mActivity != null)
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadCastIntent);

                return true;
            } else if (volleyError instanceof ParseError) {

            } else if (volleyError instanceof AuthFailureError) {

            }
        }

        // Reached when handling was off or the error is a parse, auth or other type; the caller
        // then passes the raw body to the supplied callback.
        return false;
    }

    /**
     * Treats HTTP 403 as an expired session and picks the VIP or fan broadcast from the request's
     * flag; a null extraRequestData gets the fan broadcast.
     */
    protected boolean checkIfSessionExpired(VolleyError volleyError, ExtraRequestData extraRequestData) {
        if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 403) {
            Intent broadCastIntent = new Intent();

            if (extraRequestData != null && extraRequestData.isFromVIP()) {
                broadCastIntent.setAction("BCAST_VIP_SESSSION_EXPIRED");
            } else {
                broadCastIntent.setAction("BCAST_FAN_SESSSION_EXPIRED");
            }

            if (mActivity != null) {
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadCastIntent);
            }

            return true;
        }

        return false;
    }


    /**
     * Status codes compared by this class; INVALID_TOKEN is HTTP 401 Unauthorized, the code that
     * triggers a token refresh and resend.
     */
    public class Status {

        public static final int SUCCESS = 1;
        public static final int ERROR = 0;
        public static final int INVALID_TOKEN = 401;
    }


}
