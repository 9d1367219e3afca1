/*
 * Embeds a barcode decoder in a section page and hands each decoded text to the host activity's
 * handler as a Message. onCreate reads the tab data from the arguments, and onCreateView uses it
 * to set the section background before inflating the view. onResume starts scanning once both
 * permissions are granted, and onPause pauses the camera. decodeSingle stops after one read, so
 * the next read starts only when the button is tapped or the fragment resumes again. The
 * permission result restarts scanning only while the fragment is still resumed.
 */
package com.customlibs.quick_response_code;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * The QR code section when it is the first tab: the camera's decoder view embedded in the section.
 * Each code read goes to the holder activity's handlerForQRCode (what 3000, the text in the
 * "result" extra), which looks it up. The button reads the next code.
 */
public class OpenQRScannerFragment extends BaseFragment {

    /**
     * onRequestPermissionsResult compares against this code to tell this request from others that
     * reach the fragment.
     */
    private static final int REQUEST_OPENQRSCANNER = 1;

    /**
     * Requested together, and hasPermissions is true only when every entry is granted.
     */
    private static final String[] PERMISSION_OPENQRSCANNER = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Read from the "HOME_TAB_DATA" argument; onCreateView calls get_id() on it, so the fragment
     * must be created with that argument.
     */
    private HomeTabData homeTabData;

    private DecoratedBarcodeView barcodeView;

    /**
     * The permissions are asked for on the first showing only; after a refusal the button asks.
     */
    private boolean permissionsAsked;

    /**
     * One callback is shared by every startScanning call, and each read builds a fresh Message and
     * Bundle.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            Message message = new Message();
            message.what = AppConstants.QR_CODE_SCANNER;
            Bundle bundle = new Bundle();
            bundle.putString("result", result.getText());
            message.setData(bundle);
            // Decoding is not re-armed here, so no further code is read until startScanning runs
            // again.
            mActivity.handlerForQRCode.sendMessage(message);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        // Inflated without a parent; rootView is the BaseFragment field that addObservers and
        // removeObservers read.
        rootView = inflater.inflate(R.layout.frag_open_qr_scanner, null, false);
        barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.open_qr_scanner_barcode_view);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When permissions are already granted, every resume reopens the camera that onPause
        // paused.
        if (hasPermissions()) {
            startScanning();
        } else if (!permissionsAsked) {
            // The flag is set before asking, because the permission dialog pauses and resumes the
            // fragment; without it a refusal would prompt again at once.
            permissionsAsked = true;
            requestPermissions(PERMISSION_OPENQRSCANNER, REQUEST_OPENQRSCANNER);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the fragment is not in front; startScanning resumes it.
        barcodeView.pause();
    }

    @Override
    public void addObservers() {
        rootView.findViewById(R.id.open_qr_scanner_btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermissions()) {
                    // Tapping re-arms a single decode, which is how a second code gets read after
                    // the first.
                    startScanning();
                } else {
                    requestPermissions(PERMISSION_OPENQRSCANNER, REQUEST_OPENQRSCANNER);
                }
            }
        });
    }

    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.open_qr_scanner_btn_scan).setOnClickListener(null);
    }

    /**
     * resume opens the camera before decodeSingle arms the one-shot read.
     */
    private void startScanning() {
        barcodeView.resume();
        barcodeView.decodeSingle(callback);
    }

    private boolean hasPermissions() {
        // Stops at the first permission not granted, so any single refusal makes the result false.
        for (String permission : PERMISSION_OPENQRSCANNER) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * If the permissions are refused, nothing happens; the button asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current grants rather than grantResults; when not resumed, onResume starts
        // scanning later instead of opening the camera in the background.
        if (requestCode == REQUEST_OPENQRSCANNER && hasPermissions() && isResumed()) {
            startScanning();
        }
    }
}
