package com.galnevel.datamodel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One call-to-action button of the home screen, read by Gson from the app settings. It opens
 * the app tab apptab_id, and the item link_id inside it when that is above 0.
 */
public class AppTabActionItem {

    @SerializedName("apptab_id")
    @Expose
    private String apptab_id;
    @SerializedName("link_id")
    @Expose
    private String link_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("bg_image")
    @Expose
    private String bg_image;
    /**
     * A full-width button spans both columns of the button grid.
     */
    @SerializedName("ctaFullWidth")
    @Expose
    private boolean ctaFullWidth;
    @SerializedName("showLabel")
    @Expose
    private boolean showLabel;

    public String getApptab_id() {
        return apptab_id;
    }

    public String getLink_id() {
        return link_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getBg_image() {
        return bg_image;
    }

    public boolean getCtaFullWidth() {
        return ctaFullWidth;
    }

    public boolean isShowLabel() {
        return showLabel;
    }
}
