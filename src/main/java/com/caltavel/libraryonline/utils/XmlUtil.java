/*
 * Static helpers for text from the server, plus a table of request URLs. unDecode turns escaped
 * markup back into plain characters, MD5 produces a lowercase hex digest, getInputStream opens an
 * HTTPS stream, and getJsonString trims leading text before a JSON object. Most URL constants
 * append a query to baseUrl, so changing baseUrl moves them all. The class holds no other state.
 */
package com.caltavel.libraryonline.utils;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

import javax.net.ssl.HttpsURLConnection;

public class XmlUtil {
	/**
	 * Prefix of getVersion and of every path constant below, except the two bare file names and
	 * the last three links.
	 */
	public static final String baseUrl = "http://www.jobboard.example";
	public static final String getVersion = baseUrl
			+ "/3g/index.php?mode=index&doaction=version";
	/**
	 * Fixed host, not derived from baseUrl.
	 */
	public static final String httpUrl = "http://192.168.60.201";

	/**
	 * Null gives an empty string. Order matters: "****" becomes "&" first, so "****lt;" turns into
	 * "&lt;" and then "<". "&amp;" is replaced last, so "&amp;lt;" ends as the literal text "&lt;"
	 * instead of "<".
	 */
	public static String unDecode(String stringData) {
		if (stringData == null)
			return "";
		String s = stringData.trim();
		s = s.replace("****", "&");
		s = s.replace("&lt;", "<");
		s = s.replace("&gt;", ">");
		s = s.replace("&amp;", "&");
		return s;
	}

	public static String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// Uses the platform default charset, so the digest of non-ASCII text depends on it.
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			// Each of the 16 digest bytes becomes two hex characters, 32 in all. Shift binds
			// tighter than the mask, so for byte 0xA3 (-93) the high nibble is (-93 >> 4) & 0xf =
			// 10, giving 'a', and the low nibble is 3, giving "a3". The mask drops the sign bits a
			// negative byte brings in.
			for (int i = 0; i < j; i++) {
				byte b = md[i];
				str[k++] = hexDigits[b >> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			// Any exception, including one from a null input, yields null instead of a hash.
			return null;
		}
	}

	public static InputStream getInputStream(String path) {
		URL url;
		HttpsURLConnection conn;
		try {
			url = new URL(path);
			// The cast requires an https URL: for a plain http path openConnection returns a
			// non-HTTPS connection, the cast throws, and the method returns null. Callers own the
			// returned stream and must close it.
			conn = (HttpsURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			if (is != null) {
				return is;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Drops everything before the first "{", so "abc{"a":1}" becomes "{"a":1}". Null, or text
	 * without a brace, is returned unchanged.
	 */
	public static String getJsonString(String url) {
		if(url != null && url.indexOf("{") != -1) {
			url = url.substring(url.indexOf("{"));
		}
		return url;
	}

	public static final String zhiYeListUrl = baseUrl
			+ "/3g/index.php?mode=zhiye&doaction=index_xml";

	public static final String baseJobListUrl = baseUrl
			+"/3g/index.php?mode=index&doaction=Job_Detail_List_xml";

	public static final String zhiYeDetailUrl = baseUrl
			+ "/3g/index.php?mode=zhiye&doaction=detail";

	public static final String myRegUrl = baseUrl
			+ "/3g/index.php?mode=index&doaction=register&detail=reg3g&regsource=android";

	public static final String userLogUrl = baseUrl
			+ "/3g/index.php?index=index&doaction=login_3g&detail=dologin";

	public static final String eidtPwdUrl = baseUrl
			+ "/myNew/main_3g.php?mode=resume&doaction=personUpdate_xml";

	public static final String applayListUrl = baseUrl
			+ "/myNew/main_3g.php?mode=jobs&doaction=myapply_xml&detail=list";

	public static final String applayUrl = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=sendResumeWeebox&detail=normal&regsource=android";
			
	public static final String boxDetailUrl = baseUrl
			+ "/myNew/main_3g.php?mode=message&doaction=myboxdetail_xml";
			
	public static final String searchUrl = baseUrl
			+ "/3g/index.php?mode=index&doaction=SearchResult&detail=showwap";

	/**
	 * Same value as searchUrl.
	 */
	public static final String searResultUrl = baseUrl
			+ "/3g/index.php?mode=index&doaction=SearchResult&detail=showwap";
	
	public static final String myBoxUrl = baseUrl
			+ "/myNew/main_3g.php?mode=message&doaction=mybox_xml&detail=list";

	public static final String reFreshUrl = baseUrl
			+ "/myNew/main_3g.php?mode=message&doaction=personRefresh_xml&column=updatetime";

	/**
	 * Same value as boxDetailUrl.
	 */
	public static final String myboxDetailUrl = baseUrl
			+ "/myNew/main_3g.php?mode=message&doaction=myboxdetail_xml";

	public static final String myboxDelUrl = baseUrl
			+ "/myNew/main_3g.php?mode=message&doaction=pmailbox_xml&detailDel=delete";

	/**
	 * Bare file names with no host, unlike the URL constants around them.
	 */
	public static final String trade_zwUrlCache = "trade.xml";

	public static final String regionUrlCache = "region.xml";

	public static final String regionUrl = baseUrl
			+ "/3g/index.php?mode=index&doaction=areaMain_xml";

	public static final String trade_zwUrl = baseUrl
			+ "/3g/index.php?mode=index&doaction=trade_zw_xml";

	public static final String aboutUs = baseUrl
			+ "/3g/index.php?mode=index&doaction=aboutus";

	public static final String companyLookResumeUrl = baseUrl
			+ "/myNew/main_3g.php?mode=message&doaction=companyLookResume_xml&detail=list";

	public static final String favoriteListUrl = baseUrl
			+ "/myNew/main_3g.php?mode=jobs&doaction=favoriteZw_xml&detail=list";

	/**
	 * This and the next four statistics URLs differ only in the location parameter.
	 */
	public static final String tjResumeCount = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=personStatistics_xml&detail=personStatistics&location=tjresumecount";

	public static final String companyLookCount = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=personStatistics_xml&detail=personStatistics&location=companylookcount";

	public static final String favoriteCount = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=personStatistics_xml&detail=personStatistics&location=favoritecount";

	public static final String applyCount = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=personStatistics_xml&detail=personStatistics&location=applycount";

	public static final String myboxCount = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=personStatistics_xml&detail=personStatistics&location=myboxcount";

	/**
	 * Uses the same location value as myboxCount but has no detail parameter.
	 */
	public static final String shuiYaoQingUrl = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=personStatistics_xml&location=myboxcount";

	public static final String nyFavoriteUrl = baseUrl
			+ "/myNew/main_3g.php?mode=index&doaction=favoriteZw_3g";

	public static final String getPass = baseUrl
			+ "/3g/index.php?mode=index&doaction=getpass_xml";

	public static final String baseZwUrl = baseUrl
			+ "/3g/index.php?mode=index&doaction=Job_Detail_xml";

	public static final String baseCompanyUrl = baseUrl
			+ "/3g/index.php?mode=index&doaction=Company_Detail_xml";

	public static final String help = baseUrl
			+ "/3g/index.php?mode=index&doaction=help_xml";

	public static final String contactUs = baseUrl
			+ "/3g/index.php?mode=index&doaction=contactus_xml";

	public static final String culture = baseUrl
			+ "/3g/index.php?mode=index&doaction=culture_xml";

	/**
	 * Ends with "id=", so callers append an id to complete the query.
	 */
	public static final String power = baseUrl
			+ "/3g/index.php?mode=zhiye&doaction=detail&id=";

	/**
	 * This and the next two are absolute external links, not built on baseUrl.
	 */
	public static final String chinaMobile = "http://wap.10086.cn/apps/cmpay/Cor_list.do";
	
	public static final String chinaUnicom = "http://mob.10010.com/mini/czkcz/czkcz.jsp";

	public static final String chinaTelecom = "http://wap.ct10000.com/";

}
