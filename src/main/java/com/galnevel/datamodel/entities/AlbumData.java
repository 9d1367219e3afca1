package com.galnevel.datamodel.entities;

import android.os.Parcel;

import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * A photo album: its name, its photos and its sub-albums. Albums and photos are shown in the
 * same grid, so both lists hold IPhotoData. In its parcel the base class fields come first.
 */
public class AlbumData extends BaseClassTabData implements IPhotoData {

    private String albumName;
    private int sortOrder;
    private boolean root;
    private ArrayList<IPhotoData> photodata;
    private ArrayList<IPhotoData> albumData;

    /**
     * The photo and sub-album lists start empty.
     */
    public AlbumData(int id, int mobapp_id) {
        super(id, mobapp_id, null, null);
        photodata = new ArrayList<IPhotoData>();
        albumData = new ArrayList<IPhotoData>();
    }

    /**
     * The read order must match writeToParcel.
     */
    protected AlbumData(Parcel in) {
        super(in);
        this.albumName = in.readString();
        this.sortOrder = in.readInt();
        this.root = in.readByte() != 0;
        this.photodata = new ArrayList<IPhotoData>();
        in.readList(this.photodata, AlbumData.class.getClassLoader());
        this.albumData = new ArrayList<IPhotoData>();
        in.readList(this.albumData, AlbumData.class.getClassLoader());
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.albumName);
        dest.writeInt(this.sortOrder);
        dest.writeByte(this.root ? (byte) 1 : (byte) 0);
        dest.writeList(this.photodata);
        dest.writeList(this.albumData);
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ArrayList<IPhotoData> getPhotodata() {
        return photodata;
    }

    public ArrayList<IPhotoData> getAlbumData() {
        return albumData;
    }

    public void setPhotodata(ArrayList<? extends IPhotoData> photodata) {
        this.photodata = new ArrayList<IPhotoData>(photodata);
    }

    public void setAlbumData(ArrayList<? extends IPhotoData> albumData) {
        this.albumData = new ArrayList<IPhotoData>(albumData);
    }

    /**
     * A root album's photos are shown directly in the section's grid instead of as a folder.
     */
    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    /**
     * An album is neither a single photo (type 1) nor the list of all albums (type 110).
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Albums belong to the photos section (5).
     */
    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_PHOTOS;
    }
}
