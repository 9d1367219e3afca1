package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a past order as read by Gson: the catalog item's name and image, the ordered line
 * (id, quantity, prices) under "OrdersItem", and the chosen attribute options under
 * "attributes".
 */
public class ItemEntity extends BaseDataModel {
    @Expose
    private String name;
    @Expose
    private String image;
    @Expose
    private OrderItems OrdersItem;
    @Expose
    private List<AttributeListEntity> attributes = new ArrayList<AttributeListEntity>();

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public OrderItems getOrdersItem() {
        return OrdersItem;
    }

    public List<AttributeListEntity> getAttributes() {
        return attributes;
    }
}
