/*
 * Gson fills a category and its rewards from JSON, and the Parcelable code carries them between
 * screens. writeToParcel writes the nested UrbarCategory as a Parcelable and then the rewards as a
 * typed list; the Parcel constructor reads them back in that same order, through the CREATOR of
 * each class.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One category of the UrBar section as read by Gson: the category (name and image) under
 * "UrbarCategory" and its rewards under "Reward". Passed between screens as a Parcelable.
 */
public class CategoryData implements Parcelable {

    @Expose
    @SerializedName("UrbarCategory")
    private UrbarCategory urbarCategory;

    /**
     * Stays null when the JSON has no "Reward"; writeTypedList then writes a length of -1, and
     * createTypedArrayList reads that back as null, not as an empty list.
     */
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
        // The class loader lets the parcel find UrbarCategory's CREATOR; a category that was null
        // when written comes back null.
        urbarCategory = in.readParcelable(UrbarCategory.class.getClassLoader());
        reward = in.createTypedArrayList(Reward.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild a CategoryData from a parcel, and uses
     * newArray for typed arrays of them.
     */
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
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(urbarCategory, flags);
        dest.writeTypedList(reward);
    }

    /**
     * The category row: its name and the URL of its image. The CloudBar section uses it too.
     */
    public static class UrbarCategory implements Parcelable {

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("image")
        private String image;

        public UrbarCategory() {
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        /**
         * Reads name and then image, the order writeToParcel writes them; changing the order on
         * one side only would swap the two strings.
         */
        protected UrbarCategory(Parcel in) {
            name = in.readString();
            image = in.readString();
        }

        public static final Parcelable.Creator<UrbarCategory> CREATOR = new Parcelable.Creator<UrbarCategory>() {
            @Override
            public UrbarCategory createFromParcel(Parcel in) {
                return new UrbarCategory(in);
            }

            @Override
            public UrbarCategory[] newArray(int size) {
                return new UrbarCategory[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(image);
        }
    }
}
