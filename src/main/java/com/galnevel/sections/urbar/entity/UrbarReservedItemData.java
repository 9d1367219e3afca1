/*
 * Wraps the reserved reward list read from the JSON key reward_list, plus a second list of
 * consumed rewards that is only set in code.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrbarReservedItemData implements Parcelable {

    @Expose
    @SerializedName("reward_list")
    private List<Reward> rewardList = null;

    private List<Reward> consumedRewardList = null;


    public List<Reward> getRewardList() {
        return rewardList;
    }

    public List<Reward> getConsumedRewardList() {
        return consumedRewardList;
    }

    public void setConsumedRewardList(List<Reward> consumedRewardList) {
        this.consumedRewardList = consumedRewardList;
    }

    public void setRewardList(List<Reward> rewardList) {
        this.rewardList = rewardList;
    }

    public UrbarReservedItemData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only rewardList travels through the parcel, with each element written by Reward's own
        // writeToParcel.
        dest.writeTypedList(this.rewardList);
    }

    protected UrbarReservedItemData(Parcel in) {
        this.rewardList = in.createTypedArrayList(Reward.CREATOR);
    }

    public static final Parcelable.Creator<UrbarReservedItemData> CREATOR = new Parcelable.Creator<UrbarReservedItemData>() {
        @Override
        public UrbarReservedItemData createFromParcel(Parcel source) {
            return new UrbarReservedItemData(source);
        }

        @Override
        public UrbarReservedItemData[] newArray(int size) {
            return new UrbarReservedItemData[size];
        }
    };
}
