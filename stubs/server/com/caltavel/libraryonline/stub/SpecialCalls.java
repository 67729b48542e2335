/*
 * Stand-in backend calls for the specials: the specials list, a special's documents, the special
 * categories and the specials of one category, on the data file's "specials" and
 * "specialClasses" (a special lists the ids of its documents); and each special's icon and banner, drawn as PNGs in the special's colour.
 */
package com.caltavel.libraryonline.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialCalls {

	private static final String IMAGES = "http://img.jobsite.example";

	static void install(LibraryServer server) throws Exception {
		JSONArray specials = server.data.getJSONArray("specials");
		server.on("file", "getPackageList", form -> LibraryServer.page(list(specials, null),
				LibraryServer.json(form, "params").optInt("pageindex", 0)));
		server.on("ordco_pa_hrfile_package", "getServiceDetail_3G", form -> {
			JSONObject params = LibraryServer.json(form, "params");
			JSONObject special = find(specials, params.optString("ordco_pa_hfp_id"));
			Set<String> ids = new HashSet<String>();
			for (int i = 0; special != null && i < special.getJSONArray("documents").length(); i++) {
				ids.add(special.getJSONArray("documents").getString(i));
			}
			return LibraryServer.page(BrowseCalls.list(server.data.getJSONArray("documents"),
					d -> ids.contains(d.optString("id")), null), params.optInt("pageindex", 0));
		});
		server.on("ordco_pa_hrfile_package_class", "getPackageClassMobile",
				form -> new JSONObject().put("list", server.data.getJSONArray("specialClasses")));
		server.on("ordco_pa_hrfile_package", "getTopicListByClassId", form -> LibraryServer.page(
				list(specials, form.get("ordco_pa_hfp_classid")),
				LibraryServer.json(form, "conditionArr").optInt("pageIndex", 0)));
		for (int i = 0; i < specials.length(); i++) {
			JSONObject special = specials.getJSONObject(i);
			Color color = new Color(Integer.parseInt(special.getString("color"), 16));
			server.onPage("/special/" + special.getString("id") + ".png", form -> png(color, 96, 96));
			server.onPage("/special/" + special.getString("id") + "_big.png", form -> png(color, 480, 160));
		}
	}

	/** The specials of the category (all when null), as the client reads them. */
	private static JSONArray list(JSONArray specials, String classId) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < specials.length(); i++) {
			JSONObject special = specials.getJSONObject(i);
			if (classId != null && !classId.equals(special.getString("classId"))) {
				continue;
			}
			String id = special.getString("id");
			items.put(new JSONObject().put("id", id).put("title", special.getString("title"))
					.put("introduce", special.getString("introduce"))
					.put("containCounts", special.getJSONArray("documents").length()).put("detailUrl", "")
					.put("introduceImgUrl", IMAGES + "/special/" + id + ".png")
					.put("bigIntroduceImgUrl", IMAGES + "/special/" + id + "_big.png"));
		}
		return items;
	}

	private static JSONObject find(JSONArray specials, String id) throws Exception {
		for (int i = 0; i < specials.length(); i++) {
			if (specials.getJSONObject(i).getString("id").equals(id)) {
				return specials.getJSONObject(i);
			}
		}
		return null;
	}

	/** A PNG of the size in the colour, with a lighter band along its bottom. */
	private static byte[] png(Color color, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(color.brighter());
		g.fillRect(0, height * 3 / 4, width, height / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
