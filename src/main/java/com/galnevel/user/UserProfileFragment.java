/*
 * Builds the signed-in user's profile screen and routes the user from it to related screens.
 * onCreate reads the tab data and a force-jump flag from the arguments. onCreateView fills the
 * header from the current fan, parses stored location and interest lists, and builds one clickable
 * row per available option. A row click goes through openClickedOption either to a UserController
 * screen or to openSection/openEditProfile, which post a Message to the activity's handler. On
 * each resume, loadInitialFragment may redirect once to OTP verification or account merge, and the
 * hasScreenJumpedAlready flag decides what later resumes do.
 */
package com.galnevel.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.HolderDataHelper;
import com.galnevel.client.helper.SyncController;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.storelogin.RetailNotificationsListFragment;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.ListType;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Listens for clicks itself only for the logout button. Option rows get their own anonymous
 * listeners in addProfileOptions.
 */
public class UserProfileFragment extends BaseFragment
        implements View.OnClickListener {

    private RoundImageView mImvProfileImg;
    private LinearLayout listView;
    private TextView referalLabel;

    private Uri cameraImage;
    private Bitmap userPhotoBmp;

    private SharedPreferences preferences;
    /**
     * Parsed from shared preferences in onCreateView. It stays null when the stored JSON is
     * missing or fails to parse, which addNotificationSettingTab allows for.
     */
    private ArrayList<LocationsInProfileDataModel> locationsInLoginDatas;
    private ArrayList<InterestsInProfileDataModel> interestsInLoginDatas;
    /**
     * Comes from the "HOME_TAB_DATA" argument. Clones of it are handed to the screens this
     * fragment opens, so they can rename their copy.
     */
    private HomeTabData homeTabData;
    private HolderDataHelper helper;
    /**
     * Set from the "bundle_force_load" argument. It makes loadInitialFragment run its jump check
     * even when UserController has auto jumping off. It also stops the later back-stack pop.
     */
    private boolean enableForceJump = false;
    /**
     * Set only when loadInitialFragment actually opens a verification or merge screen. It is never
     * reset, so it lasts for this fragment instance.
     */
    private boolean hasScreenJumpedAlready = false;
    String loginType;

    public UserProfileFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields keep their defaults: homeTabData stays null and
        // enableForceJump stays false.
        Bundle data = getArguments();
        if (data != null) {
            this.homeTabData = data.getParcelable("HOME_TAB_DATA");
            enableForceJump = data.getBoolean("bundle_force_load", false);
        }

        Utility.disableWindowResizing(mActivity);

        //send screen for segment analytics
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_edit_profile), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view. rootView
        // must be set before initProfileView, which looks up all its views through it.
        rootView = inflater.inflate(R.layout.frag_user_profile, container, false);
        listView = (LinearLayout) rootView.findViewById(R.id.profile_options_list);
        helper = new HolderDataHelper(mActivity);
        initProfileView();
        // Read from the "GALNEVEL_APP_DATA" preferences file, not the storage manager's
        // preferences used in initProfileView.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // When nothing is stored, the default "" reaches the JSONArray constructor, which
            // throws JSONException on empty text. The catch then leaves locationsInLoginDatas null
            // instead of an empty list.
            JSONArray locDetails = new JSONArray(app.getParser().handleNullForString(sharedPreferences.getString("Locations", ""), ""));
            locationsInLoginDatas = app.getParser().setLocationsInLoginData(locDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parsed in its own try block, so a bad "Locations" value does not stop interests from
        // loading.
        try {
            JSONArray interestDetails = new JSONArray(app.getParser().handleNullForString(sharedPreferences.getString("Interests", ""), ""));
            interestsInLoginDatas = app.getParser().setInterestsInLoginData(interestDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after both lists are parsed, because addNotificationSettingTab decides from
        // them whether the settings row appears.
        addProfileOptions();

        String appVersion = app.getString(R.string.lbl__app_version) + " 11.5(25)_13";
        ((TextView) rootView.findViewById(R.id.tv_lbl_app_version)).setText(appVersion);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the jump check until the main thread's queue reaches it after onResume
        // returns. Any fragment transaction it starts therefore runs outside the lifecycle
        // callback.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                loadInitialFragment();
            }
        });
    }

    /**
     * Decides on each resume whether to send the user on to another screen. On a first pass with
     * auto jumping or force enabled, it opens the first screen that applies. Returning here after
     * such a jump, the flag is already true: the back stack is popped unless forced, and with
     * force the method just returns.
     */
    private void loadInitialFragment() {
        if (hasScreenJumpedAlready) {
            if (!enableForceJump)
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            return;
        }
        // Either UserController's auto-jump setting or the force argument lets the check run.
        // Otherwise the profile screen simply stays.
        if (UserController.doEnableAutoScreenJumping(mActivity) || enableForceJump) {
            HomeTabData currentHometabData = null;
            // The target screens get a clone, so their changes to the tab data do not touch this
            // fragment's homeTabData.
            try {
                currentHometabData = homeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // The branch order sets the priority: mobile verification first, then email, then
            // account merge. Only the first one that applies is opened and marks the jump as done.
            if (UserController.doVerifyMobile(mActivity)) {
                hasScreenJumpedAlready = true;
                UserController.openOTPVerificationScreenAfterLogin(mActivity, true, currentHometabData);
            } else if (UserController.doVerifyEmail(mActivity)) {
                hasScreenJumpedAlready = true;
                UserController.openOTPVerificationScreenAfterLogin(mActivity, false, currentHometabData);
            } else if (UserController.doAllowAutoMergeAction(mActivity)) {
                hasScreenJumpedAlready = true;
                UserController.openMergeAccount(mActivity, currentHometabData, false);
            } else if (enableForceJump) {
                UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
            }
            // Runs after every branch, including when none matched.
            UserController.disableAutoScreenJumping(mActivity);
        }
    }

    /**
     * Paired with removeObservers, which clears the same listener, so a click reaches onClick only
     * while observers are added.
     */
    @Override
    public void addObservers() {
        rootView.findViewById(R.id.button_profile_logout).setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.button_profile_logout).setOnClickListener(null);
    }

    /**
     * Fills the header from the current fan and starts its entrance animations. This covers name,
     * photo, login badge, QR code, referral code, and the mobile and email rows with their
     * verified marks.
     */
    private void initProfileView() {
        SharedPreferences sharedPref = app.storageManager.getSharedPrefs(mActivity);
        // The same FanModel getter is called three times for name, photo and id. The mobile/email
        // part below reads mActivity.getCurrentFan() instead.
        String username = UserController.getInstance(mActivity).getFanModel(mActivity).getName();
        String profile_pic = UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        referalLabel = (TextView) rootView.findViewById(R.id.user_profile_referal_label);

        //animations for logout button, user name and profile image
        AnimationSet set = new AnimationSet(true);
        // Moves the view from 300 px below its place back to its place over 600 ms. Both the
        // logout button and the name's set use it.
        Animation slideAnimation = new TranslateAnimation(0.0F, 0.0F, 300.0F, 0.0F);
        slideAnimation.setInterpolator(new DecelerateInterpolator(0.9F));
        slideAnimation.setDuration(600);
        set.addAnimation(slideAnimation);

        // No duration is set here. The same instance sits inside set and is started again on the
        // mobile and email rows, each of which sets its own duration on it first.
        Animation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        set.addAnimation(fadeInAnimation);

        Animation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(5);
        rotateAnimation.setDuration(300);

        // Drops the profile image from 300 px above into place with a bounce over 1200 ms.
        Animation dropAnimation = new TranslateAnimation(0.0F, 0.0F, -300.0F, 0.0F);
        dropAnimation.setInterpolator(new BounceInterpolator());
        dropAnimation.setDuration(1200);
        dropAnimation.setRepeatMode(Animation.REVERSE);

        UserController.getInstance(mActivity).setUserQrCodeBitmap(mActivity, rootView.findViewById(R.id.tvUserQR), 160, fanId, app.getAppId());
        mImvProfileImg = (RoundImageView) rootView.findViewById(R.id.frag_profile_img);
        mImvProfileImg.setBorderColor(mActivity.getHomeTobBarTextColor());
        final TextView mTvUserName = (TextView) rootView.findViewById(R.id.frag_profile_user_name);
        mTvUserName.setTextColor(mActivity.getHomeTobBarTextColor());
        final TextView mTvLoginTyes = (TextView) rootView.findViewById(R.id.frag_profile_login_type);
        Log.i("SPMA", " photourl" + profile_pic);
        // Stored in the loginType field. The badge below is chosen from getCurrentLoginMethod, not
        // from this value.
        loginType = sharedPref.getString("PREFS_LOGIN_TYPE", "");
        mTvUserName.setText(username);
        ((RelativeLayout) rootView.findViewById(R.id.topRelativeLayout)).setBackgroundColor(mActivity.getHomeTobBarBGColor());

        // Only Facebook and Twitter logins get a coloured badge. Any other method hides the badge
        // view.
        if (mActivity.getCurrentLoginMethod() == UserController.LoginMethod.FB) {
            mTvLoginTyes.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_fb));
            mTvLoginTyes.setText(R.string.sm_name_facebook);
        } else if (mActivity.getCurrentLoginMethod() == UserController.LoginMethod.TWITTER) {
            mTvLoginTyes.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_twitter));
            mTvLoginTyes.setText(R.string.sm_name_twitter);
        } else {
            mTvLoginTyes.setVisibility(View.GONE);
        }

        // Caches both source and resized images on disk and shows no_image_logo if the load fails.
        // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image loads.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.no_image_logo);
        Glide.with(this)
                .load(profile_pic)
                .thumbnail(0.1f)
                .apply(options)
                .into(mImvProfileImg);
        ((Button) rootView.findViewById(R.id.button_profile_logout)).startAnimation(slideAnimation);
        mTvUserName.startAnimation(set);
        mImvProfileImg.startAnimation(dropAnimation);

        FanModel fanModel = mActivity.getCurrentFan();
        // A missing mobile number removes the row (GONE). A missing email only hides it
        // (INVISIBLE), so the email row keeps its space in the layout.
        rootView.findViewById(R.id.ll_mobile).setVisibility(TextUtils.isEmpty(fanModel.getMobileNumber()) ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.ll_email).setVisibility(TextUtils.isEmpty(fanModel.getEmail()) ? View.INVISIBLE : View.VISIBLE);
        referalLabel.setVisibility(TextUtils.isEmpty(fanModel.getReferralCode()) ? View.GONE : View.VISIBLE);
        referalLabel.setText(fanModel.getReferralCode());
        referalLabel.setTextColor(mActivity.getHomeTobBarTextColor());
        ((TextView) rootView.findViewById(R.id.tvUserQR)).setTextColor(mActivity.getHomeTobBarTextColor());

        // set drawable icons for referral code and qr-code
        Drawable qrIc = mActivity.getResources().getDrawable(R.drawable.ic_qr_code_1);
        Drawable refIc = mActivity.getResources().getDrawable(R.drawable.ic_user_key_1);
        refIc.setColorFilter(new PorterDuffColorFilter(mActivity.getHomeTobBarTextColor(), PorterDuff.Mode.SRC_IN));
        qrIc.setColorFilter(new PorterDuffColorFilter(mActivity.getHomeTobBarTextColor(), PorterDuff.Mode.SRC_IN));
        referalLabel.setCompoundDrawablesWithIntrinsicBounds(null, refIc, null, null);
        ((TextView) rootView.findViewById(R.id.tvUserQR)).setCompoundDrawablesWithIntrinsicBounds(null, qrIc, null, null);
        //bind user mobile only if present and not marked as unverified
        if (!TextUtils.isEmpty(fanModel.getMobileNumber()) && !fanModel.getMobileVerified().equals("0")) {
            fadeInAnimation.setDuration(3000);
            rootView.findViewById(R.id.ll_mobile).startAnimation(fadeInAnimation);
            final TextView mTvMobile = (TextView) rootView.findViewById(R.id.frag_profile_user_mobile);
            mTvMobile.setTextColor(mActivity.getHomeTobBarTextColor());
            // Built as "+", country code, then number; for example code "44" and number "7000"
            // give "+447000". With no country code the text is empty even though the row is
            // visible.
            mTvMobile.setText(TextUtils.isEmpty(fanModel.getCountryCode()) ? "" : "+" + fanModel.getCountryCode() + fanModel.getMobileNumber());
            if (fanModel.getMobileVerified().equals("1")) {
                rootView.findViewById(R.id.im_verified_mobile).setVisibility(View.VISIBLE);
                zoomInAndOut(rootView.findViewById(R.id.im_verified_mobile));
            } else {
                rootView.findViewById(R.id.im_verified_mobile).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.ll_mobile).setVisibility(View.GONE);
        }

        // Same rules as the mobile row: a "0" flag hides the row, and only "1" shows and pulses
        // the verified icon. The hidden state here is INVISIBLE, not GONE.
        if (!TextUtils.isEmpty(fanModel.getEmail()) && !fanModel.getEmailVerified().equals("0")) {
            fadeInAnimation.setDuration(2000);
            rootView.findViewById(R.id.ll_email).startAnimation(fadeInAnimation);
            final TextView mTvEmail = (TextView) rootView.findViewById(R.id.frag_profile_user_email);
            mTvEmail.setTextColor(mActivity.getHomeTobBarTextColor());
            mTvEmail.setText(fanModel.getEmail());
            if (fanModel.getEmailVerified().equals("1")) {
                rootView.findViewById(R.id.im_verified_email).setVisibility(View.VISIBLE);
                zoomInAndOut(rootView.findViewById(R.id.im_verified_email));
            } else {
                rootView.findViewById(R.id.im_verified_email).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.ll_email).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pulses a view to 1.5 times its size and back on both axes over 1500 ms. Each axis animator
     * is started on its own with the same timing, so both scale together.
     */
    void zoomInAndOut(View v) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX",
                1.0f, 1.5f, 1.0f);
        scaleX.setDuration(3000 / 2);
        scaleX.start();
// Zoom Y
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY",
                1.0f, 1.5f, 1.0f);
        scaleY.setDuration(3000 / 2);
        scaleY.start();
        AnimatorSet animatorSetScaling = new AnimatorSet();
        animatorSetScaling.setDuration(3000 / 2);
        animatorSetScaling.play(scaleX)
                .with(scaleY)
                ;
    }

    /**
     * Rows handle their own clicks, so the logout button is the only view routed here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_profile_logout) {
            performLogOut(mActivity, v);
        }
    }

    /**
     * Gathers the available options, then inflates one row per option into listView. The order of
     * the add calls is the row order. Edit profile and notifications are always added; the rest
     * depend on verification state, merge permission, stored lists or section settings.
     */
    private void addProfileOptions() {

        List<ProfileOptionsListItem> listItems = new ArrayList<>();
        addUpdateProfileTab(listItems);
        addNotificationTab(listItems);
        addNotificationSettingTab(listItems);
        addVerifyMobileTab(listItems);
        addVerifyEmailTab(listItems);
        addMergeAccountTab(listItems);
        addUserWalletPointTab(listItems);
        addUserWalletMoney(listItems);
        addQRCodeSction(listItems);

        //add the items to dynamic list
        listView.removeAllViews();

        for (final ProfileOptionsListItem item : listItems) {

            final View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.row_profile_dynamic_item, null);

            final TextView label = (TextView) rowView.findViewById(R.id.row_profile_setting_title);
            final ImageView icon = (ImageView) rowView.findViewById(R.id.row_profile_setting_icon);

            label.setText(item.getTitle());

            // Picks the icon and extra marks by option type. The two wallet cases also replace the
            // title set above with a live balance.
            switch (item.getListType()) {
                case EDIT_PROFILE:
                    icon.setImageResource(R.drawable.edit_profile_icon);
                    break;
                case NOTIFICATION_SETTINGS:
                    icon.setImageResource(R.drawable.notification_profile_icon);
                    break;
                case NOTIFICATIONS:
                    icon.setImageResource(com.galnevel.core.R.drawable.ic_notifications_small);
                    icon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                case MOBILE_VERIFICATION:
                    icon.setImageResource(R.drawable.mobile);
                    icon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    // Both verification rows show a red info icon, rotated 180 degrees, on the
                    // right to flag the pending step.
                    rowView.findViewById(R.id.row_profile_right_icon_1).setVisibility(View.VISIBLE);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setImageResource(R.drawable.ic_info_white_48dp);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setColorFilter(Color.RED);
                    rowView.findViewById(R.id.row_profile_right_icon_1).setRotation(180);
                    break;
                case EMAIL_VERIFICATION:
                    icon.setImageResource(R.drawable.ic_email_white_48dp);
                    icon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    rowView.findViewById(R.id.row_profile_right_icon_1).setVisibility(View.VISIBLE);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setImageResource(R.drawable.ic_info_white_48dp);
                    rowView.findViewById(R.id.row_profile_right_icon_1).setRotation(180);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setColorFilter(Color.RED);
                    break;
                case MERGED_ACCOUNT:
                    icon.setImageResource(R.drawable.ic_merge);
                    icon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));

                    // Each of the three right-hand icons shows only if the app settings allow
                    // merging for that login type. It is then tinted in that provider's colour
                    // when the fan already has the matching id.
                    boolean allowMergeforEmail = mActivity.getAppSetting().isEmailMergeAllowed();
                    boolean allowMergeforFB = mActivity.getAppSetting().isFbMergeAllowed();
                    boolean allowMergeforTwitter = mActivity.getAppSetting().isTwitterMergeAllowed();

                    rowView.findViewById(R.id.row_profile_right_icon_3).setVisibility(allowMergeforFB ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(mActivity.getCurrentFan().getFbId())) {
                        (((ImageView) rowView.findViewById(R.id.row_profile_right_icon_3)).getDrawable()).setColorFilter(ContextCompat.getColor(mActivity, com.facebook.R.color.com_facebook_blue), PorterDuff.Mode.SRC_ATOP);
                    }
                    rowView.findViewById(R.id.row_profile_right_icon_2).setVisibility(allowMergeforTwitter ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(mActivity.getCurrentFan().getTwitterId())) {
                        (((ImageView) rowView.findViewById(R.id.row_profile_right_icon_2)).getDrawable()).setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.twitter), PorterDuff.Mode.SRC_ATOP);
                    }
                    rowView.findViewById(R.id.row_profile_right_icon_1).setVisibility(allowMergeforEmail ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(mActivity.getCurrentFan().getMigratedEmailId())) {
                        (((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).getDrawable()).setColorFilter(ContextCompat.getColor(mActivity, R.color.red_500), PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case SPEND_BASED_LOYALTY_LINK:
                    icon.setImageResource(R.drawable.ic_wallet_filled);
                    TextView subTitle = ((TextView) rowView.findViewById(R.id.row_profile_setting_sub_title));
                    // A static value of 0 falls back to the fan's stored points. For example, 0
                    // here with 120 stored and a null label gives the title "120 POINTS".
                    int points = WalletController.points;

                    if (points == 0)
                        points = mActivity.getCurrentFan().getPoints();
                    String pointsLabel = mActivity.getAppSetting().getWalletPointsLabel();
                    if (pointsLabel == null)
                        pointsLabel = "Points";
                    pointsLabel = pointsLabel.toUpperCase();

                    // The subtitle carries the "current balance" text with the upper-cased label,
                    // while the title shows the number in bold.
                    subTitle.setText(getString(R.string.msg_current_wallet_balance, pointsLabel));
                    subTitle.setVisibility(View.VISIBLE);

                    ((TextView) rowView.findViewById(R.id.row_profile_setting_title)).setText(points + " " + pointsLabel);
                    ((TextView) rowView.findViewById(R.id.row_profile_setting_title)).setTypeface(null, Typeface.BOLD);
                    ((TextView) rowView.findViewById(R.id.row_profile_setting_title)).setTextColor(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                case WALLET_MONEY_LINK:
                    icon.setImageResource(R.drawable.ic_wallet_filled);
                    subTitle = ((TextView) rowView.findViewById(R.id.row_profile_setting_sub_title));
                    // The balance is a double, so the title shows a decimal. For example, 0 here
                    // with a stored amount of 25.5 gives "25.5 MONEY", and a true zero shows "0.0
                    // MONEY".
                    double balance = WalletController.getMoney();
                    if (balance == 0)
                        balance = mActivity.getCurrentFan().getAmount();
                    String moneyLabel = mActivity.getAppSetting().getWalletMoneyLabel();
                    if (moneyLabel == null)
                        moneyLabel = "Money";
                    moneyLabel = moneyLabel.toUpperCase();

                    subTitle.setText(getString(R.string.msg_current_wallet_balance, moneyLabel));
                    subTitle.setVisibility(View.VISIBLE);

                    ((TextView) rowView.findViewById(R.id.row_profile_setting_title)).setText(balance + " " + moneyLabel);
                    ((TextView) rowView.findViewById(R.id.row_profile_setting_title)).setTypeface(null, Typeface.BOLD);
                    ((TextView) rowView.findViewById(R.id.row_profile_setting_title)).setTextColor(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));

                    break;
                case QR_SCAN_LINK:
                    icon.setImageResource(R.drawable.qr_code_scan);
                    icon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
            }


            // item is captured from the loop, so each row opens its own option type.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClickedOption(item.getListType());
                }
            });
            listView.addView(rowView);
        }
    }

    /**
     * Maps a row's option type to the screen it opens. Every type except NOTIFICATION_SETTINGS
     * gets the clone made here; that one receives the fragment's own homeTabData.
     */
    private void openClickedOption(ListType listType) {
        Bundle bundle = new Bundle();
        bundle.putString("fblike", "");
        HomeTabData currentHometabData = null;
        try {
            currentHometabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Verification and merge rows go straight to UserController screens. The others post a
        // handler message through openEditProfile or openSection.
        switch (listType) {
            case EDIT_PROFILE:
                bundle.putBoolean("IS_EDIT_PROFILE", true);
                openEditProfile();
                break;
            case NOTIFICATION_SETTINGS:
                openSection(ListType.NOTIFICATION_SETTINGS, homeTabData);
                break;
            case NOTIFICATIONS:
                openSection(ListType.NOTIFICATIONS, currentHometabData);
                break;
            case MOBILE_VERIFICATION:
                UserController.openOTPVerificationScreenAfterLogin(mActivity, true, currentHometabData);
                break;
            case EMAIL_VERIFICATION:
                UserController.openOTPVerificationScreenAfterLogin(mActivity, false, currentHometabData);
                break;
            case MERGED_ACCOUNT:
                UserController.openMergeAccount(mActivity, currentHometabData, false);
                break;
            case SPEND_BASED_LOYALTY_LINK:
                openSection(ListType.SPEND_BASED_LOYALTY_LINK, currentHometabData);
                break;
            case WALLET_MONEY_LINK:
                openSection(ListType.WALLET_MONEY_LINK, currentHometabData);
                break;
            case QR_SCAN_LINK:
                openSection(ListType.QR_SCAN_LINK, currentHometabData);
                break;
        }
    }


    /**
     * Asks for confirmation before logging out; cancelling does nothing. On success it shows a
     * snackbar and runs the group-logout sync only when the callback value is Boolean true, then
     * leaves the screen through onBackPressed.
     */
    private void performLogOut(final Context context, final View v) {

        Utility.showOKAndCancelDialogWithCallback(mActivity, "Do you wish to Logout?", new IAlertCallbackDialog() {
            @Override
            public void onOkClicked() {
                mActivity.getUserController().logOut(mActivity, new sfCallback() {
                    @Override
                    public void onSuccess(Object value) {

                        SnackBarUtil.createSmallSnack(v, "You have successfully logged out");

                        if (value instanceof Boolean && (boolean) value) {
                            SyncController.sync(mActivity, SyncController.Action.after_logout_from_group_login);
                        }

                        mActivity.onBackPressed();
                    }

                    @Override
                    public void onFailure(Object value) {

                    }
                });
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * Builds a Message for the activity's handler. By default it asks for a child fragment, with a
     * Bundle naming the fragment class and its HomeTabData. The QR case instead asks for a section
     * fragment and passes the section's HomeTabData itself as obj.
     */
    private void openSection(ListType listType, HomeTabData currentHometabData) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        switch (listType) {
            case NOTIFICATION_SETTINGS:
                bundle.putString("PROPERTY_FRAGMENT_NAME", UserNotificationSettingsFragment.class.getName());
                bundle.putParcelable("HOME_TAB_DATA", currentHometabData);
                message.obj = bundle;
                break;
            case NOTIFICATIONS:
                // Renames the clone passed in, so the notifications screen gets its own title
                // without changing this fragment's tab data.
                currentHometabData.setTab_custom_name(getString(R.string.label_screen_name_notifications));
                // Retail aggregator apps get the retail notifications list, and all others the
                // standard one.
                if (mActivity.app.isRetailAggregatorCategory())
                    bundle.putString("PROPERTY_FRAGMENT_NAME", RetailNotificationsListFragment.class.getName());
                else
                    bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
                bundle.putBoolean("DOADD", true);
                SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.label_screen_name_notifications), null);
                bundle.putParcelable("HOME_TAB_DATA", currentHometabData);
                message.obj = bundle;
                break;
            case SPEND_BASED_LOYALTY_LINK:
                // Wallet screens take the tab data registered for their section code, not the
                // profile tab's data.
                bundle.putParcelable("HOME_TAB_DATA", RootActionController.getHomeTabData(AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY));
                bundle.putString("PROPERTY_FRAGMENT_NAME", WalletDashboardFragment.class.getName());
                message.obj = bundle;
                break;
            case WALLET_MONEY_LINK:
                bundle.putParcelable("HOME_TAB_DATA", RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY));
                bundle.putString("PROPERTY_FRAGMENT_NAME", WalletMoneyBaseFragment.class.getName());
                message.obj = bundle;
                break;
            case QR_SCAN_LINK:
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                message.obj = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_QR_CODE);
                break;
        }
        mActivity.mHandler.sendMessage(message);
    }


    /**
     * Opens UserUpdateProfileFragment as a child fragment, with a cloned tab data renamed "Update
     * Profile" so the title change stays off homeTabData.
     */
    private void openEditProfile() {
        Bundle bundle = new Bundle();

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", UserUpdateProfileFragment.class.getName());
        HomeTabData currentHomeTabData = null;
        try {
            currentHomeTabData = homeTabData.clone();
            currentHomeTabData.setTab_custom_name("Update Profile");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        bundle.putParcelable("HOME_TAB_DATA", currentHomeTabData);

        message.obj = bundle;
        mActivity.mHandler.sendMessage(message);
    }


    /**
     * Sets up the activity chrome for this screen: top bar and back button on, menu and login
     * button off. The title is set only when the navigation model's message is not blank after
     * trimming.
     */
    @Override
    public void updateActivityView() {

        // Update Topbar Visibility
        mActivity.layoutHelper.showTopbar();

        // Update Back button Visibility
        mActivity.layoutHelper.showBackButton();

        // Update Hamburger visibility
        mActivity.layoutHelper.hideMenu();

        /* Update TopBar Message */
        if (!mNavigationControlModel.getTopBarMessage().trim().isEmpty()) {
            mActivity.layoutHelper.showTopBarTitle();
            mActivity.layoutHelper.setTitle(mNavigationControlModel.getTopBarMessage());
        }
        // Update Login Button Visibility
        mActivity.layoutHelper.hideLoginButton();
    }

    /**
     * Holds one option row's title and type while addProfileOptions collects the rows, before any
     * views are built.
     */
    class ProfileOptionsListItem {
        private String title;
        private ListType listType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ListType getListType() {
            return listType;
        }

        public void setListType(ListType listType) {
            this.listType = listType;
        }
    }


    /**
     * Adds the merge row only when UserController allows account merging. The row's icons are then
     * set up in addProfileOptions.
     */
    private void addMergeAccountTab(List<ProfileOptionsListItem> listItems) {

        if (UserController.doAllowAccountMerging(mActivity)) {
            ProfileOptionsListItem listItem = new ProfileOptionsListItem();
            listItem.setTitle("Merge Accounts");
            listItem.setListType(ListType.MERGED_ACCOUNT);
            listItems.add(listItem);
        }
    }

    private void addNotificationSettingTab(List<ProfileOptionsListItem> listItems) {

        // Either list is enough. For example, a null location list with two interests still adds
        // the row, while both null or empty adds nothing.
        if ((locationsInLoginDatas != null && locationsInLoginDatas.size() > 0) || (interestsInLoginDatas != null && interestsInLoginDatas.size() > 0)) {
            ProfileOptionsListItem listItem = new ProfileOptionsListItem();
            listItem.setTitle("Notifications Settings");
            listItem.setListType(ListType.NOTIFICATION_SETTINGS);
            listItems.add(listItem);
        }
    }

    /**
     * Added unconditionally, so every profile shows a notifications row.
     */
    private void addNotificationTab(List<ProfileOptionsListItem> listItems) {

        ProfileOptionsListItem listItem = new ProfileOptionsListItem();
        listItem.setTitle(getString(R.string.notifications));
        listItem.setListType(ListType.NOTIFICATIONS);
        listItems.add(listItem);

    }

    private void addUpdateProfileTab(List<ProfileOptionsListItem> listItems) {
        ProfileOptionsListItem listItem = new ProfileOptionsListItem();
        listItem.setTitle(getString(R.string.edit_profile));
        listItem.setListType(ListType.EDIT_PROFILE);
        listItems.add(listItem);
    }

    /**
     * Uses the same doVerifyEmail check that loadInitialFragment uses for its auto jump. The row
     * and the jump therefore appear under the same condition.
     */
    private void addVerifyEmailTab(List<ProfileOptionsListItem> listItems) {
        if (UserController.doVerifyEmail(mActivity)) {
            ProfileOptionsListItem listItem = new ProfileOptionsListItem();
            listItem.setTitle(getString(R.string.verify_email));
            listItem.setListType(ListType.EMAIL_VERIFICATION);
            listItems.add(listItem);
        }
    }

    private void addUserWalletPointTab(List<ProfileOptionsListItem> listItems) {

        // The row appears only when the section data exists and is marked to show.
        HomeTabData pointsTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY);
        if (pointsTabData != null && pointsTabData.isShowSection()) {
            ProfileOptionsListItem listItem = new ProfileOptionsListItem();
            // This title is only a placeholder, since addProfileOptions overwrites it with the
            // points balance.
            listItem.setTitle(getString(R.string.msg_current_wallet_balance));
            listItem.setListType(ListType.SPEND_BASED_LOYALTY_LINK);
            listItems.add(listItem);
        }
    }

    private void addUserWalletMoney(List<ProfileOptionsListItem> listItems) {

        HomeTabData moneyTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        if (moneyTabData != null && moneyTabData.isShowSection()) {
            ProfileOptionsListItem listItem = new ProfileOptionsListItem();
            // Replaced by the money balance when the row is built, like the points row.
            listItem.setTitle(getString(R.string.msg_current_wallet_balance));
            listItem.setListType(ListType.WALLET_MONEY_LINK);
            listItems.add(listItem);
        }
    }

    private void addQRCodeSction(List<ProfileOptionsListItem> listItems) {

        HomeTabData qrTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_QR_CODE);
        if (qrTabData != null && qrTabData.isShowSection()) {
            ProfileOptionsListItem listItem = new ProfileOptionsListItem();
            // The QR row takes its title from the section's own tab name instead of a string
            // resource.
            listItem.setTitle(qrTabData.getTab_custom_name());
            listItem.setListType(ListType.QR_SCAN_LINK);
            listItems.add(listItem);
        }
    }

    private void addVerifyMobileTab(List<ProfileOptionsListItem> listItems) {
        // Mirrors the first check in loadInitialFragment, so the verify-mobile row exists exactly
        // when an auto jump to mobile OTP would be chosen.
        if (UserController.doVerifyMobile(mActivity)) {
            ProfileOptionsListItem listItem = new ProfileOptionsListItem();
            listItem.setTitle(getString(R.string.verify_mobile));
            listItem.setListType(ListType.MOBILE_VERIFICATION);
            listItems.add(listItem);
        }
    }
}
