/*
 * Keeps the app's server-driven configuration in sync: it fetches the full app data and stores it
 * in shared preferences and the local sections table, and it checks whether that stored data is
 * out of date. Each static sync call builds a fresh controller that captures, once, the login
 * state, fan id, group and stored data version. It then dispatches on an Action: most actions go
 * straight to the full fetch, while check_version first refreshes the fan status when logged in,
 * which may log the user out or trigger a fetch for a changed group, and otherwise compares the
 * server's content version with the stored one. A full save clears a commit flag before writing
 * and sets it again, together with the new version, only when parsing reaches the end, so an
 * interrupted save makes the next controller treat the stored version as "0". Progress and outcome
 * are announced through local broadcasts that pair a start intent with a complete, failed or
 * version result.
 */
package com.galnevel.client.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncController {

    /**
     * Log tag, the fully qualified class name.
     */
    private static final String TAG = SyncController.class.getName();
    private final MyGalneVelApplication app;
    private final SharedPreferences mAppPreferences;
    /**
     * One editor is shared by every write in this instance; each write commits on its own, so keys
     * saved before a parse error stay saved and only the commit flag marks the set as whole.
     */
    private final SharedPreferences.Editor editor;
    /**
     * Stored data version as a decimal string, or "0" when the last save never reached commitTxn;
     * checkContentVersion parses it with Long.parseLong.
     */
    private final String mVersion;
    private final String mAppID;
    /**
     * Fan id and group are null when nobody is logged in; both are read once here and are not
     * refreshed after a logout inside this instance.
     */
    private final String mFanID;
    private final String mGroup;
    private boolean isLogin = false;

    /**
     * Private so instances come only from the static sync methods; each sync call therefore sees
     * the login state and stored version as they are at that moment.
     */
    private SyncController(@NonNull Context context) {
        app = (MyGalneVelApplication) context.getApplicationContext();
        mAppPreferences = app.getDefaultPrefrences();
        editor = mAppPreferences.edit();
        mAppID = app.getAppId();
        if (UserController.getInstance(app).loginMethod(app) != UserController.LoginMethod.NOT_LOGGED_IN) {
            mFanID = UserController.getInstance(app).getFanModel(app).getFanId();
            mGroup = UserController.getInstance(app).getFanModel(app).getGroup();
            isLogin = true;
        } else {
            mFanID = null;
            mGroup = null;
            isLogin = false;
        }
        // A missing or false commit flag forces version "0", so the next version check finds any
        // positive server version newer and refetches everything.
        if (isFirstTime()) mVersion = "0";
        else
            mVersion = mAppPreferences.getString(app.getDataVersionKey(), "0");
    }

    /**
     * True when the commit flag was never set or was cleared by startTxn and not set again, which
     * is the case after a save that stopped partway; returns false when there are no preferences
     * at all.
     */
    private boolean isFirstTime() {
        if (mAppPreferences != null)
            return !mAppPreferences.getBoolean(app.getCommitKey(), false);
        return false;
    }

    /**
     * Clears the commit flag with a synchronous commit before any data is written, so a crash or
     * early return during the save leaves the flag false; the caller ignores the return value.
     */
    private boolean startTxn() {
        if (editor != null) {
            editor.putBoolean(app.getCommitKey(), false).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the new version and sets the flag in one commit so the two never disagree; an empty
     * version leaves the flag false and returns false.
     */
    private boolean commitTxn(@NonNull String version) {
        if (editor != null && !TextUtils.isEmpty(version)) {
            editor.putString(app.getDataVersionKey(), version).putBoolean(app.getCommitKey(), true).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the full-data URL; the version parameter is always 0, not mVersion, so the server is
     * always asked for the complete data set.
     */
    private String getURL() {
        // App ID  + Version [string] + group [string]
        String url = "https://api.backend.example/mobapps/api.json?app_id=" + mAppID + "&release=13";
        // The group is sent only when it is set and not "1"; for example group "3" gives
        // "...&release=13&version=0&group=3", while null, "" or "1" gives
        // "...&release=13&version=0".
        if (mGroup != null && !mGroup.equals("") && !mGroup.equals("1"))
            url += "&version=" + 0 + "&group=" + mGroup;
        else
            url += "&version=" + 0;

        Log.i(TAG, "SaveAppData >> BigDataAPIURL " + url);
        // Spaces, for example in the app id or group, are encoded as %20 before the URL is used.
        return url.replaceAll(" ", "%20");

    }

    /**
     * Same as the three-argument form with doInbackground false.
     */
    public static void sync(@NonNull BaseFragmentActivity fragmentActivity, Action action) {
        new SyncController(fragmentActivity).performSyncOperation(fragmentActivity, action, false);
    }

    public static void sync(@NonNull BaseFragmentActivity fragmentActivity, Action action, boolean doInbackground) {
        new SyncController(fragmentActivity).performSyncOperation(fragmentActivity, action, doInbackground);
    }

    /**
     * Five actions go straight to the full data fetch, which ignores doInbackground; check_version
     * goes through fan status when logged in and straight to the version check otherwise.
     */
    private void performSyncOperation(BaseFragmentActivity fragmentActivity, Action action, boolean doInbackground) {
        Log.d(TAG, "performSyncOperation: " + action.toString());
        switch (action) {
            case first_call:
            case after_logout_from_group_login:
            case after_sync_fan_status_group_updated:
            case after_group_login_update_data_for_new_group:
            case version_changed:
                requestAppDataFromServer(fragmentActivity);
                break;
            case check_version:
                if (isLogin) {
                    syncFanStatusAndContent(fragmentActivity, doInbackground);
                } else {
                    // USER NOT LOGGED
                    checkContentVersion(fragmentActivity, doInbackground);
                }
                break;
        }
    }


    /**
     * Announces the start, then GETs the full data; on success it parses, saves and sends complete
     * or failed based on the save result, and on a request failure it sends failed, so every start
     * is followed by exactly one of the two.
     */
    private void requestAppDataFromServer(Activity activity) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_START"));
        String url = getURL();
        app.doGET(activity, url, new sfCallback() {
            @Override
            public void onSuccess(Object jObj) {
                // The response body is handled as a String.
                String responseString = (String) jObj;
                boolean isDataSaved = processAndSaveAppDataResponse(responseString);
                notifyAfterUpdatingAppData(isDataSaved);
            }

            @Override
            public void onFailure(Object errorMsg) {
                Log.e(TAG, "onFailure: " + errorMsg);
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            }
        }, new ExtraRequestData().setDoInBackground(false).setAppendCommonData(false).setShowAnimation(false));
    }

    /**
     * Returns true only when parsing reaches the end without a JSONException; the commit flag is
     * cleared first and set again, with the server version, only on that path.
     */
    private boolean processAndSaveAppDataResponse(String responseString) {
        boolean isCompletedSuccessfully = false;
        startTxn();
        Log.e("Start1", "" + System.currentTimeMillis());
        try {

            JSONObject apiResultJsonObj = new JSONObject(responseString);

            // Returning here leaves the commit flag false, so the next controller treats the
            // stored version as "0".
            if (!apiResultJsonObj.has("result"))
                return false;

            JSONObject mObject = apiResultJsonObj.getJSONObject("result");

            // A missing version or status throws JSONException here, before any preference is
            // written.
            String serverVersion = mObject.getString("version");
            String mStatus = mObject.getString("status");

            setSharePreferanceData("status", mStatus);

            setSharePreferanceData("release_version", mObject.optString("release_version", ""));
            setSharePreferanceData("release_version_datetime", mObject.optString("release_version_datetime", ""));

            // When data is null or absent, only status and the release fields are saved, yet the
            // server version is still committed below.
            if (!mObject.isNull("data")) {

                JSONObject jsonData = mObject.getJSONObject("data");

                JSONObject MobappOBJECT = jsonData.optJSONObject("Mobapp");

                MobappDataModel mMobappDataModel = app.getParser().setMobappDataModel(MobappOBJECT);

                // Replaces the application's app id with the server's value; later reads of
                // app.getAppId(), such as in insertSection and checkContentVersion, see this value
                // while mAppID keeps the old one.
                app.setAppId(mMobappDataModel.getId() + "");

                setSharePreferanceData("status", mStatus);
                setSharePreferanceData("Mobapp", jsonData.optString("Mobapp"));
                setSharePreferanceData("PaymentSetting", jsonData.optString("PaymentSetting"));
                setSharePreferanceData("MobappSetting", jsonData.optString("MobappSetting"));
                setSharePreferanceData("Ingredient", jsonData.optString("Ingredient"));
                JSONArray mApptabArray = jsonData.optJSONArray("Apptab");
                processAppTabsData(mApptabArray);
                // Looks up MobappSetting through Utility, so it is placed after that key is
                // written above.
                preloadCTAImage(app);

                // Each optional array is guarded on its own so a malformed Locations or Interests
                // value is logged and skipped without aborting the whole save.
                if (jsonData.has("Locations")) {
                    try {
                        setSharePreferanceData("Locations", jsonData.getJSONArray("Locations").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (jsonData.has("Interests")) {
                    try {
                        setSharePreferanceData("Interests", jsonData.getJSONArray("Interests").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // falls back to the data object when there is no theme
                JSONObject themeObject = jsonData;
                // If Theme is missing, themeObject stays the data object and "all" is not saved;
                // if Theme exists but lacks "all", themeObject is already the Theme object, so
                // morescreen is still read from it.
                try {
                    themeObject = jsonData.getJSONObject("Theme");
                    setSharePreferanceData("all", themeObject.getJSONObject("all").toString());
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // Failure here, for example no morescreen key, only skips this one key.
                try {
                    setSharePreferanceData("morescreen", themeObject.getJSONObject("morescreen").toString());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            Log.e("Start2", "" + System.currentTimeMillis());
            // Set before commitTxn so the result is true even when commitTxn rejects an empty
            // version.
            isCompletedSuccessfully = true;
            commitTxn(serverVersion);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isCompletedSuccessfully;
    }

    /**
     * Writes one key and commits synchronously, so each key is on disk before the next step runs.
     */
    public void setSharePreferanceData(String key, String data) {

        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Maps the save result to the complete or failed broadcast that pairs with the start intent.
     */
    private void notifyAfterUpdatingAppData(boolean isDataSaved) {
        if (isDataSaved) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_COMPLETE"));
            Log.d(TAG, "notifyAfterUpdatingAppData: success");
        } else {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            Log.d(TAG, "notifyAfterUpdatingAppData: failed");
        }
    }


    /**
     * Stores each tab from the server as a row in the sections table, preloads its icons, then
     * passes deleteSectionmore a comma-separated list of every tab id in this response.
     */
    private void processAppTabsData(JSONArray mApptabArray) {

        DBProvider mdatabase = DBProvider.getDatabaseHandle();
        mdatabase.open();
        String rejectedIdList = "";

        // The parser receives the tab's array position i along with its JSON object.
        for (int i = 0; i < mApptabArray.length(); i++) {


            AppTabDataModel appTabDataMode = app.getParser().setAppTabData(mApptabArray.optJSONObject(i),app,i);


            // app tab id from server
            rejectedIdList = rejectedIdList + appTabDataMode.getId();

            // The comma goes only between entries, so ids 4, 7 and 9 give "4,7,9" and an empty
            // array gives "".
            if (i < mApptabArray.length() - 1) {
                rejectedIdList = rejectedIdList + ",";
            }

            String tabdata_id = appTabDataMode.getTab_id() + "";
            String id = appTabDataMode.getId() + "";
            String sectionName = "";
            // A custom name wins unless it is empty or the literal string "null"; otherwise the
            // name from the tab data is used.
            if (!appTabDataMode.getTabCustomName().equalsIgnoreCase("") && !appTabDataMode.getTabCustomName().equalsIgnoreCase("null")) {
                sectionName = appTabDataMode.getTabCustomName();
            } else {
                sectionName = appTabDataMode.getTabdata().getTabName();
            }

            String sectionSortOrder = appTabDataMode.getSortOrder() + "";
            String backgroundImage = appTabDataMode.getBackgroundImage() + "";
            // Sections are shown by default when the tab data has no show_section value.
            String showSection = "1";
            if (appTabDataMode.getTabdata().getShow_section() != null)
                showSection = appTabDataMode.getTabdata().getShow_section();
            String iconUrl = appTabDataMode.getIcon();
            // Concatenation turns a null command value into the string "null", which the next
            // check relies on.
            String tabCommandData = appTabDataMode.getTabcommandata() + "";

            // With no command data but with tab JSON, the JSON is saved as photo section data, the
            // command data is stored as empty, and the icon is preloaded here as well.
            if (tabCommandData.equalsIgnoreCase("null") && appTabDataMode.getTabJsonData() != null) {
                tabCommandData = "";
                try {
                    mdatabase.getPhotosSectionTableManager().savePhotoSectionData(appTabDataMode.getId() + "", appTabDataMode.getTabJsonData());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // caching sidebar animation placeholder image
                Glide.with(app).load(iconUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                // Also caches the 72 by 46 center-crop variant of the icon.
                Glide.with(app)
                        .load(Utility.getCenterCropLeftSliderImageURL(iconUrl, 72, 46))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();

            }

            // Falls back to the icon from the tab data when the tab's own icon is empty or "null".
            if (iconUrl.equalsIgnoreCase("null") || iconUrl.equalsIgnoreCase("")) {
                iconUrl = appTabDataMode.getTabdata().getIcon();
            }

            // Tabs with no icon in either place are not inserted, yet their id is still in the
            // list passed to deleteSectionmore.
            if (iconUrl.equalsIgnoreCase("null") || iconUrl.equalsIgnoreCase("")) {
                // Do Nothing here
            } else {
// caching sidebar animation placeholder image
                Glide.with(app).load(iconUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                Glide.with(app)
                        .load(Utility.getCenterCropLeftSliderImageURL(iconUrl, 72, 46))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                // Extra debug log only for tab type 36.
                if (tabdata_id.equalsIgnoreCase("36")) {
                    Log.d(TAG, "****processAppTabsData: " + id);
                }
                // Inserts the section under the app id that was set from the server data earlier
                // in the same save.
                mdatabase.getSectionsTableManager().insertSection(id, tabdata_id, sectionName, sectionSortOrder, iconUrl, tabCommandData, backgroundImage, app.getAppId(), showSection);
            } // end if else for icon not null

        }

        // Runs after the loop so the list holds every id from this response.
        mdatabase.getSectionsTableManager().deleteSectionmore(rejectedIdList);


    }


    /**
     * Parses the stored MobappSetting string with Gson; a null string yields null, which the guard
     * skips, and each action item's non-empty icon, image and background image are preloaded into
     * Glide's disk cache.
     */
    private void preloadCTAImage(Context context) {
        String jsonTabActionString = Utility.getAppPrefDataString(context, "MobappSetting");
        Gson gson = new Gson();
        AppTabActionData tabActionData = gson.fromJson(jsonTabActionString, AppTabActionData.class);
        if (tabActionData != null && tabActionData.getApptabAction() != null) {
            for (AppTabActionItem actionItem : tabActionData.getApptabAction()) {
                Log.d(TAG, "preloadCTAImage: " + actionItem.getIcon());
                if (!TextUtils.isEmpty(actionItem.getIcon()))
                    Glide.with(app)
                            .load(actionItem.getIcon())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                if (!TextUtils.isEmpty(actionItem.getImage()))
                    Glide.with(app)
                            .load(actionItem.getImage())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();

                if (!TextUtils.isEmpty(actionItem.getBg_image()))
                    Glide.with(app)
                            .load(actionItem.getBg_image())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
            }
        }
    }


    /**
     * Posts fan id, device id and app id to the fan status endpoint with the access token; success
     * goes on to processFanStatusData, and every failure path ends in either a logout-driven
     * refetch or the version check.
     */
    private void syncFanStatusAndContent(final BaseFragmentActivity activity, final boolean doInbackground) {
        if (isLogin) {
            // Call API for fan Status
            ExtraRequestData fanStatusParams = new ExtraRequestData()
                    .addParam("fan_id", mFanID)
                    .addParam("deviceId", Utility.getUniqueIdentifierOfDevice(app))
                    .addParam("mobapp_id", mAppID)
                    .setResultType(ExtraRequestData.ResultType.STRING).setErrorHandeling(false).setShowAnimation(false).setDoInBackground(doInbackground);
            BaseAPIController.callWithAccessToken(activity,
                    new sfCallback() {
                        @Override
                        public void onSuccess(Object jObj) {
                            processFanStatusData(activity, jObj.toString(), doInbackground);
                        }

                        @Override
                        public void onFailure(Object errorMsg) {
                            Log.e(TAG, errorMsg.toString());
                            if (errorMsg != null && errorMsg instanceof String) {
                                Log.e(TAG, errorMsg.toString());
                                Gson gson = new Gson();
                                ResponseObjectData mResponse = null;
                                try {
                                    mResponse = gson.fromJson((String) errorMsg, ResponseObjectData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only a parsed error body whose status is 403 triggers a logout;
                                // an unparsable or other error falls through to the version check.
                                if (mResponse != null && mResponse.getResult() != null) {
                                    if (mResponse.getResult().getStatus() == 403) {
                                        // call logout
                                        UserController.getInstance(app).logOut(activity, new sfCallback() {
                                            @Override
                                            public void onSuccess(Object jObj) {
                                                // Logout Success
                                                if (!TextUtils.isEmpty(mGroup) && !mGroup.equals("1"))
                                                    performSyncOperation(activity, Action.after_logout_from_group_login, doInbackground);
                                                else
                                                    checkContentVersion(activity, doInbackground);

                                                Log.i(TAG, "Your Session Has been expired,Please Login Again!");
                                            }

                                            @Override
                                            public void onFailure(Object errorMsg) {
                                                // Logout Error
                                            }
                                        });
                                    } else {
                                        checkContentVersion(activity, doInbackground);
                                    }
                                } else {
                                    checkContentVersion(activity, doInbackground);
                                }

                            } else {
                                checkContentVersion(activity, doInbackground);
                            }
                        }
                    }, "https://api.backend.example/v2/fans/fan_status.json", fanStatusParams, true);

        } else {
            // USER NOT LOGGED IN
            checkContentVersion(activity, doInbackground);
        }
    }

    /**
     * Prefixing with "" turns null into "null", so null against null counts as unchanged and null
     * against "2" as changed.
     */
    private boolean isGroupChanged(String oldGroup, String newGroup) {
        return !("" + oldGroup).equals("" + newGroup);
    }

    /**
     * Parses the fan data, reads the group before and after saving it, and then logs out an
     * inactive fan (status not 1), fetches full data when the group changed, or else runs the
     * version check.
     */
    private void processFanStatusData(final BaseFragmentActivity activity, String response, boolean doInbackground) {
        Gson gson = new Gson();
        ResponseObjectData mResponse = gson.fromJson(response, ResponseObjectData.class);
        final FanModel model = gson.fromJson(mResponse.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
        // Must be read before saveFanData, which replaces the stored fan model that the new group
        // is read from.
        String oldGroup = UserController.getInstance(app).getFanModel(app).getGroup();
        UserController.getInstance(app).saveFanData(model, activity);
        String newGroup = UserController.getInstance(app).getFanModel(app).getGroup();
        if (model.getStatus() != 1) {
            UserController.getInstance(activity).logOut(activity, new sfCallback() {
                @Override
                public void onSuccess(Object jObj) {
                    // Update Data for default group
                    if (!TextUtils.isEmpty(model.getGroup()) && !model.getGroup().equals("1"))
                        sync(activity, Action.after_logout_from_group_login, true);
                }

                @Override
                public void onFailure(Object errorMsg) {

                }
            });
        } else {
            // group has been updated
            if (isGroupChanged(oldGroup, newGroup)) {
                performSyncOperation(activity, Action.after_sync_fan_status_group_updated, doInbackground);
            } else {
                checkContentVersion(activity, doInbackground);
            }

        }
    }

    /**
     * Announces the version check and GETs the latest content version; only a result with status
     * "1" is compared, newer data triggers a full fetch, and request failures or other statuses
     * send no further broadcast.
     */
    private void checkContentVersion(BaseFragmentActivity activity, boolean doInbackground) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_VERSION_CHECK_START"));
        String api;
        api = "https://api.backend.example/mobapps/version.json";
        ExtraRequestData params = new ExtraRequestData().addParam("mobapp_id", app.getAppId())
                .setResultType(ExtraRequestData.ResultType.JSON).setShowAnimation(false).setDoInBackground(doInbackground);
        // mVersion is "0" after an incomplete or first save, so any positive server version counts
        // as new.
        final long currentVersion = Long.parseLong(mVersion);
        sfCallback cb = new sfCallback() {
            @Override
            public void onSuccess(Object jObj) {
                JSONObject result = ((JSONObject) jObj).optJSONObject("result");
                if (result != null) {
                    if (result.optString("status", "0").equalsIgnoreCase("1")) {
                        // optLong returns 0 when data is missing, which is never greater than a
                        // stored version of 0 or more, so that case reports not found.
                        long latestVersion = result.optLong("data");
                        // For example stored 12 and server 13 leads to the found broadcast and a
                        // full fetch, while 13 against 13 reports not found.
                        if ((latestVersion) > currentVersion) {
                            Log.d(TAG, "currentVersion: " + currentVersion + "receivedVersion :" + latestVersion);
                            Log.d(TAG, "New version found ");
                            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_NEW_VERSION_FOUND"));
                            performSyncOperation(activity, Action.version_changed, doInbackground);
                        } else {
                            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND"));
                            Log.d(TAG, "currentVersion: " + currentVersion + "receivedVersion :" + latestVersion);
                            Log.d(TAG, "New version Not found ");
                        }
                    }

                }
            }

            @Override
            public void onFailure(Object errorMsg) {

            }
        };

        app.doGET(activity, api, cb, params);
    }

    /**
     * Reasons for a sync; the constant name is logged on each dispatch and selects the path in
     * performSyncOperation.
     */
    public enum Action {
        first_call,
        version_changed,
        check_version,
        after_group_login_update_data_for_new_group,
        after_sync_fan_status_group_updated,
        after_logout_from_group_login
    }

}
