/*
 * Stand-in for the WeChat SDK's API handle (package com.tencent.mm.sdk is not served).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Registers the app with WeChat; false when WeChat is not there to register with. */
	boolean registerApp(String appId);
}
