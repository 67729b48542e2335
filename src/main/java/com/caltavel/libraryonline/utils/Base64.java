package com.caltavel.libraryonline.utils;

/**
 * Base64 of the avatar upload; flags as android.util.Base64 (0 breaks lines every 76 characters).
 */
public class Base64 {
	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
