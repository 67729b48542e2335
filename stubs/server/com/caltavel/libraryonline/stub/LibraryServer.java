/*
 * Stand-in for the library's backend server and the hosts the app fetches document pages and
 * images from. It listens on port 80 of the address the hosts file gives www.jobsite.example,
 * loads its data from stubs/library-data.json and keeps what users do in memory.
 */
package com.caltavel.libraryonline.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryServer {

	/** One API call: gets the decoded form fields and gives the reply. */
	public interface Call {
		Object reply(Map<String, String> form) throws Exception;
	}

	/** A reply with its own status and headers, such as a file's range. */
	public static class Reply {
		final int status;
		final Map<String, String> headers;
		final byte[] body;

		public Reply(int status, Map<String, String> headers, byte[] body) {
			this.status = status;
			this.headers = headers;
			this.body = body;
		}
	}

	private static LibraryServer instance;

	/** The data file, changed in place by the calls that store what users do. */
	public final JSONObject data;
	private final Map<String, Call> calls = new HashMap<String, Call>();
	private final Map<String, Call> pages = new HashMap<String, Call>();
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
	private final SecureRandom random = new SecureRandom();
	/** The push server: the backend has it send a registered device a notification. */
	public final PushServer push = new PushServer();

	/** Starts the server once for this JVM and returns it. */
	public static synchronized LibraryServer start() throws Exception {
		if (instance == null) {
			instance = new LibraryServer(System.getProperty("stub.data", "stubs/library-data.json"));
		}
		return instance;
	}

	private LibraryServer(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		on("api_call_log", "getClientVersionInfo", form -> data.getJSONObject("version"));
		BrowseCalls.install(this);
		AccountCalls.install(this);
		SettingsCalls.install(this);
		SpecialCalls.install(this);
		ReaderCalls.install(this);
		MyDocumentCalls.install(this);
		DownloadCalls.install(this);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("www.jobsite.example"), 80), 50);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Answers POST /api?op=…&function=… with the call's reply. */
	public void on(String op, String function, Call call) {
		calls.put(op + "/" + function, call);
	}

	/** Answers a GET of the path, on any of the hosts, with the call's reply; a Range header arrives as the field "Range". */
	public void onPage(String path, Call call) {
		pages.put(path, call);
	}

	/** The JSON object the client sent nested in a form field; empty when the field is absent. */
	public static JSONObject json(Map<String, String> form, String field) throws Exception {
		String text = form.get(field);
		return text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
	}

	/** Page index (0-based) of items, 20 a page, in the client's list shape. */
	public static JSONObject page(JSONArray items, int index) throws Exception {
		int size = 20;
		JSONArray list = new JSONArray();
		for (int i = index * size; i < Math.min(items.length(), (index + 1) * size); i++) {
			list.put(items.get(i));
		}
		JSONObject pageparam = new JSONObject().put("pages", (items.length() + size - 1) / size)
				.put("sums", items.length());
		return new JSONObject().put("pageparam", pageparam).put("list", list);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Object reply;
		try {
			Map<String, String> form = decode(exchange.getRequestURI().getRawQuery());
			form.putAll(decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestHeaders().containsKey("Range")) {
				form.put("Range", exchange.getRequestHeaders().getFirst("Range"));
			}
			if (path.equals("/api/token")) {
				reply = newToken();
			} else if (path.equals("/api")) {
				Call call = calls.get(form.get("op") + "/" + form.get("function"));
				if (!tokens.contains(form.get("access_token"))) {
					reply = "access failed";
				} else {
					reply = call == null ? null : call.reply(form);
				}
			} else {
				Call call = pages.get(path);
				reply = call == null ? null : call.reply(form);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = e;
		}
		send(exchange, reply);
	}

	private JSONObject newToken() throws Exception {
		String token = randomText();
		tokens.add(token);
		return new JSONObject().put("access_token", token).put("secret", randomText());
	}

	private String randomText() {
		String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			text.append(letters.charAt(random.nextInt(letters.length())));
		}
		return text.toString();
	}

	private static void send(HttpExchange exchange, Object reply) throws IOException {
		int status = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body;
		if (reply == null) {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		} else if (reply instanceof Exception) {
			status = 500;
			body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		} else if (reply instanceof Reply) {
			status = ((Reply) reply).status;
			type = "application/octet-stream";
			body = ((Reply) reply).body;
			for (Map.Entry<String, String> header : ((Reply) reply).headers.entrySet()) {
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
			}
		} else if (reply instanceof byte[]) {
			type = "image/png";
			body = (byte[]) reply;
		} else {
			if (reply instanceof JSONObject || reply instanceof JSONArray) {
				type = "application/json; charset=utf-8";
			} else if (String.valueOf(reply).startsWith("<")) {
				type = "text/html; charset=utf-8";
			}
			body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		// A Reply goes out at a phone network's pace, 1 KB a tenth of a second; the rest at once.
		int piece = reply instanceof Reply ? 1024 : Math.max(body.length, 1);
		for (int at = 0; at < body.length; at += piece) {
			out.write(body, at, Math.min(piece, body.length - at));
			out.flush();
			if (at + piece < body.length) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		}
		out.close();
	}

	private static Map<String, String> decode(String text) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null && text.length() > 0) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return fields;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
