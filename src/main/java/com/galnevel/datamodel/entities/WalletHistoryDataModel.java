package com.galnevel.datamodel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the points history, read by Gson. The list shows type 1 as "+points", type 2 as
 * points, and type 3 as a gift code that can still be shared or cancelled while used is 0.
 */
public class WalletHistoryDataModel {

    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("used")
    @Expose
    private int used;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("points")
    @Expose
    private String points;
    /**
     * Unix seconds.
     */
    @SerializedName("created")
    @Expose
    private long created;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("description")
    @Expose
    private String description;

    public int getType() {
        return type;
    }

    public int getUsed() {
        return used;
    }

    public String getCode() {
        return code;
    }

    public String getPoints() {
        return points;
    }

    public long getCreated() {
        return created;
    }

    public String getLabel() {
        return label;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }
}
