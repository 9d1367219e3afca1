package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.sections.urbar.entity.CategoryData.UrbarCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One category of the CloudBar section as read by Gson: the category under "UrbarCategory", the
 * same row the UrBar section reads, and its CloudBar rewards under "Reward". Passed between
 * screens as a Parcelable.
 */
public class CategoryData implements Parcelable {

    @Expose
    @SerializedName("UrbarCategory")
    private UrbarCategory urbarCategory;

    @Expose
    @SerializedName("Reward")
    private List<Reward> reward = null;

    public CategoryData() {
    }

    public UrbarCategory getUrbarCategory() {
        return urbarCategory;
    }

    public List<Reward> getReward() {
        return reward;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CategoryData(Parcel in) {
        urbarCategory = in.readParcelable(UrbarCategory.class.getClassLoader());
        reward = in.createTypedArrayList(Reward.CREATOR);
    }

    public static final Parcelable.Creator<CategoryData> CREATOR = new Parcelable.Creator<CategoryData>() {
        @Override
        public CategoryData createFromParcel(Parcel in) {
            return new CategoryData(in);
        }

        @Override
        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(urbarCategory, flags);
        dest.writeTypedList(reward);
    }
}
