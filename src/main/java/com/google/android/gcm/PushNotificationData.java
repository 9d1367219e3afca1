/*
 * Holds the eight string fields of a push notification, each with a plain getter and setter;
 * nothing is validated, and unset fields stay null.
 */
package com.google.android.gcm;

public class PushNotificationData {
    /**
     * Field names use snake_case while some accessors use camelCase, as with form_title behind
     * getFormTitle and setFormTitle.
     */
    private String push_message;
    private String form_title;
    private String custom_form_url;
    private String id;
    private String mobapp_id;
    private String model_class;
    private String tab_id;
    private String apptab_id;


    public String getFormTitle() {
        return form_title;
    }

    /**
     * Setters store the value with no checks, so null or empty strings are kept as given.
     */
    public void setFormTitle(String formTitle) {
        form_title = formTitle;
    }

    public String getCustomFormUrl() {
        return custom_form_url;
    }

    public void setCustomFormUrl(String url) {
        custom_form_url = url;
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

    public String getModel_class() {
        return model_class;
    }

    public void setModel_class(String model_class) {
        this.model_class = model_class;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getPush_message() {
        return push_message;
    }

    public void setPush_message(String push_message) {
        this.push_message = push_message;
    }
}
