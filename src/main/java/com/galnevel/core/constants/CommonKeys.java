/*
 * String keys that name JSON response fields and request parameters exchanged with the server. The
 * first three name fields of a response envelope, and "result" is the same field name
 * ResponseObjectData maps. The PARAM_ values are parameter names in the server's own spelling,
 * mostly snake_case with some camelCase. As in any interface, each field is implicitly public
 * static final.
 */
package com.galnevel.core.constants;

/**
 * All common keys used in project
 */
public interface CommonKeys {

    final String JSON_RESULT = "result";
    final String PARAM_CODE = "code";
    final String PARAM_MESSAGE = "message";

    final String PARAM_FAN_ID = "fan_id";
    final String PARAM_SECONDARY_FAN_ID = "secondary_fan_id";
    final String PARAM_PHONE = "phone";
    final String PARAM_LAST_NAME = "last_name";
    /**
     * "first_name" here and "firstName" in PARAM_FIRSTNAME are distinct names on the wire and
     * cannot be swapped for one another.
     */
    final String PARAM_FIRST_NAME = "first_name";
    final String PARAM_MOB_APP_ID = "mobapp_id";
    final String PARAM_DEVICE_ID = "device_id";
    final String PARAM_LOC_ID = "location_id";
    final String PARAM_LOGIN_ID = "login_id";
    final String PARAM_HASH = "hash";
    final String PARAM_RATING = "rating";
    final String PARAM_REMARK = "remark";
    final String PARAM_REWARD_ID = "reward_id";
    final String PARAM_S_ID = "s_id";
    final String PARAM_POS_BILL_NUMBER = "pos_bill_number";
    final String PARAM_SERVICE_END_REMARK = "service_end_remark";
    final String PARAM_RETRY_TYPE = "retrytype";
    final String PARAM_REWARD_CODE = "reward_code";
    final String PARAM_AVAIL_TYPE = "avail_type";
    final String PARAM_TYPE = "type";

    final String PARAM_EMAIL = "email";
    final String PARAM_OTP = "otp";
    final String PARAM_PASSWORD = "password";
    final String PARAM_MOBILE_NO = "mobile_no";

    final String PARAM_COUNTRY_CODE = "countrycode";
    final String PARAM_MOBILE_OTP = "mobile_otp";
    final String PARAM_EMAIL_OTP = "email_otp";
    final String PARAM_NATIONALITY = "nationality";
    final String PARAM_FB_ID = "fb_id";
    final String PARAM_TWITTER_ID = "twitter_id";
    final String PARAM_FIRSTNAME = "firstName";
    /**
     * camelCase twin of PARAM_LAST_NAME's "last_name"; the two values are not interchangeable.
     */
    final String PARAM_SIGN_UP_LAST_NAME = "lastName";
    final String PARAM_SIGNUP_VIA = "signup_via";
    final String PARAM_DEVICE_TYPE = "deviceType";
    final String PARAM_HT_PUB_KEY = "hypertrack_publishable_key";
    final String PARAM_HT_USER_ID = "hypertrack_user_id";
    //profile
    final String PARAM_NAME = "name";
    final String PARAM_USER_PHOTO = "user_photo";
    final String PARAM_DOB = "dob";
    final String PARAM_ANNIVERSARY = "anniversary";
    final String PARAM_GENDER = "gender";
    /*address*/
    final String PARAM_ADDRESS_LINE_1 = "address_line_1";
    final String PARAM_SUB_LOCALITY = "sub_locality";
    final String PARAM_LOCALITY = "locality";
    final String PARAM_CITY = "city";
    final String PARAM_ZIPCODE = "zipcode";
    final String PARAM_ADDRESS_TYPE = "address_type";
    /*laundry*/
    final String PARAM_COUNTER = "counter";
    final String PARAM_BULK_VISIT_COUNT = "bulk_visit_count";
    final String PARAM_AMOUNT = "amount";
    final String PARAM_QUANTITY = "quantity";
    /*quick pay*/
    final String PARAM_TIMESTAMP = "timestamp";
    final String PARAM_ORDER_ID = "order_id";
    final String PARAM_ID = "id";
    /*For Applications*/
    final String LOCATIONS = "Locations";
    final String LOCATION = "Location";
    /**
     * HTTP treats header names case-insensitively, so this spelling names the standard User-Agent
     * header.
     */
    final String USER_AGENT_KEY = "User-agent";
    /*feedback form*/
    final String PARAM_TITLE = "title";
    /**
     * OTP VERIFICATION
     */
    String PARAM_OTP_ACTIVITY_FORGOT_PASSWORD ="forgot_password";
}
