/*
 * Holds one team member with the lists behind each sub-section tab. It serves both as a Parcelable
 * passed between screens and as an IPhotoData item that answers a fixed type and the team section
 * code. The Parcel constructor and writeToParcel walk eight scalar fields, nine typed lists and
 * the nested custom label object in one fixed order. Each list is rebuilt through its element
 * class's own CREATOR. Getters hand out the stored lists themselves, so changes made through them
 * change this member.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * A team member (multi-bio record) with the content of its sub-section tabs. It is passed to the
 * member screens and the photo viewer as a Parcelable (type 4, section 17); every field goes into the
 * parcel, in the order of writeToParcel.
 */
public class MultyBioDataModel implements Parcelable, IPhotoData {

    /**
     * Both ids default to 0 when never set, and a 0 is parcelled like any other value.
     */
    private int id;
    private int multibio_category_id;
    private String name;
    private String role;
    private String img;
    private String imgThumb;
    private String content;
    private String contact_text;
    /**
     * The list fields are null until set. writeTypedList writes a null list as a -1 length, and
     * createTypedArrayList turns that back into null, so null and empty lists stay distinct across
     * the parcel.
     */
    private ArrayList<AlbumData> albumData;
    private ArrayList<PromotionDataModel> promotionDataModels;
    private ArrayList<EventDataModel> eventDataModels;
    private ArrayList<VideoDataModel> videoDataModels;
    private ArrayList<MusicDataModel> musicDataModels;
    private ArrayList<PhotoDataModel> photoDataModels;
    private ArrayList<LocationDataModel> locationDataModels;
    private ArrayList<CustomTab> customDataModels;
    private ArrayList<MultibioContact> multiBioContacts;
    /**
     * Custom tab titles from "CustomName"; null when the member has none.
     */
    private MultiBioSubsectionCustomLabels customName;

    public MultyBioDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected MultyBioDataModel(Parcel in) {
        // Scalars are read first, in write order. Swapping two string reads here would not fail,
        // but it would put one field's text into another.
        id = in.readInt();
        multibio_category_id = in.readInt();
        name = in.readString();
        role = in.readString();
        img = in.readString();
        imgThumb = in.readString();
        content = in.readString();
        contact_text = in.readString();
        // Each list uses its element's CREATOR, so every element class must read exactly what its
        // own writeToParcel wrote; otherwise every later value in this parcel shifts.
        albumData = in.createTypedArrayList(AlbumData.CREATOR);
        promotionDataModels = in.createTypedArrayList(PromotionDataModel.CREATOR);
        eventDataModels = in.createTypedArrayList(EventDataModel.CREATOR);
        videoDataModels = in.createTypedArrayList(VideoDataModel.CREATOR);
        musicDataModels = in.createTypedArrayList(MusicDataModel.CREATOR);
        photoDataModels = in.createTypedArrayList(PhotoDataModel.CREATOR);
        locationDataModels = in.createTypedArrayList(LocationDataModel.CREATOR);
        customDataModels = in.createTypedArrayList(CustomTab.CREATOR);
        multiBioContacts = in.createTypedArrayList(MultibioContact.CREATOR);
        // Resolves the class name that writeParcelable stored through this loader. A null
        // customName comes back as null.
        customName = in.readParcelable(MultiBioSubsectionCustomLabels.class.getClassLoader());
    }

    public static final Creator<MultyBioDataModel> CREATOR = new Creator<MultyBioDataModel>() {
        @Override
        public MultyBioDataModel createFromParcel(Parcel in) {
            return new MultyBioDataModel(in);
        }

        @Override
        public MultyBioDataModel[] newArray(int size) {
            return new MultyBioDataModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMultibio_category_id(int multibio_category_id) {
        this.multibio_category_id = multibio_category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgThumb() {
        return imgThumb;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact_text() {
        return contact_text;
    }

    public void setContact_text(String contact_text) {
        this.contact_text = contact_text;
    }

    /**
     * Returns the stored list itself, or null if none was set or a null list was parcelled, so
     * callers must check before iterating.
     */
    public ArrayList<AlbumData> getAlbumData() {
        return albumData;
    }

    public void setAlbumData(ArrayList<AlbumData> albumData) {
        this.albumData = albumData;
    }

    public ArrayList<PromotionDataModel> getPromotionDataModels() {
        return promotionDataModels;
    }

    public void setPromotionDataModels(ArrayList<PromotionDataModel> promotionDataModels) {
        this.promotionDataModels = promotionDataModels;
    }

    public ArrayList<EventDataModel> getEventDataModels() {
        return eventDataModels;
    }

    public void setEventDataModels(ArrayList<EventDataModel> eventDataModels) {
        this.eventDataModels = eventDataModels;
    }

    public ArrayList<VideoDataModel> getVideoDataModels() {
        return videoDataModels;
    }

    public void setVideoDataModels(ArrayList<VideoDataModel> videoDataModels) {
        this.videoDataModels = videoDataModels;
    }

    public void setMusicDataModels(ArrayList<MusicDataModel> musicDataModels) {
        this.musicDataModels = musicDataModels;
    }

    public ArrayList<PhotoDataModel> getPhotoDataModels() {
        return photoDataModels;
    }

    public void setPhotoDataModels(ArrayList<PhotoDataModel> photoDataModels) {
        this.photoDataModels = photoDataModels;
    }

    public ArrayList<LocationDataModel> getLocationDataModels() {
        return locationDataModels;
    }

    public void setLocationDataModels(ArrayList<LocationDataModel> locationDataModels) {
        this.locationDataModels = locationDataModels;
    }

    public ArrayList<CustomTab> getCustomDataModels() {
        return customDataModels;
    }

    public void setCustomDataModels(ArrayList<CustomTab> customDataModels) {
        this.customDataModels = customDataModels;
    }

    public ArrayList<MultibioContact> getMultiBioContacts() {
        return multiBioContacts;
    }

    public void setMultiBioContacts(ArrayList<MultibioContact> multiBioContacts) {
        this.multiBioContacts = multiBioContacts;
    }

    public MultiBioSubsectionCustomLabels getCustomName() {
        return customName;
    }

    public void setCustomName(MultiBioSubsectionCustomLabels customName) {
        this.customName = customName;
    }

    /**
     * The same for every member, whatever its content or tabs.
     */
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getSection() {
        // Comes from AppConstants rather than a field, so every member reports the team section.
        return AppConstants.SECTION_CODE_TEAM;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(multibio_category_id);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(img);
        dest.writeString(imgThumb);
        dest.writeString(content);
        dest.writeString(contact_text);
        // Lists go out in the order the constructor reads them: albums, promotions, events,
        // videos, music, photos, locations, custom tabs, then contacts.
        dest.writeTypedList(albumData);
        dest.writeTypedList(promotionDataModels);
        dest.writeTypedList(eventDataModels);
        dest.writeTypedList(videoDataModels);
        dest.writeTypedList(musicDataModels);
        dest.writeTypedList(photoDataModels);
        dest.writeTypedList(locationDataModels);
        dest.writeTypedList(customDataModels);
        dest.writeTypedList(multiBioContacts);
        // Written last with its class name, to match the final readParcelable; flags are passed
        // through unchanged.
        dest.writeParcelable(customName, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
