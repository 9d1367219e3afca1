/*
 * Holds one video's title, playback and thumbnail links, meta text, source, view count text, sort
 * order and video id, on top of the shared record fields. writeToParcel lets the parent write
 * first and then appends six strings, the sort order int and the video id string. The Parcel
 * constructor, reached through CREATOR, reads them back after super(in) in the same order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

/**
 * A video of the videos section or of a team member. It is passed to the video details screen as a
 * Parcelable: the base class fields first, then every field of this class.
 */
public class VideoDataModel extends BaseClassTabData {

    private String videoTitle;
    private String videoURL;
    private String videoThumbURL;
    private String videoMeta;
    private String videoSource;
    /**
     * The view count is kept as text, so no number parsing happens here and the value is kept
     * exactly as it was set.
     */
    private String views;
    private int sortOrder;
    /**
     * Written after sortOrder in both parcel methods, so it is the last value in the parcel. A new
     * field placed after it must follow it in both methods.
     */
    private String videoId;

    /**
     * Sets only the parent's fields. The video fields stay null, and sortOrder stays 0, until they
     * are set.
     */
    public VideoDataModel(int id, int mobappId, String created, String modified) {
        super(id, mobappId, created, modified);
    }

    /**
     * The read order must match writeToParcel (the base class fields come first).
     */
    protected VideoDataModel(Parcel in) {
        super(in);
        videoTitle = in.readString();
        videoURL = in.readString();
        videoThumbURL = in.readString();
        videoMeta = in.readString();
        videoSource = in.readString();
        views = in.readString();
        // The int sits between the views string and videoId, so a string read here would give
        // videoId the wrong bytes.
        sortOrder = in.readInt();
        videoId = in.readString();
    }

    public static final Creator<VideoDataModel> CREATOR = new Creator<VideoDataModel>() {
        @Override
        public VideoDataModel createFromParcel(Parcel in) {
            return new VideoDataModel(in);
        }

        @Override
        public VideoDataModel[] newArray(int size) {
            return new VideoDataModel[size];
        }
    };

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoThumbURL() {
        return videoThumbURL;
    }

    public void setVideoThumbURL(String videoThumbURL) {
        this.videoThumbURL = videoThumbURL;
    }

    public String getVideoMeta() {
        return videoMeta;
    }

    public void setVideoMeta(String videoMeta) {
        this.videoMeta = videoMeta;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoTitle);
        dest.writeString(videoURL);
        dest.writeString(videoThumbURL);
        dest.writeString(videoMeta);
        dest.writeString(videoSource);
        dest.writeString(views);
        dest.writeInt(sortOrder);
        dest.writeString(videoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
