/*
 * Holds a cloud-bar section's settings as parsed from JSON by Gson, with each field tied to its
 * key through @SerializedName, and lets them be passed between Android components as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR calls that constructor. Adding or reordering a field therefore means changing both in
 * step. Nested currency and category values travel through their own Parcelable code.
 */
package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudBarData implements Parcelable{

    @SerializedName("currency")
    @Expose
    private Currency currency;

    @SerializedName("section_label")
    @Expose
    private String sectionLabel;

    @SerializedName("section_description")
    @Expose
    private String sectionDescription;

    @SerializedName("wallet_conversion")
    @Expose
    private String walletConversion;

    @SerializedName("logo")
    @Expose
    private String logo;

    /**
     * Stays null when the JSON lacks the key, because Gson does not assign absent fields.
     */
    @SerializedName("quick_money_tags")
    @Expose
    private List<String> quickMoneyTags = null;

    @SerializedName("section_term_label")
    @Expose
    private String sectionTermLabel;

    @SerializedName("section_term_url")
    @Expose
    private String sectionTermUrl;

    @SerializedName("show_qr")
    @Expose
    private String showQr;

    /**
     * Gson matches keys case-sensitively, so the JSON must use the capitalised "Category".
     */
    @SerializedName("Category")
    @Expose
    private List<CategoryData> category = null;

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

    /**
     * No-arg constructor lets Gson create instances with the field initialisers applied.
     */
    public CloudBarData() {
    }

    protected CloudBarData(Parcel in) {
        // writeParcelable stored the class name ahead of the data, so the Currency class loader is
        // needed to resolve it; a null currency comes back as null.
        currency = in.readParcelable(Currency.class.getClassLoader());
        sectionLabel = in.readString();
        sectionDescription = in.readString();
        walletConversion = in.readString();
        logo = in.readString();
        // createStringArrayList and createTypedArrayList return null when a null list was written,
        // so unset lists stay null after a round trip.
        quickMoneyTags = in.createStringArrayList();
        sectionTermLabel = in.readString();
        sectionTermUrl = in.readString();
        showQr = in.readString();
        category = in.createTypedArrayList(CategoryData.CREATOR);
    }

    public static final Creator<CloudBarData> CREATOR = new Creator<CloudBarData>() {
        @Override
        public CloudBarData createFromParcel(Parcel in) {
            return new CloudBarData(in);
        }

        @Override
        public CloudBarData[] newArray(int size) {
            return new CloudBarData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; currency is written with its
        // class name, whereas category is written as a typed list without class names and read
        // back through CategoryData.CREATOR.
        dest.writeParcelable(currency, flags);
        dest.writeString(sectionLabel);
        dest.writeString(sectionDescription);
        dest.writeString(walletConversion);
        dest.writeString(logo);
        dest.writeStringList(quickMoneyTags);
        dest.writeString(sectionTermLabel);
        dest.writeString(sectionTermUrl);
        dest.writeString(showQr);
        dest.writeTypedList(category);
    }
}
