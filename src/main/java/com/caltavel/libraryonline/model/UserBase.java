/*
 * Keeps the logged-in user's session as static fields shared by every caller in the process:
 * credentials, login flag, counters and profile text. getSafeKey rebuilds the
 * "&uid=…&enkey=…&prnd=…" query suffix from the current uid and prnd on each call. setfeKeys
 * caches that same suffix, and getSefeKeys returns the cached copy. enKey hashes uid with a fixed
 * suffix to make the enkey part. clearUserInfo resets the login identity but not the cached
 * suffix.
 */
package com.caltavel.libraryonline.model;

import com.caltavel.libraryonline.utils.XmlUtil;

// 登陆用户的基本信息
public class UserBase {

	private static String uname = "";
	private static String prnd = "";
	private static String pwd = "";
	private static String uid = "";
	private static boolean userLoginState = false;
	private static int collect_cnt;   // 收藏数量
	private static int jifen;         // 积分
	private static int uploadCnt;	  // 上传数量
	private static int downCnt;	// 下载数量

	public static void setfeKeys(){
		// Caches the suffix once, so call it after uid and prnd are set; later changes to either
		// are not reflected until it runs again.
		safeKey ="&uid="+getUid()+"&enkey="+enKey()+"&prnd="+getPrnd();
	}

	
	public static String getExperience() {
		return experience;
	}

	public static void setExperience(String experience) {
		UserBase.experience = experience;
	}

	private static String zwName;			// 职位
	private static String hyName;     //     行业
	private static String cName;	  //  	所在地
	private static String grade;	  //		当前等级
	/**
	 * The level progress value is an int, while growth and experience values are kept as strings.
	 */
	private static int progress;     // 等级进度条显示的值
	private static String growValue;   // 成长值
	private static String experience;   // 经验值 
	
	public static String getZwName() {
		return zwName;
	}

	public static void setZwName(String zwName) {
		UserBase.zwName = zwName;
	}

	public static String getHyName() {
		return hyName;
	}

	public static void setHyName(String hyName) {
		UserBase.hyName = hyName;
	}

	public static String getcName() {
		return cName;
	}

	public static void setcName(String cName) {
		UserBase.cName = cName;
	}

	public static String getGrade() {
		return grade;
	}

	public static void setGrade(String grade) {
		UserBase.grade = grade;
	}

	public static int getProgress() {
		return progress;
	}

	public static void setProgress(int progress) {
		UserBase.progress = progress;
	}

	public static String getGrowValue() {
		return growValue;
	}

	public static void setGrowValue(String growValue) {
		UserBase.growValue = growValue;
	}

	public static int getCollect_cnt() {
		return collect_cnt;
	}

	public static void setCollect_cnt(int collect_cnt) {
		UserBase.collect_cnt = collect_cnt;
	}

	public static int getJifen() {
		return jifen;
	}

	public static void setJifen(int jifen) {
		UserBase.jifen = jifen;
	}

	public static int getUploadCnt() {
		return uploadCnt;
	}

	public static void setUploadCnt(int uploadCnt) {
		UserBase.uploadCnt = uploadCnt;
	}

	public static int getDownCnt() {
		return downCnt;
	}

	public static void setDownCnt(int downCnt) {
		UserBase.downCnt = downCnt;
	}

	private static String pic = "";
	private static String updatetime = "";


	
	/**
	 * Stays null until setfeKeys or setSafeKey runs, and getSefeKeys returns it unchanged, null
	 * included.
	 */
	private static String safeKey = null;
	
	public static void setSafeKey(String safeKey) {
		UserBase.safeKey = safeKey;
	}

	/**
	 * Starts true for a new process; clearUserInfo sets it to false.
	 */
	private static boolean isFirstload = true;



	public static boolean isFirstload() {
		return isFirstload;
	}

	public static void setFirstload(boolean isFirstload) {
		UserBase.isFirstload = isFirstload;
	}

	public static String getSefeKeys(){
		return safeKey;
		
	}

	public static boolean isUserLoginState() {
		return userLoginState;
	}

	public static void setUserLoginState(boolean userLoginState) {
		UserBase.userLoginState = userLoginState;
	}

	public static String getUpdatetime() {
		return updatetime;
	}

	public static void setUpdatetime(String updatetime) {
		UserBase.updatetime = updatetime;
	}

	public static String getPic() {
		return pic;
	}

	public static void setPic(String pic) {
		UserBase.pic = pic;
	}

	public static String getUname() {
		return uname;
	}

	public static void setUname(String uname) {
		UserBase.uname = uname;
	}

	public static String getPrnd() {
		return prnd;
	}

	public static void setPrnd(String prnd) {
		UserBase.prnd = prnd;
	}
	// 得到加密的密匙
	public static String getSafeKey() {
		// Built fresh on each call, e.g. uid "42" and prnd "abc" give "&uid=42&enkey=" plus
		// enKey() plus "&prnd=abc".
		return "&uid=" + getUid() + "&enkey=" + enKey() + "&prnd=" + getPrnd();
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		UserBase.pwd = pwd;
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		UserBase.uid = uid;
	}
	
	// 由用户id计算加密密匙
	public static String enKey(){
		// The hash input is the current uid followed by a fixed suffix, so the key changes
		// whenever uid changes.
		String m = uid +"YOUR_ENKEY_SALT";
		return XmlUtil.MD5(m);
	}
	
	// 清除用户信息
	public static void clearUserInfo(){
		// Resets uid, uname, prnd, the login flag and pic; pwd, the counters, the profile fields
		// and the cached safeKey keep their values.
		setUid("");
		setUname("");
		setPrnd("");
		setUserLoginState(false);
		setPic("");
		setFirstload(false);
	}
	
}
