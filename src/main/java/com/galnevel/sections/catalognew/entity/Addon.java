package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An addon attribute of a catalog item, of which several choices may be taken, as read by Gson.
 * The choices sit in the AttributeOption list, which starts empty. A display order of 0 leaves
 * the attribute in catalog order.
 */
public class Addon {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    @SerializedName("display_order")
    private int displayOrder;
    @Expose
    private List<AttributeOption> AttributeOption = new ArrayList<AttributeOption>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public List<AttributeOption> getAttributeOption() {
        return AttributeOption;
    }
}
