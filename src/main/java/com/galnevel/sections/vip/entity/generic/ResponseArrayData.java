/*
 * Holds the "result" object of a JSON response that Gson maps to a ResultWithArrayData, with
 * getter and setter.
 */
package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseArrayData {
	@SerializedName("result")
	@Expose
	private ResultWithArrayData result;

	public ResultWithArrayData getResult() {
		return result;
	}

	public void setResult(ResultWithArrayData result) {
		this.result = result;
	}

}
