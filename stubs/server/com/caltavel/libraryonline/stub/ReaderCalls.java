/*
 * Stand-in for the document page server and the page image host: each page of a document is
 * HTML built from the page's text on the data file's "documents", with one image, a PNG drawn for
 * that page.
 */
package com.caltavel.libraryonline.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderCalls {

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
