/*
 * Holds one photo's id, thumbnail and large image links, caption, mail text and sort order.
 * writeToParcel flattens them to a Parcel in a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back. Type and section are constant codes returned by methods, so
 * they are never part of the parcel. An instance built with the empty constructor has null strings
 * and zero ints until its setters run.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.utilities.AppConstants;

/**
 * A single photo of an album, a card or a team member (type 1, section 5). The sort order is its
 * place in the album.
 */
public class PhotoDataModel implements Parcelable, IPhotoData {

    private int id;
    private String thumbImg;
    private String largeImg;
    private String caption;
    /**
     * The text "null" when the photo has no mail address.
     */
    private String email;
    private int sortOrder;

    public PhotoDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected PhotoDataModel(Parcel in) {
        // Two ints bracket four strings: id is first and sortOrder last, as in writeToParcel. A
        // new field must be added at the same spot in both methods.
        id = in.readInt();
        thumbImg = in.readString();
        largeImg = in.readString();
        caption = in.readString();
        email = in.readString();
        sortOrder = in.readInt();
    }

    public static final Creator<PhotoDataModel> CREATOR = new Creator<PhotoDataModel>() {
        @Override
        public PhotoDataModel createFromParcel(Parcel in) {
            return new PhotoDataModel(in);
        }

        @Override
        public PhotoDataModel[] newArray(int size) {
            return new PhotoDataModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getLargeImg() {
        return largeImg;
    }

    public void setLargeImg(String largeImg) {
        this.largeImg = largeImg;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Returns the stored text as is, so a missing address arrives as the string "null" rather than
     * a null reference. A check for a null reference alone therefore does not detect it.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_PHOTOS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(thumbImg);
        dest.writeString(largeImg);
        dest.writeString(caption);
        dest.writeString(email);
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
