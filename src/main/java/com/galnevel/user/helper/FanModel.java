/*
 * Holds one fan's account and profile record as Gson parses it from server JSON, where each
 * @SerializedName gives the JSON key, and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed sequence, and the Parcel constructor reads them back
 * in that same sequence; CREATOR calls that constructor. The two lists must change together, or
 * every field after a mismatch is read from the wrong slot. qrData crosses the parcel as JSON text
 * and loginMethod as an enum ordinal. FanResult wraps a record found under a "result" key.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <ul>
 * <li>Holds all fan related data which includes profile information</li>
 * <li>Implements parcelable to persist user(fan) information</li>
 * <li>use {@link Parcel} to read information as deconstructor, and persist as</li>
 * </ul>
 */
public class FanModel implements Parcelable, Cloneable {

    /**
     * status defaults to 0, and error, message and fanId default to empty strings, so a fresh
     * model or a reply without these keys has non-null values. A parcel written with nulls still
     * restores nulls, because the Parcel constructor overwrites these defaults.
     */
    @SerializedName("status")
    @Expose
    private Integer status = 0;

    @SerializedName("error")
    @Expose
    private String error = "";

    @SerializedName("message")
    @Expose
    private String message = "";

    @SerializedName("fan_id")
    @Expose
    private String fanId = "";

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * Kept as a Gson JsonObject rather than a typed class, so whatever object sits under qr_string
     * is stored unchanged. JsonObject is not Parcelable, so the parcel code converts it to JSON
     * text and back.
     */
    @SerializedName("qr_string")
    @Expose
    private JsonObject qrData = null;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile_no")
    @Expose
    private String mobileNumber;
    @SerializedName("extra_info")
    @Expose
    private String extraInfo;
    @SerializedName("bar_code")
    @Expose
    private String barCode;
    @SerializedName("reference_code")
    @Expose
    private String referenceCode;
    @SerializedName("referral_code")
    @Expose
    private String referralCode;
    /**
     * Boxed Boolean, so null stands for a missing first_order key. It is parcelled with writeValue
     * and readValue, which keep that null.
     */
    @SerializedName("first_order")
    @Expose
    private Boolean firstOrder;

    @SerializedName("verification_code")
    @Expose
    private String verificationCode;
    @SerializedName("verify")
    @Expose
    private String verificationStatus;
    @SerializedName("referral_points")
    @Expose
    private String referralPoints;
    @SerializedName("reference_points")
    @Expose
    private String referencePoints;
    @SerializedName("group")
    @Expose
    private String group;
    @SerializedName("locations")
    @Expose
    private String locations;
    @SerializedName("interests")
    @Expose
    private String interests;
    @SerializedName("s_id")
    @Expose
    private String sid;

    /**
     * Boxed like status and parcelled with writeValue, so a null exists survives the round trip.
     */
    @SerializedName("exists")
    @Expose
    private Integer exists;

    @SerializedName("email_verified")
    @Expose
    private String emailVerified;

    @SerializedName("mobile_verified")
    @Expose
    private String mobileVerified;

    @SerializedName("blocked")
    @Expose
    private String blocked;

    private UserController.LoginMethod loginMethod;
    @SerializedName("fb_id")
    @Expose
    private String fbId;
    @SerializedName("twitter_id")
    @Expose
    private String twitterId;
    @SerializedName("migrated_email_id")
    @Expose
    private String migratedEmailId;
    @SerializedName("verification_pending")
    @Expose
    private String verificationPending;
    @SerializedName("info_id")
    @Expose
    private String infoId;
    @SerializedName("countrycode")
    @Expose
    private String countryCode;
    /**
     * amount and points are primitives, so a reply without these keys leaves them at 0 rather than
     * null. They are parcelled with writeFloat and writeInt instead of writeValue.
     */
    @SerializedName("amount")
    @Expose
    private float amount;
    @SerializedName("points")
    @Expose
    private int points;

    @SerializedName("dob")
    @Expose
    private String birthday;
    @SerializedName("anniversary")
    @Expose
    private String anniversary;
    @SerializedName("gender")
    @Expose
    private String gender;

    /**
     * No-argument constructor, which Gson can use when parsing, so the field initialisers above
     * apply to keys that are absent from the JSON.
     */
    public FanModel() {
    }

    /**
     * Rebuilds a model from a parcel produced by writeToParcel. The reads must follow the write
     * sequence exactly, starting with status, error, message, group, locations and interests and
     * ending with birthday, anniversary and gender. An inserted, dropped or swapped read shifts
     * every later field.
     */
    protected FanModel(Parcel in) {
        // readValue pairs with writeValue and returns null when a null Integer was written. The
        // cast is needed because readValue returns Object.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        error = in.readString();
        message = in.readString();
        group = in.readString();
        locations = in.readString();
        interests = in.readString();
        fanId = in.readString();
        photo = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        mobileNumber = in.readString();
        extraInfo = in.readString();
        barCode = in.readString();
        referenceCode = in.readString();
        referralCode = in.readString();
        firstOrder = (Boolean) in.readValue(Boolean.class.getClassLoader());
        verificationCode = in.readString();
        verificationStatus = in.readString();
        // Parses the JSON text that writeToParcel stored, so the result is a new JsonObject, not
        // the instance that was written.
        qrData = new Gson().fromJson(in.readString(), JsonObject.class);
        referralPoints = in.readString();
        referencePoints = in.readString();
        sid = in.readString();
        exists = (Integer) in.readValue(Integer.class.getClassLoader());
        emailVerified = in.readString();
        mobileVerified = in.readString();
        blocked = in.readString();
        // The int was written as -1 for null and as the enum ordinal otherwise; for example, 1
        // maps back to LoginMethod.values()[1]. Reordering or removing LoginMethod constants
        // changes what older parcels decode to, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        int tmpLoginMethod = in.readInt();
        loginMethod = tmpLoginMethod == -1 ? null : UserController.LoginMethod.values()[tmpLoginMethod];
        fbId = in.readString();
        twitterId = in.readString();
        migratedEmailId = in.readString();
        verificationPending = in.readString();
        infoId = in.readString();
        countryCode = in.readString();
        // Primitive readers that pair with writeFloat and writeInt, so these two fields can never
        // come back null.
        amount = in.readFloat();
        points = in.readInt();
        birthday = in.readString();
        anniversary = in.readString();
        gender = in.readString();
    }

    public Integer getStatus() {
        return status;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Integer getExists() {
        return exists;
    }

    /**
     * Like several setters here, it returns this so calls can be chained, for example new
     * FanModel().setFanId(id).setName(n). Setters declared void cannot join such a chain.
     */
    public FanModel setExists(Integer exists) {
        this.exists = exists;
        return this;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(String referralPoints) {
        this.referralPoints = referralPoints;
    }

    public String getReferencePoints() {
        return referencePoints;
    }

    public void setReferencePoints(String referencePoints) {
        this.referencePoints = referencePoints;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * The value set here is what writeToParcel encodes as an ordinal.
     */
    public void setLoginMethod(UserController.LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getGroup() {
        return group;
    }

    public FanModel setGroup(String group) {
        this.group = group;
        return this;
    }

    public String getLocations() {
        return locations;
    }

    public FanModel setLocations(String locations) {
        this.locations = locations;
        return this;
    }

    public String getInterests() {
        return interests;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public FanModel setInterests(String interests) {
        this.interests = interests;
        return this;
    }

    public String getFanId() {
        return fanId;
    }

    public FanModel setFanId(String fanId) {
        this.fanId = fanId;
        return this;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    /**
     * Returns the stored JsonObject itself, so changes the caller makes to it also change this
     * model's qrData.
     */
    public JsonObject getQrData() {
        return qrData;
    }

    public void setQrData(JsonObject qrData) {
        this.qrData = qrData;
    }

    public String getPhoto() {
        return photo;
    }

    public FanModel setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public String getName() {
        return name;
    }

    public FanModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FanModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public FanModel setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public FanModel setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getBarCode() {
        return barCode;
    }

    public FanModel setBarCode(String barCode) {
        this.barCode = barCode;
        return this;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public FanModel setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        return this;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public FanModel setReferralCode(String referralCode) {
        this.referralCode = referralCode;
        return this;
    }

    public Boolean getFirstOrder() {
        return firstOrder;
    }

    public FanModel setFirstOrder(Boolean firstOrder) {
        this.firstOrder = firstOrder;
        return this;
    }

    /**
     * Object.clone makes a shallow copy. Strings and boxed values are immutable, but the copy and
     * the original share one qrData JsonObject, so a change made through either is seen by both.
     * Declaring Cloneable is what keeps super.clone from throwing.
     */
    @Override
    public FanModel clone() throws CloneNotSupportedException {
        return (FanModel) super.clone();
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getMigratedEmailId() {
        return migratedEmailId;
    }

    public void setMigratedEmailId(String migratedEmailId) {
        this.migratedEmailId = migratedEmailId;
    }

    /**
     * Writes every parcelled field in the order the Parcel constructor reads them; the flags
     * argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status, firstOrder and exists are boxed, so writeValue is used because it accepts null.
        // writeString also accepts null strings.
        dest.writeValue(status);
        dest.writeString(error);
        dest.writeString(message);
        dest.writeString(group);
        dest.writeString(locations);
        dest.writeString(interests);
        dest.writeString(fanId);
        dest.writeString(photo);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(mobileNumber);
        dest.writeString(extraInfo);
        dest.writeString(barCode);
        dest.writeString(referenceCode);
        dest.writeString(referralCode);
        dest.writeValue(firstOrder);
        dest.writeString(verificationCode);
        dest.writeString(verificationStatus);
        // JsonObject is not Parcelable, so it is written as JSON text through Gson and parsed
        // again when read.
        dest.writeString(new Gson().toJson(qrData));
        dest.writeString(referralPoints);
        dest.writeString(referencePoints);
        dest.writeString(sid);
        dest.writeValue(exists);
        dest.writeString(emailVerified);
        dest.writeString(mobileVerified);
        dest.writeString(blocked);
        dest.writeInt(loginMethod == null ? -1 : loginMethod.ordinal());
        dest.writeString(fbId);
        dest.writeString(twitterId);
        dest.writeString(migratedEmailId);
        dest.writeString(verificationPending);
        dest.writeString(infoId);
        dest.writeString(countryCode);
        dest.writeFloat(amount);
        dest.writeInt(points);
        dest.writeString(birthday);
        dest.writeString(anniversary);
        dest.writeString(gender);
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special parcel handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray supplies typed arrays.
     */
    public static final Creator<FanModel> CREATOR = new Creator<FanModel>() {
        @Override
        public FanModel createFromParcel(Parcel in) {
            return new FanModel(in);
        }

        @Override
        public FanModel[] newArray(int size) {
            return new FanModel[size];
        }
    };

    /**
     * Wrapper for a reply whose record sits under the JSON key result, so a caller parses into
     * FanResult and then calls getFanModel. The wrapper itself is not Parcelable.
     */
    public static class FanResult {

        @SerializedName("result")
        @Expose
        private FanModel fanModel;

        /**
         * Returns null when the reply had no result key or when setFanModel was given null.
         */
        public FanModel getFanModel() {
            return fanModel;
        }

        public void setFanModel(FanModel fanModel) {
            this.fanModel = fanModel;
        }

    }

}
