/*
 * Turns an AMap location fix into readable text: coordinates, accuracy, city and address when the
 * error code is 0, otherwise the code and error text; null yields null.
 */
package com.cynoria.chebao.core;

import com.amap.api.location.AMapLocation;

/**
 * 定位工具
 */
public class Utils {

	/**
	 * 定位结果的文字说明: the place on success, else the error code and its text.
	 */
	public static String getLocationStr(AMapLocation location) {
		if (location == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// Error code 0 is success for AMap. Accuracy is written in metres with 米 appended, so 35.0
		// becomes "35.0米".
		if (location.getErrorCode() == 0) {
			sb.append("定位成功\n");
			sb.append("经    度    : " + location.getLongitude() + "\n");
			sb.append("纬    度    : " + location.getLatitude() + "\n");
			sb.append("精    度    : " + location.getAccuracy() + "米\n");
			sb.append("城    市    : " + location.getCity() + "\n");
			sb.append("地    址    : " + location.getAddress() + "\n");
		} else {
			sb.append("定位失败\n");
			sb.append("错误码:" + location.getErrorCode() + "\n");
			sb.append("错误信息:" + location.getErrorInfo() + "\n");
		}
		return sb.toString();
	}
}
