/*
 * Collects the details a user gives while signing up or logging in, and carries them between
 * Android components as a Parcelable. The fields hold names, contact data, social ids, dates,
 * photo references and the chosen login method. Setters return the same instance, so calls can be
 * chained while a form is filled in. writeToParcel and the Parcel constructor must handle fields
 * in one shared sequence, and CREATOR rebuilds instances through that constructor.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTempSignupDataHolder implements Parcelable {
    /**
     * Android looks this static field up by name to recreate instances; createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<UserTempSignupDataHolder> CREATOR = new Creator<UserTempSignupDataHolder>() {
        @Override
        public UserTempSignupDataHolder createFromParcel(Parcel in) {
            return new UserTempSignupDataHolder(in);
        }

        @Override
        public UserTempSignupDataHolder[] newArray(int size) {
            return new UserTempSignupDataHolder[size];
        }
    };
    /**
     * Every one of these starts as null. Parcel.writeString accepts null and readString gives it
     * back, so unset fields stay null after a round trip.
     */
    private String firstName, lastName, userPhoto, email, countrycode, pin, phone, fb_id, birthday, photo, twitter_id, signup_via, gender, anniversary;
    /**
     * No setter exists, so this keeps 2 unless a parcel written by writeToParcel carries another
     * number.
     */
    private int deviceType = 2;
    /**
     * Null means no method was chosen; writeToParcel stores that case as -1.
     */
    private LoginMethod loginMethod;

    public UserTempSignupDataHolder() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two readString calls would
     * silently put each value in the other's field. Moving a readInt would misalign every field
     * read after it.
     */
    protected UserTempSignupDataHolder(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        deviceType = in.readInt();
        userPhoto = in.readString();
        email = in.readString();
        countrycode = in.readString();
        pin = in.readString();
        phone = in.readString();
        fb_id = in.readString();
        birthday = in.readString();
        photo = in.readString();
        int tmpLogingMethod = in.readInt();
        // -1 restores null; any other number is used as an ordinal into values(). For example, 2
        // gives EMAIL because the constants are declared FB, TWITTER, EMAIL, MOBILE. A number
        // outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        this.loginMethod = tmpLogingMethod == -1 ? null : LoginMethod.values()[tmpLogingMethod];
        twitter_id = in.readString();
        signup_via = in.readString();
        gender = in.readString();
        anniversary = in.readString();
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Like every setter here, it stores the argument without checks and returns this instance for
     * chaining.
     */
    public UserTempSignupDataHolder setBirthday(String birthday) {
        this.birthday = birthday;
        return UserTempSignupDataHolder.this;
    }

    public String getPhoto() {
        return photo;
    }

    public UserTempSignupDataHolder setPhoto(String photo) {
        this.photo = photo;
        return UserTempSignupDataHolder.this;
    }

    public LoginMethod getLoginMethod() {
        return loginMethod;
    }

    public UserTempSignupDataHolder setLoginMethod(LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
        return UserTempSignupDataHolder.this;
    }

    public String getFirstName() {
        return firstName;
    }

    public UserTempSignupDataHolder setFirstName(String firstName) {
        this.firstName = firstName;
        return UserTempSignupDataHolder.this;
    }

    public String getLastName() {
        return lastName;
    }

    public UserTempSignupDataHolder setLastName(String lastName) {
        this.lastName = lastName;
        return UserTempSignupDataHolder.this;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public UserTempSignupDataHolder setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
        return UserTempSignupDataHolder.this;
    }

    public String getEmail() {
        return email;
    }

    public UserTempSignupDataHolder setEmail(String email) {
        this.email = email;
        return UserTempSignupDataHolder.this;
    }

    public String getCountrycode() {
        return countrycode;
    }

    /**
     * Writes the same countrycode field that getCountrycode reads.
     */
    public UserTempSignupDataHolder setCountryCode(String countryCode) {
        this.countrycode = countryCode;
        return UserTempSignupDataHolder.this;
    }

    public String getPin() {
        return pin;
    }

    public UserTempSignupDataHolder setPin(String pin) {
        this.pin = pin;
        return UserTempSignupDataHolder.this;
    }

    public String getPhone() {
        return phone;
    }

    public UserTempSignupDataHolder setPhone(String phone) {
        this.phone = phone;
        return UserTempSignupDataHolder.this;
    }

    public String getFb_id() {
        return fb_id;
    }

    public UserTempSignupDataHolder setFb_id(String fb_id) {
        this.fb_id = fb_id;
        return UserTempSignupDataHolder.this;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public UserTempSignupDataHolder setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
        return UserTempSignupDataHolder.this;
    }

    public String getSignup_via() {
        return signup_via;
    }

    public UserTempSignupDataHolder setSignup_via(String signup_via) {
        this.signup_via = signup_via;
        return UserTempSignupDataHolder.this;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(deviceType);
        dest.writeString(userPhoto);
        dest.writeString(email);
        dest.writeString(countrycode);
        dest.writeString(pin);
        dest.writeString(phone);
        dest.writeString(fb_id);
        dest.writeString(birthday);
        dest.writeString(photo);
        // Writes the ordinal, not getValue(), so EMAIL is stored as 2 although its value is 3.
        // Reordering the enum constants would change what already-written parcels decode to.
        dest.writeInt(loginMethod == null ? -1 : loginMethod.ordinal());
        dest.writeString(twitter_id);
        dest.writeString(signup_via);
        dest.writeString(gender);
        dest.writeString(anniversary);
    }

    public String getGender() {
        return gender;
    }

    public UserTempSignupDataHolder setGender(String gender) {
        this.gender = gender;
        return UserTempSignupDataHolder.this;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public UserTempSignupDataHolder setAnniversary(String annivesary) {
        this.anniversary = annivesary;
        return UserTempSignupDataHolder.this;
    }

    /**
     * The value numbers 1 to 4 are separate from the ordinals 0 to 3, and only the ordinal is used
     * when parcelling in this class.
     */
    public enum LoginMethod {
        FB(1),
        TWITTER(2),
        EMAIL(3),
        MOBILE(4);
        private int value;

        LoginMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
