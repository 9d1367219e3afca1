/*
 * Gson fills three nested holders, and the menu tree is reached by chaining getResult, getData and
 * getRootMenus; a level absent from the JSON stays null, so each step of that chain can return
 * null.
 */
package com.galnevel.sections.catalognew.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The catalog API response as read by Gson: {"result":{"data":{"RootMenus":{...}}}}.
 */
public class MainPojo {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Static, so Gson can create it on its own without an enclosing MainPojo instance.
     */
    public static class Result {
        @Expose
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        @Expose
        @SerializedName("RootMenus")
        private RootMenu rootMenus;

        public RootMenu getRootMenus() {
            return rootMenus;
        }
    }
}
