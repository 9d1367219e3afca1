/*
 * Shows a confirmation after a privilege is redeemed. The transaction id, message, location and
 * time come from the arguments; the member's name, phone, group, membership id and QR payload come
 * from VIPController.getData(). A Timer thread calls updateBarcode at once and then every
 * REFRESH_INTERVAL, and updateBarcode switches to the UI thread to rebuild the QR bitmap.
 * onCreateView starts the first timer and onPause cancels and clears it. onResume starts a new
 * timer only when the field is null, so the first resume does not add a second one.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class VIPOfferConfirmationDialogue extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "VIPOfferConfirmationDialogue";
    private static int REFRESH_INTERVAL = 60 * 1000; //QR code refresh fixed time interval(60 sec.)

    View rootView;
    private String txnID = "";
    private String message = "";
    private String time = "";
    private String location = "";
    private HolderActivity mActivity;
    private ImageView mImvQrCode;
    private Bitmap imageBitmap;

    private Timer barcodeRefreshTimer = null;
    private JsonObject qrJson;

    public VIPOfferConfirmationDialogue() {
    }

    @Override
    public void onAttach(Context context) {
        mActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the four fields keep their empty-string defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            txnID = bundle.getString("txn_id");
            message = bundle.getString("message");
            time = bundle.getString("date_time");
            location = bundle.getString("location");
        }

        rootView = inflater.inflate(R.layout.dialog_view_vip_redeem, container, false);
        rootView.findViewById(R.id.view_vip_redeem_close).setOnClickListener(this);

        TextView tvTxnId = (TextView) rootView.findViewById(R.id.view_vip_redeem_txnid);
        TextView tvMembershipId = (TextView) rootView.findViewById(R.id.view_vip_redeem_membership_id);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.view_vip_redeem_msg);
        TextView tvLocation = (TextView) rootView.findViewById(R.id.view_vip_redeem_location);
        TextView tvTime = (TextView) rootView.findViewById(R.id.view_vip_redeem_time);

        TextView tvName = (TextView) rootView.findViewById(R.id.view_vip_redeem_name);
        TextView tvPhone = (TextView) rootView.findViewById(R.id.view_vip_redeem_phone);
        TextView tvGroup = (TextView) rootView.findViewById(R.id.view_vip_redeem_membership);

        mImvQrCode = (ImageView) rootView.findViewById(R.id.view_vip_redeem_member_qr);

        // Label and id are joined directly, so any separator has to be part of the label string.
        tvTxnId.setText(getString(R.string.label_txn_id) + txnID);
        tvMembershipId.setText(VIPController.getData().getMembershipId());
        tvMessage.setText(message);
        tvLocation.setText(location);
        // The pattern gives day, short month and year, a bullet (U+2022), then 12-hour time with
        // AM/PM.
        tvTime.setText(Utility.convertDate(time, "dd MMM yyyy \u2022 hh:mm a"));

        tvName.setText(VIPController.getData().getName());
        tvPhone.setText(VIPController.getData().getMobile());
        tvGroup.setText(VIPController.getData().getVipGroup().getName());

        ImageView logo = (ImageView) rootView.findViewById(R.id.view_vip_redeem_membershp_icn);
        // The group icon is requested at 24 by 24 pixels, and both the source and the resized
        // image go into the disk cache.
        Glide.with(this).load(VIPController.getData().getVipGroup().getGroupIcon())
                .apply(new RequestOptions()
                        .override(24, 24)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(logo);

        // The payload is read once per view creation, and every timer tick passes this same object
        // to updateBarcode.
        qrJson = VIPController.getData().getQrString();
        startBarcodeRefresh();

        // The verified icon turns once around its own center over 600 ms and slows toward the end;
        // fillAfter keeps the final frame after it stops.
        AnimationSet set = new AnimationSet(true);
        Animation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new DecelerateInterpolator(0.3f));
        rotation.setDuration(600);
        rotation.setFillAfter(true);
        set.addAnimation(rotation);
        rootView.findViewById(R.id.view_vip_redeem_verified_icn).startAnimation(set);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_vip_redeem_close: {
                dismissAllowingStateLoss();
                break;
            }
            default:
        }
    }

    private void updateBarcode(final JsonObject qrJson) {
        // The Timer calls this on its own background thread, so all view work is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The QR code is square: 160 dp on each side, converted to pixels for this screen.
                int barCodeSize = AQUtility.dip2pixel(mActivity, 160);
                try {
                    // The hash update runs before toString, so any change it makes to qrJson is
                    // part of the encoded text.
                    Utility.updateJsonWithHash(qrJson, VIPController.getData().getVipID(), ((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId());
                    imageBitmap = BarCodeUtil.encodeAsBitmap(qrJson.toString(), BarcodeFormat.QR_CODE, barCodeSize, barCodeSize);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // While imageBitmap is still null, for example because the first encode threw, the
                // image view is hidden instead of left blank.
                if (imageBitmap != null) {
                    mImvQrCode.setImageBitmap(imageBitmap);
                } else {
                    mImvQrCode.setVisibility(View.GONE);
                }
                Log.d("updateBarcode", "run: Barcode Refreshed");
                // The toast shows on every tick, including the immediate first one when the dialog
                // opens or resumes.
                ToastUtil.showSmallToast(mActivity, "QR Code Refreshed!");
            }
        });
    }

    @Override
    public void onResume() {
        // A timer started in onCreateView is still set at the first resume, so this only replaces
        // one that onPause cancelled.
        super.onResume();
        if (barcodeRefreshTimer == null) {
            startBarcodeRefresh();
        }
    }

    private void startBarcodeRefresh() {
        barcodeRefreshTimer = new Timer("refreshTimer");
        // A delay of 0 draws the QR code at once. Fixed-rate scheduling then aims for one run
        // every 60 000 ms, measured from the first run rather than from the end of the previous
        // one.
        barcodeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateBarcode(qrJson);
            }
        }, 0, REFRESH_INTERVAL);
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be rescheduled. A new one is created in onResume.
        if (barcodeRefreshTimer != null) {
            barcodeRefreshTimer.cancel();
            barcodeRefreshTimer = null;
        }

        super.onPause();
    }

}
