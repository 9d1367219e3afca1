/*
 * Shows the congratulations screen for a loyalty punch card, plays a sound from the app assets,
 * and lets the user redeem the offer. The redeem button picks one of three paths from
 * AppConstants.IsQrCodeEnble. The first is a typed secret code, checked on the device before it is
 * posted. The second posts with no user input. The third is a camera QR scan whose result comes
 * back through onActivityResult. The typed-code and direct paths turn the server reply into a
 * Message for sHandler, which shows a success dialog or an error toast; the QR path is handled in
 * SetPostData. After a success, users who logged in with Facebook are offered a wall post, and
 * closing the dialogs pops this fragment off the back stack.
 */
package com.galnevel.sections.loyalty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions library pairs this annotation with
 * LoyaltyCongratulationsFragmentPermissionsDispatcher, which runs the camera permission check
 * before QR scanning.
 */
@RuntimePermissions
public class LoyaltyCongratulationsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView before initUI runs, because initUI looks up every widget through this
     * view.
     */
    private View rootLayout;
    private HomeTabData homeTabData;
    private SharedPreferences myPrefs;
    /**
     * Comes from the LOYALTY_DATA argument and supplies the punch card id, gift message and secret
     * code; it is used without null checks, so callers must pass it.
     */
    private LoyalityDataModel mLoyalityDataModel;
    /**
     * Stays -1 until a QR scan result is posted, which sets it to 1; SetPostData only parses a
     * reply when it is 1 and otherwise just pops the back stack.
     */
    private int mRequestID = -1;
    /**
     * Bundle.getInt returns 0 when LOCATION_ID is absent. It is sent as location_id by the
     * typed-code and direct paths, not by the QR path.
     */
    private int mLocationID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HOME_TAB_DATA and LOYALTY_DATA are read here and later dereferenced without checks, so
        // both arguments must be supplied.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            mLoyalityDataModel = bundle.getParcelable("LOYALTY_DATA");
            mLocationID = bundle.getInt("LOCATION_ID");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(com.galnevel.client.R.layout.loyalty_congratulations_fragment,
                null, false);
        ((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());
        initUI();
        return rootLayout;
    }

    private void initUI() {

        myPrefs = app.storageManager.getSharedPrefs(getActivity());


        // The layout's own text is replaced only by a non-empty gift message; the scrolling
        // movement method lets a long message scroll inside the TextView.
        if (mLoyalityDataModel.getGift_message() != null && !mLoyalityDataModel.getGift_message().equals("")) {
            TextView congratsTV = ((TextView) rootLayout.findViewById(com.galnevel.client.R.id.congratsMessageTV));
            congratsTV.setText(mLoyalityDataModel.getGift_message());
            congratsTV.setMovementMethod(new ScrollingMovementMethod());
        }


        RelativeLayout bottomLL = (RelativeLayout) rootLayout.findViewById(com.galnevel.client.R.id.bottomLayout);
        GradientDrawable gd = Utility.getLightGradientDrawableWithStateList(6.0f, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black), true, 1);
        bottomLL.setBackground(gd);
        ((Button) rootLayout.findViewById(com.galnevel.client.R.id.redeemButton)).setOnClickListener(this);


        // Because the player is static, one left by an earlier instance is stopped and released
        // first, so only one sound plays. Any failure, such as a missing asset, is only logged,
        // and the screen still works without sound.
        try {
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd("tada_sound.mp3");
            if (sMediaPlayer != null) {
                if (sMediaPlayer.isPlaying()) {
                    sMediaPlayer.stop();
                }
                sMediaPlayer.release();
                sMediaPlayer = null;
            }
            sMediaPlayer = new MediaPlayer();
            // openFd returns a slice of the packaged file, so the offset and length are needed.
            // The descriptor is closed once the source is set, and prepare is synchronous, so
            // start follows immediately.
            sMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            sMediaPlayer.prepare();
            sMediaPlayer.start();
        } catch (Exception ex) {
            Log.e("TAG", "" + ex);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galnevel.client.R.id.redeemButton) {
            // Every redemption path needs the network, so when offline only an informational
            // dialog is shown and nothing is sent.
            if (Utility.isOnline(getActivity())) {
                onClickRedeemPunchesButton(v);
            } else {
                Utility.showDialog(getActivity(), com.galnevel.client.R.string.no_internet_connection_title, R.string.internet_not_available);
            }
        }
    }

    /**
     * Shared by all instances of this fragment, so a new screen can silence the previous one's
     * sound; onDestroy releases it.
     */
    private static MediaPlayer sMediaPlayer;

    /**
     * Reached from sHandler when a typed-code or direct redemption succeeds. The dialog cannot be
     * cancelled, so the user must press OK. OK then either offers a Facebook post or pops this
     * fragment.
     */
    protected void redeemSuccess() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setCancelable(false);
        b.setTitle(com.galnevel.client.R.string.loyalty_great_news).setMessage("Offer successfully redeemed.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.storageManager.getSharedPrefs(getActivity());
                        if (UserController.getInstance(mActivity).loginMethod(mActivity) == UserController.LoginMethod.FB) {
                            AlertDialog.Builder ad = new AlertDialog.Builder(getActivity())
                                    .setTitle(app.getAppName())
                                    .setCancelable(false).setMessage(getActivity().getString(com.galnevel.client.R.string.post_to_facebook))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Choosing yes posts but does not pop the back stack;
                                            // only the no button and the non-Facebook branch leave
                                            // this screen.
                                            postOnFacebook();

                                        }
                                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            getFragmentManager().popBackStack();
                                        }
                                    });
                            ad.show();
                        } else {
                            getFragmentManager().popBackStack();
                        }
                        // The outer dialog is dismissed on both branches, after any follow-up
                        // dialog has been shown.
                        dialog.dismiss();
                    }
                });
        b.create().show();
    }

    // what == -1 signals a successful redemption
    private final Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                redeemSuccess();

            } else {
                Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used in startQRValidation. A resultCode of -1 is
        // Activity.RESULT_OK, so a cancelled scan does nothing.
        if (requestCode == 1) {
            app.storageManager.getSharedPrefs(getActivity());
            String fanID = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            if (resultCode == -1) {
                String code = data.getStringExtra("result");
                // Marks that the next SetPostData call should parse the reply as a redemption
                // result.
                mRequestID = 1;
                // The QR request sends the scanned text as bar_code, and sends no location_id or
                // secret_code.
                ExtraRequestData requestData = new ExtraRequestData().addParam("isQRCodeLoyalty", "" + (int) AppConstants.IsQrCodeEnble).addParam("bar_code", code).addParam("punchcard_id", "" + mLoyalityDataModel.getId()).addParam("fan_id", "" + fanID);
                sfCallback callBack = new sfCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // No result type is set here, so the reply goes through toString and is
                        // parsed by SetPostData rather than by sHandler.
                        SetPostData(response.toString());
                    }

                    @Override
                    public void onFailure(Object error) {
                        sHandler.sendEmptyMessage(0);
                    }
                };

                app.doPOST(mActivity, "https://backend.example/loyalities/redeem.json", callBack, requestData);
            }
        }
    }

    /**
     * The value of IsQrCodeEnble selects the path. 0 opens the code dialog, 3 to 5 redeem
     * directly, and 1 or 2 scan a QR code; any other value makes the button do nothing.
     */
    public void onClickRedeemPunchesButton(View v) {
        PackageManager pm = getActivity().getPackageManager();

        switch (AppConstants.IsQrCodeEnble) {
            case 0:
                startCodeValidation();
                break;
            case 3:
            case 4:
            case 5:
                directRedeem();
                break;
            case 1:
            case 2:
                // FEATURE_CAMERA reports a back-facing camera, which matches the toast shown when
                // it is missing.
                boolean hasCamFeature = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
                if (hasCamFeature) {
                    // The dispatcher starts scanning at once if both permissions are held, and
                    // otherwise requests them first.
                    LoyaltyCongratulationsFragmentPermissionsDispatcher.startQRValidationWithCheck(this);

                } else {
                    Toast toast = Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }
    }

    /**
     * Redeems without user input, sending secret_code as 0. The JSON result type is what lets
     * onSuccess cast the reply to a JSONObject.
     */
    private void directRedeem() {
        app.storageManager.getSharedPrefs(getActivity());
        String fanID = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        final ExtraRequestData requestData = new ExtraRequestData().addParam("punchcard_id", "" + mLoyalityDataModel.getId()).addParam("fan_id", "" + fanID).addParam("location_id", "" + mLocationID).addParam("secret_code", 0 + "").addParam("isQRCodeLoyalty", (int) AppConstants.IsQrCodeEnble + "");
        requestData.setResultType(ExtraRequestData.ResultType.JSON);
        sfCallback callBack = new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                // For example, {"result":{"status":"1"}} sets message1 to "success", so what
                // becomes -1 and redeemSuccess runs. A missing result object, or status "0",
                // leaves "error" and leads to the error toast. optString also turns a numeric 1
                // into "1".
                JSONObject jsonObject = ((JSONObject) response).optJSONObject("result");
                String message1 = "error";
                if (jsonObject != null) {
                    String status = jsonObject.optString("status", "0");
                    if (status.equalsIgnoreCase("1")) {
                        message1 = "success";
                    }
                }
                Message msg = new Message();
                if (message1 != null && !message1.equals("")) {
                    if (message1.equalsIgnoreCase("success")) {
                        msg.what = -1;
                    } else {
                        msg.what = 0;
                    }
                } else {
                    msg.what = 0;
                }
                // Posting through sHandler shows the dialog or toast on the handler's thread
                // instead of the callback's.
                sHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(Object error) {
                sHandler.sendEmptyMessage(0);
            }
        };

        app.doPOST(mActivity, "https://backend.example/loyalities/redeem.json", callBack, requestData);
    }

    /**
     * Runs only once both permissions are held; the same list is kept in the dispatcher's array.
     */
    @NeedsPermission({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void startQRValidation() {

        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // Request code 1 ties the scanner's result to the check in onActivityResult.
        LoyaltyCongratulationsFragment.this.startActivityForResult(intent, 1);

    }

    /**
     * Asks staff to type the redemption code into a masked field. The code is compared on the
     * device before anything is posted, and cancelling leaves the screen.
     */
    private void startCodeValidation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText input;
        builder.setTitle(com.galnevel.client.R.string.loyalty_redeem);
        builder.setMessage("Please ask " + app.getAppName() + " management to " + "enter code to redeem");
        input = new EditText(getActivity());
        input.setHint("Enter code");
        input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog forces the keyboard open, so it is hidden explicitly before the
                // dialog closes.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                app.storageManager.getSharedPrefs(getActivity());
                String fanID = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
                // The comparison is exact and case-sensitive after trimming the input, so " 1234 "
                // matches a stored "1234". The model's secret code must not be null, because
                // equals is called on it.
                if (mLoyalityDataModel.getSecret_code_redemption().equals(input.getText().toString().trim())) {
                    // Unlike the direct path, this request sends the typed code as secret_code.
                    ExtraRequestData requestData = new ExtraRequestData().addParam("punchcard_id", "" + mLoyalityDataModel.getId()).addParam("fan_id", "" + fanID).addParam("secret_code", input.getText().toString().trim()).addParam("location_id", "" + mLocationID).addParam("isQRCodeLoyalty", (int) AppConstants.IsQrCodeEnble + "");

                    requestData.setResultType(ExtraRequestData.ResultType.JSON);
                    sfCallback callBack = new sfCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // Same mapping as directRedeem: only a result status of "1" leads to
                            // what -1 and the success dialog.
                            JSONObject jsonObject = ((JSONObject) response).optJSONObject("result");
                            String message = "error";
                            if (jsonObject != null) {
                                String status = jsonObject.optString("status", "0");
                                if (status.equalsIgnoreCase("1")) {
                                    message = "success";
                                }
                            }
                            Message msg = new Message();
                            if (message != null && !message.equals("")) {
                                if (message.equalsIgnoreCase("success")) {
                                    msg.what = -1;
                                } else {
                                    msg.what = 0;
                                }
                            } else {
                                msg.what = 0;
                            }
                            sHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(Object error) {
                            sHandler.sendEmptyMessage(0);
                        }
                    };
                    app.doPOST(mActivity, "https://backend.example/loyalities/redeem.json", callBack, requestData);
                } else {
                    // On a mismatch nothing is sent; the dialog still closes below, so the user
                    // must press redeem again to retry.
                    Toast.makeText(getActivity(), com.galnevel.client.R.string.loyalty_invalid_code, Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling the code entry also leaves the congratulations screen.
                getFragmentManager().popBackStack();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        // The soft input mode is set before show, so the keyboard opens together with the dialog.
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mAlertDialog.show();

    }


    /**
     * Posts a fixed sentence built from the current fan's name and the app name; the outcome is
     * only logged, and the user sees nothing.
     */
    private void postOnFacebook() {
        String msg = mActivity.getCurrentFan().getName() + " Punched a card at " + app.getAppName();
        Bundle params = new Bundle();
        params.putString("message", msg);
        SocialUtils.postOnWall(mActivity, params, new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d(AbstractBaseFragment.TAG, "onSuccess: message posted successfully");
            }

            @Override
            public void onFailure(Object error) {
                Log.d(AbstractBaseFragment.TAG, "onFailure : failed to post message on facebook");
            }
        });
    }


    /**
     * Handles the QR path's reply text. Any non-zero result status counts as redeemed here,
     * whereas the other paths need exactly "1". A missing result or status field, or bad JSON,
     * throws and is routed to sHandler as what 0, which shows the error toast.
     */
    public void SetPostData(String result) {

        if (mRequestID == 1) {
            boolean redeemed = false;
            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(result);
                JSONObject jObj = jsonObject.getJSONObject("result");
                // For example, {"result":{"status":0}} leads to the toast below, and
                // {"result":{"status":1}} shows the success dialog.
                redeemed = jObj.getInt("status") == 0 ? false : true;

                if (redeemed) {
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setTitle(com.galnevel.client.R.string.loyalty_great_news).setMessage(getString(com.galnevel.client.R.string.dialog_msg_offer_redeemed_success))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    app.storageManager.getSharedPrefs(getActivity());
                                    if (UserController.getInstance(mActivity).loginMethod(mActivity) == UserController.LoginMethod.FB) {
                                        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity())
                                                .setTitle(app.getAppName())
                                                .setMessage(getActivity().getString(com.galnevel.client.R.string.post_to_facebook))
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        postOnFacebook();
                                                        getFragmentManager().popBackStack();
                                                    }
                                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        getFragmentManager().popBackStack();
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                        ad.show();
                                    } else {
                                        getFragmentManager().popBackStack();
                                    }
                                    dialog.dismiss();
                                }
                            });
                    b.create().show();
                } else {
                    Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                sHandler.sendEmptyMessage(0);
            }

        } else {
            // Without a pending QR request the reply is not examined and the fragment simply
            // leaves the screen.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        // Releasing and clearing the shared player frees its native resources and lets the next
        // initUI start fresh.
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so the dispatcher can resume QR scanning once its own permission request is
        // granted.
        LoyaltyCongratulationsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
