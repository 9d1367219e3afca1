/*
 * Holds the "result" object of a JSON response that Gson maps to a ResultWithNoData, with getter
 * and setter.
 */
package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseNoData {
	@SerializedName("result")
	@Expose
	private ResultWithNoData result;

	public ResultWithNoData getResult() {
		return result;
	}

	public void setResult(ResultWithNoData result) {
		this.result = result;
	}
}
