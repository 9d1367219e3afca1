package com.customlibs.quick_response_code;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;

/**
 * The QR code section when it is the first tab. It opens the QR scanner of the holder activity
 * (which handles the scan result) when the section is first shown, and again from its button.
 */
public class OpenQRScannerFragment extends BaseFragment {

    private static final int REQUEST_OPENQRSCANNER = 1;

    private static final String[] PERMISSION_OPENQRSCANNER = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        // Only on the first showing: the section is shown again when the scanner closes.
        if (savedInstanceState == null) {
            openQRScannerWithCheck();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        rootView = inflater.inflate(R.layout.frag_open_qr_scanner, null, false);
        return rootView;
    }

    @Override
    public void addObservers() {
        rootView.findViewById(R.id.open_qr_scanner_btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQRScannerWithCheck();
            }
        });
    }

    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.open_qr_scanner_btn_scan).setOnClickListener(null);
    }

    /**
     * The scanner needs the camera and storage permissions; without them they are asked for first.
     */
    private void openQRScannerWithCheck() {
        if (hasPermissions()) {
            mActivity.openQRScanner();
        } else {
            requestPermissions(PERMISSION_OPENQRSCANNER, REQUEST_OPENQRSCANNER);
        }
    }

    private boolean hasPermissions() {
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
        if (requestCode == REQUEST_OPENQRSCANNER && hasPermissions()) {
            mActivity.openQRScanner();
        }
    }
}
