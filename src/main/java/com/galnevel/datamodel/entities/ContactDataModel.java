package com.galnevel.datamodel.entities;

/**
 * The content of the Contacts section, an HTML text.
 */
public class ContactDataModel extends BaseClassTabData {

    private String content;

    public ContactDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
