/*
 * Carries one gallery picture of a news item, a caption and a large image link, and parcels both
 * strings in a fixed order. This lets the news item's typed list rebuild it through CREATOR.
 * getType and getSection give constant codes that are neither stored nor parcelled.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.utilities.AppConstants;

/**
 * One picture of a news item, shown in the news gallery (type 10, section 8).
 */
public class NewsPhotoDataModel implements Parcelable, IPhotoData {

    private String caption;
    private String largeImage;

    public NewsPhotoDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected NewsPhotoDataModel(Parcel in) {
        caption = in.readString();
        largeImage = in.readString();
    }

    public static final Creator<NewsPhotoDataModel> CREATOR = new Creator<NewsPhotoDataModel>() {
        @Override
        public NewsPhotoDataModel createFromParcel(Parcel in) {
            // Called once for each list element when NewsDataModel reads its gallery with
            // createTypedArrayList.
            return new NewsPhotoDataModel(in);
        }

        @Override
        public NewsPhotoDataModel[] newArray(int size) {
            return new NewsPhotoDataModel[size];
        }
    };

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_NEWS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Caption comes first, then the large image. Swapping these two lines without changing the
        // constructor would swap the two values on the reading side.
        dest.writeString(caption);
        dest.writeString(largeImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
