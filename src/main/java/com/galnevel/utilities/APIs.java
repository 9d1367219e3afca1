/*
 * Gathers, as public string constants, the endpoint addresses the app calls on its backend, plus a
 * few external ones. Most are BASE_URL followed by an optional version segment and a resource
 * path, so each constant fixes its own API version. Some end in a query key with an equals sign,
 * or in a question mark, and are complete only after the caller appends values. The class has no
 * methods and no mutable state, and is read directly through its static fields.
 */
package com.galnevel.utilities;

/*
 * Keeps track of all the api urls
 * 
 * Use as required
 */
public class APIs {

    // set API Version Here
    public static final String API_VERSION = "/v1";
    /**
     * Each version segment starts with a slash and has none at the end, so it fits between
     * BASE_URL and a path that begins with its own slash.
     */
    public static final String API_VERSION_V2 = "/v2";
    public static final String API_VERSION_V3 = "/v3";

    /**
     * Unlike BASE_URL, this prefix ends in a slash, so anything appended to it must not begin with
     * one.
     */
    public static final String IMAGE_RESIZER_ICON_CROP_URL = "http://images.backend.example/";

    /**
     * Every constant built from this is a compile-time constant. Java inlines such values into the
     * classes that read them, so changing the host means recompiling those classes too.
     */
    public static final String BASE_URL = "https://api.backend.example";

    /**
     * Constants with no version segment are BASE_URL followed directly by the resource path.
     */
    public static final String REGISTER_DEVICE_GCM_URL = BASE_URL
            + "/deviceregistrations/registerdevice.json";
    public static final String UNREGISTER_DEVICE_GCM_URL = BASE_URL
            + "/deviceregistrations/unregisterdevice.php";
    /**
     * Ends with a query key and an equals sign, so the caller appends the app id value directly.
     * Any further text becomes part of that value unless it starts a new parameter with an
     * ampersand.
     */
    public static final String GET_APP_DATA_URL = BASE_URL
            + "/mobapps/api.json?app_id=";

    /**
     * Not built from BASE_URL, so changing the backend host leaves it untouched.
     */
    public static final String TWITTER_OAUTH_URL = "https://api.twitter.com/1.1/account/verify_credentials.json";

    /**
     * The grievance endpoints share one unversioned path prefix. The visitor and bill constants
     * further down use that same prefix too.
     */
    public static final String GRIEVANCE_SUBMIT_URL = BASE_URL + "/grievances/submit_grievance.json";
    public static final String GRIEVANCE_LIST = BASE_URL + "/grievances/get_grievances_list.json";
    public static final String GRIEVANCE_FEEDBACK = BASE_URL + "/grievances/submit_feedback.json";
    public static final String FINISH_GRIEVANCE = BASE_URL + "/grievances/complete_grievance_task.json";

    /**
     * The reservation group carries no version segment either.
     */
    public static final String RESERVATION_REQUEST_URL = BASE_URL
            + "/reservations/create_reservation.json";
    public static final String PRF_GET_ALL_RESERVATIONS_URL = BASE_URL + "/reservations/get_all_reservations.json";
    public static final String PRF_GET_RESERVATION_DETAILS_URL = BASE_URL + "/reservations/get_reservation_info.json";
    public static final String PRF_SET_RESERVATION_STATUS_URL = BASE_URL + "/reservations/set_reservation_status.json";

    /**
     * Records use the v3 segment while the labels endpoint on the next line uses v1. Moving one
     * endpoint to another version therefore means editing only that constant.
     */
    public static final String NOTIFICATION_LIST_URL = BASE_URL + API_VERSION_V3 + "/notifications/notification_records.json";
    public static final String NOTIFICATION_FILTERS_URL = BASE_URL + API_VERSION + "/notifications/notification_labels.json";

    /**
     * Ends in a slash, like the resizer prefix, so relative asset paths are appended without a
     * leading slash.
     */
    public static final String BASE_IMAGE_URL = "https://assets.backend.example/";

    public static final String VISITOR_LIST = BASE_URL + "/grievances/visitor_history.json";
    public static final String SEARCH_VISITOR = BASE_URL + "/grievances/search_flat_or_name.json";
    public static final String BILLS_LIST = BASE_URL + "/grievances/get_all_bill.json";
    public static final String LOG_VISITOR = BASE_URL + "/grievances/add_visitor.json";
    /**
     * Ends with a slash instead of a file name, as SKIP_N_CONTINUE_URL does, so any text the
     * caller adds lands directly after that slash.
     */
    public static final String ORDER_LIST =  BASE_URL + "/orders/mobile_orders/";
    /*
     * SKIP AND CONTINUE - For list of nearest locations
     */
    public static final String SKIP_N_CONTINUE_URL = BASE_URL
            + "/shipping_addresses/search_nearest_location/";
    /**
     * Unversioned.
     */
    public static final String API_GET_QR_CODE = BASE_URL + "/qr_codes/get_qr_data.json";
    /**
     * Ends with a question mark, as FAN_TOTAL_POINTS, UPDATE_ACTIVITY_BASED_POINTS and
     * CATALOG_ID_BASED_URL do. Callers append key=value pairs without a question mark of their
     * own; adding one would give two.
     */
    public static final String FETCH_LEADER_BOARD = BASE_URL + "/fans/fan_leaderboard.json?";

    /**
     * Location and device-location endpoints have no version segment, even though the device ones
     * sit under the device registration path.
     */
    public static final String POF_GET_ALL_LOCATIONS_URL = BASE_URL + "/locations/all_locations.json";
    public static final String POF_ALL_LOCATIONS_ENABLE_URL = BASE_URL + "/deviceregistrations/add_all_locations.json";
    public static final String POF_PARTICULAR_LOCATION_ENABLE_URL = BASE_URL + "/deviceregistrations/add_device_location.json";
    public static final String POF_GET_ORDER_DETAILS_URL = BASE_URL + "/orders/get_order.json";

    //APP DATA
    public static final String FETCH_APPTAB_DATA_URL = BASE_URL + API_VERSION + "/apptabs/apptab_data.json";
    public static final String ONBOARDING_LIST = BASE_URL + API_VERSION + "/apptabs/get_onboarding_list.json";

    //Wallet

    public static final String WALLET_BUY_POINTS_URL = BASE_URL + API_VERSION + "/points/wallet_payment.json";
    /**
     * The wallet group mixes rewards, points and apis paths under the same v1 segment.
     */
    public static final String WALLET_GENERATE_REDEMPTION_URL = BASE_URL + API_VERSION + "/rewards/get_redemption_code.json";
    public static final String WALLET_VALIDATE_REDEMPTION_URL = BASE_URL + API_VERSION + "/rewards/validate_redeem_code.json";
    public static final String WALLET_REDEEM_VOUCHER = BASE_URL + API_VERSION + "/points/redeem_voucher.json";
    public static final String WALLET_CANCEL_CODE = BASE_URL + API_VERSION + "/rewards/cancel_redeem_code.json";
    public static final String WALLET_POINT_HISTORY = BASE_URL + API_VERSION + "/points/point_trasaction_history.json";
    public static final String WALLET_MONEY_URBAR_EMAIL_URL = BASE_URL + API_VERSION + "/rewards/send_urbar_receipt.json";
    public static final String WALLET_MONEY_INVOICE_EMAIL_URL = BASE_URL + API_VERSION + "/apis/send_receipt.json";
    public static final String WALLET_INVITE_FREE_SMS_URL = BASE_URL + API_VERSION + "/apis/send_bulk_message.json";
    /**
     * Resolves to the same path as FAN_TOTAL_POINTS; that constant only adds a trailing question
     * mark for query text.
     */
    public static final String GET_POINTS_SPEND_BASED_LOYALTY = BASE_URL + API_VERSION + "/points/get_points.json";
    public static final String EARN_POINTS_SPEND_BASED_LOYALTY = BASE_URL + API_VERSION + "/points/earn_points.json";
    /**
     * Uses the v2 segment and ends with the fan_id key and an equals sign, so the caller appends
     * the fan id directly.
     */
    public static final String REDEEM_REWARD_SPEND_BASED_LOYALTY = BASE_URL + API_VERSION_V2 + "/rewards/redeem_reward.json?fan_id=";
    // events
    public static final String SNP_V1_GET_EVENT_LIST = BASE_URL + API_VERSION + "/events/getEventList.json";
    /**
     * The event list and event detail endpoints both use v1.
     */
    public static final String SNP_V1_GET_EVENT_DETAIL = BASE_URL + API_VERSION + "/events/getEventDetail.json";

    /**
     * The shipping-address location lookups use v1, while the address constants further down mix
     * v1 with unversioned paths.
     */
    public static final String SNP_V1_GET_LOCATIONS_BASED_ON_TYPE = BASE_URL + API_VERSION + "/shipping_addresses/get_locations.json";
    public static final String SNP_V1_SHIPPING_ADDRESS_RETURN_LOCATIONS = BASE_URL + API_VERSION + "/shipping_addresses/return_locations.json";

    //rewards apis
    public static final String SNP_V1_RESERVE_REWARD = BASE_URL + API_VERSION + "/rewards/reserve_reward.json";
    /**
     * Every reward constant in this group takes the v1 segment, and so does the order receipt
     * constant beside them.
     */
    public static final String SNP_V1_GET_RESERVED_REWARD = BASE_URL + API_VERSION + "/rewards/get_reserved_reward.json";
    public static final String SNP_V1_REDEM_RESERVED_REWARD = BASE_URL + API_VERSION + "/rewards/redeem_reserved_reward.json";
    public static final String SNP_V1_APPLY_REWARD_CODE = BASE_URL + API_VERSION + "/rewards/apply_reward_code.json";
    public static final String SNP_V1_GET_TAP_XI_REWARD = BASE_URL + API_VERSION + "/rewards/get_taps11_rewards.json";
    public static final String SNP_V1_GET_REWARD_STATUS = BASE_URL + API_VERSION + "/rewards/reserved_reward_info.json";
    public static final String SNP_V1_SEND_ORDER_RECEIPT = BASE_URL + API_VERSION + "/orders/send_order_receipt.json";

    /**
     * Unlike most mobapps constants, this one carries a version segment.
     */
    public static final String SNP_V1_GET_APP_STORE_VERSION = BASE_URL + API_VERSION + "/mobapps/getAppStoreVersion.json";

    //login apis
    public static final String SNP_LOGIN_CHECK_ACCOUNT = BASE_URL + "/fans/account_check.json";
    /**
     * These unversioned login paths share file names with some v2 constants below. The version
     * segment alone tells the two apart, so they are not interchangeable.
     */
    public static final String SNP_LOGIN_FORGOT_PASSWORD = BASE_URL + "/fans/forgot_password.json";
    public static final String SNP_LOGIN_KEY_UPDATE_ACCOUNT = BASE_URL + "/fans/account_key_update.json";
    public static final String SNP_LOGIN_UPDATE_ACCOUNT = BASE_URL + "/fans/account_update.json";
    public static final String SNP_LOGIN_UPDATE_PASSWORD = BASE_URL + "/fans/update_password.json";

    //new user api
    public static final String SNP_V2_CREATE_ACCOUNT = BASE_URL + API_VERSION_V2 + "/fans/make_account.json";
    /**
     * The v2 account flow covers creating an account, sending and checking OTPs, logging in, fan
     * status and merging accounts.
     */
    public static final String SNP_V2_VERIFY_OTP = BASE_URL + API_VERSION_V2 + "/fans/verify_mobile_email.json";
    public static final String SNP_V2_SEND_OTP = BASE_URL + API_VERSION_V2 + "/fans/send_mobile_email_otp.json";
    public static final String SNP_V2_FAN_DETAIL_UPDATE = BASE_URL + API_VERSION_V2 + "/fans/account_key_update.json";
    public static final String SNP_V2_FAN_LOGIN = BASE_URL + API_VERSION_V2 + "/fans/login.json";
    public static final String SNP_V2_UPDATE_PASSWORD = BASE_URL + API_VERSION_V2 + "/fans/update_password.json.json";
    public static final String SNP_V2_FAN_STATUS = BASE_URL + API_VERSION_V2 + "/fans/fan_status.json";
    public static final String SNP_V2_RETRIEVE_FAN_DATA = BASE_URL + API_VERSION_V2 + "/fans/get_mergeup_account_profile.json";
    public static final String SNP_V2_MERGE_FAN_DATA = BASE_URL + API_VERSION_V2 + "/fans/merge_account.json";

    //privilege list
    public static final String AVAIL_PRIVILEGE = BASE_URL + API_VERSION + "/fans/avail_privilege.json";
    /**
     * The privilege constants all sit under v1 fans paths.
     */
    public static final String All_PRIVILEGE_SUMMARY = BASE_URL + API_VERSION + "/fans/privileges_history.json";
    public static final String SPECIFIC_PRIVILEGE_DETAIL = BASE_URL + API_VERSION + "/fans/privilege_details_history.json";
    public static final String GET_VIP_PRIVILEGE_LIST = BASE_URL + API_VERSION + "/fans/get_privilege_list.json";



    /**
     * The VIP lookups use v1, while SNP_VERIFY_NEW_ACCOUNT on the following line uses v2.
     */
    public static final String SINFINI_VIP_ACCOUNT_URL = BASE_URL + API_VERSION + "/fans/get_vip_account_data.json";
    public static final String CHECK_VIP = BASE_URL + API_VERSION + "/fans/vip_account_check.json";
    public static final String SNP_VERIFY_NEW_ACCOUNT = BASE_URL + API_VERSION_V2 + "/fans/verify_account.json";

    /**
     * These OTP endpoints use v1, apart from the v2 OTP pair above and RETRY_OTP below, which has
     * no version.
     */
    public static final String SINFINI_VERIFY_OTP_URL = BASE_URL + API_VERSION + "/fans/verify_mobile.json";
    public static final String SINFINI_OTP_URL = BASE_URL + API_VERSION + "/fans/send_otp.json";
    /**
     * Unversioned upload endpoint under the fans path.
     */
    public static final String UPLOAD_PHOTO_URL = BASE_URL + "/fans/aws_upload.json";


    public static final String EVENTS_URL = BASE_URL + "/events/api.json";
    public static final String PROMOS_URL = BASE_URL + "/promotions/api.json";
    /**
     * Ends with a question mark, so query pairs are appended directly.
     */
    public static final String CATALOG_ID_BASED_URL = BASE_URL + "/catalogs/api.json?";

    /**
     * Unversioned, under the apis path rather than fans.
     */
    public static final String RETRY_OTP = BASE_URL + "/apis/retryotp_user.json";

    //Address Module API's
    public static final String ADD_USER_ADDRESS_URL = BASE_URL + API_VERSION + "/shipping_addresses/add_new_address.json";
    /**
     * Every address-module constant here is v1 except ADD_GROUPS_LOCATIONS_INTERESTS, which has no
     * version.
     */
    public static final String GET_ALL_USER_ADDRESS_URL = BASE_URL + API_VERSION + "/shipping_addresses/get_all_address.json";
    public static final String GET_CITY_LIST_URL = BASE_URL + API_VERSION + "/shipping_addresses/get_city_list.json";
    public static final String REMOVE_USER_ADDRESS_URL = BASE_URL + API_VERSION + "/shipping_addresses/remove_address.json";
    public static final String ADD_GROUPS_LOCATIONS_INTERESTS = BASE_URL + "/fans/add_groups.json";

    // WEDDING APP
    public static final String WEDDING_GET_APP_DATA_URL = BASE_URL
            + "/mobapps/app_search.json?app_name=";


    //Fan wall API
    public static final String URL_SOCIAL_LOGIN = BASE_URL + "/fans/signin.json";
    /**
     * In the fan wall group, only the post list, report and delete constants take v1; sign-in,
     * posting, likes and comments are unversioned.
     */
    public static final String URL_POST_LIST_V1 = BASE_URL + API_VERSION + "/posts/get_fanwall_posts.json";
    public static final String URL_POST_FANWALLPOST = BASE_URL + "/fans/post.json";
    public static final String URL_SOCIAL_POSTLIKE = BASE_URL + "/likes/likeapost.json";
    public static final String URL_SOCIAL_POSTCOMMENT = BASE_URL + "/comments/postacomment.json";
    public static final String URL_REPORT = BASE_URL + API_VERSION + "/posts/report_content.json";
    public static final String URL_DELETE = BASE_URL + API_VERSION + "/posts/delete_post.json";


    /**
     * The loyalty punch, validate and redeem constants share an unversioned path prefix.
     */
    public static final String PUNCHCARD_URL = BASE_URL
            + "/loyalities/loyalties_punches.json";

    public static final String VIDEO_URL = BASE_URL + "/videos/api.json";

    /**
     * Paired with REDEEM_REQUEST_URL below under the same unversioned prefix.
     */
    public static final String VALIDATE_SECRATE_CODE = BASE_URL
            + "/loyalities/validates.json";
    public static final String REDEEM_REQUEST_URL = BASE_URL
            + "/loyalities/redeem.json";

    /**
     * Unversioned notification path, unlike the versioned notification constants above.
     */
    public static final String PUSH_NOTIFICATION_HASH_KEY_URL = BASE_URL
            + "/notifications/send_push_message.json";

    // get points details
    public static final String FAN_TOTAL_POINTS = BASE_URL + API_VERSION + "/points/get_points.json?";
    /**
     * Ends with a question mark, so activity parameters are appended directly.
     */
    public static final String UPDATE_ACTIVITY_BASED_POINTS = BASE_URL + "/activities/save_activity.json?";


    /**
     * Unversioned location update.
     */
    public static final String UPDATE_MOVING_LOCATIONS = BASE_URL + "/locations/update_moving_locations.json";

    // API Version Modes
    public static final int API_RELEASE_VERSION = 13;   // default api

    //for make cart
    public static final String MAKE_CART = BASE_URL + "/orders/make_cart.json";
    /**
     * PREPARE_CART takes v1, while MAKE_CART just above does not.
     */
    public static final String PREPARE_CART = BASE_URL + API_VERSION + "/orders/prepare_cart.json";

    /**
     * Preview Urls
     */

    public static final String PREVIEW_GET_APPS_BY_NAME = BASE_URL + "/ingredients/get_preview_apps.json";
    /**
     * The preview constants carry no version segment and span several resource paths.
     */
    public static final String PREVIEW_PUSH_GET_APPS_TAB = BASE_URL + "/fans/getapptabs.json";
    public static final String PREVIEW_PUSH_APP_TAB_DATA = BASE_URL + "/fans/apptabdata.json";
    public static final String PREVIEW_LOGOUT_API = BASE_URL + "/users/all_app_logout.json";
    public static final String CHARGE_GENERIC_PAGE = BASE_URL + "/generic_pages/charge.json";
    public static final String URL_GENERIC_PAGE_NEW = BASE_URL + "/points/generic_payment.json";

    public static final String URL_PREVIEW_STATS = BASE_URL + "/mobapps/mobapp_stats.json";
    /**
     * Ends with the mobapp_id key and an equals sign, so the app id is appended directly.
     */
    public static final String URL_PAST_ORDER = BASE_URL + "/orders/order_history.json?mobapp_id=";
    public static final String GET_PREVIEW_APP_DATA = BASE_URL + "/users/get_apps.json";
    /**
     * Has no file extension, as do the two address-management constants below; the rest of the
     * file's constants end in .json, apart from the unregister constant near the top.
     */
    public static final String SEND_DEVICE_DETAIL = BASE_URL + "/homeapplists/saveDeviceDetail";

    public static final String MUSIC_DOWNLOAD_CHECK = BASE_URL + "/mailings/download.json";
    public static final String MANAGE_ADDRESS_NEW = BASE_URL + "/shipping_addresses/web_address";
    public static final String MANAGE_ADDRESS = BASE_URL + "/shipping_addresses/update_address";
    public static final String GET_ACCESS_TOKEN = BASE_URL + API_VERSION + "/apis/get_access_token.json";
    public static final String GET_MULTIBIO_DETAILS = BASE_URL + "/mobapps/getbio.json";
    /**
     * Unversioned, unlike SNP_V1_GET_APP_STORE_VERSION, which uses v1.
     */
    public static final String CHECK_VERSION = BASE_URL + "/mobapps/version.json";

}
