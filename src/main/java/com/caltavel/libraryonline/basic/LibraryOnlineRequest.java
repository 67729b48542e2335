/*
 * Holds one client-to-server request: an op string, a function name and a JSON payload, all public
 * and mutable.
 */
package com.caltavel.libraryonline.basic;

import org.json.JSONObject;

/**
 * 客户端访问服务器的请求
 */

public class LibraryOnlineRequest {

	public LibraryOnlineRequest(String op, String funtion, JSONObject jsonObj) {
		this.op = op;
		this.function = funtion;
		this.jsonObj = jsonObj;
	}

	public String op = null;
	public String function = null;
	public JSONObject jsonObj = null;
}
