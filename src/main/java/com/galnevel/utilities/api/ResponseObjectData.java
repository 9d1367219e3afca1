/*
 * Gson model that maps the JSON key "result" to a ResultWithObjectData field, which @Expose
 * includes in both directions when Gson filters by exposure.
 */
package com.galnevel.utilities.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObjectData {
    @SerializedName("result")
    @Expose
    private ResultWithObjectData result;

    /**
     * @return The result
     */
    public ResultWithObjectData getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(ResultWithObjectData result) {
        this.result = result;
    }


}
