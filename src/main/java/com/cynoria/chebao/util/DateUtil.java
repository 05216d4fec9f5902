package com.cynoria.chebao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * Formats a time in milliseconds as yyyy-MM-dd HH:mm.
	 */
	public static String getDate(long time) {
		// A new format on each call, since SimpleDateFormat is not thread-safe; the device's time
		// zone applies.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(time));
	}
}
