/*
 * Holds one reward entry that Gson parses and that screens pass to each other as a Parcelable.
 * Each field maps to the JSON key in its @SerializedName, and fields missing from the JSON stay
 * null, 0 or false. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, and CREATOR ties that constructor to Android's unparcelling.
 */
package com.galnevel.sections.urbar.entity;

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
    @Expose
    @SerializedName("redemption_via")
    private String redemptionVia;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("reward_type")
    private String rewardType;
    /**
     * Kept as a string exactly as received; no number parsing happens in this class.
     */
    @Expose
    @SerializedName("redemption_money")
    private String redemptionMoney;
    @Expose
    @SerializedName("prefix")
    private String prefix;
    /**
     * quantity and quantityRemaining are separate JSON fields; this class never derives one from
     * the other.
     */
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("unit")
    private String unit;
    @Expose
    @SerializedName("urbar_category")
    private String urbarCategory;
    @Expose
    @SerializedName("unavailable_location")
    private String unavailableLocation;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("background_image")
    private String backgroundImage;
    /**
     * The Java field isDummy maps to the JSON key is_dummy_item; the Reward(boolean) constructor
     * can also set it directly.
     */
    @Expose
    @SerializedName("is_dummy_item")
    private boolean isDummy;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("reward_code")
    private String rewardCode;

    @Expose
    @SerializedName("urbar_item_type")
    private int urbarItemType;

    @Expose
    @SerializedName("quantity_remaining")
    private int quantityRemaining;


    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Creates an entry with only the dummy flag set; every other field stays null or 0.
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
     * True only when source equals gift ignoring case, so GIFT and Gift also match; source must be
     * non-null or this throws.
     */
    public boolean isGift() {
        return this.source.equalsIgnoreCase("gift");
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
     * No-argument constructor for Gson and for callers that fill fields through setters.
     */
    public Reward() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: adding, removing or moving a write without the
        // matching change in Reward(Parcel) shifts every later field.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.redemptionVia);
        dest.writeString(this.description);
        dest.writeString(this.rewardType);
        dest.writeString(this.redemptionMoney);
        dest.writeString(this.prefix);
        dest.writeInt(this.quantity);
        dest.writeString(this.unit);
        dest.writeString(this.urbarCategory);
        dest.writeString(this.unavailableLocation);
        dest.writeString(this.source);
        dest.writeString(this.backgroundImage);
        // The flag is written as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isDummy ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.rewardCode);
        dest.writeInt(this.urbarItemType);
        dest.writeInt(this.quantityRemaining);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected Reward(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.redemptionVia = in.readString();
        this.description = in.readString();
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

    /**
     * Bundle.getParcelable and typed lists, such as the one in UrbarReservedItemData, use this to
     * rebuild Reward instances.
     */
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
}
