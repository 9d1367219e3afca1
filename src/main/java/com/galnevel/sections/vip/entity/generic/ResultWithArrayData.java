package com.galnevel.sections.vip.entity.generic;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "result" of a VIP response whose data is an array: status and message as in
 * ResultWithNoData, plus "data":[...].
 */
public class ResultWithArrayData extends ResultWithNoData {
	@SerializedName("data")
	@Expose
	private JsonArray data;

	public JsonArray getData() {
		return data;
	}
}
