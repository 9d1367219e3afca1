/*
 * Holds a flat set of values named for the app: name and texts, several icon and splash image
 * strings, login and contact switches, playback and scrolling switches, ids for theme, layout and
 * a social page, and two top-bar message fields. Every member is a direct getter or setter with no
 * checks, so an unset string reads as null, an int as 0 and a boolean as false. Both constructors
 * only run BaseClassTabData constructors, and the class is declared both Serializable and
 * Parcelable.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * All of this class's own fields are Strings or primitives, so they need no extra handling for
 * Java serialization; fields inherited from BaseClassTabData depend on that class.
 */
public class IngredientDataModel extends BaseClassTabData implements Serializable, Parcelable {

    /**
     * Separate from the name given to the four-argument constructor, which goes to the base class.
     * This field stays null until setName is called.
     */
    private String name;
    private String title;
    private String description;
    private String app_icon;
    private String appIcon48by48;
    private String appIcon52by52;
    private String appIcon57by57;
    private String appIcon114by114;
    private String appIcon512by512;
    private String appIconGlossEffect;
    private String appSplashImage;
    private String appSplashImage640x960;
    private String appOfficialWebsite;
    private String appKeywords;
    private String appStatusMsg;
    private String appStatusMsgSource;
    private int fbId;
    private String cmsVersion;
    private int theme_id;
    private String mobAppID;
    /**
     * Boolean fields carry an "is" prefix that their setters drop, as with isSocialLogin and
     * setSocialLogin. Keep that pairing when adding a flag so the getter and setter names still
     * line up.
     */
    private boolean isSocialLogin;
    private boolean isGalnevelLogin;
    private boolean isPhone;
    private boolean isEmail;
    private boolean isAutoPlay;
    private String url;
    private boolean isAutoScrollHomeImage;
    private boolean isFacebookCheckin;
    private int layoutID;
    /**
     * An int, not a boolean like the switches around it; any value is stored unchanged.
     */
    private int payment_live;
    private String facebook_page;
    private String topbar_msg;
    private String topbar_msg_img;

    /**
     * The top-bar text and its image are set and read separately; nothing keeps them in step.
     */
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

    public String getFacebook_page() {
        return facebook_page;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public int getPayment_live() {
        return payment_live;
    }

    public void setPayment_live(int payment_live) {
        this.payment_live = payment_live;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    /**
     * Leaves every field at its Java default and runs the base class's no-argument constructor.
     */
    public IngredientDataModel() {
    }

    /**
     * Passes id, section, name and value to the base class only. None of this class's own fields
     * are set, including its name field.
     */
    public IngredientDataModel(int id, int section, String name, String value) {
        super(id, section, name, value);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getAppIcon48by48() {
        return appIcon48by48;
    }

    public void setAppIcon48by48(String appIcon48by48) {
        this.appIcon48by48 = appIcon48by48;
    }

    public String getAppIcon52by52() {
        return appIcon52by52;
    }

    public void setAppIcon52by52(String appIcon52by52) {
        this.appIcon52by52 = appIcon52by52;
    }

    public String getAppIcon57by57() {
        return appIcon57by57;
    }

    public void setAppIcon57by57(String appIcon57by57) {
        this.appIcon57by57 = appIcon57by57;
    }

    public String getAppIcon114by114() {
        return appIcon114by114;
    }

    public void setAppIcon114by114(String appIcon114by114) {
        this.appIcon114by114 = appIcon114by114;
    }

    public String getAppIcon512by512() {
        return appIcon512by512;
    }

    public void setAppIcon512by512(String appIcon512by512) {
        this.appIcon512by512 = appIcon512by512;
    }

    public String getAppIconGlossEffect() {
        return appIconGlossEffect;
    }

    public void setAppIconGlossEffect(String appIconGlossEffect) {
        this.appIconGlossEffect = appIconGlossEffect;
    }

    public String getAppSplashImage() {
        return appSplashImage;
    }

    public void setAppSplashImage(String appSplashImage) {
        this.appSplashImage = appSplashImage;
    }

    public String getAppSplashImage640x960() {
        return appSplashImage640x960;
    }

    public void setAppSplashImage640x960(String appSplashImage640x960) {
        this.appSplashImage640x960 = appSplashImage640x960;
    }

    public String getAppOfficialWebsite() {
        return appOfficialWebsite;
    }

    public void setAppOfficialWebsite(String appOfficialWebsite) {
        this.appOfficialWebsite = appOfficialWebsite;
    }

    public String getAppKeywords() {
        return appKeywords;
    }

    public void setAppKeywords(String appKeywords) {
        this.appKeywords = appKeywords;
    }

    public String getAppStatusMsg() {
        return appStatusMsg;
    }

    public void setAppStatusMsg(String appStatusMsg) {
        this.appStatusMsg = appStatusMsg;
    }

    public String getAppStatusMsgSource() {
        return appStatusMsgSource;
    }

    public void setAppStatusMsgSource(String appStatusMsgSource) {
        this.appStatusMsgSource = appStatusMsgSource;
    }

    public int getFbId() {
        return fbId;
    }

    public void setFbId(int fbId) {
        this.fbId = fbId;
    }

    public String getCmsVersion() {
        return cmsVersion;
    }

    public void setCmsVersion(String cmsVersion) {
        this.cmsVersion = cmsVersion;
    }

    public int getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public String getMobAppID() {
        return mobAppID;
    }

    public void setMobAppID(String mobAppID) {
        this.mobAppID = mobAppID;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public void setFacebookCheckin(boolean fbCheckin) {
        isFacebookCheckin = fbCheckin;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
