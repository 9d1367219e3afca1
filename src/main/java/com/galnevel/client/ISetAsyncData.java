/*
 * Callback receiving a posted request's JSON result as text.
 */
package com.galnevel.client;

public interface ISetAsyncData {

	public void SetPostData(String postJSONResult);
}
