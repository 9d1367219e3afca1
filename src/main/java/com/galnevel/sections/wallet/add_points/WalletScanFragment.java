/*
 * Shows a QR scan screen and turns a scanned code into wallet points. The scan button, whose click
 * listener is attached only while the fragment is resumed, and the info icon both call onClick.
 * onClick goes through WalletScanFragmentPermissionsDispatcher, which reaches launchQRCode only
 * once camera and storage permissions are held. launchQRCode starts the capture activity from the
 * parent fragment with request code 1. onActivityResult posts the scanned text with fan, app and
 * device ids to the points service. In the callback, status 1 shows a points dialog, refreshes the
 * wallet and tracks success, and status 0 shows the server message and tracks failure.
 */
package com.galnevel.sections.wallet.add_points;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Paired with WalletScanFragmentPermissionsDispatcher, which owns the permission check and the
 * request code used for it.
 */
@RuntimePermissions
public class WalletScanFragment extends BaseFragment implements View.OnClickListener, Keys {

    /**
     * Scan button; its click listener is attached in onResume and removed in onPause.
     */
    private Button btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet_scan, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        btn = (Button) rootView.findViewById(R.id.wallet_scan_btn);
        // The button takes its background and text colors from the hosting activity's home top
        // bar, so it matches the app theme.
        btn.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        btn.setTextColor(mActivity.getHomeTobBarTextColor());
        setInfoViews();
    }

    private void setInfoViews() {
        ImageView infoViewIcon = (ImageView) rootView.findViewById(R.id.wallet_info_view_icon);
        // The icon shares onClick with the button, so tapping it also starts a scan.
        infoViewIcon.setOnClickListener(this);
        TextView mLable1 = (TextView) rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView mLable2 = (TextView) rootView.findViewById(R.id.wallet_info_view_label_2);
        infoViewIcon.setImageResource(R.drawable.qr_code_logo);
        mLable1.setText(R.string.wallet_scan_info_title);
        // With BNFT set, both labels are hidden; otherwise the description is formatted with the
        // app's wallet points label.
        if (!AppConstants.BNFT) {
            mLable2.setText(getString(R.string.wallet_scan_info_desc, mActivity.getAppSetting().getWalletPointsLabel()));
        } else {
            mLable2.setVisibility(View.GONE);
            mLable1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.e("xxxxxxxxxxxxxxx", "xxxxxxxxxxx");
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the QR capture started in launchQRCode()
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The "result" extra holds the scanned text, which is sent unchanged as qr_code.
                String contents = data.getStringExtra("result");

                // When offline, no analytics event is sent and no request is made; only the
                // no-network snackbar appears.
                if (Utility.isOnline(getActivity())) {
                    // One map serves the attempt event and the later success or failure event, so
                    // those later events carry the keys the callback adds.
                    Map<String, Object> eventMap = new HashMap<>();
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet QR Scan Attempted", eventMap);
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

                    ExtraRequestData extraRequestData = new ExtraRequestData().addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId())
                            .addParam("qr_code", contents).addParam("mobapp_id", app.getAppId())
                            .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                            .setResultType(ExtraRequestData.ResultType.JSON);

                    sfCallback sfCallback = new sfCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            JSONObject result = (JSONObject) object;
                            JSONObject resultObj = result.optJSONObject("result");
                            Log.i("QR", "onSuccess: resultString: " + resultObj);
                            // A response without a "result" object shows nothing, and so does any
                            // status other than 0 or 1.
                            if (resultObj != null) {
                                if (resultObj.optInt("status", 0) == 1) {
                                    // Points stay a string and default to "0"; for example, a
                                    // response holding status 1 and no points shows 0 in the
                                    // dialog.
                                    String points = resultObj.optString("points", "0");
                                    String message = resultObj.optString("message");
                                    String btnLabel = app.getString(AppConstants.BNFT ? R.string.btn_label_got_it : R.string.btn_label_loving_it);
                                    WalletCodesPointsDialog dialog = new WalletCodesPointsDialog(points, message, btnLabel, null,
                                            WalletCodesPointsDialog.DIALOG_TYPE.SCAN, false);
                                    dialog.show(mActivity.getFragmentManager(), "scan_dialog");
                                    // Refreshes the wallet balance after a successful scan so that
                                    // other screens show the new total.
                                    WalletController.updatePoints(mActivity, null, true);

                                    eventMap.put("points_earned", points);
                                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet QR Scan Success", eventMap);

                                } else if (resultObj.optInt("status", 0) == 0) {
                                    SnackBarUtil.createBigSnack(rootView, resultObj.optString("message", "Attempt failed!"));

                                    eventMap.put("message", resultObj.optString("message", "Attempt failed!"));
                                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet QR Scan Failed", eventMap);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            // Request or network failures get a small generic snackbar and send no
                            // analytics event.
                            SnackBarUtil.createSmallSnack(rootView, app.getString(R.string.network_msg_error));
                        }
                    };
                    // The call is asynchronous; every UI update happens later in sfCallback.
                    app.doPOST(mActivity, "https://api.points-service.example/v1/points/earn_points.json", sfCallback, extraRequestData);
                } else {
                    SnackBarUtil.createBigSnack(rootView, getResources().getString(com.galnevel.core.R.string.msg_no_network));
                }
            }
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void launchQRCode() {
        // Devices without a camera get an error snackbar instead of the capture screen.
        if ((getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))) {
            Intent cameraIntent = new Intent(getActivity(), CaptureActivity.class);
            // Started from the parent fragment with request code 1, the code onActivityResult
            // checks for.
            getParentFragment().startActivityForResult(cameraIntent, 1);
        } else {
            SnackBarUtil.createBigSnack(rootView, getString(R.string.error_hardware_camera));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults reach the dispatcher; the permission names are not checked.
        WalletScanFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    @Override
    public void onClick(View v) {
        // Runs for any clicked view, so the button and the info icon behave the same.
        WalletScanFragmentPermissionsDispatcher.launchQRCodeWithCheck(this);
    }

    @Override
    public void onPause() {
        // Detaching here stops taps from starting a scan while paused; onResume attaches the
        // listener again.
        btn.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        btn.setOnClickListener(this);
        super.onResume();
    }
}
