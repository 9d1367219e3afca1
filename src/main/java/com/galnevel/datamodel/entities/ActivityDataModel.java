package com.galnevel.datamodel.entities;

/**
 * An activity for which the user earns points: its id, name, type and the points it gives.
 */
public class ActivityDataModel {

    private String activityId;
    private String name;
    private String type;
    private String points;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
