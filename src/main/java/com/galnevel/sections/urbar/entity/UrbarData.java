/*
 * Holds section-level data for the reward section as Gson parses it: labels, description, logo, a
 * terms link, wallet conversion text, a QR flag, quick-money tags, a currency and a list of
 * categories. It is also a Parcelable that writes and reads its fields in one fixed order, which
 * differs from the order the fields are declared in.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrbarData implements Parcelable {

    /**
     * Starts null and stays null if the JSON has no quick_money_tags key.
     */
    @Expose
    @SerializedName("quick_money_tags")
    private List<String> quickMoneyTags = null;

    /**
     * The JSON key is the capitalised Category, unlike the other keys; Gson matches it exactly.
     */
    @Expose
    @SerializedName("Category")
    private List<CategoryData> category = null;

    @Expose
    @SerializedName("currency")
    private Currency currency;
    @Expose
    @SerializedName("section_label")
    private String sectionLabel;
    @Expose
    @SerializedName("section_description")
    private String sectionDescription;
    /**
     * Kept as the string received, with no parsing here.
     */
    @Expose
    @SerializedName("wallet_conversion")
    private String walletConversion;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("section_term_label")
    private String sectionTermLabel;
    @Expose
    @SerializedName("section_term_url")
    private String sectionTermUrl;

    /**
     * show_qr arrives and is kept as a string, not a boolean.
     */
    @Expose
    @SerializedName("show_qr")
    private String showQr;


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

    public String getShowQr() {
        return showQr;
    }

    public void setShowQr(String showQr) {
        this.showQr = showQr;
    }

    public List<CategoryData> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryData> category) {
        this.category = category;
    }


    public UrbarData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Currency goes first and category last; UrbarData(Parcel) must read them in this same
        // order.
        dest.writeParcelable(this.currency, flags);
        dest.writeString(this.sectionLabel);
        dest.writeString(this.sectionDescription);
        dest.writeString(this.walletConversion);
        dest.writeString(this.logo);
        // A null list is written as a marker, so createStringArrayList and createTypedArrayList
        // read it back as null rather than as an empty list.
        dest.writeStringList(this.quickMoneyTags);
        dest.writeString(this.sectionTermLabel);
        dest.writeString(this.sectionTermUrl);
        dest.writeString(this.showQr);
        dest.writeTypedList(this.category);
    }

    protected UrbarData(Parcel in) {
        // Currency's class loader lets the Parcel find its CREATOR, since it was written with
        // writeParcelable.
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.sectionLabel = in.readString();
        this.sectionDescription = in.readString();
        this.walletConversion = in.readString();
        this.logo = in.readString();
        this.quickMoneyTags = in.createStringArrayList();
        this.sectionTermLabel = in.readString();
        this.sectionTermUrl = in.readString();
        this.showQr = in.readString();
        // CategoryData.CREATOR rebuilds each category element.
        this.category = in.createTypedArrayList(CategoryData.CREATOR);
    }

    public static final Parcelable.Creator<UrbarData> CREATOR = new Parcelable.Creator<UrbarData>() {
        @Override
        public UrbarData createFromParcel(Parcel source) {
            return new UrbarData(source);
        }

        @Override
        public UrbarData[] newArray(int size) {
            return new UrbarData[size];
        }
    };
}
