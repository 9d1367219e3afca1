/*
 * Wraps a reward list parsed by Gson from the "reward_list" key, plus a consumed-reward list that
 * has no JSON key and is filled through its setter. Only rewardList is written to and read back
 * from a Parcel, so a copy rebuilt from a parcel has a null consumedRewardList.
 */
package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudBarReservedItemData implements Parcelable {

    @SerializedName("reward_list")
    @Expose
    private List<Reward> rewardList = null;

    /**
     * Starts null and is filled only through setConsumedRewardList.
     */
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

    public CloudBarReservedItemData() {
    }

    protected CloudBarReservedItemData(Parcel in) {
        // Reads the list with Reward.CREATOR to mirror writeTypedList; a null list written comes
        // back null.
        rewardList = in.createTypedArrayList(Reward.CREATOR);
    }

    public static final Creator<CloudBarReservedItemData> CREATOR = new Creator<CloudBarReservedItemData>() {
        @Override
        public CloudBarReservedItemData createFromParcel(Parcel in) {
            return new CloudBarReservedItemData(in);
        }

        @Override
        public CloudBarReservedItemData[] newArray(int size) {
            return new CloudBarReservedItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rewardList);
    }
}
