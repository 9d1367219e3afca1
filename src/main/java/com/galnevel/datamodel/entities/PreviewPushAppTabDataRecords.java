package com.galnevel.datamodel.entities;

/**
 * A record of an app tab that the previewer can send a push message about: its id and name.
 */
public class PreviewPushAppTabDataRecords {

    private String id;
    private String name;

    public PreviewPushAppTabDataRecords() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
