package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level section of the catalog menu: a section like L2Menu that also holds its
 * subsections under "L2Menus". Its own items are listed beside those of the subsections. Both
 * lists start empty, so a section built by hand can be cleared and iterated at once.
 */
public class L1Menu extends L2Menu {
    @Expose
    private List<L2Menu> L2Menus = new ArrayList<L2Menu>();

    public List<L2Menu> getL2Menus() {
        return L2Menus;
    }

    public void setL2Menus(List<L2Menu> l2Menus) {
        this.L2Menus = l2Menus;
    }
}
