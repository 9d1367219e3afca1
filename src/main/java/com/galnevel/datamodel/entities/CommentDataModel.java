/*
 * Carries the text, media links, position, status and like counters of one comment, together with
 * a nested fan record and a list of like records, and moves all of them through a Parcel. An
 * instance starts from the four base values given to the constructor, and its other sixteen fields
 * are filled through setters. writeToParcel and the Parcel constructor share one field order, so
 * the two must change together. Of its own fields, only the fan, fan_id, the text and the two like
 * counters can be read back through getters.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A comment on a fan wall post, with the fan who wrote it and its likes. In its parcel the base
 * class fields come first.
 */
public class CommentDataModel extends BaseClassTabData {

    private String _class;
    private long foreign_id;
    private long fan_id;
    private int userType;
    private String comment;
    private String img;
    private String thumbImg;
    private String video_url;
    private String latitude;
    private String longitude;
    private String views;
    private String status;
    private FanDataModel fanDataModel;
    private ArrayList<LikeDataModel> likeDataModel;
    /**
     * An int rather than a boolean, so it travels through the parcel with writeInt and readInt.
     */
    private int isLikeByMe;
    /**
     * Kept separately from likeDataModel; nothing in this class keeps it equal to that list's
     * size.
     */
    private int likeCount;

    public CommentDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    /**
     * The read order must match writeToParcel.
     */
    protected CommentDataModel(Parcel in) {
        // Must run first, because the base constructor consumes the four leading values that
        // super.writeToParcel wrote.
        super(in);
        this._class = in.readString();
        this.foreign_id = in.readLong();
        this.fan_id = in.readLong();
        this.userType = in.readInt();
        this.comment = in.readString();
        this.img = in.readString();
        this.thumbImg = in.readString();
        this.video_url = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.views = in.readString();
        this.status = in.readString();
        // Passes FanDataModel's class loader so the nested object's CREATOR can be found; a null
        // fan, which writeParcelable writes as a null marker, is read back as null.
        this.fanDataModel = in.readParcelable(FanDataModel.class.getClassLoader());
        // Rebuilds the list through LikeDataModel.CREATOR; a null list, which writeTypedList marks
        // with a length of -1, comes back as null rather than as an empty list.
        this.likeDataModel = in.createTypedArrayList(LikeDataModel.CREATOR);
        this.isLikeByMe = in.readInt();
        this.likeCount = in.readInt();
    }

    public static final Creator<CommentDataModel> CREATOR = new Creator<CommentDataModel>() {
        @Override
        public CommentDataModel createFromParcel(Parcel in) {
            return new CommentDataModel(in);
        }

        @Override
        public CommentDataModel[] newArray(int size) {
            return new CommentDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, mobapp_id, created and modified first, matching the super(in) call at the
        // start of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this._class);
        dest.writeLong(this.foreign_id);
        dest.writeLong(this.fan_id);
        dest.writeInt(this.userType);
        dest.writeString(this.comment);
        dest.writeString(this.img);
        dest.writeString(this.thumbImg);
        dest.writeString(this.video_url);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.views);
        dest.writeString(this.status);
        dest.writeParcelable(this.fanDataModel, flags);
        dest.writeTypedList(this.likeDataModel);
        dest.writeInt(this.isLikeByMe);
        dest.writeInt(this.likeCount);
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public void setForeign_id(long foreign_id) {
        this.foreign_id = foreign_id;
    }

    public long getFan_id() {
        return fan_id;
    }

    public void setFan_id(long fan_id) {
        this.fan_id = fan_id;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FanDataModel getFanDataModel() {
        return fanDataModel;
    }

    public void setFanDataModel(FanDataModel fanDataModel) {
        this.fanDataModel = fanDataModel;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen here too.
     */
    public void setLikeDataModel(ArrayList<LikeDataModel> likeDataModel) {
        this.likeDataModel = likeDataModel;
    }

    public int getIsLikeByMe() {
        return isLikeByMe;
    }

    public void setIsLikeByMe(int isLikeByMe) {
        this.isLikeByMe = isLikeByMe;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
