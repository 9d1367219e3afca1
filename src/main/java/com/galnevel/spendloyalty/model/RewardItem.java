/*
 * Holds one reward's identifiers, filled by Gson from JSON keys such as reward_id and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * six fields in the same order, so a RewardItem written by one is read back whole by the other
 * through CREATOR.
 */
package com.galnevel.spendloyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardItem implements Parcelable {

    @Expose
    @SerializedName("reward_id")
    private int rewardId;

    @Expose
    @SerializedName("apptab_id")
    private String apptabId;

    @Expose
    @SerializedName("location_id")
    private int locationId;

    @Expose
    @SerializedName("catalog_id")
    private String catalogId;

    @Expose
    @SerializedName("item_id")
    private String itemId;

    @Expose
    @SerializedName("mobapp_id")
    private String mobappId;

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getApptabId() {
        return apptabId;
    }

    public void setApptabId(String apptabId) {
        this.apptabId = apptabId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getMobappId() {
        return mobappId;
    }

    public void setMobappId(String mobappId) {
        this.mobappId = mobappId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: int, string, int, then three strings, read back in
        // exactly this sequence by the Parcel constructor, so changing one side without the other
        // shifts every later field.
        dest.writeInt(this.rewardId);
        dest.writeString(this.apptabId);
        dest.writeInt(this.locationId);
        dest.writeString(this.catalogId);
        dest.writeString(this.itemId);
        dest.writeString(this.mobappId);
    }

    public RewardItem() {
    }

    protected RewardItem(Parcel in) {
        this.rewardId = in.readInt();
        this.apptabId = in.readString();
        this.locationId = in.readInt();
        this.catalogId = in.readString();
        this.itemId = in.readString();
        this.mobappId = in.readString();
    }

    /**
     * Required by Parcelable; SpendLoyaltyGetRedeemsModel also uses it directly to rebuild its
     * typed list of reward items.
     */
    public static final Creator<RewardItem> CREATOR = new Creator<RewardItem>() {
        @Override
        public RewardItem createFromParcel(Parcel source) {
            return new RewardItem(source);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };
}
