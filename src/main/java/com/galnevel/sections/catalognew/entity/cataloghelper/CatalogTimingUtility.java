/*
 * Answers whether a location takes delivery, pickup or dine-in orders at the device's time or at a
 * given Calendar time, and builds a dialog showing the week's opening hours. Both uses read the
 * location's per-day timing entries through getTimings. It joins the matching start or end values
 * into a comma-prefixed list of "HH:mm" strings. Callers strip the first comma, split the list,
 * and pair start and end values by index. Days arrive as Calendar DAY_OF_WEEK values (Sunday = 1)
 * and are shifted down by one to match the timing entries' day field and the off-day list.
 * isRestaurantOpened also asks isPreviousDayTimingsSpanAcrossTwoDays whether yesterday's overnight
 * slot is still running.
 */
package com.galnevel.sections.catalognew.entity.cataloghelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingSection;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.catalognew.CatalogController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Purpose : This class is used to check timings for a restaurant
 */

public class CatalogTimingUtility {
    private static final String TAG = "CatalogTimingUtility";
    /**
     * Suffixes that appendTime adds to the minute part of a 12-hour time.
     */
    private static final String AM = "am";
    private static final String PM = "pm";
    /**
     * Prefixes matched with startsWith against day labels in getTimingTableRow to find the label's
     * DAY_OF_WEEK number.
     */
    private static final String MONDAY = "Mon";
    private static final String TUESDAY = "Tue";
    private static final String WEDNESDAY = "Wed";
    private static final String THURSAY = "Thu";
    private static final String FRIDAY = "Fri";
    private static final String SATURDAY = "Sat";
    private static final String SUNDAY = "Sun";

    /**
     * Selects which start or end field getTimings reads from each timing entry for the day.
     */
    public enum Timings {
        dinin_start, dinin_end, delivery_start, delivery_end, pickup_start, pickup_end
    }

    /**
     * This method is used to check a given restaurant is open or not at client time
     */
    public static boolean isRestaurantOpened(LocationDataModel locationData, CatalogController.OptionType orderType) {
        // Passing null makes the overload read the device clock in its default time zone.
        return isRestaurantOpened(locationData, orderType, null);
    }

    /**
     * This method is used to check a given restaurant is open or not by passing custom client time
     */
    public static boolean isRestaurantOpened(LocationDataModel locationData, CatalogController.OptionType orderType, Calendar customTime) {
        int currentHour;
        int currentMinute;
        int currentDay;
        // With no customTime, hour and minute come from the device clock. The day comes from a
        // second Calendar.getInstance() call, which also uses the default zone.
        if (customTime == null) {
            Calendar currentGC = Calendar.getInstance(TimeZone.getDefault());
            currentHour = currentGC.get(Calendar.HOUR_OF_DAY);
            currentMinute = currentGC.get(Calendar.MINUTE);
            currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        } else {
            currentHour = customTime.get(Calendar.HOUR_OF_DAY);
            currentMinute = customTime.get(Calendar.MINUTE);
            currentDay = customTime.get(Calendar.DAY_OF_WEEK);
        }

        try {
            String startHoursData;
            String endHoursData;


            // Each order type reads its own pair of fields. Any other value, null included,
            // returns false before any parsing.
            if (orderType == CatalogController.OptionType.DELIVERY) {
                startHoursData = getTimings(currentDay, Timings.delivery_start, locationData);
                endHoursData = getTimings(currentDay, Timings.delivery_end, locationData);
            } else if (orderType == CatalogController.OptionType.DINE_IN) {
                startHoursData = getTimings(currentDay, Timings.dinin_start, locationData);
                endHoursData = getTimings(currentDay, Timings.dinin_end, locationData);

            } else if (orderType == CatalogController.OptionType.PICKUP) {
                startHoursData = getTimings(currentDay, Timings.pickup_start, locationData);
                endHoursData = getTimings(currentDay, Timings.pickup_end, locationData);

            } else {
                return false;
            }

            //drop the leading separator added by getTimings
            startHoursData = startHoursData.replaceFirst(",", "");
            endHoursData = endHoursData.replaceFirst(",", "");

            //its is used for multiple timings array
            String[] startTimingsArray;
            // Example: two slots give ",11:00,18:00" from getTimings, "11:00,18:00" after the
            // strip, then {"11:00","18:00"}. A day with no slots leaves a one-element array
            // holding "", which fails to parse below, so the method returns false.
            if (startHoursData.contains(",")) {
                startTimingsArray = startHoursData.split(",");
            } else {
                startTimingsArray = new String[]{startHoursData};
            }

            String[] endTimingsArray;
            if (endHoursData.contains(",")) {
                endTimingsArray = endHoursData.split(",");
            } else {
                endTimingsArray = new String[]{endHoursData};
            }

            // Start and end values are paired by index, so both lists must hold the same number of
            // slots. A shorter end list throws ArrayIndexOutOfBoundsException, which the catch
            // turns into false.
            for (int t = 0; t < startTimingsArray.length; t++) {

                String startTimingsTemp = startTimingsArray[t];
                String endTimingsTemp = endTimingsArray[t];

                //split start and end time through :
                String[] startTimings = startTimingsTemp.split(":");
                String[] endTimings = endTimingsTemp.split(":");

                //get start time hour and min
                int startHours = Integer.parseInt(startTimings[0]);
                // Each value needs an hour and a minute separated by a colon. A missing minute
                // part or non-numeric text throws, and the check ends as closed.
                int startMinute = Integer.parseInt(startTimings[1]);

                //get end time hours and min
                int endHours = Integer.parseInt(endTimings[0]);
                int endMinute = Integer.parseInt(endTimings[1]);

                //replace hour 0 to 24
                if (endHours == 0) {
                    // An end of 00:xx is read as 24:xx, so a slot closing at midnight compares as
                    // ending after every earlier hour. Example: for 18:00–00:00 at 23:50, 23 < 24
                    // holds and the slot is open.
                    endHours = 24;
                }

                // Off days are matched against the day of customTime, or the device's current day.
                // Offday entries count from Sunday = 0, hence the minus one.
                int day = currentDay;
                int day_value = day - 1;
                String[] offdaysArray = null;
                // The off-day string is re-read and split for every slot. A null value throws on
                // split and is caught, giving false.
                String offdays = locationData.getLocationPropertyDataModel().getOffday();

                offdaysArray = offdays.split(",");


                // Both bounds are inclusive to the minute. Example: slot 11:30–22:00 is open at
                // 22:00 and closed at 22:01. The first slot that covers the time decides the
                // result, so an off day returns false without trying later slots.
                if ((currentHour > startHours || (currentHour == startHours && currentMinute >= startMinute)) &&
                        (currentHour < endHours || (currentHour == endHours && currentMinute <= endMinute))) {
                    // Empty pieces, from an empty list or a trailing comma, are skipped. A
                    // non-numeric piece throws, and the result becomes false.
                    for (int d = 0; d < offdaysArray.length; d++) {
                        if (offdaysArray[d].equalsIgnoreCase("")) {
                            continue;
                        }
                        if (day_value == Integer.parseInt(offdaysArray[d])) {
                            return false;
                        }
                    }
                    return true;
                } else if ((startHours > endHours) && (currentHour > startHours || (currentHour == startHours && currentMinute >= startMinute))
                        && !isStoreClosedToday(locationData, day)
                        || CatalogTimingUtility.isPreviousDayTimingsSpanAcrossTwoDays(orderType, locationData, customTime)) {
                    // Reached when the slot runs overnight (start hour above end hour, e.g.
                    // 20:00–02:00), now is past its start and today is not an off day. It is also
                    // reached when the previous day's overnight slot is still running. Because &&
                    // binds before ||, that previous-day check runs for every slot, and it checks
                    // the off days of the previous day.
                    return true;
                }
            }
        } catch (Exception e) {
            // Any parse, index or null failure ends here and falls through to return false, so a
            // schedule that cannot be read counts as closed.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether the store is closed today or not.
     */
    public static boolean isStoreClosedToday(LocationDataModel locationData, int day) {
        // A null or empty off-day string means no off days.
        if (TextUtils.isEmpty(locationData.getLocationPropertyDataModel().getOffday())) {
            return false;
        }
        // day is a DAY_OF_WEEK value (Sunday = 1) and the list counts from 0, so Monday (2)
        // matches entry "1".
        int day_value = day - 1;
        String[] offdaysArray = locationData.getLocationPropertyDataModel().getOffday().split(",");
        for (String s : offdaysArray) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (day_value == Integer.parseInt(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param timingsType Which timings need to return delivery or dine-in or pickup timings start or end
     * @return String which has an dinein hours,deliveryhours,pickuphours based on the timingsType passed
     */

    public static String getTimings(int day, Timings timingsType, LocationDataModel locationData) {

        // Shift DAY_OF_WEEK (1–7) to the 0-based day stored in each timing entry.
        int day_value = day - 1;

        StringBuilder timings = new StringBuilder();

        // No location gives an empty string, which callers treat as a day without slots.
        if (locationData == null) {
            return "";
        }

        for (int j = 0; j < locationData.getLocationPropertyDataModel().getLocationPropertyTimingData().size(); j++) {


            LocationPropertyTimingData timingData = locationData.getLocationPropertyDataModel().getLocationPropertyTimingData().get(j);

            // Every entry for the day contributes, in list order, so a day with two entries yields
            // ",10:00,17:00". Each value gets a leading comma, hence the first comma that callers
            // strip. The day field must be numeric, or parseInt throws.
            if (Integer.parseInt(timingData.getDay()) == day_value) {

                switch (timingsType) {

                    case dinin_start:
                        timings.append(",");
                        timings.append(timingData.getDinein_hours_start());
                        break;

                    case dinin_end:
                        timings.append(",");
                        timings.append(timingData.getDinein_hours_end());
                        break;

                    case delivery_start:
                        timings.append(",");
                        timings.append(timingData.getDelivery_hours_start());
                        break;

                    case delivery_end:
                        timings.append(",");
                        timings.append(timingData.getDelivery_hours_end());
                        break;

                    case pickup_start:
                        timings.append(",");
                        timings.append(timingData.getPickup_hours_start());
                        break;

                    case pickup_end:
                        timings.append(",");
                        timings.append(timingData.getPickup_hours_end());
                        break;

                }
            }

        }

        return timings.toString();
    }

    /**
     * Purpose : used to get the velid slots for a given day with a order type
     */
    public static ArrayList<String[]> getSlotTimingsBasedOnOrderType(int day, CatalogController.OptionType optionType, LocationDataModel locationData) {
        // Returns one {start, end} pair per timing entry for the day, in entry order, using the
        // fields for optionType. The strings are passed through as stored, and a null location
        // gives an empty list.
        int day_value = day - 1;
        if (locationData == null) {
            return new ArrayList<String[]>();

        }
        ArrayList<String[]> slotList = new ArrayList<String[]>();

        for (int j = 0; j < locationData.getLocationPropertyDataModel().getLocationPropertyTimingData().size(); j++) {
            LocationPropertyTimingData timingData = locationData.getLocationPropertyDataModel().getLocationPropertyTimingData().get(j);
            if (Integer.parseInt(timingData.getDay()) == day_value) {
                String[] slotArray = new String[]{getSlotTimeLabel(true, optionType, timingData),
                        getSlotTimeLabel(false, optionType, timingData)};
                slotList.add(slotArray);
            }
        }
        return slotList;
    }

    /**
     * purpose : is used to get the valid remaining slots for today
     */
    public static int validRemainingSlotsForToday(int day, CatalogController.OptionType optionType, LocationDataModel locationData) {
        // Builds the same pairs as getSlotTimingsBasedOnOrderType and returns only their count.
        // The time of day plays no part, so every entry for the day is counted.
        int day_value = day - 1;
        if (locationData == null) {
            return 0;
        }
        ArrayList<String[]> slotList = new ArrayList<String[]>();

        for (int j = 0; j < locationData.getLocationPropertyDataModel().getLocationPropertyTimingData().size(); j++) {
            LocationPropertyTimingData timingData = locationData.getLocationPropertyDataModel().getLocationPropertyTimingData().get(j);
            if (Integer.parseInt(timingData.getDay()) == day_value) {
                String[] slotArray = new String[]{getSlotTimeLabel(true, optionType, timingData),
                        getSlotTimeLabel(false, optionType, timingData)};
                slotList.add(slotArray);
            }

        }
        return slotList.size();
    }

    /**
     * Formats "start - end", e.g. "10:00 - 14:00", or just the start when includeEndtime is false.
     */
    private static String getSlotLabel(boolean includeEndtime, CatalogController.OptionType optionType, LocationPropertyTimingData locationPropertyTimingData) {
        if (includeEndtime) {
            return String.format("%s - %s", getSlotTimeLabel(true, optionType, locationPropertyTimingData),
                    getSlotTimeLabel(false, optionType, locationPropertyTimingData));
        } else {
            return getSlotTimeLabel(true, optionType, locationPropertyTimingData);
        }
    }

    /**
     * DINE_IN and DELIVERY have their own fields. Every other value, null included, reads the
     * pickup fields.
     */
    private static String getSlotTimeLabel(boolean start, CatalogController.OptionType optionType, LocationPropertyTimingData locationPropertyTimingData) {
        if (optionType == CatalogController.OptionType.DINE_IN) {
            if (start) {
                return locationPropertyTimingData.getDinein_hours_start();
            } else {
                return locationPropertyTimingData.getDinein_hours_end();
            }
        } else if (optionType == CatalogController.OptionType.DELIVERY) {
            if (start) {
                return locationPropertyTimingData.getDelivery_hours_start();
            } else {
                return locationPropertyTimingData.getDelivery_hours_end();
            }
        } else {
            if (start) {
                return locationPropertyTimingData.getPickup_hours_start();
            } else {
                return locationPropertyTimingData.getPickup_hours_end();
            }
        }
    }

    /**
     * Purpose : |Check for restaurants Timings for a pickup or delivery or dine-in Order
     *
     * @return true if previous timings spans to two days otherwise false
     */
    private static boolean isPreviousDayTimingsSpanAcrossTwoDays(CatalogController.OptionType orderType, LocationDataModel locationData, Calendar customTime) {

        // Decides whether yesterday's overnight slot, e.g. Friday 22:00–02:00, still covers the
        // time of day of customTime, or the current time of day when it is null.
        Calendar previousGC;
        // customTime is cloned below, so subtracting a day never changes the caller's Calendar.
        Calendar currentGC;

        //calendar for current date
        currentGC = customTime == null ? Calendar.getInstance() : (Calendar) customTime.clone();
        // Compared with 1 (Sunday) below to choose yesterday's day number.
        int currentDate = currentGC.get(Calendar.DAY_OF_WEEK);

        //calendar for previous date
        previousGC = (Calendar) currentGC.clone();
        // Subtracting a day leaves the time of day unchanged, so hour and minute are those of
        // currentGC.
        previousGC.add(Calendar.DATE, -1);
        int hour = previousGC.get(Calendar.HOUR_OF_DAY);
        int minute = previousGC.get(Calendar.MINUTE);
        int day;
        //day of week of the previous day, Saturday (7) when today is Sunday
        if (currentDate != 1) {
            day = previousGC.get(Calendar.DAY_OF_WEEK);
        } else {
            day = 7;
        }
        // The three cases differ only in which Timings fields they read. The strings and arrays
        // declared in the DELIVERY case stay in scope for the later cases, which assign them
        // without redeclaring, so those declarations must stay first.
        switch (orderType) {
            case DELIVERY:
                String startTimings, endTimings;
                // day is yesterday's DAY_OF_WEEK, so these are yesterday's delivery slots.
                startTimings = getTimings(day, Timings.delivery_start, locationData);
                endTimings = getTimings(day, Timings.delivery_end, locationData);

                // Logs the raw comma-prefixed strings before they are stripped.
                Log.e(TAG, "deliveryStartHours " + startTimings);
                Log.e(TAG, "deliveryEndHours " + endTimings);

                //drop the leading separator added by getTimings
                startTimings = startTimings.replaceFirst(",", "");
                endTimings = endTimings.replaceFirst(",", "");

                //its is used for multiple timings array
                String[] startTimingsArray;
                if (startTimings.contains(",")) {
                    startTimingsArray = startTimings.split(",");
                } else {
                    startTimingsArray = new String[]{startTimings};
                }

                String[] endTimingsArray;
                if (endTimings.contains(",")) {
                    endTimingsArray = endTimings.split(",");
                } else {
                    endTimingsArray = new String[]{endTimings};
                }
                for (int t = 0; t < startTimingsArray.length; t++) {

                    String startTimingsTemp = startTimingsArray[t];
                    String endTimingsTemp = endTimingsArray[t];

                    //split start and end time through :
                    String[] startTimingsData = startTimingsTemp.split(":");
                    String[] endTimingsData = endTimingsTemp.split(":");

                    //get start time hours
                    int startHoursData = Integer.parseInt(startTimingsData[0]);

                    //get end time hours and min
                    Log.e(TAG, "pickupHoursEndData " + endTimingsData[0]);
                    int endHoursData = Integer.parseInt(endTimingsData[0]);
                    int endMinuteData = Integer.parseInt(endTimingsData[1]);

                    //replace hour 0 to 24
                    if (endHoursData == 0) {
                        endHoursData = 24;
                    }

                    String offdays = locationData.getLocationPropertyDataModel().getOffday();
                    String[] offdaysArray = null;

                    offdaysArray = offdays.split(",");


                    // Only overnight slots count (start hour above end hour), and only the end
                    // bound is tested: the time of day must be at or before yesterday's end.
                    // Example: Friday 22:00–02:00 checked on Saturday at 01:30 gives 1 < 2, so the
                    // result is true unless Friday, entry "5", is an off day. A slot ending 00:00
                    // becomes 24 and never counts as overnight.
                    if ((startHoursData > endHoursData) && (hour < endHoursData ||
                            (hour == endHoursData && minute <= endMinuteData))) {
                        for (int d = 0; d < offdaysArray.length; d++) {
                            if (offdaysArray[d].equalsIgnoreCase("")) {
                                continue;
                            }
                            // day - 1 is yesterday's 0-based number, so the off-day test applies
                            // to the day the slot started.
                            if (day - 1 == Integer.parseInt(offdaysArray[d])) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
                // No overnight delivery slot covered the time; leaving the switch gives false.
                break;

            case PICKUP:
                startTimings = getTimings(day, Timings.pickup_start, locationData);
                endTimings = getTimings(day, Timings.pickup_end, locationData);

                Log.e(TAG, "pickupStartHours " + startTimings);
                Log.e(TAG, "pickupEndHours " + endTimings);

                //drop the leading separator added by getTimings
                startTimings = startTimings.replaceFirst(",", "");
                endTimings = endTimings.replaceFirst(",", "");

                //its is used for multiple timings array
                if (startTimings.contains(",")) {
                    startTimingsArray = startTimings.split(",");
                } else {
                    startTimingsArray = new String[]{startTimings};
                }

                if (endTimings.contains(",")) {
                    endTimingsArray = endTimings.split(",");
                } else {
                    endTimingsArray = new String[]{endTimings};
                }
                for (int t = 0; t < startTimingsArray.length; t++) {

                    String startTimingsTemp = startTimingsArray[t];
                    String endTimingsTemp = endTimingsArray[t];

                    //split start and end time through :
                    String[] startTimingsData = startTimingsTemp.split(":");
                    String[] endTimingsData = endTimingsTemp.split(":");

                    //get start time hours
                    int startHoursData = Integer.parseInt(startTimingsData[0]);

                    //get end time hours and min
                    Log.e(TAG, "pickupHoursEndData " + endTimingsData[0]);
                    int endHoursData = Integer.parseInt(endTimingsData[0]);
                    int endMinuteData = Integer.parseInt(endTimingsData[1]);

                    //replace hour 0 to 24
                    if (endHoursData == 0) {
                        endHoursData = 24;
                    }

                    String offdays = locationData.getLocationPropertyDataModel().getOffday();
                    String[] offdaysArray = offdays.split(",");


                    // Same overnight test as the delivery case, applied to yesterday's pickup end
                    // times.
                    if ((startHoursData > endHoursData) && (hour < endHoursData ||
                            (hour == endHoursData && minute <= endMinuteData))) {
                        for (int d = 0; d < offdaysArray.length; d++) {
                            if (offdaysArray[d].equalsIgnoreCase("")) {
                                continue;
                            }
                            if (day - 1 == Integer.parseInt(offdaysArray[d])) {
                                return false;
                            }
                        }
                        return true;
                    }
                }

                break;

            case DINE_IN:

                startTimings = getTimings(day, Timings.dinin_start, locationData);
                endTimings = getTimings(day, Timings.dinin_end, locationData);


                Log.e(TAG, "dineInStartHours " + startTimings);
                Log.e(TAG, "dineInEndHours " + endTimings);

                //drop the leading separator added by getTimings
                startTimings = startTimings.replaceFirst(",", "");
                endTimings = endTimings.replaceFirst(",", "");

                //its is used for multiple timings array
                if (startTimings.contains(",")) {
                    startTimingsArray = startTimings.split(",");
                } else {
                    startTimingsArray = new String[]{startTimings};
                }

                if (endTimings.contains(",")) {
                    endTimingsArray = endTimings.split(",");
                } else {
                    endTimingsArray = new String[]{endTimings};
                }
                for (int t = 0; t < startTimingsArray.length; t++) {
                    String startTimingsTemp = startTimingsArray[t];
                    String endTimingsTemp = endTimingsArray[t];

                    //split start and end time through :
                    String[] startTimingsData = startTimingsTemp.split(":");
                    String[] endTimingsData = endTimingsTemp.split(":");

                    //get start time hours
                    int startHoursData = Integer.parseInt(startTimingsData[0]);

                    Log.e("pickupHoursStartData", "pickupHoursEndData " + endTimingsData[0]);
                    //get end time hours and min
                    int endHoursData = Integer.parseInt(endTimingsData[0]);
                    int endMinuteData = Integer.parseInt(endTimingsData[1]);

                    //replace hour 0 to 24
                    if (endHoursData == 0) {
                        endHoursData = 24;
                    }

                    String[] offdaysArray = locationData.getLocationPropertyDataModel().getOffday().split(",");


                    // Same overnight test as the delivery case, applied to yesterday's dine-in end
                    // times.
                    if ((startHoursData > endHoursData) && (hour < endHoursData ||
                            (hour == endHoursData && minute <= endMinuteData))) {
                        for (int d = 0; d < offdaysArray.length; d++) {
                            if (offdaysArray[d].equalsIgnoreCase("")) {
                                continue;
                            }
                            if (day - 1 == Integer.parseInt(offdaysArray[d])) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
                break;
        }
        // Reached when none of yesterday's overnight slots still covers the time of day.
        return false;

    }

    /**
     * Shows a full-screen dialog listing each weekday's delivery, pickup and dine-in hours with
     * off days marked, and reports the choice through sfCallback. See-menu calls onSuccess(""),
     * while OK, the close icon and cancelling call onFailure(""). Each handler dismisses the
     * dialog before calling back.
     */
    public static void initTimingDialog(Activity activity, CatalogController.OptionType orderType, LocationDataModel locationData,
                                        final sfCallback sfCallback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(activity, R.layout.closed_locaton_layout, null);
        CatalogController.applyTheming(view, R.id.btn_ok, R.id.btn_see_menu);
        dialog.setContentView(view);

        TextView tz = (TextView) view.findViewById(R.id.tv_time_zone);
        // The timezone field holds a GMT offset in minutes. Example: "330" gives 5 hours and 330 −
        // 300 = 30 minutes, shown as "UTC +05:30"; "-300" shows "UTC -05:00". A non-numeric value
        // throws NumberFormatException out of this method.
        Integer gmtOffset = Integer.parseInt(locationData.getLocationPropertyDataModel().getTimezone());
        boolean isPositive = gmtOffset > 0;
        int currentHours = Math.abs(gmtOffset) / 60;
        int currentMinutes = Math.abs(gmtOffset) - (currentHours * 60);
        String hours = "" + currentHours;
        String minutes = "" + currentMinutes;
        // Pad single digits so hours and minutes always show two digits.
        if (("" + hours).length() == 1) {
            hours = "0" + currentHours;
        }
        if (("" + minutes).length() == 1) {
            minutes = "0" + currentMinutes;
        }
        tz.setText("All timings are in UTC " + (isPositive ? "+" : "-") + hours + ":" + minutes);

        ListView lv_days = (ListView) view.findViewById(R.id.lv_days);

        // Off-day numbers go into a map used as a set, and row i is marked off when "i" is
        // present. menus_days must therefore start with Sunday to agree with the 0-based off-day
        // numbers.
        String[] offdaysArray = locationData.getLocationPropertyDataModel().getOffday().split(",");
        String days[];
        days = activity.getResources().getStringArray(R.array.menus_days);

        HashMap<String, String> offdaysMap = new HashMap<String, String>();
        offdaysMap.clear();
        for (int i = 0; i < offdaysArray.length; i++) {
            offdaysMap.put(offdaysArray[i], offdaysArray[i]);
        }

        ArrayList<TimingTableRow> timingData;
        // Seven rows, one per label, so menus_days must hold at most seven labels.
        TimingTableRow[] timingTableRows = new TimingTableRow[7];
        for (int i = 0; i < days.length; i++) {

            if (offdaysMap.containsKey("" + i)) {
                // Off-day rows get only the label; getTimingTableRow skips the timing lookups for
                // them.
                timingTableRows[i] = getTimingTableRow(0, days[i], true, locationData);
            } else {
                timingTableRows[i] = getTimingTableRow(0, days[i], false, locationData);
            }

        }
        TimingSection[] sectionHeader = new TimingSection[1];
        TimingSection timing = new TimingSection();
        timing.setPickupHours(activity.getResources().getString(R.string.menu_timings_listitem_pickuphours_text));
        timing.setDeliveryHours(activity.getResources().getString(R.string.menu_timings_listitem_deliveryhours_text));
        sectionHeader[0] = timing;
        int[] sectionHeaderPosition = {0};


        timingData = new ArrayList<TimingTableRow>();
        // Rows keep the order of menus_days.
        Collections.addAll(timingData, timingTableRows);
        TimingAdapter timingAdapter = new TimingAdapter(activity, R.layout.timings_list_item_new, R.id.parentLayout, timingData, orderType);

        lv_days.setAdapter(timingAdapter);
        timingAdapter.notifyDataSetChanged();
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                sfCallback.onFailure("");
            }
        });

        view.findViewById(R.id.btn_see_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                sfCallback.onSuccess("");
            }
        });
        // Cancelling the dialog reports onFailure, the same as OK and the close icon.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                sfCallback.onFailure("");
            }
        });
        view.findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                sfCallback.onFailure("");
            }
        });

        // Copy the window's current attributes and widen them to fill the screen. This happens
        // before show(), so the dialog opens at full size.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Builds one row for a day label. For an open day, the label prefix becomes a DAY_OF_WEEK
     * number (Sunday = 1 … Saturday = 7), and each order type's slots are formatted through
     * getTimings and createTimings. Off-day rows carry only the label and section id. A label
     * matching no prefix keeps 0, which getTimings shifts to -1, matching no entry.
     */
    public static TimingTableRow getTimingTableRow(int sectionid, String day, boolean is_off_today, LocationDataModel locationData) {

        TimingTableRow timingTableRow = new TimingTableRow();
        timingTableRow.setDay(day);
        timingTableRow.setSectionId(sectionid);

        if (!is_off_today) // store is open
        {
            int day_value = 0;
            if (day.startsWith(SUNDAY)) {
                day_value = 1;
            } else if (day.startsWith(MONDAY)) {
                day_value = 2;
            } else if (day.startsWith(TUESDAY)) {
                day_value = 3;
            } else if (day.startsWith(WEDNESDAY)) {
                day_value = 4;
            } else if (day.startsWith(THURSAY)) {
                day_value = 5;
            } else if (day.startsWith(FRIDAY)) {
                day_value = 6;
            } else if (day.startsWith(SATURDAY)) {
                day_value = 7;
            }

            String delievryStartHours = getTimings(day_value, Timings.delivery_start, locationData);
            String delivertEndHours = getTimings(day_value, Timings.delivery_end, locationData);
            ArrayList<LocationTiming> delieveryTimes = createTimings(delievryStartHours, delivertEndHours);
            timingTableRow.setDelieveryTiming(delieveryTimes);

            String pickupStartHours = getTimings(day_value, Timings.pickup_start, locationData);
            String pickupEndHours = getTimings(day_value, Timings.pickup_end, locationData);
            ArrayList<LocationTiming> pickupTimings = createTimings(pickupStartHours, pickupEndHours);
            timingTableRow.setPickUpTiming(pickupTimings);

            String dineinStartHours = getTimings(day_value, Timings.dinin_start, locationData);
            String dineinEndHours = getTimings(day_value, Timings.dinin_end, locationData);
            ArrayList<LocationTiming> dineinTimings = createTimings(dineinStartHours, dineinEndHours);
            timingTableRow.setDineInTiming(dineinTimings);

        }

        return timingTableRow;
    }

    /**
     * Turns getTimings output into display times. Example: ",10:00,17:00" and ",14:00,23:00" give
     * two LocationTiming entries, 10:00am–2:00pm and 5:00pm–11:00pm. Only the start list is
     * checked for commas, so the end list must have the same number of values.
     */
    public static ArrayList<LocationTiming> createTimings(String start, String end) {
        start = start.replaceFirst(",", "");
        end = end.replaceFirst(",", "");
        ArrayList<LocationTiming> locationTimings = new ArrayList<LocationTiming>();
        String[] startTimingsArray;
        String[] endTimingsArray;

        //its is used for multiple timings array
        if (start.contains(",")) {
            startTimingsArray = start.split(",");
            endTimingsArray = end.split(",");
        } else {
            startTimingsArray = new String[1];
            endTimingsArray = new String[1];
            startTimingsArray[0] = start;
            endTimingsArray[0] = end;
        }

        for (int i = 0; i < startTimingsArray.length; i++) {
            Log.e(TAG, "Start_End " + startTimingsArray[i] + "**" + endTimingsArray[i]);
            String[] startTimings = startTimingsArray[i].split(":");
            String[] endTimings = endTimingsArray[i].split(":");
            // appendTime's result replaces the split above and adds the am/pm suffix to the minute
            // part.
            startTimings = appendTime(startTimingsArray[i]);
            endTimings = appendTime(endTimingsArray[i]);

            LocationTiming timings = new LocationTiming();

            timings.setStartTime(startTimings[0] + ":" + startTimings[1]);
            timings.setEndTime(endTimings[0] + ":" + endTimings[1]);
            locationTimings.add(timings);

        }

        return locationTimings;
    }

    /**
     * Converts an "HH:mm" string to 12-hour parts, keeping the minute digits as given and
     * appending "am" or "pm". Examples: "00:15" → {"12","15am"}, "09:05" → {"09","05am"} with the
     * leading zero kept, "12:30" → {"12","30pm"}, "17:45" → {"5","45pm"}. A value without a colon
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String[] appendTime(String s) {
        String[] time = s.split(":");
        int hours = Integer.parseInt(time[0]);
        if (hours == 0) {
            time[0] = "12";
            time[1] = time[1] + AM;
        } else if (hours < 12) {
            time[1] = time[1] + AM;
        } else if (hours == 12) {
            time[1] = time[1] + PM;
        } else if (hours > 12) {
            time[0] = "" + (hours - 12);
            time[1] = time[1] + PM;
        }
        return time;

    }


    /**
     * Unlike isRestaurantOpened, which works from the timing entries, this returns the open flags
     * already held on the location model for the order type. Any other type gives false.
     */
    public static boolean isStoreOpenAtServerForThisType(CatalogController.OptionType optionType, LocationDataModel locationData) {
        switch (optionType) {
            case DELIVERY:
                return locationData.isStoreOpenforDeliveryAtServerTime();
            case PICKUP:
                return locationData.isStoreOpenforPickupAtServerTime();
            case DINE_IN:
                return locationData.isStoreOpenforDineINAtServerTime();
            default:
                return false;
        }
    }


}
