package com.galnevel.datamodel.entities;

/**
 * An image of the home screen gallery. A tap opens the app tab link_apptab_id, and the item
 * link_id inside it.
 */
public class HomeImageDataModel extends BaseClassTabData {

    private String link_apptab_id;
    private String link_id;
    private String image;
    private int sortOrder;

    public HomeImageDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    public String getLink_apptab_id() {
        return link_apptab_id;
    }

    public void setLink_apptab_id(String link_apptab_id) {
        this.link_apptab_id = link_apptab_id;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
