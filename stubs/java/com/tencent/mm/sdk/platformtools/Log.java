/*
 * Stand-in for the WeChat SDK's log helper (package com.tencent.mm.sdk is not served): writes to
 * the Android log.
 */
package com.tencent.mm.sdk.platformtools;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
