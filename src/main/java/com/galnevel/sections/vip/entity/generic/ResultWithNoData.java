package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "result" of a VIP response that carries no data: {"status":1,"message":"..."}. Status 1 is
 * success and 401 asks for a new token.
 */
public class ResultWithNoData {
	@SerializedName("status")
	@Expose
	private int status;

	@SerializedName("message")
	@Expose
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
