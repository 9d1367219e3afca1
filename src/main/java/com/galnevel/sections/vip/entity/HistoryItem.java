package com.galnevel.sections.vip.entity;

import com.galnevel.datamodel.entities.BaseDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One use of a VIP privilege as read by Gson: which privilege, where and when it was availed
 * (created is the server's date-time text) and its transaction id, which may be empty.
 */
public class HistoryItem extends BaseDataModel implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("privilege_name")
    private String privilegeName;
    @Expose
    @SerializedName("short_description")
    private String shortDescription;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("location_name")
    private String locationName;
    @Expose
    @SerializedName("txn_id")
    private String txnID;
    @Expose
    @SerializedName("created")
    private String created;

    public String getId() {
        return id;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getIcon() {
        return icon;
    }

    public String getLocation_name() {
        return locationName;
    }

    public String getTxnID() {
        return txnID;
    }

    public String getCreated() {
        return created;
    }
}
