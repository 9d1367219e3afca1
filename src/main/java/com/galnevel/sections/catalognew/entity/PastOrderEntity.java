/*
 * Wraps a list of past orders in a BaseDataModel; the list starts empty, and setOrders replaces it
 * with the list passed in.
 */
package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;

public class PastOrderEntity extends BaseDataModel {

    private ArrayList<OrdersEntity> orders = new ArrayList<>();

    public ArrayList<OrdersEntity> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrdersEntity> orders) {
        this.orders = orders;
    }

}
