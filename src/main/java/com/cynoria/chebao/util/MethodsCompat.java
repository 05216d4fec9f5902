package com.cynoria.chebao.util;

import android.content.Context;

import java.io.File;

/**
 * 兼容不同版本的方法
 */
public class MethodsCompat {

	/**
	 * Null when there is no external storage.
	 */
	public static File getExternalCacheDir(Context context) {
		// The directory lies in the app's external storage area and is removed when the app is
		// uninstalled.
		return context.getExternalCacheDir();
	}
}
