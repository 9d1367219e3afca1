/*
 * Carries one message for a location together with a type code, and turns that code into a
 * CatalogController.OptionType. It travels as a Parcel, written and read in the order id,
 * location_id, message, message_type, modified.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.sections.catalognew.CatalogController;

import java.io.Serializable;

public class LocationMessage implements Parcelable, Serializable {

    private int id;
    private String location_id;
    private String message;
    private String message_type;
    private String modified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_type() {
        return message_type;
    }

    /**
     * Parses message_type as an int: 1 gives PICKUP, 2 DINE_IN, 3 DELIVERY, and any other number,
     * such as 7, gives DINE_IN. A null, blank or non-numeric code such as "x" or " 3" throws
     * NumberFormatException, which is printed and also ends in DINE_IN, so callers never get null.
     * "03" parses to 3 and gives DELIVERY.
     */
    public CatalogController.OptionType getMessageOptionType() {

        try {

            int message_type = Integer.parseInt(this.message_type);
            switch (message_type) {
                case 1:
                    return CatalogController.OptionType.PICKUP;
                case 2:
                    return CatalogController.OptionType.DINE_IN;
                case 3:
                    return CatalogController.OptionType.DELIVERY;
                default:
                    return CatalogController.OptionType.DINE_IN;

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return CatalogController.OptionType.DINE_IN;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.location_id);
        dest.writeString(this.message);
        dest.writeString(this.message_type);
        dest.writeString(this.modified);
    }

    /**
     * Must read the fields in the same order writeToParcel writes them.
     */
    public LocationMessage(Parcel in) {
        this.id = in.readInt();
        this.location_id = in.readString();
        this.message = in.readString();
        this.message_type = in.readString();
        this.modified = in.readString();
    }

    /**
     * Leaves id at 0 and every string null until the setters fill them.
     */
    public LocationMessage() {
    }

    /**
     * The platform uses this to rebuild messages, and arrays of messages, from a Parcel.
     */
    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel in) {
            return new LocationMessage(in);
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}
