package com.galnevel.sections.wallet.entity.walletmoney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Currency of a section, read by Gson from its "currency" object and passed between screens as a
 * Parcelable. The symbol may be an HTML entity such as "&#36;"; the code is the ISO 4217 code
 * such as "USD". The UrBar and CloudBar sections read the same object through their own
 * subclasses.
 */
public class Currency implements Parcelable {
	@Expose
	@SerializedName("symbol")
	private String symbol;
	@Expose
	@SerializedName("code")
	private String code;

	public Currency() {
	}

	public String getSymbol() {
		return symbol;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected Currency(Parcel in) {
		symbol = in.readString();
		code = in.readString();
	}

	public static final Creator<Currency> CREATOR = new Creator<Currency>() {
		@Override
		public Currency createFromParcel(Parcel in) {
			return new Currency(in);
		}

		@Override
		public Currency[] newArray(int size) {
			return new Currency[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(symbol);
		dest.writeString(code);
	}
}
