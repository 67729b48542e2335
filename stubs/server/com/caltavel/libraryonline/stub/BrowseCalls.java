/*
 * Stand-in backend calls for the home lists, search and categories, on the data file's
 * "documents" and "classes".
 */
package com.caltavel.libraryonline.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseCalls {

	/** The fields of a document the client reads (DocumentBean's constructor). */
	private static final String[] FIELDS = { "id", "title", "fileLength", "downloadTime", "downloadUrl",
			"scanUrl", "documentType", "documentLevel" };

	static void install(LibraryServer server) throws Exception {
		JSONArray documents = server.data.getJSONArray("documents");
		server.on("file", "getFileRank", form -> LibraryServer.page(list(documents, d -> true,
				Comparator.comparingInt((JSONObject d) -> d.optInt("downloadTime")).reversed()),
				pageIndex(form, "params", "pageindex")));
		server.on("file", "getFileListbyFree", form -> LibraryServer.page(list(documents, d -> true,
				Comparator.comparing((JSONObject d) -> d.optString("uploaded")).reversed()),
				pageIndex(form, "params", "pageindex")));
		server.on("file", "getFileListInfo", form -> LibraryServer.page(list(documents, d -> true, null),
				pageIndex(form, "params", "pageindex")));
		server.on("file", "searchFile", form -> {
			String keywords = LibraryServer.json(form, "searchArr").optString("keywords").trim();
			return LibraryServer.page(list(documents, d -> d.optString("title").contains(keywords), null),
					pageIndex(form, "conditionArr", "page"));
		});
		server.on("file", "getFileListByClassId", form -> {
			String cid = form.get("file_class_id");
			return LibraryServer.page(list(documents, d -> d.optString("cid").equals(cid), null),
					pageIndex(form, "conditionArr", "page"));
		});
		server.on("file", "getHrFileClass", form -> classTree(server.data.getJSONArray("classes")));
	}

	private static int pageIndex(Map<String, String> form, String field, String key) throws Exception {
		return LibraryServer.json(form, field).optInt(key, 0);
	}

	/** The documents that match, in the given order, as the client reads them. */
	static JSONArray list(JSONArray documents, Predicate<JSONObject> match, Comparator<JSONObject> order)
			throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < documents.length(); i++) {
			if (match.test(documents.getJSONObject(i))) {
				found.add(documents.getJSONObject(i));
			}
		}
		if (order != null) {
			found.sort(order);
		}
		JSONArray items = new JSONArray();
		for (JSONObject d : found) {
			items.put(item(d));
		}
		return items;
	}

	/** One document as the client reads it; pages is the number of its page texts. */
	static JSONObject item(JSONObject document) throws Exception {
		JSONObject item = new JSONObject();
		for (String field : FIELDS) {
			item.put(field, document.get(field));
		}
		return item.put("pages", document.getJSONArray("texts").length());
	}

	/** The class tree: a bigclass object and its smallclass array for each top-level class. */
	private static JSONArray classTree(JSONArray classes) throws Exception {
		JSONArray tree = new JSONArray();
		for (int i = 0; i < classes.length(); i++) {
			JSONObject big = classes.getJSONObject(i);
			JSONArray small = new JSONArray();
			JSONArray children = big.getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				small.put(category(children.getJSONObject(j), big.getString("cid"), j));
			}
			tree.put(new JSONObject().put("bigclass", category(big, "0", i).put("cdesc", big.getString("cdesc")))
					.put("smallclass", small));
		}
		return tree;
	}

	private static JSONObject category(JSONObject c, String parent, int order) throws Exception {
		return new JSONObject().put("id", c.getString("cid")).put("cid", c.getString("cid"))
				.put("cname", c.getString("cname")).put("ctype", "0").put("corder", String.valueOf(order))
				.put("parentcid", parent).put("companyIsshow", 1).put("iscommon", 1);
	}
}
