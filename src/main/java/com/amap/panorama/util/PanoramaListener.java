package com.amap.panorama.util;

import com.amap.panorama.api.AMapPanorama;

/**
 * The engine's callback as PanoramaView receives it. PanoramaApi calls the PanoramaController
 * methods, and each one is passed on to the callback that PanoramaView overrides: loading start
 * clears the view, loading end reports the viewpoint and the loaded panorama, a failed resource
 * reports a failed load.
 */
abstract class PanoramaListener implements PanoramaController {
	public abstract void onPanoramaLoaded(AMapPanorama panorama);

	public abstract void onPanoramaCleared();

	public abstract void onLoadFailed();

	public abstract void onCameraChanged(float x, float y, float z);

	public abstract void onViewPointChanged(AMapPanorama panorama);

	public abstract void onStatusChanged(int status);

	public abstract void onMarkerClicked(String markerId);

	/**
	 * Each controller method passes its arguments unchanged to the one callback it calls here.
	 * PanoramaView relies on these pairings, so keep them when renaming.
	 */
	public void setRotation(float angle, float rotateX, float rotateY) {
		onCameraChanged(angle, rotateX, rotateY);
	}

	/**
	 * The resolution string reaches the callback as its markerId.
	 */
	public void loadScene(String resolution) {
		onMarkerClicked(resolution);
	}

	public void setLevel(int level) {
		onStatusChanged(level);
	}

	/**
	 * Detaching is reported as a viewpoint change and does not clear the view.
	 */
	public void detach(AMapPanorama mapPanorama) {
		onViewPointChanged(mapPanorama);
	}

	public void attach(AMapPanorama mapPanorama) {
		onPanoramaLoaded(mapPanorama);
	}

	public void reset() {
		onPanoramaCleared();
	}

	/**
	 * Release is reported to the view as a failed load.
	 */
	public void release() {
		onLoadFailed();
	}
}
