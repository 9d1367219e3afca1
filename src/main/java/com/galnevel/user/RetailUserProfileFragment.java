/*
 * Shows the signed-in retail user's profile: name, photo, mobile and email with entry animations,
 * a column of option rows, and a logout control in the top bar. Row taps and the edit button open
 * child screens in one of two ways: a Message posted to the activity's mHandler carrying a
 * PROPERTY_FRAGMENT_NAME bundle, or RootActionController.openChildScreen. Tapping the photo starts
 * a chain that runs through onActivityResult: capture or pick an image, crop it, then upload it as
 * multipart. The upload callback posts to a local Handler, which updates the avatar. On resume the
 * screen may jump once to OTP verification or account merge, and the next resume leaves the
 * screen.
 */
package com.galnevel.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.HolderDataHelper;
import com.galnevel.client.helper.SyncController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.volley.CustomMultipartRequest;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.RetailPastOrdersFragment;
import com.galnevel.sections.location.LocationDetailsFragmentNew;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.storelogin.RetailNotificationsListFragment;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.ListType;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates RetailUserProfileFragmentPermissionsDispatcher from this
 * annotation. That class supplies openCameraWithCheck and the permission-result forwarding used
 * below.
 */
@RuntimePermissions
public class RetailUserProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A plain LinearLayout rather than a list widget, so addProfileOptions inflates and adds one
     * row view per option directly.
     */
    private LinearLayout listView;

    /**
     * Filled from the PREFS_LOGIN_TYPE preference in initProfileView, with an empty string when
     * the key is absent.
     */
    String loginType;
    private SharedPreferences    preferences;
    /**
     * Created in onCreateView on every view creation, using the hosting activity.
     */
    private HolderDataHelper     helper;
    private RoundImageView       mImvProfileImg;
    /**
     * Tab data received in the arguments. Child screens are mostly given a clone() of it, and
     * their custom title is set on that clone rather than on this object.
     */
    private HomeTabData          homeTabData;
    private FloatingActionButton mBtnEdit;
    /**
     * Parsed from the GALNEVEL_APP_DATA preferences in onCreateView. Stays null when the stored
     * JSON cannot be parsed, which is why addNotificationSettingTab checks for null.
     */
    private ArrayList<LocationsInProfileDataModel> locationsInLoginDatas;
    private ArrayList<InterestsInProfileDataModel> interestsInLoginDatas;
    /**
     * Ordinal into ListType.values(), or -1 for none. Cleared after the first onCreateView so that
     * rebuilding the view while the fragment lives does not open the same option again.
     */
    private int preselectedTabToOpen = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Without arguments homeTabData stays null and no option is preselected.
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // The value must be a valid ListType ordinal, because onCreateView indexes values()
            // with it directly. For example, passing ListType.ORDERS.ordinal() opens the orders
            // screen as soon as the view is built.
            preselectedTabToOpen = bundle.getInt("bundle_open_tab", -1);
        }

        Utility.disableWindowResizing(mActivity);
        // Reports the screen to Segment under the edit-profile screen name from resources.
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_edit_profile), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_user_profile_retail, container, false);
        listView = (LinearLayout) rootView.findViewById(R.id.profile_options_list);

        helper = new HolderDataHelper(mActivity);

        // Must run before addObservers, because it assigns mBtnEdit and mImvProfileImg, which
        // addObservers and removeObservers dereference.
        initProfileView();

        // This preferences file keeps the login response's Locations and Interests arrays as JSON
        // strings.
        SharedPreferences loginDataPref = getActivity()
                .getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        try {
            // Any failure while reading or parsing, including an empty or malformed string, is
            // caught and leaves locationsInLoginDatas unchanged.
            JSONArray locationsArray = new JSONArray(app.getParser().handleNullForString(loginDataPref.getString("Locations", ""), ""));
            locationsInLoginDatas = app.getParser().setLocationsInLoginData(locationsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONArray interestsArray = new JSONArray(app.getParser().handleNullForString(loginDataPref.getString("Interests", ""), ""));
            // Interests are parsed independently, so a bad Locations value does not prevent this
            // list from loading.
            interestsInLoginDatas = app.getParser().setInterestsInLoginData(interestsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // addProfileOptions clears listView first, so calling it again replaces the rows instead
        // of duplicating them.
        addProfileOptions();

        ((TextView) rootView.findViewById(R.id.tv_lbl_app_version)).setText(app.getString(R.string.lbl__app_version) + " 11.5(25)_13");

        // Adds a second logout entry point to the activity's top bar, alongside the logout button
        // in this layout.
        setupLogoutButton();

        if (preselectedTabToOpen != -1) {
            // Throws ArrayIndexOutOfBoundsException for an ordinal outside values(), which is why
            // only values that came from an actual ListType are valid here.
            openClickedOption(ListType.values()[preselectedTabToOpen]);
            preselectedTabToOpen = -1;
        }

        return rootView;
    }

    private void setupLogoutButton() {
        ImageView logoutBtn = new ImageView(mActivity);
        logoutBtn.setImageResource(R.drawable.ic_logout);
        logoutBtn.setAdjustViewBounds(true);
        // The icon is a fixed 32dp square, converted to pixels for the layout params.
        logoutBtn.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.getPixelEquivalentOfDp(32), CommonUtils.getPixelEquivalentOfDp(32)));
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same confirmation dialog as the in-layout logout button.
                performLogOut();
            }
        });

        mActivity.layoutHelper.addNewTopRightButton(logoutBtn);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the jump check until after onResume returns, so the fragment is fully
        // resumed before another screen is opened over it.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                loadInitialFragment();
            }
        });
    }

    private boolean hasScreenJumpedAlready = false;

    // Jumps once to the verification or merge screen after login; on return, leaves this screen.
    private void loadInitialFragment() {
        // hasScreenJumpedAlready is set only when one of the three jumps below fires. A resume
        // with no jump therefore keeps the user on this screen.
        if (hasScreenJumpedAlready) {
            mActivity.onBackPressed();
        } else if (UserController.doEnableAutoScreenJumping(mActivity)) {
            HomeTabData modifiedTabData = null;

            try {
                // If cloning fails the jump still happens, with null tab data.
                modifiedTabData = homeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // Priority order is mobile verification, then email verification, then account merge.
            // At most one of them opens per call.
            if (UserController.doVerifyMobile(mActivity)) {
                hasScreenJumpedAlready = true;
                // The true argument selects mobile verification; the email branch below passes
                // false.
                UserController.openOTPVerificationScreenAfterLogin(mActivity, true, modifiedTabData);
            } else if (UserController.doVerifyEmail(mActivity)) {
                hasScreenJumpedAlready = true;
                UserController.openOTPVerificationScreenAfterLogin(mActivity, false, modifiedTabData);
            } else if (UserController.doAllowAutoMergeAction(mActivity)) {
                hasScreenJumpedAlready = true;
                UserController.openMergeAccount(mActivity, modifiedTabData, false);
            }

            // Runs even when no condition matched, so later resumes skip the jump checks entirely.
            UserController.disableAutoScreenJumping(mActivity);
        }
    }

    @Override
    public void addObservers() {
        // Observers are attached only after initProfileView has found these views.
        rootView.findViewById(R.id.button_profile_logout).setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mImvProfileImg.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        // Mirrors addObservers, clearing the same three listeners.
        rootView.findViewById(R.id.button_profile_logout).setOnClickListener(null);
        mBtnEdit.setOnClickListener(null);
        mImvProfileImg.setOnClickListener(null);
    }

    private void initProfileView() {
        // This local shadows the preferences field. The field itself is never assigned in this
        // class.
        SharedPreferences preferences = app.storageManager.getSharedPrefs(mActivity);
        String name = UserController.getInstance(mActivity).getFanModel(mActivity).getName();
        String photoUrl = UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();

        TranslateAnimation anim = null;
        Animation animationRotate = null;
        // The set combines the slide and the fade for the user name. Passing true makes the set
        // share its interpolator with the child animations.
        AnimationSet set = new AnimationSet(true);

        // Moves the view from 300 pixels below its position up to its layout position over 600 ms,
        // slowing down toward the end.
        anim = new TranslateAnimation(0, 0, 300, 0);
        anim.setInterpolator(new DecelerateInterpolator(0.9f));
        anim.setDuration(600);
        set.addAnimation(anim);

        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        set.addAnimation(alphaAnimation);

        animationRotate = new RotateAnimation(
                0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationRotate.setInterpolator(new LinearInterpolator());
        animationRotate.setRepeatCount(5);
        animationRotate.setDuration(300);

        TranslateAnimation bounceAnim = new TranslateAnimation(0, 0, -300, 0);
        bounceAnim.setInterpolator(new BounceInterpolator());
        bounceAnim.setDuration(1200);
        bounceAnim.setRepeatMode(Animation.REVERSE);

        // Defaults to an empty string when no login type has been stored.
        loginType = preferences.getString("PREFS_LOGIN_TYPE", "");

        TextView tvName = (TextView) rootView.findViewById(R.id.frag_profile_user_name);
        tvName.setText(name);

        mImvProfileImg = (RoundImageView) rootView.findViewById(R.id.frag_profile_img);

        // Elevation is given in pixels and lifts the round avatar above the gradient header.
        ViewCompat.setElevation(mImvProfileImg, 16);

        mBtnEdit = (FloatingActionButton) rootView.findViewById(R.id.frag_profile_edit_profile);

        // The FAB icon takes the top bar's text colour, and its background is tinted white.
        ViewUtils.setImageTintList(mBtnEdit, mActivity.getHomeTobBarTextColor());
        ViewUtils.setBackgroundTintList(mBtnEdit, ContextCompat.getColor(mActivity, R.color.white));

        // Hiding the FAB and showing it 1000 ms later makes its show animation play after the rest
        // of the header has started animating.
        mBtnEdit.hide();
        mBtnEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBtnEdit.show();
            }
        }, 1000);

        // Header gradient that runs left to right, from the top bar's text colour to its
        // background colour.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        mActivity.getHomeTobBarTextColor()
                        ,
                        mActivity.getHomeTobBarBGColor()
                }
        );

        // A zero radius keeps the header's corners square.
        gradient.setCornerRadius(0f);

        rootView.findViewById(R.id.frag_profile_bg).setBackground(gradient);

        // Glide first shows a 10%-scale thumbnail. It caches both the original and the transformed
        // image on disk, and shows no_image_logo if loading fails.
        Glide.with(this)
                .load(photoUrl)
                .thumbnail(0.1f)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.no_image_logo)
                )
                .into(mImvProfileImg);

        Button btnLogOut = (Button) rootView.findViewById(R.id.button_profile_logout);
        // The logout button slides up alone, while the name both slides and fades in through the
        // set.
        btnLogOut.startAnimation(anim);

        tvName.startAnimation(set);
        // Mobile and email come from the activity's current fan, while the name and photo above
        // come from UserController's fan model.
        FanModel fanModel = mActivity.getCurrentFan();

        // An empty mobile number or email removes its row with GONE, so no blank line is left.
        rootView.findViewById(R.id.ll_mobile).setVisibility(TextUtils.isEmpty(fanModel.getMobileNumber()) ? View.GONE : View.VISIBLE);

        rootView.findViewById(R.id.ll_email).setVisibility(TextUtils.isEmpty(fanModel.getEmail()) ? View.GONE : View.VISIBLE);

        Animation mobileAlphaAnimation = new AlphaAnimation(0f, 1f);
        // The mobile row fades in over 3000 ms and the email row over 2000 ms, so the email
        // finishes appearing first.
        mobileAlphaAnimation.setDuration(3000);
        rootView.findViewById(R.id.ll_mobile).startAnimation(mobileAlphaAnimation);

        TextView tvMobile = (TextView) rootView.findViewById(R.id.frag_profile_user_mobile);
        // With country code 1 and number 5550100 this shows "+1 5550100". An empty country code
        // shows nothing, even when a number exists.
        tvMobile.setText(TextUtils.isEmpty(fanModel.getCountryCode()) ? "" : "+" + fanModel.getCountryCode() + " " + fanModel.getMobileNumber());

        Animation emailAlphaAnimation = new AlphaAnimation(0f, 1f);
        emailAlphaAnimation.setDuration(2000);
        rootView.findViewById(R.id.ll_email).startAnimation(emailAlphaAnimation);

        TextView tvEmail = (TextView) rootView.findViewById(R.id.frag_profile_user_email);
        tvEmail.setText(fanModel.getEmail());
    }

    @Override
    public void onClick(View v) {
        // Three views route here: the edit FAB, the logout button and the avatar.
        switch (v.getId()) {
            case R.id.frag_profile_edit_profile:
                Bundle bundle = new Bundle();

                bundle.putString("fblike", "");

                HomeTabData modifiedTabData = null;

                try {
                    modifiedTabData = homeTabData.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                bundle.putBoolean("IS_EDIT_PROFILE", true);

                // Opens the update screen with its own cloned, retitled tab data.
                openEditProfile();

                break;

            case R.id.button_profile_logout:
                performLogOut();

                break;

            case R.id.frag_profile_img:
                // Offers camera or gallery for a new avatar.
                changeProfilePickAction();
                break;

            default:
                break;
        }

    }

    private void addProfileOptions() {
        List<ProfileOptionsListItem> list = new ArrayList<>();

        // Rows appear on screen in the order of these add calls: orders, about, rate, privacy.
        addOrdersTab(list);

        addAboutTab(list);

        addRatingTab(list);

        addPrivacyTermsTab(list);

        // Clears any earlier rows before inflating new ones.
        listView.removeAllViews();

        for (final ProfileOptionsListItem item : list) {
            // With a null parent the row's XML layout params are dropped, so params are set
            // explicitly below.
            View childView = LayoutInflater.from(getActivity()).inflate(R.layout.row_profile_retail_dynamic_item, null);
            ((TextView) childView.findViewById(R.id.row_profile_retail_setting_title)).setText(item.getTitle());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp: 16 on the left and right, 8 on the top and bottom.
            params.setMargins(16, 8, 16, 8);
            childView.setLayoutParams(params);

            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own final item, so a tap opens that row's ListType.
                    openClickedOption(item.getListType());
                }
            });

            listView.addView(childView);
        }
    }

    private void openClickedOption(ListType listType) {
        // Hides the activity's overlay before any child screen or toast appears.
        mActivity.hideMagicCurtain();

        Bundle bundle = new Bundle();
        bundle.putString("fblike", "");

        HomeTabData modifiedTabData = null;

        try {
            // A failed clone leaves modifiedTabData null for the cases that use it.
            modifiedTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        switch (listType) {
            case EDIT_PROFILE:
                bundle.putBoolean("IS_EDIT_PROFILE", true);
                openEditProfile();
                break;
            case NOTIFICATION_SETTINGS:
                // Gets the original tab data, because openSection does not rename it for this
                // case.
                openSection(ListType.NOTIFICATION_SETTINGS, homeTabData);
                break;
            case NOTIFICATIONS:
                // Gets the clone, because openSection renames it to the notifications label.
                openSection(ListType.NOTIFICATIONS, modifiedTabData);
                break;
            case ABOUT:
                openScreenWithLocationInfo(modifiedTabData, LocationDetailsFragmentNew.class);
                break;
            case ORDERS:
                CatalogController.getSuitableFragment(mActivity, RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CATALOG));
                // The clone is retitled "My Orders", and its navigation control model is looked up
                // under that same title before the past-orders screen opens.
                modifiedTabData.setTab_custom_name("My Orders");
                modifiedTabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(modifiedTabData.getTab_custom_name()));
                openScreenWithLocationInfo(modifiedTabData, RetailPastOrdersFragment.class);
                break;
            case PRIVACY:
                // Privacy only shows a toast; no screen opens.
                ToastUtil.showLongToast(mActivity, "Feature coming soon :)");
                break;
            case RATE:
                // Prefers the Android store URL from app settings and falls back to one_link when
                // it is empty. If both are empty, the tap does nothing.
                String androidUrl = app.getParser().getMobappAppSettingDataModel(mActivity).getAndroidUrl();
                if(TextUtils.isEmpty(androidUrl)){
                    androidUrl = app.getParser().getMobappAppSettingDataModel(mActivity).getOne_link();
                }
                if(!TextUtils.isEmpty(androidUrl)){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidUrl));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Logout happens only after the user confirms the dialog. Cancelling does nothing.
     */
    private void performLogOut() {
        Utility.showOKAndCancelDialogWithCallback(mActivity, "Do you wish to Logout?",
                new IAlertCallbackDialog() {
                    @Override
                    public void onOkClicked() {
                        mActivity.getUserController().logOut(mActivity, new sfCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // The snack is attached to rootView before onBackPressed leaves
                                // this screen.
                                SnackBarUtil.createSmallSnack(rootView, "You have successfully logged out");

                                // Only a Boolean true result triggers the after-group-logout sync.
                                // Null or any other result skips it.
                                if (result instanceof Boolean && (boolean) result) {
                                    SyncController.sync(mActivity, SyncController.Action.after_logout_from_group_login);
                                }

                                // Leaves the profile screen after every successful logout, whether
                                // or not the sync ran.
                                mActivity.onBackPressed();
                            }

                            // A failed logout shows nothing and keeps the user on this screen.
                            @Override
                            public void onFailure(Object result) {

                            }
                        });
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                }
        );
    }

    private void openSection(ListType type, HomeTabData tabData) {
        // The activity's mHandler receives the action code in arg1 and this bundle in obj, and the
        // bundle names the fragment class to open.
        Message message = new Message();
        Bundle bundle = new Bundle();

        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        switch (type) {
            case NOTIFICATION_SETTINGS:
                bundle.putString("PROPERTY_FRAGMENT_NAME", UserNotificationSettingsFragment.class.getName());
                break;
            case NOTIFICATIONS:
                // Renames the passed tabData in place, which is why the caller passes a clone for
                // this case.
                tabData.setTab_custom_name(getString(R.string.label_screen_name_notifications));

                // Retail aggregator apps get the retail notifications list; all other apps get the
                // general list.
                if (mActivity.app.isRetailAggregatorCategory()) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", RetailNotificationsListFragment.class.getName());
                } else {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", NotificationsListFragment.class.getName());
                }

                bundle.putBoolean("DOADD", true);

                SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.label_screen_name_notifications), null);
                break;
        }

        // Both cases share this tail, so the tab data and the handler message are sent whichever
        // type was chosen.
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        message.obj = bundle;
        mActivity.mHandler.sendMessage(message);
    }

    /**
     * Opens the update-profile child screen through the activity handler, using the same message
     * shape as openSection.
     */
    private void openEditProfile() {
        Bundle bundle = new Bundle();
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", RetailUserUpdateProfileFragment.class.getName());

        HomeTabData modifiedTab = null;
        try {
            // If cloning fails, null is put into the bundle and the title is not set.
            modifiedTab = homeTabData.clone();
            modifiedTab.setTab_custom_name("Update Profile");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        bundle.putParcelable("HOME_TAB_DATA", modifiedTab);
        message.obj = bundle;
        mActivity.mHandler.sendMessage(message);
    }

    private void openScreenWithLocationInfo(HomeTabData tabData, Class fragmentClass) {
        Bundle bundle = new Bundle();

        // Locations are looked up under the locations section's tab id, whichever screen is being
        // opened.
        HomeTabData absHomeTab = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS);
        ArrayList<LocationDataModel> locationDatas = Utility.getAppLocationList(mActivity, absHomeTab.get_id(), false);

        // With a null or empty list, the user gets a toast and no screen opens.
        if (locationDatas == null || locationDatas.size() <= 0) {
            ToastUtil.showLongToast(mActivity, "No locations were found to be associated with the App!");
            return;
        }

        // Only the first location is passed on. For a list of three, index 0 is used and the
        // others are ignored.
        LocationDataModel dataModel = locationDatas.get(0);

        bundle.putParcelable("LOCATION_DATA_MODEL", dataModel);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putString("PROPERTY_FRAGMENT_NAME", fragmentClass.getName());
        // Marks the screen as opened from this profile's info path.
        bundle.putBoolean("from_info_screen", true);
        RootActionController.openChildScreen(mActivity, bundle, fragmentClass);
    }

    /**
     * Set by openCamera before the capture intent starts, then read in onActivityResult as the
     * image to crop.
     */
    private Uri cameraImage;

    private File createImageFileNew() throws IOException {
        // The prefix is "img" plus the current milliseconds and an underscore. createTempFile adds
        // a unique part and the .jpeg suffix, and the file goes in the app's cache directory.
        File image = File.createTempFile("img" + System.currentTimeMillis() + "_", ".jpeg", app.storageManager.getAppCatchDir());
        return image;
    }

    /**
     * Called only through the generated openCameraWithCheck, once both camera and storage
     * permission are granted.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openCamera() {
        File photoFile = null;
        try {
            photoFile = createImageFileNew();
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();

            // Returning here leaves cameraImage as it was, and no camera starts.
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Newer platforms need a content URI from the FileProvider instead of a file URI
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cameraImage = Uri.fromFile(photoFile);
        } else {
            // The authority must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            cameraImage = FileProvider.getUriForFile(
                    mActivity, "com.galnevel.submerge", photoFile
            );
        }

        // The camera writes the full photo to this URI, which is why the camera branch of
        // onActivityResult crops cameraImage and ignores the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImage);
        try {
            // When no app can handle the capture intent, the exception is swallowed and the tap
            // has no effect.
            startActivityForResult(intent, REQUEST_IMAGE_CAP);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The generated dispatcher calls openCamera when the requested permissions were granted.
        RetailUserProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Tell camera results from gallery results. The cropper returns under its own
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private final static int REQUEST_IMAGE_CAP = 1000, REQUEST_IMAGE_GALLERY = 2000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAP) {
            // Crops to a fixed 1:1 ratio (200:200) with guidelines shown. Starting with this
            // fragment sends the crop result back to this same method.
            CropImage.activity(cameraImage).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(200, 200)
                    .setAutoZoomEnabled(false).setBackgroundColor(Color.BLACK)
                    .setFixAspectRatio(true).setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setActivityTitle("Crop Your Image").setGuidelinesColor(Color.BLUE)
                    .start(mActivity, this);

        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_GALLERY) {
            // The gallery result carries the picked image's URI in the data intent.
            Uri selectedImage = data.getData();

            CropImage.activity(selectedImage).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(200, 200)
                    .setAutoZoomEnabled(false).setBackgroundColor(Color.BLACK)
                    .setFixAspectRatio(true).setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setActivityTitle("Crop Your Image").setGuidelinesColor(Color.BLUE)
                    .start(mActivity, this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled crop matches neither inner branch and is ignored.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();

                // Only a successful crop leads to an upload.
                prepareFileAndUpload(resultUri);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }

        // Called after the cases above, so the superclass sees every result, including the ones
        // handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeProfilePickAction() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

        alertDialogBuilder.setTitle(app.getString(R.string.update_photo));

        CharSequence choiceList[] = new CharSequence[]{
                app.getString(R.string.take_a_pic),
                app.getString(R.string.pick_from_gallery),
                app.getString(R.string.no_thanks)
        };

        alertDialogBuilder.setItems(choiceList,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Choice 0 is the camera, behind the permission check; choice 1 opens a
                        // chooser for any image picker; choice 2 only closes the dialog.
                        if (which == 0) {
                            RetailUserProfileFragmentPermissionsDispatcher.openCameraWithCheck(RetailUserProfileFragment.this);
                            dialog.dismiss();
                        } else if (which == 1) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_GALLERY);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }

                });

        alertDialogBuilder.show();
    }

    /**
     * Decoded from the cropped image before uploading, and shown by the handler once the server
     * accepts the photo.
     */
    private Bitmap userPhotoBmp;

    /**
     * Decoding and uploading are independent: the stream is closed in finally, and the upload runs
     * even if decoding failed.
     */
    private void prepareFileAndUpload(Uri resultUri) {
        InputStream is = null;
        try {
            is = mActivity.getContentResolver().openInputStream(resultUri);
            userPhotoBmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // The upload reads the file at the URI's path rather than using the decoded bitmap.
        saveProfileImageONServer(resultUri);
    }

    /**
     * what -1 means the server accepted the photo. Any other value shows the failure toast, for
     * example the 0 sent by onFailure or by a status "0" reply.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == -1) {
                Toast.makeText(mActivity, getString(R.string.photo_uploaded_successfully), Toast.LENGTH_SHORT).show();
                // Rounds the bitmap decoded in prepareFileAndUpload and puts it in place of the
                // Glide-loaded image.
                mImvProfileImg.setImageBitmap(Utility.getRoundedCornerBitmap(userPhotoBmp));
            } else {
                Toast.makeText(mActivity, getString(R.string.photo_uploading_failed), Toast.LENGTH_SHORT).show();
            }

            return true;
        }
    });

    void saveProfileImageONServer(Uri resultUri) {
        CustomMultipartRequest.DataPart dataPart = new CustomMultipartRequest.DataPart();

        // Builds the File from the URI path, which only resolves for file-scheme URIs such as the
        // cropper's output.
        File file = new File(resultUri.getPath());
        dataPart.setContent(Utility.getFileBytes(file));

        dataPart.setType("image/jpeg");
        // The part is sent as image/jpeg under the file name "mypic", whatever the source format
        // was.
        dataPart.setFileName("mypic");


        String fan_id = mActivity.getCurrentFanID();
        // A multipart POST carrying the fan id and the photo part, with the response parsed as
        // JSON.
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("fan_id", fan_id)
                .addParam("photo", dataPart)
                .setMultipart(true)
                ;

        final String aws_upload_url = "https://api.app-backend.example/fans/aws_upload.json";

        app.doPOST(mActivity, aws_upload_url, new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.e("multipart", "**" + result);

                // A null result ends here: no handler message is sent and no toast is shown.
                if (result != null) {
                    try {
                        Message msg = new Message();

                        // Expects a result object holding a status field, plus msg when status is
                        // "0" and url otherwise.
                        JSONObject jsonObject = ((JSONObject) result).getJSONObject("result");

                        // Status "0" shows the server's msg in a dialog, then sends what 0, so the
                        // failure toast appears as well.
                        if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                            msg.what = 0;
                            Utility.showDialog(mActivity, getString(R.string.info), jsonObject.getString("msg"));
                        } else {
                            msg.what = -1;

                            String photoUrl = jsonObject.getString("url");

                            SharedPreferences preferences = app.storageManager.getSharedPrefs(mActivity);
                            // Storing the new URL on the fan model and saving the current user
                            // means the next initProfileView loads the new photo through Glide.
                            UserController.getInstance(mActivity).getFanModel(mActivity).setPhoto(photoUrl);
                            UserController.getInstance(mActivity).saveCurrentUser(mActivity);

                            Log.i("UPAT", " photourl upd " + photoUrl);
                        }

                        if (handler != null) {
                            // If parsing throws JSONException before this point, no message is
                            // sent and the user sees no toast.
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object result) {
                // A transport failure is logged and reported to the handler, which shows the
                // failure toast.
                Log.e("multipart", "**" + result);
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, extraRequestData);

    }

    @Override
    public void updateActivityView() {
        // Shows the top bar with a back button and the title "User Profile", and hides the menu.
        mActivity.layoutHelper.showTopbar();

        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideMenu();

        mActivity.layoutHelper.showTopBarTitle();
        mActivity.layoutHelper.setTitle("User Profile");

        // The login button is shown when the user is logged in and hidden otherwise.
        if (UserController.getInstance(mActivity).isUserLoggedIn(mActivity))
            mActivity.layoutHelper.showLoginButton();
        else
            mActivity.layoutHelper.hideLoginButton();

    }

    /**
     * A title paired with the ListType that openClickedOption switches on for that row.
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

    private void addNotificationSettingTab(List<ProfileOptionsListItem> list) {
        // Adds the settings row when at least one location or interest was parsed. For example,
        // null locations with two interests still adds the row.
        if ((locationsInLoginDatas != null && locationsInLoginDatas.size() > 0)
                || (interestsInLoginDatas != null && interestsInLoginDatas.size() > 0)) {
            ProfileOptionsListItem itemNotificationSettings = new ProfileOptionsListItem();
            itemNotificationSettings.setTitle("Notifications Settings");
            itemNotificationSettings.setListType(ListType.NOTIFICATION_SETTINGS);
            list.add(itemNotificationSettings);
        }
    }

    private void addNotificationTab(List<ProfileOptionsListItem> list) {
        // Always appends the notifications row, titled from resources.
        ProfileOptionsListItem itemNotofication = new ProfileOptionsListItem();
        itemNotofication.setTitle(getString(R.string.notifications));
        itemNotofication.setListType(ListType.NOTIFICATIONS);
        list.add(itemNotofication);
    }

    private void addUpdateProfileTab(List<ProfileOptionsListItem> list) {
        // Appends the edit-profile row, which openClickedOption routes to openEditProfile.
        ProfileOptionsListItem itemEditProfile = new ProfileOptionsListItem();
        itemEditProfile.setTitle(getString(R.string.edit_profile));
        itemEditProfile.setListType(ListType.EDIT_PROFILE);
        list.add(itemEditProfile);
    }

    private void addAboutTab(List<ProfileOptionsListItem> list) {
        ProfileOptionsListItem itemAbout = new ProfileOptionsListItem();
        // Fills the about_app_tab format string with the app_name resource to build the row title.
        itemAbout.setTitle(String.format(getString(R.string.about_app_tab), getString(com.hbb20.R.string.app_name)));
        itemAbout.setListType(ListType.ABOUT);
        list.add(itemAbout);
    }

    private void addRatingTab(List<ProfileOptionsListItem> list) {
        // Handled in openClickedOption by opening the store link.
        ProfileOptionsListItem itemRate = new ProfileOptionsListItem();
        itemRate.setTitle(getString(R.string.rate_tab));
        itemRate.setListType(ListType.RATE);
        list.add(itemRate);
    }

    private void addPrivacyTermsTab(List<ProfileOptionsListItem> list) {
        // Handled in openClickedOption by showing a toast only.
        ProfileOptionsListItem itemPrivacy = new ProfileOptionsListItem();
        itemPrivacy.setTitle(getString(R.string.privacy_tab));
        itemPrivacy.setListType(ListType.PRIVACY);
        list.add(itemPrivacy);
    }

    private void addOrdersTab(List<ProfileOptionsListItem> list) {
        // Handled in openClickedOption by opening the past-orders screen with location info.
        ProfileOptionsListItem item = new ProfileOptionsListItem();
        item.setTitle(getString(R.string.orders_tab));
        item.setListType(ListType.ORDERS);
        list.add(item);
    }

}
