/*
 * Keeps the VIP membership session and wraps the VIP server calls, with state held in static
 * fields so every screen shares one account, home tab, selected location and offer list. Login
 * goes one of two ways: send an OTP and then verify it, or log in without an OTP using the fan ID
 * and session ID saved earlier. Either way the caller gets a parsed Data through its sfCallback,
 * and nothing here stores it, so the caller must pass it to setData to keep the session. Every
 * request is an ExtraRequestData marked as VIP and sent through AuthenticationUtil.callWithChecks.
 * Each success or failure is handed to the caller's sfCallback when one is given. Whether the
 * saved session is still fresh is judged by comparing the stored login time in seconds against an
 * interval from the app settings.
 */
package com.galnevel.sections.vip;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.AppSectionTabData;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.sections.vip.entity.OfferItem;
import com.galnevel.sections.vip.entity.generic.ResultWithArrayData;
import com.galnevel.sections.vip.entity.generic.ResultWithNoData;
import com.galnevel.sections.vip.entity.generic.ResultWithObjectData;
import com.galnevel.sections.vip.entity.tempaccountcheck.Data;
import com.galnevel.sections.vip.entity.tempaccountcheck.VipLocation;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VIPController implements Keys {

    /**
     * Fallback length of a VIP session in seconds, used when the app setting reports 0; 3600
     * seconds is one hour.
     */
    private static int VIP_DEF_TIMEOUT_SECONDS = 3600;

    /**
     * One Gson instance shared by every response parser here and reachable from other classes
     * through the public field.
     */
    public static final Gson GSON = new Gson();
    private static final String TAG = "VIPController";

    /**
     * Account data for the member now logged in; it stays null until setData is first called, and
     * several requests only attach the session header when it is set.
     */
    private static Data data;
    /**
     * Home tab handed to the OTP screen and set from outside; it is not cleared on logout.
     */
    private static HomeTabData homeTabData;
    /**
     * Offers whose type is 0. These lists are final and refilled in place, so a reference taken
     * from a getter keeps seeing later refreshes.
     */
    private static final List<OfferItem> privilegeItems = new ArrayList<>();
    private static final List<OfferItem> discountItems = new ArrayList<>();
    private static LocationDataModel selectedLocation;

    public static Data getData() {
        return data;
    }

    /**
     * Persists the fan ID and session ID only when the session ID is non-empty. Both keys go into
     * one editor, so the single apply writes them together. The in-memory Data is replaced either
     * way, so a Data with an empty session ID still becomes current while the keys saved before
     * stay in place.
     */
    public static void setData(HolderActivity activity, Data data) {
        if (!TextUtils.isEmpty(data.getSid())) {
            SharedPreferences.Editor edit = activity.app.getDefaultPrefrences()
                    .edit();
            edit.putString("vip_user_fan_id", data.getVipID());
            edit.putString("vip_user_sid", data.getSid()).apply();
        }
        VIPController.data = data;

    }

    public static HomeTabData getHomeTabData() {
        return homeTabData;
    }

    public static void setHomeTabData(HomeTabData dt) {
        homeTabData = dt;
    }

    public static LocationDataModel getSelectedLocation() {
        return selectedLocation;
    }

    public static void setSelectedLocation(LocationDataModel selectedLocation) {
        VIPController.selectedLocation = selectedLocation;
    }

    /**
     * Clears both lists before filling them, so each call fully replaces the previous split rather
     * than appending to it. For example, offers of types 0, 2 and 0 give two privileges and one
     * discount.
     */
    public static void setPrivilegeItems(List<OfferItem> offerItems) {
        privilegeItems.clear();
        discountItems.clear();
        for (OfferItem offerItem : offerItems) {
            // type 0 marks a privilege, every other type a discount
            if (offerItem.getType()==0)

            {
                privilegeItems.add(offerItem);
            }
            else
            {
                discountItems.add(offerItem);
            }
        }

    }

    /**
     * Returns the live shared list rather than a copy, so callers see it change on the next
     * refresh.
     */
    public static List<OfferItem> getDiscountItems() {
        return discountItems;
    }

    public static List<OfferItem> getPrivilegeItems() {
        return privilegeItems;
    }

    /**
     * Logs in again with the saved fan ID and session ID, with no OTP. It returns the account as
     * Data on success, and the caller must pass it to setData to keep it.
     */
    public static void attemptLoginWithoutOtp(HolderActivity mActivity,
                                              final sfCallback callback, String login_type) {

        // The same map feeds the attempt event and the later success or failure event, so all of
        // them carry the membership ID and login type.
        final Map<String, String> segmentData = new HashMap<>();
        segmentData.put("membership_id", VIPController
                .getSavedVipFanID(mActivity));
        segmentData.put("login_type", login_type);
        segmentData.put("new_authentication_request", "0");

        SegmentAnalytics.getInstance(mActivity)
                .sendTrackEventData("Membership Login Attempted", segmentData
                );

        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        ExtraRequestData extraRequestData = new ExtraRequestData();

        extraRequestData.addParam("mobapp_id",
                mActivity.app.getAppId()).addParam("device_id",
                Utility.getUniqueIdentifierOfDevice(mActivity)).addParam(
                "fan_id", VIPController.getSavedVipFanID(mActivity));
        // The saved session ID goes in a header rather than a parameter. When nothing was saved it
        // is sent as an empty string.
        extraRequestData.addHeader("s_id",
                VIPController.getSavedVipSID(mActivity));

        extraRequestData.setFromVIP(true);
        authenticationUtil.callWithChecks(mActivity,
                new sfCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (callback != null) {
                            // The success payload arrives as a JsonObject because the response is
                            // parsed as ResultWithObjectData, and it is turned into Data before
                            // the callback sees it.
                            callback.onSuccess(GSON.fromJson(
                                    (JsonObject) object, Data.class));
                        }
                        SegmentAnalytics.getInstance(mActivity)
                                .sendTrackEventData(
                                        "Membership Login Success",
                                        segmentData);
                    }

                    @Override
                    public void onFailure(Object object) {
                        if (callback != null) {
                            callback.onFailure(object);
                        }
                        // The failure payload is cast to String, so the message added to the
                        // failure event assumes callWithChecks reports errors as text.
                        segmentData.put("message", (String) object);
                        SegmentAnalytics.getInstance(mActivity)
                                .sendTrackEventData(
                                        "Membership Login Failed",
                                        segmentData);
                    }
                }, "https://api.vipservice.example/v1/fans/get_vip_account_data.json", extraRequestData, true, ResultWithObjectData.class);

    }

    /**
     * Asks the server to send an OTP to the phone. On a first request it opens the OTP entry
     * screen itself, and on a resend it only notifies the callback.
     */
    public static void requestNewOtpForSinifini(
            final HolderActivity mActivity, final String phone,
            final String selectedCountryCode, final boolean isResendRequest,
            final sfCallback callback) {

        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        ExtraRequestData extraRequestData = new ExtraRequestData();

        final Map<String, String> segmentData = new HashMap<>();
        segmentData.put("phone", phone);
        // Login type 2 and new request "1" tell this flow apart in analytics from the
        // saved-session login, which sends the caller's type and "0".
        segmentData.put("login_type", "2");
        segmentData.put("new_authentication_request", "1");

        SegmentAnalytics.getInstance(mActivity).sendTrackEventData(
                "Membership Login Attempted",
                segmentData);

        extraRequestData.addParam("mobile_no", phone).addParam("mobapp_id",
                mActivity.app.getAppId()).addParam("countrycode",
                String.valueOf(selectedCountryCode));
        // Shown in the failure dialog. For example, country code "44" and phone "12345" give "+44
        // 12345".
        final String userPhoneWithCc = "+" + selectedCountryCode + " "
                + phone;

        extraRequestData.setFromVIP(true);
        authenticationUtil.callWithChecks(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object object) {

                // A first request never calls the callback on success: the caller learns of it
                // only through the new screen. A resend goes the other way and skips both the
                // screen and the success event.
                if (!isResendRequest) {
                    // The success branch moves onto the UI thread before it opens a fragment.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SegmentAnalytics.getInstance(mActivity)
                                    .sendTrackEventData(
                                            "Membership Login Success",
                                            segmentData);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ADD_TO_BACK_STACK", false);
                            // Passes the static home tab, so the OTP screen gets whatever
                            // setHomeTabData last stored, which may be null.
                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            bundle.putString("mobile_no", phone);
                            bundle.putString("countrycode",
                                    String.valueOf(selectedCountryCode));
                            RootActionController.openChildScreen(mActivity,
                                    bundle, VipOtpViaSinfiniFragment.class
                            );

                        }
                    });

                } else {
                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                }

            }

            @Override
            public void onFailure(Object object) {
                // The failure dialog is shown before the callback runs, whether or not this was a
                // resend.
                VIPLoginFailDialogue vipLoginFailDialogue = VIPLoginFailDialogue.
                        getInstance(userPhoneWithCc, (String) object);
                vipLoginFailDialogue.show(mActivity.getSupportFragmentManager(),
                        "VIPLoginFailDialogue");
                segmentData.put("message", (String) object);
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData(
                        "Membership Login Failed",
                        segmentData);
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        }, "https://api.vipservice.example/v1/fans/send_otp.json", extraRequestData, true, ResultWithNoData.class);
    }

    /**
     * Sends the phone, country code and OTP the user typed in order to verify the login. On
     * success it returns Data, which the caller must still store through setData.
     */
    public static void attemptLoginForSinfini(HolderActivity activity,
                                              final sfCallback callback, String phone, String otp,
                                              String selectedCountryCode, boolean isResendRequest) {
        // The resend flag becomes the new_authentication_request parameter: true sends "1" and
        // false sends "0".
        String newAuthenticationRequest = isResendRequest ? "1" : "0";
        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.addParam("mobile_no", phone).addParam(
                "mobapp_id", activity.app.getAppId()).addParam(
                "countrycode", selectedCountryCode).addParam(
                "new_authentication_request", newAuthenticationRequest).addParam(
                "otp", otp).addParam("device_id",
                Utility.getUniqueIdentifierOfDevice(activity));

        // No session header is added here, unlike the saved-session login and the privilege calls.
        extraRequestData.setFromVIP(true);
        authenticationUtil.callWithChecks(activity, new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                if (callback != null) {
                    callback.onSuccess(GSON.fromJson(
                            (JsonObject) object, Data.class));
                }
            }

            @Override
            public void onFailure(Object object) {
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        }, "https://api.vipservice.example/v1/fans/verify_mobile.json", extraRequestData, true, ResultWithObjectData.class

        );

    }

    /**
     * Fetches the privileges for the given location IDs and refreshes the shared privilege and
     * discount lists.
     */
    public static void getPrivilegeList(final HolderActivity activity,
                                        String locationIds, String fanID, final sfCallback callback) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(
                ExtraRequestData.ResultType.JSON).addParam(
                "location_id", locationIds).addParam("fan_id",
                fanID)
                .addParam("mobapp_id", activity.app.getAppId())
                .addParam("device_id",
                        Utility.getUniqueIdentifierOfDevice(activity));
        // The header is added only when a Data is in memory, but its value comes from the saved
        // preferences, not from that Data.
        if (data != null) {
            extraRequestData.addHeader("s_id",
                    getSavedVipSID(activity));
        }

        extraRequestData.setFromVIP(true);

        sfCallback sfCallback = new sfCallback() {


            @Override
            public void onSuccess(Object object) {
                JsonArray result = (JsonArray) object;
                Type listtype = new TypeToken< List<OfferItem>>() {
                }.getType();
                // The JsonArray payload is turned into a typed list through a TypeToken, because a
                // plain Class cannot carry List<OfferItem>.
                List<OfferItem> offerItems = VIPController.GSON.fromJson(result, listtype);
                for (OfferItem offerItem : offerItems) {
                    Log.d(TAG, "onSuccess: offerItems" + offerItem.getOfferName());
                }
                // The shared lists are refilled before the callback runs, so the callback can
                // already read getPrivilegeItems and getDiscountItems. The callback itself gets
                // the full list, not split.
                setPrivilegeItems(offerItems);

                if (callback != null) {
                    callback.onSuccess(offerItems);
                }

            }


            @Override
            public void onFailure(Object object) {
                Log.d(TAG, "onFailure: privilegeItems" + object);
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        };


        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        authenticationUtil.callWithChecks(activity,
                sfCallback,
                "https://api.vipservice.example/v1/fans/get_privilege_list.json", extraRequestData,
                true,
                ResultWithArrayData.class);
    }

    /**
     * Claims one privilege at one location. The callback gets the raw JsonObject without further
     * parsing.
     */
    public static void availVip(final HolderActivity activity,
                                String fanID, int selectedLocationId, String offerId,
                                final sfCallback callback) {
        ExtraRequestData extraRequestData = new ExtraRequestData();

        // The int location ID is joined onto an empty string to make it a string parameter; for
        // example, 7 becomes "7".
        extraRequestData.setResultType(
                ExtraRequestData.ResultType.JSON).addParam(
                "location_id", "" + selectedLocationId).addParam(
                "privilege_id", offerId)
                .addParam("mobapp_id", activity.app.getAppId())
                .addParam("device_id",
                        Utility.getUniqueIdentifierOfDevice(activity))

                .addParam("fan_id", fanID);
        if (data != null) {
            extraRequestData.addHeader("s_id",
                    getSavedVipSID(activity));
        }

        extraRequestData.setFromVIP(true);
        sfCallback sfCallback = new sfCallback() {


            @Override
            public void onSuccess(Object object) {

                JsonObject result = (JsonObject) object;
                Log.d(TAG, "onSuccess: " + result);
                if (callback != null) {
                    callback.onSuccess(object);
                }

            }

            @Override
            public void onFailure(Object object) {

                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        };


        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        authenticationUtil.callWithChecks(activity,
                sfCallback,
                "https://api.vipservice.example/v1/fans/avail_privilege.json", extraRequestData,
                true,
                ResultWithObjectData.class);
    }

    /**
     * Fetches history entries for a single privilege. The counter is sent as text and passed on
     * unchanged, as the caller chose it.
     */
    public static void getSpecificPrivilegeHistoryInDetail(final HolderActivity activity,
                                                           String fanID,  String offerId,
                                                           final sfCallback callback, int counter) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(
                ExtraRequestData.ResultType.JSON).addParam(
                "privilege_id", offerId).addParam("counter",
                ""+counter)
                .addParam("mobapp_id", activity.app.getAppId())
                .addParam("device_id",
                        Utility.getUniqueIdentifierOfDevice(activity))

                .addParam("fan_id", fanID).isDoInBackground();
        if (data != null) {
            extraRequestData.addHeader("s_id",
                    getSavedVipSID(activity));
        }

        extraRequestData.setFromVIP(true);
        sfCallback sfCallback = new sfCallback() {


            @Override
            public void onSuccess(Object object) {
                // Parsed like the privilege list, but into HistoryItem. Unlike that list, nothing
                // shared is updated here; the list goes only to the callback.
                JsonArray result = (JsonArray) object;
                Type listtype = new TypeToken< List<HistoryItem>>() {
                }.getType();
                List<HistoryItem> historyItems = VIPController.GSON.fromJson(result, listtype);
                Log.d(TAG, "onSuccess: privilegeItems" + historyItems);
                if (callback != null) {
                    callback.onSuccess(historyItems);
                }
            }

            @Override
            public void onFailure(Object object) {
                Log.d(TAG, "onFailure: privilegeItems" + object);
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        };


        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        authenticationUtil.callWithChecks(activity,
                sfCallback,
                "https://api.vipservice.example/v1/fans/privilege_details_history.json", extraRequestData,
                true,
                ResultWithArrayData.class);
    }

    /**
     * Same as the single-privilege history, but without a privilege ID, so the server is asked for
     * entries across all privileges of the fan.
     */
    public static void getAllPrivilegeHistory(final HolderActivity activity,
                                              String fanID,
                                              final sfCallback callback, int counter) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(
                ExtraRequestData.ResultType.JSON).addParam(
                "counter",
                ""+counter)
                .addParam("mobapp_id", activity.app.getAppId())
                .addParam("device_id",
                        Utility.getUniqueIdentifierOfDevice(activity))

                .addParam("fan_id", fanID).isDoInBackground();
        if (data != null) {
            extraRequestData.addHeader("s_id",
                    getSavedVipSID(activity));
        }

        extraRequestData.setFromVIP(true);
        sfCallback sfCallback = new sfCallback() {


            @Override
            public void onSuccess(Object object) {
                JsonArray result = (JsonArray) object;
                Type listtype = new TypeToken< List<HistoryItem>>() {
                }.getType();
                List<HistoryItem> historyItems = VIPController.GSON.fromJson(result, listtype);
                if (callback != null) {
                    callback.onSuccess(historyItems);
                }
            }

            @Override
            public void onFailure(Object object) {
                Log.d(TAG, "onFailure: privilegeItems" + object);
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        };


        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        authenticationUtil.callWithChecks(activity,
                sfCallback,
                "https://api.vipservice.example/v1/fans/privileges_history.json", extraRequestData,
                true,
                ResultWithArrayData.class);
    }

    /**
     * Loads an app tab's data and parses it as the model for the section code given. No session
     * header is sent.
     */
    public static void getSectionData(final HolderActivity activity,
                                      String apptab_id, final sfCallback callback, int sectionID) {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(
                ExtraRequestData.ResultType.JSON).addParam("mobapp_id", activity.app.getAppId())
                .addParam("apptab_id", apptab_id)
                .addParam("device_id",
                        Utility.getUniqueIdentifierOfDevice(activity)).isDoInBackground();

        extraRequestData.setFromVIP(true);
        sfCallback sfCallback = new sfCallback() {


            @Override
            public void onSuccess(Object object) {
                // When sectionID matches neither of the two section codes, the callback is never
                // called on success.
                if (callback != null) {
                    // 32: retailer offer section, 33: wallet money section
                    if (sectionID == AppConstants.SECTION_CODE_VIP) {
                        // The payload is written back to JSON text with toString and then parsed
                        // into the section's own model class.
                        AppSectionTabData sectionTabData = GSON.fromJson(object.toString(), AppSectionTabData.class);
                        callback.onSuccess(sectionTabData);
                    } else if (sectionID == AppConstants.SECTION_CODE_WALLET_MONEY) {
                        WalletMoneyAppTabData walletMoneyAppTabData = GSON.fromJson(object.toString(), WalletMoneyAppTabData.class);
                        callback.onSuccess(walletMoneyAppTabData);
                    }

                }
            }

            @Override
            public void onFailure(Object object) {
                Log.d(TAG, "onFailure: getSectionData" + object);
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        };


        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        authenticationUtil.callWithChecks(activity,
                sfCallback,
                "https://api.vipservice.example/v1/apptabs/apptab_data.json", extraRequestData,
                true,
                ResultWithObjectData.class);
    }

    /**
     * getData() must already hold a Data with a location map.
     */
    public static void showLocationSelectionDialog(HolderActivity activity, boolean allLocation, HomeTabData tabData) {
        // Builds the list of outlets that are also VIP locations and opens the location picker
        // screen with it.
        Log.d(TAG, "showLocationSelectionDialog: ");
        // Outlet IDs are looked up as keys of this map, so an outlet counts only if the account
        // data lists its ID.
        Map<Integer, VipLocation> vipLocationMap = VIPController.getData().getVipLocationMap();
        ArrayList<LocationDataModel> modelArrayList = Utility.getAllAppOutletLocations(activity, true);
        Iterator<LocationDataModel> iterator = modelArrayList.iterator();

        // keep only the outlets that are VIP locations
        LocationDataModel dataModel = null;
        while (iterator.hasNext()) {
            dataModel = iterator.next();
            if (vipLocationMap.get(dataModel.getId()) == null) {
                // Removing through the iterator lets the list be filtered in place while it is
                // being walked; removing straight from the list inside the loop would throw a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        Bundle bundle=new Bundle();
        HomeTabData homeTabData1=null;
        try {
             // The navigation title is set on the clone, so the tabData the caller passed in is
             // not given the location-picker title.
             homeTabData1 = tabData.clone();
            homeTabData1.setNavigationControlModel(RootActionController.getChildNavigationControlModel
                    (activity.getString(R.string.title_section_location_selection)));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putParcelable("HOME_TAB_DATA", homeTabData1);
        bundle.putBoolean("ADD_TO_BACK_STACK", false);
        bundle.putInt("bundle_last_screen", 1);

        // The filtered list goes in as the location array; an account with no matching outlets
        // gives the screen an empty list.
        bundle.putParcelableArrayList("bundle_location_array", modelArrayList);
        RootActionController.openChildScreen(activity, bundle, VIPLocationsFragment.class);

    }

    /**
     * Writes the phone only when it is non-empty and the country code only when it is above 0, so
     * a blank value keeps the one saved before. The login time is always stamped, in whole
     * seconds.
     */
    public static void updateSavedVipLoginCredentials(HolderActivity activity,
                                                      String userPhoneNumber, int selectedCcId) {
        SharedPreferences.Editor edit = activity.app.getDefaultPrefrences()
                .edit();
        if (!TextUtils.isEmpty(userPhoneNumber)) {
            edit.putString("vip_user_phone", userPhoneNumber);
        }
        if (selectedCcId > 0) {
            edit.putInt("vip_user_cc", selectedCcId);
        }

        edit.putLong("vip_user_last_login",
                System.currentTimeMillis() / 1000l);
        edit.apply();
    }

    public static String getVipPhone(HolderActivity activity) {
        return activity.app.getDefaultPrefrences().getString("vip_user_phone", "");
    }

    /**
     * Returns -1 when no country code was ever saved. Codes of 0 or less are never written, so -1
     * cannot be confused with a saved value.
     */
    public static int getSavedVipCountryCode(HolderActivity activity) {
        return activity.app.getDefaultPrefrences().getInt("vip_user_cc", -1);
    }

    /**
     * Returns an empty string when no session is saved or after logout.
     */
    public static String getSavedVipSID(HolderActivity activity) {
        return activity.app.getDefaultPrefrences().getString(
                "vip_user_sid", "");
    }

    public static String getSavedVipFanID(HolderActivity activity) {
        return activity.app.getDefaultPrefrences().getString(
                "vip_user_fan_id", "");
    }

    /**
     * Returns 0 when no login was recorded or after logout, and isAuthIntervalValid treats 0 as
     * expired.
     */
    public static long getVipLastLoginTimestamp(HolderActivity activity) {
        return activity.app.getDefaultPrefrences().getLong(
                "vip_user_last_login", 0);
    }

    /**
     * An app setting of 0 means none is set, so the one-hour default applies.
     */
    public static int getVipAuthInterval(HolderActivity activity) {
        int pref = activity.getAppSetting().getVipAuthenticationInterval();
        return (pref == 0) ? VIP_DEF_TIMEOUT_SECONDS : pref;

    }

    /**
     * Compares the seconds since the last stored login with the interval. For example, with a
     * 3600-second interval a login 1000 seconds ago is valid, but one exactly 3600 seconds ago is
     * not, because the test is strictly greater.
     */
    public static boolean isAuthIntervalValid(HolderActivity activity) {
        long timeSinceLastLogin = 0;
        // A missing timestamp returns false at once. Without this check the elapsed time would be
        // the whole epoch and would only make the same answer in a roundabout way.
        if (getVipLastLoginTimestamp(activity) == 0) {
            return false;
        }

        timeSinceLastLogin = ((System.currentTimeMillis() / 1000)
                - getVipLastLoginTimestamp(activity));

        Log.i(TAG, "auth interval passed>> " + timeSinceLastLogin + " seconds");

        return ((getVipAuthInterval(activity)) > timeSinceLastLogin) ? true
                : false;

    }

    /**
     * Logs the member out by removing the saved login time, fan ID and session ID. The phone and
     * country code stay saved, and the static Data stays in memory.
     */
    public static void logOutVipUser(HolderActivity activity) {
        Map<String, String> params = new HashMap<>();
        Data data = getData();
        // The logout event is sent only when account data is in memory, because its membership ID
        // comes from that data.
        if (data != null) {
            params.put("membership_id", data.getVipID());
            SegmentAnalytics.getInstance(activity).sendTrackEventData(
                    "Membership User Logout", params);
        }

        SharedPreferences.Editor edit = activity.app.getDefaultPrefrences()
                .edit();
        // Once the timestamp is removed, isAuthIntervalValid returns false until the next
        // updateSavedVipLoginCredentials.
        edit.remove("vip_user_last_login");
        edit.remove("vip_user_fan_id");
        edit.remove("vip_user_sid").apply();

    }
}
