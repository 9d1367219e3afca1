/*
 * Key strings for passing values between screens through Android Bundles, grouped loosely by
 * feature. The sender and the receiver must use the same constant, because a Bundle looks values
 * up by exact, case-sensitive string. A key that does not match reads back as the getter's
 * default. Every value in this interface is distinct, so any mix of these keys can share one
 * Bundle without one entry overwriting another.
 */
package com.galnevel.utilities;

/**
 * Contains Keys used with bundles for the application
 */
public interface BundleKeys {

    /**
     * Fields in an interface are implicitly public, static and final. These unmodified
     * declarations are therefore the same kind of constant as the ones marked public or static
     * final further down.
     */
    String BUNDLE_HOLDER_TOPBAR = "hometop_bar";
    String BUNDLE_HOLDER_ICONLAYOUT = "icon_layout";
    String BUNDLE_HOME_TAB_DATA = "HOME_TAB_DATA";
    String BUNDLE_HOLDER_NAV_STACK = "navigation_stack";
    String BUNDLE_CATALOGUE_ORDER_TYPE = "catalogue_order_type";
    String BUNDLE_DEFAULT_FILTER = "filter_value";
    String BUNDLE_TAB_DATA = "BUNDLE_TAB_DATA";
    String BUNDLE_LOCATION_ARRAY = "bundle_location_array";
    String BUNDLE_FORCE_LOAD = "bundle_force_load";
    String EVENT_ID = "event_id";
    String BUNDLE_BMI_VALUE = "BMI_VALUE";
    String BUNDLE_INVOICE_URL = "invoice_url";


    public String NAVIGATION_DATA = "NAVIGATION_DATA";
    public String BUNDLE_RESPONSE_DATA = "BUNDLE_RESPONSE_DATA";
    public String BUNDLE_NORMAL_BACK = "bundle_normal_back";
    public String BUNDLE_LAST_SCREEN = "bundle_last_screen";
    public String BUNDLE_REDEMPTION_TYPE = "REDEMPTION_TYPE";
    public String BUNDLE_REDEMPTION_REWARD_LIST = "BUNDLE_REDEMPTION_REWARD_LIST";
    public String BUNDLE_REDEMPTION_POINT_LABEL = "BUNDLE_REDEMPTION_POINT_LABEL";
    public String BUNDLE_PRE_SELECTED_ADDRESS = "PRE_SELECTED_ADDRESS";
    public String BUNDLE_COMING_FROM_CART = "is_coming_from_cart";
    public String BUNDLE_MENU_CONDITION = "menu_condition";
    /**
     * "location" and "bundle_location_array" are separate keys. A value put under one is not
     * returned by a get on the other.
     */
    public String BUNDLE_LOCATION = "location";

    public String BUNDLE_VERIFICATION_TYPE = "VERIFICATION_TYPE";

    public String KEY_OTP_ACTION = "KEY_OTP_ACTION";

    public String BUNDLE_SHOW_LOGIN_FEATURE_ALERT = "bundle_hide_login_feature_alert";


    public String BUNDLE_URL = "bundle_url";
    public String BUNDLE_OPEN_AS_INFO_SCREEN = "from_info_screen";


    public String BUNDLE_IS_FROM_GCM = "IS_FROM_GCM";

    public String BUNDLE_LOCAL_HOMETAB = "hometab_local";
    public String BUNDLE_TAB_TO_OPEN = "bundle_open_tab";

    public String BUNDLE_URBAR_DATA = "bundle_urbar_data";
    public String BUNDLE_URBAR_REWARD = "bundle_urbar_reward";
    public String BUNDLE_URBAR_CATEGORY_DATA = "bundle_urbar_category_data";
    public String BUNDLE_URBAR_CATEGORY_POSITION = "bundle_urbar_category_position";
    public String BUNDLE_IS_EDIT_PROFILE = "is_edit_profile";


    public String BUNDLE_TXN_ID = "txn_id";
    /**
     * BUNDLE_MOBILE ("mobile") and BUNDLE_MOBILE_NO ("mobile_no") are two different entries, so
     * the reading screen must use the same one the sender used.
     */
    public String BUNDLE_MOBILE = "mobile";
    public String BUNDLE_COUNTRY_CODE = "country_code";
    public String BUNDLE_TIME = "date_time";
    public String BUNDLE_MESSAGE = "message";

    public String BUNDLE_MOBILE_NO = "mobile_no";
    public String BUNDLE_EMAIL = "email";

    public static final String BUNDLE_BMI_ENABLED = "bmi_enabled";

    public static final String BUNDLE_PREORDER_ENABLED = "preorder_enabled";

    public static final String BUNDLE_ANIMATION_TYPE = "animation_type";


}
