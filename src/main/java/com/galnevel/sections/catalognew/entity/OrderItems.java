package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a placed order as read by Gson: the thank-you screen gets a list of them from the
 * checkout, and each order of the order history holds one per item under "OrdersItem". Prices,
 * quantity and discount are strings as the server sends them; free_item "1" marks a free item.
 */
public class OrderItems {
    @Expose
    @SerializedName("item_id")
    private String itemId;
    @Expose
    private String name;
    @Expose
    private String price;
    @Expose
    private String quantity;
    @Expose
    private String discount;
    @Expose
    @SerializedName("discounted_price")
    private String discountedPrice;
    @Expose
    @SerializedName("free_item")
    private String freeItem;
    @Expose
    @SerializedName("OrdersItemsAddon")
    private List<OrdersItemsAddon> ordersItemsAddon = new ArrayList<OrdersItemsAddon>();

    public String getItem_id() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    /**
     * The same value as getDiscountedPrice, named as the order history screens call it.
     */
    public String getDiscounted_price() {
        return discountedPrice;
    }

    public String getFreeItem() {
        return freeItem;
    }

    public List<OrdersItemsAddon> getOrdersItemsAddon() {
        return ordersItemsAddon;
    }
}
