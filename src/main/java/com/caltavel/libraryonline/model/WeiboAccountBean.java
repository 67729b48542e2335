/*
 * Each field has a setter and none has a getter, so values are filled in one at a time and never
 * read back through this type.
 */
package com.caltavel.libraryonline.model;

/**
 * One row of the weibo table: a third-party account's token.
 */
public class WeiboAccountBean {
	private int id;
	/**
	 * An int flag that stays 0 until it is set.
	 */
	private int isLogin;
	private String token;
	private String expires_in;
	private String open_id;
	private String open_key;

	public void setid(int id) {
		this.id = id;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public void setOpen_key(String open_key) {
		this.open_key = open_key;
	}
}
