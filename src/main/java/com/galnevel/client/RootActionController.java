/*
 * Turns a home-tab record into the fragment for its section, shows it in the holder activity's
 * root frame and manages the fragment back stack. getSectionFragment clones the tab and sends
 * login-gated sections through the user controller. It then switches on the numeric feature id to
 * build the fragment and its argument bundle, and openSectionFragment commits that fragment into
 * rootFrameLayout, tagged and back-stacked by feature id. Child screens are requested through
 * openChildScreen, which posts a handler message, and are built by openSectionChildFragment by
 * reflection from a class name in the bundle. Several static flags are shared across these calls:
 * AppConstants.FEATURE_ID and APPTAB_ID, Utility.isActivitiesSection, Utility.appCurrency and
 * FragmentUtils.sDisableFragmentAnimations.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.customlibs.quick_response_code.OpenQRScannerFragment;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.card.CardDetailsFragment;
import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.core.SnapActivityState;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.db.DBProvider;
import com.galnevel.genericpage.GenericPageFragment;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.about.AboutFragment;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.cloudbar.CloudBarMainViewPagerFragment;
import com.galnevel.sections.contacts.ContactsFragment;
import com.galnevel.sections.cricket.CricketMainFragment;
import com.galnevel.sections.customform.BaseCustomFormFragment;
import com.galnevel.sections.customform.CustomFormFragment;
import com.galnevel.sections.customtab.CustomTabFragment;
import com.galnevel.sections.events.BaseEventPagerFragment;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.home.MoreFragment;
import com.galnevel.sections.location.LocationDetailsFragment;
import com.galnevel.sections.location.LocationDetailsFragmentNew;
import com.galnevel.sections.location.LocationTypeEnum;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.multibio.GetInTouchFragment;
import com.galnevel.sections.multibio.NewMultiBioDeciderFragment;
import com.galnevel.sections.newfanwall.FanwallBaseFragment;
import com.galnevel.sections.news.NewsFragment;
import com.galnevel.sections.photos.PhotosGridFragment;
import com.galnevel.sections.promotion.PromosFragment;
import com.galnevel.sections.promotion.PromosFragmentNew;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.sections.vip.VIPLocationsFragment;
import com.galnevel.sections.vip.VipUserLoginFragment;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.spendloyalty.SpendActivityFragment;
import com.galnevel.spendloyalty.SpendLoyaltyWithTabsFragment;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.storelogin.RetailNotificationsListFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.FragmentUtils;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * An Controller class to handle home tab actions, back stack management etc.
 */
public class RootActionController {
    /**
     * Log tag; within this class it is used only by the activities branch of getSectionFragment.
     */
    public static final String TAG = "RootActionController";

    /**
     * Return section as fragment
     *
     * @param activity
     * @param homeTabData
     * @return Fragment
     */
    public static Fragment getSectionFragment(HolderActivity activity, HomeTabData homeTabData) {

        // Work on a clone, so that later changes in this method (the cart branch renames the tab
        // and replaces its navigation model) land on the clone rather than on the caller's object;
        // if cloning throws CloneNotSupportedException, the original object is used as is.
        try {
            if (homeTabData != null) {
                homeTabData = homeTabData.clone();
            }
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }
        // Feature id used by the switch below. It stays at "100" when no tab is passed, so in that
        // case the switch runs on 100 and not on the feature id of the tab that is fetched as a
        // fallback.
        String strtab = "100";
        if (homeTabData != null) {
            // These globals record the feature and app-tab ids of the last non-null tab routed
            // through here; they are not touched when the tab is null.
            AppConstants.FEATURE_ID = homeTabData.getFeature_id();
            AppConstants.APPTAB_ID = homeTabData.get_id();
            strtab = homeTabData.getFeature_id();
        } else {
            homeTabData = getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS);
        }

        // One bundle is shared by every branch. PROPERTY_FRAGMENT_BUTTON and NAVIGATION_DATA
        // therefore reach each fragment that receives this bundle; the activities branch builds a
        // fresh bundle instead, and the cricket branch sets no arguments at all.
        Bundle argumentsToSend = new Bundle();
        argumentsToSend.putParcelable("PROPERTY_FRAGMENT_BUTTON", homeTabData);

        // Without a model on the tab, a section-style model is used: menu shown, no back button,
        // and the tab's custom name as the top-bar title.
        if (homeTabData.getNavigationControlModel() == null) {
            argumentsToSend.putParcelable("NAVIGATION_DATA", RootActionController.getSectionNavigationControlModel(homeTabData.getTab_custom_name()));
        } else {
            argumentsToSend.putParcelable("NAVIGATION_DATA", homeTabData.getNavigationControlModel());
        }

        // The gate is checked in this order: not logged in, then verification needed, then
        // auto-merge allowed without a pending skip. Each hit stores the tab as the user
        // controller's next section, so the flow can resume it, and returns the controller's
        // fragment instead of the section. The first hit adds bundle_hide_login_feature_alert; the
        // other two add bundle_force_load.
        if (doLoginRequired(homeTabData, activity)) {
            if (!activity.isLoggedIn()) {
                activity.getUserController().setNextSectionhomeTabData(homeTabData);
                Fragment fragment = activity.getUserController().getSuitableFragment(activity);
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                argumentsToSend.putBoolean("bundle_hide_login_feature_alert", true);
                fragment.setArguments(argumentsToSend);
                return fragment;
            } else if (UserController.doVerificationNeeded(activity)) { // OTP Verification
                activity.getUserController().setNextSectionhomeTabData(homeTabData);
                Fragment fragment = activity.getUserController().getSuitableFragment(activity);
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                argumentsToSend.putBoolean("bundle_force_load", true);
                fragment.setArguments(argumentsToSend);
                return fragment;
            } else if (UserController.doAllowAutoMergeAction(activity) && !UserController.getInstance(activity).isSkipForcedMergeScreen()) { // Account merge
                activity.getUserController().setNextSectionhomeTabData(homeTabData);
                Fragment fragment = activity.getUserController().getSuitableFragment(activity);
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                argumentsToSend.putBoolean("bundle_force_load", true);
                fragment.setArguments(argumentsToSend);
                return fragment;
            } else {
                // The user passes every gate, so any pending next section is cleared and this
                // section opens directly.
                activity.getUserController().setNextSectionhomeTabData(null);
            }
        } else {
            activity.getUserController().setNextSectionhomeTabData(null);
        }
        // The skip-merge flag is reset once the gate is passed, so a single skip covers only one
        // section open.
        UserController.getInstance(activity).setSkipForcedMergeScreen(false);
        // A non-numeric feature id throws NumberFormatException out of this method;
        // doLoginRequired, by contrast, catches the same parse failure.
        int feature_id = Integer.parseInt(strtab);
        // Stays null for share, rate, an unknown id, an empty cart, a QR scanner launched
        // directly, or a branch whose try block fails before assigning. For a null result
        // openSectionFragment commits nothing and only closes the slider.
        Fragment sectionFragment = null;

        switch (feature_id) {
            case AppConstants.SECTION_CODE_HOME: // Home
                sectionFragment = new HomeFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_BIO: // About
                sectionFragment = new AboutFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_CATALOG: // Catalog
                // CatalogController chooses the catalog fragment, and a location refresh is
                // requested afterwards. Any exception is printed and swallowed; if it happens
                // before assignment, the method returns null.
                try {
                    sectionFragment = CatalogController.getSuitableFragment(activity, homeTabData);
                    argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                    sectionFragment.setArguments(argumentsToSend);
                    UserLocationManager.getInstance().updateLocation(activity, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_LOCATIONS: // Locations
                try {
                    // With exactly one location the details screen opens directly, using the New
                    // variant for retail-aggregator apps. Zero or several locations open the list
                    // screen with LOCATION type and bundle_last_screen 0. Example: a single
                    // location with id 7 gives POSITION 7 and NUMBER_OF_LOCATIONS 1.
                    activity.bdPro.open();
                    ArrayList<LocationDataModel> locationsData = Utility.getAppLocationList(activity, homeTabData.get_id(), false);
                    if (locationsData.size() == 1) {
                        if (activity.app.isRetailAggregatorCategory()) {
                            sectionFragment = new LocationDetailsFragmentNew();
                        } else {
                            sectionFragment = new LocationDetailsFragment();
                        }
                        argumentsToSend.putParcelable("LOCATION_DATA_MODEL", locationsData.get(0));
                        argumentsToSend.putInt("POSITION", locationsData.get(0).getId());
                        argumentsToSend.putInt("NUMBER_OF_LOCATIONS", locationsData.size());
                    } else {
                        sectionFragment = new VIPLocationsFragment();
                        argumentsToSend.putSerializable("TYPE", LocationTypeEnum.LOCATION);
                        argumentsToSend.putParcelableArrayList("bundle_location_array", locationsData);
                        argumentsToSend.putInt("bundle_last_screen", 0);
                    }
                    argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                    sectionFragment.setArguments(argumentsToSend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_RESERVATION: // Reservations
                try {
                    // Location rows are read for the fixed key "19", not for this tab's id. Each
                    // stored string is parsed as a JSON array, and the parser appends its
                    // locations into the list it is given and returns that list.
                    activity.bdPro.open();
                    ArrayList<String> locationsData = activity.bdPro.getSectionsTableManager().getTabLocationData("19");
                    ArrayList<LocationDataModel> locationsList = new ArrayList<LocationDataModel>();
                    for (int k = 0; k < locationsData.size(); k++) {
                        locationsList = activity.app.getParser()
                                .setLocationReservationData(new JSONArray(locationsData.get(k)), locationsList);
                    }
                    // Non-outlet and VIP locations are dropped, as are locations with no
                    // reservation entries. Removal goes through the iterator, so the list is not
                    // modified outside it while being iterated.
                    Iterator<LocationDataModel> i = locationsList.iterator();
                    while (i.hasNext()) {
                        LocationDataModel locationDataModel = i.next();// must be called before you can call i.remove()
                        if (locationDataModel.isNonOutletLocation() || locationDataModel.isVipLocation()) {
                            i.remove();
                        } else {
                            if (locationDataModel.getReservationDatas().size() == 0) {
                                i.remove();
                            }
                        }
                    }

                    // Example: three stored locations, one VIP and one without reservations, leave
                    // exactly one, so the form opens directly with that location's currency
                    // symbol, or an empty symbol if it has no currency model. Zero or several
                    // remaining locations show the list with RESERVATION type and
                    // bundle_last_screen 2.
                    if (locationsList.size() == 1) {
                        if (locationsList.get(0).getCurrencyDataModel() != null) {
                            Utility.appCurrency = locationsList.get(0).getCurrencyDataModel().getSymbol();
                        } else {
                            Utility.appCurrency = "";
                        }

                        sectionFragment = new ReservationFormFragment();
                        argumentsToSend.putParcelable("LOCATION_DATA_MODEL", locationsList.get(0));
                        argumentsToSend.putInt("POSITION", locationsList.get(0).getId());
                        argumentsToSend.putInt("NUMBER_OF_LOCATIONS", locationsList.size());
                    } else {
                        sectionFragment = new VIPLocationsFragment();
                        argumentsToSend.putSerializable("TYPE", LocationTypeEnum.RESERVATION);
                        argumentsToSend.putParcelableArrayList("bundle_location_array", locationsList);
                        argumentsToSend.putInt("bundle_last_screen", 2);
                    }
                    argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                    sectionFragment.setArguments(argumentsToSend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_LOYALTY: // Loyalty rewards
                // Same loading as reservations, except that the filter does not require
                // reservation entries. The open() call sits outside the try, so a failure there is
                // not caught by this branch.
                activity.bdPro.open();
                try {
                    ArrayList<String> locationsData = activity.bdPro.getSectionsTableManager().getTabLocationData("19");
                    ArrayList<LocationDataModel> locationsList = new ArrayList<LocationDataModel>();
                    for (int k = 0; k < locationsData.size(); k++) {
                        locationsList = activity.app.getParser()
                                .setLocationLoyalityData(new JSONArray(locationsData.get(k)), locationsList);
                    }
                    Iterator<LocationDataModel> i = locationsList.iterator();
                    while (i.hasNext()) {
                        LocationDataModel locationDataModel = i.next();// must be called before you can call i.remove()
                        if (locationDataModel.isNonOutletLocation() || locationDataModel.isVipLocation()) {
                            i.remove();
                        }
                    }
                    // A single location opens the loyalty list directly. Zero or several show the
                    // location list with LOYALTY type and bundle_last_screen 4.
                    if (locationsList.size() == 1) {

                        if (locationsList.get(0).getCurrencyDataModel() != null) {
                            Utility.appCurrency = locationsList.get(0).getCurrencyDataModel().getSymbol();
                        } else {
                            Utility.appCurrency = "";
                        }

                        sectionFragment = new LoyaltyListFragment();
                        // Here POSITION holds an empty parcelable list, and the location id goes
                        // under POSITION2. Other branches store POSITION as an int.
                        argumentsToSend.putParcelableArrayList("POSITION", new ArrayList<>());
                        argumentsToSend.putInt("POSITION2", locationsList.get(0).getId());
                        argumentsToSend.putInt("NUMBER_OF_LOCATIONS", locationsList.size());
                        argumentsToSend.putBoolean("Flag", true);
                        argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                        sectionFragment.setArguments(argumentsToSend);
                    } else {

                        sectionFragment = new VIPLocationsFragment();
                        argumentsToSend.putSerializable("TYPE", LocationTypeEnum.LOYALTY);
                        argumentsToSend.putParcelableArrayList("bundle_location_array", locationsList);
                        argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                        argumentsToSend.putInt("bundle_last_screen", 4);
                        sectionFragment.setArguments(argumentsToSend);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_VIDEO: // Videos
                sectionFragment = new VideosFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_NEWS: // News
                sectionFragment = new NewsFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_ALL: { // More
                // hide the music bar while the more screen is shown
                LinearLayout musicBar = (LinearLayout) activity.findViewById(R.id.musicBar);
                // The music bar is hidden only if it exists and is visible; it is not restored
                // here.
                if (musicBar != null && musicBar.getVisibility() == View.VISIBLE) {
                    musicBar.setVisibility(View.GONE);
                }
                sectionFragment = new MoreFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
            }
            break;
            case AppConstants.SECTION_CODE_PHOTOS: // Photos
                DBProvider bdPro;
                PhotoAlbumList photoAlbumList = null;
                // Uses the shared database handle rather than activity.bdPro. Photo rows for this
                // tab are requested with the literal filter string "0,1,2,3,4".
                bdPro = DBProvider.getDatabaseHandle();
                bdPro.open();
                ArrayList<String> photoTabData = null;
                try {
                    photoTabData = bdPro.getPhotosSectionTableManager().getPhotoTabData(homeTabData.get_id(), 0 + "," + 1 + "," + 2 + ","
                            + 3 + "," + 4);
                    photoAlbumList = activity.app.getParser().getAllPhotoData(photoTabData, "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If loading or parsing failed, photoAlbumList is still null and is passed on as
                // null. The branch returns directly, which gives the same result as breaking.
                sectionFragment = new PhotosGridFragment();
                argumentsToSend.putParcelable("PROPERTY_PHOTO_PHOTOLIST", photoAlbumList);
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                return sectionFragment;
            case AppConstants.SECTION_CODE_ACTIVITIES: // Activities
                try {

                    // The tab's stored data is parsed into activity models, but those models are
                    // only logged. The fragment gets a new bundle holding only HOME_TAB_DATA, so
                    // it receives neither PROPERTY_FRAGMENT_BUTTON nor NAVIGATION_DATA.
                    activity.bdPro.open();
                    Log.e(TAG, "data" + activity.bdPro.getSectionsTableManager().getTabData(homeTabData.get_id()));
                    ArrayList<ActivityDataModel> storeList = new ArrayList<>();

                    storeList = activity.app.getParser().setActivityData(new JSONArray(activity.bdPro.getSectionsTableManager().getTabData(homeTabData.get_id())), storeList);
                    for (int i = 0; i < storeList.size(); i++) {
                        Log.e(TAG, "Act" + storeList.get(i).getName());
                    }
                    // Picked up by the next back-stack add in openSectionFragment or
                    // openSectionChildFragment. That add uses a null entry name and then resets
                    // the flag. If parsing throws first, the flag is not set and the fragment
                    // stays null.
                    Utility.isActivitiesSection = true;
                    sectionFragment = new SpendActivityFragment();
                    argumentsToSend = new Bundle();
                    argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                    sectionFragment.setArguments(argumentsToSend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_PROMO: // Offers and deals
                if (activity.app.isRetailAggregatorCategory()) {
                    sectionFragment = new PromosFragmentNew();
                } else {
                    sectionFragment = new PromosFragment();
                }
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_CONTACT: // Contacts
                sectionFragment = new ContactsFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_FANWALL: // Fan wall
                sectionFragment = new FanwallBaseFragment(); // FanWall
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_TEAM: // Multi bio
                sectionFragment = new NewMultiBioDeciderFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case -3: // Get in touch
                sectionFragment = new GetInTouchFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_CUSTOM: // Custom tab
                sectionFragment = new CustomTabFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_EVENT: // Events
                sectionFragment = new BaseEventPagerFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_CARD: // Card details
                sectionFragment = new CardDetailsFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_GENERIC_PAGE: // Generic page
                sectionFragment = new GenericPageFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_QR_CODE: // QR code
                // When the first section is not the QR section, no fragment is returned. Instead
                // the whole back stack is popped synchronously, the first icon is selected, and
                // the scanner is launched through the permission dispatcher.
                if (activity.dataHelper.getFirstSectionHomeTabData().getFeature_id().equalsIgnoreCase(homeTabData.getFeature_id())) { // If QR screen is already added in the first position, don't add again
                    sectionFragment = new OpenQRScannerFragment();
                    argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                    sectionFragment.setArguments(argumentsToSend);
                } else { // QR screen is not in the first position, so clear all the fragments and open QR screen on first slide
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    while (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStackImmediate();
                    }

                    // open QR screen
                    activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
                    HolderActivityPermissionsDispatcher.openQRScannerWithCheck(activity);
                }
                break;
            case AppConstants.SECTION_CODE_VIP: // VIP user login
                sectionFragment = new VipUserLoginFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_WALLET_MONEY: // Wallet money
                sectionFragment = new WalletMoneyBaseFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_CUSTOM_FORM: // Custom form
                // Form data from a pending push takes priority. It supplies the URL,
                // PARAM_FROM_PUSH and a section navigation model titled with the form title, which
                // replaces the earlier NAVIGATION_DATA. The push data is then cleared, so it is
                // used by one open only.
                if (activity.app.getPushNotificationData() != null && !TextUtils.isEmpty(activity.app.getPushNotificationData().getCustomFormUrl())) {
                    sectionFragment = new CustomFormFragment();
                    if (homeTabData == null) {
                        homeTabData = new HomeTabData();
                        homeTabData.setFeature_id("36");
                    }
                    argumentsToSend.putString("bundle_url", activity.app.getPushNotificationData().getCustomFormUrl());
                    argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                    argumentsToSend.putBoolean("PARAM_FROM_PUSH", true);
                    argumentsToSend.putParcelable("NAVIGATION_DATA", getSectionNavigationControlModel(activity.app.getPushNotificationData().getFormTitle()));
                    sectionFragment.setArguments(argumentsToSend);
                    activity.app.setPushNotificationData(null);
                } else {
                    sectionFragment = new BaseCustomFormFragment();
                    argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                    sectionFragment.setArguments(argumentsToSend);
                }
                break;
            case AppConstants.SECTION_CODE_LOGIN: // User login
                // For a plain login section the user controller chooses the fragment, the same way
                // as in the login gate above.
                sectionFragment = activity.getUserController().getSuitableFragment(activity);
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
                break;
            case AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY: {//Wallet member
                // The wallet setting chooses between the dashboard and the tabbed fragment; both
                // get bundle_last_screen 3.
                if (activity.getAppSetting().isWalletEnabled()) {
                    sectionFragment = new WalletDashboardFragment();
                } else {//old wallet
                    sectionFragment = new SpendLoyaltyWithTabsFragment();
                }
                argumentsToSend.putInt("bundle_last_screen", 3);
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
            }
            break;
            case AppConstants.SECTION_CODE_NOTIFICATIONS: {//Notifications
                if (activity.app.isRetailAggregatorCategory()) {
                    sectionFragment = new RetailNotificationsListFragment();
                } else {
                    sectionFragment = new NotificationsListFragment();
                }
                argumentsToSend.putBoolean("is_section", true);
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
            }
            break;
            case AppConstants.SECTION_CODE_URBAR: {//showCloudBarsSection
                sectionFragment = new CloudBarMainViewPagerFragment();
                argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);
                sectionFragment.setArguments(argumentsToSend);
            }
            break;
            case AppConstants.SECTION_CODE_CART_SECTION://cart section
                // Catalog base data is initialized before the cart count is read from SnapCart.
                CatalogController.initBaseCatalogData(activity, homeTabData);
                if (SnapCart.getInstance(activity).getItemCounts() > 0) {
                    try {
                        sectionFragment = CatalogController.getSuitableFragment(activity, homeTabData);
                        // The rename and the child navigation model (back button, no menu) are
                        // applied to the tab object passed as HOME_TAB_DATA. NAVIGATION_DATA in
                        // the bundle keeps the model chosen earlier in this method.
                        homeTabData.setTab_custom_name("Checkout");
                        homeTabData.setNavigationControlModel(getChildNavigationControlModel(homeTabData.getTab_custom_name()));
                        argumentsToSend.putParcelable("HOME_TAB_DATA", homeTabData);

                        sectionFragment.setArguments(argumentsToSend);

                        UserLocationManager userLocationManager = UserLocationManager.getInstance();
                        userLocationManager.updateLocation(activity, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With an empty cart no fragment is built; the user sees a toast and the first
                    // icon is selected.
                    ToastUtil.showLongToast(activity, R.string.please_add_item_cart);
                    activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
                }
                break;
            case AppConstants.SECTION_CODE_SHARE: // Share app
                // Share and rate set the data helper's flag, run their action and return no
                // fragment.
                activity.dataHelper.setRateOrShareSection(true);
                HolderMethodUtils.shareApp(activity);
                break;
            case AppConstants.SECTION_CODE_RATE: // Rate app
                activity.dataHelper.setRateOrShareSection(true);
                HolderMethodUtils.showRateAppDialog(activity);
                break;
            case AppConstants.SECTION_CODE_CRICKET_GAME: { // Cricket
                // This fragment receives no arguments bundle.
                sectionFragment = new CricketMainFragment();
            }
            break;
            default:
        }

        return sectionFragment;
    }

    /**
     * Clear back stacks immediately without animations
     *
     * @param activity
     * @param tag         activity tags to clear up to (just above the provided tag)
     * @param defaultLoad
     */
    public static void clearTabImmediately(HolderActivity activity, String tag, boolean defaultLoad) {
        // An empty or null tag pops the whole stack. Any other tag pops down to the first entry
        // with that name and leaves it on top.
        if (TextUtils.isEmpty(tag)) {
            clearTabImmediate(activity, defaultLoad);
        } else {
            clearTabImmediate(activity, tag, defaultLoad);
        }
    }

    /**
     * Clear back stack totally without make animations
     *
     * @param activity
     * @param defaultLoad
     */
    private static void clearTabImmediate(HolderActivity activity, boolean defaultLoad) {
        //disable activity animations
        FragmentUtils.sDisableFragmentAnimations = true;
        // The static flag is raised only while the pops run and is lowered before returning, so
        // code that checks it sees true only during the clear.
        FragmentManager fm = activity.getSupportFragmentManager();
        // Commit all transactions with blocking.
        // So, no animations will be run.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        // Flushes any transactions still queued, so the stack is fully settled before the count is
        // checked below.
        fm.executePendingTransactions();

        //enable fragment animations
        FragmentUtils.sDisableFragmentAnimations = false;
        // After a full clear with defaultLoad set, the first icon is selected, but only once the
        // icon layout reports that it is initialized.
        if (defaultLoad && fm.getBackStackEntryCount() == 0 && activity.layoutHelper.getIconLayoutManger().isInit()) {
            activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
        }
    }

    /**
     * Clears the backstack up to the given tag without animation
     *
     * @param activity
     * @param stopClearingAfterThisTag
     */
    private static void clearTabImmediate(HolderActivity activity, String stopClearingAfterThisTag, boolean defaultLoad) {
        //disable activity animations
        FragmentUtils.sDisableFragmentAnimations = true;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Commit all transactions with blocking.
        // So, no animations will be run.
        while (fm.getBackStackEntryCount() > 0) {
            // The top entry's name is compared case-insensitively. Entries with a null name never
            // match and are popped. If the tag is absent, every entry is popped. Example: stack
            // [3, 12, X] with tag "12" pops X and stops with 12 on top.
            String topTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            boolean isTopTag = (topTag != null) ? topTag.equalsIgnoreCase(stopClearingAfterThisTag) : false;
            if (isTopTag) {
                break;
            } else {
                fm.popBackStackImmediate();
                // Each pop is flushed before the next loop check, so the count and top name read
                // in the loop are always current.
                fm.executePendingTransactions();
            }
        }

        //enable fragment animations
        FragmentUtils.sDisableFragmentAnimations = false;

        // Selects the first icon only when the stack ended up empty; a stop at a matching tag
        // leaves at least one entry, so no icon is selected.
        if (defaultLoad && fm.getBackStackEntryCount() == 0 && activity.layoutHelper.getIconLayoutManger().isInit()) {
            activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
        }
    }

    /**
     * This method returns feature list which requires login to open that features. If you want to change any features which
     * has to be changed please proceed with care.
     *
     * @param tab
     * @param activity
     * @return
     */
    public static boolean doLoginRequired(HomeTabData tab, HolderActivity activity) {
        // If parsing fails (for example a null or non-numeric feature id), section stays 0 and 0
        // is checked against the list.
        int section = 0;
        try {
            section = Integer.parseInt(tab.getFeature_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Linear scan; the first match in the login-based list means login is required.
        for (int i = 0; i < AppConstants.LOGIN_BASED_FEATURE_LIST.length; i++) {
            if (AppConstants.LOGIN_BASED_FEATURE_LIST[i] == section) {
                return true;
            }
        }
        // The catalog needs login only while the app setting disables skip-and-continue.
        if (AppConstants.SECTION_CODE_CATALOG == section) {
            if (!activity.getAppSetting().isSkipAndContinueEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the class name to the caller's bundle under PROPERTY_FRAGMENT_NAME, the key
     * openSectionChildFragment reads, and posts the bundle to the activity handler with the
     * open-child action in arg1. The screen is therefore opened asynchronously on the handler's
     * thread.
     */
    public static void openChildScreen(HolderActivity context, Bundle bundle, Class classObject) {
        Message messageNew = new Message();
        messageNew.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putString("PROPERTY_FRAGMENT_NAME", classObject.getName());
        messageNew.obj = bundle;
        context.mHandler.sendMessage(messageNew);
    }

    /**
     * Returns null both for an empty stack and for an entry added with a null name, such as the
     * entry added after the activities section.
     */
    public static String getTopFragmentName(FragmentManager fm) {
        String topBackStackTag = null;
        if (fm.getBackStackEntryCount() > 0) {
            topBackStackTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        }
        return topBackStackTag;
    }

    /*
    Get NavigationControlModel for Child Screen
     */
    public static NavigationControlModel getChildNavigationControlModel(String displayName) {
        // Child screens show a back button and hide the menu, with displayName as the top-bar
        // title.
        NavigationControlModel navigationControlModel = new NavigationControlModel().setShowMenu(false).setShowBackButton(true).setTopBarMessage(displayName);
        return navigationControlModel;
    }

    /*
    Get NavigationControlModel for Section Screen
     */
    public static NavigationControlModel getSectionNavigationControlModel(String displayName) {
        // Section screens do the opposite: menu shown, back button hidden.
        NavigationControlModel navigationControlModel = new NavigationControlModel().setShowMenu(true).setShowBackButton(false).setTopBarMessage(displayName);
        return navigationControlModel;
    }

    /**
     * Walks the fragment list from the end and returns the last non-null entry; an empty list, or
     * one holding only nulls, gives null.
     */
    public static Fragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        Fragment fragment = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            fragment = fragments.get(i);
            if (fragment != null) {
                return fragment;
            }
        }
        return fragment;
    }

    /**
     * for section screen open
     */
    public static void openSectionFragment(HolderActivity activity, HomeTabData topDataObj) {
        // In guest or password preview modes, feature ids "32" and "33" are refused with a toast;
        // the slider is still closed.
        if ((activity.app.isPreviewAppAsGuest() || activity.app.isPreviewAppWithPassWord())
                && (topDataObj.getFeature_id().equalsIgnoreCase("32") || topDataObj.getFeature_id().equalsIgnoreCase("33"))) {
            activity.layoutHelper.closeSlider();
            ToastUtil.showSmallToast(activity, activity.getString(R.string.msg_section_unavailable_preview_app));
            return;
        }
        // A section with feature id "3" is not reopened while the first section also has feature
        // id "3"; only the slider closes.
        if (topDataObj.getFeature_id().equalsIgnoreCase("3")
                && activity.dataHelper.getFirstSectionHomeTabData().getFeature_id().equalsIgnoreCase("3")) // Home is already the first section, so it is not opened again
        {
            activity.layoutHelper.closeSlider();
            return;
        }
        Fragment fragment = getSectionFragment(activity, topDataObj);
        if (fragment != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction fragTransaction = fm.beginTransaction();
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The fragment tag and the back-stack name are both the feature id, so
            // clearTabImmediately and getTopFragmentName can find this entry by that id.
            fragTransaction.replace(R.id.rootFrameLayout, fragment, topDataObj.getFeature_id());
            // The flag set by the activities branch makes this entry unnamed and is then reset, so
            // it affects only this single add.
            if (!Utility.isActivitiesSection) {
                fragTransaction.addToBackStack(topDataObj.getFeature_id());
            } else {
                fragTransaction.addToBackStack(null);
                Utility.isActivitiesSection = false;
            }
            // A plain commit is used while the activity is resumed. Otherwise
            // commitAllowingStateLoss is used, because commit would throw after state has been
            // saved.
            if (activity.getActivityState() == SnapActivityState.RESUMED) {
                fragTransaction.commit();
            } else {
                fragTransaction.commitAllowingStateLoss();
            }
            // The screen is reported with the tab's custom name, and only when a fragment was
            // actually committed.
            SegmentAnalytics.getInstance(activity.getApplicationContext()).sendCurrentScreen(topDataObj.getTab_custom_name(), null);
        }
        activity.layoutHelper.closeSlider();
    }

    /**
     * for child screen open
     */
    public static void openSectionChildFragment(HolderActivity activity, Bundle screenBundle) {
        // The tab's navigation model is changed in place to child style (back button, no menu) and
        // stored as NAVIGATION_DATA, overriding any value the caller put in the bundle.
        activity.layoutHelper.closeTwoRowSlider();
        HomeTabData homeTabData = screenBundle.getParcelable("HOME_TAB_DATA");
        if (homeTabData != null && homeTabData.getNavigationControlModel() != null) {
            homeTabData.getNavigationControlModel().setShowBackButton(true);
            homeTabData.getNavigationControlModel().setShowMenu(false);
            screenBundle.putParcelable("NAVIGATION_DATA", homeTabData.getNavigationControlModel());
            if (homeTabData.getNavigationControlModel() != null) {
                screenBundle.putParcelable("NAVIGATION_DATA", homeTabData.getNavigationControlModel());
            }
        }
        if (screenBundle != null) {
            try {
                final String fragmentClassName = screenBundle.getString("PROPERTY_FRAGMENT_NAME");
                if (fragmentClassName != null) {
                    int transitionType = -1;
                    if (screenBundle.getInt("animation_type", -1) != -1) {
                        transitionType = screenBundle.getInt("animation_type");
                    }

                    FragmentManager fm = activity.getSupportFragmentManager();
                    // The class must be a Fragment with a public no-argument constructor. Any
                    // reflection failure is caught and printed, and then nothing opens.
                    final Fragment fragment = (Fragment) Class.forName(fragmentClassName).newInstance();
                    fragment.setArguments(screenBundle);
                    FragmentTransaction fragTransaction = fm.beginTransaction();
                    fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                    fragTransaction.replace(R.id.rootFrameLayout, fragment, fragmentClassName);
                    // With ADD_TO_BACK_STACK false, the current top entry is popped. That pop is
                    // queued before this transaction commits, so it runs first and the new screen
                    // takes the old one's place in history.
                    if (!screenBundle.getBoolean("ADD_TO_BACK_STACK", true)) {
                        fm.popBackStack();
                    }
                    // Child entries are named by class name; the activities flag applies here in
                    // the same way as in openSectionFragment.
                    if (!Utility.isActivitiesSection) {
                        fragTransaction.addToBackStack(fragmentClassName);
                    } else {
                        fragTransaction.addToBackStack(null);
                        Utility.isActivitiesSection = false;
                    }
                    if (activity.getActivityState() == SnapActivityState.RESUMED) {
                        fragTransaction.commit();
                    } else {
                        fragTransaction.commitAllowingStateLoss();
                    }
                    // Runs the queued pop and replace right away, so the new fragment is in place
                    // when this method returns.
                    fm.executePendingTransactions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static HomeTabData getHomeTabData(int key) {
        // The fresh instance is discarded and replaced by whatever the section lookup for the
        // stringified key returns.
        HomeTabData newHomeTabData = new HomeTabData();
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        newHomeTabData = bdPro.getSectionsTableManager().getSection(key + "");
        return newHomeTabData;
    }

    public static HomeTabData getHomeTabData(String id) {
        HomeTabData newHomeTabData = new HomeTabData();
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        // The fresh instance is discarded in the same way. The lookup is by app-tab id, and
        // appending "" turns a null id into the string "null".
        newHomeTabData = bdPro.getSectionsTableManager().getSectionByAppTabId(id + "");
        return newHomeTabData;
    }
}
