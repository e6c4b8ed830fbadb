/*
 * Hex-encodes an MD5 digest; both checked exceptions become IllegalStateException, because every
 * Java platform must provide MD5 and UTF-8.
 */
package com.evrovan.pingbacktool.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	/**
	 * MD5 of the string's UTF-8 bytes as 32 lowercase hex characters.
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes byte -1 print as ff, and %02x pads 10 to 0a, keeping each byte at
				// two characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
