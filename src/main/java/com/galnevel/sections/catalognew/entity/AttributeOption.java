package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One choice of an option or addon attribute of a catalog item, as read by Gson. The price is a
 * decimal string such as "20.00".
 */
public class AttributeOption {
    @Expose
    private String id;
    @Expose
    @SerializedName("attribute_id")
    private String attributeId;
    @Expose
    private String name;
    @Expose
    private String price;

    public String getId() {
        return id;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
