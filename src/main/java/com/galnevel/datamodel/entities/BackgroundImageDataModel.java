/*
 * Carries the background image of one app tab alongside the four base record fields. The
 * constructor hands those fields straight to BaseClassTabData, and tab_id and image are filled
 * afterwards through setters.
 */
package com.galnevel.datamodel.entities;

/**
 * The background image of an app tab.
 */
public class BackgroundImageDataModel extends BaseClassTabData {

    private int tab_id;
    private String image;

    public BackgroundImageDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
