package com.cynoria.chebao.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道信息: a channel build carries an empty entry META-INF/channel_<name> (and
 * META-INF/invite_<code> for an invite code) in its APK. Without one, both are "chebao".
 */
public class ChannelUtil {

	/**
	 * Also returned when the APK cannot be read.
	 */
	private static final String DEFAULT = "chebao";

	public static String getChannel(Context context) {
		return fromApk(context, "META-INF/channel_");
	}

	/**
	 * "chebao" means no invite code: the register screen then leaves the field editable.
	 */
	public static String getInviteCode(Context context) {
		return fromApk(context, "META-INF/invite_");
	}

	private static String fromApk(Context context, String prefix) {
		ZipFile zipfile = null;
		try {
			// sourceDir is the path of the installed APK, read as a zip.
			zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The first matching entry wins, e.g. META-INF/channel_abc gives "abc"; an entry
				// named only by the prefix is skipped.
				if (name.startsWith(prefix) && name.length() > prefix.length()) {
					return name.substring(prefix.length());
				}
			}
		} catch (Exception e) {
			// Any read error falls through to DEFAULT.
			DebugLog.e("channel: " + e);
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (Exception e) {
				}
			}
		}
		return DEFAULT;
	}
}
