/*
 * Moves a currency's three values through a Parcel in the order id, symbol, code, which the Parcel
 * constructor and writeToParcel must share. Of the three, only symbol can be read back.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A currency: its id, symbol and code. Gson reads it from a "Currency" object, and the
 * parsers also fill it field by field.
 */
public class CurrencyDataModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("code")
    @Expose
    private String code;

    /**
     * Leaves id at 0 and symbol and code at null until Gson or the setters fill them.
     */
    public CurrencyDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected CurrencyDataModel(Parcel in) {
        this.id = in.readInt();
        this.symbol = in.readString();
        this.code = in.readString();
    }

    public static final Creator<CurrencyDataModel> CREATOR = new Creator<CurrencyDataModel>() {
        @Override
        public CurrencyDataModel createFromParcel(Parcel in) {
            return new CurrencyDataModel(in);
        }

        @Override
        public CurrencyDataModel[] newArray(int size) {
            return new CurrencyDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.symbol);
        dest.writeString(this.code);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
