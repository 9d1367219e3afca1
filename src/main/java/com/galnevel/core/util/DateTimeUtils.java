package com.galnevel.core.util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class DateTimeUtils {
    /**
     * This method will convert UNIX time stamp into date with give date
     *
     * @param unixtimestamp UNIX time stamp
     * @param dateFormat    date format [ex. dd/MM/yyyy, MMM dd, yyyy, etc...]
     * @return Date in String
     */
    public static String convertDate(String unixtimestamp, String dateFormat) {
        // The input is in seconds, so it is multiplied by 1000. The strings "null", "", "true" and
        // "false" give "-", any other non-number throws NumberFormatException, and null throws.
        // Output uses the default time zone and locale.
        if (!unixtimestamp.equalsIgnoreCase("null") && !unixtimestamp.equalsIgnoreCase("") &&
                !unixtimestamp.equalsIgnoreCase("true") && !unixtimestamp.equalsIgnoreCase("false")) {
            long timestamp = Long.parseLong(unixtimestamp) * 1000;
            Date date = new Date(timestamp);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            return sdf.format(date);
        } else {
            return "-";
        }
    }


    /**
     * This method will convert UNIX time stamp into date with give date
     *
     * @param unixtimestamp UNIX time stamp
     * @param dateFormat    date format [ex. dd/MM/yyyy, MMM dd, yyyy, etc...]
     * @return Date in String.For today's date returns Today \u2022 2hr ago ; for dates with 48 hr period returns 2hr ago \u2022 04:21 AM
     */
    public static String convertDateRelatively(String unixtimestamp, String dateFormat) {
        String dateStr = "-";
        if (!unixtimestamp.equalsIgnoreCase("null") && !unixtimestamp.equalsIgnoreCase("") &&
                !unixtimestamp.equalsIgnoreCase("true") && !unixtimestamp.equalsIgnoreCase("false")) {
            long timestamp = Long.parseLong(unixtimestamp) * 1000;
            CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(timestamp,
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            // Today gives "Today • <relative>", for example "Today • 5 minutes ago".
            if (DateUtils.isToday(timestamp)) {
                dateStr = "Today \u2022 " + relativeDate.toString();
            } else {

                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                long currentTime = System.currentTimeMillis();
                long hours48 = 48 * 60 * 60 * 1000;
                // Future timestamps not on today's date also pass here, since the difference is
                // negative, and get the relative text such as "in 3 hours" plus the clock time.
                if (currentTime - timestamp < hours48) {
                    SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
                    dateStr = relativeDate.toString() + " \u2022 " + time.format(date);
                } else {
                    dateStr = sdf.format(date);
                }
            }
        }
        return dateStr;
    }
}
