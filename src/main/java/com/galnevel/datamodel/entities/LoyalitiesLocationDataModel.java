/*
 * Joins one loyalty card id to one location id, with its own record id, and moves the three ints
 * between Android components as a Parcelable. LoyalityDataModel nests it inside its own parcel.
 * The write order of id, then location_id, then loyality_id must therefore stay in step with the
 * constructor that reads it.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Links a loyalty card to a location where it is offered.
 */
public class LoyalitiesLocationDataModel implements Parcelable {

    /**
     * All three ids default to 0 when never set, and a 0 is written and read back like any other
     * value.
     */
    private int id;
    private int location_id;
    private int loyality_id;

    public LoyalitiesLocationDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected LoyalitiesLocationDataModel(Parcel in) {
        this.id = in.readInt();
        this.location_id = in.readInt();
        this.loyality_id = in.readInt();
    }

    public static final Creator<LoyalitiesLocationDataModel> CREATOR = new Creator<LoyalitiesLocationDataModel>() {
        @Override
        public LoyalitiesLocationDataModel createFromParcel(Parcel in) {
            return new LoyalitiesLocationDataModel(in);
        }

        @Override
        public LoyalitiesLocationDataModel[] newArray(int size) {
            return new LoyalitiesLocationDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.location_id);
        dest.writeInt(this.loyality_id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setLoyality_id(int loyality_id) {
        this.loyality_id = loyality_id;
    }
}
