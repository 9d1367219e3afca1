package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;
import com.galnevel.sections.wallet.entity.walletmoney.Currency;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One order of the order history as read by Gson: {"Order":{...},"Location":{"currency":{...}},
 * "Item":[...]}.
 */
public class OrdersEntity extends BaseDataModel {
    @Expose
    private Order Order;
    @Expose
    private Location Location;
    @Expose
    private ArrayList<ItemEntity> Item = new ArrayList<ItemEntity>();

    public Order getOrder() {
        return Order;
    }

    public Location getLocation() {
        return Location;
    }

    public ArrayList<ItemEntity> getItem() {
        return Item;
    }

    /**
     * The order row. ordertype "2" is a delivery; amount and order_discount are decimal strings;
     * created is the server's date-time text.
     */
    public static class Order {
        @Expose
        private String id;
        @Expose
        private String ordertype;
        @Expose
        private String amount;
        @Expose
        @SerializedName("order_discount")
        private String orderDiscount;
        @Expose
        private String created;

        public String getId() {
            return id;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public String getAmount() {
            return amount;
        }

        public String getOrder_discount() {
            return orderDiscount;
        }

        public String getCreated() {
            return created;
        }
    }

    /**
     * The outlet the order was placed at; only its currency is read.
     */
    public static class Location {
        @Expose
        @SerializedName("currency")
        private Currency currency;

        public Currency getCurrency() {
            return currency;
        }
    }
}
