/*
 * Shows a loyalty punch card as a grid of numbered cells, lets the user punch the next open cells
 * in order, and then asks the server to validate the punches by a typed code, a scanned QR code or
 * a direct request, chosen by an app setting. The static arrays sRequiredNumberOfPunches (cell
 * labels) and sSelectedPunchCards (0 or 1 per cell) are built in initUI and read by the grid
 * adapter, so initUI must run before the grid is drawn or clicked. mUsedPunches and the adapter's
 * sCurrentNumberOfPunches count the punches tapped in this session, and every request sends the
 * recorded count plus that session count. When the server accepts, the session punches are added
 * to the model's recorded count. If that count reaches the card size, a congratulations fragment
 * is opened through the holder activity's handler and this fragment is popped.
 */
package com.galnevel.sections.loyalty;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.helper.AbstractBaseFragment;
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
 * PermissionsDispatcher generates LoyaltyPunchCardFragmentPermissionsDispatcher from this
 * annotation, and the QR path goes through that class so the camera and storage permissions are
 * checked before startQRValidation runs.
 */
@RuntimePermissions
public class LoyaltyPunchCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static so the item click listener and the clear button both reach the same grid.
     */
    private static GridView sGridView;
    /**
     * Replaced with a new instance whenever punches are cleared; its sCurrentNumberOfPunches is
     * the session count that all three validation paths check.
     */
    private static LoyaltyActivityBaseAdapter sActivityBaseAdapter;
    /**
     * Label for each cell: position i shows i + 1. Its length is the card size, which the
     * adapter's getCount returns.
     */
    public static int[] sRequiredNumberOfPunches;
    /**
     * Per-cell state: 1 means punched, whether recorded earlier or tapped in this session, and 0
     * means open. Both the adapter and the click listener index it by grid position.
     */
    public static int[] sSelectedPunchCards;
    /**
     * A single player for the punch sound; any earlier one is stopped and released before a new
     * one is made, and onDestroy releases it.
     */
    private static MediaPlayer sMediaPlayer;
    private View rootLayout;
    private int mAppID;
    /**
     * Punches tapped in this session that are not yet validated. It is reset to 0 after a
     * successful validation or a clear, and briefly holds the new total inside the success
     * handling.
     */
    private int mUsedPunches;
    private Vibrator mVibrator;
    private LoyalityDataModel mLoyalityDataModel;
    /**
     * Code-entry dialog built by startCodeValidation; the handler dismisses it on success and
     * shows it again on a wrong code.
     */
    private AlertDialog alert;
    private SharedPreferences myPref;
    private HomeTabData homeTabData;
    private int mLocationID;
    /**
     * Receives the outcome of code and direct validation. what == -1 means the server returned
     * status "1"; any other value is treated as a rejected code.
     */
    private Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On success the dialog is closed before the punches are folded into the recorded
            // count.
            if (msg.what == -1) {
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
                validationSuccess();
            } else {
                // alert is only assigned by startCodeValidation, so it is shown again only if a
                // code dialog was built; the toast appears either way.
                if (alert != null) {
                    if (!alert.isShowing())
                        alert.show();
                }
                Toast.makeText(getActivity(), "Incorrect code. Please enter correct code.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are needed in practice: onCreateView reads homeTabData and initUI reads
        // mLoyalityDataModel. The keys match those put in the bundle for the congratulations
        // fragment.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            mLoyalityDataModel = (LoyalityDataModel) bundle.getParcelable("LOYALTY_DATA");
            mAppID = bundle.getInt("APP_ID");
            mLocationID = bundle.getInt("LOCATION_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the screen title comes from the tab's custom name.
        rootLayout = inflater.inflate(R.layout.loyalty_punch_card_fragment, null, false);
        mActivity.layoutHelper.setTitle(homeTabData.getTab_custom_name());
        initUI();
        return rootLayout;
    }

    private void initUI() {
        myPref = app.storageManager.getSharedPrefs(getActivity());
        // Used for a 50 ms buzz when a cell is punched.
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        sGridView = (GridView) rootLayout.findViewById(R.id.punchCardGridView);

        LinearLayout bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.bottomLayout);
        // Gives the button bar a gradient background built from black, with a 6.0f radius.
        bottomLayout.setBackground(Utility.getLightGradientDrawableWithStateList(6.0f, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(com.galnevel.core.R.color.black), true, 1));

        // A freshly built card has no session punches.
        mUsedPunches = 0;
        int noOfPunches;
        // The recorded count is clamped to the card size so the marking loop below stays inside
        // the array; for example, 12 recorded on a 10-punch card marks 10 cells.
        noOfPunches = mLoyalityDataModel.getRecord_punches();
        if (noOfPunches > mLoyalityDataModel.getNo_of_punches()) {
            noOfPunches = mLoyalityDataModel.getNo_of_punches();
        }
        // Both arrays have one slot per punch on the card; with 8 punches the labels become 1 to 8
        // and every cell starts open (0).
        sRequiredNumberOfPunches = new int[mLoyalityDataModel.getNo_of_punches()];
        sSelectedPunchCards = new int[mLoyalityDataModel.getNo_of_punches()];
        for (int i = 0; i < sRequiredNumberOfPunches.length; i++) {
            sRequiredNumberOfPunches[i] = (i + 1);
        }
        // The first noOfPunches cells are marked punched; 3 recorded punches mark positions 0, 1
        // and 2.
        for (int i = 0; i < noOfPunches; i++) {
            sSelectedPunchCards[i] = 1;
        }

        // A card that is already full opens the congratulations fragment right away. The message
        // carries the open-child-fragment action in arg1 and the fragment class name in the
        // bundle, and this fragment is then popped from the back stack.
        if (noOfPunches == mLoyalityDataModel.getNo_of_punches()) {
            Message m = new Message();
            m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            bundle.putParcelable("LOYALTY_DATA", mLoyalityDataModel);
            bundle.putInt("APP_ID", mAppID);
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            bundle.putInt("LOCATION_ID", mLocationID);
            bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyCongratulationsFragment.class.getName());
            m.obj = bundle;
            mActivity.mHandler.sendMessage(m);
            getFragmentManager().popBackStack();
        }
        // The adapter keeps only the already-punched count; it draws every cell from the shared
        // static arrays.
        sActivityBaseAdapter = new LoyaltyActivityBaseAdapter(getActivity(), mLoyalityDataModel.getNo_of_punches(), noOfPunches);
        sGridView.setAdapter(sActivityBaseAdapter);
        // Starts the session count at zero so validation stays blocked until a cell is tapped.
        sActivityBaseAdapter.sCurrentNumberOfPunches = 0;
        sGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Tapping a cell that is already punched changes nothing.
                if (sSelectedPunchCards[position] == 1) {
                    return;
                }
                // A cell can be punched only if every earlier cell is punched, so cells fill left
                // to right. With cells 0 to 2 punched, tapping 4 is ignored while 3 is still open.
                boolean isPunched = true;
                for (int i = 0; i < position; i++) {
                    if (sSelectedPunchCards[i] == 0) {
                        isPunched = false;
                    }
                }

                if (isPunched)
                {
                    // Feedback is a vibration and the paper_rip.mp3 asset. Any error is only
                    // logged, and because the state update comes after the catch, the punch is
                    // still recorded.
                    try {
                        mVibrator.vibrate(50);
                        AssetFileDescriptor afd = getActivity().getAssets().openFd("paper_rip.mp3");
                        if (sMediaPlayer != null) {
                            if (sMediaPlayer.isPlaying()) {
                                sMediaPlayer.stop();
                            }
                            sMediaPlayer.release();
                            sMediaPlayer = null;
                        }
                        sMediaPlayer = new MediaPlayer();
                        sMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        sMediaPlayer.prepare();
                        sMediaPlayer.start();
                    } catch (Exception e) {
                        Log.e("TAG", e + "");
                    }
                    // The tapped cell is marked and its TextView (child 0 of the cell layout) is
                    // restyled directly, without notifying the adapter. Both session counters go
                    // up by one.
                    sSelectedPunchCards[position] = 1;
                    RelativeLayout rv = (RelativeLayout) view;
                    TextView iv = (TextView) rv.getChildAt(0);
                    iv.setText("");
                    iv.setBackgroundResource(R.drawable.punch_card_sel);
                    sActivityBaseAdapter.sCurrentNumberOfPunches++;
                    mUsedPunches++;
                }
            }
        });

        Button clearPunchesButton = (Button) rootLayout.findViewById(R.id.clearPunchesButton);
        Button addPunchesButton = (Button) rootLayout.findViewById(R.id.addPunchesButton);
        Button redeemButton = (Button) rootLayout.findViewById(R.id.redeemButton);
        clearPunchesButton.setOnClickListener(this);
        addPunchesButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the three bottom buttons by view id.
        int id = v.getId();
        if (id == R.id.clearPunchesButton) {
            onClickClearPunchesButton(v);
        } else if (id == R.id.addPunchesButton) {
            onClickValidatePunchesButton(v);
        } else if (id == R.id.redeemButton) {
            onClickRewardPunchesButton(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the scanner started in startQRValidation. A scan that does not
        // return RESULT_OK sends nothing.
        if (requestCode == 1) {
            app.storageManager.getSharedPrefs(getActivity());
            String mFanID = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String deviceId = Utility.getUniqueIdentifierOfDevice(getActivity());
            if (resultCode == Activity.RESULT_OK) {
                String barCode = intent.getStringExtra("result");
                // The scanned text is sent as bar_code. current_no_of_punches is the recorded
                // count plus the session punches, so 3 recorded and 2 tapped sends "5".
                ExtraRequestData nameValuePairs = new ExtraRequestData()
                        .addParam("current_no_of_punches", "" + (mUsedPunches + mLoyalityDataModel.getRecord_punches()))
                        .addParam("punchcard_id", "" + mLoyalityDataModel.getId())
                        .addParam("isQRCodeLoyalty", "" + AppConstants.IsQrCodeEnble)
                        .addParam("bar_code", barCode)
                        .addParam("deviceId", deviceId)
                        .addParam("fan_id", "" + mFanID);
                // The response is turned into a string with toString and parsed as JSON by
                // SetPostData; a transport failure only shows a generic toast.
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        SetPostData(o.toString());
                    }

                    @Override
                    public void onFailure(Object o) {
                        Toast.makeText(getActivity(), com.galnevel.core.R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                };
                app.doPOST(mActivity, "https://api.loyalty-service.example/loyalities/validates.json", callback, nameValuePairs);
            }
        }
    }

    public void onClickValidatePunchesButton(View v) {
        PackageManager pm = getActivity().getPackageManager();
        // The setting is read again on every click and stored in the shared AppConstants field,
        // which every request sends as isQRCodeLoyalty. A non-numeric setting makes
        // Short.parseShort throw NumberFormatException.
        AppConstants.IsQrCodeEnble = Short.parseShort(mActivity.getAppSetting().getIsQRCodeLoyalty());
        // Modes 0 and 3 ask for a typed code, 1, 2 and 4 scan a QR code, 5 validates with no
        // input, and any other value does nothing.
        switch (AppConstants.IsQrCodeEnble) {
            case 0:
                v.setEnabled(true);
                startCodeValidation();
                break;
            case 1:
                // The camera check comes first. The dispatcher then asks for the camera and
                // storage permissions and calls startQRValidation once they are granted.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    LoyaltyPunchCardFragmentPermissionsDispatcher.startQRValidationWithCheck(this);
                } else {
                    Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    LoyaltyPunchCardFragmentPermissionsDispatcher.startQRValidationWithCheck(this);
                } else {
                    Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                v.setEnabled(true);
                startCodeValidation();
                break;
            case 4:
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    LoyaltyPunchCardFragmentPermissionsDispatcher.startQRValidationWithCheck(this);
                } else {
                    Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                directValidation();
                break;
            default:
                break;
        }
    }

    /**
     * Validates without user input: it needs a connection and at least one session punch, and
     * otherwise shows a help dialog or a no-internet dialog instead.
     */
    private void directValidation() {
        if (Utility.isOnline(mActivity)) {
            if (sActivityBaseAdapter.sCurrentNumberOfPunches == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.how_it_works_title))
                        .setMessage(getActivity().getString(R.string.how_it_works_punch))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            app.storageManager.getSharedPrefs(getActivity());
            String mFanID = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String mDeviceId = Utility.getUniqueIdentifierOfDevice(getActivity());
            // The same parameters as the code path, except that secret_code is fixed at "0".
            ExtraRequestData nameValuePairs = new ExtraRequestData()
                    .addParam("mobapp_id", "" + mAppID)
                    .addParam("apptab_id", "" + homeTabData.get_id())
                    .addParam("isQRCodeLoyalty", "" + AppConstants.IsQrCodeEnble)
                    .addParam("current_no_of_punches", "" + (mUsedPunches + mLoyalityDataModel.getRecord_punches()))
                    .addParam("punchcard_id", "" + mLoyalityDataModel.getId())
                    .addParam("deviceId", mDeviceId)
                    .addParam("secret_code", "0")
                    .addParam("location_id", "" + mLocationID)
                    .addParam("fan_id", "" + mFanID)
                    .setResultType(ExtraRequestData.ResultType.JSON);
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject entity = (JSONObject) o;
                    // Only status "1" (case ignored) counts as success and becomes what = -1. A
                    // missing status defaults to "0" and becomes what = 0.
                    String status_msg = entity.optJSONObject("result").optString("status", "0");
                    String message = "success";
                    if (!status_msg.equalsIgnoreCase("1")) {
                        message = "error";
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
                public void onFailure(Object o) {
                    Toast.makeText(getActivity(), com.galnevel.core.R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            };
            app.doPOST(mActivity, "https://api.loyalty-service.example/loyalities/validates.json", callback, nameValuePairs);
        } else {
            Utility.showDialog(getActivity(),R.string.no_internet_connection_title,com.galnevel.core.R.string.internet_not_available);
        }
    }

    /**
     * Applies accepted punches. If the user logged in with Facebook, it first offers to post to
     * their wall.
     */
    private void validationSuccess() {
        app.storageManager.getSharedPrefs(getActivity());
        UserController.LoginMethod loginMethod = UserController.getInstance(mActivity).loginMethod(mActivity);
        if (loginMethod == UserController.LoginMethod.FB) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(app.getAppName())
                    .setMessage(getActivity().getString(R.string.post_to_facebook))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            postOnFacebook();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        int totalPunchesEarned;
        // The old recorded count is read before the setter runs, so mUsedPunches becomes the new
        // total. For example, 3 recorded and 2 tapped gives a record of 5, and a 5-punch card then
        // opens the congratulations fragment.
        totalPunchesEarned = mLoyalityDataModel.getRecord_punches();
        mLoyalityDataModel.setRecord_punches(mLoyalityDataModel.getRecord_punches() + mUsedPunches);
        mUsedPunches += totalPunchesEarned;
        if (mUsedPunches == mLoyalityDataModel.getNo_of_punches()) {
            Message m = new Message();
            m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            bundle.putParcelable("LOYALTY_DATA", mLoyalityDataModel);
            bundle.putInt("APP_ID", mAppID);
            bundle.putInt("LOCATION_ID", mLocationID);
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyCongratulationsFragment.class.getName());
            m.obj = bundle;
            ((HolderActivity) getActivity()).mHandler.sendMessage(m);
            getFragmentManager().popBackStack();
        }
        Toast.makeText(getActivity(), "Successfully validated punch card",
                Toast.LENGTH_SHORT).show();
        // The grid is left as is, because the tapped cells are already 1 in sSelectedPunchCards.
        // Resetting the counters means the next validation needs new taps.
        sActivityBaseAdapter.sCurrentNumberOfPunches = 0;
        mUsedPunches = 0;
    }

    /**
     * Must be reached through the dispatcher's startQRValidationWithCheck so the listed
     * permissions are requested first.
     */
    @NeedsPermission({Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startQRValidation() {
        if (Utility.isOnline(getActivity())) {
            // The same gate as the other paths: with no session punches it shows the how-it-works
            // help instead of opening the scanner.
            if (sActivityBaseAdapter.sCurrentNumberOfPunches == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.how_it_works_title))
                        .setMessage(getActivity().getString(R.string.how_it_works_punch))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            // The scan result comes back in onActivityResult under request code 1.
            Intent cameraIntent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(cameraIntent, 1);
        } else {
            Utility.showDialog(getActivity(),R.string.no_internet_connection_title,com.galnevel.core.R.string.internet_not_available);
        }
    }

    /**
     * Asks for a code typed by staff and sends it trimmed as secret_code. Cancel hides the
     * keyboard and shows the no-code message. The dialog is kept in alert so the handler can show
     * it again after a wrong code.
     */
    private void startCodeValidation() {
        if (Utility.isOnline(getActivity())) {
            if (sActivityBaseAdapter.sCurrentNumberOfPunches == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.how_it_works_title))
                        .setMessage(getActivity().getString(R.string.how_it_works_punch))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.how_it_works_title));
            // The message text is a format string filled with the app name.
            builder.setMessage(String.format(getActivity().getString(R.string.how_it_works_validate), app.getAppName()));
            // Set an EditText view to get user input
            final EditText input = new EditText(getActivity());
            input.setHint(getActivity().getString(R.string.enter_code));
            // The password variation masks the typed code.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            builder.setView(input);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden explicitly because the dialog forces it visible when
                    // it opens.
                    manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    app.storageManager.getSharedPrefs(getActivity());
                    String mFanID = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
                    String mDeviceId = Utility.getUniqueIdentifierOfDevice(getActivity());
                    ExtraRequestData nameValuePairs = new ExtraRequestData()
                            .addParam("mobapp_id", "" + mAppID)
                            .addParam("apptab_id", "" + homeTabData.get_id())
                            .addParam("isQRCodeLoyalty", "" + AppConstants.IsQrCodeEnble)
                            .addParam("current_no_of_punches", "" + (mUsedPunches + mLoyalityDataModel.getRecord_punches()))
                            .addParam("punchcard_id", "" + mLoyalityDataModel.getId())
                            .addParam("deviceId", mDeviceId)
                            .addParam("secret_code", input.getText().toString().trim())
                            .addParam("location_id", "" + mLocationID)
                            .addParam("fan_id", "" + mFanID)
                            .setResultType(ExtraRequestData.ResultType.JSON);
                    sfCallback callback = new sfCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            JSONObject entity = (JSONObject) o;
                            String status_msg = entity.optJSONObject("result").optString("status", "0");
                            String message = "success";
                            if (!status_msg.equalsIgnoreCase("1")) {
                                message = "error";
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
                        public void onFailure(Object o) {
                            Toast.makeText(getActivity(), com.galnevel.core.R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    };
                    app.doPOST(mActivity, "https://api.loyalty-service.example/loyalities/validates.json", callback, nameValuePairs);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_code), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            alert = builder.create();
            // Opens the keyboard together with the dialog so the code field is ready for input.
            alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            this.alert.show();
        } else {
            Utility.showDialog(getActivity(),R.string.no_internet_connection_title,com.galnevel.core.R.string.internet_not_available);
        }
    }

    /**
     * Shows the reward's promotional text from the loyalty model.
     */
    public void onClickRewardPunchesButton(View v) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.exclusive_offer))
                .setMessage(mLoyalityDataModel.getPromotional_text())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Undoes the session taps; it returns at once when there are none.
     */
    public void onClickClearPunchesButton(View v) {
        if (mUsedPunches == 0) {
            return;
        }
        sActivityBaseAdapter.sCurrentNumberOfPunches = 0;
        mUsedPunches = 0;
        int noOfPunches;
        // The cells are rebuilt from the recorded count alone. On a 10-punch card with 3 recorded,
        // cells 0 to 2 become 1 and 3 to 9 become 0, whatever was tapped.
        noOfPunches = mLoyalityDataModel.getRecord_punches();
        for (int i = 0; i < mLoyalityDataModel.getNo_of_punches(); i++) {
            if (i < noOfPunches) {
                sSelectedPunchCards[i] = 1;
            } else {
                sSelectedPunchCards[i] = 0;
            }
        }
        // A new adapter is set so the grid redraws every cell from the reset array.
        sActivityBaseAdapter = new LoyaltyActivityBaseAdapter(getActivity(), mLoyalityDataModel.getNo_of_punches(), noOfPunches);
        sGridView.setAdapter(sActivityBaseAdapter);
    }

    /**
     * Grid adapter whose cell count and cell looks come from the fragment's static arrays, so
     * those arrays must be filled before it is attached.
     */
    public class LoyaltyActivityBaseAdapter extends BaseAdapter {
        /**
         * Session punch count shared with the fragment: the click listener increments it, and the
         * validation paths check it for zero and reset it.
         */
        public int sCurrentNumberOfPunches = 0;
        public int sAlreadyPunched = 0;
        private ViewHolder mViewHolder = null;
        private Context mContext;

        public LoyaltyActivityBaseAdapter(Context context, int totalNumberOfItems, int numberOfAlreadyPunchesItems) {
            mContext = context;
            sAlreadyPunched = numberOfAlreadyPunchesItems;
        }

        @Override
        public int getCount() {
            return sRequiredNumberOfPunches.length;
        }

        @Override
        public Object getItem(int position) {
            return sRequiredNumberOfPunches[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The context passed in must be an Activity, since it is cast for its inflater and
            // window manager.
            LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
            int cellWidth = 0;
            // New cells get a ViewHolder stored as the view tag, and recycled cells reuse it.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.loyalty_grid_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.punchButtonTV = (TextView) convertView.findViewById(R.id.punchCardIV);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Each cell is a third of the screen width wide and 8 px less tall; a 1080 px wide
            // screen gives 360 by 352.
            cellWidth = (displayMetrics.widthPixels / 3);
            mViewHolder.punchButtonTV.getLayoutParams().height = cellWidth - 8;
            mViewHolder.punchButtonTV.getLayoutParams().width = cellWidth;
            // Punched cells show the punched drawable with no text, and open cells show their
            // number on the unpunched drawable.
            if (sSelectedPunchCards[position] == 1) {
                mViewHolder.punchButtonTV.setText("");
                mViewHolder.punchButtonTV.setBackgroundResource(R.drawable.punch_card_sel);
            } else {
                mViewHolder.punchButtonTV.setText("" + sRequiredNumberOfPunches[position]);
                mViewHolder.punchButtonTV.setBackgroundResource(R.drawable.punch_card_unsel);
            }
            mViewHolder.punchButtonTV.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            return convertView;
        }

        class ViewHolder {
            TextView punchButtonTV;
        }
    }

    /*
       Post the punch on the fan's facebook wall.
    */
    private void postOnFacebook() {
        // The post includes the fan's name and the app name; its outcome is only logged, so the
        // user sees no result either way.
        String message = mActivity.getCurrentFan().getName() + " Punched a card at "
                + app.getAppName();
        Bundle options = new Bundle();
        options.putString("message", message);
        SocialUtils.postOnWall(mActivity, options, new sfCallback() {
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
     * Handles the QR validation response. Any non-zero status counts as accepted and gets the same
     * Facebook offer, count folding and full-card check as validationSuccess.
     */
    public void SetPostData(String result_holder_json) {
        try {
            JSONObject json = new JSONObject(result_holder_json);
            int status = json.getJSONObject("result").getInt("status");
            // Unlike the code and direct paths, which need "1", here 1, 2 or any other non-zero
            // value is accepted; 0 only shows the server message.
            if (status != 0) {
                app.storageManager.getSharedPrefs(getActivity());
                UserController.LoginMethod loginMethod = UserController.getInstance(mActivity).loginMethod(mActivity);
                if (loginMethod == UserController.LoginMethod.FB) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(app.getAppName())
                            .setMessage(getActivity().getString(R.string.post_to_facebook))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    postOnFacebook();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                // The old record is read before it is updated, so mUsedPunches holds the new total
                // for the full-card check.
                int totalPunchesEarned = mLoyalityDataModel.getRecord_punches();
                mLoyalityDataModel.setRecord_punches(mLoyalityDataModel.getRecord_punches() + mUsedPunches);
                mUsedPunches += totalPunchesEarned;
                if (mUsedPunches == mLoyalityDataModel.getNo_of_punches()) {
                    Message m = new Message();
                    m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("LOYALTY_DATA", mLoyalityDataModel);
                    bundle.putInt("APP_ID", mAppID);
                    bundle.putInt("LOCATION_ID", mLocationID);
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyCongratulationsFragment.class.getName());
                    m.obj = bundle;
                    ((HolderActivity) getActivity()).mHandler.sendMessage(m);
                    getFragmentManager().popBackStack();
                }
                sActivityBaseAdapter.sCurrentNumberOfPunches = 0;
                mUsedPunches = 0;
            }
            // The server's msg is shown for both accepted and rejected scans. A missing result or
            // msg key, or unparseable text, falls to the generic error toast.
            Toast toast = Toast.makeText(getActivity(), json.getJSONObject("result").getString("msg"), Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), com.galnevel.core.R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The static player is released so the sound resource does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Passes the permission results to the generated dispatcher, which runs startQRValidation when
     * the permissions are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        LoyaltyPunchCardFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
