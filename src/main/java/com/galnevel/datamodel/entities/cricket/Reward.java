package com.galnevel.datamodel.entities.cricket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reward that a cricket competition entry can pick, read by Gson from "rewards".
 */
public class Reward {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
