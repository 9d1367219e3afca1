package com.galnevel.datamodel.entities;

/**
 * An app tab that the previewer can send a push message about: the app tab ("Apptab") and its
 * section type ("Tab").
 */
public class PreviewPushAppsTabData {

    private String appTab_id;
    private String tabCustomName;
    private String appTab_tab_id;
    private String tab_id;
    private String tabName;
    private String pageTabName;
    private String modelName;

    public PreviewPushAppsTabData() {
    }

    public void setAppTab_id(String appTab_id) {
        this.appTab_id = appTab_id;
    }

    public void setTabCustomName(String tabCustomName) {
        this.tabCustomName = tabCustomName;
    }

    public void setAppTab_tab_id(String appTab_tab_id) {
        this.appTab_tab_id = appTab_tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setPageTabName(String pageTabName) {
        this.pageTabName = pageTabName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
