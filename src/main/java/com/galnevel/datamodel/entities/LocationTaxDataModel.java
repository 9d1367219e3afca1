/*
 * Holds one location's tax entry as five strings and moves it between Android components as a
 * Parcelable. writeToParcel writes taxId, locationID, tax, vat and discount in that order, and the
 * Parcel constructor reads them back in the same order. The CREATOR calls that constructor when
 * the framework rebuilds an instance.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tax category of a location, with its tax, VAT and discount.
 */
public class LocationTaxDataModel implements Parcelable {

    private String taxId;
    private String locationID;
    /**
     * Tax, VAT and discount are stored as text. Nothing in this class parses or checks them, so
     * null or non-numeric text passes through parcelling unchanged.
     */
    private String tax;
    private String vat;
    private String discount;

    public LocationTaxDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected LocationTaxDataModel(Parcel in) {
        this.taxId = in.readString();
        this.locationID = in.readString();
        this.tax = in.readString();
        this.vat = in.readString();
        this.discount = in.readString();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel; newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<LocationTaxDataModel> CREATOR = new Creator<LocationTaxDataModel>() {
        @Override
        public LocationTaxDataModel createFromParcel(Parcel in) {
            return new LocationTaxDataModel(in);
        }

        @Override
        public LocationTaxDataModel[] newArray(int size) {
            return new LocationTaxDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taxId);
        dest.writeString(this.locationID);
        dest.writeString(this.tax);
        dest.writeString(this.vat);
        dest.writeString(this.discount);
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
