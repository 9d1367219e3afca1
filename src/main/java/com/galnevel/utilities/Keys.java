/*
 * Shared string constants in three groups: attribute names for reading fields out of JSON
 * responses, human-readable event names for user actions, and property keys that go with those
 * events. Interface fields are implicitly public static final, so code refers to them as Keys.NAME
 * or by implementing the interface. Many event actions come in Attempted, Success and Failed
 * variants, so a flow can report its start and its outcome separately. Values are matched as exact
 * strings: renaming a constant is harmless, but editing a value changes what is read or recorded.
 */
package com.galnevel.utilities;

/**
 * Interface containing keys used by the app.
 */
public interface Keys {

    //JSON RESPONSE ATTRIBUTE KEYS

    public String JSON_RESULT = "result";
    /**
     * JSON_MESSAGE, JSON_PTS_LIMIT_MSG and SEGMENT_PARAM_MESSAGE all hold "message", so whichever
     * one is used, the same attribute or property name is addressed.
     */
    public String JSON_MESSAGE = "message";
    public String JSON_STATUS = "status";
    public String JSON_CODE = "code";
    public String JSON_ERROR = "error";
    public String JSON_DATA = "data";
    /**
     * "points" and "money" are distinct keys from the totals below ("total_points" and
     * "total_money"), so reading one does not yield the other.
     */
    public String JSON_POINTS = "points";
    public String JSON_MONEY = "money";
    public String JSON_TOTAL_POINTS = "total_points";
    public String JSON_TOTAL_MONEY = "total_money";
    public String REFERENCE_POINTS = "reference_points";
    public String REFERRAL_POINTS = "referral_points";
    /**
     * The constant's name says limit, but the attribute it names is "max_use_points"; lookups go
     * by this value, not by the name.
     */
    public String JSON_PTS_LIMIT = "max_use_points";
    public String JSON_PTS_LIMIT_MSG = "message";


    public String REFERAL_FIELD_VISIBLE = "show_referral_field";
    /**
     * "reference_code" and "referral_code" are two different attributes despite the similar names.
     * The same holds for REFERENCE_POINTS and REFERRAL_POINTS above.
     */
    public String FAN_REFERENCE_CODE = "reference_code";
    public String FAN_REFERRAL_CODE = "referral_code";


    public String JSON_VERIFICATION_CODE = "verification_code";
    public String JSON_INFO_ID = "info_id";

    // =================== SEGMENT EVENTS =========================

    // User Events
    public String SEGMENT_USER_NEW_REG_STARTED = "User New Registration Started";
    /**
     * Event names are plain strings with spaces and mixed case, so any change in casing or spacing
     * produces a different event name.
     */
    public String SEGMENT_USER_NEW_REG_SUCCESS = "User New Registration Success";
    public String SEGMENT_USER_SIGNED_IN = "User Signed In";
    public String SEGMENT_USER_SIGNED_OUT = "User Signed Out";
    public String SEGMENT_USER_PROFILE_UPDATED = "User Profile Updated";
    public String SEGMENT_USER_PASS_RESET_STARTED = "User Password Reset Requested";
    public String SEGMENT_USER_PASS_RESET_SUCCESS = "User Password Reset Success";
    public String SEGMENT_USER_QR_OPENED = "User Qr Code Tapped";
    /**
     * Unlike its neighbours, this one has no Attempted or Success form; its value names a launch
     * route rather than an outcome.
     */
    public String SEGMENT_USER_APP_LAUNCH_MODE = "Launched Via Notification";


    // Membership Events
    public String SEGMENT_EVENT_MEM_LOGIN_SUCCESS = "Membership Login Success";
    public String SEGMENT_EVENT_MEM_LOGIN_ATTEMPTED = "Membership Login Attempted";
    public String SEGMENT_EVENT_MEM_LOGIN_FAILED = "Membership Login Failed";
    public String SEGMENT_EVENT_MEM_LOGOUT = "Membership User Logout";
    public String SEGMENT_EVENT_MEM_LOCATION = "Membership Location Selected";
    public String SEGMENT_EVENT_MEM_OFFER_VISITED = "Membership Offer Detail Visited";
    public String SEGMENT_EVENT_MEM_OFFER_AVAIL_ATTEMPTED = "Membership Offer Avail Attempted";
    public String SEGMENT_EVENT_MEM_OFFER_AVAIL_SUCCESS = "Membership Offer Avail Success";
    public String SEGMENT_EVENT_MEM_OFFER_AVAIL_FAILED = "Membership Offer Avail Failed";
    public String SEGMENT_EVENT_MEM_PAST_TXN = "Membership Txn Detail Visited";


    // Membership Purse
    public String SEGMENT_EVENT_MONEY_WALL_QR_ADD_ATTEMPTED = "Wallet Money Add Via QR Scan Attempted";
    public String SEGMENT_EVENT_MONEY_VIA_CODE_ATTEMPTED = "Add Money Via Code Attempted";
    public String SEGMENT_EVENT_MONEY_VIA_CODE_SUCCESS = "Add Money Via Code Success";
    public String SEGMENT_EVENT_MONEY_VIA_CODE_FAILED = "Add Money Via Code Failed";
    public String SEGMENT_EVENT_MONEY_VIA_GATEWAY_ATTEMPTED = "Add Money Via Gateway Attempted";
    public String SEGMENT_EVENT_MONEY_VIA_GATEWAY_SUCCESS = "Add Money Via Gateway Success";
    public String SEGMENT_EVENT_MONEY_VIA_GATEWAY_FAILED = "Add Money Via Gateway Failed";


    // Points Wallet Events
    public String SEGMENT_EVENT_PTS_WALL_QR_EARN_ATTEMPTED = "Points Wallet QR Scan Attempted";
    public String SEGMENT_EVENT_PTS_WALL_QR_EARN_SUCCESS = "Points Wallet QR Scan Success";
    /**
     * The constant ends in FAILURE, but its value uses "Failed", matching the wording of the other
     * failure events.
     */
    public String SEGMENT_EVENT_PTS_WALL_QR_EARN_FAILURE = "Points Wallet QR Scan Failed";

    public String SEGMENT_EVENT_PTS_WALL_PROMO_ATTEMPTED = "Points Wallet Promo Code Attempted";
    public String SEGMENT_EVENT_PTS_WALL_PROMO_SUCCESS = "Points Wallet Promo Code Success";
    public String SEGMENT_EVENT_PTS_WALL_PROMO_FAILED = "Points Wallet Promo Code Failed";

    public String SEGMENT_EVENT_PTS_WALL_GIFT_ATTEMPTED = "Points Wallet Gift Attempted";
    public String SEGMENT_EVENT_PTS_WALL_GIFT_SUCCESS = "Points Wallet Gift Success";
    public String SEGMENT_EVENT_PTS_WALL_GIFT_FAILED = "Points Wallet Gift Failed";

    public String SEGMENT_EVENT_PTS_WALL_REFERRAL_EARN_ATTEMPTED = "Points Wallet Referral Code Earn Attempted";
    public String SEGMENT_EVENT_PTS_WALL_REFERRAL_EARN_SUCCESS = "Points Wallet Referral Code Earn Success";
    public String SEGMENT_EVENT_PTS_WALL_REFERRAL_EARN_FAILED = "Points Wallet Referral Code Earn Failed";
    /**
     * Sharing is a single event with no outcome variants.
     */
    public String SEGMENT_EVENT_PTS_WALL_REFERRAL_SHARE = "Points Wallet Referral Code Shared";

    public String SEGMENT_EVENT_PTS_WALL_REDEEM_ATTEMPTED = "Points Wallet Redemption Attempted";
    public String SEGMENT_EVENT_PTS_WALL_REDEEM_SUCCESS = "Points Wallet Redemption Success";
    public String SEGMENT_EVENT_PTS_WALL_REDEEM_FAILED = "Points Wallet Redemption Failed";

    public String SEGMENT_EVENT_PTS_WALL_CANCEL_VOUCHER_ATTEMPTED = "Points Wallet Cancel Voucher Attempted";
    public String SEGMENT_EVENT_PTS_WALL_CANCEL_VOUCHER_SUCCESS = "Points Wallet Cancel Voucher Success";
    public String SEGMENT_EVENT_PTS_WALL_CANCEL_VOUCHER_FAILED = "Points Wallet Cancel Voucher Failed";

    public String SEGMENT_EVENT_PTS_WALL_PURCHASE_ATTEMPTED = "Points Wallet Purchase Attempted";
    public String SEGMENT_EVENT_PTS_WALL_PURCHASE_SUCCESS = "Points Wallet Purchase Success ";
    public String SEGMENT_EVENT_PTS_WALL_PURCHASE_FAILED = "Points Wallet Purchase Failed ";

    public String SEGMENT_EVENT_PTS_WALL_PAY_ATTEMPTED = "Points Wallet Payment Attempted";
    public String SEGMENT_EVENT_PTS_WALL_PAY_SUCCESS = "Points Wallet Payment Success";
    public String SEGMENT_EVENT_PTS_WALL_PAY_FAILED = "Points Wallet Payment Failed";
    /**
     * Records a location choice within the payment flow, separate from its three outcome events.
     */
    public String SEGMENT_EVENT_PTS_WALL_PAY_LOCATION = "Points Wallet Payment Location Selected";

    // Segment Params

    public String SEGMENT_PARAM_NAME = "name";
    public String SEGMENT_PARAM_ID = "id";
    public String SEGMENT_PARAM_EMAIL = "email";
    public String SEGMENT_PARAM_PHONE = "phone";
    public String SEGMENT_PARAM_REASON = "reason";

    public String SEGMENT_PARAM_LOC_NAME = "location_name";
    public String SEGMENT_PARAM_LOC_BRANCH = "location_branch";
    public String SEGMENT_PARAM_LOC_ID = "location_id";

    public String SEGMENT_PARAM_PRIVILEGE_NAME = "privilege_name";
    public String SEGMENT_PARAM_PRIVILEGE_ID = "privilege_id";
    public String SEGMENT_PARAM_MEMBERSHIP_ID = "membership_id";

    public String SEGMENT_PARAM_CODE_USED = "used_code";
    public String SEGMENT_PARAM_CODE_GENERATED = "generated_code";
    public String SEGMENT_PARAM_CODE_SHARED = "shared_code";
    public String SEGMENT_PARAM_CODE_SHARED_BULK = "bulk_share_count";

    public String SEGMENT_PARAM_POINTS = "points";
    public String SEGMENT_PARAM_POINTS_EARNED = "points_earned";
    public String SEGMENT_PARAM_POINTS_GIFT = "points_gifted";
    public String SEGMENT_PARAM_CODE_PROMO = "promo_code";
    public String SEGMENT_PARAM_CODE_GIFT = "gift_code";

    public String SEGMENT_PARAM_REWARD_NAME = "reward_name";
    public String SEGMENT_PARAM_REWARD_ID = "reward_id";
    /**
     * "points_used" sits beside "points", "points_earned" and "points_gifted" as a distinct key,
     * so each amount can be stored under its own name.
     */
    public String SEGMENT_PARAM_POINTS_USED = "points_used";

    public String SEGMENT_PARAM_AMOUNT = "amount";
    public String SEGMENT_PARAM_MESSAGE = "message";

    public String SEGMENT_PARAM_VOUCHER_TYPE = "voucher_type";
    public String SEGMENT_PARAM_VOUCHER_CODE = "voucher_code";
    public String SEGMENT_PARAM_VOUCHER_VALUE = "voucher_value";
    /**
     * "points_purchased" comes after the voucher keys, and its value does not collide with any
     * other points key above.
     */
    public String SEGMENT_PARAM_POINTS_PURCHASED = "points_purchased";

}
