/*
 * Keeps the fan's wallet state in static fields and refreshes it from the points service.
 * updatePoints loads the balance, money value and usage limit, and on every path then broadcasts
 * sync_points_ok so screens can re-read them through the getters. fetchPointsHistory loads the
 * transaction history one page at a time for four tabs ("all", "added", "used", "unused"), each
 * with its own page counter and cached list. parseHistoryData and updateListData append a page and
 * advance that counter, and getHistoryList hands the cached list to the screens. Progress is
 * reported through local broadcasts tagged with the tab name, and the remaining helpers read
 * currency, rewards and activities from section data stored in the local database.
 */
package com.galnevel.sections.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.R;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletController implements Keys {

    public static final String TAG = WalletController.class.getName();
    /**
     * Maximum points usable at once, taken from max_use_points; set only on a status-1 reply and
     * left as it was on every failure path, unlike points and money which are zeroed there.
     */
    public static int ptsUsageLimit;
    /**
     * Balance from total_points; reset to 0 when the points call fails, replies without status 1,
     * has no result object, or the device is offline.
     */
    public static int points;
    /**
     * Server text sent together with the usage limit and replaced only on a status-1 reply.
     */
    private static String ptsLimitMessage = "";
    private static Double money = 0d;
    /**
     * Cached history per tab. getHistoryList hands out these same instances, so a reset clears the
     * list a screen may be showing; each grows by one page per successful non-empty fetch.
     */
    public static final ArrayList<WalletHistoryDataModel> LIST_ALL_POINTS_HISTORY = new ArrayList<>();
    public static final ArrayList<WalletHistoryDataModel> LIST_ADDED_POINTS_HISTORY = new ArrayList<>();
    public static final ArrayList<WalletHistoryDataModel> LIST_USED_POINTS_HISTORY = new ArrayList<>();
    public static final ArrayList<WalletHistoryDataModel> LIST_UNUSED_POINTS_HISTORY = new ArrayList<>();
    /**
     * Next page number to request on each tab: starts at 1, returns to 1 on reset, and rises by
     * one only after a page with at least one entry is appended. Example: after pages 1 and 2 of
     * "used" load, COUNT_USED_PAGE_COUNT is 3.
     */
    private static int COUNT_ALL_PAGE = 1;
    private static int COUNT_ADD_PAGE_COUNT = 1;
    private static int COUNT_USED_PAGE_COUNT = 1;
    private static int COUNT_UNUSED_PAGE_COUNT = 1;

    public static double getMoney() {
        return money;
    }

    /**
     * An amount typed by the fan. Text that is not a number, such as a lone decimal point, counts
     * as 0.
     */
    public static float parseAmount(String text) {
        // Float.parseFloat trims surrounding whitespace and accepts exponent forms, so " 12.5 "
        // gives 12.5 and "1e2" gives 100.0.
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setMoney(Double money) {
        WalletController.money = money;
    }

    public static String getPtsLimitMessage() {
        return ptsLimitMessage;
    }

    public static void setPtsLimitMessage(String ptsLimitMessage) {
        WalletController.ptsLimitMessage = ptsLimitMessage;
    }

    public static void updatePoints(final BaseFragmentActivity mActivity,
                                    final sfCallback mCallbackRequest, final boolean isFromWalletPoints) {
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // Offline skips the request: points and money drop to 0 and the broadcast still goes out
        // so screens learn the sync ended, but no dialog is shown and mCallbackRequest is not
        // called.
        if (Utility.isOnline(mActivity)) {
            String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String mobAppId = mActivity.app.getAppId();
            // The JSON result type is what lets onSuccess cast the response to JSONObject.
            ExtraRequestData requestData =
                    new ExtraRequestData().addParam("fan_id", fanId)
                            .addParam("mobapp_id", mobAppId)
                            .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                            .setResultType(ExtraRequestData.ResultType.JSON);
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(final Object response) {
                    JSONObject resObj = ((JSONObject) response).optJSONObject("result");

                    if (resObj != null) {
                        // Status 1 is the only success case; optInt returns 0 for a missing or
                        // non-numeric status, which falls to the else branch. Missing fields in a
                        // success reply default to 0 or an empty message.
                        if (resObj.optInt("status", 0) == 1) {
                            points = resObj.optInt("total_points", 0);
                            money = resObj.optDouble("total_money", 0);
                            ptsUsageLimit = resObj.optInt("max_use_points", 0);
                            setPtsLimitMessage(resObj.optString("message", ""));
                            Log.i(TAG, "handleMessage: userPoints: " + points);
                            // mCallbackRequest is optional and receives null on both success and
                            // failure, so it must read the results from the static fields.
                            if (mCallbackRequest != null) mCallbackRequest.onSuccess(null);
                        } else {
                            points = 0;
                            money = 0d;
                            // The server message dialog appears only when the call came with
                            // isFromWalletPoints set; otherwise only the callback and the
                            // broadcast report the failure.
                            if (isFromWalletPoints)
                                Utility.showDialog(mActivity,
                                        mActivity.getString(R.string.app_name),
                                        resObj.optString("message", mActivity.getString(com.galnevel.client.R.string.wallet_no_point_msg)));
                            if (mCallbackRequest != null) mCallbackRequest.onFailure(null);
                        }
                    } else {
                        // No result object means an unreadable reply; this error dialog is shown
                        // regardless of isFromWalletPoints.
                        points = 0;
                        money = 0d;
                        Utility.showDialog(mActivity, mActivity.getString(R.string.app_name),
                                mActivity.getString(com.galnevel.client.R.string.network_msg_error));
                        if (mCallbackRequest != null) mCallbackRequest.onFailure(null);
                    }
                    // Sent after every outcome of the reply so listeners refresh from points and
                    // money.
                    LocalBroadcastManager.getInstance(mActivity)
                            .sendBroadcast(new Intent("sync_points_ok"));
                }

                @Override
                public void onFailure(final Object response) {
                    // A transport failure zeros the balance and shows the network error, but does
                    // not notify mCallbackRequest.
                    points = 0;
                    money = 0d;
                    LocalBroadcastManager.getInstance(mActivity)
                            .sendBroadcast(new Intent("sync_points_ok"));
                    Utility.showDialog(mActivity, mActivity.getString(R.string.app_name),
                            mActivity.getString(com.galnevel.client.R.string.network_msg_error));
                }
            };

            mActivity.app.doGET(mActivity, "https://api.points-service.example/v1/points/get_points.json", callback,
                    requestData);
        } else {
            points = 0;
            money = 0d;
            LocalBroadcastManager.getInstance(mActivity)
                    .sendBroadcast(new Intent("sync_points_ok"));
        }
    }

    /**
     * Reloads the points history from the first page.
     *
     * @param refreshAll : true=> all tabs, false = only all / unused
     */
    public static void refreshHistory(HolderActivity activity, boolean refreshAll) {
        // Each request resets only its own tab's page and list, so with refreshAll false the used
        // and added tabs keep the pages they already loaded.
        if (refreshAll) {
            fetchPointsHistory(activity, "used", true);
            fetchPointsHistory(activity, "added", true);
        }
        fetchPointsHistory(activity, "all", true);
        fetchPointsHistory(activity, "unused", true);
    }

    /**
     * @param tabType        =>list with data we want to pull
     * @param resetPageCount true => reset the page counter and clear the cached list first
     */
    public static void fetchPointsHistory(final HolderActivity mActivity, final String tabType, boolean resetPageCount) {
        // The start broadcast carries the tab name and goes out before the reset and the request.
        Intent startIntent = new Intent("BCAST_POINTS_HISTORY_FETCH_START");
        startIntent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tabType);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(startIntent);
        // Resetting before the counter is read makes a refresh ask for page 1 and append into an
        // empty list.
        if (resetPageCount) resetPageHistory(tabType);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        // Captured now and compared again when the reply arrives.
        final int page = getCounter(tabType);
        ExtraRequestData requestData =
                new ExtraRequestData()
                        .addParam("mobapp_id", mActivity.app.getAppId())
                        .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                        .addParam("fan_id", fanId)
                        .addParam("tab", tabType)
                        .addParam("counter", String.valueOf(page))
                        .setResultType(ExtraRequestData.ResultType.JSON);
        requestData.setDoInBackground(true);
        // Example of the staleness check: page 3 of "all" is requested, a refresh then resets
        // COUNT_ALL_PAGE to 1, and when page 3 arrives 3 != 1 so it is dropped. Likewise if page 2
        // is requested twice, the first non-empty reply moves the counter to 3 and the second is
        // ignored. A dropped reply sends no completion broadcast.
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(final Object response) {
                // A page asked for before a refresh of this tab, or asked for twice, is stale.
                if (page == getCounter(tabType))
                    parseHistoryData(mActivity, (JSONObject) response, tabType);
            }

            @Override
            public void onFailure(final Object response) {
                // The list and counter are left unchanged, so the next fetch of this tab asks for
                // the same page again.
                Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tabType);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }
        };

        mActivity.app.doPOST(mActivity, "https://api.points-service.example/v1/points/point_trasaction_history.json", callback,
                requestData);
    }

    /**
     * Unknown tab names change nothing.
     */
    private static void increaseCounter(String tabType) {
        switch (tabType) {
            case "all":
                COUNT_ALL_PAGE++;
                break;
            case "added":
                COUNT_ADD_PAGE_COUNT++;
                break;
            case "used":
                COUNT_USED_PAGE_COUNT++;
                break;
            case "unused":
                COUNT_UNUSED_PAGE_COUNT++;
                break;
        }

    }

    /**
     * Unknown tab names get page 1.
     */
    public static int getCounter(String tabType) {
        int page = 1;
        switch (tabType) {
            case "all":
                page = COUNT_ALL_PAGE;
                break;
            case "added":
                page = COUNT_ADD_PAGE_COUNT;
                break;
            case "used":
                page = COUNT_USED_PAGE_COUNT;
                break;
            case "unused":
                page = COUNT_UNUSED_PAGE_COUNT;
                break;
        }
        return page;
    }

    /**
     * Lists are cleared in place, so screens holding them see the empty list at once; unknown tab
     * names change nothing.
     */
    private static void resetPageHistory(String tabType) {

        switch (tabType) {
            case "all":
                COUNT_ALL_PAGE = 1;
                LIST_ALL_POINTS_HISTORY.clear();
                break;
            case "added":
                COUNT_ADD_PAGE_COUNT = 1;
                LIST_ADDED_POINTS_HISTORY.clear();
                break;
            case "used":
                COUNT_USED_PAGE_COUNT = 1;
                LIST_USED_POINTS_HISTORY.clear();
                break;
            case "unused":
                COUNT_UNUSED_PAGE_COUNT = 1;
                LIST_UNUSED_POINTS_HISTORY.clear();
                break;
        }
    }

    /**
     * Being static synchronized, it locks on the class, so replies for different tabs append and
     * advance counters one at a time.
     */
    private static synchronized void parseHistoryData(Activity mActivity, JSONObject jsonObject, String tabType) {
        if (jsonObject != null) {
            JSONObject resObj = jsonObject.optJSONObject("result");
            // optString turns a numeric 1 into "1", so either a string or a number status matches.
            if (resObj != null && resObj.optString("status").equals("1")) {
                String data = resObj.optString("data");

                Gson gson = new Gson();
                Type type = new TypeToken<List<WalletHistoryDataModel>>() {
                }.getType();

                String response_msg = resObj.optString("message");
                // data holds JSON array text that Gson maps element by element to
                // WalletHistoryDataModel; a null or empty result is routed by updateListData to
                // the no-data broadcast.
                List<WalletHistoryDataModel> parsedModelList = gson.fromJson(data, type);

                updateListData(mActivity, parsedModelList, tabType);
                // Sent even after updateListData reported no data, so an empty page produces a
                // no-data broadcast followed by a complete one.
                Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tabType);
                intent.putExtra("message", response_msg);

                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            } else {
                // A missing result object still sends the no-data broadcast with an empty message;
                // a null jsonObject sends no broadcast at all.
                String response_msg = resObj != null ? resObj.optString("message") : "";
                Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tabType);
                intent.putExtra("message", response_msg);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }

        }
    }

    private static void updateListData(
            Activity mActivity, List<WalletHistoryDataModel> newData, String tabType) {
        // Only a non-empty page advances the counter, so an empty page leaves the next request on
        // the same page number.
        if (newData != null && newData.size() > 0) {
            switch (tabType) {
                case "all":
                    LIST_ALL_POINTS_HISTORY.addAll(newData);
                    break;
                case "added":
                    LIST_ADDED_POINTS_HISTORY.addAll(newData);
                    break;
                case "used":
                    LIST_USED_POINTS_HISTORY.addAll(newData);
                    break;
                case "unused":
                    LIST_UNUSED_POINTS_HISTORY.addAll(newData);
                    break;
            }
            increaseCounter(tabType);
        } else {
            Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
            intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tabType);
            intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tabType);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    /**
     * @param tabType =>get list with same name we pass
     */
    public static ArrayList<WalletHistoryDataModel> getHistoryList(String tabType) {
        // Returns the live cached list; an unknown tab gets a fresh empty list, so anything added
        // to it is not kept.
        switch (tabType) {
            case "all":
                return LIST_ALL_POINTS_HISTORY;
            case "added":
                return LIST_ADDED_POINTS_HISTORY;
            case "used":
                return LIST_USED_POINTS_HISTORY;
            case "unused":
                return LIST_UNUSED_POINTS_HISTORY;
            default:
                return new ArrayList<>();
        }
    }

    public static String getCurrencyCode(HolderActivity mActivity) {
        // Parses the stored locations tab JSON and takes the symbol of the first location; a parse
        // error leaves the empty list, and no locations gives an empty string.
        HomeTabData tabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS);
        ArrayList<LocationDataModel> locData = new ArrayList<>();
        try {
            locData = mActivity.app.getParser().setLocationData(new JSONArray(mActivity.bdPro
                    .getSectionsTableManager()
                    .getTabData(tabData.get_id())), locData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locData != null && !locData.isEmpty() ? locData.get(0).getCurrencyDataModel().getSymbol() : "";
    }

    public static ArrayList<SpendLoyaltyGetRedeemsModel> getRedeemsList(MyGalneVelApplication mApp, String res_dataKeyRewards, int redemption_via_tab) {
        // Opens the shared database handle, parses the stored rewards and keeps only those whose
        // redemption mode equals redemption_via_tab. Example: with redemption_via_tab 2, a reward
        // whose getRedemptionVia is 1 is dropped. An exception is printed and the list as it stood
        // is returned.
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        ArrayList<SpendLoyaltyGetRedeemsModel> rewardsList = new ArrayList<>();

        bdPro.open();
        try {
            rewardsList = mApp.getParser().setRewardsData(new JSONObject(bdPro.getSectionsTableManager().getTabData(res_dataKeyRewards)));

            // Removal goes through the iterator so the list can shrink during the walk without a
            // ConcurrentModificationException.
            Iterator<SpendLoyaltyGetRedeemsModel> iterator = rewardsList.iterator();
            while (iterator.hasNext()) {
                SpendLoyaltyGetRedeemsModel rewardModel = iterator.next();

                if (rewardModel.getRedemptionVia() != redemption_via_tab) {
                    iterator.remove();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rewardsList;
    }

    public static ArrayList<ActivityDataModel> getActivitiesList(MyGalneVelApplication mApp, String res_dataKeyActivities) {
        // The result is never null: a null parse is replaced at once and an exception leaves this
        // initial empty list.
        ArrayList<ActivityDataModel> activityList = new ArrayList<>();
        DBProvider bdPro = DBProvider.getDatabaseHandle();
        bdPro.open();
        try {
            activityList = mApp.getParser().setActivityData(new JSONArray(bdPro.getSectionsTableManager().getTabData(res_dataKeyActivities)), new ArrayList<ActivityDataModel>());
            if (activityList == null) {
                activityList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityList;
    }
}
