/*
 * String keys under which the app's stored preferences are saved and read: app identity, a
 * merge-prompt toggle, a screen-jumping toggle, VIP user details, an access token with its expiry
 * duration and retrieval time, and the fan's id, login type and selected locations.
 */
package com.galnevel.utilities;

public interface PreferenceKeys {
    String APP_NAME = "APP_NAME";
    String PREF_APP_ID = "APP_ID";
    String PREF_DESABLE_AUTO_MERGE_PROMPT = "pref_desable_auto_merge_prompt";
    String PREF_ENABLE_AUTO_SCREEN_JUMPING = "pref_enable_auto_screen_jumping";
    String PREF_VIP_USER_CC = "vip_user_cc";
    String PREF_VIP_USER_PHONE = "vip_user_phone";
    String PREF_VIP_USER_FAN_ID = "vip_user_fan_id";
    String PREF_VIP_USER_SID = "vip_user_sid";
    String PREF_VIP_USER_LAST_LOGIN = "vip_user_last_login";
    String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
    String PREF_ACCESS_TOKEN_EXPIRY_DURATION = "PREF_ACCESS_TOKEN_EXPIRY_DURATION";
    String PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT = "PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT";
    String PREFS_FAN_ID = "PREFS_FAN_ID";
    /**
     * The stored key string is "PREFS_LOGIN_TYPE", not the constant's own name, so saved data is
     * found under that string.
     */
    String PREFS_FAN_LOGINTYPE = "PREFS_LOGIN_TYPE";
    String PREFS_FAN_SELECTED_LOCATIONS = "PREFS_FAN_SELECTED_LOCATIONS";

}
