/*
 * Describes one team category as a tree node. A node holds its own name, image, status and sort
 * order, the members placed directly in it, and child categories that are themselves instances of
 * this class. Identity and timestamps go to the BaseClassTabData constructor; everything else is
 * set afterwards through setters.
 */
package com.galnevel.datamodel.entities;

import java.util.ArrayList;

/**
 * A team (multi-bio) category: its name and image, its members and its sub-categories.
 * Both lists start empty, so a category without members or "children" answers an empty list.
 */
public class MultibiocategoryDataModel extends BaseClassTabData {

    private String categoryName;
    private String img;
    private int status;
    private int sortOrder;
    /**
     * Both lists start as empty ArrayLists, but the setters replace them with whatever list is
     * passed. Passing null makes the matching getter return null.
     */
    private ArrayList<MultyBioDataModel> multybiodata = new ArrayList<>();
    private ArrayList<MultibiocategoryDataModel> multybiocategorydata = new ArrayList<>();

    /**
     * All four values go straight to the BaseClassTabData constructor, with no check of their own
     * here.
     */
    public MultibiocategoryDataModel(int id, int mobappId, String created, String modified) {
        super(id, mobappId, created, modified);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ArrayList<MultyBioDataModel> getMultybiodata() {
        return multybiodata;
    }

    public void setMultybiodata(ArrayList<MultyBioDataModel> multybiodata) {
        this.multybiodata = multybiodata;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this category's children
     * directly.
     */
    public ArrayList<MultibiocategoryDataModel> getMultybiocategorydata() {
        return multybiocategorydata;
    }

    public void setMultybiocategorydata(ArrayList<MultibiocategoryDataModel> multybiocategorydata) {
        this.multybiocategorydata = multybiocategorydata;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
