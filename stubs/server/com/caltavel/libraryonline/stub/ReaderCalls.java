/*
 * Stand-in for the document page server and the page image host: each page of a document is
 * HTML built from the page's text on the data file's "documents", with one image, a PNG drawn for
 * that page. Also the backend's "collect a document" call, which keeps each user's collection in
 * memory.
 */
package com.caltavel.libraryonline.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderCalls {

	/** The documents each user (by id) has collected, in the order collected. */
	private static final Map<String, List<String>> collections = new ConcurrentHashMap<String, List<String>>();

	static void install(LibraryServer server) throws Exception {
		JSONArray documents = server.data.getJSONArray("documents");
		server.onPage("/getDocByPage.php", form -> {
			JSONObject document = find(documents, "scanUrl", form.get("html"));
			int page = Integer.parseInt(form.get("page"));
			if (document == null || page < 0 || page >= document.getJSONArray("texts").length()) {
				return null;
			}
			// The image comes first, self-closed and followed by <br/>, as the reader needs.
			return "<img src=\"" + imagePath(document, page) + "\"/><br/><p>"
					+ escape(document.getJSONArray("texts").getString(page)) + "</p>";
		});
		for (int i = 0; i < documents.length(); i++) {
			JSONObject document = documents.getJSONObject(i);
			for (int page = 0; page < document.getJSONArray("texts").length(); page++) {
				int number = page;
				server.onPage(imagePath(document, page), form -> image(document.getInt("id"), number));
			}
		}
		server.on("file_collect", "setMyCollect", form -> {
			String fid = form.get("fid");
			if (find(documents, "id", fid) == null) {
				return new JSONObject().put("status", "FAIL").put("status_desc", "文档不存在");
			}
			List<String> mine = collections.computeIfAbsent(form.get("pid"),
					pid -> Collections.synchronizedList(new ArrayList<String>()));
			synchronized (mine) {
				if (!mine.contains(fid)) {
					mine.add(fid);
				}
			}
			return new JSONObject().put("status", "OK").put("status_desc", "收藏成功");
		});
	}

	/** The ids of the documents the user has collected, in the order collected. */
	public static List<String> collection(String uid) {
		List<String> mine = collections.get(uid);
		return mine == null ? new ArrayList<String>() : new ArrayList<String>(mine);
	}

	private static JSONObject find(JSONArray documents, String field, String value) throws Exception {
		for (int i = 0; i < documents.length(); i++) {
			if (documents.getJSONObject(i).optString(field).equals(value)) {
				return documents.getJSONObject(i);
			}
		}
		return null;
	}

	/** The page's image path on the image host; one name a page within a document. */
	private static String imagePath(JSONObject document, int page) throws Exception {
		return "/page/" + document.getString("id") + "-" + page + ".png";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A chart-like picture in a colour of its own for each page: bars on a light ground. */
	private static byte[] image(int id, int page) throws Exception {
		BufferedImage image = new BufferedImage(240, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF5F5F5));
		g.fillRect(0, 0, 240, 150);
		g.setColor(Color.getHSBColor(((id * 7 + page * 3) % 12) / 12f, 0.6f, 0.8f));
		for (int bar = 0; bar < 5; bar++) {
			int height = 20 + ((id + page * 5 + bar * 37) % 100);
			g.fillRect(20 + bar * 44, 140 - height, 30, height);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
