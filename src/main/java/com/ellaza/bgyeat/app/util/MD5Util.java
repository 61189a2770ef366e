/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or null if
 * hashing fails.
 */
package com.ellaza.bgyeat.app.util;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Util {

	/**
	 * 32 位小写 MD5
	 */
	public static String toMD5(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The mask turns a negative byte such as -1 into 255, printed "ff", and %02x pads
				// 10 to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
