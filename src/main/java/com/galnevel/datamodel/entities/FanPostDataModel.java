/*
 * Holds one fan-wall post with its author, media links, coordinates, counts and its lists of
 * comments and likes, and moves it between components as a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, starting with the base-class fields, so
 * the two must change together. A separate distance field is filled by setDistanceFromCurLoc,
 * which measures from the location held by UserLocationManager to a location passed in. getSection
 * reports the fan-wall section code.
 */
package com.galnevel.datamodel.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class FanPostDataModel extends BaseClassTabData implements Parcelable, IPhotoData {

    /**
     * Distance in meters from Location.distanceTo. It is not written to the parcel, so an instance
     * rebuilt from a Parcel reads 0 until setDistanceFromCurLoc runs again.
     */
    private double mDistanceFromCurLoc;
    private FanDataModel fanDataModel;

    private int fan_id;
    private int userType;
    private String post;
    private String img;
    private String thumbImg;
    private String video_url;
    private String latitude;
    private String longitude;
    private String views;
    private String status;

    private int likeCount;
    private int commentCount;

    private ArrayList<CommentDataModel> commentDataModel;
    private ArrayList<LikeDataModel> likeDataModel;
    /**
     * Kept as an int rather than a boolean; it starts at 0 and is parcelled with writeInt.
     */
    private int isLikeByMe = 0;

    /**
     * Passes all four values to the base class; the post fields and both lists stay null until
     * they are set.
     */
    public FanPostDataModel(int id, int section, String name, String value) {
        super(id, section, name, value);
    }

    /**
     * Reads base fields, author, scalar fields, the comment list, the like list, then the three
     * ints, in the order writeToParcel writes them. Reordering either side shifts every later
     * read.
     */
    public FanPostDataModel(Parcel in) {
        super(in);
        // The FanDataModel class loader is passed so the nested Parcelable can be instantiated.
        fanDataModel = in.readParcelable(FanDataModel.class.getClassLoader());
        fan_id = in.readInt();
        userType = in.readInt();
        post = in.readString();
        img = in.readString();
        thumbImg = in.readString();
        video_url = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        views = in.readString();
        status = in.readString();

        // A list is created here so readTypedList has a target to fill; it rebuilds each entry
        // with the given CREATOR.
        if (commentDataModel == null)
            commentDataModel = new ArrayList<>();
        in.readTypedList(commentDataModel, CommentDataModel.CREATOR);

        if (likeDataModel == null)
            likeDataModel = new ArrayList<>();
        in.readTypedList(likeDataModel, LikeDataModel.CREATOR);

        isLikeByMe = in.readInt();
        likeCount = in.readInt();
        commentCount = in.readInt();
    }

    /**
     * The platform uses this to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<FanPostDataModel> CREATOR = new Creator<FanPostDataModel>() {
        @Override
        public FanPostDataModel createFromParcel(Parcel in) {
            return new FanPostDataModel(in);
        }

        @Override
        public FanPostDataModel[] newArray(int size) {
            return new FanPostDataModel[size];
        }
    };

    /**
     * Returns the held list itself, so a caller that changes it changes this post's comments.
     */
    public ArrayList<CommentDataModel> getCommentDataModel() {
        return commentDataModel;
    }

    public void setCommentDataModel(ArrayList<CommentDataModel> commentDataModel) {
        this.commentDataModel = commentDataModel;
    }

    public ArrayList<LikeDataModel> getLikeDataModel() {
        return likeDataModel;
    }

    public void setLikeDataModel(ArrayList<LikeDataModel> likeDataModel) {
        this.likeDataModel = likeDataModel;
    }

    public int getFan_id() {
        return fan_id;
    }

    public void setFan_id(int fan_id) {
        this.fan_id = fan_id;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getStatus() {
        return status;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the super(in) call at the top of the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.fanDataModel, flags);

        dest.writeInt(this.fan_id);
        dest.writeInt(this.userType);
        dest.writeString(this.post);
        dest.writeString(this.img);
        dest.writeString(this.thumbImg);
        dest.writeString(this.video_url);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.views);
        dest.writeString(this.status);

        // Each element is written through its own writeToParcel; these element types must match
        // the CREATORs used when reading.
        dest.writeTypedList(this.commentDataModel);
        dest.writeTypedList(this.likeDataModel);
        dest.writeInt(this.isLikeByMe);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_FANWALL;
    }

    /**
     * Only the latitude and longitude of curLoc are copied into a fresh Location, so curLoc's
     * other fields take no part in the measurement.
     */
    public void setDistanceFromCurLoc(final Location curLoc) {
        Location curLocation = new Location("");
        curLocation.setLatitude(curLoc.getLatitude());
        curLocation.setLongitude(curLoc.getLongitude());
        mDistanceFromCurLoc = distanceBetweenLatLongs(curLocation);
    }

    public double getDistanceFromCurLoc(){
        return mDistanceFromCurLoc;
    }

    /**
     * Returns the distance in meters from the location UserLocationManager currently holds to
     * curLocation, or 0 when the manager has none, so a result of 0 does not distinguish "same
     * place" from "unknown".
     */
    private double distanceBetweenLatLongs(Location curLocation) {


        Location userCurrentlocation = UserLocationManager.getInstance().getUserCurrentlocation();
        if (userCurrentlocation != null) {
            return userCurrentlocation.distanceTo(curLocation);
        } else {
            return 0;
        }
    }

}
