/*
 * Describes one unavailable time window by an int id and start and end strings, readable from JSON
 * through Gson and able to go into an Android Parcel or a Java serialization stream. writeToParcel
 * writes id, hoursStart and hoursEnd with writeValue, and CREATOR reads them back with readValue
 * in the same order, so both sides must change together.
 */
package com.galnevel.sections.catalognew.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogueUnavailableTimeSlot implements Serializable, Parcelable {
    /**
     * Fixed so Java serialization does not derive a version from the class shape, which would
     * change with edits.
     */
    private static final long serialVersionUID = 5365886310912564352L;
    public static final Creator<CatalogueUnavailableTimeSlot> CREATOR = new Creator<CatalogueUnavailableTimeSlot>() {

        @Override
        public CatalogueUnavailableTimeSlot createFromParcel(Parcel in) {
            CatalogueUnavailableTimeSlot instance = new CatalogueUnavailableTimeSlot();
            // writeValue boxed the int as an Integer, never null, so this cast and unboxing hold;
            // the loader argument plays no part for Integer or String.
            instance.id = (Integer) in.readValue(int.class.getClassLoader());
            instance.hoursStart = (String) in.readValue(String.class.getClassLoader());
            instance.hoursEnd = (String) in.readValue(String.class.getClassLoader());

            return instance;
        }

        @Override
        public CatalogueUnavailableTimeSlot[] newArray(int size) {
            return (new CatalogueUnavailableTimeSlot[size]);
        }

    };
    @Expose
    @SerializedName("id")
    private int id;
    @SerializedName("hours_start")
    @Expose
    private String hoursStart;
    @SerializedName("hours_end")
    @Expose
    private String hoursEnd;

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return The hoursStart
     */
    public String getHoursStart() {
        return hoursStart;
    }

    /**
     * @param hoursStart The hours_start
     */
    public void setHoursStart(String hoursStart) {
        this.hoursStart = hoursStart;
    }

    /**
     * @return The hoursEnd
     */
    public String getHoursEnd() {
        return hoursEnd;
    }

    /**
     * @param hoursEnd The hours_end
     */
    public void setHoursEnd(String hoursEnd) {
        this.hoursEnd = hoursEnd;
    }

    /**
     * 0 means the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(id);
        parcel.writeValue(hoursStart);
        parcel.writeValue(hoursEnd);

    }
}
