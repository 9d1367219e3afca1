/*
 * Holds the ordering settings of one location, filled through setters and carried between Android
 * components as a Parcelable. Unlike LocationDataModel it has no base class, so writeToParcel and
 * the Parcel constructor start directly with the id. Both must keep the same order of ints and
 * strings, ending with the list of day timings. The timing list holds LocationPropertyTimingData
 * entries, and its getter hands out the stored object.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The ordering settings of a location: which order types it offers (pickup, delivery, dine-in,
 * each "1" or "0"), its charges, taxes, minimum orders and opening hours. Its timezone is an
 * offset whose "null" value the parser stores as "0" + Integer.MAX_VALUE.
 */
public class LocationPropertyDataModel implements Parcelable {

    /**
     * id and location_id have setters only, so other code can reach them only through the parcel.
     */
    private int id;
    private String location_id;
    private String timezone;
    private String offday;
    private String is_pickup;
    private String is_delivery;
    private String is_dine_in;
    /**
     * Charges, taxes, VAT, discounts and minimum orders are kept as text exactly as received;
     * nothing here parses them or adds them up.
     */
    private String delivery_charge;
    private String delivery_tax;
    private String delivery_vat;
    private String packaging_fee;
    private String packaging_tax;
    private String packaging_vat;
    private String vat;
    private String tax;
    private String discount;
    /**
     * These two minimums are ints, unlike the text min_order and pickup_minimum_order. They are
     * parceled with writeInt between discount and first_order_discount.
     */
    private int delivery_charge_min_order;
    private int packaging_charge_min_order;
    private String first_order_discount;
    private String min_order;
    private String pickup_minimum_order;
    private String pickup_time;
    private String delivery_time;
    private String pickup_options;
    /**
     * The list may be null. writeTypedList records null as -1 and createTypedArrayList gives null
     * back, so an absent list stays absent after a round trip.
     */
    private ArrayList<LocationPropertyTimingData> locationPropertyTimingData;

    /**
     * The empty constructor leaves every string and the list null, and id and both int minimums at
     * 0, until setters run.
     */
    public LocationPropertyDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected LocationPropertyDataModel(Parcel in) {
        // The first read is the int id, since no base class writes ahead of it. A read out of
        // order would shift every field after it.
        this.id = in.readInt();
        this.location_id = in.readString();
        this.timezone = in.readString();
        this.offday = in.readString();
        this.is_pickup = in.readString();
        this.is_delivery = in.readString();
        this.is_dine_in = in.readString();
        this.delivery_charge = in.readString();
        this.delivery_tax = in.readString();
        this.delivery_vat = in.readString();
        this.packaging_fee = in.readString();
        this.packaging_tax = in.readString();
        this.packaging_vat = in.readString();
        this.vat = in.readString();
        this.tax = in.readString();
        this.discount = in.readString();
        // readInt here must pair with writeInt for the two int minimums; reading them as strings
        // would misalign the rest of the parcel.
        this.delivery_charge_min_order = in.readInt();
        this.packaging_charge_min_order = in.readInt();
        this.first_order_discount = in.readString();
        this.min_order = in.readString();
        this.pickup_minimum_order = in.readString();
        this.pickup_time = in.readString();
        this.delivery_time = in.readString();
        this.pickup_options = in.readString();
        // The timing list is read last because it is written last, and its element CREATOR
        // rebuilds each day entry.
        this.locationPropertyTimingData = in.createTypedArrayList(LocationPropertyTimingData.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object; newArray only
     * allocates null slots.
     */
    public static final Creator<LocationPropertyDataModel> CREATOR = new Creator<LocationPropertyDataModel>() {
        @Override
        public LocationPropertyDataModel createFromParcel(Parcel in) {
            return new LocationPropertyDataModel(in);
        }

        @Override
        public LocationPropertyDataModel[] newArray(int size) {
            return new LocationPropertyDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeInt(this.id);
        dest.writeString(this.location_id);
        dest.writeString(this.timezone);
        dest.writeString(this.offday);
        dest.writeString(this.is_pickup);
        dest.writeString(this.is_delivery);
        dest.writeString(this.is_dine_in);
        dest.writeString(this.delivery_charge);
        dest.writeString(this.delivery_tax);
        dest.writeString(this.delivery_vat);
        dest.writeString(this.packaging_fee);
        dest.writeString(this.packaging_tax);
        dest.writeString(this.packaging_vat);
        dest.writeString(this.vat);
        dest.writeString(this.tax);
        dest.writeString(this.discount);
        dest.writeInt(this.delivery_charge_min_order);
        dest.writeInt(this.packaging_charge_min_order);
        dest.writeString(this.first_order_discount);
        dest.writeString(this.min_order);
        dest.writeString(this.pickup_minimum_order);
        dest.writeString(this.pickup_time);
        dest.writeString(this.delivery_time);
        dest.writeString(this.pickup_options);
        dest.writeTypedList(this.locationPropertyTimingData);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    /**
     * This returns the offset text as stored, including the value the class comment gives for a
     * missing offset, so callers must check for that value before parsing.
     */
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getOffday() {
        return offday;
    }

    public void setOffday(String offday) {
        this.offday = offday;
    }

    /**
     * The three order type getters return the raw text, so callers compare it against "1" rather
     * than reading a boolean.
     */
    public String getIs_pickup() {
        return is_pickup;
    }

    public void setIs_pickup(String is_pickup) {
        this.is_pickup = is_pickup;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public String getIs_dine_in() {
        return is_dine_in;
    }

    public void setIs_dine_in(String is_dine_in) {
        this.is_dine_in = is_dine_in;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }

    public void setDelivery_tax(String delivery_tax) {
        this.delivery_tax = delivery_tax;
    }

    public void setDelivery_vat(String delivery_vat) {
        this.delivery_vat = delivery_vat;
    }

    public void setPackaging_fee(String packaging_fee) {
        this.packaging_fee = packaging_fee;
    }

    public void setPackaging_tax(String packaging_tax) {
        this.packaging_tax = packaging_tax;
    }

    public void setPackaging_vat(String packaging_vat) {
        this.packaging_vat = packaging_vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDelivery_charge_min_order(int delivery_charge_min_order) {
        this.delivery_charge_min_order = delivery_charge_min_order;
    }

    public void setPackaging_charge_min_order(int packaging_charge_min_order) {
        this.packaging_charge_min_order = packaging_charge_min_order;
    }

    public void setFirst_order_discount(String first_order_discount) {
        this.first_order_discount = first_order_discount;
    }

    public void setMin_order(String min_order) {
        this.min_order = min_order;
    }

    public void setPickup_minimum_order(String pickup_minimum_order) {
        this.pickup_minimum_order = pickup_minimum_order;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public void setPickup_options(String pickup_options) {
        this.pickup_options = pickup_options;
    }

    /**
     * This returns the stored list itself, not a copy, so changes by the caller change this object
     * and what it parcels.
     */
    public ArrayList<LocationPropertyTimingData> getLocationPropertyTimingData() {
        return locationPropertyTimingData;
    }

    public void setLocationPropertyTimingData(ArrayList<LocationPropertyTimingData> locationPropertyTimingData) {
        this.locationPropertyTimingData = locationPropertyTimingData;
    }
}
