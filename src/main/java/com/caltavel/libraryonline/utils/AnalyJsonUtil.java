/*
 * The public methods name the screen a reply belongs to, but they differ only in the item type
 * they pass to analysData, which does all the work: it checks the reply, walks the list array and
 * builds one bean per entry. The pageparam object is not read.
 */
package com.caltavel.libraryonline.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.SpecialClassicItemBean;
import com.caltavel.libraryonline.model.SpecialItemBean;
import com.caltavel.libraryonline.model.SpecialItemDetailBean;

/**
 * 解析服务器返回的列表数据: {"pageparam":{...},"list":[...]}. Each parser clears the list it is
 * given (the tasks reuse it page after page), then returns 4 for items, 2 for none, 0 for an
 * unusable reply and 3 for a parse error, the codes of ClassicDataControl.
 */
public class AnalyJsonUtil {

	/** 文档列表 */
	public int getDocumentItemList(String json, ArrayList<BasicBean> out) {
		return analysData(json, out, DOCUMENT);
	}

	/** 我上传的文档 */
	public int getCollectDocumentList(String json, ArrayList<BasicBean> out) {
		return analysData(json, out, DOCUMENT);
	}

	/** 我收藏的文档 */
	public int getMyDocumentItemList(String json, ArrayList<BasicBean> out) {
		return analysData(json, out, DOCUMENT);
	}

	/** 专题列表 */
	public int getSpecialItemList(String json, ArrayList<BasicBean> out) {
		return analysData(json, out, SPECIAL);
	}

	/** 某一专题分类下的专题 */
	public int getSpecialListByClassicId(String json, ArrayList<BasicBean> out) {
		return analysData(json, out, SPECIAL);
	}

	/** 专题分类 */
	public int getSpecialClassicList(String json, ArrayList<BasicBean> out) {
		return analysData(json, out, SPECIAL_CLASSIC);
	}

	/** 专题包含的文档 */
	public int getSpecialItemDetailList(String json, ArrayList<BasicBean> out) {
		return analysData(json, out, SPECIAL_DETAIL);
	}

	private static final int DOCUMENT = 0;
	private static final int SPECIAL = 1;
	private static final int SPECIAL_CLASSIC = 2;
	private static final int SPECIAL_DETAIL = 3;

	private int analysData(String json, ArrayList<BasicBean> out, int type) {
		// Cleared first, so on every return the list holds only this reply's items, or nothing.
		out.clear();
		// A reply that StringUtil.uselessResult rejects gives 0 with the list empty, and no parse
		// is attempted.
		if (StringUtil.uselessResult(json)) {
			return 0;
		}
		try {
			// A reply with no list array throws JSONException, which the catch below turns into 3.
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				switch (type) {
				case DOCUMENT:
					out.add(document(item));
					break;
				case SPECIAL:
					// The getString and getInt fields are required and throw when missing, while
					// the three optString fields give an empty string instead.
					out.add(new SpecialItemBean(item.getString("id"), item.getString("title"),
							item.getString("introduce"), item.getInt("containCounts"),
							item.optString("detailUrl"), item.optString("introduceImgUrl"),
							item.optString("bigIntroduceImgUrl")));
					break;
				case SPECIAL_CLASSIC:
					out.add(new SpecialClassicItemBean(item.getString("id"), item.getString("name")));
					break;
				case SPECIAL_DETAIL:
					out.add(new SpecialItemDetailBean(SpecialItemDetailBean.CONTENT_TYPE_LIST,
							document(item), null, 0, null, null));
					break;
				}
			}
			// An empty list array gives 2, so callers can tell a reply with no items from a
			// failure.
			return out.isEmpty() ? 2 : 4;
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared again so that a failure at, say, entry 5 does not leave the first four; a
			// result of 3 always comes with an empty list.
			out.clear();
			return 3;
		}
	}

	private static DocumentBean document(JSONObject item) throws Exception {
		// 没有预览地址的文档不能在线阅读
		String scanUrl = item.isNull("scanUrl") ? null : item.getString("scanUrl");
		return new DocumentBean(item.getString("title"), item.getString("fileLength"),
				item.getInt("downloadTime"), item.getString("downloadUrl"), scanUrl,
				item.getInt("documentType"), item.getInt("documentLevel"), false,
				item.getInt("pages"), item.getString("id"));
	}
}
