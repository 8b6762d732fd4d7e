/*
 * Hashes a string's UTF-8 bytes with the platform MD5 digest and returns 32 lowercase hex
 * characters; a missing MD5 provider becomes an IllegalStateException.
 */
package org.welratec.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 字符串的MD5摘要，32位小写十六进制
	 */
	public static String md5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
			StringBuilder buff = new StringBuilder();
			for (byte b : digest) {
				// %02x formats each byte as two unsigned hex digits, so 10 gives 0a and -1 gives
				// ff.
				buff.append(String.format("%02x", b));
			}
			return buff.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
