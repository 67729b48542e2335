/*
 * Stand-in for the WeChat SDK's factory (package com.tencent.mm.sdk is not served). There is no
 * WeChat app on this machine, so registration always answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}
		};
	}
}
