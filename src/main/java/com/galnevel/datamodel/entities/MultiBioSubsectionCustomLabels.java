/*
 * Carries seven optional tab titles for one team member and moves them between Android components
 * as a Parcelable, nested inside MultyBioDataModel's parcel. The class has getters but no setters,
 * so values arrive only through Gson or the Parcel constructor. Gson fills the fields by name and
 * leaves any absent key null. The constructor and writeToParcel handle the seven strings in the
 * same order, so both must change together.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Custom titles of a team member's sub-section tabs, read by Gson from the member's "CustomName"
 * object. The JSON keys are the field names. An empty label keeps the section's own name.
 */
public class MultiBioSubsectionCustomLabels implements Parcelable {

    /**
     * Gson matches JSON keys against these field names, including the lower-case l in albumlabel
     * and customTablabel. Renaming a field would leave that label null.
     */
    private String aboutLabel;
    private String albumlabel;
    private String videoLabel;
    private String eventLabel;
    private String promotionLabel;
    private String locationLabel;
    private String customTablabel;

    public MultiBioSubsectionCustomLabels() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected MultiBioSubsectionCustomLabels(Parcel in) {
        // Strings are read in the order writeToParcel wrote them. A label written as null comes
        // back as null.
        aboutLabel = in.readString();
        albumlabel = in.readString();
        videoLabel = in.readString();
        eventLabel = in.readString();
        promotionLabel = in.readString();
        locationLabel = in.readString();
        customTablabel = in.readString();
    }

    public static final Creator<MultiBioSubsectionCustomLabels> CREATOR = new Creator<MultiBioSubsectionCustomLabels>() {
        @Override
        public MultiBioSubsectionCustomLabels createFromParcel(Parcel in) {
            return new MultiBioSubsectionCustomLabels(in);
        }

        @Override
        public MultiBioSubsectionCustomLabels[] newArray(int size) {
            return new MultiBioSubsectionCustomLabels[size];
        }
    };

    /**
     * Each getter may return null when the key was absent, as well as empty text when it was sent
     * blank.
     */
    public String getAboutLabel() {
        return aboutLabel;
    }

    public String getAlbumlabel() {
        return albumlabel;
    }

    public String getVideoLabel() {
        return videoLabel;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public String getLocationLabel() {
        return locationLabel;
    }

    public String getCustomTablabel() {
        return customTablabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aboutLabel);
        dest.writeString(albumlabel);
        dest.writeString(videoLabel);
        dest.writeString(eventLabel);
        dest.writeString(promotionLabel);
        dest.writeString(locationLabel);
        dest.writeString(customTablabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
