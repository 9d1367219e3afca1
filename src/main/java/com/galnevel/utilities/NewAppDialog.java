/*
 * Shows a QR code built from a JSON payload, re-encoded on a repeating timer, plus one action
 * button that hands the code field to a callback. onAttach keeps the HolderActivity, and
 * onCreateView wires the views and starts the timer. Each timer tick runs on the Timer's
 * background thread and posts updateBarcode's work to the UI thread. There it refreshes a hash
 * inside the JSON, encodes it as a bitmap and shows it. onStop cancels the timer and clears the
 * field, so onStart can build a new one when the dialog comes back. The action button and back
 * press call the callback and then clear it.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.util.AQUtility;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog showing a QR code that is regenerated periodically, with a single action button.
 */
public class NewAppDialog extends DialogFragment {

    private ImageView mImvContent;
    private String message;
    /**
     * Auto-dismiss delay in milliseconds: 10000 ms is 10 seconds after the view is set up.
     */
    private long TIME = 10000;

    /*Button To Trigger Action*/
    private Button mBtnAction;
    private String btnLabel;
    private sfCallback mCallback;
    private boolean isAutoDissmiss;
    private HolderActivity mActivity;

    private int mBgColor;
    private int mTxtColor;

    private boolean shouldExitWindow;

    private WalletCodesPointsDialog.DIALOG_TYPE mType;
    private String fanId;
    private String code;
    private String imgUrl;
    private JsonObject baseJsonObject;
    private Bitmap imageBitmap;
    /**
     * 1 * 60 * 1000 = 60000 ms between QR refreshes.
     */
    private static int REFRESH_INTERVAL = 1 * 60 * 1000; //1 minute
    /**
     * Null means no timer is running; onStart relies on this to decide whether to start one.
     */
    private Timer barcodeRefreshTimer = null;

    /**
     * The only constructor that sets baseJsonObject, which updateBarcode needs before it will
     * encode a QR code.
     */
    public NewAppDialog(String text, String fanId, JsonObject baseJsonObject, String btn, sfCallback listener, boolean autoDismiss) {
        this.message = text;
        this.btnLabel = btn;
        this.mCallback = listener;
        this.isAutoDissmiss = autoDismiss;
        this.baseJsonObject = baseJsonObject;
        this.fanId = fanId;
    }

    /**
     * Leaves every field at its default, so no QR code is encoded and no callback is set.
     */
    public NewAppDialog() {
    }

    /**
     * baseJsonObject stays null here, so updateBarcode never builds a bitmap and the image view is
     * hidden.
     */
    public NewAppDialog(String text, String imgUrl, String btn, sfCallback listener, boolean autoDismiss) {
        this.imgUrl = imgUrl;
        this.message = text;
        this.btnLabel = btn;
        this.mCallback = listener;
        this.isAutoDissmiss = autoDismiss;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window only exists once onCreateDialog has run, so the animation and dim
        // amount are applied here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a HolderActivity; updateBarcode
        // needs mActivity for its context and UI thread.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created in onCreateDialog for the no-title style
        // and theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_app, null);
        // A tap anywhere on the root view dismisses, even after state has been saved.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        initViews(dialogView);
        if (!TextUtils.isEmpty(btnLabel)) {
            mBtnAction.setText(btnLabel);
        }
        // onCreateView runs before onStart, so onStart then finds a timer already set and does not
        // start a second.
        startBarcodeRefresh();
        return dialogView;
    }

    /**
     * A fresh Timer is made for each view and each restart. A cancelled Timer cannot be scheduled
     * again, and onStop and onCancel both cancel it.
     */
    private void startBarcodeRefresh() {
        barcodeRefreshTimer = new Timer("refreshTimer");
        // Delay 0 gives a QR code at once, then one every REFRESH_INTERVAL.
        barcodeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateBarcode();
            }
        }, 0, REFRESH_INTERVAL);
    }

    private void initViews(View view) {
        mBtnAction = (Button) view.findViewById(R.id.dialog_app_action_btn);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mCallback after onSuccess stops a second tap from calling it again
                // before dismissal ends.
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }

        });
        mImvContent = (ImageView) view.findViewById(R.id.dialog_app_img_content);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });
        if (isAutoDissmiss) {
            // Runs TIME ms later through the view's own message queue.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, TIME);
        }
    }



    /**
     * Colors the action button from mBgColor and mTxtColor.
     */
    private void setTheme(View view) {
        mBtnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnAction.setTextColor(mTxtColor);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press calls the callback only when shouldExitWindow is set, clears it either way,
        // then dismisses rather than cancels.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    if (shouldExitWindow) {
                        mCallback.onSuccess(code);
                    }
                    mCallback = null;
                }
                NewAppDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (shouldExitWindow) {
            mCallback.onSuccess(code);
        }
        // The cancelled Timer stays in the field here; onStop is what sets it back to null.
        if (barcodeRefreshTimer != null) {
            barcodeRefreshTimer.cancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After onStop has cleared the field, for example when the app comes back from the
        // background.
        if (barcodeRefreshTimer == null) {
            startBarcodeRefresh();
        }
    }

    @Override
    public void onStop() {
        // Cancel, then null, so that onStart sees no timer and builds a fresh one.
        if(barcodeRefreshTimer!=null) {
            barcodeRefreshTimer.cancel();
            barcodeRefreshTimer = null;
        }
        super.onStop();
    }

    private void updateBarcode() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The QR code is square: 160 dp converted to pixels for this screen's density.
                int size = AQUtility.dip2pixel(mActivity, 160);
                try {
                    if (baseJsonObject != null) {
                        // Changes baseJsonObject in place, using fanId and the application's app
                        // id, before it is serialized and encoded.
                        Utility.updateJsonWithHash(baseJsonObject,fanId,((MyGalneVelApplication)mActivity.getApplicationContext()).getAppId());
                        imageBitmap = BarCodeUtil.encodeAsBitmap(baseJsonObject.toString(), BarcodeFormat.QR_CODE, size, size);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (imageBitmap != null)
                    mImvContent.setImageBitmap(imageBitmap);
                else
                    mImvContent.setVisibility(View.GONE);
                Log.d("updateBarcode", "run: Barcode Refreshed");
                // Shown on every tick, including the first one at open.
                ToastUtil.showSmallToast(mActivity,"QR Code Refreshed!");
            }
        });

    }
}
