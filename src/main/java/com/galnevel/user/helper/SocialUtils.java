/*
 * Carries out the app's social actions: posting comments and fan-wall posts to the backend, liking
 * items, sharing text or mailing a photo through other apps, adding calendar events, and posting
 * or checking in on Facebook. Backend calls go through activity.app.doPOST with an
 * ExtraRequestData and an sfCallback, and each JSON reply is read from its "result" object, whose
 * "status" string decides success. After the backend accepts a comment or post, users logged in
 * with Facebook get a dialog that can repost the text through postOnWall, a Graph API POST to
 * me/feed. A check-in chains getPlaceIDForCheckinPage into postOnWall, and each step forwards its
 * outcome to the caller's callback.
 */
package com.galnevel.user.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialUtils {
    /**
     * Log tag for the Graph callbacks below; it holds the fully qualified class name.
     */
    public static final String TAG = SocialUtils.class.getName();

    /**
     * Sends a comment request the caller has already filled in. extCallback may be null; it gets
     * onFailure("failure") when the server rejects the comment, and onSuccess("success") at once
     * for non-Facebook users. Facebook users get it only after the wall post succeeds, and
     * choosing "no" in the dialog reports nothing. A network failure or a null reply only shows a
     * toast, and a JSONException is only printed, so extCallback is not called in those cases.
     */
    public static void addNewComment(final ExtraRequestData extraRequestData, final HolderActivity activity, final sfCallback extCallback) {
        // Read before sending so the Facebook repost in the dialog can reuse the same text.
        final String comment = extraRequestData.getValue("comment");
        // A JSON result type lets onSuccess cast items straight to JSONObject.
        extraRequestData.setResultType(ExtraRequestData.ResultType.JSON).setMultipart(true);
        sfCallback callback = new sfCallback() {

            @Override
            public void onSuccess(Object items) {

                if (items != null) {

                    try {
                        JSONObject result = ((JSONObject) items).getJSONObject("result");
                        // getString turns a numeric 0 into "0", so a status sent as a number or as
                        // a string both match; the server's "msg" is then shown as the reason.
                        if (result.getString("status").equalsIgnoreCase("0")) {
                            Utility.showDialog(activity, activity.getString(R.string.info), result.getString("msg"));
                            if (extCallback != null) {
                                extCallback.onFailure("failure");
                            }
                        } else {
                            activity.app.storageManager.getSharedPrefs(activity);
                            // Only a Facebook login gets the repost offer; every other login
                            // method takes the else branch.
                            if (activity.getUserController().loginMethod(activity) == UserController.LoginMethod.FB) {

                                new AlertDialog.Builder(activity)
                                        .setTitle(activity.app.getAppName())
                                        .setMessage(activity.getString(R.string.post_successful) + "\n" + activity.getString(R.string.post_to_facebook))
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Runs when the Graph reply arrives, so the refresh
                                                // broadcasts and the success report wait for the
                                                // Facebook post to finish.
                                                sfCallback callback = new sfCallback() {
                                                    @Override
                                                    public void onSuccess(Object listItems) {
                                                        Toast.makeText(activity, "Message Posted Successfully", Toast.LENGTH_SHORT).show();

                                                        // These two local broadcasts ask listening screens
                                                        // to reload the fan wall and the comment lists; the
                                                        // yes-success path, the no path and the non-Facebook
                                                        // path each send them.
                                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refresh_comments"));
                                                        dialog.dismiss();
                                                        if (extCallback != null) {
                                                            extCallback.onSuccess("success");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Object errorItems) {
                                                        if (extCallback != null) {
                                                            // A failed wall post reports "FB -error" and sends
                                                            // no refresh broadcasts, even though the backend
                                                            // already stored the comment.
                                                            extCallback.onFailure("FB -error");
                                                        }
                                                    }
                                                };
                                                Bundle params = new Bundle();
                                                params.putString("message", comment);
                                                // postOnWall shows a wait overlay and posts only the
                                                // message to the user's feed.
                                                postOnWall(activity, params, callback);
                                            }

                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                              // Declining still refreshes the lists, because the
                                              // backend comment already exists.
                                              LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                                              LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refresh_comments"));
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                // Without Facebook the success report comes first, before the
                                // toast and the refresh broadcasts.
                                if (extCallback != null) {
                                    extCallback.onSuccess("success");
                                }
                                Toast.makeText(activity, activity.getString(R.string.post_successful), Toast.LENGTH_SHORT).show();
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refresh_comments"));

                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // A null reply counts as an error for the user, but extCallback is not told.
                    Toast.makeText(activity, activity.getString(com.galnevel.core.R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object errorItems) {
                Toast.makeText(activity, activity.getString(com.galnevel.core.R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();

            }

        };

        // Only queues the request; all the handling above runs later, when the reply arrives.
        activity.app.doPOST(activity, "https://api.backend.example/comments/postacomment.json", callback, extraRequestData);
    }

    /**
     * Posts a fan-wall message tagged with the app ID, the current fan ID and the device location.
     * If no fan ID is available, nothing is sent and callback is never called. callback may be
     * null; it learns the backend outcome only, never the outcome of the optional Facebook repost.
     */
    public static void addNewPost(final ExtraRequestData extraRequestData, final HolderActivity activity, final sfCallback callback) {
        // Concatenation turns a null value into the text "null"; the result is reused as the
        // Facebook message.
        final String msg = "" + extraRequestData.getValue("post");
        activity.app.storageManager.getSharedPrefs(activity);
        String fanId = activity.getCurrentFanID();

        if (fanId != null) {
            Location loc = UserLocationManager.getInstance().getUserCurrentlocation();
            // Without a known location both coordinates are sent as "0.0", because "" + 0.0 gives
            // "0.0".
            double latitude = 0.0;
            double longitude = 0.0;

            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
            }
            extraRequestData.addParam("mobapp_id", activity.app.getAppId()).addParam("fan_id", fanId).addParam("latitude", "" + latitude).addParam("longitude", "" + longitude);
            extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);
            sfCallback postCallback = new sfCallback() {

                @Override
                public void onSuccess(Object items) {
                    JSONObject result;
                    if (items != null) {

                        try {
                            // The Message is only a flag here: what 0 marks a server rejection and
                            // -1 an accepted post.
                            Message message = new Message();
                            result = ((JSONObject) items).getJSONObject("result");
                            if (result.getString("status").equalsIgnoreCase("0")) {
                                message.what = 0;
                                Utility.showDialog(activity, activity.getString(R.string.info), result.getString("msg"));
                            } else {
                                message.what = -1;
                                // An accepted reply must carry post_photo; without it getString
                                // throws, the catch only prints the trace, and callback is not
                                // called.
                                final String post_photo = result.getString("post_photo");
                                // activity_message is optional and shown as a toast only when
                                // present.
                                if(result.has("activity_message"))
                                    Toast.makeText(activity,result.optString("activity_message"),Toast.LENGTH_SHORT).show();

                                if (activity.getUserController().loginMethod(activity) == UserController.LoginMethod.FB) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle(activity.app.getAppName())
                                            .setMessage(activity.getString(R.string.post_successful) + "\n" + activity.getString(R.string.post_to_facebook))
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                    Bundle params = new Bundle();
                                                    params.putString("message", msg);
                                                    // The app's Facebook page is attached as the link of
                                                    // the wall post.
                                                    params.putString("link", activity.getAppSetting().getFacebook_page());
                                                    // org.json's getString returns the text "null" for a
                                                    // JSON null, so both that text and an empty string
                                                    // mean there is no photo to attach.
                                                    if (!post_photo.equalsIgnoreCase("null") && !post_photo.equalsIgnoreCase("")) {
                                                        params.putString("picture", post_photo);

                                                    }
                                                    params.putString("message", msg);
                                                    sfCallback callback = new sfCallback() {
                                                        @Override
                                                        public void onSuccess(Object listItems) {

                                                            // Only success gets a toast; a failed wall post is
                                                            // silent, since callback was already told the
                                                            // backend result.
                                                            Toast.makeText(activity, "Succesfully posted ", Toast.LENGTH_SHORT).show();

                                                        }

                                                        @Override
                                                        public void onFailure(Object errorItems) {
                                                        }
                                                    };
                                                    postOnWall(activity, params, callback);
                                                    // Unlike the comment flow, the dialog is dismissed
                                                    // as soon as the post is started, without waiting
                                                    // for the Graph reply.
                                                    dialog.dismiss();
                                                }

                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                            // Status "0" reports a failure, anything else success. It runs right
                            // after the dialog is shown, before and independent of any Facebook post.
                            if (callback != null) {
                                if (message.what == 0) {
                                    callback.onFailure(null);
                                } else {
                                    callback.onSuccess(null);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        // A null reply shows a toast and reports a failure with a null payload.
                        Toast.makeText(activity, activity.getString(com.galnevel.core.R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                }

                @Override
                public void onFailure(Object errorItems) {
                    // Network failures also report a failure with a null payload; the error
                    // details are dropped.
                    Toast.makeText(activity, activity.getString(com.galnevel.core.R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }

            };
            // Queues the post; postCallback handles the reply.
            activity.app.doPOST(activity, "https://api.backend.example/fans/post.json", postCallback, extraRequestData);
        }

    }

    /**
     * Post Like UnLike Call
     */

    public static void likeUnlikeCall(final BaseFragmentActivity act, String className,
                                      String foreignId, String fan_id, final int likePost, final sfCallback mCallback) {

        // Builds the like request; likePost goes out as its decimal text, so 1 is sent as "1" and
        // 0 as "0".
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("fan_id", fan_id)
                .addParam("foreign_id", foreignId)
                .addParam("class", className)
                .addParam("like", String.valueOf(likePost));

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object items) {

                try {

                    JSONObject result = null;

                    result = ((JSONObject) items).getJSONObject("result");

                    // Here only the exact string "1" counts as success, and every other status
                    // reports failure. The server's msg is toasted after the callback in both
                    // cases.
                    String likeStatus = result.getString("status");
                    String message = result.getString("msg");
                    if (likeStatus.equals("1")) {
                        mCallback.onSuccess(null);
                    } else {
                        mCallback.onFailure(null);
                    }
                    ToastUtil.showSmallToast(act, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCallback != null) {
                        mCallback.onFailure(null);
                    }
                }
            }
            // Network failures are reported to mCallback as a failure.
            @Override
            public void onFailure(Object errorItems) {
                if (mCallback != null) {
                    mCallback.onFailure(errorItems);
                }
            }
        };

        // Queues the like; the callback above handles the reply.
        act.app.doPOST(act, "https://api.backend.example/likes/likeapost.json", callback, extraRequestData);

    }

    /**
     * Logged-in users send the like with their current fan ID. Anyone else is sent to the login
     * section instead, and callback is never called.
     */
    public static void addLikeUnLike(final HolderActivity activity, String className, String foreignId, int like, sfCallback callback) {
        if (activity.isLoggedIn()) {
            SocialUtils.likeUnlikeCall(activity, className, foreignId, activity.getCurrentFanID(), like, callback);
        } else {
            UserController.getInstance(activity).openLoginSectionAsChild(activity);
        }

    }

    /**
     * Opens a chooser sharing the given text with every app that accepts text/plain;
     * Facebook only gets the extra text.
     */
    public static void shareContent(Activity activity, File location, String subject, String title, boolean isDescriptionNotShare,
                                    String extraText, int requestCode) {
        // The quoted title is the body; store links and the app URL are added around it.
        title = "\"" + title + "\"";
        if (!isDescriptionNotShare) {
            // A store URL is used only when it is set and is neither empty nor the text "null".
            if (AppConstants.ANDROID_URL != null && !AppConstants.ANDROID_URL.equalsIgnoreCase("") && !AppConstants.ANDROID_URL.equalsIgnoreCase("null")) {
                title = "Get " + ((MyGalneVelApplication) activity.getApplicationContext()).getAppName() + " Android app now from: " + AppConstants.ANDROID_URL + "\n\n" + title;
            }

            // Prepended after the Android line, so it ends up on top. With both URLs set the body
            // reads "Get X iPhone app…", a blank line, "Get X Android app…", a blank line, then
            // the quoted title.
            if (AppConstants.ITUNES_URL != null && !AppConstants.ITUNES_URL.equalsIgnoreCase("") && !AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
                title = "Get " + ((MyGalneVelApplication) activity.getApplicationContext()).getAppName() + " iPhone app now from: " + AppConstants.ITUNES_URL + "\n\n" + title;
            }

        }
        // The app URL is appended straight after the title, with no separator.
        title += Utility.getAppUrl(activity);
        if (extraText != null && !extraText.equals("")) {
            title = title + "\n\n" + extraText;
        }

        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // Every app that accepts a plain-text send gets its own intent, so each app can receive
        // different text.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        Log.e("Size", "Size" + resInfo.size());
        for (ResolveInfo info : resInfo) {
            String nameapp = info.activityInfo.packageName;
            Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
            targetedShare.setType("text/plain");
            targetedShare.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Any package whose name contains "facebook" gets only extraText, which may be null or
            // empty; all the others get the built body.
            if (nameapp.contains("facebook")) {
                targetedShare.putExtra(Intent.EXTRA_TEXT, extraText);
            } else {
                targetedShare.putExtra(Intent.EXTRA_TEXT, title);
            }


            targetedShare.setPackage(nameapp);
            targetedShareIntents.add(targetedShare);
        }
        // The first targeted intent becomes the chooser's main one and the rest are passed as
        // initial intents, so each app shows once. If no app accepts text/plain, remove(0) throws
        // IndexOutOfBoundsException.
        Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), subject);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        // Only SHARE_REQUEST_CODE starts the chooser for a result; any other code starts it
        // plainly, and no result comes back.
        if (requestCode == AppConstants.SHARE_REQUEST_CODE) {
            activity.startActivityForResult(chooser, AppConstants.SHARE_REQUEST_CODE);
        } else {
            activity.startActivity(chooser);
        }
    }

    /**
     * Sends subject, body, recipient and an optional JPEG to one mail app. A package or activity
     * name counts as mail when its lowercase form contains "mail". If no app accepts image/jpeg,
     * or none matches, nothing is started.
     */
    public static void initMailphotoIntent(final BaseFragmentActivity activity, File sourceFile, String subject, String body, String emailAddress) {
        Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
        intentShare.setType("image/jpeg");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> appLevelInfos = pm.queryIntentActivities(intentShare, 0);
        boolean packageAvailable = false;
        if (!appLevelInfos.isEmpty()) {
            for (ResolveInfo app : appLevelInfos) {

                // send to the first mail app found
                if (app.activityInfo.packageName.toLowerCase().contains("mail") || app.activityInfo.name.toLowerCase().contains("mail")) {
                    packageAvailable = true;

                    intentShare.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intentShare.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                    intentShare.putExtra(Intent.EXTRA_TEXT, body);

                    if (sourceFile != null && sourceFile.exists()) {
                        // A timestamped name in the app cache directory, for example Galnevel_
                        // followed by the current milliseconds and .jpg; any file already at that
                        // path is deleted first.
                        File imagefile = new File(activity.app.storageManager.getAppCatchDir() + File.separator + "Galnevel_" + System.currentTimeMillis() + ".jpg");
                        if (imagefile.exists())
                            imagefile.delete();
                        // The source is moved rather than copied, so after a successful rename it
                        // no longer exists at its old path.
                        sourceFile.renameTo(imagefile);

                        intentShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagefile));
                    }

                    // Binding the package sends the intent straight to the chosen mail app, with
                    // no chooser.
                    intentShare.setPackage(app.activityInfo.packageName);
                    break;
                }
            }
            // Reached only after the loop, so an empty match list leaves the method without
            // starting anything.
            if (!packageAvailable)
                return;
            activity.startActivity(intentShare);
        }
    }

    /**
     * Opens the calendar's new-event editor prefilled with the reservation. startdate and enddate
     * must be millisecond epoch values as decimal text. A start of "null", "", "true" or "false"
     * skips the event silently. Any other non-numeric start or end makes Long.parseLong throw
     * NumberFormatException.
     */
    @TargetApi(14)
    public static void setCalenderEventFromReservation(Context context, String title, String startdate, String enddate, String description, String location) {

        if (!startdate.equalsIgnoreCase("null") && !startdate.equalsIgnoreCase("") && !startdate.equalsIgnoreCase("true") && !startdate.equalsIgnoreCase("false")) {
            // From API 14 the times go in as longs under CalendarContract keys. Older devices get
            // the raw strings under plain keys, plus a yearly recurrence rule.
            if (Build.VERSION.SDK_INT >= 14) {
                Intent intent = new Intent(Intent.ACTION_EDIT)
                        .setType("vnd.android.cursor.item/event")
                        .putExtra(CalendarContract.Events.TITLE, title)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(startdate))
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(enddate))
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                        .putExtra(CalendarContract.Events.ALL_DAY, false)
                        .putExtra(CalendarContract.Events.DESCRIPTION, description);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_EDIT)
                        .setType("vnd.android.cursor.item/event")
                        .putExtra("beginTime", startdate)
                        .putExtra("allDay", false)
                        .putExtra("rrule", "FREQ=YEARLY")
                        .putExtra("endTime", enddate)
                        .putExtra("title", title);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Opens the add-comment dialog for the item named by foreignID and className. A user who is
     * not logged in gets nothing, not even a login prompt. The arguments fix the type to a comment
     * and turn attachments off.
     */
    public static void addNewComment(final HolderActivity act, String foreignID, String className,  int messagetype) {
        if (UserController.getInstance(act).loginMethod(act) == UserController.LoginMethod.NOT_LOGGED_IN) {
            return;
        }


        FragmentManager manager = act.getSupportFragmentManager();
        AddCommentDialogFragment dFragment = new AddCommentDialogFragment();
        // Show DialogFragment
        manager.beginTransaction();
        Bundle args = new Bundle();
        args.putInt("POSTED_MESSAGE_TYPE", AppConstants.MESSAGE_TYPE_COMMENT);
        args.putString("PROPERTY_CLASS_NAME", className);
        args.putString("PROPERTY_FOREIGN_ID", foreignID);
        args.putBoolean("PROPERTY_ATTACHMENT_ALLOWED", false);

        dFragment.setArguments(args);
        // The dialog is shown under its class name as the fragment tag.
        dFragment.show(manager, AddCommentDialogFragment.class.getName());
    }

    /**
     * Same filter as setCalenderEventFromReservation, but the times are epoch seconds scaled to
     * milliseconds. For example "1500000000" becomes 1500000000000. The description is parsed as
     * HTML, so its tags become styled text. Non-numeric times throw NumberFormatException.
     */
    public static void setCalenderEvent(Context context,String title, String startdate, String enddate,String description, String location){

        if (!startdate.equalsIgnoreCase("null") && !startdate.equalsIgnoreCase("") && !startdate.equalsIgnoreCase("true") && !startdate.equalsIgnoreCase("false")) {
            {
                Intent intent = new Intent(Intent.ACTION_EDIT)
                        .setType("vnd.android.cursor.item/event")
                        .putExtra(CalendarContract.Events.TITLE, title)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(startdate)*1000)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(enddate)*1000)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                        .putExtra(CalendarContract.Events.ALL_DAY, false)
                        .putExtra(CalendarContract.Events.DESCRIPTION, Html.fromHtml(description));
                context.startActivity(intent);

            }
        }
    }
    /**
     * Post on Wall
     */
    public static void postOnWall(@NonNull final HolderActivity activity, @NonNull Bundle parameter, @NonNull final sfCallback callback) {
        // The wait overlay is shown before the request and hidden in onCompleted, whatever the
        // outcome.
        activity.showMagicCurtain("Please Wait");
        String graphApi = "me/feed";
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Uses the access token current at call time.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphApi,
                parameter, HttpMethod.POST, new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                activity.hideMagicCurtain();
                // On success the callback gets the response JSON; on failure it gets the Graph
                // error object, not a string.
                if (response.getError() == null) {
                    Log.e(TAG, "onCompleted :" + response.getRawResponse());
                    if (callback != null)
                        callback.onSuccess(response.getJSONObject());
                } else {
                    Log.e(TAG, "onCompleted:" + response.getError().getErrorMessage());
                    if (callback != null)
                        callback.onFailure(response.getError());
                }
            }
        });
        // Returns at once; the outcome arrives later in onCompleted.
        request.executeAsync();
    }

    /**
     * Fetches the Graph node named by the page identifier with no extra parameters, and returns
     * that node's "id" as the place for a check-in. A missing or empty id, or a reply that is not
     * JSON, is reported as a failure.
     */
    private static void getPlaceIDForCheckinPage(final HolderActivity activity, String placeID, final sfCallback callback) {
        activity.showMagicCurtain("Please Wait");
        String graphApi = placeID;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Bundle parameters = null;
        GraphRequest request = new GraphRequest(accessToken, graphApi, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                activity.hideMagicCurtain();
                String rawDatad = response.getRawResponse();

                Log.e(TAG, "" + rawDatad);
                if (response.getError() != null)
                    Log.e(TAG, "" + response.getError().getErrorMessage());
                else
                    Log.e(TAG, "" + response.getRawResponse());
                // With a null callback nothing is reported. A null body or unparsable JSON is
                // reported as a failure.
                if (rawDatad == null && callback != null) {
                    callback.onFailure(null);
                } else if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawDatad);
                        String placID = jsonObject.optString("id", "");
                        if (placID.isEmpty())
                            callback.onFailure(null);
                        else
                            callback.onSuccess(placID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(null);
                    }

                }
            }
        });
        // Runs asynchronously; the caller's callback is invoked only from onCompleted.
        request.executeAsync();
    }

    /**
     * Checks the message first, then the page, and only then asks Graph for the place ID.
     * getFacebook_page is called on directly, so it must not return null. Each early exit reports
     * a fixed text to callback when one is given.
     */
    public static void sendCheckinMessage(@NonNull final HolderActivity activity, final sfCallback callback, @NonNull final String message) {
        String facebookPage = activity.getAppSetting().getFacebook_page();
        if (message != null && !message.isEmpty()) {
            if (!facebookPage.isEmpty() ) {
                getPlaceIDForCheckinPage(activity, facebookPage, new sfCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        Bundle parameters = new Bundle();
                        parameters.putString("message", message);
                        // obj is the place ID string passed on by the lookup's onSuccess.
                        parameters.putString("place", obj.toString());
                        // The post's own success or failure is forwarded unchanged to the caller.
                        postOnWall(activity, parameters, new sfCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                if (callback != null)
                                    callback.onSuccess(obj);
                            }

                            @Override
                            public void onFailure(Object errorItems) {
                                if (callback != null)
                                    callback.onFailure(errorItems);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object error) {
                        // Any lookup failure is replaced by this fixed text, and the underlying
                        // error is not passed on.
                        if (callback != null)
                            callback.onFailure("Facebook PageID can not be find ");
                    }


                });


            } else {
                if (callback != null)
                    callback.onFailure("There Is No Facebook Page Associated with this app ");
            }
        } else {
            if (callback != null)
                callback.onFailure("empty message can not be sent");
        }
    }
}
