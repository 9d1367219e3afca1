/*
 * Top level of the catalog menu as parsed by Gson: an id, a flag that hides the veg/non-veg
 * filter, a BMI switch and the list of L1 menus. The field initializers supply defaults when the
 * JSON leaves a key out.
 */
package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RootMenu {
    @Expose
    private String id = "";
    /**
     * Defaults to "1", which the catalog loader reads as hiding the filter when the key is
     * missing.
     */
    @Expose
    private String hide_veg_nonveg_filter = "1";
    @Expose
    private List<L1Menu> menu = new ArrayList<>();
    @Expose
    @SerializedName("bmi_enabled")
    private int bmiEnabled;

    public String getHide_veg_nonveg_filter() {
        return hide_veg_nonveg_filter;
    }

    public int getBmiEnabled() {
        return bmiEnabled;
    }

    public void setBmiEnabled(int bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<L1Menu> getMenu() {
        return menu;
    }

    public void setMenu(List<L1Menu> menu) {
        this.menu = menu;
    }


}
