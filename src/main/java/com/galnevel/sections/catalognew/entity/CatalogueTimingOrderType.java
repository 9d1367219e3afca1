/*
 * Groups one day's unavailable slots by order type, each a list of CatalogueUnavailableTimeSlot
 * that Gson maps from the keys dine_in, delivery and pickup.
 */
package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatalogueTimingOrderType implements Serializable {

    /**
     * Each list starts empty, so a key missing from the JSON leaves an empty list, while an
     * explicit JSON null or a setter call with null stores null.
     */
    @SerializedName("dine_in")
    @Expose
    private List<CatalogueUnavailableTimeSlot> dine_in_times = new ArrayList<CatalogueUnavailableTimeSlot>();
    @SerializedName("delivery")
    @Expose
    private List<CatalogueUnavailableTimeSlot> delivery_times = new ArrayList<CatalogueUnavailableTimeSlot>();
    @SerializedName("pickup")
    @Expose
    private List<CatalogueUnavailableTimeSlot> pickup_times = new ArrayList<CatalogueUnavailableTimeSlot>();

    /**
     * Returns the live list, so a caller's adds and removes change this object.
     */
    public List<CatalogueUnavailableTimeSlot> getDineInTimes() {
        return dine_in_times;
    }

    public void setDine_in_times(List<CatalogueUnavailableTimeSlot> dine_in_times) {
        this.dine_in_times = dine_in_times;
    }

    public List<CatalogueUnavailableTimeSlot> getDeliveryTimes() {
        return delivery_times;
    }

    public void setDelivery_times(List<CatalogueUnavailableTimeSlot> delivery_times) {
        this.delivery_times = delivery_times;
    }

    public List<CatalogueUnavailableTimeSlot> getPickupTimes() {
        return pickup_times;
    }

    public void setPickup_times(List<CatalogueUnavailableTimeSlot> pickup_times) {
        this.pickup_times = pickup_times;
    }
}
