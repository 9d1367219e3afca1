/*
 * Plain holder, filled through its setters, for the login section's texts, hints and image, and
 * for four flags that say which extra sign-up fields must be filled. It does no validation and
 * holds no logic. Each getter returns exactly what the matching setter last stored, and a flag
 * that is never set stays false.
 */
package com.galnevel.datamodel.entities;

/**
 * The settings of the login section: its labels and hints, and which sign-up fields are
 * required.
 */
public class LoginSettingDataModel {

    private String apptab_id;
    private String id;
    private String img;
    private String lost_pin_text;
    private String password;
    private String password_hint;
    private String username;
    private String username_hint;
    private String reenter_password;
    private String reenter_password_hint;
    /**
     * The four required flags are primitive booleans that default to false, so when the settings
     * never set one, the matching sign-up field counts as not required.
     */
    private boolean anniversaryRequired;
    private boolean dobRequired;
    private boolean genderRequired;
    private boolean lastNameRequired;

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLost_pin_text() {
        return lost_pin_text;
    }

    public void setLost_pin_text(String lost_pin_text) {
        this.lost_pin_text = lost_pin_text;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword_hint() {
        return password_hint;
    }

    public void setPassword_hint(String password_hint) {
        this.password_hint = password_hint;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername_hint() {
        return username_hint;
    }

    public void setUsername_hint(String username_hint) {
        this.username_hint = username_hint;
    }

    public void setReenter_password(String reenter_password) {
        this.reenter_password = reenter_password;
    }

    public String getReenter_password_hint() {
        return reenter_password_hint;
    }

    public void setReenter_password_hint(String reenter_password_hint) {
        this.reenter_password_hint = reenter_password_hint;
    }

    public boolean isAnniversaryRequired() {
        return anniversaryRequired;
    }

    public void setAnniversaryRequired(boolean anniversaryRequired) {
        this.anniversaryRequired = anniversaryRequired;
    }

    public boolean isDobRequired() {
        return dobRequired;
    }

    /**
     * Sets the flag that isDobRequired reads. The setter's name differs in case from the getter's,
     * so callers must use it as written.
     */
    public void setdobRequired(boolean dobRequired) {
        this.dobRequired = dobRequired;
    }

    public boolean isGenderRequired() {
        return genderRequired;
    }

    public void setGenderRequired(boolean genderRequired) {
        this.genderRequired = genderRequired;
    }

    public boolean isLastNameRequired() {
        return lastNameRequired;
    }

    /**
     * Sets the flag that isLastNameRequired reads, with the same lower-case spelling as
     * setdobRequired.
     */
    public void setlastNameRequired(boolean lastNameRequired) {
        this.lastNameRequired = lastNameRequired;
    }
}
