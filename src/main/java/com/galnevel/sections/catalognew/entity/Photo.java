/*
 * Carries a photo's id, thumbnail and large image values, plus a nested CatalogsPhoto object. Only
 * id, thumbImg and largeImg carry @Expose, so a Gson set to exclude fields without @Expose reads
 * and writes just those three and leaves CatalogsPhoto null.
 */
package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;

public class Photo {
    @Expose
    private String id;
    @Expose
    private String thumbImg;

    public CatalogsPhoto getCatalogsPhoto() {
        return CatalogsPhoto;
    }

    public void setCatalogsPhoto(CatalogsPhoto catalogsPhoto) {
        this.CatalogsPhoto = catalogsPhoto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getLargeImg() {
        return largeImg;
    }

    public void setLargeImg(String largeImg) {
        this.largeImg = largeImg;
    }

    @Expose
    private String largeImg;
    // Field name is used as the JSON key by Gson
    private CatalogsPhoto CatalogsPhoto;
}
