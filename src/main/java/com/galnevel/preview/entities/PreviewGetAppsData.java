/*
 * Parses the apps reply into a user id, a role id and a list of AppDataModel entries. Its static
 * helpers read the login keys that PreviewLoginActivity stores in "SLPref", and read or write
 * per-module auto refresh flags in the same file. An instance is read right after construction;
 * the static methods need only a Context.
 */
package com.galnevel.preview.entities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * get_application data of preview bundle
 * */

public class PreviewGetAppsData {
    private String user_id, userRoleId;
    /**
     * The same list object lasts for the life of the instance. setmAppDataModels replaces its
     * contents but not the reference, and the getter hands out this live list.
     */
    private ArrayList<AppDataModel> mAppDataModels = new ArrayList<>();

    public PreviewGetAppsData(JSONObject jsonObject) {
        init(jsonObject);
    }

    private void init(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        parse(jsonObject);
    }

    /**
     * A false success or a null object leaves the list empty and both ids null. Entries gather in
     * a local list that is copied in even after an exception. For example, a data array holding an
     * object, a number and another object yields one entry, because getJSONObject on the number
     * ends the loop.
     */
    private void parse(JSONObject jsonObject) {
        ArrayList<AppDataModel> appDataList = new ArrayList<>();

        try {
            boolean isSuccess = jsonObject.getBoolean("success");

            if(isSuccess){
                // Each id is set only when its key is present; otherwise it stays null.
                if(jsonObject.has("user_id")){
                    user_id = jsonObject.getString("user_id");
                }

                if(jsonObject.has("user_role_id")){
                    userRoleId = jsonObject.getString("user_role_id");
                }

                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject jsonObjectAppData = jsonArrayData.getJSONObject(i);
                    appDataList.add(new AppDataModel(jsonObjectAppData));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        setmAppDataModels(appDataList);
    }

    public ArrayList<AppDataModel> getmAppDataModels() {
        return mAppDataModels;
    }

    public void setmAppDataModels(ArrayList<AppDataModel> appDataList) {
        // Clearing first makes a repeat call replace the entries rather than append to them.
        this.mAppDataModels.clear();
        this.mAppDataModels.addAll(appDataList);
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUserRoleId(){
        return userRoleId;
    }

    //Retrieve user id from preferences
    public static String getUserId(Context instance){
        SharedPreferences spref = instance.getSharedPreferences("SLPref", Context.MODE_PRIVATE);
        String userId = spref.getString("prev_user_id", "");
        return userId;
    }

    //Retrieve user role id from preferences
    public static String getUserRole(Context instance){
        SharedPreferences spref = instance.getSharedPreferences("SLPref", Context.MODE_PRIVATE);
        String userRole = spref.getString("prev_user_role", "");
        return userRole;
    }

    //Retrieve user email from preferences
    public static String getUserEmail(Context instance){
        SharedPreferences spref = instance.getSharedPreferences("SLPref", Context.MODE_PRIVATE);
        String userEmail = spref.getString("prev_user_email", "");
        return userEmail;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    //Get auto refresh status from preferences
    public static boolean isAutoRefreshEnabled(Context instance, String moduleTag){
        SharedPreferences spref = instance.getSharedPreferences("SLPref", Context.MODE_PRIVATE);
        // A module whose tag has never been stored counts as enabled, because the default is true.
        boolean status = spref.getBoolean(moduleTag, true);
        return status;
    }

    //Set auto refresh status in preferences
    public static void setAutoRefreshStatus(Context instance, String moduleTag, boolean status){
        SharedPreferences spref = instance.getSharedPreferences("SLPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = spref.edit();
        prefsEditor.putBoolean(moduleTag, status);
        // commit writes to storage before it returns.
        prefsEditor.commit();
    }

}
