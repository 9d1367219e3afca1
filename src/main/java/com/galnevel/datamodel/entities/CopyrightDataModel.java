package com.galnevel.datamodel.entities;

/**
 * The copyright text of the app: an image, its thumbnail and an HTML text.
 */
public class CopyrightDataModel extends BaseClassTabData {

    private String img;
    private String imgThumb;
    private String content;

    public CopyrightDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
