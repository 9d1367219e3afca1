package com.galnevel.datamodel.entities;

/**
 * The content of the About section: an image, its thumbnail and an HTML text.
 */
public class BioDataModel extends BaseClassTabData {

    private String img;
    private String imgThumb;
    private String content;

    public BioDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
