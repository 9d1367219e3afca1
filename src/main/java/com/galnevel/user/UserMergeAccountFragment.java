/*
 * Shows a screen where the signed-in fan, known by mobile number, can link a Facebook, Twitter or
 * email account and move that account's money and points into their own. A provider button runs
 * that provider's login, or an email dialog, to get an account id. retrieveUserData asks the
 * server for the fan profile tied to that id, and processRetrievedUserData stores the profile and
 * shows its balance in that provider's column. mergeAccount then sends the current fan id, the
 * retrieved fan id and the provider id to the server, saves the returned fan data and resets the
 * screen. The provider type and id travel from lookup to merge through two static fields, so a
 * lookup must come before a merge.
 */
package com.galnevel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;

/**
 * Back handling depends on the "bundle_normal_back" argument: when it is false, back and the skip
 * button both mark the forced merge screen as skipped and move on to the next post-login section.
 */
public class UserMergeAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the target request code when EmailLoginDialog is shown, so the dialog can reach
     * this fragment through getTargetFragment.
     */
    public static final int REQUEST_CODE = 101;

    /**
     * Request types shared by the switches in retrieveUserData, processRetrievedUserData and
     * mergeAccount; a value outside 1 to 3 matches no case in any of them.
     */
    public static final int FB = 1;
    public static final int TWITTER = 2;
    public static final int EMAIL = 3;

    private View fbButton;
    private View twitterButton;
    private View emailButton;

    private TextView tvFBMoney;
    private TextView tvTwitterMoney;
    private TextView tvEmailMoney;
    private TextView tvMobileMoney;


    private TextView tvFBPoints;
    private TextView tvTwitterPoints;
    private TextView tvEmailPoints;
    private TextView tvMobilePoints;

    private View vFBbar;
    private View vTwbar;
    private View vEmailBar;
    private View vMobibar;

    private TextView tvMergeMessage;

    private TextView tvLabelMobile;

    private View mergeButton;
    private View skipProfile;
    private CheckBox checkBoxDisableAutoMergePrompt;

    /**
     * Profile returned by the most recent successful lookup; while it is non-null the merge button
     * is shown, and it is cleared after a successful merge.
     */
    private FanModel retreivedFanModel;
    private SnapProgressLoader dialog;


    private TwitterAuthClient mTwitterAuthClient;
    private CallbackManager facebookCallbackManager;

    /**
     * Read from the arguments in onCreate; false (also the default when there are no arguments)
     * means back is overridden and skipping continues the login flow instead of popping the
     * screen.
     */
    private boolean normalBack;

    public String pointsLabel = "";
    public String moneyLabel = "";

    /**
     * Static, so these outlive the fragment and are shared by every instance; retrieveUserData
     * sets them before its request is sent, mergeAccount reads them, and a successful merge resets
     * them to "" and -1.
     */
    public static String accountToBeMergedID = "";
    public static int accountToBeMergedType = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both SDK clients must exist before any login starts, because onActivityResult forwards
        // every result to them.
        facebookCallbackManager = CallbackManager.Factory.create();
        mTwitterAuthClient = new TwitterAuthClient();
        Bundle args = getArguments();
        if(args != null) {
            HomeTabData homeData = args.getParcelable("HOME_TAB_DATA");
            normalBack = args.getBoolean("bundle_normal_back",false);
        }
        setForceOnActivityResult(true);
        // With normalBack false, back is routed to onBackPressed below rather than simply leaving
        // the screen.
        if(!normalBack)
            setOverrideBackutton(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same two steps the skip button takes when normalBack is false: record the skip first,
        // then open the next section, which may depend on that flag.
        UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
        UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_merge_account,container,false);
        dialog = new SnapProgressLoader();
        // One loader is reused for both social logins; it is shown when a login starts and
        // dismissed in onActivityResult, or on Facebook cancel or error.
        dialog.init(mActivity,"please wait...",null,false,false);
        mergeButton = rootView.findViewById(R.id.mergeButton);
        skipProfile = rootView.findViewById(R.id.skip_profile);
        checkBoxDisableAutoMergePrompt= (CheckBox) rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt);
        fbButton = rootView.findViewById(R.id.fbButton);
        twitterButton = rootView.findViewById(R.id.twitterButton);
        emailButton = rootView.findViewById(R.id.emailButton);
        tvMobileMoney = (TextView) rootView.findViewById(R.id.tvMobileMoney);
        tvLabelMobile = (TextView) rootView.findViewById(R.id.tvLabelMobile);
        tvMobilePoints = (TextView) rootView.findViewById(R.id.tvMobilePoints);
        vMobibar = rootView.findViewById(R.id.vMobibar);
        tvFBMoney = (TextView) rootView.findViewById(R.id.tvFBMoney);
        tvFBPoints = (TextView) rootView.findViewById(R.id.tvFBPoints);
        vFBbar = rootView.findViewById(R.id.vFBbar);
        tvTwitterMoney = (TextView) rootView.findViewById(R.id.tvTwitterMoney);
        tvTwitterPoints = (TextView) rootView.findViewById(R.id.tvTwitterPoints);
        vTwbar = rootView.findViewById(R.id.vTwbar);
        tvEmailMoney = (TextView) rootView.findViewById(R.id.tvEmailMoney);
        tvEmailPoints = (TextView) rootView.findViewById(R.id.tvEmailPoints);
        tvMergeMessage  = (TextView) rootView.findViewById(R.id.tvMergeMessage);
        vEmailBar  = rootView.findViewById(R.id.vEmailBar);

        // Labels are read before initView runs, because initView appends them to the balance
        // texts.
        moneyLabel = mActivity.getAppSetting().getWalletMoneyLabel();
        pointsLabel = mActivity.getAppSetting().getWalletPointsLabel();

        // The checkbox shows the inverse of the stored preference: checked means the automatic
        // merge prompt is not allowed.
        checkBoxDisableAutoMergePrompt.setChecked(!UserController.doMergePromptAllowedByUser(mActivity));
        initView();
        return rootView;
    }

    /**
     * Resets the screen to its base state: each provider column shows only a "connect" or "already
     * connected" label, the mobile column shows the current fan's balance, disallowed provider
     * buttons are hidden, and the top message is rebuilt. processRetrievedUserData calls it first,
     * so at most one provider column shows a balance at a time.
     */
    private void initView(){

        tvFBMoney.setVisibility(View.GONE);
        tvFBPoints.setVisibility(View.GONE);
        vFBbar.setVisibility(View.GONE);

        tvTwitterMoney.setVisibility(View.GONE);
        tvTwitterPoints.setVisibility(View.GONE);
        vTwbar.setVisibility(View.GONE);

        tvEmailMoney.setVisibility(View.GONE);
        tvEmailPoints.setVisibility(View.GONE);
        vEmailBar.setVisibility(View.GONE);



        // Assumes the activity has a current fan; each getter below is called on it without a null
        // check.
        FanModel currentFan = mActivity.getCurrentFan();



        tvFBPoints.setVisibility(View.VISIBLE);
        tvTwitterPoints.setVisibility(View.VISIBLE);
        tvEmailPoints.setVisibility(View.VISIBLE);

        // A null or empty id means that provider is not linked yet; the same test in onClick
        // decides whether the button starts a login.
        if(TextUtils.isEmpty(currentFan.getFbId())){

            tvFBPoints.setText(R.string.label_message_connect_account);

        }else{

            tvFBPoints.setText(R.string.label_message_already_connected_account);
        }

        if(TextUtils.isEmpty(currentFan.getTwitterId())){

            tvTwitterPoints.setText(R.string.label_message_connect_account);

        }else{

            tvTwitterPoints.setText(R.string.label_message_already_connected_account);
        }

        if(TextUtils.isEmpty(currentFan.getMigratedEmailId())){

            tvEmailPoints.setText(R.string.label_message_connect_account);

        }else{

            tvEmailPoints.setText(R.string.label_message_already_connected_account);
        }



        // Merge is offered only after a lookup has produced a profile; on first creation this is
        // always GONE.
        if(retreivedFanModel != null){

            mergeButton.setVisibility(View.VISIBLE);

        }else{

            mergeButton.setVisibility(View.GONE);


        }

        tvMobileMoney.setVisibility(View.GONE);
        tvMobilePoints.setVisibility(View.GONE);
        vMobibar.setVisibility(View.GONE);
        tvMobileMoney.setVisibility(View.VISIBLE);
        // Balance and label go on two lines, e.g. amount 12.5 with label "Coins" gives
        // "12.5\nCoins"; the same layout is used for the provider columns.
        tvMobileMoney.setText(mActivity.getCurrentFan().getAmount()+"\n"+moneyLabel);
        tvMobilePoints.setVisibility(View.VISIBLE);
        tvMobilePoints.setText(mActivity.getCurrentFan().getPoints()+"\n"+pointsLabel);
        vMobibar.setVisibility(View.VISIBLE);
        // Any '+' in the stored country code is removed before one is prepended, so "44" and "+44"
        // both give "+44-" followed by the number.
        tvLabelMobile.setText("+" + mActivity.getCurrentFan().getCountryCode().replace("+", "") +
                        "-" + mActivity.getCurrentFan().getMobileNumber());
        if(!mActivity.getAppSetting().isFbMergeAllowed())
            fbButton.setVisibility(View.GONE);
        else
            fbButton.setVisibility(View.VISIBLE);

        if(!mActivity.getAppSetting().isTwitterMergeAllowed())
            twitterButton.setVisibility(View.GONE);
        else
            twitterButton.setVisibility(View.VISIBLE);

        if(!mActivity.getAppSetting().isEmailMergeAllowed())
            emailButton.setVisibility(View.GONE);
        else
            emailButton.setVisibility(View.VISIBLE);

        tvMergeMessage.setText(getTopMessage());
    }

    /**
     * Click listeners are attached here and detached in removeObservers; views are looked up again
     * by id, so the ids here must match the ones used in onCreateView.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.twitterButton).setOnClickListener(this);
        rootView.findViewById(R.id.fbButton).setOnClickListener(this);
        rootView.findViewById(R.id.emailButton).setOnClickListener(this);
        rootView.findViewById(R.id.mergeButton).setOnClickListener(this);
        rootView.findViewById(R.id.skip_profile).setOnClickListener(this);
        rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt).setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        rootView.findViewById(R.id.twitterButton).setOnClickListener(null);
        rootView.findViewById(R.id.fbButton).setOnClickListener(null);
        rootView.findViewById(R.id.emailButton).setOnClickListener(null);
        rootView.findViewById(R.id.mergeButton).setOnClickListener(null);
        rootView.findViewById(R.id.skip_profile).setOnClickListener(null);
        rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt).setOnClickListener(null);
    }

    /**
     * Each provider button starts its login only when the current fan has no id stored for that
     * provider; otherwise it just shows an "already connected" snack.
     */
    @Override
    public void onClick(View view) {
        FanModel currentFan = mActivity.getCurrentFan();
        switch (view.getId()){
            case R.id.checkBoxDisableAutoMergePrompt:
                // Stores the inverse of the checkbox, matching how onCreateView set it from the
                // preference.
                UserController.updateAutoMergePrompt(mActivity, !checkBoxDisableAutoMergePrompt.isChecked());
                break;
            case R.id.twitterButton:
                if(TextUtils.isEmpty(currentFan.getTwitterId()))
                    performTwitterLogin();
                else
                    SnackBarUtil.createSmallSnack(
                            rootView,
                            R.string.label_message_already_connected_account
                    );
                break;
            case R.id.fbButton:
                if(TextUtils.isEmpty(currentFan.getFbId()))
                    performFacebookLogin();
                else
                    SnackBarUtil.createSmallSnack(
                            rootView,
                            R.string.label_message_already_connected_account
                    );
                break;
            case R.id.emailButton:
                if(TextUtils.isEmpty(currentFan.getMigratedEmailId())){
                    // Setting this fragment as the target with REQUEST_CODE lets the dialog reach
                    // back to this fragment.
                    EmailLoginDialog dialog = new EmailLoginDialog();
                    dialog.setTargetFragment(this,REQUEST_CODE);
                    dialog.show(getFragmentManager(),"Mobile");
                }else {
                    SnackBarUtil.createSmallSnack(
                            rootView,
                            R.string.label_message_already_connected_account
                    );
                }
                break;

            case R.id.mergeButton:
                mergeAccount();
                break;
            case R.id.skip_profile:
                // Skipping follows the same branching as back: continue the post-login flow when
                // the screen was forced, otherwise pop it like a normal back press.
                if(!normalBack) {
                    UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }else {
                    mActivity.onBackPressed();
                }
                break;

        }
    }

    /**
     * Sends the merge request for the profile found by the last lookup; it needs both
     * retreivedFanModel and accountToBeMergedType from retrieveUserData, and stops with a snack
     * when no profile has been retrieved.
     */
    private void mergeAccount(){

        if(retreivedFanModel == null){

            SnackBarUtil.createBigSnack(rootView, "Please Select An account");
            return;
        }

        // Both accounts' balances are taken before the request so the success dialog can show what
        // each held before the merge; the current fan's values come from UserController rather
        // than the activity.
        float amtSecAcc = retreivedFanModel.getAmount();
        float amtOld = UserController.getInstance(mActivity).getFanModel(mActivity).getAmount();
        int ptsSecAcc = retreivedFanModel.getPoints();
        int ptsOld = UserController.getInstance(mActivity).getFanModel(mActivity).getPoints();



        String mergedAccountType = "";
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("mobapp_id", ((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("secondary_fan_id", retreivedFanModel.getFanId());
        extraRequestData.setErrorHandeling(false);
        // The provider id goes under the same key the lookup used; with type -1 no provider
        // parameter is added and the dialog label stays "".
        switch (accountToBeMergedType) {
            case FB:
                extraRequestData.addParam("fb_id", accountToBeMergedID);
                mergedAccountType = "Facebook";
                break;

            case TWITTER:
                extraRequestData.addParam("twitter_id", accountToBeMergedID);
                mergedAccountType = "Twitter";
                break;

            case EMAIL:
                extraRequestData.addParam("email", accountToBeMergedID);
                mergedAccountType = "Email";
                break;
        }
        final String finalLabel = mergedAccountType;
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is a JSON string whose result carries a message and a data object;
                // the merged profile is read from "fan_data" inside data.
                Gson gson = new Gson();
                ResponseObjectData responseData = gson.fromJson((String) response, ResponseObjectData.class);
                String message = responseData.getResult().getMessage();

                JsonObject jsonObject = responseData.getResult().getData().getAsJsonObject("fan_data");
                FanModel fanModel = gson.fromJson(jsonObject, FanModel.class);
                if(fanModel != null){
                    UserController.getInstance(mActivity).saveFanData(fanModel,mActivity);
                }
                // Merge state is cleared before initView so the rebuilt screen hides the merge
                // button and drops the retrieved balance column.
                accountToBeMergedType = -1;
                accountToBeMergedID = "";
                retreivedFanModel = null;
                initView();



                SnackBarUtil.createBigSnack(rootView,message);

                // Receives the message, the provider label and the pre-merge balances captured
                // above, e.g. 20.0 and 150 from the linked account against 5.0 and 40 on the
                // current one.
                UserMergeSucessDialog.showDialog(mActivity.getSupportFragmentManager(),message,finalLabel,amtSecAcc,ptsSecAcc,amtOld,ptsOld);
            }

            @Override
            public void onFailure(Object response) {

                Gson gson= new Gson();
                // On failure the body is parsed with the same structure and only its message is
                // shown.
                ResponseObjectData responseData = gson.fromJson((String) response, ResponseObjectData.class);
                String message = responseData.getResult().getMessage();

                SnackBarUtil.createBigSnack(rootView, message);

            }
        };
        BaseAPIController.callWithAccessToken(
                mActivity,
                callback,
                "https://api.fanservice.example/v2/fans/merge_account.json",
                extraRequestData,
                true
        );
    }



    /**
     * Logging out first makes the SDK start a new login rather than reuse a session. The callback
     * is registered on the shared LoginManager on every call, and the login result reaches it
     * through onActivityResult and facebookCallbackManager.
     */
    private void performFacebookLogin(){
        LoginManager.getInstance().logOut();
        if(dialog != null)dialog.show(mActivity.getFragmentManager(),"wait_dialog");
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "**" + loginResult.getRecentlyGrantedPermissions());

                // The profile is read right after login; when it is still null, the ProfileTracker
                // branch waits for it.
                Profile profile = Profile.getCurrentProfile();
                // Only the profile id is kept, so the Facebook session is dropped immediately; the
                // lookup runs with the id captured beforehand.
                LoginManager.getInstance().logOut();
                if (profile != null) {
                    retrieveUserData(FB, profile.getId(), null, new sfCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            LoginManager.getInstance().logOut();
                            if (o instanceof FanModel)
                                processRetrievedUserData((FanModel) o, FB, profile.getId());
                        }

                        @Override
                        public void onFailure(Object o) {

                        }
                    });
                } else {
                    //Wait till facebook returns profile
                    new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile profile, final Profile currentProfile) {
                            if (currentProfile != null) {
                                stopTracking();
                                retrieveUserData(FB, currentProfile.getId(), null, new sfCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        LoginManager.getInstance().logOut();
                                        if (o instanceof FanModel)
                                            processRetrievedUserData((FanModel) o, FB, currentProfile.getId());
                                        stopTracking();
                                    }

                                    @Override
                                    public void onFailure(Object o) {

                                    }
                                });
                            }
                        }
                    };
                }
            }


            @Override
            public void onCancel() {
                dialog.dismissAllowingStateLoss();
                Log.e(TAG, "cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                dialog.dismissAllowingStateLoss();
                Log.e(TAG, e.getMessage());
            }
        });

        // Starts the login from this fragment, so the result comes back through this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(
                this, Arrays.asList("public_profile", "user_friends")
        );
    }

    /**
     * Clears cookies and the active Twitter session first so the authorization screen does not
     * reuse an earlier account. After authorization, verifyCredentials fetches the user, the
     * session is cleared again, and the lookup runs 300 ms later on the root view's handler.
     */
    private void performTwitterLogin() {
        logoutTwitter(mActivity);
        if(dialog != null)dialog.show(mActivity.getFragmentManager(),"wait_dialog");
        mTwitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> result) {
                Twitter
                        .getInstance()
                        .core
                        .getApiClient()
                        .getAccountService()
                        .verifyCredentials(true, false).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        // The user is final so the delayed Runnable can read it; its numeric id is
                        // turned into a string with + "" for the lookup and the merge.
                        final User user = result.data;
                        logoutTwitter(mActivity);
                        //Wait sometime for user to logout of twitter
                        rootView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retrieveUserData(TWITTER, user.id + "", null, new sfCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        if (o instanceof FanModel)
                                            processRetrievedUserData((FanModel) o, TWITTER, user.id + "");
                                    }

                                    @Override
                                    public void onFailure(Object o) {

                                    }
                                });
                            }
                        }, 300);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Log.e(TAG, exception.getMessage());
                    }
                });
            }


            @Override
            public void failure(TwitterException e) {
                Log.e(TAG, "Failed login with twitter");
                e.printStackTrace();
            }
        });
    }

    /**
     * Forwarded to both SDK clients because either login may have produced this result; the loader
     * is then dismissed for any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if(dialog != null)dialog.dismissAllowingStateLoss();
    }


    /**
     * Called with the profile found for a provider id. initView first resets every column, then
     * the profile is stored and its money and points shown in the matching provider column; an
     * unknown requestType leaves retreivedFanModel as it was.
     */
    public void processRetrievedUserData(FanModel fanModel, int requestType, String fanID) {
        Log.d(TAG, "processUseData: " + fanModel.toString());
        // Resetting first removes a balance shown for a different provider by an earlier lookup.
        initView();
        switch (requestType) {
            case FB:
                retreivedFanModel = fanModel;
                tvFBMoney.setVisibility(View.GONE);
                tvFBPoints.setVisibility(View.GONE);
                vFBbar.setVisibility(View.GONE);
                tvFBMoney.setVisibility(View.VISIBLE);
                tvFBMoney.setText(retreivedFanModel.getAmount()+"\n"+moneyLabel);
                tvFBPoints.setVisibility(View.VISIBLE);
                tvFBPoints.setText(retreivedFanModel.getPoints()+"\n"+pointsLabel);
                vFBbar.setVisibility(View.VISIBLE);


                break;
            case TWITTER:
                retreivedFanModel = fanModel;
                tvTwitterMoney.setVisibility(View.GONE);
                tvTwitterPoints.setVisibility(View.GONE);
                vTwbar.setVisibility(View.GONE);
                tvTwitterMoney.setVisibility(View.VISIBLE);
                tvTwitterMoney.setText(retreivedFanModel.getAmount()+"\n"+moneyLabel);
                tvTwitterPoints.setVisibility(View.VISIBLE);
                tvTwitterPoints.setText(retreivedFanModel.getPoints()+"\n"+pointsLabel);
                vTwbar.setVisibility(View.VISIBLE);
                break;
            case EMAIL:
                retreivedFanModel = fanModel;
                tvEmailMoney.setVisibility(View.GONE);
                tvEmailPoints.setVisibility(View.GONE);
                vEmailBar.setVisibility(View.GONE);
                tvEmailMoney.setVisibility(View.VISIBLE);
                tvEmailMoney.setText(retreivedFanModel.getAmount()+"\n"+moneyLabel);
                tvEmailPoints.setVisibility(View.VISIBLE);
                tvEmailPoints.setText(retreivedFanModel.getPoints()+"\n"+pointsLabel);
                vEmailBar.setVisibility(View.VISIBLE);
                break;
            default:
        }
        if(retreivedFanModel != null){

            mergeButton.setVisibility(View.VISIBLE);

        }else{

            mergeButton.setVisibility(View.GONE);


        }
    }

    /**
     * Removes every WebView cookie, not only those of Twitter, then clears the active Twitter
     * session.
     */
    public void logoutTwitter(Context context) {
        // From API 22 CookieManager can remove cookies and flush directly; older versions need
        // CookieSyncManager to sync the removal to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        Twitter.logOut();

    }

    /**
     * Looks up the fan profile tied to a provider id and passes it to fanCallback. A null id, an
     * empty password for EMAIL, or no network ends the call early without invoking fanCallback,
     * and only the network case shows a message.
     */
    public void retrieveUserData(final int requestType, String preferredID, String password, final sfCallback fanCallback) {
        if (preferredID == null) {
            Log.d(TAG, "retrieveUserData: supplied id is null");
            return;
        }

        if (requestType == EMAIL) {
            if (TextUtils.isEmpty(password)) {
                Log.d(TAG, "retrieveUserData: supplied password is not valid");
                return;
            }
        }


        if (!Utility.isOnline(mActivity)) {
            ToastUtil.showLongToast(mActivity, com.galnevel.core.R.string.internet_not_available);
            return;
        }
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("mobapp_id", ((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("fan_id", mActivity.getCurrentFanID());
        // The merge target is recorded here, before the request is sent, so it always holds the
        // last id looked up.
        switch (requestType) {
            case FB:
                accountToBeMergedType = FB;
                accountToBeMergedID = preferredID;
                extraRequestData.addParam("fb_id", preferredID);
                break;

            case TWITTER:
                accountToBeMergedType = TWITTER;
                accountToBeMergedID = preferredID;
                extraRequestData.addParam("twitter_id", preferredID);
                break;

            case EMAIL:
                accountToBeMergedType = EMAIL;
                accountToBeMergedID = preferredID;
                // For EMAIL the password travels with the email so the server can check it.
                extraRequestData
                        .addParam("password", password)
                        .addParam("email", preferredID);
                break;
        }

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                ResponseObjectData responseData = gson.fromJson((String) response, ResponseObjectData.class);
                String message = responseData.getResult().getMessage();

                // The profile comes from "fan_data" inside the result's data object; the same
                // parsing is used in mergeAccount.
                JsonObject jsonObject = responseData.getResult().getData().getAsJsonObject("fan_data");
                FanModel fanModel = gson.fromJson(jsonObject, FanModel.class);

                // The snack is attached to the activity's content view rather than rootView.
                SnackBarUtil.createBigSnack(mActivity.findViewById(android.R.id.content),message);
                if(fanCallback != null){
                    fanCallback.onSuccess(fanModel);
                }
                Log.d(TAG, "onSuccess: " + fanModel.getFanId());
            }

            @Override
            public void onFailure(Object response) {

                Gson gson= new Gson();
                ResponseObjectData data = gson.fromJson((String) response, ResponseObjectData.class);
                String message = data.getResult().getMessage();

                SnackBarUtil.createBigSnack(rootView, message);
                if(fanCallback != null){
                    // On failure the parsed ResponseObjectData is passed on, not a FanModel; the
                    // callers check for FanModel with instanceof.
                    fanCallback.onFailure(data);
                }
            }
        };
        BaseAPIController.callWithAccessToken(
                mActivity,
                callback,
                "https://api.fanservice.example/v2/fans/get_mergeup_account_profile.json",
                extraRequestData,
                true
        );

    }

    /**
     * Builds the account list for the top message from the allowed providers. All three give
     * "Facebook", ", Twitter", " & Email", then " accounts": "Facebook, Twitter & Email accounts".
     * Facebook and Email give "Facebook & Email accounts"; Twitter alone gives "Twitter account";
     * none gives "".
     */
    private String getTopMessage(){

        String messageSuffix = "";
        int count = 0;
        if(mActivity.getAppSetting().isFbMergeAllowed()){
            messageSuffix += "Facebook";
            count++;
        }

        if(mActivity.getAppSetting().isTwitterMergeAllowed()){
            if(count == 0 )
                messageSuffix += "Twitter";
            else {
                // The comma is chosen when Email will follow, so the last item is joined with " &
                // ".
                if (mActivity.getAppSetting().isEmailMergeAllowed())
                    messageSuffix += ", Twitter";
                else
                    messageSuffix += " & Twitter";
            }
            count ++;
        }

        if(mActivity.getAppSetting().isEmailMergeAllowed()){
            if(count == 0)
                messageSuffix += "Email";
            else if(count == 1 || count == 2)
                messageSuffix += " & Email";
            else if(count == 2)
                messageSuffix += " & Email";
            count ++;
        }

        // count holds how many providers are allowed (0 to 3) and picks singular or plural; with 0
        // no suffix is added.
        if(count == 1)
            messageSuffix += " account";
        else if(count > 1)
            messageSuffix += " accounts";


        return mActivity.getString(R.string.lbl_merge_account_bottom, messageSuffix);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LoginManager is a shared instance, so the callback registered in performFacebookLogin is
        // removed when the fragment is destroyed.
        LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
    }

}
