package com.syvalio.chebao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 地图工具: whether a map app is installed, and opening a place in AMap (Gaode) or Baidu Map.
 */
public class FucUtil {

	/**
	 * 是否安装了该应用: an installed package has its data directory.
	 */
	public static boolean isInstallPackage(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 高德地图导航到该点
	 */
	public static void openGaoDeMap(Context context, double lon, double lat, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&poiname=" + Uri.encode(title) + "&lat=" + lat + "&lon=" + lon
				+ "&dev=0&style=2"));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage("com.autonavi.minimap");
		context.startActivity(intent);
	}

	/**
	 * 百度地图导航到该城市的地点
	 */
	public static void openBaiduMap(Context context, String cityName, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?region="
				+ Uri.encode(cityName) + "&destination=" + Uri.encode(title) + "&mode=driving"));
		intent.setPackage("com.baidu.BaiduMap");
		context.startActivity(intent);
	}
}
