/*
 * Turns numbered messages into ViewEventListener calls for the owning PanoramaView. It runs on the
 * thread whose Looper was current when it was built, because it uses the no-argument Handler
 * constructor. Most cases do nothing without a listener, but cases 2 and 15 still act on the
 * engine. The view's positionSet and cameraUpdated flags are read and cleared here, so whoever
 * posts a message must set them before sending it.
 */
package com.amap.panorama.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.amap.panorama.api.AMapPanoramaCamera;
import com.amap.panorama.api.AMapPanoramaMarker;

/**
 * 将全景视图的消息分发给监听者
 */
class PanoramaHandler extends Handler {
	public boolean ready = false;
	final PanoramaView controller;
	PanoramaHandler(PanoramaView obj) {
		super();
		this.controller = obj;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			if (controller.listener != null) {
				if (controller.positionSet) {
					controller.listener.onPanoramaPrepared(
							PanoramaView.instance);
				} else {
					controller.listener
							.shouldSwitchPanorama(PanoramaView.instance);
				}
			}
			break;
		case 2:
			// Tilt-above sets the default angle and the bottom limit to 11 and the fov to 75;
			// otherwise both angles become -8 and the fov is left unchanged. The current camera is
			// then saved in sharedCamera.
			if (controller.tiltAbove) {
				PanoramaApi.setDefaultCameraAngle(11);
				PanoramaApi.SetVerticalAngleBottom(11);
				PanoramaApi.nativeSetCameraFOV(75);
			} else {
				PanoramaApi.setDefaultCameraAngle(-8);
				PanoramaApi.SetVerticalAngleBottom(-8);
			}

			PanoramaView.sharedCamera = controller.getCamera();
			
			if (controller.listener != null) {
				// positionSet is cleared after onPanoramaStop, so the next stop message calls
				// shouldRestorePanorama instead.
				if (controller.positionSet) {
					controller.listener.onPanoramaStop(
							PanoramaView.instance);
					controller.positionSet = false;
				} else {
					controller.listener.shouldRestorePanorama(
							PanoramaView.instance);
				}
			}
			break;
		case 3:
			if (controller.listener != null) {
				controller.listener.onSceneReady();
			}
			break;
		case 4:
			if (controller.listener != null) {
				// Each camera change is reported once per set of cameraUpdated; messages that
				// arrive while it is clear are dropped.
				if (controller.cameraUpdated) {
					AMapPanoramaCamera camera = (AMapPanoramaCamera) msg.obj;
					controller.listener.onCameraChanged(camera,
							controller.scrollEnabled);
					controller.cameraUpdated = false;
				}
			}
			break;
		case 5:
			if (controller.listener != null) {
				Point p = (Point) msg.obj;
				controller.listener.onPanoramaTap(PanoramaView.instance, p);
			}
			break;
		case 7:
			if (controller.listener != null) {
				Bitmap bitmap = (Bitmap) msg.obj;
				controller.listener.onBitmapReady(bitmap);
			}
			break;
		case 9:
			if (controller.listener != null) {
				Point p = (Point) msg.obj;
				controller.listener.onPanoramaLongPress(PanoramaView.instance, p);
			}
			break;
		case 10:
			if (controller.listener != null) {
				AMapPanoramaMarker marker = (AMapPanoramaMarker) msg.obj;
				controller.listener.onMarkerTap(PanoramaView.instance,
						marker);
			}
			break;
		case 11:
			// Closing is reported only while the view has a cameraAnimator.
			if (controller.cameraAnimator != null) {
				if (controller.listener != null) {
					controller.listener.onSceneClosed();
				}
			}
			break;
		case 12:
			if (controller.listener != null) {
				if (controller.cameraUpdated) {
					AMapPanoramaCamera camera = (AMapPanoramaCamera) msg.obj;
					// Unlike message 4, which passes scrollEnabled, this passes zoomEnabled as the
					// animating flag.
					controller.listener.onCameraChanged(camera,
							controller.zoomEnabled);
					controller.cameraUpdated = false;
				}
			}
			break;
		case 13:
			if (controller.listener != null) {
				controller.listener.onViewReset();
			}
			break;
		case 15:
			// Resumes resource loading by clearing PanoramaApi's pause flag; no listener is
			// needed.
			PanoramaApi.setPaused(false);
			break;
		default:
			break;
		}
	}
}
