/*
 * Holds one day of a location's opening hours, filled through setters and carried between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the same nine values
 * in the same order: the int id, seven strings from day to dine-in end, and the int
 * locationPropertyID. LocationPropertyDataModel carries a list of these entries and rebuilds it
 * through this class's CREATOR.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The opening hours of a location on one day, for pickup, delivery and dine-in, as "H:m:s"
 * texts ("0:0:0" when the backend sends none).
 */
public class LocationPropertyTimingData implements Parcelable {

    private int id;
    /**
     * The day is kept as text exactly as received; nothing here maps it to a weekday number.
     */
    private String day;
    /**
     * Start and end texts are stored without parsing or checks, so an end earlier than its start
     * is kept as given.
     */
    private String pickup_hours_start;
    private String pickup_hours_end;
    private String delivery_hours_start;
    private String delivery_hours_end;
    private String dinein_hours_start;
    private String dinein_hours_end;
    /**
     * locationPropertyID has a setter only, so it leaves the object only as the last value of the
     * parcel.
     */
    private int locationPropertyID;

    public LocationPropertyTimingData() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected LocationPropertyTimingData(Parcel in) {
        // The reads follow the write order exactly, with one int at each end and the seven strings
        // between them; swapping an int read and a string read would misread the whole entry.
        this.id = in.readInt();
        this.day = in.readString();
        this.pickup_hours_start = in.readString();
        this.pickup_hours_end = in.readString();
        this.delivery_hours_start = in.readString();
        this.delivery_hours_end = in.readString();
        this.dinein_hours_start = in.readString();
        this.dinein_hours_end = in.readString();
        this.locationPropertyID = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR, and LocationPropertyDataModel
     * passes it to createTypedArrayList.
     */
    public static final Creator<LocationPropertyTimingData> CREATOR = new Creator<LocationPropertyTimingData>() {
        @Override
        public LocationPropertyTimingData createFromParcel(Parcel in) {
            return new LocationPropertyTimingData(in);
        }

        @Override
        public LocationPropertyTimingData[] newArray(int size) {
            return new LocationPropertyTimingData[size];
        }
    };

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.day);
        dest.writeString(this.pickup_hours_start);
        dest.writeString(this.pickup_hours_end);
        dest.writeString(this.delivery_hours_start);
        dest.writeString(this.delivery_hours_end);
        dest.writeString(this.dinein_hours_start);
        dest.writeString(this.dinein_hours_end);
        dest.writeInt(this.locationPropertyID);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPickup_hours_start() {
        return pickup_hours_start;
    }

    public void setPickup_hours_start(String pickup_hours_start) {
        this.pickup_hours_start = pickup_hours_start;
    }

    public String getPickup_hours_end() {
        return pickup_hours_end;
    }

    public void setPickup_hours_end(String pickup_hours_end) {
        this.pickup_hours_end = pickup_hours_end;
    }

    public String getDelivery_hours_start() {
        return delivery_hours_start;
    }

    public void setDelivery_hours_start(String delivery_hours_start) {
        this.delivery_hours_start = delivery_hours_start;
    }

    public String getDelivery_hours_end() {
        return delivery_hours_end;
    }

    public void setDelivery_hours_end(String delivery_hours_end) {
        this.delivery_hours_end = delivery_hours_end;
    }

    public String getDinein_hours_start() {
        return dinein_hours_start;
    }

    public void setDinein_hours_start(String dinein_hours_start) {
        this.dinein_hours_start = dinein_hours_start;
    }

    public String getDinein_hours_end() {
        return dinein_hours_end;
    }

    public void setDinein_hours_end(String dinein_hours_end) {
        this.dinein_hours_end = dinein_hours_end;
    }

    public void setLocationPropertyID(int locationPropertyID) {
        this.locationPropertyID = locationPropertyID;
    }
}
