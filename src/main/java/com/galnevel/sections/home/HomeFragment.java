/*
 * Drives the home screen: a timed image gallery (replaced by a plain background for retail
 * aggregator apps), call-to-action tiles, a news ticker, a Facebook check-in button and a share
 * button. onCreateView builds these views, onResume refreshes the login button, may run a one-time
 * coach-mark walkthrough that ends in a welcome message, rebuilds the ticker and starts the
 * gallery timer, and onPause stops that timer. News titles are read from the local database by a
 * background task whose callback stores them and redraws the ticker. Check-in opens a message
 * dialog directly for users signed in with Facebook, and otherwise signs in with Facebook first
 * and signs out again afterwards. Local broadcasts can trigger check-in and refresh the login
 * button when a session expires.
 */
package com.galnevel.sections.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gcm.PushNotificationData;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderMethodUtils;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.loopingviewpager.LoopViewPager;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.home.homegallery.HomeGalleryPagerAdapter;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements ISetData; its SetData reloads the app category from the cached app JSON.
 */
public class HomeFragment extends BaseFragment implements ISetData {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Holds the gallery pager and, above it, the call-to-action view; emptied and released in
     * onDestroyView.
     */
    private RelativeLayout ViewPager_placeHolderView;
    private TextView flashNewsTxt = null;
    private LinearLayout newsParent;
    private LinearLayout shareLayout;
    private CallToActionView callToActionView;
    private Button fbCheckInButton;

    /**
     * Kept so that initNewsView can cancel a task still running before it starts a new one.
     */
    private NewsBarScrollAsyncTask musicAndNewsBarAsync;
    private HomeGalleryPagerAdapter homeGalleryPagerAdapter;
    private LoopViewPager loopViewPager;
    private HomeTabData homeTabData;
    /**
     * Filled by the news task callback; while it is null or empty the ticker text is empty and the
     * bar stays hidden.
     */
    private List<NewsDataModel> newsDataModels;
    /**
     * Joined news titles; the empty string means the ticker is hidden.
     */
    private String allNewsTogether = "";
    /**
     * Drives gallery auto-scroll; a new timer is made on each resume because a cancelled Timer
     * cannot be scheduled again.
     */
    private Timer timer;
    private String message = "";
    /**
     * Gate for the delayed login-button runnable: set true in setUpLoginButton and false in
     * onPause, so a runnable posted up to 300 ms before a pause does nothing.
     */
    private boolean showLogin;
    /**
     * Limits the walkthrough to one attempt per fragment instance, on top of the FIRST_TIME
     * preference.
     */
    private boolean mIsCoachMarkShowed = false;
    /**
     * Created once in onCreate; onActivityResult feeds it so Facebook login results reach the
     * callback registered in performFacebookLoginThenCheckin.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * Handles the local "open_checkin" broadcast by simulating a tap, so it follows the same path
     * as a user tap; once onDestroyView has nulled the button, the broadcast is ignored.
     */
    private BroadcastReceiver enableCheckinBcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fbCheckInButton != null) {
                fbCheckInButton.performClick();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // The tab data is later compared with the first section in setUpCoachMarks and handed
            // to the call-to-action view.
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }

        // Registered here and unregistered in onDestroy, so check-in broadcasts are heard for the
        // fragment's whole life, not just while its view exists; the two calls must stay paired.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(enableCheckinBcast, new IntentFilter("open_checkin") );

        facebookCallbackManager= CallbackManager.Factory.create();
    }

    /**
     * Offline shows a toast and stops; a Facebook-login user goes straight to the message dialog
     * with no callback; anyone else is signed in to Facebook first.
     */
    private void attemptToSendCheckingMessage() {
        if(Utility.isOnline(mActivity)) {
            if(mActivity.getUserController().loginMethod(mActivity) == UserController.LoginMethod.FB) {
                checkin(null);
            } else {
                performFacebookLoginThenCheckin();
            }
        }else {
            Toast.makeText(mActivity, getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a dialog for the check-in text and sends it. mCallback may be null; when given, it
     * hears failure on cancel or send error and success when the send succeeds, which the login
     * path uses to sign out.
     */
    private void checkin(final sfCallback mCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Facebook Check In");
        builder.setMessage(getActivity().getString(R.string.check_in_text));
        final EditText input = new EditText(mActivity);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // getButton only returns the buttons once the dialog is shown, which is why this
                // wiring lives in onShow.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Stored in the field before the async send, which receives it as its last
                        // argument.
                        message = input.getEditableText().toString();
                        if (!message.equalsIgnoreCase("")) {
                            Utility.hideKeyBoard(mActivity, view);

                            // The send runs asynchronously; its outcome is reported by toast and
                            // passed on to mCallback when the result arrives.
                            SocialUtils.sendCheckinMessage(mActivity, new sfCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    Toast.makeText(mActivity, R.string.toast_fb_checkin_success, Toast.LENGTH_LONG).show();
                                    if(mCallback != null) {
                                        mCallback.onSuccess("");
                                    }
                                }

                                @Override
                                public void onFailure(Object result) {
                                    Toast.makeText(mActivity, R.string.toast_fb_checkin_error, Toast.LENGTH_LONG).show();
                                    if(mCallback != null) {
                                        mCallback.onFailure("");
                                    }
                                }
                            }, message);
                            // Dismissed right after the send starts, without waiting for the
                            // result.
                            alertDialog.dismiss();
                        } else {
                            Toast.makeText(mActivity, getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Cancel counts as failure, so the login-then-check-in path still signs out and
                // unregisters.
                Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                c.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Utility.hideKeyBoard(mActivity);
                        alertDialog.dismiss();
                        if(mCallback != null) {
                            mCallback.onFailure("");
                        }
                    }
                });

            }
        });

        // Keeps OK enabled only while the text has a non-blank character.
        input.addTextChangedListener(new TextWatcher() {

                                         @Override
                                         public void onTextChanged(CharSequence s, int start, int befor, int count) {
                                         }

                                         @Override
                                         public void beforeTextChanged(CharSequence s, int start, int count,
                                                                       int after) {

                                         }

                                         @Override
                                         public void afterTextChanged(Editable s) {
                                             // The OK button is only enabled while there is non-blank text
                                             if(input.getText().toString().trim().length() > 0) {
                                                 alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                             } else {
                                                 alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                                             }
                                         }
                                     }
        );
        // Opens the soft keyboard together with the dialog.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        // Disabled after show because the button exists only then; OK therefore starts disabled
        // until the user types.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeTopBarModel topBarModel = mActivity.dataHelper.getmHomeTopBarModel();
        homeGalleryPagerAdapter = new HomeGalleryPagerAdapter(mActivity);

        // When more than one order type exists the default child name is cleared.
        if (CatalogController.getOrderTypesCount() > 1) {
            CatalogController.setDefaultChildName("");
        }
        // Runs before inflation and only sends network requests, so it does not depend on the
        // views.
        updatePunchCard();
        rootView = inflater.inflate(R.layout.home_layout_more,
                container, false);
        ViewPager_placeHolderView = (RelativeLayout) rootView.findViewById(R.id.ViewPager_placeHolderView);
        newsParent = (LinearLayout) rootView.findViewById(R.id.flashnewsParent);
        flashNewsTxt = (TextView) rootView.findViewById(R.id.flash_news);


        // Retail aggregator apps get no pager, so loopViewPager stays null and onStart and the
        // scroll timer skip it.
        if(!mActivity.app.isRetailAggregatorCategory()) {
            loopViewPager = new LoopViewPager(mActivity);
        }


        if(!mActivity.app.isRetailAggregatorCategory()) {
            ViewPager_placeHolderView.addView(loopViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            ViewPager_placeHolderView.setBackgroundColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.color_window_background));
        }

        // A marquee only scrolls while the TextView is selected.
        flashNewsTxt.setSelected(true);

        // Called after the pager is added, so the call-to-action view is the later child of the
        // placeholder and draws above the gallery.
        initCTA();

        initCheckInView(topBarModel);

        initNewsView();

        initShareView(topBarModel);

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(enableCheckinBcast);

        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cleared before anything else so a login runnable that is still pending does nothing once
        // paused.
        showLogin = false;
        super.onPause();
        Log.i(TAG, "run: onPause: ");
        // Stops the gallery timer; onResume starts a fresh one.
        stopHomeImageScroll();
    }

    /**
     * Registered in addObservers; a fan session expiry re-runs the login button setup so the
     * button reflects the new state, and a null intent is ignored.
     */
    BroadcastReceiver userSessionWatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent == null ) {
                return;
            }

            String action = intent.getAction();
            switch ( action ) {
                case "BCAST_FAN_SESSSION_EXPIRED":
                    setUpLoginButton();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        setUpLoginButton();
        setUpCoachMarks();
        showNewsAndMusicBar();
        if (mActivity.getAppSetting().isAutoScrollHomeImage()) {
            if(!mActivity.app.isRetailAggregatorCategory()) {
                autoScrollHomeImages();
            }

        }

        super.onResume();
        if(isVisible()) {
            Log.d(TAG, "Home is visible for the moment");
            // Waits one second and checks visibility again: only if home is still shown are the
            // catalog and snap-cart instances cleared (never for retail aggregator apps), so
            // leaving home within that second keeps their data.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isVisible()) {
                        if(!app.isRetailAggregatorCategory()) {
                            Log.d(TAG, "Home is On Top so we can wipe out all the section specific data here");
                            CatalogController.removeInstanceIfAny();
                            SnapCart.removeInstanceIfAny();
                        }

                    } else {
                        Log.d(TAG, "Home is hidden ");
                    }
                }
            },1000 );


        }
    }

    /**
     * Any earlier timer is cancelled first, so repeated resumes never leave two timers advancing
     * the gallery.
     */
    private void autoScrollHomeImages() {
        if ( timer != null ) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask homeGalleryTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the page change is posted to the UI
                // thread; the null check covers a view destroyed between ticks.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loopViewPager != null) {
                            loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1, true);
                        }
                    }
                });
            }
        };

        // First step after 2 s, then every 4 s: resuming at t=0 moves the gallery at 2 s, 6 s, 10
        // s and so on.
        timer.schedule(homeGalleryTimerTask, 2000, 4000);
    }

    private void stopHomeImageScroll() {
        if ( timer != null ) {
            timer.cancel();
        }
    }

    /**
     * Does nothing when the fragment is not visible or no activity is set, leaving the bar as it
     * was until the next call.
     */
    private void setNewsBar() {
        if(!isVisible() || mActivity==null || allNewsTogether==null)return;
        // Non-empty text shows both the bar and its text; empty text hides both.
        if(!allNewsTogether.equals("")) {
            newsParent.setVisibility(View.VISIBLE);
            flashNewsTxt.setVisibility(View.VISIBLE);
            flashNewsTxt.setText(allNewsTogether);
        } else {
            newsParent.setVisibility(View.GONE);
            flashNewsTxt.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is attached on every start and detached in onDestroyView; retail aggregator
        // apps have no pager.
        if (loopViewPager != null) {
            loopViewPager.setAdapter(homeGalleryPagerAdapter);
        }
        Log.d(TAG, "onStart: ");
    }

    /**
     * Skipped for retail aggregator apps. Otherwise it sets the shared feature id, arms showLogin,
     * posts the show/hide runnable 300 ms later, and when either login type is enabled adds a
     * login button that opens the login screen.
     */
    private void setUpLoginButton(){
        if(mActivity.app.isRetailAggregatorCategory())return;
        showLogin = true;
        AppConstants.FEATURE_ID = "3";
        rootView.postDelayed(runnable, 300);
        if (mActivity.getAppSetting().isGalnevelLogin()
                || mActivity.getAppSetting().isSocialLogin() ) {

            LinearLayout leftBtnParentll = Utility.addLoginButton(mActivity, mActivity);

            leftBtnParentll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserController.getInstance(mActivity).openLoginScreenAsSection(mActivity);
                }
            });
        }
    }

    /**
     * Shows the activity's login button when either login type is enabled and hides it otherwise,
     * but only while showLogin is still true.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (showLogin) {
                if (mActivity.getAppSetting().isGalnevelLogin()
                        || mActivity.getAppSetting().isSocialLogin() ) {
                    Log.i(TAG, "run: frag showLB if");
                    mActivity.layoutHelper.showLoginButton();
                } else {
                    mActivity.layoutHelper.hideLoginButton();
                    Log.i(TAG, "run: frag hideLB if");
                }
            }
        }
    };

    /**
     * Shows the walkthrough only for non-express, non-retail-aggregator apps whose FIRST_TIME
     * preference is still true (true when missing), once per instance, and only when this tab is
     * the first section.
     */
    private void setUpCoachMarks(){
        if (!mActivity.app.isExpressCategory() && app.getDefaultPrefrences().getBoolean("FIRST_TIME", true) && !mIsCoachMarkShowed) {
            if(!mActivity.app.isRetailAggregatorCategory()) {
                // Set before the tab check, so an instance that is not the first section never
                // tries again.
                mIsCoachMarkShowed = true;
                if (homeTabData != null) {
                    if (homeTabData.getFeature_id().equalsIgnoreCase( mActivity.dataHelper.getFirstSectionHomeTabData().getFeature_id() )) {
                        showCoachMarks();
                        // The preference is cleared only after the walkthrough really starts;
                        // commit writes it synchronously.
                        app.getDefaultPrefrences().edit().putBoolean("FIRST_TIME", false)
                                .commit();
                    }
                }
            }

        }
    }


    /**
     * Joins all news titles into one ticker line and redraws the bar; runs from onResume and from
     * the news task callback.
     */
    private void showNewsAndMusicBar() {
        StringBuilder allnews = new StringBuilder();

        if (newsDataModels != null && newsDataModels.size() > 0){
            try {

                for (int i = 0; i< newsDataModels.size(); i++) {
                    // A separator goes in front of every title except when nothing has been
                    // appended yet: titles "A", "B", "C" give "A...     B...     C", while "" then
                    // "B" gives just "B".
                    if (allnews.toString().equalsIgnoreCase("")){
                        allnews.append(newsDataModels.get(i).getTitle());
                    } else {
                        allnews.append("...     ").append(newsDataModels.get(i).getTitle());
                    }
                }
            }catch (IndexOutOfBoundsException ex){
                ex.printStackTrace();
            }
        }
        // Recomputed on every call, so a null or empty list resets the ticker to hidden.
        allNewsTogether = allnews.toString();
        setNewsBar();
        setNewsScrolling();
    }

    /**
     * Marquee scrolling needs single-line text, MARQUEE ellipsizing and selection; a repeat limit
     * of -1 repeats forever.
     */
    private void setNewsScrolling(){
        if(flashNewsTxt != null) {
            flashNewsTxt.setSingleLine(true);
            flashNewsTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            flashNewsTxt.setMarqueeRepeatLimit(-1);
            flashNewsTxt.setSelected(true);
            flashNewsTxt.setHorizontallyScrolling(true);
            // Focus is requested so the marquee keeps running.
            flashNewsTxt.requestFocus();
        }
    }

    /**
     * Releases every view reference and the gallery adapter, then clears Glide's memory cache. The
     * news task is forgotten here, not cancelled; if it finishes later its callback still calls
     * showNewsAndMusicBar, where the visibility check in setNewsBar and the null check in
     * setNewsScrolling stop any view access.
     */
    @Override
    public void onDestroyView() {
        mActivity.layoutHelper.showTopBarTitle();
        ViewPager_placeHolderView.removeAllViews();
        flashNewsTxt = null;
        newsParent = null;
        ViewPager_placeHolderView = null;
        shareLayout = null;
        callToActionView = null;
        fbCheckInButton = null;
        // The adapter is detached before the pager reference is dropped.
        if (loopViewPager != null) {
            loopViewPager.setAdapter(null);
        }
        homeGalleryPagerAdapter = null;
        loopViewPager = null;
        musicAndNewsBarAsync = null;
        rootView = null;
        Glide.get(mActivity).clearMemory();
        super.onDestroyView();
        Log.d(TAG, "onDestroyView**: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
    }

    /**
     * Reads the cached "Mobapp" JSON from the "GALNEVEL_APP_DATA" preferences and sets the app
     * category from it; on a JSON parse error the stack trace is printed and the category is left
     * unchanged.
     */
    @Override
    public void SetData() {
        SharedPreferences mPrefs = mActivity.getApplicationContext().getSharedPreferences(
                "GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        MobappDataModel  mobappDataModel = null;
        String oldAppData = mPrefs.getString("Mobapp", null);
        try {
            mobappDataModel = app.getParser().setMobappDataModel(new JSONObject(oldAppData));
            app.setAppCategory(mobappDataModel.getCategory_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the walkthrough in a full-screen dialog over a partly transparent dark backdrop. The
     * first hint depends on the layout type; each tap on the overlay then moves through login,
     * check-in and share hints, skipping any that do not apply, and finally dismisses and shows
     * the welcome message.
     */
    @TargetApi(11)
    private void showCoachMarks() {
        final Dialog dialog;
        dialog = new Dialog(mActivity,
                android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#aa000000")));
        dialog.setContentView(R.layout.coach_mark_homescreen_layout);
        dialog.setCanceledOnTouchOutside(true);

        final View masterView = dialog.findViewById(R.id.coachMarkView);
        final RelativeLayout loginLayout = (RelativeLayout) masterView.findViewById(R.id.loginLayout);
        final ImageView loginArrowPointerIV = (ImageView) masterView.findViewById(R.id.loginArrowPointerIV);
        final RelativeLayout leftSliderLayout = (RelativeLayout) masterView.findViewById(R.id.leftSliderLayout);
        final LinearLayout bottomBarLayout = (LinearLayout) masterView.findViewById(R.id.bottomBarLayout);
        final ImageView bottomScrollerArrowPointerIV = (ImageView) masterView.findViewById(R.id.bottomScrollerArrowPointerIV);
        final TextView bottomScrollerCoachMarkTV = (TextView) masterView.findViewById(R.id.bottomScrollerCoachMarkTV);
        final LinearLayout bottomScrollerLayout = (LinearLayout) masterView.findViewById(R.id.bottomScrollerLayout);

        switch (AppConstants.LAYOUT_TYPE) {
            case DEFAULT:
            case BOTTOM_SLIDER_EXPRESS:
                bottomBarLayout.setVisibility(View.VISIBLE);
                // The arrow sits one fifth of the screen width above the bottom; on a
                // 1080-pixel-wide screen that is 216 pixels.
                int arrowBottomMargin = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AQUtility.dip2pixel(mActivity, 60), AQUtility.dip2pixel(mActivity, 60));
                lp.bottomMargin = arrowBottomMargin;
                lp.gravity = Gravity.CENTER;
                bottomScrollerArrowPointerIV.setLayoutParams(lp);
                // View.setRotation needs Honeycomb, so older devices get a rotated copy of the
                // arrow bitmap; both ways turn the arrow 180 degrees.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    bottomScrollerArrowPointerIV.setImageBitmap(bmp);
                }else {
                    bottomScrollerArrowPointerIV.setRotation(180);
                }
                break;
            case SINGLE_BOTTOM_SCROLL:
                bottomScrollerLayout.setVisibility(View.VISIBLE);
                // The hint text sits 10 raw pixels above one fifth of the screen width: 1080 wide
                // gives a 226-pixel bottom margin, with 10 dp on each side.
                int bottomMargin = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;
                RelativeLayout.LayoutParams bottomScrollerCoachMarkLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bottomScrollerCoachMarkLP.bottomMargin = bottomMargin + 10;
                bottomScrollerCoachMarkLP.leftMargin = AQUtility.dip2pixel(mActivity, 10);
                bottomScrollerCoachMarkLP.rightMargin = AQUtility.dip2pixel(mActivity, 10);
                bottomScrollerCoachMarkLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bottomScrollerCoachMarkLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomScrollerLayout.setLayoutParams(bottomScrollerCoachMarkLP);
                break;
            // These layouts show only the side-slider hint, with no arrow placement.
            case LEFT_SLIDER:
            case TOP_DOUBLE_BAR:
                leftSliderLayout.setVisibility(View.VISIBLE);
                break;
            // Uses a fixed 30 dp bottom and 20 dp right margin for the arrow instead of a
            // width-based one.
            case DOUBLE_BOTTOM_BAR:
                bottomBarLayout.setVisibility(View.VISIBLE);
                int coachBottomMargin;
                coachBottomMargin = AQUtility.dip2pixel(mActivity, 30);
                LinearLayout.LayoutParams coachLp = new LinearLayout.LayoutParams(AQUtility.dip2pixel(mActivity, 60), AQUtility.dip2pixel(mActivity, 60));
                coachLp.bottomMargin = coachBottomMargin;
                coachLp.rightMargin = AQUtility.dip2pixel(mActivity, 20);
                coachLp.gravity = Gravity.CENTER;
                bottomScrollerArrowPointerIV.setLayoutParams(coachLp);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    bottomScrollerArrowPointerIV.setImageBitmap(bmp);
                } else {
                    bottomScrollerArrowPointerIV.setRotation(180);
                }
                break;
            default:
                break;
        }

        // status is kept per dialog and starts at 1, so the first tap leads to the login hint.
        masterView.setOnClickListener(new View.OnClickListener() {
            int status = 1;
            @Override
            public void onClick(View v) {
                showNextDirection();
            }

            @SuppressLint("RtlHardcoded")
            private void showNextDirection() {
                // Steps that do not apply increase status and call this method again, so one tap
                // can jump several steps.
                switch (status) {
                    case 1:
                        bottomScrollerLayout.setVisibility(View.GONE);
                        bottomBarLayout.setVisibility(View.GONE);
                        leftSliderLayout.setVisibility(View.GONE);
                        // The login hint shows only when a login type is enabled, the app is not a
                        // password-protected preview, and the hint is not already on screen.
                        if ((mActivity.getAppSetting().isGalnevelLogin() || mActivity. getAppSetting().isSocialLogin())
                                && !app.isPreviewAppWithPassWord() && loginLayout.getVisibility() != View.VISIBLE) {
                            loginLayout.setVisibility(View.VISIBLE);
                            Matrix m = new Matrix();
                            // preScale(-1, 1) mirrors the arrow horizontally into a new bitmap.
                            m.preScale(-1, 1);
                            Bitmap src = ((BitmapDrawable) loginArrowPointerIV.getDrawable()).getBitmap();
                            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
                            dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), dst);
                            loginArrowPointerIV.setImageDrawable(bitmapDrawable);
                            // Breaks without increasing status: on the next tap the hint is
                            // already visible, the condition fails, and the code drops to status
                            // 2.
                            break;
                        }
                        status++;
                        showNextDirection();
                        break;
                    case 2:
                        loginLayout.setVisibility(View.GONE);
                        // The check-in step is skipped when check-in is turned off or no Facebook page is set.
                        if (!mActivity.getAppSetting().isFacebookCheckin()
                                || TextUtils.isEmpty(mActivity.getAppSetting().getFacebook_page())) {
                            status++;
                            showNextDirection();
                            break;
                        }
                        bottomBarLayout.setVisibility(View.VISIBLE);
                        int[] location = new int[2];
                        // The arrow is placed just above the button: with a 1920-pixel screen and
                        // the button top at y=1700 the bottom margin is 220, and the left margin
                        // is the button's x.
                        fbCheckInButton.getLocationOnScreen(location);
                        LinearLayout.LayoutParams checkInArrowPointerLp = new LinearLayout.LayoutParams(AQUtility.dip2pixel(mActivity, 60), AQUtility.dip2pixel(mActivity, 60));
                        checkInArrowPointerLp.bottomMargin = mActivity.getWindowManager().getDefaultDisplay().getHeight() - (location[1]);
                        checkInArrowPointerLp.leftMargin = location[0];
                        bottomScrollerArrowPointerIV.setLayoutParams(checkInArrowPointerLp);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(180);
                            Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                            bottomScrollerArrowPointerIV.setImageBitmap(bmp);
                        } else {
                            bottomScrollerArrowPointerIV.setRotation(180);
                        }
                        LinearLayout.LayoutParams checkInLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        checkInLP.gravity = Gravity.RIGHT;
                        checkInLP.leftMargin = AQUtility.dip2pixel(mActivity, 10);
                        checkInLP.rightMargin = AQUtility.dip2pixel(mActivity, 10);
                        checkInLP.bottomMargin = AQUtility.dip2pixel(mActivity, 10);
                        bottomScrollerCoachMarkTV.setLayoutParams(checkInLP);
                        bottomScrollerCoachMarkTV.setText(getString(R.string.checkin_facebook_coach_mark));
                        // Increased without recursion, so this hint stays until the next tap.
                        status++;
                        break;
                    case 3:
                        // Same test as initShareView, so this step runs only when the share button
                        // is shown.
                        if (!TextUtils.isEmpty(AppConstants.ANDROID_URL)
                                && !AppConstants.ANDROID_URL.equalsIgnoreCase("null")
                                && !TextUtils.isEmpty(AppConstants.ITUNES_URL)
                                && !AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
                            bottomBarLayout.setVisibility(View.VISIBLE);
                            int[] tabBarLocation = new int[2];
                            bottomBarLayout.getLocationOnScreen(tabBarLocation);
                            int[] shareLocation = new int[2];
                            shareLayout.getLocationOnScreen(shareLocation);
                            LinearLayout.LayoutParams shareLP = new LinearLayout.LayoutParams(AQUtility.dip2pixel(mActivity, 60), AQUtility.dip2pixel(mActivity, 60));
                            // Arrow bottom margin is screen height minus the share button's top;
                            // the left margin is its x less 20 dp.
                            shareLP.bottomMargin = mActivity.getWindowManager().getDefaultDisplay().getHeight() - (shareLocation[1]);
                            shareLP.leftMargin = shareLocation[0]-AQUtility.dip2pixel(mActivity, 20);;
                            shareLP.rightMargin = shareLocation[0];
                            bottomScrollerArrowPointerIV.setLayoutParams(shareLP);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180);
                                Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
                                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                bottomScrollerArrowPointerIV.setImageBitmap(bmp);
                            } else {
                                bottomScrollerArrowPointerIV.setRotation(180);
                            }
                            LinearLayout.LayoutParams shareCoachMarkLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // When the check-in button also shows, the share hint is centered;
                            // otherwise it is right-aligned.
                            if(mActivity.getAppSetting().isFacebookCheckin()
                                    && !TextUtils.isEmpty(mActivity.getAppSetting().getFacebook_page()))
                                shareCoachMarkLP.gravity = Gravity.CENTER;
                            else
                                shareCoachMarkLP.gravity = Gravity.RIGHT;
                            shareCoachMarkLP.leftMargin = AQUtility.dip2pixel(mActivity, 10);
                            shareCoachMarkLP.rightMargin = AQUtility.dip2pixel(mActivity, 20);
                            shareCoachMarkLP.bottomMargin = AQUtility.dip2pixel(mActivity, 10);
                            bottomScrollerCoachMarkTV.setLayoutParams(shareCoachMarkLP);
                            bottomScrollerCoachMarkTV.setText(getString(R.string.share_coach_mark));
                            status++;
                            break;
                        } else {
                            // Moves to status 4, which ends the walkthrough within the same tap.
                            status++;
                            showNextDirection();
                            break;
                        }
                    case 0:
                    case 4:
                    default:
                        // Any status outside 1 to 3 closes the walkthrough, and only then does the
                        // welcome message appear.
                        masterView.setVisibility(View.GONE);
                        dialog.dismiss();
                        showWelcomeMessage();
                        break;
                }
            }
        });
        dialog.show();
    }
    /**
     * Shows the configured welcome text in a dialog only when it is non-empty; the heading is used
     * as the title as it is.
     */
    private void showWelcomeMessage() {

        mActivity.getSharedPreferences("FIRST_TIME_"+app.getAppId(), Context.MODE_PRIVATE).edit().commit();

        String Welcome_msg=mActivity.getAppSetting().getWelcome_msg();
        String Welcome_msg_heading= mActivity.getAppSetting().getWelcome_msg_heading();

        if (!TextUtils.isEmpty(Welcome_msg)) {
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(mActivity);

            builder.setTitle(Welcome_msg_heading)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            WebView wv = new WebView(mActivity);
            // The message goes into the HTML unchanged, so any markup in it is rendered by the
            // WebView with black text.
            String content = "<html><body background=\"#00000000\" link=\"black\"><font color=\"black\">" + Welcome_msg + "</font></body</html>";
            wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            wv.setBackgroundColor(0x00000000);

            // setLayerType is looked up by reflection at run time on API 11 and later; any failure
            // is only printed and the WebView keeps its default layer.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    Class<?> viewClass = Class.forName("android.view.View");
                    Method setLayerType = viewClass.getMethod(
                            "setLayerType", int.class, Paint.class);
                    setLayerType.invoke(wv, /* View.LAYER_TYPE_SOFTWARE */1,
                            new Paint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            builder.setView(wv);
            // The walkthrough may end after the fragment has begun leaving, so the dialog is shown
            // only while it is still added and not being removed.
            if(isAdded() && !isRemoving())
                builder.show();
        }

    }

    @Override
	public void updateActivityView() {
		super.updateActivityView();
        if(mActivity.getAppSetting().getTopbar_msg()!=null && !mActivity.getAppSetting().getTopbar_msg().isEmpty() ) {
            mActivity.layoutHelper.setTitle(mActivity.getAppSetting().getTopbar_msg());
            mActivity.layoutHelper.showTopBarTitle();

        }
        if(mActivity.getAppSetting().isGalnevelLogin()
                || mActivity.getAppSetting().isSocialLogin() ) {

            if(mActivity.app.isRetailAggregatorCategory()) {
                mActivity.layoutHelper.hideLoginButton();
            } else {
                mActivity.layoutHelper.showLoginButton();
            }
            Log.i(TAG, "Show Login Button called");
        }

        setUpLoginButton();
	}

    @Override
    public void addObservers() {
        // Both session-expiry actions are delivered to userSessionWatcher, but only the fan action
        // changes anything.
        IntentFilter filter = new IntentFilter();
        filter.addAction( "BCAST_FAN_SESSSION_EXPIRED" );
        filter.addAction( "BCAST_VIP_SESSSION_EXPIRED" );

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(userSessionWatcher, filter);
    }

    @Override
    public void removeObservers() {
        // Unregistering removes the receiver for every action in its filter.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(userSessionWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook login result would never reach the registered
        // callback.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Registers the login callback before starting login, and passes this fragment so the result
     * comes back through onActivityResult. After a successful login with a current profile it
     * opens the check-in dialog, and whatever its outcome, signs out and unregisters; cancel or
     * error only signs out. With no current profile nothing follows.
     */
    private void performFacebookLoginThenCheckin() {
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e(TAG,"**"+ loginResult.getRecentlyGrantedPermissions());
                        if(Profile.getCurrentProfile() != null) {
                            HomeFragment.this.checkin(new sfCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    LoginManager.getInstance().logOut();
                                    LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
                                }

                                @Override
                                public void onFailure(Object result) {
                                    LoginManager.getInstance().logOut();
                                    LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
                                }
                            });

                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "cancelled");
                        LoginManager.getInstance().logOut();

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, exception.getMessage());
                        LoginManager.getInstance().logOut();
                    }
                });

        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile", "user_friends"));
    }

    /**
     * Sends locally recorded punch-card usage for the signed-in fan. It returns at once when
     * nobody is signed in or the fan id is null or empty; otherwise, for each punch card id stored
     * for this app, it posts the fan id, used-punch count and card id.
     */
    private void updatePunchCard(){

        final String fanId = mActivity.getCurrentFanID();
        
        if (!mActivity.isLoggedIn() || fanId == null || fanId.isEmpty()) {
            return;
        }

        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.open();
        ArrayList<String> punchArray = dbProvider.getLoyaltyTableManager().ispunchcard("LOYALTIES", Integer.parseInt(app.getAppId()) );
        for (int i=0; i < punchArray.size(); i++ ) {
            // The database is opened again before each lookup, as the callbacks below may reopen
            // the shared handle.
            dbProvider.open();
            int punches = dbProvider.getLoyaltyTableManager().retrieveUsedPunchesFromTable("LOYALTIES", Integer.parseInt(app.getAppId()),Integer.parseInt(punchArray.get(i)));

            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("fan_id", fanId).addParam("current_no_of_punches", "" + punches).addParam("punchcard_id", punchArray.get(i));

            sfCallback punchcardCallback = new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject json1 = new JSONObject(result.toString());
                        // A non-zero result status means the server took the punches, so the local
                        // count for the card id echoed in the response is deleted; 0 or a failure
                        // keeps it for the next sync.
                        boolean status = json1.getJSONObject("result").getInt("status") != 0;
                        if(status) {
                            DBProvider dbProvider = DBProvider.getDatabaseHandle();
                            dbProvider.open();
                            dbProvider.getLoyaltyTableManager().deleteUsedPunchesFromTable("LOYALTIES", Integer.parseInt(app.getAppId()),Integer.parseInt(json1.getJSONObject("result").getString("punchcard_id")));
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object result) {

                }
            };
            app.doPOST(mActivity, "https://api.loyalty-service.example/loyalities/loyalties_punches.json", punchcardCallback, extraRequestData);

        }
    }

    /**
     * Opens the section named by a pending push message through the activity handler when it
     * exists locally, else clears the from-push flag, then shows the push text in an OK dialog;
     * any exception is printed.
     */
    private void handlePushRecieved() {

        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.open();
        try {
            MyGalneVelApplication mpApp= (MyGalneVelApplication) mActivity.getApplicationContext();

            if (mpApp.getPushNotificationData()!=null) {

                PushNotificationData Pdata = mpApp.getPushNotificationData();
                HomeTabData appTabModelFromTabId = dbProvider.getSectionsTableManager().getSectionByID(Pdata.getApptab_id());

                if (appTabModelFromTabId != null) {

                    Message message1 = new Message();
                    message1.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                    // The handler receives the section object and the open-section action code.
                    message1.obj = appTabModelFromTabId;
                    mActivity.mHandler.sendMessage(message1);

                } else {
                    AppConstants.sIsFromGCM = false;
                }
            }


            Log.i(TAG, "GCM MESSAGE: "+ mpApp.getPushNotificationData().getPush_message());

            Utility.showOKDialogWithCallback(
                    mActivity,
                    mpApp.getPushNotificationData().getPush_message(),
                    new IAlertCallbackDialog() {
                        @Override
                        public void onOkClicked() { }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows share only when both store URLs are non-empty and not the text "null".
     */
    private void initShareView(HomeTopBarModel topBarModel) {
        shareLayout = (LinearLayout) rootView.findViewById(R.id.shareLayout);
        ImageView shareImageView = (ImageView) rootView.findViewById(R.id.shareImageView);

        if(TextUtils.isEmpty(AppConstants.ANDROID_URL) || AppConstants.ANDROID_URL.equalsIgnoreCase("null")
                || TextUtils.isEmpty(AppConstants.ITUNES_URL) || AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            // The top bar colours are hex strings without "#": "ff0000" becomes "#ff0000";
            // anything parseColor cannot read makes it throw.
            shareLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10, Color.parseColor("#" + topBarModel.getBackground_color()), 0, 0));
            shareImageView.setColorFilter(Color.parseColor("#" + topBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HolderMethodUtils.shareApp(mActivity);
                }
            });
        }
    }

    /**
     * The button reference is always kept, because the walkthrough measures it; it is styled and
     * wired only when a Facebook page is set and check-in is enabled.
     */
    private void initCheckInView(HomeTopBarModel topBarModel) {
        fbCheckInButton = (Button) rootView.findViewById(R.id.fbCheckInButton);
        if(!TextUtils.isEmpty(mActivity.getAppSetting().getFacebook_page()) && mActivity.getAppSetting().isFacebookCheckin()) {
            fbCheckInButton.setVisibility(View.VISIBLE);
            fbCheckInButton.setTextColor(Color.parseColor("#"+topBarModel.getText_color()));
            // Tints the first (left) compound drawable, which the layout must provide.
            fbCheckInButton.getCompoundDrawables()[0].setColorFilter(Color.parseColor("#"+topBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
            fbCheckInButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10, Color.parseColor("#" + topBarModel.getBackground_color()), 0, 0));
            fbCheckInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    attemptToSendCheckingMessage();
                }
            });
        }
    }

    /**
     * Adds the call-to-action view for these four layout types, and only when at least one
     * call-to-action tab exists.
     */
    private void initCTA() {
        if (mActivity.dataHelper.getLayoutType() == AppLayoutType.LEFT_SLIDER
                || mActivity.dataHelper.getLayoutType() == AppLayoutType.TOP_DOUBLE_BAR
                || (mActivity.dataHelper.getLayoutType() == AppLayoutType.DEFAULT | mActivity.dataHelper.getLayoutType() == AppLayoutType.DOUBLE_BOTTOM_BAR)) {

            AppTabActionData appTabData =  CatalogController.getCallToActionTabs(mActivity);
            if (appTabData != null && appTabData.getApptabAction().size() > 0) {
                callToActionView = new CallToActionView(getActivity(), appTabData,getChildFragmentManager(), homeTabData);
                ViewPager_placeHolderView.addView(callToActionView);
            }
        }
    }

    /**
     * Hides the ticker until news arrives; express apps never load news, so their bar stays
     * hidden.
     */
    private void initNewsView() {

        newsParent.setVisibility(View.GONE);
        flashNewsTxt.setVisibility(View.GONE);
        if(!mActivity.app.isExpressCategory()) {
            // Cancelling the earlier task stops its callback, as onPostExecute checks isCancelled.
            if (musicAndNewsBarAsync != null) musicAndNewsBarAsync.cancel(true);
            musicAndNewsBarAsync = new NewsBarScrollAsyncTask(mActivity,
                    new sfCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            // The task always delivers a list or null, and showNewsAndMusicBar
                            // handles both.
                            newsDataModels = (List<NewsDataModel>) result;
                            showNewsAndMusicBar();
                        }

                        @Override
                        public void onFailure(Object result) {

                        }
                    });

            musicAndNewsBarAsync.execute();
        }
    }


    public void openSection() {

    }

    /**
     * Static nested class, so the task has no implicit reference to the fragment; it reaches back
     * only through the callback it is given.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static class NewsBarScrollAsyncTask extends AsyncTask<Void, Void, Boolean> {
        HolderActivity activity;
        sfCallback callback;
        ArrayList<NewsDataModel> newsModels;

        public NewsBarScrollAsyncTask(HolderActivity mActivity, sfCallback callback) {
            this.activity = mActivity;
            this.callback = callback;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DBProvider dbProvider = DBProvider.getDatabaseHandle();
            ArrayList<String> strUrls;
            dbProvider.open();
            try {
                // Reads the stored location data for section key "8"; only the first entry is
                // parsed, as a JSON array of news.
                strUrls = dbProvider.getSectionsTableManager().getTabLocationData("8");
                // Set before parsing, so no entries or a parse error yield an empty list, while a
                // failed lookup leaves the list null.
                newsModels = new ArrayList<NewsDataModel>();

                try {
                    if(strUrls.size()>0)
                        newsModels = activity.app.getParser().setNewsData(new JSONArray(strUrls.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

            // Always true; success or failure is carried by the list passed to the callback.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Skipped once cancelled, so a replaced task never overwrites newer news.
            if (!isCancelled() && callback != null) {
                callback.onSuccess(newsModels);
            }
        }
    }
}
