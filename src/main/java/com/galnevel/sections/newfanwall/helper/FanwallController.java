/*
 * Static helpers that send fanwall requests through the activity's app POST call and route the
 * results. Every request carries the app id, current fan id and device id. The two fetch methods
 * send the same request except for type "1" or "2". Both parse result.data into a FanPostDataModel
 * list and pass either that list or null to the caller's callback. The report and delete methods
 * send a record id and an action name. On success they broadcast "BCAST_FANWALL_REFRESHED" and
 * show the server's message. The post variants then close the current screen, while the comment
 * variants also broadcast "refresh_comments" and forward the result to the caller.
 */
package com.galnevel.sections.newfanwall.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanwallController {

    /**
     * Key under which the adapter parcels a post before opening the comment screen.
     */
    public static String BUNDLE_KEY_FANWALL_POST_CONTENT = "BUNDLE_KEY_FANWALL_POST_CONTENT";

    /**
     * This function handles fetch fanwall posts call to API
     *
     * @param postDataCallback contains success and failure callbacks
     */
    public static void apiFetchFanWallPostsData(final HolderActivity mActivity, int lastPostId, final sfCallback postDataCallback) {

        ExtraRequestData data = new ExtraRequestData()
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("apptab_id", AppConstants.APPTAB_ID)
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(mActivity))
                .addParam("last_post_id", String.valueOf(lastPostId))
                .addParam("type", "1")
                .setDoInBackground(true);

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                // The raw response is parsed from its toString form, so any result object whose
                // text is JSON works.
                String response = result.toString();
                try {
                    JSONObject jsonRoot = new JSONObject(response);
                    // Requires result.data. A missing key skips to the failure call below, and a
                    // data value that is not an array throws JSONException inside getJSONArray,
                    // which is caught.
                    if (jsonRoot.has("result") && jsonRoot.getJSONObject("result").has("data")
                            && jsonRoot.getJSONObject("result").has("data")) {
                        String resultData = jsonRoot.getJSONObject("result").getJSONArray("data").toString();
                        ArrayList<FanPostDataModel> list = mActivity.app
                                .getParser().setFanPostData(mActivity, new JSONArray(resultData));
                        // Returning here keeps the failure call below from also firing after a
                        // successful delivery.
                        if (postDataCallback != null) {
                            postDataCallback.onSuccess(list);
                            return;
                        }
                    }

                    // Reached only when result or data is absent, so the caller gets onFailure
                    // with null.
                    if (postDataCallback != null)
                        postDataCallback.onFailure(null);
                } catch (JSONException e) {
                    // Parse errors are only printed; the caller receives null, not the exception.
                    e.printStackTrace();
                    if (postDataCallback != null)
                        postDataCallback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Object result) {
                // The transport failure's result is dropped, and the caller again receives null.
                if (postDataCallback != null)
                    postDataCallback.onFailure(null);
            }
        };

        // Both fetch methods post to the same endpoint; only the type parameter differs.
        mActivity.app.doPOST(mActivity, "https://api.fanwall.example/v1/posts/get_fanwall_posts.json", callback, data);
    }

    /**
     * This function handles fetch fanwall photos call to API
     *
     * @param postDataCallback contains success and failure callbacks
     */
    public static void apiFetchFanWallPhotoData(final HolderActivity mActivity, int lastPostId, final sfCallback postDataCallback) {

        // Identical to apiFetchFanWallPostsData except type is "2".
        ExtraRequestData data = new ExtraRequestData()
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("apptab_id", AppConstants.APPTAB_ID)
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(mActivity))
                .addParam("last_post_id", String.valueOf(lastPostId))
                .addParam("type", "2")
                .setDoInBackground(true);

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                String response = result.toString();
                try {
                    JSONObject jsonRoot = new JSONObject(response);
                    if (jsonRoot.has("result") && jsonRoot.getJSONObject("result").has("data")
                            && jsonRoot.getJSONObject("result").has("data")) {
                        String resultData = jsonRoot.getJSONObject("result").getJSONArray("data").toString();
                        ArrayList<FanPostDataModel> list = mActivity.app
                                .getParser().setFanPostData(mActivity, new JSONArray(resultData));
                        if (postDataCallback != null) {
                            postDataCallback.onSuccess(list);
                            return;
                        }
                    }

                    if (postDataCallback != null)
                        postDataCallback.onFailure(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (postDataCallback != null)
                        postDataCallback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Object result) {
                if (postDataCallback != null)
                    postDataCallback.onFailure(null);
            }
        };

        mActivity.app.doPOST(mActivity, "https://api.fanwall.example/v1/posts/get_fanwall_posts.json", callback, data);
    }

    /**
     * Sent as report_type; only REPORT_TYPE_OTHER (4) makes the description get sent.
     */
    static int REPORT_TYPE_OFFENSIVE = 1;
    static int REPORT_TYPE_NUDITY = 2;
    static int REPORT_TYPE_SPAM = 3;
    static int REPORT_TYPE_OTHER = 4;

    /**
     * This function handles report post call to API
     */
    public static void apiReportPost(final HolderActivity mActivity, int recordId, int reportType, String description) {
        ExtraRequestData data = new ExtraRequestData().addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(mActivity))
                .addParam("record_id", String.valueOf(recordId))
                .addParam("report_type", String.valueOf(reportType))
                .addParam("report_action", "Post");

        // For types 1 to 3 the description argument is ignored even when non-null.
        if (reportType == REPORT_TYPE_OTHER)
            data.addParam("description", description);

        mActivity.app.doPOST(mActivity, "https://api.fanwall.example/v1/posts/report_content.json", new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                // Order on success: close the current screen, broadcast so the wall reloads, then
                // toast the message extracted from the response.
                mActivity.onBackPressed();
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }

            @Override
            public void onFailure(Object result) {
                // A failed report only toasts; the screen stays open.
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }
        }, data);
    }

    /**
     * This function handles report comment call to API
     */
    public static void apiReportComment(final HolderActivity mActivity, int recordId, int reportType, String description, final sfCallback mCallback) {

        ExtraRequestData data = new ExtraRequestData().addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(mActivity))
                .addParam("record_id", String.valueOf(recordId))
                .addParam("report_type", String.valueOf(reportType))
                .addParam("report_action", "Comment");

        if (reportType == REPORT_TYPE_OTHER)
            data.addParam("description", description);

        mActivity.app.doPOST(mActivity, "https://api.fanwall.example/v1/posts/report_content.json", new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                // mCallback is called without a null check, so callers must pass one. It runs
                // before the broadcasts and toast.
                mCallback.onSuccess(result);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                // A second broadcast on top of the wall refresh, for the comment list.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("refresh_comments"));
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }

            @Override
            public void onFailure(Object result) {
                // The caller sees the original failure result here, unlike the fetch methods,
                // which pass null.
                mCallback.onFailure(result);
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }
        }, data);
    }

    /**
     * This function handles delete comment call to API
     */
    public static void apiDeleteComment(final HolderActivity mActivity, int recordId, final sfCallback mCallback) {

        // Differs from apiDeletePost in the action value "Comment" and in reporting through
        // mCallback instead of closing the screen.
        ExtraRequestData data = new ExtraRequestData().addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(mActivity))
                .addParam("record_id", String.valueOf(recordId))
                .addParam("action", "Comment");

        mActivity.app.doPOST(mActivity, "https://api.fanwall.example/v1/posts/delete_post.json", new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                mCallback.onSuccess(result);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("refresh_comments"));
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }

            @Override
            public void onFailure(Object result) {
                mCallback.onFailure(result);
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }
        }, data);
    }

    /**
     * This function handles delete post call to API
     */
    public static void apiDeletePost(final HolderActivity mActivity, int recordId) {
        // Same request shape as apiDeleteComment, with action "Post" and no caller callback.
        ExtraRequestData data = new ExtraRequestData().addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", CommonUtils.getUniqueIdentifierOfDevice(mActivity))
                .addParam("record_id", String.valueOf(recordId))
                .addParam("action", "Post");

        mActivity.app.doPOST(mActivity, "https://api.fanwall.example/v1/posts/delete_post.json", new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                // Same success sequence as apiReportPost: close the screen, broadcast the wall
                // refresh, toast the message.
                mActivity.onBackPressed();
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }

            @Override
            public void onFailure(Object result) {
                ToastUtil.showSmallToast(mActivity, Utility.getMessage(result));
            }
        }, data);
    }
}
