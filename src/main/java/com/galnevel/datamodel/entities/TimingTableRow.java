package com.galnevel.datamodel.entities;

import java.util.ArrayList;

/**
 * One day of the opening hours table: the day's label and its delivery, pickup and dine-in time
 * slots. The slot lists stay null on a day the store is closed.
 */
public class TimingTableRow {

    private String day;
    private int sectionId;
    private ArrayList<LocationTiming> delieveryTiming;
    private ArrayList<LocationTiming> pickUpTiming;
    private ArrayList<LocationTiming> dineInTiming;

    public TimingTableRow() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public ArrayList<LocationTiming> getDelieveryTiming() {
        return delieveryTiming;
    }

    public void setDelieveryTiming(ArrayList<LocationTiming> delieveryTiming) {
        this.delieveryTiming = delieveryTiming;
    }

    public ArrayList<LocationTiming> getPickUpTiming() {
        return pickUpTiming;
    }

    public void setPickUpTiming(ArrayList<LocationTiming> pickUpTiming) {
        this.pickUpTiming = pickUpTiming;
    }

    public ArrayList<LocationTiming> getDineInTiming() {
        return dineInTiming;
    }

    public void setDineInTiming(ArrayList<LocationTiming> dineInTiming) {
        this.dineInTiming = dineInTiming;
    }
}
