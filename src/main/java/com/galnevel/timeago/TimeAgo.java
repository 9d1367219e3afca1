package com.galnevel.timeago;

import android.content.Context;

import com.galnevel.client.R;
import com.galnevel.core.util.DateTimeUtils;

import java.util.Date;

/**
 * Turns a moment into text relative to now. {@link #timeAgo} gives the short form ("5 minutes
 * ago", "3 days ago"); the new style gives the dated form of
 * {@link DateTimeUtils#convertDateRelatively} ("Today • 5 minutes ago", older dates as a date).
 */
public class TimeAgo {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private final Context context;

    public TimeAgo(Context context) {
        this.context = context;
    }

    /**
     * @param timeMillis the moment, in milliseconds since the epoch
     * @return the time passed since then, or "" for a moment that is not in the past
     */
    public String timeAgo(long timeMillis) {
        long now = System.currentTimeMillis();
        if (timeMillis <= 0 || timeMillis > now) {
            return "";
        }
        long diff = now - timeMillis;
        if (diff < MINUTE) {
            return context.getString(R.string.time_ago_just_now);
        } else if (diff < 2 * MINUTE) {
            return context.getString(R.string.time_ago_minute);
        } else if (diff < HOUR) {
            return context.getString(R.string.time_ago_minutes, diff / MINUTE);
        } else if (diff < 2 * HOUR) {
            return context.getString(R.string.time_ago_hour);
        } else if (diff < DAY) {
            return context.getString(R.string.time_ago_hours, diff / HOUR);
        } else if (diff < 2 * DAY) {
            return context.getString(R.string.time_ago_yesterday);
        } else if (diff < MONTH) {
            return context.getString(R.string.time_ago_days, diff / DAY);
        } else if (diff < 2 * MONTH) {
            return context.getString(R.string.time_ago_month);
        } else if (diff < YEAR) {
            return context.getString(R.string.time_ago_months, diff / MONTH);
        } else if (diff < 2 * YEAR) {
            return context.getString(R.string.time_ago_year);
        } else {
            return context.getString(R.string.time_ago_years, diff / YEAR);
        }
    }

    /**
     * @param timeMillis the moment, in milliseconds since the epoch
     */
    public String timeAgoNewStyle(long timeMillis) {
        return DateTimeUtils.convertDateRelatively(String.valueOf(timeMillis / SECOND), "MMM dd, yyyy");
    }

    public String timeAgoNewStyle(Date date) {
        return timeAgoNewStyle(date.getTime());
    }
}
