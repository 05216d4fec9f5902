package com.amap.panorama.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Checks the SDK key with AMap's panorama server. resultCode is 1 when the server accepts the key
 * and 0 when there is no key, the server refuses it or cannot be reached; on 0 PanoramaView posts
 * the message on which the view shows toastMessage.
 */
public class Loader {
	private static final String KEY_URL = "http://sv.amap.com/AnGeoPanoramaServer?data=key&key=%s&package=%s";
	private static final String KEY_META = "com.amap.api.v2.apikey";

	public static int resultCode = 0;
	public static String toastMessage = null;

	/**
	 * The key is SdkConfig.appKey or, while that is null, the manifest's meta-data KEY_META. The
	 * server must answer {"status":"1"} for the key to be accepted.
	 */
	public static void load(Context context) {
		// Reset first, so a failed later call never keeps an earlier acceptance.
		resultCode = 0;
		// The manifest key is read only while appKey is null; once set, later calls reuse it.
		if (SdkConfig.appKey == null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					SdkConfig.appKey = info.metaData.getString(KEY_META);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (SdkConfig.appKey == null) {
			toastMessage = "全景服务key未设置";
			return;
		}
		try {
			// Any failure to fetch or parse the reply lands in the catch below and is reported as
			// no connection.
			JSONObject reply = new JSONObject(PanoramaDataLoader.fetchText(String.format(KEY_URL,
					SdkConfig.appKey, context.getPackageName())));
			// A missing status reads as "" and is refused; only the string "1" accepts the key.
			if ("1".equals(reply.optString("status"))) {
				resultCode = 1;
				return;
			}
			toastMessage = "全景服务key验证失败";
		} catch (Exception e) {
			e.printStackTrace();
			toastMessage = "无法连接全景服务验证key";
		}
	}
}
