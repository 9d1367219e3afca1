/*
 * Holds one leaderboard row that is filled through setters; unlike the other models here, it is
 * neither parcelable nor an ITypeData.
 */
package com.galnevel.datamodel.entities;

/**
 * A row of the points leaderboard: a fan, their photo and their points.
 */
public class LeaderBoardDataModel {

    private String leaderId;
    private String name;
    /**
     * Points are kept as text exactly as given, and nothing here parses or checks them, so sorting
     * rows by points is up to the caller.
     */
    private String points;
    private String imageUrl;

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
