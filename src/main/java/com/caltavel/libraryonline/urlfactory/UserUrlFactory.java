package com.caltavel.libraryonline.urlfactory;

import com.caltavel.libraryonline.model.AccessTokenBean;

/**
 * API URL with the token the process holds now.
 */
public class UserUrlFactory extends LibHttpApiUrlFactory {
	public UserUrlFactory(String op, String function) {
		super(op, function, AccessTokenBean.getSecret(), AccessTokenBean.getAccess_token());
	}
}
