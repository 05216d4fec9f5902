package com.cynoria.chebao.util;

import java.util.regex.Pattern;

/**
 * 字符串操作工具
 */
public class StringUtil {

	/**
	 * 手机号码: 11 digits starting with 13 to 19.
	 */
	private final static Pattern mobile = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null and for "". Callers trim first where blanks should count as empty.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}

	/**
	 * 判断是否为手机号码
	 */
	public static boolean isMobile(String input) {
		if (isEmpty(input)) {
			return false;
		}
		// The whole string must match, so spaces or a +86 prefix fail.
		return mobile.matcher(input).matches();
	}

	/**
	 * 隐藏手机号码中间四位, e.g. 13812345678 gives 138****5678. Anything shorter than 11
	 * characters is returned as it is.
	 */
	public static String FormartMobile(String input) {
		if (input == null || input.length() < 11) {
			return input;
		}
		// Everything from index 7 is kept, so a 12-character input keeps its last 5 characters.
		return input.substring(0, 3) + "****" + input.substring(7);
	}
}
