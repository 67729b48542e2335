/*
 * Stand-in for the file host the documents download from: each document's downloadUrl serves its
 * file, exactly fileLength ("<n>KB", n × 1024) bytes made of its texts repeated, and a Range
 * request gets 206 with that range.
 */
package com.caltavel.libraryonline.stub;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadCalls {

	static void install(LibraryServer server) throws Exception {
		JSONArray documents = server.data.getJSONArray("documents");
		for (int i = 0; i < documents.length(); i++) {
			JSONObject document = documents.getJSONObject(i);
			server.onPage(new URL(document.getString("downloadUrl")).getPath(), form -> file(document, form.get("Range")));
		}
	}

	/** The document's file: its texts repeated up to fileLength bytes. */
	public static byte[] content(JSONObject document) throws Exception {
		String size = document.getString("fileLength");
		byte[] file = new byte[Integer.parseInt(size.substring(0, size.length() - 2)) * 1024];
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < document.getJSONArray("texts").length(); i++) {
			text.append(document.getJSONArray("texts").getString(i)).append('\n');
		}
		byte[] texts = text.toString().getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < file.length; i++) {
			file[i] = texts[i % texts.length];
		}
		return file;
	}

	private static LibraryServer.Reply file(JSONObject document, String range) throws Exception {
		byte[] file = content(document);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Ranges", "bytes");
		Matcher bytes = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
		if (!bytes.matches()) {
			return new LibraryServer.Reply(200, headers, file);
		}
		int start = Integer.parseInt(bytes.group(1));
		int end = bytes.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(bytes.group(2)), file.length - 1);
		headers.put("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
		return new LibraryServer.Reply(206, headers, Arrays.copyOfRange(file, start, end + 1));
	}
}
