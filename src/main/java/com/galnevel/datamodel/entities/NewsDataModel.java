/*
 * Holds one news item's title, category, body text, image links, date text, sort order and
 * gallery, and moves it between screens as a Parcel. writeToParcel lets the parent write its
 * fields first, then appends seven strings, the sort order int and the typed photo list. The
 * Parcel constructor, which Android reaches through CREATOR, reads them back in that same sequence
 * after super(in). getType and getSection return fixed codes and are not part of the parcel.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * A news item. It is passed to the news details screen and the photo viewer as a Parcelable
 * (type 6, section 8): the base class fields first, then every field of this class.
 */
public class NewsDataModel extends BaseClassTabData implements IPhotoData {

    private String title;
    private String category;
    private String content;
    private String img;
    private String imgThumb;
    private String url;
    /**
     * Unix seconds, as text.
     */
    private String date;
    private int sortOrder;
    /**
     * Gallery pictures. The list is written with writeTypedList and read back through
     * NewsPhotoDataModel.CREATOR, so each element must be that exact type. A null list is written
     * as a marker and comes back as null, not as an empty list.
     */
    private ArrayList<NewsPhotoDataModel> listOfImages;

    /**
     * Fills only the shared record fields. The news fields stay null, and sortOrder stays 0, until
     * their setters run.
     */
    public NewsDataModel(int id, int mobappId, String created, String modified) {
        super(id, mobappId, created, modified);
    }

    /**
     * The read order must match writeToParcel (the base class fields come first).
     */
    protected NewsDataModel(Parcel in) {
        super(in);
        title = in.readString();
        category = in.readString();
        content = in.readString();
        img = in.readString();
        imgThumb = in.readString();
        url = in.readString();
        date = in.readString();
        // sortOrder is the only int in this class, and readInt here meets the writeInt in
        // writeToParcel. A string read at this spot would misalign the list that follows.
        sortOrder = in.readInt();
        // createTypedArrayList pairs with writeTypedList and calls the photo CREATOR for each
        // element, so NewsPhotoDataModel's own field order governs this tail of the parcel.
        listOfImages = in.createTypedArrayList(NewsPhotoDataModel.CREATOR);
    }

    /**
     * Android looks this static field up to rebuild the item from a Parcel, for example when it is
     * taken out of an Intent extra. Unparceling this type fails without it.
     */
    public static final Creator<NewsDataModel> CREATOR = new Creator<NewsDataModel>() {
        @Override
        public NewsDataModel createFromParcel(Parcel in) {
            return new NewsDataModel(in);
        }

        @Override
        public NewsDataModel[] newArray(int size) {
            // Only allocates the array; its slots stay null until they are filled.
            return new NewsDataModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ArrayList<NewsPhotoDataModel> getListOfImages() {
        return listOfImages;
    }

    public void setListOfImages(ArrayList<NewsPhotoDataModel> listOfImages) {
        this.listOfImages = listOfImages;
    }

    @Override
    public int getType() {
        // Constant code 6, not stored in a field, so nothing about it is written to the parcel.
        return 6;
    }

    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_NEWS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent must write first, because the Parcel constructor calls super(in) before it
        // reads anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(imgThumb);
        dest.writeString(url);
        dest.writeString(date);
        dest.writeInt(sortOrder);
        dest.writeTypedList(listOfImages);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }
}
