package com.galnevel.sections.catalognew.entity;

/**
 * A time slot booked for an item: the slot's start and end as shown ("10:00 AM") and as instants
 * on the chosen day, and that day's weekday (Calendar.DAY_OF_WEEK). It travels with the item and
 * the cart line through Gson.
 */
public class ItemOrderingDateTimeModel {

    private boolean isSlotBooking;
    private String slotStartTimeText;
    private String slotEndTimeText;
    private long slotStartTimeMillis;
    private long slotEndTimeMillis;
    private int slotWeekday;

    public ItemOrderingDateTimeModel(boolean isSlotBooking, String slotStartTimeText, String slotEndTimeText,
                                     long slotStartTimeMillis, long slotEndTimeMillis, int slotWeekday) {
        this.isSlotBooking = isSlotBooking;
        this.slotStartTimeText = slotStartTimeText;
        this.slotEndTimeText = slotEndTimeText;
        this.slotStartTimeMillis = slotStartTimeMillis;
        this.slotEndTimeMillis = slotEndTimeMillis;
        this.slotWeekday = slotWeekday;
    }

    public boolean getIsSlotBooking() {
        return isSlotBooking;
    }

    public String getSlotStartTimeText() {
        return slotStartTimeText;
    }

    public String getSlotEndTimeText() {
        return slotEndTimeText;
    }

    public long getSlotStartTimeMillis() {
        return slotStartTimeMillis;
    }

    public int getSlotWeekday() {
        return slotWeekday;
    }
}
