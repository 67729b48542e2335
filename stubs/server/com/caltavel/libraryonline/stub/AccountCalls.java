/*
 * Stand-in backend: the account calls (register, log in, forgotten password) on the accounts
 * under "accounts" in the data file. An account keeps the password as the lower-case hex MD5
 * that the client sends at login; accounts users register stay in memory.
 */
package com.caltavel.libraryonline.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCalls {

	static void install(LibraryServer server) throws Exception {
		JSONArray accounts = server.data.getJSONArray("accounts");
		server.on("person", "userRegisterNew", form -> register(accounts, LibraryServer.json(form, "param")));
		server.on("person", "doLogin", form -> logIn(accounts, form.get("uname"), form.get("pwd")));
		server.on("persondeal", "getPassAction", form -> {
			boolean known = find(accounts, form.get("email"), "email") != null;
			return new JSONObject().put("status", known ? "OK" : "FAILED")
					.put("status_desc", known ? "密码已发送到您的邮箱" : "该邮箱未注册");
		});
	}

	/** The account whose given field (by default user name, e-mail or mobile) is key, or null. */
	private static synchronized JSONObject find(JSONArray accounts, String key, String... fields) throws Exception {
		fields = fields.length > 0 ? fields : new String[] {"uname", "email", "mobile"};
		for (int i = 0; key != null && !key.isEmpty() && i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			for (String field : fields) {
				if (key.equalsIgnoreCase(account.optString(field))) {
					return account;
				}
			}
		}
		return null;
	}

	/** The server's account with this id, for the other calls; null when there is none. */
	public static JSONObject byId(LibraryServer server, String id) throws Exception {
		return find(server.data.getJSONArray("accounts"), id, "id");
	}

	/** The server's account with this user name, e-mail or mobile; null when there is none. */
	public static JSONObject byName(LibraryServer server, String name) throws Exception {
		return find(server.data.getJSONArray("accounts"), name);
	}

	private static JSONObject logIn(JSONArray accounts, String name, String md5) throws Exception {
		JSONObject account = find(accounts, name);
		if (account == null || !account.getString("password").equals(md5)) {
			return new JSONObject().put("errorno", "101").put("errortips", account == null ? "该用户不存在" : "密码错误");
		}
		JSONObject info = new JSONObject();
		for (String field : new String[] {"id", "uname", "password", "pic", "updatetime"}) {
			info.put(field, account.getString(field));
		}
		return new JSONObject().put("errorno", "100").put("errorinfo", info.put("Prnd", UUID.randomUUID().toString()));
	}

	private static synchronized JSONObject register(JSONArray accounts, JSONObject param) throws Exception {
		JSONObject user = param.getJSONObject("userInfo");
		boolean byMobile = "mobile".equals(param.optString("regtype"));
		String name = byMobile ? user.getString("mobile") : user.getString("email");
		if (name.isEmpty() || user.getString("password").isEmpty()) {
			return new JSONObject().put("status", "FAILED").put("status_desc", "账号和密码不能为空");
		}
		if (find(accounts, name) != null) {
			return new JSONObject().put("status", "FAILED").put("status_desc", byMobile ? "该手机号已被注册" : "该邮箱已被注册");
		}
		int id = 10001;
		for (int i = 0; i < accounts.length(); i++) {
			id = Math.max(id, Integer.parseInt(accounts.getJSONObject(i).getString("id")) + 1);
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest(user.getString("password").getBytes(StandardCharsets.UTF_8));
		JSONObject account = new JSONObject().put("id", String.valueOf(id)).put("uname", name)
				.put("password", String.format("%032x", new BigInteger(1, md5)))
				.put("email", user.optString("email")).put("mobile", user.optString("mobile")).put("pic", "")
				.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("person_zw", "").put("person_gznum", "").put("person_job_now", "").put("person_company", "")
				.put("points", 0);
		accounts.put(account);
		return new JSONObject().put("status", "OK").put("status_desc", "注册成功")
				.put("personArr", new JSONObject().put("id", account.getString("id")).put("uname", name));
	}
}
