/*
 * Holds the "result" object of a JSON response that Gson maps to a ResultWithObjectData, with
 * getter and setter.
 */
package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObjectData {
	@SerializedName("result")
	@Expose
	private ResultWithObjectData result;

	public ResultWithObjectData getResult() {
		return result;
	}

	public void setResult(ResultWithObjectData result) {
		this.result = result;
	}
}
