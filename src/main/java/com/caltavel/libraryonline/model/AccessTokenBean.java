/*
 * Keeps one secret and one access token in static fields, so every caller in the process shares
 * them; setters replace them and tokenExpired clears both.
 */
package com.caltavel.libraryonline.model;

/**
 * @description access_token 和secret 全局管理
 */
 
public class AccessTokenBean {
	private static String secret = null;
	private static String access_token = null;
	public static String getSecret() {
		return secret;
	}
	public static void setSecret(String secret) {
		AccessTokenBean.secret = secret;
	}
	public static String getAccess_token() {
		return access_token;
	}
	public static void setAccess_token(String access_token) {
		AccessTokenBean.access_token = access_token;
	} 
	//token失效，重置为空
	public void tokenExpired () {
		// Both go back to null together.
		secret = null;
		access_token = null;
	}
}
