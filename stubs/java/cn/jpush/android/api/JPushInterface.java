/*
 * Stand-in for the JPush push SDK (not served by Maven Central). The app only sets its debug
 * flag and never starts it; the app's own push goes through client.NotificationService.
 */
package cn.jpush.android.api;

public class JPushInterface {
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
