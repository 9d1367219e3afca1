/*
 * Holds one app entry from the apps reply, filled from a JSON object and passed between screens as
 * a Parcelable. The JSON constructor maps each key to a field, turning null or missing strings
 * into "" and catalog or reservation into true only for the int 1. The Parcel constructor reads
 * the fields back in the order writeToParcel wrote them. CREATOR lets the platform rebuild the
 * entries from an intent extra.
 */
package com.galnevel.preview.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * App Data Model
 */

public class AppDataModel implements Parcelable {
    private String name, app_icon, mobapp_id, appSplashImage, appSplashImage640x960, description, tag,
            ingredientID, ingredientCreatedDate,Mobapp_userId;
    private boolean isCatalog, isReservation;

    /**
     * A null object leaves every string null and both flags false.
     */
    public AppDataModel(JSONObject apParams) {
        init(apParams);
    }

    private void init(JSONObject apParams) {
        if (apParams == null)
            return;

        parse(apParams);
    }

    /**
     * Fields are set in the order below. If a getter throws, for example getInt on a non-numeric
     * catalog value, the error is printed. Fields set before it keep their parsed values, and
     * fields after it keep their defaults.
     */
    private void parse(JSONObject jsonObject) {
        try {
            // isNull is true both for a missing key and for JSON null, so either one gives an
            // empty string. Any other value, a number included, is read as a string.
            setIngredientID(jsonObject.isNull("id") ? "" : jsonObject.getString("id"));
            setIngredientCreatedDate(jsonObject.isNull("created") ? "" : jsonObject.getString("created"));
            setMobapp_userId(jsonObject.isNull("user_id") ? "" : jsonObject.getString("user_id"));
            setName(jsonObject.isNull("name") ? "" : jsonObject.getString("name"));
            setApp_icon(jsonObject.isNull("app_icon") ? "" : jsonObject.getString("app_icon"));
            setMobapp_id(jsonObject.isNull("mobapp_id") ? "" : jsonObject.getString("mobapp_id"));
            setAppSplashImage(jsonObject.isNull("appSplashImage") ? "" : jsonObject.getString("appSplashImage"));
            setAppSplashImage640x960(jsonObject.isNull("appSplashImage640x960") ? "" :
                    jsonObject.getString("appSplashImage640x960"));
            setDescription(jsonObject.isNull("description") ? "" : jsonObject.getString("description"));
            setTag(jsonObject.isNull("tag") ? "" : jsonObject.getString("tag"));
            // Only the integer 1 counts as true. A catalog of 1 gives true, 0 or 2 gives false,
            // and a missing key gives false.
            setCatalog(jsonObject.isNull("catalog") ? false : jsonObject.getInt("catalog") == 1 ? true : false);
            setReservation((jsonObject.isNull("reservation")) ? false : jsonObject.getInt("reservation") == 1 ? true : false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create using Parcel
     * @param in
     */
    public AppDataModel(Parcel in) {
        // These reads must match writeToParcel field for field and in the same order, since a
        // Parcel carries no field names. A new field has to go at the same place in both.
        name = in.readString();
        app_icon = in.readString();
        mobapp_id = in.readString();
        appSplashImage = in.readString();
        appSplashImage640x960 = in.readString();
        description = in.readString();
        tag = in.readString();
        ingredientID = in.readString();
        ingredientCreatedDate = in.readString();
        Mobapp_userId = in.readString();
        // Each boolean travels as one byte. Any non-zero byte reads as true, and writeToParcel
        // writes only 1 or 0.
        isCatalog = in.readByte() != 0;
        isReservation = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(app_icon);
        dest.writeString(mobapp_id);
        dest.writeString(appSplashImage);
        dest.writeString(appSplashImage640x960);
        dest.writeString(description);
        dest.writeString(tag);
        dest.writeString(ingredientID);
        dest.writeString(ingredientCreatedDate);
        dest.writeString(Mobapp_userId);
        dest.writeByte((byte) (isCatalog ? 1 : 0));
        dest.writeByte((byte) (isReservation ? 1 : 0));
    }

    /**
     * The platform uses this when it reads a Parcelable list extra back from an intent;
     * createFromParcel hands each entry to the Parcel constructor.
     */
    public static final Parcelable.Creator<AppDataModel> CREATOR
            = new Parcelable.Creator<AppDataModel>() {
        public AppDataModel createFromParcel(Parcel in) {
            return new AppDataModel(in);
        }

        public AppDataModel[] newArray(int size) {
            return new AppDataModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public String getAppSplashImage() {
        return appSplashImage;
    }

    public void setAppSplashImage(String appSplashImage) {
        this.appSplashImage = appSplashImage;
    }

    public String getAppSplashImage640x960() {
        return appSplashImage640x960;
    }

    public void setAppSplashImage640x960(String appSplashImage640x960) {
        this.appSplashImage640x960 = appSplashImage640x960;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIngredientID() {
        return ingredientID;
    }

    public void setIngredientID(String ingredientID) {
        this.ingredientID = ingredientID;
    }

    public String getIngredientCreatedDate() {
        return ingredientCreatedDate;
    }

    public void setIngredientCreatedDate(String ingredientCreatedDate) {
        this.ingredientCreatedDate = ingredientCreatedDate;
    }

    public String getMobapp_userId() {
        return Mobapp_userId;
    }

    public void setMobapp_userId(String mobapp_userId) {
        Mobapp_userId = mobapp_userId;
    }

    public boolean isCatalog() {
        return isCatalog;
    }

    public void setCatalog(boolean catalog) {
        isCatalog = catalog;
    }

    public boolean isReservation() {
        return isReservation;
    }

    public void setReservation(boolean reservation) {
        isReservation = reservation;
    }
}
