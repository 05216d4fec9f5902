/*
 * Mutable static SDK settings: version strings, a float ratio, and an app key that starts unset.
 */
package com.amap.panorama.util;

public class SdkConfig {
    public static String versionName = "V1.0";

    public static String sdkTitle = "AMAP SDK Android Panorama 1.0";

    public static String sdkVersion = "1.0";

    public static float ratio = 0.9f;

    public static String appKey = null;

}
