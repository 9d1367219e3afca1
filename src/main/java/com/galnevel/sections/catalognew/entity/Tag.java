package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;

/**
 * A tag of a catalog item as read by Gson. The name may hold several comma-separated tags.
 */
public class Tag {
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
