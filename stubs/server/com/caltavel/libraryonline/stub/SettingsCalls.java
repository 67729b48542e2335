/*
 * Stand-in backend calls of the settings area: each device's push settings and the users'
 * feedback, both kept in memory in the server's data (keys "subscribeConfig" and "feedback").
 */
package com.caltavel.libraryonline.stub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingsCalls {

	static void install(LibraryServer server) {
		server.on("app_subscribe_config", "setSubscribeConfig", form -> subscribe(server.data, form));
		server.on("api_pub", "feedBack", form -> feedBack(server.data, form));
	}

	/** Stores the push settings under the device id; a device without an id or a bad hour is refused. */
	private static JSONObject subscribe(JSONObject data, Map<String, String> form) throws Exception {
		JSONObject param = LibraryServer.json(form, "param");
		String device = param.optString("deviceId");
		String on = param.optString("bOn");
		int start = hour(param.optString("startHour"));
		int end = hour(param.optString("endHour"));
		int between = param.optInt("betweenHour", 0);
		String problem = device.isEmpty() ? "no deviceId"
				: !on.equals("0") && !on.equals("1") ? "bOn must be 0 or 1"
				: start < 0 || end < 0 ? "hours must be 0 to 23"
				: between < 1 ? "betweenHour must be at least 1" : null;
		if (problem != null) {
			return new JSONObject().put("status", "FAIL").put("status_desc", problem);
		}
		if (!data.has("subscribeConfig")) {
			data.put("subscribeConfig", new JSONObject());
		}
		JSONObject config = new JSONObject().put("bOn", on).put("startHour", start).put("endHour", end)
				.put("betweenHour", between).put("userId", param.optString("userId"))
				.put("deviceToken", param.optString("deviceToken"));
		data.getJSONObject("subscribeConfig").put(device, config);
		return new JSONObject().put("status", "OK");
	}

	private static int hour(String text) {
		try {
			int hour = Integer.parseInt(text);
			return hour >= 0 && hour <= 23 ? hour : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Stores one feedback with its contact; the client takes only the plain text OK as success. */
	private static String feedBack(JSONObject data, Map<String, String> form) throws Exception {
		JSONObject param = LibraryServer.json(form, "param");
		String contact = param.has("email") ? param.optString("email") : param.optString("phone");
		if (param.optString("content").trim().isEmpty() || contact.isEmpty()) {
			return "content and contact required";
		}
		if (!data.has("feedback")) {
			data.put("feedback", new JSONArray());
		}
		data.getJSONArray("feedback").put(param.put("time", System.currentTimeMillis()));
		return "OK";
	}
}
