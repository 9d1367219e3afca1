package com.galnevel.storelogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A filter of the notifications list, read by Gson: its menu label and its action, a number as
 * text that is also the id of its menu item ("1" = all).
 */
public class NotificationFiltersModel {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("action")
    @Expose
    private String action;

    public String getLabel() {
        return label;
    }

    public String getAction() {
        return action;
    }
}
