/*
 * Shows the preview sign-in form, checks its fields, and posts the user name, a Base64 form of the
 * password and the device id to the apps endpoint. The network callback passes the reply to
 * SetPostData, which parses it through PreviewGetAppsData. On a successful reply with apps,
 * SetPostData stores the user's id, role and email and opens the app selection screen with the
 * returned list. The remember checkbox only sets isRememberLogin, and SetPostData reads that flag
 * to decide whether the user name is kept in "SLPref" for the next onCreate to prefill. A guest
 * row swaps the login panel for the guest panel.
 */
package com.galnevel.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.utilities.Utility;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via user name/password.
 */
public class PreviewLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText mUserName;
    private EditText mPassword;
    private PreviewContinueAsGuestLayout guestDetailsRelativeLayout;
    private RelativeLayout loginDetailsRelativeLayout;
    /**
     * Opened in onCreate on the "SLPref" file. SetPostData writes the login keys here, and the
     * static getters of PreviewGetAppsData read them back.
     */
    private SharedPreferences myPref;
    /**
     * Set only by the checkbox listener. The prefill in onCreate ticks the box after the listener
     * is attached, so a saved name also turns this on.
     */
    private boolean isRememberLogin=false;
    /**
     * The base-class hooks below do nothing here; all setup happens in onCreate.
     */
    @Override
    protected void initializeData(Bundle savedInstanceState) {
    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview_login_screen);
        // Set up the login form.
        mUserName = findViewById(R.id.useridTextField);
        mPassword = findViewById(R.id.passwordTextField);
        loginDetailsRelativeLayout =  findViewById(R.id.loginDetailsRelativeLayout);
        guestDetailsRelativeLayout = findViewById(R.id.guestDetailsRelativeLayout);
        guestDetailsRelativeLayout.setInstance(this);
        // Starts on the login panel, with the guest panel hidden.
        setLayoutVisibility(false);

        //Set up Remember me control
        CheckBox chkBox = (CheckBox)findViewById(R.id.rememberCheckbox);
        // Attached before the prefill below so that setChecked(true) reaches it and sets
        // isRememberLogin.
        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRememberLogin = isChecked;
            }
        });

        //Populate from previous saved credentials
        myPref = getSharedPreferences("SLPref", Context.MODE_PRIVATE);
        // An empty result skips the prefill, whether the key is missing or the last login had
        // remember off.
        String userPrevName = myPref.getString("prev_user_name", "");

        if(!userPrevName.isEmpty()) {
            mUserName.setText(userPrevName);
            // SetPostData removes this key when remember is on, so this normally falls back to the
            // empty default.
            mPassword.setText(myPref.getString("prev_user_pass", ""));

            chkBox.setChecked(true);
        }

        View mLoginButton = findViewById(R.id.loginButton);
        mLoginButton.requestFocus();
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {

                // Checks run in order: empty name, then empty password, then connectivity, and a
                // request is sent only when all pass. The fields are trimmed only when the request
                // is built, not here.
                if (mUserName.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter user name", Toast.LENGTH_SHORT).show();
                } else if (mPassword.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (Utility.isOnline(getApplicationContext())) {
                    //Request the user's apps for this device

                    //Base64-encode the password
                    byte[] data = null;
                    try {
                        // The trimmed password becomes UTF-8 bytes, Base64-encoded with the
                        // DEFAULT flag, which appends a line break; "abc" is sent as "YWJj"
                        // followed by a newline.
                        data = mPassword.getText().toString().trim().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String genearted_password = Base64.encodeToString(data, Base64.DEFAULT);

                    ExtraRequestData requestData = new ExtraRequestData()
                            .addParam("password", genearted_password)
                            .addParam("deviceId", Utility.getUniqueIdentifierOfDevice(PreviewLoginActivity.this))
                            .addParam("username", mUserName.getText().toString().trim());


                    // Success hands the raw reply text to SetPostData. Failure only shows a
                    // generic error toast and leaves the form as it was.
                    sfCallback apiListener = new sfCallback() {
                        @Override
                        public void onSuccess(Object objData) {
                            SetPostData(objData.toString());
                        }

                        @Override
                        public void onFailure(Object obj) {
                            Toast.makeText(getApplicationContext(), getString(com.galnevel.core.R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    };

                    // app is inherited, not declared in this class; the request carries the
                    // password, device id and trimmed user name gathered above.
                    app.doPOST(PreviewLoginActivity.this, "https://api.preview-service.example/users/get_apps.json",
                            apiListener, requestData);


                } else {
                    Toast.makeText(getApplicationContext(), getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //Set up Login button
        TextView txtindicator = (TextView)mLoginButton.findViewById(R.id.textTitle);
        txtindicator.setText(getString(com.galnevel.core.R.string.label_btn_login));
        txtindicator.setTextColor(Color.WHITE);
        txtindicator.setTypeface(null, Typeface.BOLD);
        // Fills the button with a solid color and a 16-unit radius on all four corners. The bottom
        // border below uses the same shape with a different color.
        mLoginButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16.0F,
                16.0F, 16.0F, 16.0F, Color.parseColor("#EB612B")));

        //Set up bottom border
        findViewById(R.id.bottomBorder).setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16.0F,
                16.0F, 16.0F, 16.0F, Color.parseColor("#8C2A1D")));

        //register event listener for continue as guest layout
        RelativeLayout continueAsGuestRL = findViewById(R.id.continueasGuestRL);
        // The guest row and both banner views start hidden. Whenever the row is shown, its clicks
        // go to onClick.
        continueAsGuestRL.setVisibility(View.GONE);
        findViewById(R.id.bottomBannerTextView1).setVisibility(View.GONE);
        findViewById(R.id.bottomBannerLabel).setVisibility(View.GONE);
        continueAsGuestRL.setOnClickListener(this);
        continueAsGuestRL.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0,
                0, 0,
                getResources().getColor(R.color.preview_continue_as_guest_bg)));
        continueAsGuestRL.requestFocus();

    }

    /**
     * Takes the reply text from the request callback, and ignores a null reply. The selection
     * screen opens only when success is true and the data array gives at least one app; a success
     * with no apps changes nothing on screen. A false success logs the user name and asks for
     * correct credentials. Malformed JSON, including a missing success key, shows the generic
     * error.
     */
    public void SetPostData(String jsonObj) {
        if(jsonObj!=null){
            try {
                JSONObject postsData = new JSONObject(jsonObj);

                if (postsData.getBoolean("success")) {
                    // PreviewGetAppsData checks success again and builds the app list from the
                    // data array.
                    PreviewGetAppsData previewGetAppsData = new PreviewGetAppsData(postsData);

                    String userId = previewGetAppsData.getUser_id();
                    String userRole = previewGetAppsData.getUserRoleId();
                    // The email stored is the user name exactly as typed, not trimmed.
                    String email = mUserName.getText().toString();
                    Log.i("PREVIEW",previewGetAppsData.getmAppDataModels().toString());
                    if (previewGetAppsData.getmAppDataModels().size() > 0) {
                        SharedPreferences.Editor prefsEditor = myPref.edit();
                        // Marks the session as a signed-in user, which undoes the guest flag set
                        // in onClick.
                        app.setPreviewAsGuest(false);

                        //Save the latest user name; the password is never stored
                        if(isRememberLogin){
                            prefsEditor.putString("prev_user_name", mUserName.getText().toString());
                            prefsEditor.remove("prev_user_pass");
                            prefsEditor.commit();
                        }
                        else{
                            prefsEditor.putString("prev_user_name", "");
                            prefsEditor.putString("prev_user_pass", "");
                            prefsEditor.commit();
                        }

                        // These three keys are written on every successful login, whatever the
                        // checkbox says. getUserId, getUserRole and getUserEmail read them back
                        // with an empty default.
                        prefsEditor.putString("prev_user_id", userId);
                        prefsEditor.putString("prev_user_role", userRole);
                        prefsEditor.putString("prev_user_email", email);
                        prefsEditor.commit();

                        // Loads each app's 640x960 splash image into Glide's caches without
                        // showing it, so the next screen can draw it from cache.
                        for(int i = 0; i < previewGetAppsData.getmAppDataModels().size(); i++){
                            Glide.with(this)
                                    .load(previewGetAppsData.getmAppDataModels().get(i).getAppSplashImage640x960())
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .preload();
                        }

                        Intent appSelectionScreen = new Intent(getApplicationContext(), PreviewAppSelectionActvity.class);
                        // CLEAR_TOP closes activities above an existing selection screen in the
                        // task instead of stacking a second copy.
                        appSelectionScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The list travels in the intent as Parcelables, written by
                        // AppDataModel.writeToParcel and rebuilt through CREATOR.
                        appSelectionScreen.putParcelableArrayListExtra("APPLICATIONS", previewGetAppsData.getmAppDataModels());
                        startActivity(appSelectionScreen);
                    }
                } else {
                    Utility.log("user name:" + mUserName.getText().toString());
                    Toast.makeText(this,
                            "Please provide right credentials.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();

                Toast.makeText(this,
                        getString(com.galnevel.core.R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shows exactly one of the two panels: true shows the guest panel and hides the login panel,
     * and false does the reverse.
     */
    public void setLayoutVisibility(boolean showGuestDetails){
        if(showGuestDetails){
            guestDetailsRelativeLayout.setVisibility(View.VISIBLE);
            loginDetailsRelativeLayout.setVisibility(View.GONE);
        }else{
            guestDetailsRelativeLayout.setVisibility(View.GONE);
            loginDetailsRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the guest row is handled; any other view id has no effect.
        int id = view.getId();
        switch (id){
            case R.id.continueasGuestRL:
                // Sets the guest flag before swapping panels. A later successful login sets it
                // back to false.
                app.setPreviewAsGuest(true);
                setLayoutVisibility(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including the first one after onCreate.
        Utility.hideKeyBoard(this);
    }
}
