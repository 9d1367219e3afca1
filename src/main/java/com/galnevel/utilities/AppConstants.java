/*
 * Holds process-wide constants and a few mutable static fields that the rest of the app reads
 * directly: section codes, intent and bundle keys, request parameter names, request codes,
 * preference keys and a user-agent string. Because the class implements BroadcastKeys and
 * CommonKeys, the constants of those interfaces can also be reached through AppConstants. The
 * static final primitives and strings are compile-time constants, so code using them gets the
 * value copied in when it is built. The non-final statics, and the elements of the final
 * LOGIN_BASED_FEATURE_LIST array, are shared global state: any code can change them, nothing here
 * synchronises access, and every reader sees the last write.
 */
package com.galnevel.utilities;

import android.os.Build;

import com.galnevel.core.constants.BroadcastKeys;
import com.galnevel.core.constants.CommonKeys;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.ActivityDataModel;

public class AppConstants implements BroadcastKeys, CommonKeys {

    /**
     * One comma character for building or splitting comma-delimited strings; for example "a" +
     * SEPARATOR + "b" gives "a,b".
     */
    public static final String SEPARATOR = ",";
    private static final String TAG = AppConstants.class.getSimpleName();
    /**
     * Non-final and empty until some caller assigns them; readers see only the latest assignment,
     * so they must be set before code that depends on them runs.
     */
    public static String APPTAB_ID = "";
    public static String FEATURE_ID = "";

    // shared preference name
    public static final String APP_PREFS = "GALNEVEL_APP_DATA";

    /**
     * Each key's value equals its name, so a writer and a reader match only if both use the same
     * constant or the identical literal.
     */
    public static final String PROPERTY_CLASS_NAME = "PROPERTY_CLASS_NAME";
    public static final String PROPERTY_APP_TAB_ID = "PROPERTY_APP_TAB_ID";
    public static final String PROPERTY_FRAGMENT_NAME = "PROPERTY_FRAGMENT_NAME";
    public static final String PROPERTY_FRAGMENT_BUTTON = "PROPERTY_FRAGMENT_BUTTON";
    public static final String PROPERTY_FOREIGN_ID = "PROPERTY_FOREIGN_ID";
    public static final String PROPERTY_PHOTO_PHOTOLIST = "PROPERTY_PHOTO_PHOTOLIST";
    /**
     * Unlike its neighbours, the value lacks the PROPERTY_ prefix, so code matching on the literal
     * must use "POSTED_MESSAGE_TYPE".
     */
    public static final String PROPERTY_POSTED_MESSAGE_TYPE = "POSTED_MESSAGE_TYPE";
    public static final String PROPERTY_ATTACHMENT_ALLOWED = "PROPERTY_ATTACHMENT_ALLOWED";

    public static final String RELEASE_VERSION = "release_version";

    /**
     * Stays null until assigned, and because the field is static, the last object stored here
     * stays reachable for the life of the process.
     */
    public static ActivityDataModel activityData;

    /**
     * Action codes sit in the 2000s, above the highest section code (1005), so an int can be
     * tested against both sets without the values overlapping.
     */
    public static final int ACTION_OPEN_SECTION_FRAGMENT = 2001;
    public static final int ACTION_OPEN_SECTION_CHILD_FRAGMENT = 2002;
    public static final int ACTION_APP_EXIT_WARNING = 2003;

    // Activity Section Codes
    // Tab ID List
    public static final int SECTION_CODE_NEWS = 8;
    /**
     * Codes are compared by number, so a new section code needs a value that is not already taken
     * if it is to be told apart from the others.
     */
    public static final int SECTION_CODE_CONTACT = 13;
    public static final int SECTION_CODE_GALNEVEL = 1001;
    public static final int SECTION_CODE_SHARE = 1003;

    public static final int SECTION_CODE_RATE = 1004;
    public static final int SECTION_CODE_PROMO = 16;
    public static final int SECTION_CODE_LOCATIONS = 19;
    public static final int SECTION_CODE_CATALOG = 18;
    public static final int SECTION_CODE_ACTIVITIES = 31;
    public static final int SECTION_CODE_NOTIFICATIONS = 34;

    public static final int SECTION_CODE_CUSTOM = 23;
    public static final int SECTION_CODE_CUSTOM_FORM = 36;
    public static final int SECTION_CODE_VIP = 32;
    public static final int SECTION_CODE_CART_SECTION = 1005;
    public static final int SECTION_CODE_WALLET_MONEY = 33;
    public static final int SECTION_CODE_BILLS = 37;
    public static final int SECTION_CODE_GENERIC_PAGE = 28;
    public static final int SECTION_CODE_CARD = 27;
    public static final int SECTION_CODE_SPEND_BASED_LOYALTY = 26;
    public static final int SECTION_CODE_BIO = 4;
    public static final int SECTION_CODE_PHOTOS = 5;
    public static final int SECTION_CODE_MUSIC = 6;
    public static final int SECTION_CODE_VIDEO = 7;
    public static final int SECTION_CODE_FANWALL = 12;
    public static final int SECTION_CODE_TEAM = 17;
    public static final int SECTION_CODE_EVENT = 10;
    public static final int SECTION_CODE_CRICKET_GAME = 37;
    public static final int SECTION_CODE_HOME = 3;
    public static final int SECTION_CODE_QR_CODE = 30;
    public static final int SECTION_CODE_ALL = 1000;
    public static final int SECTION_CODE_LOYALTY = 22;
    public static final int SECTION_CODE_RESERVATION = 20;
    public static final int SECTION_CODE_LOGIN = 29;
    public static final int SECTION_CODE_URBAR = 35;



    /**
     * These request codes, like GROUP_DATA_RECEIVED below, only need to differ from the other
     * codes they are compared against.
     */
    public static final int QR_CODE_SCANNER = 3000;

    public static final int LOGIN_REQUEST_CODE = 10000;
    public static final int SHARE_REQUEST_CODE = 20;

    public static final int GROUP_DATA_RECEIVED = 20000;

    public static final String GCM_TAG = "GCMService";

    /**
     * This flag, like STRING_OK_VALUE, is the string "1", not a number, so compare with equals; an
     * int 1 or the string "true" never matches.
     */
    public static final String SECTION_IS_SHOWN = "1";

    // Google Cloud Messaging
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    // for codes
    public static final String HMAC_MD5 = "HmacMD5";

    // for sliding constants
    public static final int SLIDE_IN_LEFT = 0;
    public static final int SLIDE_IN_RIGHT = 1;

    // Database Constants
    public static final int INVALID_VALUE = -1;

    public static final String RELEASE_VERSION_DATETIME = "release_version_datetime";

    // Bundle Constants
    public static final String DATA_BUNDLE_TEAM_MEMBER = "DATA_BUNDLE_TEAM_MEMBER";
    /**
     * The same constant must be used to put and to get a value, since a misspelt key simply finds
     * nothing in the Bundle.
     */
    public static final String DATA_BUNDLE_REDEEM_DETAILS = "DATA_BUNDLE_REDEEM_DETAILS";
    public static final String DATA_BUNDLE_PROMOS_DETAILS = "DATA_BUNDLE_PROMOS_DETAILS";
    public static final String DATA_BUNDLE_NEWS_DETAILS = "DATA_BUNDLE_NEWS_DETAILS";
    public static final String DATA_BUNDLE_EVENTS_DETAILS = "DATA_BUNDLE_EVENTS_DETAILS";
    public static final String DATA_BUNDLE_VIDEO_DETAILS = "DATA_BUNDLE_VIDEO_DETAILS";
    public static final String DATA_BUNDLE_WEB_URL = "DATA_BUNDLE_WEB_URL";

    //Android App Url
    public static String ANDROID_URL = "";

    //Itunes App URL
    public static String ITUNES_URL = "";

    //for notififaction Type.
    public static final String ALL = "ALL";
    public static final String DAILY = "DAILY";
    public static final String WEEKLY = "WEEKLY";
    public static final String MONTHLY = "MONTHLY";
    public static final String NOTIF_TYPE = "notif_type";
    //HTML URL access
    public static final String POST_MENU = "/posts/";
    /**
     * These path fragments keep both slashes so an id can be appended directly; for example
     * NEWS_MENU + "42" gives "/news/42".
     */
    public static final String NEWS_MENU = "/news/";
    public static final String EVENT_MENU = "/events/";
    public static final String PROMOTION_MENU = "/promotions/";
    public static final String VIDEOS = "/videos/";

    // Shared Preference Params
    public static final String POST = "post";
    public static final String STRING_OK_VALUE = "1";

    public static final String ADD_TO_BACK_STACK = "ADD_TO_BACK_STACK";
    public static final String LOGOUT_AFTER_UPDATE = "LOGOUT_AFTER_UPDATE";

    public static final String PHOTO = "photo";

    public static final String PARAM_CURRENT_DATA_VERSION = "current_data_version";
    public static final String PARAM_LAST_POST_ID = "last_post_id";

    // New Api Parameters
    public static final String PARAM_APP_TAB_ID = "apptab_id";
    /**
     * Only the string values appear in what is sent; the constant names can be renamed freely, but
     * changing a value changes the parameter name.
     */
    public static final String PARAM_USER_PHOTO = "userPhoto";
    public static final String PARAM_NEW_LOGIN_TYPE = "login_type";
    public static final String PARAM_NEW_AUTHENTICATION_REQUEST = "new_authentication_request";

    public static final String PARAM_PREVIEW_USER_EMAIL = "prev_user_email";
    public static final String PARAM_PREVIEW_USER_ID = "prev_user_id";
    public static final String PARAM_PREVIEW_USER_NAME = "prev_user_name";
    public static final String PARAM_PREVIEW_USER_PASSW = "prev_user_pass";
    public static final String PARAM_PREVIEW_USER_ROLE = "prev_user_role";

    public static final String PARAM_PLATFORM = "platform";

    public static final String PARAM_NOTIFICATION_HISTORY_ID = "notification_history_id";
    public static final String PARAM_NOTIFICATION_ID = "notification_id";
    public static final String PARAM_RECEIVER_DEV_ID = "receiver_device_id";

    public static final String PARAM_POINT_REFRESH = "point_refresh";
    public static final String PARAM_LATITUDE = "latitude";
    public static final String PARAM_LONGITUDE = "longitude";
    public static final String PARAM_SHOW_ALERT = "show_alert";

    public static final String PARAM_REPORT_ACTION = "report_action";
    public static final String PARAM_REPORT_DESC = "description";
    public static final String PARAM_REPORT_TYPE = "report_type";

    public static final String PARAM_TAB = "tab";
    public static final String PARAM_POINTS = "points";
    public static final String PARAM_IS_SCANNED = "is_scanned";
    public static final String PARAM_SESSION_ID = "s_id";

    public static final String PARAM_ACTION = "action";
    public static final String PARAM_RECORD_ID = "record_id";
    public static final String PARAM_ACTIVITY_ID = "activity_id";
    public static final String PARAM_GROUP_ID = "group_id";
    public static final String PARAM_MOB_APP_ID = "mobapp_id";
    public static final String PARAM_PRIVILEGE_ID = "privilege_id";

    public static final String PARAM_WALLET_REQ_TYPE = "request_type";
    public static final String PARAM_AMOUNT = "amount";

    public static final String PARAM_HIST_ALL = "all";
    public static final String PARAM_HIST_USED = "used";
    public static final String PARAM_HIST_UNUSED = "unused";
    public static final String PARAM_HIST_ADD = "added";



    /**
     * Post is 1 and comment is 2; neither is 0, so an int field left at its default matches
     * neither type.
     */
    public static final int MESSAGE_TYPE_POST = 1;
    public static final int MESSAGE_TYPE_COMMENT = 2;


    public static final String DOADD = "DOADD";
    /**
     * CHECKIN and ACTIVITY_CHECKIN hold the same "checkin" string, so either constant matches the
     * same value.
     */
    public static final String CHECKIN = "checkin";

    public static final String ACTIVITY_CHECKIN = "checkin";

    public static final String LAUNCH_NOTIFICATION_DIALOG = "launch_notification_dialog";

    public static final String REFRESH_ORDERS = "sync_past_orders";
    public static final String ENABLE_CART_LOADER = "order_placed";

    //for configuration from server side
    public static final boolean IS_URBAR = false;
    /**
     * Like IS_URBAR above, these are final compile-time constants, so branches guarded by them are
     * fixed when the app is built and changing one needs a rebuild, unlike the mutable flags
     * below.
     */
    public static final boolean sIsHomeImageClicked = false;
    public static final boolean isSpecialLoginRealEstate = false;


    /**
     * Mutable display state that starts as empty strings and 0 and is shared by every reader in
     * the process.
     */
    public static String topBarMessage = "";
    public static String topBarMessageImg = "";
    public static short IsQrCodeEnble = 0;

    // start gcm flow
    public static boolean sIsFromGCM = false;
    /**
     * Plain static flags that start false; nothing in this class resets them, so a flag set during
     * one flow stays set for later ones until some code clears it.
     */
    public static boolean sIsAutoScrollHomeImages = false;
    public static boolean sIsAndFilter = false;
    public static boolean sIsFacebookCheckin = false;

    public static final String WALLET_HISTORY_REQUEST_TYPE = "BCAST_WALLET_HISTORY_REQUEST_TYPE";

    public static final String OPTION_NAME = "OPTION_NAME";

    public static final String PLATFORM_TYPE = "2";

    public static final int THUMB_IMAGE_WIDTH = 100;

    /**
     * Left unassigned, so both start false, as does sIsVideoInterstitial below.
     */
    public static boolean BNFT;
    public static boolean WIPERR;

    public static boolean sIsFromGCMIntent = false;
    public static boolean showSignUpOptionalData = false;

    // for app  own design//
    public static AppLayoutType LAYOUT_TYPE = AppLayoutType.LEFT_SLIDER;

    //for left slider corporate/resident//
    public static final int[] LOGIN_BASED_FEATURE_LIST = new int[]
            {
                    SECTION_CODE_SPEND_BASED_LOYALTY,
                    SECTION_CODE_RESERVATION,
                    SECTION_CODE_FANWALL,
                    SECTION_CODE_LOYALTY,
                    SECTION_CODE_WALLET_MONEY,
                    SECTION_CODE_CARD,
                    SECTION_CODE_URBAR,
                    SECTION_CODE_CUSTOM_FORM
            };

    /**
     * The categories are ordered under (1) < normal (2) < over (3), so a numeric comparison ranks
     * them.
     */
    public static final int BMI_NORMAL = 2;
    public static final int BMI_OVER = 3;
    public static final int BMI_UNDER = 1;

    public static boolean sIsVideoInterstitial;

    /**
     * The category values are not contiguous (20, 22, 31, 200), so compare against each constant
     * rather than a range.
     */
    public static final int APP_CATEGORY_DELIVERY_EXPRESS = 20;
    public static final int APP_CATEGORY_RETAIL = 22;
    public static final int APP_CATEGORY_FNB_AGGREGATOR = 31;
    public static final int APP_CATEGORY_RETAIL_AGGREGATOR = 200;

    /**
     * Built once at class initialisation from the device's Build fields. For example, release "9",
     * brand "b" and model "m" give "Snap-Android :9-b-m[ com.galnevel.submerge : 11.5(25)]".
     */
    public static final String USER_AGENT_VALUE =
            "Snap-Android :"+ Build.VERSION.RELEASE + "-" + Build.BRAND + "-" + Build.MODEL + "[ com.galnevel.submerge"
            + " : 11.5(25)]";

    // whenever we have to do changes in analytics, then change it (AppConstants.ENABLE_SEGMENT_ANALYTICS) from here only.
    public static final boolean ENABLE_SEGMENT_ANALYTICS = true;

}
