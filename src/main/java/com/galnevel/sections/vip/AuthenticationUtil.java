package com.galnevel.sections.vip;

import android.content.SharedPreferences;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;

import org.json.JSONObject;

/**
 * Gets, caches and attaches the access token that VIP API calls send in the "authorization"
 * header. Token, duration and retrieval time live in the default preferences.
 */
public class AuthenticationUtil {

    final static String TAG = "AuthenticationUtil";
    /**
     * Counts token regenerations made through this instance; the shown code only ever increments
     * it.
     */
    private int retryCount = 0;

    /**
     * Main method which should be used for Vip Api calling which require token to be passed, It auto handles token regeneration
     * on an invalid token response.
     *
     * @param mActivity
     * @param callback
     * @param API            Api for network call
     * @param extraRequestData
     * @param isPOST
     * @param responseType   Result type the json is parsed as: #ResultWithObjectData.class, #ResultWithNoData.class,
     *                       any other class is parsed as array data
     */
    public void callWithChecks(HolderActivity mActivity, sfCallback callback, String API, ExtraRequestData extraRequestData
            , boolean isPOST, Class responseType) {
        AuthenticationUtil authenticationEngine = new AuthenticationUtil();
        // STRING is forced because AuthenticationResponseCallback casts the raw result to String
        // and parses it with Gson itself.
        extraRequestData.setResultType(ExtraRequestData.ResultType.STRING);
        // The response callback holds this instance, so a 401 retry counts against this instance's
        // retryCount. The first token check below runs on a fresh instance whose count starts at
        // zero.
        sfCallback vipResponseCallback = new AuthenticationResponseCallback(this,responseType,isPOST,mActivity,API,extraRequestData,callback);
        authenticationEngine.appendValidTokenInHeader(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                // Runs only after the token header has been added to extraRequestData.
                if (isPOST) {
                    mActivity.app.doPOST(mActivity, API, vipResponseCallback, extraRequestData);
                } else {
                    mActivity.app.doGET(mActivity, API, vipResponseCallback, extraRequestData);
                }

            }

            @Override
            public void onFailure(Object reason) {
                callback.onFailure(reason);
            }
        }, extraRequestData);
    }


    /**
     * Requests a new access token and stores it with its expiry duration and retrieval time.
     * On success the callback receives the token, on failure a reason message or null.
     */
    public void reGenerateTokenAndSave(HolderActivity mActivity, sfCallback callback) {
        ExtraRequestData requestData = new ExtraRequestData();
        requestData.addParam("key",mActivity.getString(R.string.client_key));
        requestData.addParam("secret",mActivity.getString(R.string.partner_key));
        requestData.setResultType(ExtraRequestData.ResultType.JSON);
        mActivity.app.doPOST(mActivity, "https://api.vendor.example/v1/apis/get_access_token.json", new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject resultData = ((JSONObject) result).optJSONObject("result");
                if (resultData == null) {
                    callback.onFailure(null);
                    return;
                }

                int statusCode = resultData.optInt("status_code", 0);
                String token = resultData.optString("token", null);
                // Duration arrives in seconds and is stored in milliseconds, e.g. 3600 becomes
                // 3600000. A missing duration gives 0, so the saved token counts as expired at the
                // next check.
                long tokenDurationLong = resultData.optLong("duration", 0) * 1000;
                if (statusCode == 200 && token != null) {
                    SharedPreferences.Editor prefs = mActivity.app.getDefaultPrefrences().edit();
                    // The retrieval time is stored next to the duration so validity can later be
                    // computed from elapsed time. commit() writes synchronously, so the token can
                    // be read back before the callback runs.
                    prefs.putString("PREF_ACCESS_TOKEN", token).putLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", tokenDurationLong)
                            .putLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", System.currentTimeMillis()).commit();
                    Log.d(TAG, "reGenerateOTPAndSave() returned a new token");
                    if (callback != null)  {
                        callback.onSuccess(token);
                        return;
                    }
                }
                // Reached when status_code is not 200 or the token is missing.
                callback.onFailure("Failed to retrieve Token Please Try After Some time");
            }

            @Override
            public void onFailure(Object reason) {
                callback.onFailure(null);
            }
        }, requestData);
    }

    /**
     * This function will directly append valid token to your network call request header if there's be one otherwise it will complete this through regeneration of token
     *
     * @param mActivity
     * @param callback    Call back data onSuccess-> info string, onFailure -> reason string
     * @param validateNow If false the stored token is not used and a new one is always generated
     */
    public void appendValidTokenInHeader(final HolderActivity mActivity, final sfCallback callback, final ExtraRequestData extraRequestData, boolean validateNow) {
        String token = mActivity.app.getDefaultPrefrences().getString("PREF_ACCESS_TOKEN", null);
        long expiryTime = mActivity.app.getDefaultPrefrences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
        long lastRetrieved = mActivity.app.getDefaultPrefrences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);
        // Valid only while the time since retrieval is below the stored duration. For example,
        // retrieved 1000000 ms ago with a duration of 3600000 ms is valid. With nothing stored,
        // both longs are 0 and the token is null, so it is invalid.
        boolean isValid = (System.currentTimeMillis() - lastRetrieved) < expiryTime && token != null;
        // With validateNow false, a stored token is never used even if unexpired. The 401 path
        // passes false so the rejected token is replaced.
        if (isValid && validateNow) {
            extraRequestData.addHeader("authorization", "token " + token);
            callback.onSuccess("Token Appended success fully");
        } else {
            //need to regenerate
            retryCount ++;
            // Once more than three regenerations have run on this instance, the caller's onFailure
            // is called.
            if (retryCount>3) {
                callback.onFailure("onFailure: failed to generate token");
                Log.d(TAG, "onFailure: failed to generate token after multiple retry.");
                return;
            }
            reGenerateTokenAndSave(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Re-enters with validateNow true so the token just saved is read back and
                    // appended. If it is already expired (duration 0), this regenerates again and
                    // retryCount grows.
                    appendValidTokenInHeader(mActivity,callback,extraRequestData);
                }

                @Override
                public void onFailure(Object reason) {
                    callback.onFailure("onFailure: failed to generate token");
                    Log.d(TAG, "onFailure: failed to generate token");
                }
            });
        }
    }

    /**
     * Default check: a stored, unexpired token is used as is.
     */
    public void appendValidTokenInHeader(final HolderActivity mActivity, final sfCallback callback, final ExtraRequestData extraRequestData) {
        appendValidTokenInHeader(mActivity,callback,extraRequestData,true);
    }

    /**
     * Status values read from the VIP result body. INVALID_TOKEN makes
     * AuthenticationResponseCallback fetch a new token and repeat the request.
     */
    public class Status {
        public static final int SUCCESS = 1;
        public static final int ERROR = 0;
        public static final int INVALID_TOKEN = 401;
    }
}
