package com.galnevel.datamodel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The section type ("Tab") of an app tab: its id, name and icon, and whether the tab is shown.
 * Filled field by field by the app data parser, and by Gson as the "Tab" object of a section.
 */
public class TabDataModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("tabName")
    @Expose
    private String tabName;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * "1" when the tab is shown.
     */
    @SerializedName("show_section")
    @Expose
    private String show_section;

    public TabDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShow_section() {
        return show_section;
    }

    public void setShow_section(String show_section) {
        this.show_section = show_section;
    }
}
