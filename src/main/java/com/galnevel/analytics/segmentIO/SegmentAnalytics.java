package com.galnevel.analytics.segmentIO;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton. The send hooks return the same instance so calls can be chained.
 */
public class SegmentAnalytics {
    private static final String TAG = SegmentAnalytics.class.getSimpleName();
    private static SegmentAnalytics segmentAnalytics;
    private Context context;
    private SharedPreferences preferences;
    private MobAppSettingDataModel mobAppSettingDataModel;


    private SegmentAnalytics(Context context) {
        // Holds the application context rather than the caller's, so the singleton does not keep
        // an activity alive.
        this.context = context.getApplicationContext();
    }


    /**
     * Synchronized so two threads cannot each create an instance. Only the first caller's context
     * is used; later arguments are ignored.
     */
    public synchronized static SegmentAnalytics getInstance(Context context) {
        if (segmentAnalytics == null){
            segmentAnalytics = new SegmentAnalytics(context);
        }
        return segmentAnalytics;
    }


    /**
     * current screen hook; currently sends nothing
     * @param screenName :: screen Name
     * @param data:: user data
     * @return this
     */
    public final SegmentAnalytics sendCurrentScreen(final String screenName,final Map<String,String> data) {
        return this;
    }


    /**
     * tracking event hook; currently sends nothing
     * @param eventName :: event Name
     * @param data:: user data
     * @return this
     */
    public final SegmentAnalytics sendTrackEventData(final String eventName,final Map<String, ?> data){

        return this;

    }


    /**
     * user identity hook; currently sends nothing
     * @param userData ::user information
     * @return this
     */
    public final SegmentAnalytics sendIdentity(final Map<String,String> userData) {

        return this;

    }


    /**
     * Builds a fresh map on each call. A key is added only when its value is present, so callers
     * must not expect every key.
     */
    private Map<String,String> getCommonData(){

        final Map<String,String> data = new HashMap<>();

        /***
         * user information
         */
        final String fanId = UserController.getInstance(context).getFanModel(context).getFanId();
        /***
         * if fan id is not null adding it data
         */
        if (fanId!=null && !fanId.isEmpty()){
           data.put("fan_id",fanId);
        }


        /***
         * adding location of the user
         */
        final Location location = UserLocationManager.getInstance().getUserCurrentlocation();
        if (location!=null){
            // Coordinates are stored as decimal strings through concatenation, e.g. 12.5 becomes
            // "12.5".
            data.put("latitude",""+location.getLatitude());
            data.put("longitude",""+location.getLongitude());
        }


        /***
         * mobapp id data
         */
        if(context.getResources().getString(R.string.app_Id).isEmpty()){
            // Requires the application class to be MyGalneVelApplication, otherwise the cast
            // throws ClassCastException.
            data.put("mobapp_id",""+((MyGalneVelApplication)context.getApplicationContext()).getAppId());
        }else{
            data.put("mobapp_id",context.getResources().getString(R.string.app_Id));
        }


        /***
         * apptab_id data
         */
        final String appTabId = AppConstants.APPTAB_ID;
        if (appTabId!=null && !appTabId.isEmpty()){
            data.put("apptab_id",AppConstants.APPTAB_ID);
        }

        return data;
    }

}
