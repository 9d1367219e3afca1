/*
 * Carries the albums and the loose photos to the photo grid in one Parcel. writeToParcel writes
 * albumData and then photos with writeList, and the Parcel constructor reads them back in that
 * order. The setters take typed lists and copy them into IPhotoData lists. The getters hand out
 * the stored lists themselves, so a caller that adds to them changes this object.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * The content of the photos section: its album tree and a flat list of loose photos. It opens the
 * photo grid as a Parcelable (type 110, section 5). Both lists start empty.
 */
public class PhotoAlbumList implements Parcelable, IPhotoData {

    /**
     * Holds AlbumData items.
     */
    private ArrayList<IPhotoData> albumData = new ArrayList<>();
    /**
     * Holds PhotoDataModel items.
     */
    private ArrayList<IPhotoData> photos = new ArrayList<>();

    public PhotoAlbumList() {
    }

    protected PhotoAlbumList(Parcel in) {
        // The IPhotoData class loader lets readArrayList find the item classes; each read replaces
        // the list that started empty.
        albumData = in.readArrayList(IPhotoData.class.getClassLoader());
        photos = in.readArrayList(IPhotoData.class.getClassLoader());
    }

    public static final Creator<PhotoAlbumList> CREATOR = new Creator<PhotoAlbumList>() {
        @Override
        public PhotoAlbumList createFromParcel(Parcel in) {
            return new PhotoAlbumList(in);
        }

        @Override
        public PhotoAlbumList[] newArray(int size) {
            return new PhotoAlbumList[size];
        }
    };

    public ArrayList<IPhotoData> getAlbumData() {
        return albumData;
    }

    public ArrayList<IPhotoData> getPhotos() {
        return photos;
    }

    /**
     * The copy widens the list to IPhotoData; later changes to the caller's list don't reach this
     * one.
     */
    public void setAlbumData(ArrayList<AlbumData> albumData) {
        this.albumData = new ArrayList<IPhotoData>(albumData);
    }

    public void setPhotos(ArrayList<PhotoDataModel> photos) {
        this.photos = new ArrayList<IPhotoData>(photos);
    }

    @Override
    public int getType() {
        return 110;
    }

    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_PHOTOS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(albumData);
        dest.writeList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
