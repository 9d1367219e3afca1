package com.galnevel.datamodel.entities;

/**
 * The header of the opening hours table: the titles of its pickup and delivery columns.
 */
public class TimingSection {

    private String pickupHours;
    private String deliveryHours;

    public TimingSection() {
    }

    public void setPickupHours(String pickupHours) {
        this.pickupHours = pickupHours;
    }

    public void setDeliveryHours(String deliveryHours) {
        this.deliveryHours = deliveryHours;
    }
}
