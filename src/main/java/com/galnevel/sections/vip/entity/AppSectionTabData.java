/*
 * A Gson data model for one tab entry of an app section: the id, tab_id, tabCustomName,
 * section_detail and Tab JSON keys map to five fields, and the nested Tab object becomes a
 * TabDataModel. Each field is marked @Expose, so Gson includes it even when set to read exposed
 * fields only. The getters and setters store and return values with no checks or conversion.
 */
package com.galnevel.sections.vip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.datamodel.entities.BaseDataModel;
import com.galnevel.datamodel.entities.TabDataModel;

public class AppSectionTabData extends BaseDataModel {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("tab_id")
    private String tabId;
    @Expose
    @SerializedName("tabCustomName")
    private String tabCustomName;
    @Expose
    @SerializedName("section_detail")
    private String sectionDetail;
    @Expose
    @SerializedName("Tab")
    private TabDataModel tabdata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabCustomName() {
        return tabCustomName;
    }

    public void setTabCustomName(String tabCustomName) {
        this.tabCustomName = tabCustomName;
    }

    public String getSectionDetail() {
        return sectionDetail;
    }

    public void setSectionDetail(String sectionDetail) {
        this.sectionDetail = sectionDetail;
    }

    public TabDataModel getTabdata() {
        return tabdata;
    }

    public void setTabdata(TabDataModel tabdata) {
        this.tabdata = tabdata;
    }
}
