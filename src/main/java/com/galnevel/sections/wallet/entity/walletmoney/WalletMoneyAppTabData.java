/*
 * Gson-mapped settings for the wallet money tab: currency, labels, logo, quick money tags, terms,
 * a QR flag and a reward list. They can pass between components as a Parcelable. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, so any new
 * field must be added at the same position in both.
 */
package com.galnevel.sections.wallet.entity.walletmoney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;

import java.util.ArrayList;
import java.util.List;

public class WalletMoneyAppTabData implements Parcelable {
	@Expose
	@SerializedName(value = "currency")
	private Currency currency;
	@Expose
	@SerializedName(value = "section_label")
	private String sectionLabel;
	@Expose
	@SerializedName(value = "section_description")
	private String sectionDescription;
	@Expose
	@SerializedName(value = "wallet_conversion")
	private String walletConversion;
	@Expose
	@SerializedName(value = "logo")
	private String logo;
	@Expose
	@SerializedName(value = "quick_money_tags")
	private List<String> quickMoneyTags;

	@Expose
	@SerializedName(value = "section_term_label")
	private String sectionTermLabel;

	@Expose
	@SerializedName(value = "section_term_url")
	private String sectionTermUrl;

	/**
	 * Kept as the raw string; getShowQr turns it into a boolean.
	 */
	@Expose
	@SerializedName(value ="show_qr")
	private String showQr;

	/**
	 * The JSON key is capitalized, unlike the others. The list starts empty, so an object made
	 * with the no-arg constructor returns an empty list rather than null.
	 */
	@Expose
	@SerializedName(value ="Reward")
	private ArrayList<SpendLoyaltyGetRedeemsModel > reward=new ArrayList<>();

	public ArrayList<SpendLoyaltyGetRedeemsModel> getReward() {
		return reward;
	}

	public void setReward(ArrayList<SpendLoyaltyGetRedeemsModel> reward) {
		this.reward = reward;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public String getSectionLabel() {
		return sectionLabel;
	}

	public void setSectionLabel(String sectionLabel) {
		this.sectionLabel = sectionLabel;
	}

	public String getSectionDescription() {
		return sectionDescription;
	}

	public void setSectionDescription(String sectionDescription) {
		this.sectionDescription = sectionDescription;
	}

	public String getWalletConversion() {
		return walletConversion;
	}

	public void setWalletConversion(String walletConversion) {
		this.walletConversion = walletConversion;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public List<String> getQuickMoneyTags() {
		return quickMoneyTags;
	}

	public void setQuickMoneyTags(List<String> quickMoneyTags) {
		this.quickMoneyTags = quickMoneyTags;
	}

	public String getSectionTermLabel() {
		return sectionTermLabel;
	}

	public void setSectionTermLabel(String sectionTermLabel) {
		this.sectionTermLabel = sectionTermLabel;
	}

	public String getSectionTermUrl() {
		return sectionTermUrl;
	}

	public void setSectionTermUrl(String sectionTermUrl) {
		this.sectionTermUrl = sectionTermUrl;
	}

	/**
	 * True only for "1"; null, "0" or any other value gives false.
	 */
	public boolean getShowQr() {
		return "1".equalsIgnoreCase(showQr);
	}

	public void setShowQr(String showQr) {
		this.showQr = showQr;
	}
	public WalletMoneyAppTabData() {
	}


	/**
	 * Mirrors writeToParcel field by field; reward entries are rebuilt through
	 * SpendLoyaltyGetRedeemsModel.CREATOR.
	 */
	protected WalletMoneyAppTabData(Parcel in) {
		currency = in.readParcelable(Currency.class.getClassLoader());
		sectionLabel = in.readString();
		sectionDescription = in.readString();
		walletConversion = in.readString();
		logo = in.readString();
		// A list that was null when written comes back as null, not empty.
		quickMoneyTags=in.createStringArrayList();
		sectionTermLabel= in.readString();
		sectionTermUrl= in.readString();
		showQr=in.readString();
		reward=in.createTypedArrayList(SpendLoyaltyGetRedeemsModel.CREATOR);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null currency is written as null and read back as null.
		dest.writeParcelable(currency, flags);
		dest.writeString(sectionLabel);
		dest.writeString(sectionDescription);
		dest.writeString(walletConversion);
		dest.writeString(logo);
		dest.writeStringList(quickMoneyTags);
		dest.writeString(sectionTermLabel);
		dest.writeString(sectionTermUrl);
		dest.writeString(showQr);
		dest.writeTypedList(reward);
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, so there are no special contents flags.
		return 0;
	}

	/**
	 * Parcelable requires this CREATOR to rebuild instances and arrays when unparceling.
	 */
	public static final Creator<WalletMoneyAppTabData> CREATOR = new Creator<WalletMoneyAppTabData>() {
		@Override
		public WalletMoneyAppTabData createFromParcel(Parcel in) {
			return new WalletMoneyAppTabData(in);
		}

		@Override
		public WalletMoneyAppTabData[] newArray(int size) {
			return new WalletMoneyAppTabData[size];
		}
	};
}
