/*
 * Collects scanned codes, keeps them in shared preferences as a JSON array, and exports them to a
 * CSV file in the public Downloads folder. The scan button goes through the permission dispatcher
 * to launchQRCode, which starts CaptureActivity; each successful result is appended to codeList.
 * onStop and export call saveToPrefs, which merges codeList into the stored array, records its
 * length and empties the list. Export then writes the stored entries after any existing file
 * contents and clears the stored copy. Reset clears both the list and the stored entries but
 * leaves the file alone.
 */
package com.galnevel.sections.home;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.utilities.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ScannerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = ScannerActivity.class.getSimpleName();

    /**
     * Scans not yet persisted; saveToPrefs empties it once they are merged into preferences, so
     * its size is what mTvScanned shows.
     */
    private ArrayList<String> codeList = new ArrayList<>();
    private Button btn;
    private Button exportBtn, resetBtn;
    private TextView mTvSaved, mTvScanned;
    /**
     * Previous contents of the export file, filled by readFile through createFileIfNotExist and
     * set back to null after a successful export; when null, the export writes only the new
     * entries.
     */
    private StringBuffer bufferFromSavedFile;

    private SharedPreferences preferences;
    private String FILE_NAME = "export_example.csv";
    /**
     * Key of a JSON object string shaped like {"saved_array":[...]}, where the inner key is
     * PREF_SAVED_ARR.
     */
    private String PREF_SAVED_OBJ = "saved_object";
    /**
     * Key of the stored array's length, which mTvSaved shows.
     */
    private String PREF_SAVED_COUNT = "count";
    private String PREF_SAVED_ARR = "saved_array";
    private String PREFS_ = "scanner_prefs";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scanner);

        preferences = getSharedPreferences(PREFS_, MODE_PRIVATE);
        mTvSaved = (TextView) findViewById(R.id.act_scanner_tv_items_unsaved);
        mTvScanned = (TextView) findViewById(R.id.act_scanner_tv_items_scanned);
        btn = (Button) findViewById(R.id.act_scanner_scan_btn);
        exportBtn = (Button) findViewById(R.id.act_scanner_scan_export_btn);
        resetBtn = (Button) findViewById(R.id.act_scanner_scan_reset);

        btn.setOnClickListener(this);
        exportBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);

        resetBtn.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(this, com.galnevel.core.R.color.red)));
        btn.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(this, R.color.hyperlink_color)));
        exportBtn.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(this, R.color.hyperlink_color)));

        exportBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
        resetBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
        btn.setTextColor(ContextCompat.getColor(this, R.color.white));

        ImageView imgInfoLogo = (ImageView) findViewById(R.id.wallet_info_view_icon);
        imgInfoLogo.setOnClickListener(this);
        TextView txtInfoHeading = (TextView) findViewById(R.id.wallet_info_view_label_1);
        TextView txtInfoSubHeading = (TextView) findViewById(R.id.wallet_info_view_label_2);
        imgInfoLogo.setImageResource(R.drawable.qr_code_logo);
        txtInfoHeading.setText(R.string.wallet_scan_info_title);
        txtInfoSubHeading.setText("All scans are automatically saved! Tap 'Export data button' to export entries in a CSV file.");

        // Only the saved count is restored at startup; codeList is always empty on a new instance,
        // so the scanned counter keeps its layout value.
        String text = preferences.getInt(PREF_SAVED_COUNT, 0) + "";
        mTvSaved.setText(text);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: BARCOD  " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // 1 matches the request code in launchQRCode, and cancelled scans are ignored, so data is
        // only read when the result is RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String scannedResult = data.getStringExtra("result");
            Log.i(TAG, "onActivityResult: BARCOD  ADDED" + scannedResult);
            // Duplicates are kept: scanning the same code twice adds two entries.
            codeList.add(scannedResult);
            mTvScanned.setText(codeList.size() + "");
            Log.i(TAG, "onActivityResult: BARCOD  list size updated" + codeList.size());
        }
    }

    /**
     * The dispatcher calls this only once both permissions are held, either straight away or after
     * the user grants them.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void launchQRCode() {
        // On a device without a camera the tap does nothing and shows no message.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Start the scan activity
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to generated function
        ScannerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void initializeData(Bundle savedInstance) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_scanner_scan_btn:
                // Going through the dispatcher makes the permission check run before the scanner
                // can start.
                ScannerActivityPermissionsDispatcher.launchQRCodeWithCheck(this);
                break;
            case R.id.act_scanner_scan_export_btn:
                exportDataToCsv();
                break;
            case R.id.act_scanner_scan_reset:
                // Clears pending and stored entries; the exported file in Downloads is not
                // touched.
                codeList.clear();
                preferences.edit().remove(PREF_SAVED_OBJ).commit();
                preferences.edit().remove(PREF_SAVED_COUNT).commit();
                mTvScanned.setText("0");
                mTvSaved.setText("0");
                break;
        }
    }

    @Override
    public void onPause() {
        // Removing the listener here and restoring it in onResume means scan taps are only handled
        // while the activity is in the foreground.
        btn.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        btn.setOnClickListener(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Starting CaptureActivity also stops this activity, so any pending scans are saved each
        // time a new scan begins, as well as when the user leaves.
        saveToPrefs();
        super.onStop();
    }

    private File createFileIfNotExist() {
        // The file lives in the shared Downloads folder, which is why WRITE_EXTERNAL_STORAGE is
        // requested together with the camera.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) , FILE_NAME);
        if (!file.exists()) {
            try {
                // A failed create is only logged; the File is returned anyway and the caller's
                // FileOutputStream makes its own attempt to open it.
                if (file.createNewFile()) {
                    Log.i(TAG, "createFileIfNotExist: Created New");
                } else {
                    Log.i(TAG, "createFileIfNotExist: Created failed");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "createFileIfNotExist: Exists");
            // The old contents are read now, before the caller opens a truncating stream, so the
            // export can put them back in front of the new entries.
            readFile(file);
        }

        return file;
    }

    private void readFile(File file) {
        // The buffer is replaced on every call. readLine drops line endings and the lines are
        // joined with no separator, so a file holding "a" and "b" on two lines becomes "ab".
        bufferFromSavedFile = new StringBuffer();
        String strLine = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            while ((strLine = br.readLine()) != null) {
                bufferFromSavedFile.append(strLine);
            }
            // strLine is always null here because the loop only ends on null.
            Log.i(TAG, "readFile: BARCOD>>>> file read success " + strLine);
            br.close(); // stop reading
        } catch (IOException e) {
        }
    }

    private void saveToPrefs() {
        // With nothing scanned this returns at once, leaving the stored array and both counters as
        // they are.
        if (codeList.size() > 0) {
            String readObjFromPreference = preferences.getString(PREF_SAVED_OBJ, "");
            JSONObject obj = null;
            JSONArray arr = null;
            Log.i(TAG, "BARCOD>>>> saveToPrefs reading...");
            try {
                // Stored entries come first and new scans are appended in order; for example
                // stored ["A"] plus codeList ["B","C"] gives ["A","B","C"] and a count of 3.
                if (!TextUtils.isEmpty(readObjFromPreference)) {
                    obj = new JSONObject(readObjFromPreference);
                    arr = obj.optJSONArray(PREF_SAVED_ARR);
                    Log.i(TAG, "BARCOD>>>> saveToPrefs array old added " + arr);
                } else {
                    Log.i(TAG, "BARCOD>>>> saveToPrefs array empty ");
                    arr = new JSONArray();
                }

                Log.i(TAG, "BARCOD>>>> saveToPrefs reading list...");
                for (String str : codeList) {
                    arr.put(str);
                    Log.i(TAG, "BARCOD>>>> adding  " + str );
                }
                Log.i(TAG, "BARCOD>>>> saveToPrefs array ready " + arr);

                JSONObject newObject = new JSONObject();
                newObject.put(PREF_SAVED_ARR, arr);
                Log.i(TAG, "BARCOD>>>> saveToPrefs new object ready");

                // Each remove and put is committed synchronously, so the stored object and its
                // count are both replaced before the UI is updated.
                preferences.edit().remove(PREF_SAVED_OBJ).commit();
                preferences.edit().remove(PREF_SAVED_COUNT).commit();
                Log.i(TAG, "BARCOD>>>> saveToPrefs cleared old");
                preferences.edit().putString(PREF_SAVED_OBJ, newObject.toString()).commit();
                preferences.edit().putInt(PREF_SAVED_COUNT, arr.length()).commit();
                Log.i(TAG, "BARCOD>>>> saveToPrefs overwrite success");

                // The list is cleared only after the commits, so a JSONException leaves the
                // pending scans in place for the next attempt.
                codeList.clear();
                mTvSaved.setText(arr.length() + "");
                mTvScanned.setText("0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void exportDataToCsv() {
        // Pending scans are flushed first so that they are included in the export.
        saveToPrefs();
        ArrayList<String> objArrayList = new ArrayList<>();
        String readObjFromPreference = preferences.getString(PREF_SAVED_OBJ, "");
        Log.i(TAG, "BARCOD>>>> loaded prefs");

        try {
            // When nothing is stored, the empty string fails to parse; the JSONException is
            // caught, the list stays empty and no file is written.
            JSONObject obj = new JSONObject(readObjFromPreference);
            JSONArray arr = obj.optJSONArray(PREF_SAVED_ARR);
            Log.i(TAG, "BARCOD>>>> loaded array " + arr);
            for (int i = 0; i < arr.length(); i++) {
                objArrayList.add(arr.getString(i));
            }

            Log.i(TAG, "BARCOD>>>> loaded list");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuilder strBuilder = new StringBuilder();
        // Output saved objects
        if (objArrayList.size() > 0) {
            for (String str : objArrayList) {
                // Every entry gets a leading comma, so ["A","B"] becomes ",A,B" on a single row.
                strBuilder.append(",").append(str);
                Log.i(TAG, "BARCOD>>>> Read: " + str);
            }

            try {
                // createFileIfNotExist runs before the stream opens, so the old contents are read
                // before they are truncated. Inserting them afterwards turns an existing ",A" plus
                // new ["B"] into ",A,B".
                FileOutputStream out = new FileOutputStream(createFileIfNotExist());
                if (bufferFromSavedFile != null) {
                    strBuilder.insert(0, bufferFromSavedFile.toString());
                }
                out.write(strBuilder.toString().getBytes());
                out.close();
                Log.i(TAG, "BARCOD write success >>>>" + strBuilder);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Returning on a write failure skips the clearing below, so the stored entries
                // survive for another export.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Clear saved item
            Log.i(TAG, "BARCOD>>>> clearing objects");
            objArrayList.clear();
            bufferFromSavedFile = null;
            // Stored entries are removed only after a successful write, so the next export adds
            // only newer scans to the file.
            preferences.edit().remove(PREF_SAVED_OBJ).commit();
            preferences.edit().remove(PREF_SAVED_COUNT).commit();
            Log.i(TAG, "BARCOD>>>> objects cleared");

            // Reset ui elements
            Log.i(TAG, "BARCOD>>>> UI reset");
            mTvScanned.setText("0");
            mTvSaved.setText("0");
        }
    }
}
