package com.syvalio.chebao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 地图工具: whether a map app is installed, and opening a place in AMap (Gaode) or Baidu Map.
 */
public class FucUtil {

	/**
	 * The application, whose package manager tells what is installed; AppContext sets it at start.
	 */
	public static Context appContext;

	/**
	 * 是否安装了该应用
	 */
	public static boolean isInstallPackage(String packageName) {
		// appContext must be set before the first call, or this throws NullPointerException.
		try {
			appContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 高德地图导航到该点
	 */
	public static void openGaoDeMap(Context context, double lon, double lat, String title) {
		// lat comes before lon in the URI, though the method takes lon first. The title is
		// encoded; the numbers go in as Java prints doubles.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&poiname=" + Uri.encode(title) + "&lat=" + lat + "&lon=" + lon
				+ "&dev=0&style=2"));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Bound to the AMap package, so startActivity throws when that app is missing; check with
		// isInstallPackage first.
		intent.setPackage("com.autonavi.minimap");
		context.startActivity(intent);
	}

	/**
	 * 百度地图导航到该城市的地点
	 */
	public static void openBaiduMap(Context context, String cityName, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?region="
				+ Uri.encode(cityName) + "&destination=" + Uri.encode(title) + "&mode=driving"));
		// Bound to Baidu Map in the same way.
		intent.setPackage("com.baidu.BaiduMap");
		context.startActivity(intent);
	}
}
