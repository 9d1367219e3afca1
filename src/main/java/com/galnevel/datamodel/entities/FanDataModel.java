/*
 * Holds one fan's profile (names, email, userPhoto and avatar, birth year, gender, postal code,
 * device id and type, coordinates, loginVia and country id) and moves it through a Parcel. This is
 * how a CommentDataModel carries its fan inside its own parcel. It is built from the four base
 * values and filled through setters; besides the inherited base getters, only firstName and
 * userPhoto can be read back. The Parcel constructor reads the base fields, twelve strings, one
 * int and a final string, in writeToParcel's order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

/**
 * The fan who wrote a fan wall post or comment. In its parcel the base class fields come
 * first.
 */
public class FanDataModel extends BaseClassTabData {

    private String firstName;
    private String lastName;
    private String email;
    private String userPhoto;
    private String birthYear;
    private String gender;
    private String postalCode;
    private String deviceId;
    private String deviceType;
    private String latitude;
    private String longitude;
    private String loginVia;
    /**
     * The only int among the fan's own fields, so its readInt and writeInt sit between the strings
     * and must keep that position on both sides.
     */
    private int country_id;
    /**
     * Kept apart from userPhoto; this class never falls back from one to the other.
     */
    private String avatar;

    public FanDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    /**
     * The read order must match writeToParcel.
     */
    protected FanDataModel(Parcel in) {
        // Runs first to consume the four base values that super.writeToParcel wrote.
        super(in);
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.userPhoto = in.readString();
        this.birthYear = in.readString();
        this.gender = in.readString();
        this.postalCode = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.loginVia = in.readString();
        this.country_id = in.readInt();
        this.avatar = in.readString();
    }

    /**
     * Parcel finds this by name; CommentDataModel's readParcelable call, given FanDataModel's
     * class loader, reaches it to rebuild the nested fan.
     */
    public static final Creator<FanDataModel> CREATOR = new Creator<FanDataModel>() {
        @Override
        public FanDataModel createFromParcel(Parcel in) {
            return new FanDataModel(in);
        }

        @Override
        public FanDataModel[] newArray(int size) {
            return new FanDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, so this parcel starts with the same four values as every other
        // BaseClassTabData parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.userPhoto);
        dest.writeString(this.birthYear);
        dest.writeString(this.gender);
        dest.writeString(this.postalCode);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceType);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.loginVia);
        dest.writeInt(this.country_id);
        dest.writeString(this.avatar);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLoginVia(String loginVia) {
        this.loginVia = loginVia;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
