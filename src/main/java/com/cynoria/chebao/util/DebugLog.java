package com.cynoria.chebao.util;

import android.util.Log;

import com.cynoria.chebao.BuildConfig;

/**
 * 调试日志: writes only in a debug build, under the tag "CheBao".
 */
public class DebugLog {

	private static final String TAG = "CheBao";

	public static void e(String message) {
		if (BuildConfig.DEBUG) {
			// String.valueOf makes a null message log as "null".
			Log.e(TAG, String.valueOf(message));
		}
	}

	public static void i(String message) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, String.valueOf(message));
		}
	}
}
