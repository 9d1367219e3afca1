package com.galnevel.datamodel.entities;

/**
 * A custom tab: a web page (url) or an HTML text (content). The second constructor argument
 * is the id of its app tab, which getMobapp_id returns.
 */
public class CustomTab extends BaseClassTabData {

    private String url;
    private String content;

    public CustomTab(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
