/*
 * Holds one location's reservation setup: contact numbers and mail, the names and comma separated
 * choices of two form options, a sort order and five time limits kept as the text the server sent.
 * writeToParcel flattens three ints and thirteen strings in declaration order. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order. Because the object is
 * parcelled inside its location, a mismatch here also shifts whatever the enclosing parcel reads
 * after it.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reservation settings of one location: contact, the two option lists of the form and the time
 * limits. It travels inside its location's parcel, so it writes every field, in one order.
 */
public class ReservationDataModel implements Parcelable {

    private int id;
    private int location_id;
    private String apptab_id;
    private String phone;
    private String publicPhone;
    private String email;
    private String option1Name;
    /**
     * The choices of option 1, comma separated.
     */
    private String option1Value;
    private String option2Name;
    private String option2Value;
    private int sortOrder;
    /**
     * The time limits are text as sent, null when the JSON has none: minutes between two
     * choosable times, the lead time in hours, the booking window in days, and the first and last
     * time of day ("hh:mm:ss").
     */
    private String tick_time;
    private String min_time;
    private String max_time;
    private String start_time;
    private String end_time;

    public ReservationDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected ReservationDataModel(Parcel in) {
        // Ints and strings are interleaved: id and location_id, then eight strings, then
        // sortOrder, then the five time strings. Each readInt and readString must meet the same
        // kind of write at the same position.
        id = in.readInt();
        location_id = in.readInt();
        apptab_id = in.readString();
        phone = in.readString();
        publicPhone = in.readString();
        email = in.readString();
        option1Name = in.readString();
        option1Value = in.readString();
        option2Name = in.readString();
        option2Value = in.readString();
        sortOrder = in.readInt();
        // The time limits stay text through the parcel. A null written by writeString comes back
        // as null, so a limit missing from the JSON is still missing after the trip.
        tick_time = in.readString();
        min_time = in.readString();
        max_time = in.readString();
        start_time = in.readString();
        end_time = in.readString();
    }

    /**
     * Android rebuilds the object through this field, which must be public, static and final as
     * the Parcelable contract requires.
     */
    public static final Creator<ReservationDataModel> CREATOR = new Creator<ReservationDataModel>() {
        @Override
        public ReservationDataModel createFromParcel(Parcel in) {
            return new ReservationDataModel(in);
        }

        @Override
        public ReservationDataModel[] newArray(int size) {
            return new ReservationDataModel[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPublicPhone(String publicPhone) {
        this.publicPhone = publicPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOption1Name() {
        return option1Name;
    }

    public void setOption1Name(String option1Name) {
        this.option1Name = option1Name;
    }

    public String getOption1Value() {
        // Gives the whole comma separated text, for example "Indoor,Outdoor" stays one string.
        // This class does not split it into choices.
        return option1Value;
    }

    public void setOption1Value(String option1Value) {
        this.option1Value = option1Value;
    }

    public String getOption2Name() {
        return option2Name;
    }

    public void setOption2Name(String option2Name) {
        this.option2Name = option2Name;
    }

    public String getOption2Value() {
        return option2Value;
    }

    public void setOption2Value(String option2Value) {
        this.option2Value = option2Value;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTick_time() {
        // Returns the raw text without converting it to minutes. Any parsing, and any handling of
        // null, happens wherever this value is read.
        return tick_time;
    }

    public void setTick_time(String tick_time) {
        this.tick_time = tick_time;
    }

    public String getMin_time() {
        return min_time;
    }

    public void setMin_time(String min_time) {
        this.min_time = min_time;
    }

    public String getMax_time() {
        return max_time;
    }

    public void setMax_time(String max_time) {
        this.max_time = max_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor field for field, so all sixteen values survive the trip.
        dest.writeInt(id);
        dest.writeInt(location_id);
        dest.writeString(apptab_id);
        dest.writeString(phone);
        dest.writeString(publicPhone);
        dest.writeString(email);
        dest.writeString(option1Name);
        dest.writeString(option1Value);
        dest.writeString(option2Name);
        dest.writeString(option2Value);
        dest.writeInt(sortOrder);
        dest.writeString(tick_time);
        dest.writeString(min_time);
        dest.writeString(max_time);
        dest.writeString(start_time);
        dest.writeString(end_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
