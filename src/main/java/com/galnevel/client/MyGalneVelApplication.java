/*
 * Android application object that runs start-up work in a fixed order and holds app-wide settings.
 * onCreate first compares the version number stored in the "APP_VERSION" preferences with the one
 * in resources and calls clearApplicationData when they differ. It then stores the current
 * version, builds the Volley-backed API client and JSON parser, and sets up crash reporting,
 * Twitter, Facebook, the database provider and storage. The doGET/doPOST methods all forward to
 * that client, so they depend on onCreate having run. Persisted values sit in the private
 * "GALNEVEL_APP_DATA" preferences, while the app category and guest-preview flag live only in
 * memory.
 */
package com.galnevel.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gcm.PushNotificationData;
import com.google.gson.Gson;
import com.galnevel.core.AbstractGalnevelApplication;
import com.galnevel.core.VolleyApiCallHandler;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.IApiClient;
import com.galnevel.core.api.IProgress;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;

/**
 * The application class, which sets up the API client, third-party SDKs and app preferences
 */
public class MyGalneVelApplication extends AbstractGalnevelApplication
{
    public static long timeOfLastUpdateCheck=0;
    private Bundle bundle;
    private PushNotificationData pushNotificationData;
    private IApiClient apiClient;
    JSONParsingData parser;
    private SharedPreferences appPreferences;
    public StorageManager storageManager;

    private final static String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private final static String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    private static final String APP_VERSION = "APP_VERSION";
    private static final String VERSION = "VERSION";
    private static final String TAG = MyGalneVelApplication.class.getSimpleName();

    /**
     * Starts at 0 and is only changed through setAppCategory; the is*Category checks compare it
     * with AppConstants values, and it is lost when the process restarts.
     */
    private int appCategory=0;
    private Drawable appIcon;
    /**
     * Defaults to true, so a preview build counts as a guest preview until
     * setPreviewAsGuest(false) is called.
     */
    private boolean previewAsGuest=true;


    public Drawable getAppIcon() {
		return appIcon;
	}

    public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}


    public void setPreviewAsGuest(boolean previewAsGuest)
    {
        this.previewAsGuest=previewAsGuest;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        Log.e("doClearAppData", doClearAppData()+"");
        // This check must come before saveCurrentVersionInPreferences; if the order were swapped
        // the two versions would always match. On a first install the saved value is the default
        // -1, so with a current version of 2.0 the data is cleared.
        if(doClearAppData())
        {
            clearApplicationData();
        }
        saveCurrentVersionInPreferences();
        // Created before super.onCreate, so request calls made during the parent's start-up
        // already have a client. Before this line apiClient is null.
        apiClient = new VolleyApiCallHandler(new WeakReference<Context>(this));

        parser = new JSONParsingData(this);

        super.onCreate();

        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);

        Fabric.with(this, new Crashlytics(),new TwitterCore(authConfig),new Twitter(authConfig));

        //Facebook Initialization
        FacebookSdk.sdkInitialize(this);

        DBProvider.setApplicationContext(this);

        storageManager = new StorageManager(this);

        // Cached for getDefaultPrefrences, which returns null until this line has run.
        appPreferences = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
    }

    /**
     * A null location leaves the previously stored RECENTLY_SELECTED_LOCATION_ID in place, while
     * OPTION_NAME is always written. commit writes synchronously on the calling thread.
     */
    public void setPrefrences(LocationDataModel mLocationDataModel,String OPTION_NAME)
    {
        SharedPreferences mPreferences= getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPreferences.edit();
        if(mLocationDataModel!=null)
            editor.putInt("RECENTLY_SELECTED_LOCATION_ID",mLocationDataModel.getId());
        editor.putString("OPTION_NAME", OPTION_NAME);
        editor.commit();
    }

    public PushNotificationData getPushNotificationData() {
        return pushNotificationData;
    }

    public void setPushNotificationData(PushNotificationData pushNotificationData) {
        this.pushNotificationData = pushNotificationData;
    }

    public Bundle getBundle() {
           return bundle;
       }

       public void setBundle(Bundle bundle) {
           this.bundle = bundle;
       }

    public JSONParsingData getParser() {
        return this.parser;
    }


    public String getAppId(){
        // Returns an empty string when no id was ever saved.
        String appId = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).getString("APP_ID", "");
        Log.i(TAG, "getAppId: returned Instance "+appId);
        return appId;
    }

    public void setAppId(String appId){
        // A null or empty id is ignored, so an id that is already stored is never erased through
        // this setter.
        if(!TextUtils.isEmpty(appId)) {
            Log.i(TAG, "getAppId: saved to prefs "+appId);
            getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).edit().putString("APP_ID", appId).commit();
        }
    }

    /**
     * Same pattern as getAppId but for the APP_NAME key; it returns an empty string when no name
     * has been saved.
     */
    public String getAppName(){
        String appId = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).getString("APP_NAME", "");
        Log.i(TAG, "getAppId: returned Instance "+appId);
        return appId;
    }

    public void setAppName(String appId){
        if(!TextUtils.isEmpty(appId)) {
            Log.i(TAG, "getAppId: saved to prefs "+appId);
            getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).edit().putString("APP_NAME", appId).commit();
        }
    }

    public SharedPreferences getDefaultPrefrences(){
        return appPreferences;
    }

    /**
     * Returns true on any difference, so an upgrade (2.1 to 2.2), a downgrade, or a resource that
     * fails to parse (0.0 against a saved 2.1) all trigger clearing.
     */
    private boolean doClearAppData()
    {
        float savedVersion = getSavedVersionFromPreferences();
        float currentVersion = getCurrentAppVersion();
        Log.e("savedVersion", savedVersion+"");
        Log.e("currentVersion", currentVersion+"");
        if (currentVersion!=savedVersion)
        {
            return true;
        }
        return false;

    }

    /**
     * The resource string is parsed as a float, so "1.10" and "1.1" both give 1.1 and count as the
     * same version. If parsing fails, the result is 0.0.
     */
    private float getCurrentAppVersion()
    {
        Float versionCode = 0.0f;
        try {
            versionCode = Float.parseFloat(getString(R.string.app_version_number));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The key is scoped by app id, so id "abc" gives "KEY_VERSION_abc". Before an id is saved it
     * is just "KEY_VERSION_".
     */
    public final String getDataVersionKey(){
        return "KEY_VERSION_"+getAppId();
    }

    public final String getCommitKey(){
        String key = "KEY_COMMIT_"+getAppId();
        Log.d(TAG, "getCommitKey: "+key);
        return key;
    }

    private void saveCurrentVersionInPreferences()
    {
        // Kept in its own "APP_VERSION" file, apart from "GALNEVEL_APP_DATA", and written on every
        // launch.
        getSharedPreferences(APP_VERSION, MODE_PRIVATE).edit().putFloat(VERSION,getCurrentAppVersion()).commit();
    }

    /**
     * -1 marks that no version has been stored yet.
     */
    private float getSavedVersionFromPreferences()
    {
        return getSharedPreferences(APP_VERSION,MODE_PRIVATE).getFloat(VERSION,-1);
    }

    /**
     * Forwards unchanged to the client built in onCreate; the Activity variants pass an activity,
     * and the New variants pass an IProgress instead.
     */
    @Override
    public Object doPOST(Activity activity, String endPoint, sfCallback callback, ExtraRequestData extraRequestData) {
        return apiClient.doPOST(activity,endPoint,callback,extraRequestData);
    }

    /**
     * {@inheritdoc}
     */

    @Override
    public Object doGET(Activity activity, String endPoint, sfCallback callback, ExtraRequestData extraRequestData) {
        return apiClient.doGET(activity,endPoint,callback,extraRequestData);
    }

    @Override
    public Object doPOSTNew(IProgress progress, String endPoint, sfCallback callback, ExtraRequestData extraRequestData) {
        return apiClient.doPOSTNew(progress,endPoint,callback,extraRequestData);
    }

    /**
     * {@inheritdoc}
     */

    @Override
    public Object doGETNew(IProgress progress, String endPoint, sfCallback callback, ExtraRequestData extraRequestData) {
        return apiClient.doGETNew(progress,endPoint,callback,extraRequestData);
    }

    /**
     * {@inheritdoc}
     */

    @Override
    public String createInformationString() {

        // Starts from the parent's base report and appends location and release version lines.
        String errorMessage = super.getBaseInformationString();

        Location cur = UserLocationManager.getInstance().getUserCurrentlocation();

        // Stays "0" when there is no current location, so the report then shows lat=0, long=0.
        String lat = "0",lon = "0";

        if(cur != null) {

            lat =  cur.getLatitude()+"";

            lon =  cur.getLongitude()+"";
        }


        // Read fresh from preferences; it is empty if release_version was never stored.
        String release_version=getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).getString("release_version", "");



        errorMessage += "Location : lat=" + lat + ", long=" + lon;

        errorMessage += "\n";

        errorMessage += "release_version:"+release_version;

        errorMessage += "\n";

        return errorMessage;
    }

    /**
     * Send mail of given error message
     * @param context Context of the application
     * @param emailBody message body of mail
     */
    @Override
    protected void sendErrorMail(Context context, String emailBody)
    {
        // Uses the app name saved in preferences, which is an empty string until setAppName stores
        // one.
        sendErrorMailWithAppName(context,emailBody,this.getAppName());
    }

    public void setAppCategory(int appCategory){
        this.appCategory = appCategory;
    }

    public int getAppCategory(){
        return appCategory;
    }

    public boolean isExpressCategory(){ return appCategory==AppConstants.APP_CATEGORY_DELIVERY_EXPRESS;}

    public boolean isRetailAggregatorCategory(){ return appCategory==AppConstants.APP_CATEGORY_RETAIL_AGGREGATOR;}

    public boolean isRetailCategory(){ return appCategory==AppConstants.APP_CATEGORY_RETAIL;}

    public boolean isFNBAggregator(){return appCategory== AppConstants.APP_CATEGORY_FNB_AGGREGATOR;}

    /**
     * A preview build is one whose app_Id resource is empty. For such a build exactly one of the
     * two preview checks is true, chosen by previewAsGuest, and for any other build both are
     * false.
     */
    public boolean isPreviewAppWithPassWord(){
        return TextUtils.isEmpty(getResources().getString(R.string.app_Id)) && !previewAsGuest;
    }

    public boolean isPreviewAppAsGuest(){
        return TextUtils.isEmpty(getResources().getString(R.string.app_Id)) && previewAsGuest;
    }

    /**
     * Stores the section as JSON, or removes the key when given null. apply writes asynchronously,
     * unlike the commit calls above.
     */
    public void saveNextSectionPostUpdate(HomeTabData sectionData){

        if(sectionData!=null) {
            String data = new Gson().toJson(sectionData);
            getDefaultPrefrences().edit().putString("nextSectionhomeTabData", data).apply();
        } else {
            getDefaultPrefrences().edit().remove("nextSectionhomeTabData").apply();
        }
    }

    /**
     * The stored JSON is only used to get the section id, and the section that is returned comes
     * from a fresh RootActionController lookup. Any exception during parsing or lookup, including
     * an id read from a null parse result, gives null.
     */
    public HomeTabData getValidNextSectionPostUpdate(){
        String result = getDefaultPrefrences().getString("nextSectionhomeTabData",null);
        HomeTabData homeTabData = null;
        if(result!=null){
            Gson gson = new Gson();
            try{
                HomeTabData section = gson.fromJson(result,HomeTabData.class);
                homeTabData = RootActionController.getHomeTabData(section.get_id());
            } catch (Exception e){
                homeTabData = null;
            }
        }
        Log.d(TAG, "getValidNextSectionPostUpdate: "+homeTabData);
        return homeTabData;
    }


}
