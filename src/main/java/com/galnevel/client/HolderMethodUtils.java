/*
 * Static helpers that HolderActivity calls for app-level tasks: sharing and rating the app,
 * confirming exit, comparing the installed version with the server's store version, awarding
 * points for activities and QR scans, and routing a scanned QR payload to a dialog, a web page or
 * a section screen. Each method takes the activity and works directly on its shared state, such as
 * dataHelper, layoutHelper, app and mHandler. Network calls go through activity.app.doPOST with an
 * sfCallback, so their results are handled later in onSuccess or onFailure rather than returned.
 * Most navigation posts Message objects to activity.mHandler, with an action code in arg1 and a
 * Bundle or HomeTabData in obj.
 */
package com.galnevel.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.QRCodeResultDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.events.EventsDetailsFragment;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.sections.promotion.PromoDetailsFragment;
import com.galnevel.sections.videos.VideoDetailsFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helper methods used by the Holder Activity.
 */

public class HolderMethodUtils {

    /**
     * Builds a Base64 SHA-1 digest of the first signing certificate of this package; the loop
     * breaks after one signature, so any others are ignored. If the package has no signatures, the
     * result keeps the initial failure text. A failed package lookup or a missing digest algorithm
     * replaces it with an error text, so callers always get a non-null string instead of an
     * exception. Base64.DEFAULT adds a line terminator to the encoded value.
     */
    public static String printHashKey(Context pContext) {
        String key = "SHA-1 generion: epic failed";
        try {
            final PackageInfo info = pContext.getPackageManager().getPackageInfo(
                    pContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                final MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            key = ("SHA-1 generation: the key count not be generated: NameNotFoundException thrown");
        } catch (NoSuchAlgorithmException e) {
            key = ("SHA-1 generation: the key count not be generated: NoSuchAlgorithmException thrown");
        }

        return key;
    }

    /**
     * Opens the system share chooser with a text message about the app. It returns at once without
     * sharing when dataHelper holds no ingredient model, because that model supplies both the
     * subject and the description.
     */
    public static void shareApp(HolderActivity activity)
    {
        if (activity.dataHelper.getmIngredientDataModel() == null)
        {
            return;
        }

        String packageName=activity.getPackageName();

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String app_name=activity.getResources().getString(R.string.app_name);
        String share_msg_top=activity.getResources().getString(R.string.txt_i_downloaded_app, app_name);
        String share_msg_body = activity.dataHelper.getmIngredientDataModel().getTitle()+"\n\n";//Enter Message
        String share_msg_body1 = activity.dataHelper.getmIngredientDataModel().getDescription()+"\n\n";//Enter Message
        // The default target is the Play Store page for this package name; a non-empty one-link
        // from app settings replaces it.
        String link = "https://play.google.com/store/apps/details?id=" + packageName;
        if(!TextUtils.isEmpty(activity.getAppSetting().getOne_link()))
        {
            link = activity.getAppSetting().getOne_link();


        }
        // The body is the top line, then the model's description, then the bottom resource text
        // filled with the app name and the chosen link; the title goes only into the subject
        // below.
        final String msg = share_msg_top+share_msg_body1+activity.getResources().getString(R.string.txt_share_bottom_msg,app_name, link);
        // When AppConstants.BNFT is set, a fixed English text that embeds only the link is sent
        // instead of msg, while the subject is still the title.
        if(AppConstants.BNFT){
            final String BNFTlink = "Hey," +
                    "\n" +
                    "\n" +
                    "I just downloaded the Perkly App, you should check it out." +
                    "\n" +
                    "\n" +
                    "You can earn benefits in the app and trade benefits for unique rewards within your company." +
                    "\n" +
                    "\n" +
                    "Get the Perkly app now from:" +
                    "\n" +
                    link+
                    "\n";
            intent.putExtra(Intent.EXTRA_TEXT,BNFTlink);
        }
        else{
            intent.putExtra(Intent.EXTRA_TEXT, msg);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT,share_msg_body );

        // createChooser makes Android show the app picker every time instead of using a default
        // share target.
        activity.startActivity(Intent.createChooser(intent, "Share with"));
    }
    /**
     * Reports an activity to the server for the current fan and passes the reply to
     * parseUpdatePointsResponse, which may show a refusal message. Nothing is sent when the fan id
     * is null or empty, and network failures are ignored without any message.
     */
    public static void updateUserEarnedPoints(final HolderActivity activity) {

        activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        final String fanId = activity.getCurrentFanID();


         if (fanId != null && !fanId.isEmpty()) {

            // Activity id and type are read from the static AppConstants.activityData, so it must
            // be filled before this method is called.
            ExtraRequestData extraRequestData = new ExtraRequestData()
                    .addParam("fan_id", fanId)
                    .addParam("activity_id", AppConstants.activityData.getActivityId())
                    .addParam("type", AppConstants.activityData.getType())
                    .addParam("platform", "0")
                    .addParam("mobapp_id", activity.getResources().getString(R.string.app_Id));

            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object resultObj) {

                    final String resultString = resultObj.toString();

                    parseUpdatePointsResponse(resultString, activity);
                }

                @Override
                public void onFailure(Object errorMsg) {
                }
            };

            activity.app.doPOST(activity, "https://api.appservice.example/activities/save_activity.json?", callback, extraRequestData);
        }
    }

    /**
     * Shows a dialog only when the response has a result object whose status is the string "0",
     * using the server's message as the body; any other status does nothing. Malformed JSON, or a
     * result that is not an object (optJSONObject then yields null), ends in the catch block and
     * is only printed. A null string is skipped.
     */
    public static void parseUpdatePointsResponse(String resultString, HolderActivity activity) {


        if (resultString != null) {

            try {

                final JSONObject jsonObject = new JSONObject(resultString);
                if (jsonObject.has("result")) {
                    final JSONObject jsonResult = jsonObject.optJSONObject("result");
                    if (jsonResult.optString("status").equals("0")) {

                        final String txt_same_user_used_device = jsonResult.optString("message");
                        final String app_name_title = activity.getResources().getString(R.string.app_name);
                        Utility.showDialog(activity, app_name_title, txt_same_user_used_device);

                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

    /**
     * Shows a custom rate prompt. The "remind me later" and "no thanks" buttons share one listener
     * that only dismisses, so neither choice is recorded here. Because of setCancelable(false),
     * back presses and outside taps cannot close the dialog, so one of the three buttons must be
     * pressed.
     */
    public static void showRateAppDialog(HolderActivity activity) {
        final Dialog dialog = new Dialog(activity);
        View mView = View.inflate(activity, R.layout.rate_app_dialog_layout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);

        Button cancelButton = (Button) mView.findViewById(R.id.btn_remind_me_later);
        Button rateItButton = (Button) mView.findViewById(R.id.btn_rate_it);
        Button noThanksButton = (Button) mView.findViewById(R.id.btn_no_thganks);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        };
        noThanksButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        rateItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String appPackageName = activity.getPackageName();
                try {

                    // Dismissing first means the dialog is gone whichever intent ends up opening
                    // the store.
                    dialog.dismiss();

                    // The market scheme opens the Play Store app. If no app handles it,
                    // ActivityNotFoundException moves control to the web page fallback below.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {

                    dialog.dismiss();

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Removes the tab whose feature id is "29" from mRootDataList in place, but only when app
     * settings hide the login section. The iterator's remove avoids changing the list under a
     * for-each loop. The break stops after the first match, so a second tab with the same id would
     * stay.
     */
    public static void removeLoginSectionIfLoginSectionIsNotVisible(HolderActivity activity, ArrayList<HomeTabData> mRootDataList) {

        // removing login screen
        if (!activity.getAppSetting().isShowLoginSection()) {
            for (Iterator<HomeTabData> rootIterator = mRootDataList.iterator(); rootIterator.hasNext(); ) {

                HomeTabData data = rootIterator.next();
                if (data.getFeature_id().equalsIgnoreCase("29")) {

                    rootIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Recursively enables or disables every descendant view of layout. The view with id appDrawer
     * keeps its own state, but the ViewGroup check is separate, so its children are still toggled.
     * For example, with a layout holding appDrawer that has two buttons inside, appDrawer is
     * unchanged and both buttons change.
     */
    public static void enableDisableViewGroup(ViewGroup layout, boolean enabled) {

        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);

            if (view.getId() != R.id.appDrawer) {
                view.setEnabled(enabled);
            }
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    public static void exitAppWithWarning(final HolderActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage(activity.getString(R.string.exit_warning) + " " + activity.app.getAppName() + "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // With an empty app_Id resource, the user is logged out and only this
                        // activity finishes. Otherwise finishAffinity closes this activity and the
                        // ones below it in the task with the same affinity, without logging out.
                        if (activity.getString(R.string.app_Id).isEmpty()) {
                            activity.getUserController().logOut(activity, null);
                            activity.finish();
                        } else {

                            activity.finishAffinity();
                        }

                        dialog.dismiss();


                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling also shows the menu again through layoutHelper.
                        activity.layoutHelper.showMenu();
                    }
                })
                .show();
    }

    /**
     * Log tag, the fully qualified class name.
     */
    public static final String TAG = HolderMethodUtils.class.getName();

    /**
     * Compares the server's store version with the installed versionName and shows an update
     * dialog when the server's version is higher. Every outcome calls
     * dataHelper.setFirstLaunch(true), except when the update dialog is shown; there only its
     * LATER button calls it. The request uses setDoInBackground(true) and
     * setErrorHandeling(false), and failures arrive in onFailure here.
     */
    public static void checkPlaystoreReleaseVersion(final HolderActivity activity) {

        //Skip the check if the playstore version was checked within the last 10 seconds.
        long timeDiff = System.currentTimeMillis() - MyGalneVelApplication.timeOfLastUpdateCheck;
        Log.d(TAG, "checkPlaystoreReleaseVersion: last check diff" + timeDiff);
        // A call within 10 000 ms of MyGalneVelApplication.timeOfLastUpdateCheck skips the
        // request; for example, a difference of 4 000 ms returns here. This method never updates
        // that timestamp itself.
        if (timeDiff < (10 * 1000)) {
            activity.dataHelper.setFirstLaunch(true);
            return;
        }

        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(ExtraRequestData.ResultType.JSON);
        extraRequestData.addParam("mobapp_id", activity.getString(R.string.app_Id))
                .setDoInBackground(true)
                .setErrorHandeling(false);

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object resultObj) {

                if (resultObj == null) return;
                try {
                    final JSONObject jsonObject = (JSONObject) resultObj;
                    final float serverVersion = Utility.parseCurrentVersionFromTheServer(jsonObject);

                    String appVersion = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionName;
                    // Both versions are compared as floats. A versionName of "2.5" gives 2.5,
                    // while one such as "1.2.3" fails to parse and leaves 0, so any positive
                    // server version then counts as newer.
                    float appVersionCode = 0;
                    try {

                        appVersionCode = Float.parseFloat(appVersion.trim());
                    } catch (Exception e) {   //Do nothing

                    }

                    // The update message from app settings takes priority; the string resource is
                    // used only when it is null or empty.
                    String message = activity.getAppSetting().getUpdate_msg();
                    if (message == null || message.isEmpty())
                        message = activity.getString(R.string.update_message);

                    if (serverVersion > appVersionCode) {

                        // Server Version is more than the device version, it mean user does not have the latest version
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                                .setTitle(activity.app.getAppName())
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                        // Pressing OK logs the user out and stores
                                        // LOGOUT_AFTER_UPDATE as true, so the equal-version branch
                                        // below will not log out again once the new version runs.
                                        // commit writes the preference synchronously.
                                        activity.getUserController().logOut(activity, null);
                                        activity.app.storageManager.getSharedPrefs(activity).edit().putBoolean("LOGOUT_AFTER_UPDATE", true).commit();


                                        // When an update is required, the app's activities are
                                        // closed before the store opens; otherwise the app stays
                                        // behind the store page.
                                        if (activity.getAppSetting().isUpdate_required()) {
                                            activity.finishAffinity();
                                        }
                                        dialog.dismiss();

                                        //Open the url to get the latest version of the application.
                                        try {
                                            // Opens the store listing of a fixed package id rather
                                            // than activity.getPackageName(), with the same web
                                            // fallback as the rate dialog.
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.storeapp")));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.storeapp")));
                                        }
                                    }
                                })
                                .setCancelable(false);

                        // Only an optional update gets a LATER button. For a required update, OK
                        // is the only way out because the dialog is not cancelable.
                        if (!activity.getAppSetting().isUpdate_required()) {
                            alert.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    activity.dataHelper.setFirstLaunch(true);

                                }
                            });
                        }


                        alert.show();
                    } else {
                        // When the versions are equal, the user is logged out only if
                        // LOGOUT_AFTER_UPDATE is still unset, and the flag is then stored so later
                        // checks skip the logout. A server version lower than the app's does
                        // nothing except set first launch.
                        if (serverVersion == appVersionCode) {


                            SharedPreferences.Editor editor = activity.app.storageManager.getSharedPrefs(activity).edit();
                            if (!activity.app.storageManager.getSharedPrefs(activity).getBoolean("LOGOUT_AFTER_UPDATE", false)) {
                                editor.putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
                                activity.getUserController().logOut(activity, null);
                            }
                        }
                        activity.dataHelper.setFirstLaunch(true);
                    }
                } catch (Exception e) {
                    // Failures in parsing, casting or the package lookup still set first launch,
                    // like every other non-dialog path.
                    e.printStackTrace();
                    activity.dataHelper.setFirstLaunch(true);
                }

            }

            @Override
            public void onFailure(Object errorMsg) {

                Log.d(getClass().getSimpleName(), "" + errorMsg.toString());
                activity.dataHelper.setFirstLaunch(true);
            }
        };

        activity.app.doPOST(activity, "https://api.appservice.example/v1/mobapps/getAppStoreVersion.json", callback, extraRequestData);
    }

    /**
     * Acts on a scanned QR model according to its numeric type: 1 shows custom HTML in a dialog, 2
     * opens a URL in WebBrowserFragment, and 3 opens a stored section or one of its records. A
     * type that is not a number becomes -1 and, like any other unlisted value, does nothing.
     */
    public static void handleQRCodeResult(QRCodeResultDataModel qrCodeDataModel, HolderActivity activity) {
        int qrType;
        try {
            qrType = Integer.parseInt(qrCodeDataModel.getType());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            qrType = -1;
        }
        switch (qrType) {
            case 1:
                // custom Message
                HomeTabData data = RootActionController.getHomeTabData(Integer.parseInt(AppConstants.FEATURE_ID));
                String title = "";
                if (data != null) {
                    title = data.getTab_custom_name();
                } else {
                    title = activity.app.getAppName();
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(title)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                WebView qrWebView = new WebView(activity);

                //Support colors
                qrWebView.loadDataWithBaseURL(null, "<html><body background=\"#00000000\" link=\"white\"><font color=\"white\">" + qrCodeDataModel.getCustom() + "</font></body</html>", "text/html", "UTF-8", null);

                // The WebView background is made fully transparent so that only the white HTML
                // text shows over the dialog.
                qrWebView.setBackgroundColor(0x00000000); // = transparent
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    try {
                        // setLayerType is called through reflection to switch the WebView to a
                        // software layer, a common way to make its transparent background render.
                        // Any failure is only printed.
                        View.class.getMethod("setLayerType", int.class, Paint.class).invoke(qrWebView, View.LAYER_TYPE_SOFTWARE, new Paint());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                alertDialogBuilder.setView(qrWebView);
                alertDialogBuilder.show();

                break;
            case 2:

                // url to open in the web browser
                Message msg = new Message();
                // The handler receives the WebBrowserFragment class name and the URL taken from
                // the QR custom field in the bundle.
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;


                Bundle bundle = new Bundle();
                bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
                bundle.putString("DATA_BUNDLE_WEB_URL", qrCodeDataModel.getCustom());
                msg.obj = bundle;
                activity.mHandler.sendMessage(msg);

                break;
            case 3:

                // section id to open
                final DBProvider dbProvider = DBProvider.getDatabaseHandle();
                dbProvider.open();
                // Looks up the section by the QR section id. An unknown id leaves tabData null,
                // and the scan then does nothing.
                final HomeTabData tabData = dbProvider.getSectionsTableManager().getSectionByID(qrCodeDataModel.getSection_id());
                ArrayList<NewsDataModel> newsDataList = null;
                ArrayList<VideoDataModel> videoDataList = null;
                ArrayList<PromotionDataModel> PromotionsDatalist = null;

                if (tabData != null) {
                    // The section's feature id decides how it opens. News, video and promotion
                    // sections load their stored tab JSON to find a record, events go to
                    // EventsDetailsFragment, and any other feature opens the section directly.
                    switch (Integer.parseInt(tabData.getFeature_id())) {
                        case AppConstants.SECTION_CODE_NEWS: // news


                            boolean isHandledMsg = false;
                            DBProvider dbNews = DBProvider.getDatabaseHandle();
                            dbNews.open();
                            try {
                                // The stored tab JSON is parsed into models. A parse failure
                                // leaves the list null, and a null or empty list returns without
                                // opening anything, not even the section.
                                String tabJson = dbNews.getSectionsTableManager().getTabData(tabData.get_id());
                                newsDataList = activity.app.getParser().setNewsData(new JSONArray(tabJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (newsDataList == null || newsDataList.size() == 0)
                                return;

                            // A record id of null, "null" or "" means no specific item. Each news
                            // item whose id equals the parsed record id posts its own details
                            // message, because the loop does not stop at the first match.
                            if (qrCodeDataModel.getRecord_id() != null && !qrCodeDataModel.getRecord_id().equalsIgnoreCase("null") && !qrCodeDataModel.getRecord_id().equalsIgnoreCase("")) {
                                for (int i = 0; i < newsDataList.size(); i++) {
                                    if (newsDataList.get(i).getId() == Integer.parseInt(qrCodeDataModel.getRecord_id())) {

                                        NewsDataModel dataModel = newsDataList.get(i);

                                        Message msgNews = new Message();
                                        msgNews.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                                        Bundle bundleNews = new Bundle();
                                        bundleNews.putParcelable("HOME_TAB_DATA", tabData);
                                        bundleNews.putString("PROPERTY_FRAGMENT_NAME", NewsDetailsFragment.class.getName());
                                        bundleNews.putParcelable("DATA_BUNDLE_NEWS_DETAILS", dataModel);

                                        msgNews.obj = bundleNews;
                                        activity.mHandler.sendMessage(msgNews);

                                        isHandledMsg = true;

                                    }
                                }
                            }

                            // Falls back to opening the whole section when no item matched or no
                            // record id was given. First, the bottom icon bar is moved to the
                            // tab's position, parsed from Utility.getTabbottompositionImage.
                            if (!isHandledMsg || qrCodeDataModel.getRecord_id() == null || qrCodeDataModel.getRecord_id().equalsIgnoreCase("null") || qrCodeDataModel.getRecord_id().equalsIgnoreCase("")) {
                                Message msgOpenSectionNews = new Message();
                                msgOpenSectionNews.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                                msgOpenSectionNews.obj = tabData;
                                activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msgOpenSectionNews.obj).get_id())));
                                activity.mHandler.sendMessage(msgOpenSectionNews);
                            }


                            break;
                        case AppConstants.SECTION_CODE_EVENT: // event

                            // An empty record id or "-1" opens the event section itself instead of
                            // a single event.
                            if (!SnapTextUtil.isEmpty(qrCodeDataModel.getRecord_id()) && !qrCodeDataModel.getRecord_id().equalsIgnoreCase("-1")) {
                                EventsDetailsFragment.openEventDetailScreen(activity, tabData, qrCodeDataModel.getRecord_id());
                            } else {
                                Message msgOpenSectionNews = new Message();
                                msgOpenSectionNews.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                                msgOpenSectionNews.obj = tabData;
                                activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msgOpenSectionNews.obj).get_id())));
                                activity.mHandler.sendMessage(msgOpenSectionNews);
                            }
                            break;
                        case AppConstants.SECTION_CODE_VIDEO: // video


                            boolean isHandledVideoMsg = false;
                            DBProvider dbVideo = DBProvider.getDatabaseHandle();
                            dbVideo.open();
                            try {
                                String tabJson = dbVideo.getSectionsTableManager().getTabData(tabData.get_id());
                                videoDataList = activity.app.getParser().setVideoData(new JSONArray(tabJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (videoDataList == null || videoDataList.size() == 0)
                                return;


                            if (qrCodeDataModel.getRecord_id() != null && !qrCodeDataModel.getRecord_id().equalsIgnoreCase("null") && !qrCodeDataModel.getRecord_id().equalsIgnoreCase("")) {
                                for (int i = 0; i < videoDataList.size(); i++) {
                                    if (videoDataList.get(i).getId() == Integer.parseInt(qrCodeDataModel.getRecord_id())) {

                                        // When sIsVideoInterstitial is set, a matching video opens
                                        // VideoDetailsFragment through the handler; otherwise the
                                        // player starts directly.
                                        if (AppConstants.sIsVideoInterstitial) {

                                            Message msgVideoDetails = new Message();
                                            msgVideoDetails.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                                            Bundle bundleVideo = new Bundle();
                                            bundleVideo.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
                                            bundleVideo.putParcelable("HOME_TAB_DATA", tabData);
                                            bundleVideo.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videoDataList.get(i));

                                            msgVideoDetails.obj = bundleVideo;
                                            activity.mHandler.sendMessage(msgVideoDetails);
                                        } else {
                                            VideosFragment.openVideoPlayer(videoDataList.get(i), activity);
                                        }
                                        isHandledVideoMsg = true;

                                    }
                                }
                            }
                            if (!isHandledVideoMsg || qrCodeDataModel.getRecord_id() == null || qrCodeDataModel.getRecord_id().equalsIgnoreCase("null") || qrCodeDataModel.getRecord_id().equalsIgnoreCase("")) {
                                Message msgOpenSectionVideo = new Message();
                                msgOpenSectionVideo.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                                msgOpenSectionVideo.obj = tabData;
                                activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msgOpenSectionVideo.obj).get_id())));
                                activity.mHandler.sendMessage(msgOpenSectionVideo);
                            }
                            break;

                        case AppConstants.SECTION_CODE_PROMO: // promotion

                            // Uses the same lookup, match and fallback as the news case, for
                            // promotions shown in PromoDetailsFragment.
                            boolean isHandlePromo = false;

                            DBProvider dbPromo = DBProvider.getDatabaseHandle();
                            dbPromo.open();
                            try {
                                String tabJson = dbPromo.getSectionsTableManager().getTabData(tabData.get_id());
                                PromotionsDatalist = activity.app.getParser().setPromotionData(new JSONArray(tabJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (PromotionsDatalist == null || PromotionsDatalist.size() == 0)
                                return;

                            if (qrCodeDataModel.getRecord_id() != null && !qrCodeDataModel.getRecord_id().equalsIgnoreCase("null") && !qrCodeDataModel.getRecord_id().equalsIgnoreCase("")) {
                                for (int i = 0; i < PromotionsDatalist.size(); i++) {
                                    if (PromotionsDatalist.get(i).getId() == Integer.parseInt(qrCodeDataModel.getRecord_id())) {

                                        Message msgPromoDetails = new Message();
                                        msgPromoDetails.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                                        Bundle bundlePromo = new Bundle();
                                        bundlePromo.putParcelable("HOME_TAB_DATA", tabData);
                                        bundlePromo.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragment.class.getName());
                                        bundlePromo.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", PromotionsDatalist.get(i));

                                        msgPromoDetails.obj = bundlePromo;
                                        activity.mHandler.sendMessage(msgPromoDetails);

                                        isHandlePromo = true;

                                    }
                                }
                            }
                            if (!isHandlePromo || qrCodeDataModel.getRecord_id() == null || qrCodeDataModel.getRecord_id().equalsIgnoreCase("null") || qrCodeDataModel.getRecord_id().equalsIgnoreCase("")) {
                                Message msgOpenSectionPromo = new Message();
                                msgOpenSectionPromo.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                                msgOpenSectionPromo.obj = tabData;
                                activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msgOpenSectionPromo.obj).get_id())));
                                activity.mHandler.sendMessage(msgOpenSectionPromo);
                            }
                            break;
                        default:
                            // Any other feature opens its section without a record lookup, after
                            // moving the bottom bar to it.
                            Message msgOpenSection = new Message();
                            msgOpenSection.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                            msgOpenSection.obj = tabData;
                            activity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) msgOpenSection.obj).get_id())));
                            activity.mHandler.sendMessage(msgOpenSection);
                            break;
                    }

                }
                break;
        }
    }

    /**
     * Sends a scanned code to the server to earn points, with the fan, app and device ids.
     * Logged-out users only get a dialog asking them to log in, and no request is made.
     */
    public static void earnPointQRScan(String qrcodeText, final HolderActivity activity) {

        if (activity.isLoggedIn()) {

            ExtraRequestData extraRequestData = new ExtraRequestData();
            extraRequestData.addParam("fan_id", activity.getCurrentFanID())
                    .addParam("qr_code", qrcodeText)
                    .addParam("mobapp_id", activity.app.getAppId())
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity))
                    .setResultType(ExtraRequestData.ResultType.JSON);

            sfCallback sfCallback = new sfCallback() {
                @Override
                public void onSuccess(Object resultObj) {

                    JSONObject resultData = (JSONObject) resultObj;
                    final JSONObject jsonObject = resultData.optJSONObject("result");

                    Log.i("QR", "onSuccess: resultString: " + jsonObject);
                    if (jsonObject != null) {
                        // A missing status is read as 0. Status 1 with points "0", or with no
                        // points key, shows only the server message. Any other points value shows
                        // the points dialog and refreshes the wallet balance through
                        // WalletController.updatePoints. Status 0 shows a large snackbar with the
                        // server message; other statuses, or a missing result object, show
                        // nothing.
                        if (jsonObject.optInt("status", 0) == 1) {

                            String points = jsonObject.optString("points", "0");
                            String message = jsonObject.optString("message", "success");

                            if (points.equalsIgnoreCase("0")) {

                                Utility.showOKDialogWithCallback(activity, message, null);
                            } else {

                                String msg = jsonObject.optString("message");
                                String thumb = null;
                                WalletCodesPointsDialog.DIALOG_TYPE type = WalletCodesPointsDialog.DIALOG_TYPE.SCAN;
                                // The button label depends on AppConstants.BNFT.
                                String btn = ((AppConstants.BNFT)?activity.getString(R.string.btn_label_got_it):activity.getString(R.string.btn_label_loving_it));
                                WalletCodesPointsDialog walletCodesPointsDialog = new WalletCodesPointsDialog(points, msg, btn, null, type, false);
                                walletCodesPointsDialog.show(activity.getFragmentManager(), "scan_dialog");
                                WalletController.updatePoints(activity, null, true);
                            }

                        } else if (jsonObject.optInt("status", 0) == 0) {

                            ViewGroup snackBarViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                            String messageFail = jsonObject.optString("message", "Attempt failed!");

                            SnackBarUtil.createBigSnack(snackBarViewGroup, messageFail);
                        }
                    }
                }

                @Override
                public void onFailure(Object errorMsg) {
                    // A network failure shows a small generic error snackbar on the activity's
                    // content view.
                    ViewGroup snackBarViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                    String message = activity.getString(R.string.network_msg_error);
                    SnackBarUtil.createSmallSnack(snackBarViewGroup, message);
                }
            };
            activity.app.doPOST(activity, "https://api.appservice.example/v1/points/earn_points.json", sfCallback, extraRequestData);

        } else {
            ViewGroup snackBarViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            String message = activity.getString(R.string.lbl_login_to_use_feature_default);
            Utility.showOKDialogWithCallback(activity, message, null);
        }
    }

    /**
     * Returns true when any part of message matches Android's WEB_URL pattern, because find
     * searches for a match anywhere instead of requiring the whole string to be a URL. For
     * example, a sentence with a bare domain name in the middle returns true, while plain words
     * return false.
     */
    public static boolean checkIfContainLink(String message) {

        Pattern pattern = Patterns.WEB_URL;
        if (pattern.matcher(message).find()) {
            return true;
        }
        return false;
    }
}
