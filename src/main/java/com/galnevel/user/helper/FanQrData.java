/*
 * Carries a fan's id, name, email and mobile value, which Gson parses from the fan_id, name, email
 * and mobile keys, and passes them between Android components as a Parcelable. writeToParcel
 * writes the four fields with writeValue, and CREATOR.createFromParcel reads them back with
 * readValue in the same order, so both sides must change together.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FanQrData implements Parcelable, Cloneable {

    @SerializedName("fan_id")
    @Expose
    private String fanId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Typed as Object, so Gson keeps whatever JSON value appears under mobile. writeValue accepts
     * it only if Parcel supports its type and throws otherwise.
     */
    @SerializedName("mobile")
    @Expose
    private Object mobile;
    private final static long serialVersionUID = 4920559624541819195L;

    public String getFanId() {
        return fanId;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public static final Creator<FanQrData> CREATOR = new Creator<FanQrData>() {

        @Override
        public FanQrData createFromParcel(Parcel in) {
            // Builds through the no-argument constructor and assigns the fields directly, reading
            // them in the order writeToParcel wrote them.
            FanQrData fanQrData = new FanQrData();
            fanQrData.fanId = ((String) in.readValue((String.class.getClassLoader())));
            fanQrData.name = ((String) in.readValue((String.class.getClassLoader())));
            fanQrData.email = ((String) in.readValue((String.class.getClassLoader())));
            fanQrData.mobile = in.readValue((Object.class.getClassLoader()));
            return fanQrData;
        }

        public FanQrData[] newArray(int size) {
            return (new FanQrData[size]);
        }

    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(fanId);
        out.writeValue(name);
        out.writeValue(email);
        out.writeValue(mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
