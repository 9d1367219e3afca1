/*
 * Runs the OTP step of VIP login. The phone number, country code and home tab data come from the
 * arguments, and the verify button sends the entered code through
 * VIPController.attemptLoginForSinfini. On success it saves the credentials, stores the returned
 * data and opens location selection; on failure it shows VIPLoginFailDialogue. Resending by SMS or
 * by voice call starts a countdown overlay driven by a java.util.Timer, whose background ticks are
 * posted to the UI thread. counter is saved across recreation, onResume restarts the timer, and
 * onPause cancels it.
 */
package com.galnevel.sections.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.sections.vip.entity.tempaccountcheck.Data;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class VipOtpViaSinfiniFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which onSaveInstanceState stores counter and onCreate restores it.
     */
    private static final String BUNDLE_KEY_COUNTER = "BUNDLE_KEY_COUNTER";
    /**
     * Countdown length in seconds, since the timer ticks once every 1000 ms.
     */
    private static final int DEFAULT_COUNTER_VALUE = 20;
    private HomeTabData homeTabData;
    private String phone;
    private String countryCode;

    private AppCompatButton btnVerify;
    private EditText etOTP;
    private View rlOtpClear;
    private View rlOtpRetryWithMessage;
    private View rlOtpRetryWithCall;
    private View mResendOverlay;
    private TextView mResendOverlayTextLabel;
    private Timer timer;
    /**
     * Seconds left before the resend overlay hides. It is changed only inside Runnables posted to
     * the UI thread, or in resend callbacks.
     */
    private int counter = DEFAULT_COUNTER_VALUE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the countdown where it stopped, for example 12 after a rotation. Without a
            // saved value it starts at 20.
            counter = savedInstanceState.getInt(BUNDLE_KEY_COUNTER, DEFAULT_COUNTER_VALUE);
        }

        Bundle bundle = getArguments();
        // Reads the keys HOME_TAB_DATA, mobile_no and countrycode. Without arguments, phone
        // becomes "" while countryCode and homeTabData stay null.
        if (bundle != null) {
            this.homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            this.phone = bundle.getString("mobile_no");
            this.countryCode = bundle.getString("countrycode");
        } else {
            this.phone = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_otp_via_sinfini, null);
        initView();
        return rootView;
    }

    private void initView() {
        // Settings are read once per view creation and only decide whether the voice-call retry
        // row shows.
        final MobAppSettingDataModel mobappAppSettingDataModel = app.getParser().getMobappAppSettingDataModel(mActivity);
        btnVerify = (AppCompatButton) rootView.findViewById(R.id.frag_otp_sinfini_btn_verify);
        btnVerify.setOnClickListener(this);
        etOTP = (EditText) rootView.findViewById(R.id.etOtp);
        rlOtpClear = rootView.findViewById(R.id.rlOtpClear);
        rlOtpRetryWithMessage = rootView.findViewById(R.id.rlOtpRetryWithMessage);
        rlOtpRetryWithCall = rootView.findViewById(R.id.rlOtpRetryWithCall);
        rlOtpClear.setOnClickListener(this);
        rlOtpRetryWithCall.setOnClickListener(this);
        rlOtpRetryWithMessage.setOnClickListener(this);

        mResendOverlay = rootView.findViewById(R.id.resend_overlay);
        mResendOverlayTextLabel = (TextView) rootView.findViewById(R.id.resend_overlay_text_label);

        if (mobappAppSettingDataModel.isVoiceCallEnabled()) {
            rlOtpRetryWithCall.setVisibility(View.VISIBLE);
        } else {
            rlOtpRetryWithCall.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_otp_sinfini_btn_verify:
                // Trimming means a code made only of spaces counts as blank and shows the snackbar
                // instead of a request.
                String otp = etOTP.getText().toString().trim();
                if (TextUtils.isEmpty(otp)) {
                    SnackBarUtil.createBigSnack(rootView, R.string.error_msg_otp_no_blank);
                } else {
                    verifyOtp(otp);
                }
                break;

            case R.id.rlOtpClear:
                etOTP.setText("");
                break;

            case R.id.rlOtpRetryWithCall:
                resendOtpViaCall();
                break;

            case R.id.rlOtpRetryWithMessage:
                // The snackbar appears before the request finishes. On success the countdown
                // restarts from 20; on failure the overlay is left as it was.
                SnackBarUtil.createBigSnack(rootView, R.string.toast_msg_otp_resend);
                VIPController.requestNewOtpForSinifini(mActivity, phone, countryCode, true, new sfCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        counter = DEFAULT_COUNTER_VALUE;
                        // Renders as "Retry in 20" over "seconds", because of the embedded line
                        // break.
                        mResendOverlayTextLabel.setText(String.format("Retry in %d \n seconds", counter));
                        mResendOverlay.setVisibility(View.VISIBLE);
                        startTimer();
                    }

                    @Override
                    public void onFailure(Object response) {

                    }
                });
                break;

        }
    }

    private void resendOtpViaCall() {
        // Sends app id, phone, fan id, device id and country code. Both outcomes toast the server
        // message, and only success starts the countdown.
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("mobile_no", phone)
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(mActivity))
                .addParam("countrycode", countryCode)
                .setErrorHandeling(false);

        OTPHelper.resendOTPViaCall(mActivity, extraRequestData, new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                counter = DEFAULT_COUNTER_VALUE;
                mResendOverlayTextLabel.setText(String.format("Retry in %d \n seconds", counter));
                mResendOverlay.setVisibility(View.VISIBLE);
                startTimer();
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(response));
            }

            @Override
            public void onFailure(Object response) {
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(response));
            }
        });


    }

    private void verifyOtp(String otp) {
        // Built for the failure dialog. For example, country code "44" and phone "7000000000" give
        // "+44 7000000000".
        final String userPhoneWithCc = "+" + countryCode + " " + phone;
        VIPController.attemptLoginForSinfini(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                // countryCode must hold only digits here, or parseInt throws. The success response
                // must be a Data and the failure response a String, matching the casts below.
                VIPController.updateSavedVipLoginCredentials(mActivity, phone, Integer.parseInt(countryCode));
                VIPController.setData(mActivity, (Data) responseObject);
                VIPController.showLocationSelectionDialog(mActivity, false, homeTabData);
            }

            @Override
            public void onFailure(Object responseObject) {
                final String loginFailMessage = (String) responseObject;

                VIPLoginFailDialogue.getInstance(userPhoneWithCc, loginFailMessage)
                        .show(mActivity.getSupportFragmentManager(), "VIPLoginFailDialogue");
            }

        }, phone, otp, countryCode, true);

    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.layoutHelper.showTopBarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the countdown from the current counter, including a value restored in onCreate.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while paused, and counter keeps its value for the next resume.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startTimer() {
        // Cancelling the old timer ensures only one timer decrements counter. The first tick comes
        // after 1000 ms, then one every 1000 ms.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread. Posting to btnVerify's queue moves the
                // decrement and the label change onto the UI thread.
                btnVerify.post(new Runnable() {
                    @Override
                    public void run() {
                        counter--;
                        // Starting from 20, the twentieth tick reaches 0, cancels the timer, and
                        // updateRetryLabel then hides the overlay.
                        if (counter == 0) timer.cancel();
                        updateRetryLabel();
                    }
                });
            }

        }, 1000, 1000);
    }

    /**
     * A positive count rewrites the label, while zero or below hides the whole overlay.
     */
    private void updateRetryLabel() {
        if (counter > 0) {
            mResendOverlayTextLabel.setText(String.format("Retry in %d \n seconds", counter));
        } else {
            mResendOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_KEY_COUNTER, counter);
        super.onSaveInstanceState(outState);
    }

}
