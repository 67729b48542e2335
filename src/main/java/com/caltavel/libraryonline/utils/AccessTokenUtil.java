package com.caltavel.libraryonline.utils;

import android.content.Context;

import com.caltavel.libraryonline.http.HttpClientUtil;
import com.caltavel.libraryonline.http.HttpPostRequest;

/**
 * Instance form of HttpPostRequest's token calls. A token request that gets no reply gives
 * "access failed", which is what the callers test.
 */
public class AccessTokenUtil {
	private Context context;

	public AccessTokenUtil(Context context) {
		this.context = context;
	}

	public boolean AccessFailed() {
		return HttpPostRequest.AccessFailed(null);
	}

	public String getAccessTokenRequest() {
		String result = HttpPostRequest.getAccessTokenRequest(new HttpClientUtil(context), context);
		return "1".equals(result) ? "access failed" : result;
	}

	public boolean getAccessToken(String result) {
		return HttpPostRequest.getAccessToken(result, null);
	}
}
