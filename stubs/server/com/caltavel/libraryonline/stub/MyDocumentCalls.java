/*
 * Stand-in backend calls for "My documents", on the accounts under "accounts": the profile with
 * its level (from the account's points and the data file's "levels"), the level thresholds, the
 * collection (document ids under the account's "collect", newest last) and the uploads (under
 * "uploads"), the personal info, and the avatar, which is kept in memory and served as an image
 * on the image host.
 */
package com.caltavel.libraryonline.stub;

import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDocumentCalls {

	private static final String[] CARD = { "person_zw", "person_gznum", "person_job_now", "person_company" };

	static void install(LibraryServer server) throws Exception {
		JSONArray levels = server.data.getJSONArray("levels");
		Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
		server.on("file", "getMyWenkuInfo_3G", form -> {
			JSONObject account = AccountCalls.byId(server, form.get("person_id"));
			if (account == null) {
				return new JSONObject().put("status", "FAILED");
			}
			int points = account.optInt("points");
			int level = 0;
			// v9 is the highest level a user reaches: the client shows the next one beside it.
			while (level < 9 && points >= levels.getJSONObject(level + 1).getInt("min")) {
				level++;
			}
			JSONObject info = new JSONObject().put("grade", levels.getJSONObject(level).getString("grade"))
					.put("grow_value", "v" + level).put("jifen", points)
					.put("upload_cnt", ids(account, "uploads").length()).put("down_cnt", account.optInt("down_cnt"));
			for (String field : CARD) {
				info.put(field, account.getString(field));
			}
			return info;
		});
		server.on("common_project_conf", "getInfo", form -> {
			JSONObject codes = LibraryServer.json(form, "cpc_item_codeArr");
			JSONObject reply = new JSONObject();
			for (Iterator<String> keys = codes.keys(); keys.hasNext();) {
				String code = codes.getString(keys.next());
				int percent = Integer.parseInt(code.substring(code.lastIndexOf('_') + 1));
				reply.put(code, levels.getJSONObject(percent / 10).getInt("min"));
			}
			return reply;
		});
		server.on("file_collect", "getMyCollect", form -> documents(server, form.get("pid"), "collect",
				LibraryServer.json(form, "conditionArr").optInt("pageindex")));
		server.on("file_collect", "setMyCollect", form -> collect(server, form.get("pid"), form.get("fid")));
		server.on("file", "getMyUploadFileList", form -> documents(server, form.get("id"), "uploads",
				LibraryServer.json(form, "conditionArr").optInt("page_index")));
		server.on("persondeal", "editCard", form -> {
			JSONObject account = AccountCalls.byId(server, form.get("person_id"));
			JSONObject card = LibraryServer.json(form, "updateArr");
			if (account == null) {
				return new JSONObject().put("code", "404").put("status", "FAILED");
			}
			for (String field : CARD) {
				account.put(field, card.getString(field));
			}
			return new JSONObject().put("code", "200").put("status", "OK");
		});
		server.on("person", "uploadimgCode", form -> {
			JSONObject account = AccountCalls.byId(server, form.get("person_id"));
			if (account == null) {
				return new JSONObject().put("status", "FAILED");
			}
			String id = account.getString("id");
			avatars.put(id, Base64.getDecoder().decode(form.get("imgcode").replaceAll("[\r\n]", "")));
			server.onPage("/myUpload/" + id + ".jpg", page -> avatars.get(id));
			// A new address each time, so that image caches fetch the new picture.
			account.put("pic", "http://img.jobsite.example/myUpload/" + id + ".jpg?v=" + System.currentTimeMillis());
			return new JSONObject().put("status", "OK").put("info", account.getString("pic"));
		});
		server.on("person", "delteleMypic", form -> {
			JSONObject account = AccountCalls.byId(server, form.get("person_id"));
			if (account == null) {
				return new JSONObject().put("status", "FAILED");
			}
			avatars.remove(account.getString("id"));
			account.put("pic", "");
			return new JSONObject().put("status", "OK");
		});
	}

	/** Page index of the account's documents under key, newest first. */
	private static JSONObject documents(LibraryServer server, String id, String key, int index) throws Exception {
		JSONObject account = AccountCalls.byId(server, id);
		JSONArray items = new JSONArray();
		JSONArray ids = account == null ? new JSONArray() : ids(account, key);
		for (int i = ids.length() - 1; i >= 0; i--) {
			JSONObject document = document(server, ids.getString(i));
			if (document != null) {
				items.put(BrowseCalls.item(document));
			}
		}
		return LibraryServer.page(items, index);
	}

	private static synchronized JSONObject collect(LibraryServer server, String id, String fid) throws Exception {
		JSONObject account = AccountCalls.byId(server, id);
		if (account == null || document(server, fid) == null) {
			return new JSONObject().put("status", "FAILED");
		}
		JSONArray collect = ids(account, "collect");
		for (int i = 0; i < collect.length(); i++) {
			if (collect.getString(i).equals(fid)) {
				return new JSONObject().put("status", "OK");
			}
		}
		collect.put(fid);
		return new JSONObject().put("status", "OK");
	}

	/** The document ids under key in the account; accounts users register start with none. */
	private static JSONArray ids(JSONObject account, String key) throws Exception {
		if (!account.has(key)) {
			account.put(key, new JSONArray());
		}
		return account.getJSONArray(key);
	}

	private static JSONObject document(LibraryServer server, String id) throws Exception {
		JSONArray documents = server.data.getJSONArray("documents");
		for (int i = 0; i < documents.length(); i++) {
			if (documents.getJSONObject(i).getString("id").equals(id)) {
				return documents.getJSONObject(i);
			}
		}
		return null;
	}
}
