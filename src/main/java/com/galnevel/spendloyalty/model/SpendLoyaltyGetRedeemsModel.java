/*
 * Describes one redeemable reward offer: its text and image, cost and quantity kept as strings,
 * how it is paid for, whether the user already owns it, and the RewardItem entries tied to it.
 * Through ITypeData it always reports the spend-based loyalty section and type 0. It travels
 * between Android components as a Parcelable, and its nested RewardItem list is written and read
 * through RewardItem's own parcel code.
 */
package com.galnevel.spendloyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class SpendLoyaltyGetRedeemsModel implements ITypeData, Parcelable, IPhotoData {
    /**
     * Allowed values for redemption_via. A fresh instance defaults to 0, so it counts as point
     * redemption until set.
     */
    public static final int REDEMPTION_VIA_POINT = 0;
    public static final int REDEMPTION_VIA_MONEY = 1;

    private String id;
    private String apptab_id;
    private String title;
    private String description;
    private String image;
    /**
     * Points and quantity are stored as strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String redemption_points;
    private String reward_type;
    private String prefix;
    private String quantity;
    private String unit;
    private int redemption_via;
    private boolean alreadyOwned;

    public boolean isAlreadyOwned() {
        return alreadyOwned;
    }

    public void setAlreadyOwned(boolean alreadyOwned) {
        this.alreadyOwned = alreadyOwned;
    }

    public int getRedemptionVia() {
        return redemption_via;
    }

    public void setRedemptionVia(int redemption_via) {
        this.redemption_via = redemption_via;
    }

    public SpendLoyaltyGetRedeemsModel() {
    }

    /**
     * Starts as an empty list, so a default-constructed instance returns a non-null list.
     * setRewardItems can replace it with null, and a null list written to a Parcel is read back as
     * null.
     */
    private ArrayList<RewardItem> rewardItems = new ArrayList<RewardItem>();

    public ArrayList<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(ArrayList<RewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRedemption_points() {
        return redemption_points;
    }

    public void setRedemption_points(String redemption_points) {
        this.redemption_points = redemption_points;
    }

    public String getRewardType() {
        return reward_type;
    }

    public void setRewardType(String reward_type) {
        this.reward_type = reward_type;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY;
    }

    /**
     * Every instance reports type 0 and the spend-based loyalty section, so consumers that switch
     * on these treat all redeem offers alike.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor one for one: ten strings, the
     * redemption_via int, the owned flag, then the reward list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.apptab_id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.redemption_points);
        dest.writeString(this.reward_type);
        dest.writeString(this.prefix);
        dest.writeString(this.quantity);
        dest.writeString(this.unit);
        dest.writeInt(this.redemption_via);
        // The flag is written as a byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.alreadyOwned ? (byte) 1 : (byte) 0);
        // writeTypedList writes a count followed by each RewardItem's own writeToParcel output.
        // The constructor needs RewardItem.CREATOR to rebuild the list.
        dest.writeTypedList(this.rewardItems);
    }

    protected SpendLoyaltyGetRedeemsModel(Parcel in) {
        this.id = in.readString();
        this.apptab_id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.redemption_points = in.readString();
        this.reward_type = in.readString();
        this.prefix = in.readString();
        this.quantity = in.readString();
        this.unit = in.readString();
        this.redemption_via = in.readInt();
        this.alreadyOwned = in.readByte() != 0;
        this.rewardItems = in.createTypedArrayList(RewardItem.CREATOR);
    }

    public static final Creator<SpendLoyaltyGetRedeemsModel> CREATOR = new Creator<SpendLoyaltyGetRedeemsModel>() {
        @Override
        public SpendLoyaltyGetRedeemsModel createFromParcel(Parcel source) {
            return new SpendLoyaltyGetRedeemsModel(source);
        }

        @Override
        public SpendLoyaltyGetRedeemsModel[] newArray(int size) {
            return new SpendLoyaltyGetRedeemsModel[size];
        }
    };
}
