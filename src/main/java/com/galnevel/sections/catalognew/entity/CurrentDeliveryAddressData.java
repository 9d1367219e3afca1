package com.galnevel.sections.catalognew.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The delivery address chosen on the address page, read by Gson from the JSON the page sends in
 * Base64. selectedAddressBase64 keeps that Base64 text, which is what the order calls send back.
 * It is handed back to the location screen as a Parcelable and saved per tab as JSON.
 */
public class CurrentDeliveryAddressData implements Parcelable {
    @Expose
    private String displayAddress;
    @Expose
    private String selectedAddressBase64;

    public CurrentDeliveryAddressData() {
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public String getSelectedAddressBase64() {
        return selectedAddressBase64;
    }

    public void setSelectedAddressBase64(String selectedAddressBase64) {
        this.selectedAddressBase64 = selectedAddressBase64;
    }

    protected CurrentDeliveryAddressData(Parcel in) {
        displayAddress = in.readString();
        selectedAddressBase64 = in.readString();
    }

    public static final Creator<CurrentDeliveryAddressData> CREATOR = new Creator<CurrentDeliveryAddressData>() {
        @Override
        public CurrentDeliveryAddressData createFromParcel(Parcel in) {
            return new CurrentDeliveryAddressData(in);
        }

        @Override
        public CurrentDeliveryAddressData[] newArray(int size) {
            return new CurrentDeliveryAddressData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayAddress);
        dest.writeString(selectedAddressBase64);
    }
}
