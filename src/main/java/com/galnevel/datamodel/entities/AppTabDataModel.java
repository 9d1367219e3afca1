package com.galnevel.datamodel.entities;

import com.galnevel.client.MyGalneVelApplication;

import org.json.JSONArray;

/**
 * One app tab (a section of the app) as read from the app data: its section type, name, icon,
 * background and the raw JSON of its content, which the section parses when it opens.
 */
public class AppTabDataModel extends BaseClassTabData {

    private int tab_id;
    private String tabCustomName;
    private String icon;
    private String backgroundImage;
    private int sortOrder;
    private String show_section;
    private String tabcommandata;
    private TabDataModel tabdata;
    private JSONArray tabJsonData;

    /**
     * For the fixed tabs (tab id 1000 and 1001), which have no id of their own: the tab id serves
     * as both.
     */
    public AppTabDataModel(int tabId, String tabCustomName, String icon, MyGalneVelApplication app) {
        super(tabId, Integer.parseInt(app.getAppId()), null, null);
        this.tab_id = tabId;
        this.tabCustomName = tabCustomName;
        this.icon = icon;
    }

    public AppTabDataModel(int id, int mobapp_id, String created, String modified, String show_section) {
        super(id, mobapp_id, created, modified);
        this.show_section = show_section;
    }

    public int getTab_id() {
        return tab_id;
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public String getTabCustomName() {
        return tabCustomName;
    }

    public void setTabCustomName(String tabCustomName) {
        this.tabCustomName = tabCustomName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTabcommandata() {
        return tabcommandata;
    }

    public void setTabcommandata(String tabcommandata) {
        this.tabcommandata = tabcommandata;
    }

    public TabDataModel getTabdata() {
        return tabdata;
    }

    public void setTabdata(TabDataModel tabdata) {
        this.tabdata = tabdata;
    }

    public JSONArray getTabJsonData() {
        return tabJsonData;
    }

    /**
     * The photos section keeps its albums as a JSON array instead of text.
     */
    public void setTabData(JSONArray tabJsonData) {
        this.tabJsonData = tabJsonData;
    }
}
