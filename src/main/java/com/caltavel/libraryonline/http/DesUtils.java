package com.caltavel.libraryonline.http;

import java.security.GeneralSecurityException;

/**
 * DES helpers for the stored access password. The password and its key are not part of the app,
 * so decrypt has nothing to work with and refuses; JsonParams.accessJson then sends an empty
 * token request.
 */
public class DesUtils {

	public static byte[] hexStr2ByteArr(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		throw new GeneralSecurityException("no access password key in this build");
	}
}
