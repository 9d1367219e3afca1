/*
 * Sends one-time-password requests to the backend for signup, forgotten password, post-login
 * verification and key updates. A caller fills an OTPRequestDataModel and passes it to
 * sendOtpRequestForAction, which reports incomplete requests through the callback. For valid
 * requests it builds an ExtraRequestData for the chosen action and sends it as a first request or,
 * when resend is true, as a voice retry. First requests go through
 * BaseAPIController.callWithAccessToken and retries through the app's doPOST. Either way, the
 * caller's sfCallback receives the server's success or failure object unchanged.
 */
package com.galnevel.user.helper;

import android.text.TextUtils;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.user.RetailUserVerifyOTPFragment;
import com.galnevel.user.UserVerifyOTPFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;

public class OTPHelper {

    private static final String TAG = "OTPHelper";

    /**
     * Validation depends on the action. SIGNUP needs only signupData. Every other action needs an
     * activity plus either a mobile number with country code or an email, and all of those except
     * FROGOT_PASSWORD also need fanID. A rejected request logs, calls onFailure if a callback
     * exists, and sends nothing.
     */
    public static void sendOtpRequestForAction(OTPRequestDataModel request, boolean resend) {
        if (request == null) {
            Log.d(TAG, "isValidRequest: INVALID OTP REQUEST");
            return;
        }
        if (request.action == OTPAction.SIGNUP) {
            if (request.signupData == null) {
                Log.d(TAG, "isValidRequest: INVALID OTP REQUEST");
                if (request.callback != null) {
                    request.callback.onFailure("Invalid OTP request UrbarData supplied 1");
                }
                return;
            }
        } else {
            // && binds tighter than ||, so this fails when there is no activity, or when the
            // mobile pair is incomplete and there is also no email. For example, an email with
            // mobile null passes, while a mobile with countryCode null and no email fails.
            if (request.activity == null || (request.countryCode == null || request.mobile == null) && request.email == null) {
                Log.d(TAG, "isValidRequest: INVALID OTP REQUEST");
                if (request.callback != null) {
                    request.callback.onFailure("Invalid OTP request UrbarData supplied 1");
                }
                return;
            } else if (request.action != OTPAction.FROGOT_PASSWORD && request.fanID == null) {
                Log.d(TAG, "isValidRequest: INVALID OTP REQUEST");
                if (request.callback != null) {
                    request.callback.onFailure("Invalid OTP request UrbarData supplied 2");
                }
                return;
            }
        }
        switch (request.action) {
            case FROGOT_PASSWORD: {
                // Adds mobile, country code and email whichever of them the caller filled, and
                // tags the request with activity=forgot_password.
                ExtraRequestData extraRequestData = new ExtraRequestData()
                        .addParam("mobapp_id", request.activity.app.getAppId())
                        .addParam("mobile_no", request.mobile)
                        .addParam("countrycode", request.countryCode)
                        .addParam("email", request.email).setErrorHandeling(false);
                extraRequestData.addParam("activity", "forgot_password");
                // The same parameter set is either sent fresh or handed to resendOTPViaCall, which
                // adds retrytype=voice; the later cases follow this pattern.
                if (resend) {
                    resendOTPViaCall(request.activity, extraRequestData, request.callback);
                } else {
                    performOTPRequest(request.activity, extraRequestData, request.callback);
                }
                break;
            }
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA: {
                ExtraRequestData extraRequestData = new ExtraRequestData()
                        .addParam("mobapp_id", request.activity.app.getAppId());
                // Retail aggregator apps compare verifcationType against
                // RetailUserVerifyOTPFragment's constants, and other apps against
                // UserVerifyOTPFragment's. A value matching neither adds no contact parameter,
                // leaving only mobapp_id and fan_id.
                if (request.activity.app.isRetailAggregatorCategory()) {
                    if (request.verifcationType == RetailUserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE) {
                        extraRequestData.addParam("mobile_no", request.mobile)
                                .addParam("countrycode", request.countryCode);
                    } else if (request.verifcationType == RetailUserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL) {
                        // Only the email branches call setErrorHandeling(false); mobile
                        // verification keeps the ExtraRequestData default.
                        extraRequestData.addParam("email", request.email).setErrorHandeling(false);
                    }
                } else {
                    if (request.verifcationType == UserVerifyOTPFragment.VERIFICATION_TYPE_MOBILE) {
                        extraRequestData.addParam("mobile_no", request.mobile)
                                .addParam("countrycode", request.countryCode);
                    } else if (request.verifcationType == UserVerifyOTPFragment.VERIFICATION_TYPE_EMAIL) {
                        extraRequestData.addParam("email", request.email).setErrorHandeling(false);
                    }
                }
                extraRequestData.addParam("fan_id", request.fanID);
                if (resend) {
                    resendOTPViaCall(request.activity, extraRequestData, request.callback);
                } else {
                    performOTPRequest(request.activity, extraRequestData, request.callback);
                }
                break;
            }
            case UPDATE_KEY: {
                ExtraRequestData extraRequestData = new ExtraRequestData()
                        .addParam("mobapp_id", request.activity.app.getAppId())
                        .setErrorHandeling(false);
                // TextUtils.isEmpty treats null and "" alike, so only filled fields are sent.
                // Mobile and email both go out when both are set, and countrycode is attached
                // whenever mobile is, whatever its value.
                if (!TextUtils.isEmpty(request.mobile)) {
                    extraRequestData.addParam("mobile_no", request.mobile);
                    extraRequestData.addParam("countrycode", request.countryCode);
                }
                if (!TextUtils.isEmpty(request.email)) {
                    extraRequestData.addParam("email", request.email);
                }
                extraRequestData.addParam("fan_id", request.fanID);
                if (resend) {
                    resendOTPViaCall(request.activity, extraRequestData, request.callback);
                } else {
                    performOTPRequest(request.activity, extraRequestData, request.callback);
                }
                break;
            }
            // SIGNUP ignores the fields checked for other actions and works from signupData alone.
            case SIGNUP:
                if (resend) {
                    resendOTPViaCallForSignUP(request.activity, request.signupData, request.callback);
                } else {
                    sendOtpRequestForSignUp(request.activity, request.signupData, request.callback);
                }
                break;
        }
    }

    /**
     * Sends the full signup profile, including the pin under the password key and a device
     * identifier, and forwards the reply to callback when one is given.
     */
    private static void sendOtpRequestForSignUp(final BaseFragmentActivity activity, final UserTempSignupDataHolder singupModel, final sfCallback callback) {
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("mobapp_id", activity.app.getAppId())
                .addParam("password", singupModel.getPin())
                .addParam("firstName", singupModel.getFirstName())
                .addParam("lastName", singupModel.getLastName())
                .addParam("signup_via", singupModel.getSignup_via())
                .addParam("countrycode", singupModel.getCountrycode())
                .addParam("mobile_no", singupModel.getPhone())
                .addParam("email", singupModel.getEmail())
                .addParam("deviceType", "2")
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity))
                .addParam("dob", singupModel.getBirthday())
                .addParam("anniversary", singupModel.getAnniversary())
                .addParam("gender", singupModel.getGender())
                .setErrorHandeling(false);

        // The wrapping callback lets the reply be dropped when the caller passed no callback.
        BaseAPIController.callWithAccessToken(activity, new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Object response) {
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        }, "https://api.appbackend.example/v2/fans/make_account.json", extraRequestData, true);
    }

    /**
     * Shared first-send path for every action except SIGNUP; it logs the success reply before
     * forwarding it.
     */
    private static void performOTPRequest(BaseFragmentActivity activity, ExtraRequestData extraRequestData, final sfCallback callback) {
        BaseAPIController.callWithAccessToken(activity, new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d(TAG, "onSuccess: " + response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Object response) {
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        }, "https://api.appbackend.example/v2/fans/send_mobile_email_otp.json", extraRequestData, true);
    }

    /**
     * The signup voice retry sends only the app id, device identifier, phone and country code from
     * the signup holder, not the rest of the profile. mCallback is called without a null check, so
     * callers must supply one.
     */
    public static void resendOTPViaCallForSignUP(BaseFragmentActivity activity, UserTempSignupDataHolder userTemp, final sfCallback mCallback) {
        ExtraRequestData retryRequest = new ExtraRequestData();
        retryRequest.setErrorHandeling(false);


        retryRequest.addParam("mobapp_id", activity.app.getAppId());
        retryRequest.addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(activity));
        retryRequest.addParam("mobile_no", userTemp.getPhone());
        retryRequest.addParam("countrycode", userTemp.getCountrycode());
        retryRequest.addParam("retrytype", "voice");

        sfCallback listener = new sfCallback() {


            public void onSuccess(Object result) {
                mCallback.onSuccess(result);
            }

            public void onFailure(Object error) {
                mCallback.onFailure(error);
            }
        };

        activity.app.doPOST(activity, "https://api.appbackend.example/apis/retryotp_user.json", listener, retryRequest);
    }

    /**
     * Adds retrytype=voice to the caller's ExtraRequestData, changing the passed object, so
     * reusing it later for a first send would carry that flag. Results are forwarded only when
     * mCallback is non-null.
     */
    public static void resendOTPViaCall(BaseFragmentActivity activity, ExtraRequestData retryRequest, final sfCallback mCallback) {
        retryRequest.addParam("retrytype", "voice");
        sfCallback listener = new sfCallback() {

            public void onSuccess(Object result) {
                if (mCallback != null) {
                    mCallback.onSuccess(result);
                }
            }

            public void onFailure(Object error) {
                if (mCallback != null) {
                    mCallback.onFailure(error);
                }
            }
        };

        activity.app.doPOST(activity, "https://api.appbackend.example/apis/retryotp_user.json", listener, retryRequest);
    }

    /**
     * Request container the caller fills before calling sendOtpRequestForAction. action is fixed
     * at construction and readable only inside OTPHelper, while the other fields are public and
     * validated per action.
     */
    public static class OTPRequestDataModel {
        public BaseFragmentActivity activity;
        /**
         * Compared against the verify fragments' VERIFICATION_TYPE constants for the post-login
         * actions only; it stays -1 unless the caller sets it.
         */
        public int verifcationType=-1;
        //1=mobile ,2=email
        public String mobile;
        public String countryCode;
        public String fanID;
        public String email;
        private OTPAction action;
        public UserTempSignupDataHolder signupData;
        public sfCallback callback;

        /**
         * Rejecting a null action here means the switch in sendOtpRequestForAction, which would
         * throw on a null enum, never receives one.
         */
        public OTPRequestDataModel(OTPAction action) {
            if (action == null) {
                throw new NullPointerException("Action Can not be null");
            }
            this.action = action;
        }
    }
}
