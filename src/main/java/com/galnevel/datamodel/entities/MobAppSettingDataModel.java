/*
 * Holds one app's configuration as plain fields with getter and setter pairs: identifiers, message
 * texts, links, labels, conversion rates, intervals, a nested CurrencyDataModel and a long run of
 * on/off flags. Gson can fill the fields from JSON, matching most keys to field names as spelled
 * and two keys to the names given in @SerializedName. To pass an instance between Android
 * components the class implements Parcelable. writeToParcel flattens the fields in one fixed
 * sequence, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. Setters store values as given without checks; setVoiceCallEnabled also writes a
 * debug log line.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Android's Parcelable contract requires describeContents, writeToParcel and a public static
 * CREATOR, and these three work as one unit; changing how one of them handles the data means
 * changing the others to match.
 */
public class MobAppSettingDataModel implements Parcelable {

    /**
     * Android looks up this field by its exact name CREATOR through reflection when unparceling,
     * so it must stay public, static and named this way.
     */
    public static final Creator<MobAppSettingDataModel> CREATOR = new Creator<MobAppSettingDataModel>() {
        @Override
        public MobAppSettingDataModel createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which takes values in the order
            // writeToParcel produced them; this only works when the parcel is positioned at the
            // start of this object's data.
            return new MobAppSettingDataModel(in);
        }

        @Override
        public MobAppSettingDataModel[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the platform fills it
            // when reading a typed array of these objects.
            return new MobAppSettingDataModel[size];
        }
    };
    /**
     * Identifiers are held as Strings, so a key missing from the JSON leaves them null rather than
     * zero, and comparing them is a text comparison.
     */
    private String id;
    private String mobapp_id;
    private String welcome_msg;
    private String topbar_msg;
    private String topbar_msg_img;
    private boolean isOnBoardingEnabled;
    private List<OnBoardingData> onBoardingDataList;
    /**
     * Held as a String, not a boolean; getIsQRCodeLoyalty returns the text unparsed, so the caller
     * decides what counts as on, and it is null when never set.
     */
    private String isQRCodeLoyalty;
    private String itunesUrl;
    private String androidUrl;
    private String facebook_page;
    private String white_label;
    private String galnevel_mobile;
    private String galnevel_email;
    /**
     * The leading capital is part of the field name, so under Gson's default naming the JSON key
     * must be spelled SectionTopBarImage with that same case.
     */
    private String SectionTopBarImage;
    /**
     * Text rather than a boolean, like isQRCodeLoyalty; its getter returns it exactly as stored,
     * null when absent.
     */
    private String is_24_hours_timeformat;
    private String disable_message;
    /**
     * Stays 0 when never set; it is the first value writeToParcel emits and the first value the
     * Parcel constructor reads, so it anchors the whole parcel layout.
     */
    private int trackingInterval;
    /**
     * Every flag in this declaration starts false and is written as one byte in writeToParcel; a
     * flag added here needs its own write and its own read placed at matching positions in both
     * methods.
     */
    private boolean isSocialLogin,isGalnevelLogin,isPhone,isEmail,isAutoPlay,isAutoScrollHomeImage,isFacebookCheckin,isAndFilter,isVideoInterstitial,isSkipPlaceOrderScreen,isCouponApplicable,isSpecialInstuctionMandatory,isLeaderBoard,showLoginSection,isWallet,isTopSectionButton,
            isItemTopSection,isOriginalPriceVisible,isTracking,isPastOrderEnabled,hasDefaultOption,isBuyPointEnabled,isSendpointEnabled,is_reference_required,is_referral_required,referral_points_on_first_order,isPayByPointEnabled,
            is_location_requested,isAutoPointDeductionEnabled,isSkipAndContinue,hidePointActivity,cloudbarGridLayout,selectBestLocation,enableLoyaltyQrScanFeature;
    /**
     * Held as text and returned unparsed by getEnable_rating, so any yes/no meaning is read by the
     * caller.
     */
    private String enable_rating;
    private String specialInstructionLabel;
    private String specialInstructionHint;
    /**
     * Conversion values, like currencyToPointRate and pointToCurrencyRate below, are kept as
     * Strings, so any arithmetic needs the caller to parse them and to handle null or malformed
     * text.
     */
    private String walletPointsConversion;
    private String currencyCode;
    private String itemSIField;
    private String itemSIFieldHint;
    private String update_msg;
    private String one_link;
    private String segmentio_key;
    private String default_segmentio_key;
    /**
     * Text, unlike the int layout_id; the two are separate fields with separate accessors and
     * separate parcel slots.
     */
    private String catalog_layout_id;
    private String currencyToPointRate;
    private String pointToCurrencyRate;
    /**
     * The capitalised name makes its default JSON key Currency with a capital C; the nested object
     * goes through its own Parcelable implementation and may be null.
     */
    private CurrencyDataModel Currency;
    private String walletMoneyIcon;
    private String reportingEmails;
    /**
     * These merge and verification flags are parceled as seven consecutive bytes, in the same
     * order as they are declared here.
     */
    private boolean accountMergeAllowed;
    private boolean fbMergeAllowed;
    private boolean twitterMergeAllowed;
    private boolean emailMergeAllowed;
    private boolean enableMobileVerification;
    private boolean enableEmailVerification;
    private boolean showMergeAccountPopup;
    private String mergeAccountMessage;
    @SerializedName("authentication_interval")
    @Expose
    private int vipAuthenticationInterval;
    /**
     * The JSON key authentication_via is bound to this boolean; it is read through isAuthViaDigit
     * and written through setAuthAsDigit, so search for those names rather than a getter built
     * from the field name.
     */
    @SerializedName("authentication_via")
    @Expose
    private boolean authViaDigit;
    private boolean enableWalletMoney;
    private String walletMoneyLabel;
    private String walletMoneyDesc;
    private String walletPointsLabel;
    /**
     * An int that stays 0 when never set; it is parceled as a four-byte int between the wallet
     * label strings and the flag bytes.
     */
    private int moneyToMoney;
    private boolean showPromoCode;
    private boolean is_address_last;
    private boolean show_nearby;
    private boolean update_required;
    private String welcome_msg_heading;
    /**
     * An int, unlike catalog_layout_id; it is the second-to-last value in the parcel layout.
     */
    private int layout_id;
    private boolean isVoiceCallEnabled;

    public boolean isVoiceCallEnabled() {
        return isVoiceCallEnabled;
    }

    /**
     * Besides storing the flag, logs it at debug level under the tag setVoiceCallEnabled on every
     * call; Gson sets fields directly through reflection, so values filled from JSON do not
     * produce this log line.
     */
    public void setVoiceCallEnabled(boolean voiceCallEnabled) {
        isVoiceCallEnabled = voiceCallEnabled;
        Log.d("setVoiceCallEnabled","VoiceCallEnabled: "+voiceCallEnabled);
    }

    public boolean isEnableLoyaltyQrScanFeature() {
        return enableLoyaltyQrScanFeature;
    }

    public void setEnableLoyaltyQrScanFeature(boolean enableLoyaltyQrScanFeature) {
        this.enableLoyaltyQrScanFeature = enableLoyaltyQrScanFeature;
    }

    public boolean isSelectBestLocation() {
        return selectBestLocation;
    }

    public void setSelectBestLocation(boolean selectBestLocation) {
        this.selectBestLocation = selectBestLocation;
    }

    /**
     * Declared among the methods rather than with the other fields; it starts at 0 and its
     * accessors use the name CTALayoutType, while under Gson's default naming its JSON key is the
     * field name call_to_action_layout_type.
     */
    private int call_to_action_layout_type;

    public int getCTALayoutType() {
        return call_to_action_layout_type;
    }

    public void setCTALayoutType(int ctaLayoutType) {
        this.call_to_action_layout_type = ctaLayoutType;
    }

    public boolean isCloudbarGridLayout() {
        return cloudbarGridLayout;
    }

    public void setCloudbarGridLayout(boolean cloudbarGridLayout) {
        this.cloudbarGridLayout = cloudbarGridLayout;
    }

    public boolean isHidePointActivity() {
        return hidePointActivity;
    }

    public void setHidePointActivity(boolean hidePointActivity) {
        this.hidePointActivity = hidePointActivity;
    }

    /**
     * Returns the held list itself, not a copy, so changes the caller makes to it change this
     * object's settings; null when never set.
     */
    public List<OnBoardingData> getOnBoardingDataList() {
        return onBoardingDataList;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list show through
     * here; null is accepted.
     */
    public void setOnBoardingDataList(List<OnBoardingData> onBoardingDataList) {
        this.onBoardingDataList = onBoardingDataList;
    }

    public boolean isFbMergeAllowed() {
        return fbMergeAllowed;
    }

    public void setFbMergeAllowed(boolean fbMergeAllowed) {
        this.fbMergeAllowed = fbMergeAllowed;
    }

    public boolean isTwitterMergeAllowed() {
        return twitterMergeAllowed;
    }

    public void setTwitterMergeAllowed(boolean twitterMergeAllowed) {
        this.twitterMergeAllowed = twitterMergeAllowed;
    }

    public boolean isEmailMergeAllowed() {
        return emailMergeAllowed;
    }

    public void setEmailMergeAllowed(boolean emailMergeAllowed) {
        this.emailMergeAllowed = emailMergeAllowed;
    }

    public boolean isOnBoardingEnabled() {
        return isOnBoardingEnabled;
    }

    public void setOnBoardingEnabled(boolean onBoardingEnabled) {
        isOnBoardingEnabled = onBoardingEnabled;
    }

    public boolean isAccountMergeAllowed() {
        return accountMergeAllowed;
    }

    public void setAccountMergeAllowed(boolean accountMergeAllowed) {
        this.accountMergeAllowed = accountMergeAllowed;
    }

    public boolean isEnableMobileVerification() {
        return enableMobileVerification;
    }

    public void setEnableMobileVerification(boolean enableMobileVerification) {
        this.enableMobileVerification = enableMobileVerification;
    }

    public boolean isEnableEmailVerification() {
        return enableEmailVerification;
    }

    public void setEnableEmailVerification(boolean enableEmailVerification) {
        this.enableEmailVerification = enableEmailVerification;
    }

    public boolean isShowMergeAccountPopup() {
        return showMergeAccountPopup;
    }

    public void setShowMergeAccountPopup(boolean showMergeAccountPopup) {
        this.showMergeAccountPopup = showMergeAccountPopup;
    }

    public String getMergeAccountMessage() {
        return mergeAccountMessage;
    }

    public void setMergeAccountMessage(String mergeAccountMessage) {
        this.mergeAccountMessage = mergeAccountMessage;
    }

    public int getVipAuthenticationInterval() {
        return vipAuthenticationInterval;
    }

    public void setVipAuthenticationInterval(int vipAuthenticationInterval) {
        this.vipAuthenticationInterval = vipAuthenticationInterval;
    }

    /**
     * Reads enableWalletMoney, which is a separate flag from the isWallet field behind
     * isWalletEnabled, so the two can hold different values.
     */
    public boolean getEnableWalletMoney() {
        return enableWalletMoney;
    }

    public void setEnableWalletMoney(boolean enableWalletMoney) {
        this.enableWalletMoney = enableWalletMoney;
    }

    public String getWalletMoneyLabel() {
        return walletMoneyLabel;
    }

    public void setWalletMoneyLabel(String walletMoneyLabel) {
        this.walletMoneyLabel = walletMoneyLabel;
    }

    public String getWalletMoneyDesc() {
        return walletMoneyDesc;
    }

    public void setWalletMoneyDesc(String walletMoneyDesc) {
        this.walletMoneyDesc = walletMoneyDesc;
    }

    public int getMoneyToMoney() {
        return moneyToMoney;
    }

    public void setMoneyToMoney(int moneyToMoney) {
        this.moneyToMoney = moneyToMoney;
    }

    public String getWalletPointsLabel() {
        return walletPointsLabel;
    }

    public void setWalletPointsLabel(String walletPointsLabel) {
        this.walletPointsLabel = walletPointsLabel;
    }

    public boolean isShowPromoCode() {
        return showPromoCode;
    }

    public void setShowPromoCode(boolean showPromoCode) {
        this.showPromoCode = showPromoCode;
    }

    public boolean isShow_nearby() {
        return show_nearby;
    }

    public void setShow_nearby(boolean show_nearby) {
        this.show_nearby = show_nearby;
    }

    /**
     * Returns the rate as stored text; parsing it into a number and coping with null are left to
     * the caller.
     */
    public String getCurrencyToPointRate() {
        return currencyToPointRate;
    }

    public void setCurrencyToPointRate(String currencyToPointRate) {
        this.currencyToPointRate = currencyToPointRate;
    }

    public String getPointToCurrencyRate() {
        return pointToCurrencyRate;
    }

    public void setPointToCurrencyRate(String pointToCurrencyRate) {
        this.pointToCurrencyRate = pointToCurrencyRate;
    }

    /**
     * Reads the same is_address_last field as isaddress_last, and setIs_address_last writes the
     * same field as setIsaddress_last, so either pair of names gives the same value.
     */
    public boolean is_address_last() {
        return is_address_last;
    }

    public void setIs_address_last(boolean is_address_last) {
        this.is_address_last = is_address_last;
    }

    /**
     * is_reference_required and is_referral_required are two independent flags; their setters are
     * named setReference_required and setReferral_required, without the is prefix.
     */
    public boolean is_reference_required() {
        return is_reference_required;
    }
    public boolean is_referral_required() {
        return is_referral_required;
    }

    public void setReference_required(boolean is_reference_required) {
        this.is_reference_required = is_reference_required;
    }

    public void setReferral_required(boolean is_referral_required) {
        this.is_referral_required = is_referral_required;
    }

    /**
     * Reads the referral_points_on_first_order flag, and the setter below writes it; both accessor
     * names refer to that one field.
     */
    public boolean isReferralQrScanBasedActivity() {
        return referral_points_on_first_order;
    }

    public void setReferralQrScanBasedActivity(boolean referral_points_on_first_order) {
        this.referral_points_on_first_order = referral_points_on_first_order;
    }


    public String getCatalog_layout_id() {
        return catalog_layout_id;
    }


    /**
     * Same field as is_address_last(); a value set through either setter is seen by both getters.
     */
    public boolean isaddress_last() {
        return is_address_last;
    }

    public void setIsaddress_last(boolean is_address_last) {
        this.is_address_last = is_address_last;
    }

    public void setCatalog_layout_id(String catalog_layout_id) {
        this.catalog_layout_id = catalog_layout_id;
    }

    public String getUpdate_msg() {
        return update_msg;
    }

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }


    public boolean isAuthViaDigit() {
        return authViaDigit;
    }

    public void setAuthAsDigit(boolean otpAuthAsDigit) {
        this.authViaDigit = otpAuthAsDigit;
    }

    /**
     * Reads isSkipAndContinue; the getter name adds Enabled, which the setter below leaves out.
     */
    public boolean isSkipAndContinueEnabled() {
        return isSkipAndContinue;
    }

    public void setSkipAndContinue(boolean skipAndContinue) {
        this.isSkipAndContinue = skipAndContinue;
    }

    public boolean is_location_requested() {
        return is_location_requested;
    }

    public void setIs_location_requested(boolean is_location_requested) {
        this.is_location_requested = is_location_requested;
    }

    public boolean isPastOrderEnabled() {
        return isPastOrderEnabled;
    }

    public void setPastOrderEnabled(boolean pastOrderEnabled) {
        isPastOrderEnabled = pastOrderEnabled;
    }

    public boolean hasDefaultOption() {
        return hasDefaultOption;
    }

    public void setHasDefaultOption(boolean hasDefaultOption) {
        this.hasDefaultOption = hasDefaultOption;
    }

    public boolean isBuyPointEnabled() {
        return isBuyPointEnabled;
    }

    public void setBuyPointEnabled(boolean buyPointEnabled) {
        isBuyPointEnabled = buyPointEnabled;
    }

    public boolean isSendpointEnabled() {
        return isSendpointEnabled;
    }

    public void setSendpointEnabled(boolean sendpointEnabled) {
        isSendpointEnabled = sendpointEnabled;
    }

    public boolean isPayByPointEnabled() {
        return isPayByPointEnabled;
    }

    public void setPayByPointEnabled(boolean payByPointEnabled) {
        isPayByPointEnabled = payByPointEnabled;
    }

    public boolean isAutoPointDeductionEnabled() {
        return isAutoPointDeductionEnabled;
    }

    public void setAutoPointDeductionEnabled(boolean autoPointDeductionEnabled) {
        isAutoPointDeductionEnabled = autoPointDeductionEnabled;
    }

    public boolean isVideoInterstitial() {
        return isVideoInterstitial;
    }

    public void setVideoInterstitial(boolean videoInterstitial) {
        isVideoInterstitial = videoInterstitial;
    }

    public String getGalnevel_email() {
        return galnevel_email;
    }

    public void setGalnevel_email(String galnevel_email) {
        this.galnevel_email = galnevel_email;
    }

    public boolean isCouponApplicable() {
        return isCouponApplicable;
    }

    public void setCouponApplicable(boolean couponApplicable) {
        isCouponApplicable = couponApplicable;
    }

    public boolean isAndFilter() {
        return isAndFilter;
    }

    public void setAndFilter(boolean andFilter) {
        isAndFilter = andFilter;
    }

    public String getEnable_rating() {
        return enable_rating;
    }

    public void setEnable_rating(String enable_rating) {
        this.enable_rating = enable_rating;
    }

    public String getDisable_message() {
        return disable_message;
    }

    public void setDisable_message(String disable_message) {
        this.disable_message = disable_message;
    }

    public String getWelcome_msg_heading() {
        return welcome_msg_heading;
    }

    public void setWelcome_msg_heading(String welcome_msg_heading) {
        this.welcome_msg_heading = welcome_msg_heading;
    }

    public String getSectionTopBarImage() {
        return SectionTopBarImage;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, which is why the
     * assignment needs no this prefix to reach the field.
     */
    public void setSectionTopBarImage(String sectionTopBarImage) {
        SectionTopBarImage = sectionTopBarImage;
    }

    public String getGalnevel_mobile() {
        return galnevel_mobile;
    }

    public void setGalnevel_mobile(String galnevel_mobile) {
        this.galnevel_mobile = galnevel_mobile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public String getWelcome_msg() {
        return welcome_msg;
    }

    public void setWelcome_msg(String welcome_msg) {
        this.welcome_msg = welcome_msg;
    }

    public String getTopbar_msg() {
        return topbar_msg;
    }

    public void setTopbar_msg(String topbar_msg) {
        this.topbar_msg = topbar_msg;
    }

    public String getTopbar_msg_img() {
        return topbar_msg_img;
    }

    public void setTopbar_msg_img(String topbar_msg_img) {
        this.topbar_msg_img = topbar_msg_img;
    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public void setSocialLogin(boolean socialLogin) {
        isSocialLogin = socialLogin;
    }

    public boolean isGalnevelLogin() {
        return isGalnevelLogin;
    }

    public void setGalnevelLogin(boolean galnevelLogin) {
        isGalnevelLogin = galnevelLogin;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setPhone(boolean phone) {
        isPhone = phone;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setEmail(boolean email) {
        isEmail = email;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public boolean isAutoScrollHomeImage() {
        return isAutoScrollHomeImage;
    }

    public void setAutoScrollHomeImage(boolean autoScrollHomeImage) {
        isAutoScrollHomeImage = autoScrollHomeImage;
    }

    public boolean isFacebookCheckin() {
        return isFacebookCheckin;
    }

    public void setFacebookCheckin(boolean facebookCheckin) {
        isFacebookCheckin = facebookCheckin;
    }


    public String getIsQRCodeLoyalty() {
        return isQRCodeLoyalty;
    }

    public void setIsQRCodeLoyalty(String isQRCodeLoyalty) {
        this.isQRCodeLoyalty = isQRCodeLoyalty;
    }


    public String getItunesUrl() {
        return itunesUrl;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }


    public String getFacebook_page() {
        return facebook_page;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public String getWhite_label() {
        return white_label;
    }

    public void setWhite_label(String white_label) {
        this.white_label = white_label;
    }

    public String getIs_24_hours_timeformat() {
        return is_24_hours_timeformat;
    }

    public void setIs_24_hours_timeformat(String is_24_hours_timeformat) {
        this.is_24_hours_timeformat = is_24_hours_timeformat;
    }

    public boolean isSkipPlaceOrderScreen() {
        return isSkipPlaceOrderScreen;
    }

    public void setSkipPlaceOrderScreen(boolean skipPlaceOrderScreen) {
        isSkipPlaceOrderScreen = skipPlaceOrderScreen;
    }

    public String getSpecialInstructionLabel() {
        return specialInstructionLabel;
    }

    public void setSpecialInstructionLabel(String specialInstructionLabel) {
        this.specialInstructionLabel = specialInstructionLabel;
    }

    public String getSpecialInstructionHint() {
        return specialInstructionHint;
    }

    public void setSpecialInstructionHint(String specialInstructionHint) {
        this.specialInstructionHint = specialInstructionHint;
    }

    public boolean isSpecialInstuctionMandatory() {
        return isSpecialInstuctionMandatory;
    }

    public void setSpecialInstuctionMandatory(boolean specialInstuctionMandatory) {
        isSpecialInstuctionMandatory = specialInstuctionMandatory;
    }

    public boolean isLeaderBoard() {
        return isLeaderBoard;
    }

    public void setLeaderBoard(boolean leaderBoard) {
        isLeaderBoard = leaderBoard;
    }

    public boolean isShowLoginSection() {
        return showLoginSection;
    }

    public void setShowLoginSection(boolean showLoginSection) {
        this.showLoginSection = showLoginSection;
    }


    /**
     * Reads the isWallet field; the accessor name differs from the field name, so search for
     * isWallet when tracing its place in the parcel order.
     */
    public boolean isWalletEnabled() {
        return isWallet;
    }

    public void setWalletEnabled(boolean walletEnabled) {
        isWallet = walletEnabled;
    }

    public String getWalletPointsConversion() {
        return walletPointsConversion;
    }

    public void setWalletPointsConversion(String walletPointsConversion) {
        this.walletPointsConversion = walletPointsConversion;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean isTopSectionButton() {
        return isTopSectionButton;
    }

    public void setTopSectionButton(boolean topSectionButton) {
        isTopSectionButton = topSectionButton;
    }

    public boolean isItemTopSection() {
        return isItemTopSection;
    }

    public void setItemTopSection(boolean itemTopSection) {
        isItemTopSection = itemTopSection;
    }

    public String getItemSIField() {
        return itemSIField;
    }

    public void setItemSIField(String itemSIField) {
        this.itemSIField = itemSIField;
    }

    public String getItemSIFieldHint() {
        return itemSIFieldHint;
    }

    public void setItemSIFieldHint(String itemSIFieldHint) {
        this.itemSIFieldHint = itemSIFieldHint;
    }

    public boolean isOriginalPriceVisible() {
        return isOriginalPriceVisible;
    }

    public void setOriginalPriceVisible(boolean originalPriceVisible) {
        isOriginalPriceVisible = originalPriceVisible;
    }

    public int getTrackingInterval() {
        return trackingInterval;
    }

    /**
     * Stores the value as given; the setter enforces no range, so zero or negative values pass
     * through unchanged.
     */
    public void setTrackingInterval(int trackingInterval) {
        this.trackingInterval = trackingInterval;
    }

    public boolean isTracking() {
        return isTracking;
    }

    public void setTracking(boolean tracking) {
        isTracking = tracking;
    }

    public boolean isUpdate_required() {
        return update_required;
    }

    public void setUpdate_required(boolean update_required) {
        this.update_required = update_required;
    }

    public String getOne_link() {
        return one_link;
    }

    public void setOne_link(String one_link) {
        this.one_link = one_link;
    }

    public String getSegmentio_key() {
        return segmentio_key;
    }

    public void setSegmentio_key(String segmentio_key) {
        this.segmentio_key = segmentio_key;
    }

    public String getDefault_segmentio_key() {
        return default_segmentio_key;
    }

    public void setDefault_segmentio_key(String default_segmentio_key) {
        this.default_segmentio_key = default_segmentio_key;
    }

    /**
     * Returns the held CurrencyDataModel reference, not a copy, and null when none was set or none
     * was parceled.
     */
    public CurrencyDataModel getCurrency() {
        return Currency;
    }

    /**
     * The parameter is lowercase and the field is capitalised, so this assigns the field without a
     * this prefix.
     */
    public void setCurrency(CurrencyDataModel currency) {
        Currency = currency;
    }

    public String getWalletMoneyIcon() {
        return walletMoneyIcon;
    }

    public void setWalletMoneyIcon(String walletMoneyIcon) {
        this.walletMoneyIcon = walletMoneyIcon;
    }

    public String getReportingEmails() {
        return reportingEmails;
    }

    public void setReportingEmails(String reportingEmails) {
        this.reportingEmails = reportingEmails;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no special objects such as file
        // descriptors.
        return 0;
    }

    /**
     * Parcels carry no field names or tags, so each value is recognised only by its position, and
     * the Parcel constructor must read the same types in this exact sequence. For example, if a
     * writeString were added before trackingInterval, the reader's readInt would consume the start
     * of that string and every later field would shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.trackingInterval);
        // writeString accepts null and readString returns null for it, so unset text fields
        // survive the round trip as null rather than as empty text.
        dest.writeString(this.id);
        dest.writeString(this.mobapp_id);
        dest.writeString(this.welcome_msg);
        dest.writeString(this.topbar_msg);
        dest.writeString(this.topbar_msg_img);
        dest.writeString(this.isQRCodeLoyalty);
        dest.writeString(this.itunesUrl);
        dest.writeString(this.androidUrl);
        dest.writeString(this.facebook_page);
        dest.writeString(this.white_label);
        dest.writeString(this.galnevel_mobile);
        dest.writeString(this.galnevel_email);
        dest.writeString(this.SectionTopBarImage);
        dest.writeString(this.is_24_hours_timeformat);
        dest.writeString(this.disable_message);
        dest.writeString(this.enable_rating);
        dest.writeString(this.specialInstructionLabel);
        dest.writeString(this.specialInstructionHint);
        dest.writeString(this.walletPointsConversion);
        dest.writeString(this.currencyCode);
        dest.writeString(this.itemSIField);
        dest.writeString(this.itemSIFieldHint);
        dest.writeString(this.update_msg);
        dest.writeString(this.one_link);
        dest.writeString(this.segmentio_key);
        dest.writeString(this.default_segmentio_key);
        dest.writeString(this.catalog_layout_id);
        dest.writeString(this.currencyToPointRate);
        dest.writeString(this.pointToCurrencyRate);
        // Writes the nested object's class name followed by its own fields, passing flags on
        // unchanged; a null Currency is written as a null marker and read back as null.
        dest.writeParcelable(this.Currency, flags);
        dest.writeString(this.walletMoneyIcon);
        dest.writeString(this.reportingEmails);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader turns it back
        // into a boolean by testing for nonzero.
        dest.writeByte(this.accountMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fbMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.twitterMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableMobileVerification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableEmailVerification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMergeAccountPopup ? (byte) 1 : (byte) 0);
        // String and int values sit between flag bytes here, so the reader must switch types at
        // the same points: one string, one int, one byte, three strings, one int.
        dest.writeString(this.mergeAccountMessage);
        dest.writeInt(this.vipAuthenticationInterval);
        dest.writeByte(this.enableWalletMoney ? (byte) 1 : (byte) 0);
        dest.writeString(this.walletMoneyLabel);
        dest.writeString(this.walletMoneyDesc);
        dest.writeString(this.walletPointsLabel);
        dest.writeInt(this.moneyToMoney);
        dest.writeByte(this.showPromoCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_address_last ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_nearby ? (byte) 1 : (byte) 0);
        dest.writeByte(this.update_required ? (byte) 1 : (byte) 0);
        // A run of 35 flag bytes follows: the 34 flags from the grouped declaration, in
        // declaration order, with authViaDigit placed after isSkipAndContinue.
        dest.writeByte(this.isSocialLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGalnevelLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEmail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoScrollHomeImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFacebookCheckin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAndFilter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideoInterstitial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSkipPlaceOrderScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCouponApplicable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSpecialInstuctionMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLeaderBoard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLoginSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWallet ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTopSectionButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isItemTopSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOriginalPriceVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTracking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPastOrderEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasDefaultOption ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBuyPointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSendpointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_reference_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_referral_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.referral_points_on_first_order ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPayByPointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_location_requested ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoPointDeductionEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSkipAndContinue ? (byte) 1 : (byte) 0);
        dest.writeByte(this.authViaDigit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidePointActivity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cloudbarGridLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectBestLocation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLoyaltyQrScanFeature ? (byte) 1 : (byte) 0);
        // The last three values, a string, an int and a byte, come after the flag run; appending
        // new fields after them in both methods keeps every existing position unchanged.
        dest.writeString(this.welcome_msg_heading);
        dest.writeInt(this.layout_id);
        dest.writeByte(this.isVoiceCallEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default (null, 0 or false); Gson and other callers can create an
     * instance with it and then fill the fields.
     */
    public MobAppSettingDataModel() {
    }

    /**
     * Rebuilds an instance by reading values positionally from a parcel written by writeToParcel;
     * it is protected, so code outside the package and its subclasses reaches it through CREATOR.
     */
    protected MobAppSettingDataModel(Parcel in) {
        // Must be readInt first because writeToParcel emits trackingInterval first; a different
        // first read would misplace every later value.
        this.trackingInterval = in.readInt();
        this.id = in.readString();
        this.mobapp_id = in.readString();
        this.welcome_msg = in.readString();
        this.topbar_msg = in.readString();
        this.topbar_msg_img = in.readString();
        this.isQRCodeLoyalty = in.readString();
        this.itunesUrl = in.readString();
        this.androidUrl = in.readString();
        this.facebook_page = in.readString();
        this.white_label = in.readString();
        this.galnevel_mobile = in.readString();
        this.galnevel_email = in.readString();
        this.SectionTopBarImage = in.readString();
        this.is_24_hours_timeformat = in.readString();
        this.disable_message = in.readString();
        this.enable_rating = in.readString();
        this.specialInstructionLabel = in.readString();
        this.specialInstructionHint = in.readString();
        this.walletPointsConversion = in.readString();
        this.currencyCode = in.readString();
        this.itemSIField = in.readString();
        this.itemSIFieldHint = in.readString();
        this.update_msg = in.readString();
        this.one_link = in.readString();
        this.segmentio_key = in.readString();
        this.default_segmentio_key = in.readString();
        this.catalog_layout_id = in.readString();
        this.currencyToPointRate = in.readString();
        this.pointToCurrencyRate = in.readString();
        // The CurrencyDataModel class loader lets the parcel resolve the nested object's class
        // from the name writeParcelable recorded; a null marker yields a null Currency.
        this.Currency = in.readParcelable(CurrencyDataModel.class.getClassLoader());
        this.walletMoneyIcon = in.readString();
        this.reportingEmails = in.readString();
        // Any nonzero byte maps to true, so only a stored 0 gives false.
        this.accountMergeAllowed = in.readByte() != 0;
        this.fbMergeAllowed = in.readByte() != 0;
        this.twitterMergeAllowed = in.readByte() != 0;
        this.emailMergeAllowed = in.readByte() != 0;
        this.enableMobileVerification = in.readByte() != 0;
        this.enableEmailVerification = in.readByte() != 0;
        this.showMergeAccountPopup = in.readByte() != 0;
        this.mergeAccountMessage = in.readString();
        // The type switches from byte to int here and then back to byte, mirroring the writing
        // side one value at a time.
        this.vipAuthenticationInterval = in.readInt();
        this.enableWalletMoney = in.readByte() != 0;
        this.walletMoneyLabel = in.readString();
        this.walletMoneyDesc = in.readString();
        this.walletPointsLabel = in.readString();
        this.moneyToMoney = in.readInt();
        this.showPromoCode = in.readByte() != 0;
        this.is_address_last = in.readByte() != 0;
        this.show_nearby = in.readByte() != 0;
        this.update_required = in.readByte() != 0;
        this.isSocialLogin = in.readByte() != 0;
        this.isGalnevelLogin = in.readByte() != 0;
        this.isPhone = in.readByte() != 0;
        this.isEmail = in.readByte() != 0;
        this.isAutoPlay = in.readByte() != 0;
        this.isAutoScrollHomeImage = in.readByte() != 0;
        this.isFacebookCheckin = in.readByte() != 0;
        this.isAndFilter = in.readByte() != 0;
        this.isVideoInterstitial = in.readByte() != 0;
        this.isSkipPlaceOrderScreen = in.readByte() != 0;
        this.isCouponApplicable = in.readByte() != 0;
        this.isSpecialInstuctionMandatory = in.readByte() != 0;
        this.isLeaderBoard = in.readByte() != 0;
        this.showLoginSection = in.readByte() != 0;
        this.isWallet = in.readByte() != 0;
        this.isTopSectionButton = in.readByte() != 0;
        this.isItemTopSection = in.readByte() != 0;
        this.isOriginalPriceVisible = in.readByte() != 0;
        this.isTracking = in.readByte() != 0;
        this.isPastOrderEnabled = in.readByte() != 0;
        this.hasDefaultOption = in.readByte() != 0;
        this.isBuyPointEnabled = in.readByte() != 0;
        this.isSendpointEnabled = in.readByte() != 0;
        this.is_reference_required = in.readByte() != 0;
        this.is_referral_required = in.readByte() != 0;
        this.referral_points_on_first_order = in.readByte() != 0;
        this.isPayByPointEnabled = in.readByte() != 0;
        this.is_location_requested = in.readByte() != 0;
        this.isAutoPointDeductionEnabled = in.readByte() != 0;
        this.isSkipAndContinue = in.readByte() != 0;
        // authViaDigit sits between isSkipAndContinue and hidePointActivity, the same slot it
        // holds in writeToParcel.
        this.authViaDigit = in.readByte() != 0;
        this.hidePointActivity = in.readByte() != 0;
        this.cloudbarGridLayout = in.readByte() != 0;
        this.selectBestLocation = in.readByte() != 0;
        this.enableLoyaltyQrScanFeature = in.readByte() != 0;
        this.welcome_msg_heading = in.readString();
        this.layout_id = in.readInt();
        // Final read; the parcel cursor must end just after this byte so that any data written
        // after this object in the same parcel is read from the right place.
        this.isVoiceCallEnabled = in.readByte() != 0;
    }
}
