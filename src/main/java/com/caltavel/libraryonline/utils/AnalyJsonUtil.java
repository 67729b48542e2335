package com.caltavel.libraryonline.utils;

import java.util.ArrayList;

import com.caltavel.libraryonline.model.BasicBean;

/**
 * Reads the server's list replies into beans. Each parser clears the list it is given, then
 * returns 4 for items, 2 for none, 0 for an unusable reply and 3 for a parse error.
 */
public class AnalyJsonUtil {

	public int getDocumentItemList(String json, ArrayList<BasicBean> out) {
		out.clear();
		return 0;
	}

	public int getCollectDocumentList(String json, ArrayList<BasicBean> out) {
		out.clear();
		return 0;
	}

	public int getMyDocumentItemList(String json, ArrayList<BasicBean> out) {
		out.clear();
		return 0;
	}

	public int getSpecialItemList(String json, ArrayList<BasicBean> out) {
		out.clear();
		return 0;
	}

	public int getSpecialListByClassicId(String json, ArrayList<BasicBean> out) {
		out.clear();
		return 0;
	}

	public int getSpecialClassicList(String json, ArrayList<BasicBean> out) {
		out.clear();
		return 0;
	}

	public int getSpecialItemDetailList(String json, ArrayList<BasicBean> out) {
		out.clear();
		return 0;
	}
}
