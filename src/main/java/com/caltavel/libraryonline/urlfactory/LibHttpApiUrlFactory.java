package com.caltavel.libraryonline.urlfactory;

import java.net.URLEncoder;

import com.caltavel.libraryonline.utils.StringUtil;

/**
 * URL of one API call: op and function name the call, secret and access_token carry the token.
 * The token is stored URL-encoded already (HttpPostRequest.getAccessToken); the secret is not.
 */
public class LibHttpApiUrlFactory {
	private String op;
	private String function;
	private String secret;
	private String accessToken;

	public LibHttpApiUrlFactory(String op, String function, String secret, String accessToken) {
		this.op = op;
		this.function = function;
		this.secret = secret;
		this.accessToken = accessToken;
	}

	public String newUrlInstance() {
		return StringUtil.API_URL + "/api?op=" + op + "&function=" + function + "&secret="
				+ (secret == null ? "" : URLEncoder.encode(secret)) + "&access_token="
				+ (accessToken == null ? "" : accessToken);
	}
}
