/*
 * Mutable holder passed to nativeGetStatus, carrying a single quit flag.
 */
package com.amap.panorama.util;

public class PanoramaStatus {
	public boolean mQuit;
}
