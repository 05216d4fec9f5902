package com.cynoria.chebao.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class Md5 {

	/**
	 * The lower-case hex MD5 of the UTF-8 bytes; callers upper-case it for the server.
	 */
	public static String getMD5(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// & 0xff reads the byte as unsigned: -1 gives "ff", not "ffffffff".
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1) {
					// A one-digit byte is padded, e.g. 0x0a gives "0a", so the result is always 32
					// characters.
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
