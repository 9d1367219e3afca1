/*
 * Holds one cloud-bar reward as parsed from JSON by Gson, with each field tied to its key by
 * @SerializedName, and carries it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move all nineteen fields in one fixed order that differs from the
 * declaration order, with isDummy packed into a byte; the two must change together. isGift derives
 * a flag from source, and the boolean constructor sets only isDummy, leaving every other field at
 * its default.
 */
package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @SerializedName("redemption_via")
    @Expose
    private String redemptionVia;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("reward_type")
    @Expose
    private String rewardType;
    /**
     * The money amount is kept as the raw JSON string; no numeric parsing happens in this class.
     */
    @SerializedName("redemption_money")
    @Expose
    private String redemptionMoney;
    /**
     * CloudBarGiftSuccessDialog reads this value: when it is empty, the quantity is shown as a
     * bare number, and otherwise it is passed to CommonUtils.getSingularPluralLabel.
     */
    @SerializedName("prefix")
    @Expose
    private String prefix;
    /**
     * Ints default to 0 when the JSON lacks the key, so a 0 here cannot be told apart from a
     * missing value.
     */
    @SerializedName("quantity")
    @Expose
    private int quantity;
    @SerializedName("unit")
    @Expose
    private String unit;
    @SerializedName("urbar_category")
    @Expose
    private String urbarCategory;
    @SerializedName("unavailable_location")
    @Expose
    private String unavailableLocation;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("background_image")
    @Expose
    private String backgroundImage;
    @SerializedName("reward_code")
    @Expose
    private String rewardCode;
    @SerializedName("quantity_remaining")
    @Expose
    private int quantityRemaining;
    @SerializedName("urbar_item_type")
    @Expose
    private int urbarItemType;

    /**
     * JSON key "is_dummy_item" fills the field isDummy, whose accessors are isDummy() and
     * setDummy.
     */
    @SerializedName("is_dummy_item")
    @Expose
    private boolean isDummy;

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Every string stays null and every int stays 0, so source must be set before isGift is called
     * on such an instance.
     */
    public Reward(boolean isDummy) {
        this.isDummy = isDummy;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    public int getUrbarItemType() {
        return urbarItemType;
    }

    public void setUrbarItemType(int urbarItemType) {
        this.urbarItemType = urbarItemType;
    }

    public int getQuantityRemaining() {
        return quantityRemaining;
    }

    public void setQuantityRemaining(int quantityRemaining) {
        this.quantityRemaining = quantityRemaining;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRedemptionVia() {
        return redemptionVia;
    }

    public void setRedemptionVia(String redemptionVia) {
        this.redemptionVia = redemptionVia;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRedemptionMoney() {
        return redemptionMoney;
    }

    public void setRedemptionMoney(String redemptionMoney) {
        this.redemptionMoney = redemptionMoney;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUrbarCategory() {
        return urbarCategory;
    }

    public void setUrbarCategory(String urbarCategory) {
        this.urbarCategory = urbarCategory;
    }

    public String getUnavailableLocation() {
        return unavailableLocation;
    }

    public void setUnavailableLocation(String unavailableLocation) {
        this.unavailableLocation = unavailableLocation;
    }

    /**
     * True when source equals "gift" in any letter case, such as "Gift" or "GIFT"; source must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    public boolean isGift() {
        return source.equalsIgnoreCase("gift");
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDummy() {
        return isDummy;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    /**
     * No-arg constructor used by Gson; isDummy stays false unless the JSON sets it.
     */
    public Reward() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field: backgroundImage comes before image,
        // and urbarItemType before quantityRemaining, unlike the declaration order.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.redemptionVia);
        dest.writeString(this.description);
        dest.writeString(this.shortDescription);
        dest.writeString(this.rewardType);
        dest.writeString(this.redemptionMoney);
        dest.writeString(this.prefix);
        dest.writeInt(this.quantity);
        dest.writeString(this.unit);
        dest.writeString(this.urbarCategory);
        dest.writeString(this.unavailableLocation);
        dest.writeString(this.source);
        dest.writeString(this.backgroundImage);
        // The boolean is written as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte(this.isDummy ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.rewardCode);
        dest.writeInt(this.urbarItemType);
        dest.writeInt(this.quantityRemaining);
    }

    /**
     * Each read consumes the next value written, so swapping two adjacent string reads would
     * silently swap their contents, while a string/int mismatch would misread every field after
     * it.
     */
    protected Reward(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.redemptionVia = in.readString();
        this.description = in.readString();
        this.shortDescription = in.readString();
        this.rewardType = in.readString();
        this.redemptionMoney = in.readString();
        this.prefix = in.readString();
        this.quantity = in.readInt();
        this.unit = in.readString();
        this.urbarCategory = in.readString();
        this.unavailableLocation = in.readString();
        this.source = in.readString();
        this.backgroundImage = in.readString();
        this.isDummy = in.readByte() != 0;
        this.image = in.readString();
        this.rewardCode = in.readString();
        this.urbarItemType = in.readInt();
        this.quantityRemaining = in.readInt();
    }

    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the fields hold only strings, ints and a boolean, none of them file
        // descriptors.
        return 0;
    }
}
