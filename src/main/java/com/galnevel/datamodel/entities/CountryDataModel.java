/*
 * Keeps one country record and moves it through a Parcel so it can travel between Android
 * components, for example as the countryData of an event. It is created empty and filled through
 * setters; of its ten fields, only short_name and long_name can be read back. The Parcel
 * constructor and writeToParcel share one order: the int id first, then nine strings.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The country of an event or a location.
 */
public class CountryDataModel implements Parcelable {

    /**
     * The only int field, so it is the only one read with readInt; every other field goes through
     * readString.
     */
    private int id;
    private String iso2;
    private String iso3;
    private String short_name;
    private String long_name;
    private String numcode;
    private String un_member;
    private String calling_code;
    private String cctld;
    /**
     * A string here, unlike the int timezone offset that EventDataModel keeps for its own dates.
     */
    private String timezone;

    public CountryDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected CountryDataModel(Parcel in) {
        // Must follow writeToParcel's order exactly; because all fields after id are strings, a
        // swap would silently put iso3 into iso2 and so on, with no error.
        this.id = in.readInt();
        this.iso2 = in.readString();
        this.iso3 = in.readString();
        this.short_name = in.readString();
        this.long_name = in.readString();
        this.numcode = in.readString();
        this.un_member = in.readString();
        this.calling_code = in.readString();
        this.cctld = in.readString();
        this.timezone = in.readString();
    }

    /**
     * Parcel looks this field up by name, including when EventDataModel reads its countryData with
     * readParcelable.
     */
    public static final Creator<CountryDataModel> CREATOR = new Creator<CountryDataModel>() {
        @Override
        public CountryDataModel createFromParcel(Parcel in) {
            return new CountryDataModel(in);
        }

        @Override
        public CountryDataModel[] newArray(int size) {
            return new CountryDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.iso2);
        dest.writeString(this.iso3);
        dest.writeString(this.short_name);
        dest.writeString(this.long_name);
        dest.writeString(this.numcode);
        dest.writeString(this.un_member);
        dest.writeString(this.calling_code);
        dest.writeString(this.cctld);
        dest.writeString(this.timezone);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public void setIso3(String iso3) {
        this.iso3 = iso3;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public void setNumcode(String numcode) {
        this.numcode = numcode;
    }

    public void setUn_member(String un_member) {
        this.un_member = un_member;
    }

    public void setCalling_code(String calling_code) {
        this.calling_code = calling_code;
    }

    public void setCctld(String cctld) {
        this.cctld = cctld;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
