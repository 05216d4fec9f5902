// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util.ResourceUtil), which no registry
// serves. The path only names the resource; the wake-up stand-in reads nothing.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

	public enum RESOURCE_TYPE {
		assets, res, path
	}

	public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
		return type.name() + "|" + path;
	}
}
