/*
 * Immutable coordinate pair; both final fields are set once by the constructor.
 */
package com.amap.panorama.api;

/**
 * 经纬度坐标，单位为度
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
