/*
 * Holds string keys that name JSON nodes and attributes as public static final fields, with no
 * state or methods, so other code only reads these values. Each value is a compile-time constant,
 * and javac copies it into every class that reads it, so a changed value takes effect in those
 * classes only after they are recompiled. The values mix capitalized, camelCase and snake_case
 * forms, several differ from their field names, and two pairs of fields hold the same string, so
 * read the value, not the field name, to know the exact key.
 */
package com.galnevel.datamodel;

/**
 * Both modifier orders, public static final and public final static, appear below; Java treats
 * them the same, so a new key may use either without changing its meaning.
 */
public class JSONConstants {

    public static final String TIMEZONE = "timezone";
    public final static String TITLE = "title";
    /**
     * Matching on a String value is exact and case-sensitive, so communityActive must keep its
     * capital A; a key rebuilt from the field name, such as communityactive, is a different
     * string.
     */
    public final static String COMMUNITYACTIVE = "communityActive";


    /**
     * Main nodes
     */
    public final static String TAB = "Tab";
    /**
     * Unlike the capitalized main-node values around it, this one starts in lower case; "category"
     * and "Category" are different strings, so only the exact value matches.
     */
    public final static String CATEGORY = "category";
    public final static String PROMOTION = "Promotion";
    public final static String LOYALITY = "Loyality";
    public final static String APPTAB = "Apptab";
    public final static String MOBAPP = "Mobapp";
    public final static String MULTIBIO = "Multibio";
    public final static String MORESCREEN = "morescreen";
    public static final String LOYALITIESLOCATION = "LoyalitiesLocation";
    public static final String BACKGROUNDIMAGE = "Backgroundimage";
    public static final String TABCUSTOMNAME = "tabCustomName";
    public static final String COLORSTHEME = "colorstheme";
    public static final String AVATAR = "avatar";

    public final static String MOBAPP_SETTING = "MobappSetting";
    public final static String MOBAPP_FAN = "MobappFan";
    public final static String FAN = "Fan";
    public final static String LOGIN = "Login";

    public final static String PAYMENT_SETTING = "PaymentSetting";
    /**
     * The value is the plural "Settings", one letter away from SETTING's "Setting" a few lines
     * down; the two are separate keys and swapping the fields changes which key is used.
     */
    public final static String WALLET_SETTINGS = "Settings";



    public static final String CUSTOMTAB = "Customtab";
    /**
     * The field name has an underscore, but the value "offday" has none, so a key written as
     * off_day would not match it.
     */
    public static final String OFF_DAY = "offday";
    /**
     * Holds the capitalized "Post", while POST further down holds "post" in lower case; because
     * comparison is case-sensitive the two fields name different keys.
     */
    public static final String FANWALL = "Post";
    public static final String SETTING = "Setting";
    public static final String IMG = "img";
    public static final String CALLING_CODE = "calling_code";
    public static final String CODE = "code";
    public static final String CHECKIN = "checkin";
    public static final String ISO2 = "iso2";
    public static final String ISO3 = "iso3";
    /**
     * The stored value is "cctld", which is spelled differently from the field name, so server
     * keys must be compared with this string, not with the field name.
     */
    public static final String CCTID = "cctld";
    public static final String INMOBIID = "inmobiId";
    public static final String NAME = "name";
    public static final String SECTION_TOP_BAR_IMAGE = "SectionTopBarImage";
    public static final String SECTION = "section";
    public static final String TOPBAR = "topbar";
    public static final String BOTTOMBAR = "bottombar";
    public static final String BRANCH = "branch";
    public static final String URL = "url";
    public static final String CLASS = "class";
    public static final String CHILDREN = "children";

    public static final String POST_PHOTO = "post_photo";
    public static final String PASSWORD = "password";
    public static final String FONT = "font";
    /**
     * "image" and IMG's "img" above are separate keys; replacing one field with the other changes
     * the key that is matched.
     */
    public static final String IMAGE = "image";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String TRANSPARENCY = "transparency";
    public static final String ICON = "icon";
    public static final String COLOR = "color";
    public static final String SECTION_ID = "section_id";


    /**
     * These two values are separate from list_even_row_color and list_odd_row_color further down;
     * each pair is its own set of keys, and the field names differ in word order as well.
     */
    public static final String LIST_ITEM_COLOR_EVEN = "list_item_color_even";
    public static final String LIST_ITEM_COLOR_ODD = "list_item_color_odd";

    // Used to load data from Mobapp node's attributes
    public final static String MOBAPP_ID = "mobapp_id";
    public final static String SHOW_PROMO_CODE = "show_promo_code";
    /**
     * Starts with a capital C, unlike TABCUSTOMNAME's "tabCustomName"; the two share the
     * CustomName ending but differ in case and prefix, so they never match each other.
     */
    public final static String CUSTOMNAME = "CustomName";
    /**
     * The three SPECIAL_INSTRUCTION fields keep the short si_field prefix in their values; a
     * required flag adds _required and the hint adds _hint, for example "si_field" becomes
     * "si_field_hint".
     */
    public final static String SPECIAL_INSTRUCTION_REQUIRED = "si_field_required";
    public final static String SPECIAL_INSTRUCTION_label = "si_field";
    public final static String SPECIAL_INSTRUCTION_hint = "si_field_hint";

    public final static String ENABLE_MOBILE_VERIFICATION = "enable_mobile_verification";
    public final static String ENABLE_EMAIL_VERIFICATION = "enable_email_verification";

    public final static String GALNEVEL_EMAIL = "galnevel_email";
    public final static String GALNEVEL_MOBILE = "galnevel_mobile";


    /**
     * The key is "HomeimageNew" with the New suffix that the field name lacks; "Homeimage" by
     * itself is a different string and would not match.
     */
    public static final String HOMEIMAGE = "HomeimageNew";
    public static final String ZIPCODE = "zipcode";
    public static final String TOPBAR_MSG = "topbar_msg";
    public static final String DISABLE_MESSAGE = "disable_message";
    public static final String CUSTOM = "custom";
    public static final String VENUE = "venue";
    public static final String LOCATION_PROPERTY = "LocationProperty";
    public static final String LOCATION_PROPERTY_TIMING = "LocationPropertyTiming";
    public static final String LOCATION_ID = "location_id";
    public static final String RESERVATION = "Reservation";
    public static final String RESERVATION_DETAIL = "ReservationDetail";
    public static final String RECORD_ID = "record_id";
    public static final String TOPBAR_MSG_IMG = "topbar_msg_img";
    public static final String DISPLAYADS = "displayAds";
    public static final String IS_VIDEO_INTERSTITIAL = "isVideoInterstitial";
    public static final String IS_LEADER_BOARD = "is_leader_board";
    public static final String MSG = "msg";

    public final static String MODIFIED = "modified";
    public final static String TRACKID = "trackId";
    public final static String USERPHOTO = "userPhoto";
    public final static String DEVICETYPE = "deviceType";
    public final static String DATE = "date";
    public final static String ACTIVITY = "Activity";
    public final static String AMOUNT = "amount";
    public final static String BUTTON = "button";
    public final static String COMMENT = "comment";

    public static final String FAN_ID = "fan_id";

    public static final String EMAIL = "email";

    public final static String USERTYPE = "userType";
    public final static String LOGINVIA = "loginVia";

    public final static String FIRSTNAME = "firstName";
    public final static String LASTNAME = "lastName";
    public final static String POSTALCODE = "postalCode";

    public static final String PAGETABNAME="pageTabName";
    public static final String COUNTRY_ID = "country_id";
    public static final String CURRENCY_CODE = "currency_code";
    public static final String ID = "id";
    /**
     * COUNTRY_MODEL and COUNTRY_TAG both hold "Country", and CURRENCY_MODEL and CURRENCY both hold
     * "Currency"; within each pair the fields are interchangeable, but editing one value without
     * the other turns them into two different keys.
     */
    public static final String COUNTRY_MODEL = "Country";
    public static final String CURRENCY_MODEL = "Currency";
    public static final String SYMBOL = "symbol";

    public static final String NAME_OF_CARD = "name_of_card";
    public static final String MODEL_NAME = "modelName";
    public static final String DESCRIPTION = "description";
    public static final String STATUS = "status";
    /**
     * Same string as COUNTRY_MODEL above, so either field yields the identical key "Country".
     */
    public static final String COUNTRY_TAG = "Country";
    public static final String CURRENCY = "Currency";
    public static final String LOCATION = "Location";
    public static final String LOCATION_MESSAGE = "LocationMessage";
    public static final String LOCATIONS = "Locations";
    public static final String LOCATIONS_CATALOG = "LocationsCatalog";
    public static final String BUYURL = "buyURL";

    public static final String TABNAME = "tabName";
    public static final String GENERIC_PAGE = "GenericPage";
    public static final String GENERIC_PAGE_FIELD = "GenericPageField";
    public static final String ISROOT = "isRoot";



    public static final String FOREIGN_ID = "foreign_id";


    public static final String SECRET_CODE = "secret_code";
    public static final String SECRET_CODE_REDEMPTION = "secret_code_redemption";
    public static final String STATE = "state";
    public static final String BUTTON_NAME = "button_name";
    public static final String FAN_DATA = "fan_data";
    public static final String MESSAGE = "message";

    public static final String IMGTHUMB = "imgThumb";
    public static final String IMGTHUMBBIG = "imgThumbBig";
    public static final String IMGTHUMBSMALL = "imgThumbSmall";
    public static final String AUTHENTICATION_VIA = "authentication_via";

    public final static String SELECTEDICONCOLOR = "selectediconcolor";
    public final static String ICONCOLOR = "iconcolor";
    public final static String DEVICEID = "deviceId";
    /**
     * "thumbImg" reverses the word order of IMGTHUMB's "imgThumb"; the two strings differ, so each
     * field names its own key.
     */
    public final static String THUMBIMG = "thumbImg";
    public final static String VIDEO_ID = "videoId";
    public final static String VIDEOTITLE = "videoTitle";
    public final static String TRACKTITLE = "trackTitle";
    public final static String VIDEOSOURCE = "videoSource";
    public final static String VIDEOTHUMBURL = "videoThumbURL";
    /**
     * The value is "startDate", pairing with ENDDATE's "endDate"; the field name's spelling does
     * not carry into the key, so match on the value.
     */
    public final static String STARTDATAE = "startDate";
    public final static String ENDDATE = "endDate";
    public final static String DOWNLOADURL = "downloadURL";
    public final static String GROUPS = "groups";
    public final static String LARGEIMG = "largeImg";
    public final static String TICKETURL = "ticketURL";
    public final static String VIDEOMETA = "videoMeta";
    public final static String ADDRESS1 = "address1";
    public final static String ADDRESS2 = "address2";
    public final static String DISCOUNT = "discount";
    public final static String ENABLEDOWNLOAD = "enableDownload";
    public final static String NEWS = "News";
    public final static String MULTIBIOCATEGORY = "Multibiocategory";
    public final static String MultibioContact = "MultibioContact";

    public final static String POST = "post";

    public final static String TEMPSTATUS = "tempStatus";
    public final static String VIDEOURL = "videoURL";
    public final static String VIDEO = "Video";

    public final static String ALBUM = "Album";
    public final static String MUSICSOURCE = "musicSource";
    public final static String ARTWORKURL = "artworkUrl";
    public final static String ARTISTNAME = "artistName";
    public final static String MUSICFILE = "musicFile";
    public final static String LYRICS = "lyrics";
    public final static String ITUNEURL = "iTuneURL";
    public final static String RECORDLABEL = "recordLabel";

    public final static String TEXT = "text";
    public final static String IS_EMAIL = "is_email";
    public final static String IS_PHONE = "is_phone";
    public final static String ENABLE_ONBOARDING = "enable_onboarding";
    public final static String SKIP_N_CONTINUE = "skip_and_continue";
    public final static String CONTENT = "content";
    public final static String VIEWS = "views";
    public final static String HAS_NOW_PAY = "hasNowPay";

    public static final String INTERESTS = "Interests";

    public final static String CONTACT = "Contact";
    public final static String LOCATION_TAX = "LocationTax";
    /**
     * Two video URL keys exist: this snake_case "video_url" and VIDEOURL's camelCase "videoURL";
     * they are different strings and do not stand in for each other.
     */
    public final static String VIDEO_URL="video_url";

    public final static String MUSIC = "Music";
    public final static String EVENT = "Event";
    public final static String PHOTO = "Photo";
    public final static String BIO = "Bio";

    public final static String AUTHENTICATION_INTERVAL = "authentication_interval";

    public final static String ALBUMNAME = "albumName";


    public final static String CATEGORYNAME = "categoryName";

    public final static String MULTIBIO_CATEGORY_ID = "multibio_category_id";

    public final static String NOTES = "notes";
    public final static String CONTACT_TEXT = "contact_text";
    public final static String INGREDIENT = "Ingredient";

    public final static String IS_ORIGINAL_PRICE_VISIBLE = "is_original_price_visible";
    public final static String CITY = "city";

    public static final String APPTAB_ID = "apptab_id";

    public static final String TYPE = "type";

    public static final String IS_GENDER_REQUIRED = "is_gender_required";
    public static final String IS_DOB_REQUIRED = "is_dob_required";
    public static final String IS_ANNIVERSARY_REQUIRED = "is_anniversary_required";

    public final static String CATALOG = "Catalog";
    public final static String REWARD = "Reward";

    public static final String NO_OF_PUNCHES = "no_of_punches";
    public static final String ACTIVITY_MESSAGE = "activity_message";
    /**
     * Holds "current_no_of_punches", which adds a current_ prefix to NO_OF_PUNCHES's
     * "no_of_punches" above; the field name does not show that prefix.
     */
    public static final String NO_OF_ROCORD = "current_no_of_punches";
    public final static String POINTS = "points";

    public final static String MIN_ORDER = "min_order";
    public final static String DELIVERY_CHARGE = "delivery_charge";
    public final static String PACKAGING_FEE = "packaging_fee";

    public final static String MONEY_TO_MONEY = "money_to_money";

    public static final String TEXT_COLOR = "text_color";
    public static final String TEXT_BACKGROUND_COLOR = "text_background_color";

    public static final String AUTO_SCROLL = "auto_scroll";

    public final static String IS_WALLET = "is_wallet";
    /**
     * The first two values here, "show_past_order" and "auto_deduct_points", do not begin with is_
     * even though their field names do, and the third adds "timeformat"; only the exact value text
     * matches.
     */
    public final static String IS_PAST_ORDER_ENABLED = "show_past_order";
    public final static String IS_POINT_AUTO_DEDUCT = "auto_deduct_points";
    public final static String IS_24_HOURS_FORMAT = "is_24_hours_timeformat";

    public final static String TAX = "tax";
    public final static String DELIVERY_TAX = "delivery_tax";
    public final static String PACKAGING_TAX = "packaging_tax";
    /**
     * The bare key "conversion" differs from "wallet_points_conversion" and "payback_conversion"
     * defined further down; all three are separate strings, so each field reaches only its own
     * key.
     */
    public final static String CURRENCY_TO_POINT_RATE = "conversion";

    public final static String STORE_OPEN = "store_open";
    /**
     * This field name drops the IN that DINE_IN_HOURS_START keeps, yet both values share the
     * dinein_ prefix, for example "dinein_hours_end" pairs with "dinein_hours_start".
     */
    public final static String DINE_HOURS_END = "dinein_hours_end";
    public final static String DINE_IN_HOURS_START = "dinein_hours_start";
    public final static String DELIVERY_HOURS_END = "delivery_hours_end";
    public final static String DELIVERY_HOURS_START = "delivery_hours_start";

    public static final String CTA_LAYOUT_TYPE = "call_to_action_layout_type";
    public static final String TEXT_SIZE = "text_size";
    public static final String VALID_FROM = "valid_from";
    public static final String VALID_THRU = "valid_thru";
    public static final String TERTIARY_COLOR = "tertiary_color";
    public static final String ACCOUNT_MERGE_ALLOWED = "account_merge_allowed";
    public static final String ALLOW_MERGE_TWITTER = "allow_merge_twitter";
    public static final String IS_REFERRAL_SCAN_BASED = "referral_points_on_first_order";
    /**
     * Holds "is_reference_required", while IS_REFERRAL_ENABLED further down holds
     * "is_referral_required"; the values differ by one word, so the two fields are not
     * interchangeable.
     */
    public static final String IS_REFERENCE_ENABLED = "is_reference_required";
    public static final String ALLOW_MERGE_FB = "allow_merge_fb";
    public static final String ALLOW_MERGE_EMAIL = "allow_merge_email";
    public static final String SHOW_MERGE_ACCOUNT_POPUP = "show_merge_account_popup";
    public static final String MERGE_ACCOUNT_MESSAGE = "merge_account_message";
    /**
     * "delivery_vat" and "packaging_vat" sit apart from "delivery_tax" and "packaging_tax" above,
     * and VAT's "vat" from TAX's "tax"; each of these values names a distinct key.
     */
    public static final String DELIVERY_VAT = "delivery_vat";
    public static final String PACKAGING_VAT = "packaging_vat";

    public static final String UN_MEMBER = "un_member";


    public static final String PHONE = "phone";
    public static final String LEFT_BAR = "left_bar";
    public static final String LAYOUT_ID = "layout_id";
    public static final String BIRTHYEAR = "birthYear";
    public static final String FACEBOOK_PAGE = "facebook_page";
    public static final String PUBLIC_PHONE = "public_phone";
    public static final String IS_TRACKING = "is_tracking";

    /**
     * Keeps the loyality spelling used by LOYALITY and LOYALITIESLOCATION, so a key written with a
     * different spelling of that word would not match.
     */
    public static final String LOYALITY_ID = "loyality_id";
    public static final String LOST_PIN_TEXT = "lost_pin_text";

    public static final String PROMOTIONAL_TEXT = "promotional_text";


    public static final String FIRST_ORDER_DISCOUNT = "first_order_discount";

    public static final String PHONE_NUMBER = "phone_number";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String RADIUS = "radius";

    public static final String CREATED = "created";
    public static final String MAX_TIME = "max_time";
    public static final String MIN_TIME = "min_time";
    public static final String TICK_TIME = "tick_time";
    public static final String WHITE_LABEL = "white_label";

    public static final String WALLET_MONEY_LABEL= "wallet_money_label";
    public static final String WALLET_MONEY_ICON= "wallet_money_icon";
    public static final String WALLET_MONEY_DESC= "wallet_money_desc";
    public static final String WALLET_POINTS_CONVERSION = "wallet_points_conversion";

    public static final String REPORTING_EMAILS = "reporting_emails";

    public static final String SHOW_SECTION = "show_section";
    public static final String TRACKING_INTERVAL = "tracking_interval";
    public static final String OPTION1_NAME = "option1_name";
    public static final String OPTION2_NAME = "option2_name";
    public static final String OPTION1_VALUE = "option1_value";
    public static final String OPTION2_VALUE = "option2_value";

    public static final String NUMCODE = "numcode";
    public static final String LINK_ID = "link_id";

    public static final String WELCOME_MESSAGE_HEADING = "welcome_msg_heading";
    public static final String WELCOME_MESSAGE = "welcome_msg";

    public static final String IS_VIP_LOCATION = "is_vip_location";

    public static final String SECONDARY_BUTTON_COLOR = "secondary_button_color";
    public static final String PRIMARY_BUTTON_COLOR = "primary_button_color";
    public static final String PRIMARY_TEXT_COLOR = "primary_text_color";
    public static final String SECONDARY_TEXT_COLOR = "secondary_text_color";

    public static final String DETAIL_TEXT_COLOR = "detail_text_color";
    public static final String DETAIL_BACKGROUND_COLOR = "detail_background_color";
    public static final String DETAIL_TRANSPARENCY = "detail_transparency";
    public static final String LIST_TEXT_COLOR = "list_text_color";
    public static final String LIST_EVEN_ROW_COLOR = "list_even_row_color";
    public static final String LIST_ODD_ROW_COLOR = "list_odd_row_color";
    public static final String HEADING_TEXT_COLOR = "heading_text_color";

    public static final String ENABLE_LOYALTY_QR_SCAN_FEATURE = "enable_loyalty_qr_scan_feature";
    public static final String PICKUP_TIME = "pickup_time";
    public static final String DELIVERY_TIME = "delivery_time";

    public static final String PICKUP_HOURS_START = "pickup_hours_start";
    public static final String PICKUP_HOURS_END = "pickup_hours_end";
    public static final String PICKUP_OPTIONS = "pickup_options";

    public static final String  DELIVERY_CHARGE_MIN_ORDER = "delivery_charge_min_order";
    public static final String  PACKAGING_CHARGE_MIN_ORDER = "packaging_charge_min_order";

    public static final String  AUTO_PLAY = "auto_play";

    public static final String NON_OUTLET_LOCATION = "non_outlet_location";
    public static final String EVENT_ID = "event_id";

    public static final String GIFT_MESSAGE = "gift_message";

    public static final String MULTI_USE = "multi_use";

    public static final String CATALOG_ID = "catalog_id";

    public static final String TAB_ID = "tab_id";

    public static final String IS_DELIVERY = "is_delivery";

    public static final String IS_PICKUP = "is_pickup";

    public static final String IS_DINE_IN = "is_dine_in";

    public static final String PICKUP_MIN_ORDER = "pickup_min_order";

    public static final String IS_BUY_POINT_ENABLED = "buy_wallet_points";
    /**
     * Both values differ from their field names: the buy flag reads "buy_wallet_points" and the
     * pay flag "dinein_pay_points", so match on these strings.
     */
    public static final String IS_PAY_BY_POINT_ENABLED = "dinein_pay_points";

    public static final String VAT = "vat";

    public static final String IS_LAST_NAME_REQUIRED = "is_last_name_required";

    public static final String IS_SOCIAL_LOGIN = "is_social_login";

    public static final String IS_GALNEVEL_LOGIN ="is_galnevel_login";

    public static final String IS_DELINQUENT = "is_delinquent";

    public static final String USER_ID = "user_id";

    /**
     * Unlike most is_ keys nearby, this value is camelCase "isQRCodeLoyalty" with capitals inside,
     * and it is separate from "enable_loyalty_qr_scan_feature" above.
     */
    public static final String IS_QRCODE_LOYALTY ="isQRCodeLoyalty";

    /**
     * The value is "is_location_points", not a form of the field name, and the two fields after it
     * likewise map to "send_points" and "is_referral_required".
     */
    public static final String IS_LOCATION_REQUESTED = "is_location_points";
    public static final String IS_SEND_POINT_ENABLED = "send_points";
    public static final String IS_REFERRAL_ENABLED = "is_referral_required";
    public static final String LINK_APPTAB_ID = "link_apptab_id";
    public static final String LOCATION_PROPERTY_ID = "location_property_id";
    public static final String SHOW_NEARBY = "show_nearby";
    public static final String SELECT_BEST_LOCATION = "select_best_location";
    public static final String USERNAME_HINT = "username_hint";
    public static final String REENTER_PASSWORD_HINT = "reenter_password_hint";
    public static final String PASSWORD_HINT = "password_hint";
    public static final String REENTER_PASSWORD = "reenter_password";
    public static final String USERNAME = "username";

    /**
     * The value "hasDefaultOption" is camelCase and starts with has, so nothing in the field name
     * predicts it; copy the string as written.
     */
    public static final String IS_DEF_OPTION_ENABLED = "hasDefaultOption";

    public static final String CATEGORY_ID = "category_id";

    public static final String TAX_ID = "tax_id";

    public static final String LONG_NAME = "long_name";
    public static final String SHORT_NAME = "short_name";
    public static final String THEME = "Theme";

    public static final String CARD = "Card";

    // ITEMS
    public static final String ITEM_SI_FIELD = "item_si_field";
    /**
     * Extends the si_field prefix of the SPECIAL_INSTRUCTION keys with item_, giving
     * "item_si_field" and "item_si_field_hint" as separate keys from "si_field" and
     * "si_field_hint".
     */
    public static final String ITEM_SI_FIELD_HINT = "item_si_field_hint";

    //DESIGN SETTING
    public static final String CLOUDBAR_GRID_LAYOUT = "cloudbar_grid_layout";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String PRIMARY_COLOR = "primary_color";
    public static final String SECONDARY_COLOR = "secondary_color";
    public static final String TERTIARY_BUTTON_COLOR = "tertiary_button_color";
    public static final String ENABLE_WALLET_MONEY = "enable_wallet_money";

    public static final String GENDER = "gender";

    //WALLET_SETTINGS
    public static final String POINT_TO_CURRENCY_RATE = "payback_conversion";


    //MOBAPPFAN
    public static final String START_TIME = "start_time";
    /**
     * "start_time" and "end_time" are snake_case and differ from the camelCase "startDate" and
     * "endDate" defined above, so each pair names different keys.
     */
    public static final String END_TIME ="end_time";
    public static final String IS_3_LEVEL_MULTIBIO = "is_3_level_multibio";

    public static final String IS_AND_FILTER = "isAndFilter";
    public static final String PRE_ORDER_ENABLED = "pre_order_enabled";

    /**
     * The values spell out both sides of the size, for example APP_ICON_512 maps to
     * "appIcon512by512", and both are separate from APP_ICON's "app_icon" further down.
     */
    public static final String APP_ICON_512 = "appIcon512by512";
    public static final String APP_ICON_114 = "appIcon114by114";

    public static final String ROLE = "role";

    public static final String ANDROID_URL = "androidUrl";
    public static final String ITUNES_URL = "itunesUrl";
    public static final String ANDROID_STORE_VERSION = "android_store_version";

    /**
     * The field name contains a lower-case l, so code must refer to it exactly as
     * SHOW_lOGIN_SECTION, while its value is the plain snake_case "show_login_section".
     */
    public static final String SHOW_lOGIN_SECTION = "show_login_section";


    public static final String APP_ICON = "app_icon";

    public static final String ITUNES_TERRITORY_ID = "itunes_territory_id";

    public static final String WALLET_POINT_LABEL = "wallet_point_label";

    public static final String IS_VOICE_CALL_ENABLED ="is_voice_call_enabled";

    public static final String ALL = "all";
    public static final String CAPTION = "caption";
    public static final String DAY = "day";
    public static final String YEAR = "year";
    public static final String HIDE_POINT_ACTIVITY = "hide_point_activity";
    /**
     * The capitalized "Onboarding" is a different key from ENABLE_ONBOARDING's
     * "enable_onboarding"; neither string matches the other.
     */
    public static final String ONBOARDING = "Onboarding";
}
