/*
 * Callbacks that PanoramaHandler delivers on its own thread for scene, camera, tap, marker and
 * bitmap events. The handler never reads the boolean results of shouldSwitchPanorama or
 * shouldRestorePanorama.
 */
package com.amap.panorama.util;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.amap.panorama.api.AMapPanoramaCamera;
import com.amap.panorama.api.AMapPanoramaMarker;

public interface ViewEventListener {
	public void onSceneReady();
	
	public boolean shouldSwitchPanorama(PanoramaView view);
	
	public boolean shouldRestorePanorama(PanoramaView view);
	
	public void onViewReset();
	
	/**
	 * Called instead of shouldSwitchPanorama when the view's positionSet flag is true.
	 */
	public void onPanoramaPrepared(PanoramaView view);
	
	public void onPanoramaStop(PanoramaView view);
	
	public void onBitmapReady(Bitmap image);
	
	/**
	 * animating receives scrollEnabled or zoomEnabled, depending on the message that triggered the
	 * call.
	 */
	public void onCameraChanged(AMapPanoramaCamera camera, boolean animating);
	
	/**
	 * PanoramaView被点击
	 * 
	 * @param point
	 *            点击点
	 */
	public void onPanoramaTap(PanoramaView view, Point point);
	
	/** 
	* marker点击
	*/
	public void onMarkerTap(final PanoramaView view, final AMapPanoramaMarker item);
	
	public void onSceneClosed();

	/**
	 * 长按panorama view
	 */
	public void onPanoramaLongPress(PanoramaView panoramaView, Point position);
}
