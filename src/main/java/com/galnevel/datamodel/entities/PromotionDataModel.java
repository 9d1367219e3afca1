/*
 * Holds one offer's title, body text, full and two thumbnail image links, link and sort order, on
 * top of the shared record fields of its parent. writeToParcel lets the parent write first and
 * then appends six strings and one int. The Parcel constructor reads them back in that sequence
 * after super(in), and CREATOR is how Android calls that constructor. getType and getSection give
 * constant codes that are never parcelled.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

import com.galnevel.utilities.AppConstants;

/**
 * An offer (promotion). It is passed to the offer details screen and the photo viewer as a
 * Parcelable (type 3, section 16): the base class fields first, then every field of this class.
 */
public class PromotionDataModel extends BaseClassTabData implements IPhotoData {

    private String title;
    private String content;
    private String img;
    private String imgThumbSmall;
    private String imgThumbBig;
    private String url;
    private int sortOrder;

    /**
     * Fills only the parent's id, app id and timestamps. The offer fields stay null, and sortOrder
     * stays 0, until their setters run.
     */
    public PromotionDataModel(int id, int mobappId, String created, String modified) {
        super(id, mobappId, created, modified);
    }

    /**
     * The read order must match writeToParcel (the base class fields come first).
     */
    protected PromotionDataModel(Parcel in) {
        super(in);
        title = in.readString();
        content = in.readString();
        img = in.readString();
        imgThumbSmall = in.readString();
        imgThumbBig = in.readString();
        url = in.readString();
        // The one int comes last in both methods. A new field must go at the same place here and
        // in writeToParcel, or every value after it is read from the wrong slot.
        sortOrder = in.readInt();
    }

    public static final Creator<PromotionDataModel> CREATOR = new Creator<PromotionDataModel>() {
        @Override
        public PromotionDataModel createFromParcel(Parcel in) {
            return new PromotionDataModel(in);
        }

        @Override
        public PromotionDataModel[] newArray(int size) {
            return new PromotionDataModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgThumbSmall(String imgThumbSmall) {
        this.imgThumbSmall = imgThumbSmall;
    }

    public void setImgThumbBig(String imgThumbBig) {
        this.imgThumbBig = imgThumbBig;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int getType() {
        // Constant 3, not stored in a field, so nothing about it is written to the parcel.
        return 3;
    }

    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_PROMO;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(imgThumbSmall);
        dest.writeString(imgThumbBig);
        dest.writeString(url);
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
