/*
 * Holds a catalog's unavailable ordering times for each weekday, one CatalogueTimingOrderType per
 * day, which Gson fills from a JSON object keyed sunday through saturday. Each day's value splits
 * its slots again by dine-in, delivery and pickup, so a lookup goes day, then order type, then
 * slot list. Callers choose the day by calling that day's getter; there is no lookup by index or
 * date here.
 */
package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization also walks into each CatalogueTimingOrderType value, which is Serializable
 * too.
 */
public class CatalogUnavailableTiming implements Serializable {

    /**
     * No field has a default, so a day absent from the JSON, or sent as null, stays null; check a
     * day's getter result before reading its lists.
     */
    @SerializedName("sunday")
    @Expose
    private CatalogueTimingOrderType sunday;
    @SerializedName("monday")
    @Expose
    private CatalogueTimingOrderType monday;
    @SerializedName("tuesday")
    @Expose
    private CatalogueTimingOrderType tuesday;
    @SerializedName("wednesday")
    @Expose
    private CatalogueTimingOrderType wednesday;
    @SerializedName("thursday")
    @Expose
    private CatalogueTimingOrderType thursday;
    @SerializedName("friday")
    @Expose
    private CatalogueTimingOrderType friday;
    @SerializedName("saturday")
    @Expose
    private CatalogueTimingOrderType saturday;

    /**
     * @return The sunday
     */
    public CatalogueTimingOrderType getSunday() {
        // Getters hand back the stored object, not a copy, so edits to its lists show up here.
        return sunday;
    }

    /**
     * @param sunday The sunday
     */
    public void setSunday(CatalogueTimingOrderType sunday) {
        this.sunday = sunday;
    }

    /**
     * @return The monday
     */
    public CatalogueTimingOrderType getMonday() {
        return monday;
    }

    /**
     * @param monday The monday
     */
    public void setMonday(CatalogueTimingOrderType monday) {
        this.monday = monday;
    }

    /**
     * @return The tuesday
     */
    public CatalogueTimingOrderType getTuesday() {
        return tuesday;
    }

    /**
     * @param tuesday The tuesday
     */
    public void setTuesday(CatalogueTimingOrderType tuesday) {
        this.tuesday = tuesday;
    }

    /**
     * @return The wednesday
     */
    public CatalogueTimingOrderType getWednesday() {
        return wednesday;
    }

    /**
     * @param wednesday The wednesday
     */
    public void setWednesday(CatalogueTimingOrderType wednesday) {
        this.wednesday = wednesday;
    }

    /**
     * @return The thursday
     */
    public CatalogueTimingOrderType getThursday() {
        return thursday;
    }

    /**
     * @param thursday The thursday
     */
    public void setThursday(CatalogueTimingOrderType thursday) {
        this.thursday = thursday;
    }

    /**
     * @return The friday
     */
    public CatalogueTimingOrderType getFriday() {
        return friday;
    }

    /**
     * @param friday The friday
     */
    public void setFriday(CatalogueTimingOrderType friday) {
        this.friday = friday;
    }

    /**
     * @return The saturday
     */
    public CatalogueTimingOrderType getSaturday() {
        return saturday;
    }

    /**
     * @param saturday The saturday
     */
    public void setSaturday(CatalogueTimingOrderType saturday) {
        this.saturday = saturday;
    }

}
