/*
 * String constants that name broadcasts for data fetches, version checks, sync results, request
 * failures and login state. Interface fields are implicitly public static final, so the explicit
 * final changes nothing and every user sees the same values. Senders and receivers match on the
 * string values, not the constant names, and several values differ from their names.
 */
package com.galnevel.core.constants;

public interface BroadcastKeys {

    final String BCAST_BIGAPI_FETCH_START = "BCAST_BIGAPI_FETCH_START";
    final String BCAST_BIGAPI_FETCH_COMPLETE = "BCAST_BIGAPI_FETCH_COMPLETE";
    final String BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR = "BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR";

    final String BCAST_BIGAPI_VERSION_CHECK_START = "BCAST_BIGAPI_VERSION_CHECK_START";
    final String BCAST_BIGAPI_NEW_VERSION_FOUND = "BCAST_BIGAPI_NEW_VERSION_FOUND";
    final String BCAST_BIGAPI_NEW_VERSION_NOT_FOUND = "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND";

    final String BCAST_FANWALL_FETCH_START = "BCAST_FANWALL_FETCH_START";
    final String BCAST_FANWALL_FETCH_COMPLETE = "BCAST_FANWALL_FETCH_COMPLETE";
    final String BCAST_FANWALL_FETCH_FAILED_WITH_ERROR = "BCAST_FANWALL_FETCH_FAILED_WITH_ERROR";
    final String BCAST_FANWALL_FETCH_FAILED_WITH_NO_DATA = "BCAST_FANWALL_FETCH_FAILED_WITH_NO_DATA";

    /**
     * The value ends in "REFRESHED", which differs from the constant's name.
     */
    final String BCAST_FANWALL_REFRESH = "BCAST_FANWALL_REFRESHED";


    final String BCAST_REFRESH_LOCATIONS = "BCAST_REFRESH_LOCATIONS";
    /**
     * The value is "BCAST_REFRESH_POLLING", without the NOTIF part of the name.
     */
    final String BCAST_REFRESH_POLLING_NOTIF = "BCAST_REFRESH_POLLING";


    /**
     * These four use short lowercase values unrelated to their constant names.
     */
    final String BCAST_REFRESH_POINTS = "sync_points";
    final String BCAST_POINTS_UPDATED = "sync_points_ok";
    final String BCAST_TASKS_UPDATED = "sync_tasks_ok";
    final String BCAST_BILLS_UPDATED = "sync_bills_ok";


    final String BCAST_REQUEST_TIMED_OUT = "BCAST_REQUEST_TIMED_OUT";
    final String BCAST_REQUEST_NETWORK_ERROR = "BCAST_REQUEST_NETWORK_ERROR";
    final String BCAST_REQUEST_SERVER_ERROR = "BCAST_REQUEST_SERVER_ERROR";
    final String BCAST_FAN_SESSSION_EXPIRED = "BCAST_FAN_SESSSION_EXPIRED";
    final String BCAST_VIP_SESSSION_EXPIRED = "BCAST_VIP_SESSSION_EXPIRED";
    final String BCAST_CONNECTIVITY_ERROR = "BCAST_CONNECTIVITY_ERROR";

    /**
     * The wallet constants carry "POINTS" in their values rather than "WALLET".
     */
    final String BCAST_WALLET_HISTORY_FETCH_START = "BCAST_POINTS_HISTORY_FETCH_START";
    final String BCAST_WALLET_HISTORY_FETCH_COMPLETE = "BCAST_POINTS_HISTORY_FETCH_COMPLETE";
    final String BCAST_WALLET_HISTORY_FETCH_FAILED_WITH_ERROR = "BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR";
    final String BCAST_WALLET_HISTORY_FETCH_FAILED_WITH_NO_DATA = "BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA";
    final String BCAST_USER_LOGGED_IN = "BCAST_USER_LOGGED_IN";
    final String BCAST_USER_LOGGED_OUT = "BCAST_USER_LOGGED_OUT";


    /**
     * Holds eight of the names above: the six request-failure ones plus login and logout. Because
     * it is built from the constants, it always carries the same strings they do.
     */
    final String[] BCAST_ARRAY_REQUEST_ERROR = {BCAST_REQUEST_TIMED_OUT, BCAST_REQUEST_NETWORK_ERROR, BCAST_REQUEST_SERVER_ERROR, BCAST_FAN_SESSSION_EXPIRED, BCAST_VIP_SESSSION_EXPIRED, BCAST_CONNECTIVITY_ERROR, BCAST_USER_LOGGED_IN, BCAST_USER_LOGGED_OUT};

}
