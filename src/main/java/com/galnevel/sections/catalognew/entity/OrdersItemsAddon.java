/*
 * Maps one add-on attribute chosen for an order line item from JSON, keeping every value, ids and
 * price included, as a string under a snake_case key. Instances sort by attribute id, compared as
 * an integer.
 */
package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrdersItemsAddon implements Comparable<OrdersItemsAddon> {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("orders_items_id")
    private String ordersItemsId;
    @Expose
    @SerializedName("attribute_id")
    private String attributeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdersItemsId() {
        return ordersItemsId;
    }

    public void setOrdersItemsId(String ordersItemsId) {
        this.ordersItemsId = ordersItemsId;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeOptionId() {
        return attributeOptionId;
    }

    public void setAttributeOptionId(String attributeOptionId) {
        this.attributeOptionId = attributeOptionId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeOptionName() {
        return attributeOptionName;
    }

    public void setAttributeOptionName(String attributeOptionName) {
        this.attributeOptionName = attributeOptionName;
    }

    /**
     * Price is kept as text; nothing in this class parses or validates it.
     */
    public String getAttributeOptionPrice() {
        return attributeOptionPrice;
    }

    public void setAttributeOptionPrice(String attributeOptionPrice) {
        this.attributeOptionPrice = attributeOptionPrice;
    }

    /**
     * These exposed fields are mapped by their annotations, so declaring them after the accessors
     * changes nothing for Gson.
     */
    @Expose
    @SerializedName("attribute_option_id")
    private String attributeOptionId;
    @Expose
    @SerializedName("attribute_name")
    private String attributeName;
    @Expose
    @SerializedName("attribute_option_name")
    private String attributeOptionName;
    @Expose
    @SerializedName("attribute_option_price")
    private String attributeOptionPrice;


    /**
     * Compares numerically through Integer.parseInt, so "9" sorts before "10", where string order
     * would put it after; equal ids give 0. Both attribute ids must be decimal integer strings, or
     * NumberFormatException is thrown, and null throws it too. The second test parses both ids
     * again but gives the same result as o1ID < o2ID.
     */
    @Override
    public int compareTo(OrdersItemsAddon o) {
        int sortResult = 0;
        int o1ID = Integer.parseInt(getAttributeId());
        int o2ID = Integer.parseInt(o.getAttributeId());
        if (o1ID > o2ID) {
            sortResult = 1;
        } else if (Integer.parseInt(getAttributeId()) < Integer.parseInt(o.getAttributeId())) {
            sortResult = -1;
        }
        return sortResult;
    }
}
