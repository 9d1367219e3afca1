package com.galnevel.sections.vip.entity;

import com.galnevel.datamodel.entities.BaseDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A VIP offer of an outlet as read by Gson. Type 0 is a privilege, any other type a discount.
 * The description is HTML.
 */
public class OfferItem extends BaseDataModel implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("offer_name")
    private String offerName;
    @Expose
    @SerializedName("short_description")
    private String shortDescription;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("type")
    private int type;

    public String getId() {
        return id;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
