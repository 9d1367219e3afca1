package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the catalog menu as read by Gson: its catalog row, photos, items and the times it
 * can't be ordered. The menu code also builds sections by hand, for search results and
 * favourites. A hidden section shows no header of its own; its items are listed with the menu's
 * top-level items. A section built by hand starts with an empty catalog row, whose name the menu
 * code reads (e.g. the menu shown before any filter).
 */
public class L2Menu {
    @Expose
    private Catalog Catalog = new Catalog();
    @Expose
    private List<Photo> Photo = new ArrayList<Photo>();
    @Expose
    private List<Item> Item = new ArrayList<Item>();
    @Expose
    @SerializedName("UnavailableTiming")
    private CatalogUnavailableTiming unavailableTimeData;
    private boolean hidden;

    public Catalog getCatalog() {
        return Catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.Catalog = catalog;
    }

    public List<Photo> getPhoto() {
        return Photo;
    }

    public void setPhoto(List<Photo> photo) {
        this.Photo = photo;
    }

    public List<Item> getItem() {
        return Item;
    }

    public void setItem(List<Item> item) {
        this.Item = item;
    }

    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
