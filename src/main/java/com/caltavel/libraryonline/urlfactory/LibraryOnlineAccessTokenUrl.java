package com.caltavel.libraryonline.urlfactory;

import com.caltavel.libraryonline.utils.StringUtil;

/**
 * URL that hands out the access_token and secret.
 */
public class LibraryOnlineAccessTokenUrl {
	public String newUrlInstance() {
		return StringUtil.API_URL + "/api/token";
	}
}
