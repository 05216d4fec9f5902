/*
 * Hosts a native panorama engine inside a GLSurfaceView, driving it through static PanoramaApi
 * calls. Touch input on the UI thread becomes PanoramaEvent objects in eventQueue, which the
 * render thread drains in onDrawFrame before each native draw iteration. Engine callbacks and
 * gestures are turned into Handler messages with the MSG_ codes so listeners react on the
 * handler's thread. Markers live in a copy-on-write list and are re-sent to the engine after every
 * panorama load, and the camera field of view is clamped to 40..75. startRendering must be called
 * to install the renderer, and onPause, onResume and destroy toggle the engine's paused flag that
 * every render callback checks.
 */
package com.amap.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.amap.panorama.api.AMapPanorama;
import com.amap.panorama.api.AMapPanoramaCamera;
import com.amap.panorama.api.AMapPanoramaMarker;
import com.amap.panorama.api.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class PanoramaView extends GLSurfaceView {
	/**
	 * Latest camera, overwritten on engine camera callbacks, on setCameraFov and on setCamera.
	 */
	static AMapPanoramaCamera sharedCamera = null;
	/**
	 * Points to the most recently constructed view.
	 */
	static PanoramaView instance = null;
	/**
	 * Filled on the UI thread by the gesture path and onResume, and emptied on the GL thread in
	 * onDrawFrame.
	 */
	private EventQueue eventQueue = new EventQueue();
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private TouchHandler touchListener;
	private PanoramaRenderer renderer;
	private Context context;
	private String panoramaId;
	private Bitmap screenshot;
	/**
	 * touchEnded is set when a pinch or multi-pointer gesture ends and blocks forwarding of
	 * single-finger events until the next UP; zoomedIn drives the double-tap toggle;
	 * captureRequested is read on the render thread.
	 */
	private boolean roadDirHidden, zoomedIn, touchEnded, captureRequested,
			renderEnabled, touchDown;
	/**
	 * Starts at -1, becomes 1 when a lookup finds an id and 0 on any lookup failure.
	 */
	private int requestStatus;
	private Thread destroyThread;
	private GL10 gl;
	private Handler handler;
	Loader cameraAnimator = null;
	private PanoramaEvent lastTouchEvent;
	ViewEventListener listener;
	private boolean roadNameHidden = false;
	boolean cameraUpdated = false;
	boolean scrollEnabled = true;
	boolean zoomEnabled = true;
	/**
	 * Selects the default camera angle and bottom vertical limit in the renderer: 11 when true, -8
	 * when false.
	 */
	boolean tiltAbove = true;
	boolean positionSet = false;
	private String requestUrl = null;
	/**
	 * Copy-on-write so the GL-thread runnables can iterate while the UI thread adds or removes
	 * entries.
	 */
	private CopyOnWriteArrayList<AMapPanoramaMarker> markers = new CopyOnWriteArrayList<AMapPanoramaMarker>();
	private static AMapPanorama sharedPanorama = null;
	/**
	 * What codes posted to handler, which PanoramaHandler receives along with this view.
	 */
	private final int MSG_CLEARED = 1, MSG_LOADED = 2, MSG_ERROR = 3,
			MSG_CAMERA_CHANGED = 4, MSG_TAP = 5, MSG_CAPTURED = 7,
			MSG_ZOOM_LIMIT = 8, MSG_LONG_PRESS = 9, MSG_MARKER_SELECTED = 10,
			MSG_INIT_DONE = 11, MSG_CAMERA_UPDATED = 12, MSG_EMPTY_ID = 13,
			MSG_14 = 14, MSG_READY = 15;

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		panoramaId = "first";
		touchEnded = false;
		zoomedIn = false;
		captureRequested = false;
		tiltAbove = true;
		positionSet = false;
		this.screenshot = null;
		renderEnabled = true;
		requestStatus = -1;
		touchDown = false;
		// The handler is created before init so engine callbacks registered there can post
		// messages at once.
		handler = new PanoramaHandler(this);
		instance = this;
		positionSet = false;
		cameraAnimator = new Loader();
		init(context);
		// Hands the same list object to the engine side, so later additions and removals are
		// visible there too.
		PanoramaApi.setMarkerNative(markers);
	}

	public PanoramaView(Context context) {
		super(context);
		panoramaId = "first";
		touchEnded = false;
		zoomedIn = false;
		captureRequested = false;
		tiltAbove = true;
		positionSet = false;
		this.screenshot = null;
		renderEnabled = true;
		requestStatus = -1;
		touchDown = false;
		handler = new PanoramaHandler(this);
		instance = this;
		positionSet = false;
		cameraAnimator = new Loader();
		init(context);
		PanoramaApi.setMarkerNative(markers);
	}

	/**
	 * 添加一个AMapPanoramaMarker Object
	 * * @param 需要添加的
	 * AMapPanoramaMarker @return false 如果当前Marker已经存在或者需要添加的Marker为空，
	 * true 添加完成
	 */
	public boolean addMarker(final AMapPanoramaMarker marker) {
		// marker为空，添加失败
		if ((marker == null)) {
			return false;
		}
		// marker的id为""，随机产生一个唯一的id，重新赋值给marker
		if ("".equals(marker.getId())) {
			marker.setId(UUID.randomUUID().toString());
		}
		// The duplicate check only sees markers already tracked; tracking happens inside the
		// queued runnable below.
		AMapPanoramaMarker m = null;
		try {
			m = getMarker(marker.getId());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// 如果marker已经存在，添加失败
		if (m != null) {
			return false;
		}
		// 将marker添加到地图上
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// A marker without an icon is sent with null image bytes; otherwise the icon is
				// encoded as PNG at quality 100.
				if (marker.getIcon() == null) {
					trackMarker(marker);
					PanoramaApi.nativeAddMarker(
							marker.getLatlng().latitude,
							marker.getLatlng().longitude, 0, marker.getId(),
							null);
					setMarkerVisible(marker.getId(), marker.isVisible());
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					marker.getIcon().compress(Bitmap.CompressFormat.PNG, 100,
							baos);
					trackMarker(marker);
					PanoramaApi.nativeAddMarker(
							marker.getLatlng().latitude,
							marker.getLatlng().longitude, 0, marker.getId(),
							baos.toByteArray());
					setMarkerVisible(marker.getId(), marker.isVisible());
				}
			}
		});
		// True means the add was queued on the GL thread, not that the engine accepted it.
		return true;
	}

	/**
	 * Linear scan that skips null entries and returns the first id match, or null when none
	 * matches.
	 */
	private AMapPanoramaMarker getMarker(String id) throws RemoteException {
		for (AMapPanoramaMarker marker : markers) {
			if (marker == null) {
				continue;
			}
			if (marker.getId().equals(id)) {
				return marker;
			}
		}
		return null;
	}

	public void clearAllMarkers() {
		// Native and Java marker state are both cleared on the GL thread, in that order.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				PanoramaApi.nativeclearAllMaker();
				clearMarkers();
			}
		});
	}

	private void clearMarkers() {
		markers.clear();
	}

	private void trackMarker(AMapPanoramaMarker marker) {
		markers.add(marker);
	}

	private boolean untrackMarker(AMapPanoramaMarker m) {
		// Returns false when the marker is null or not in the list.
		return markers.remove(m);
	}

	public void setMarkerVisible(String markerId, boolean visble) {
		PanoramaApi.TurnVisiableMark(markerId, visble);
	}

	/**
	 * 根据marker的id删除Marker
	 * * @param marker的id @return 成功或失败
	 */
	public boolean removeMarker(String id) {
		// Runs on the calling thread rather than being queued; the result comes from the engine
		// alone, whatever the Java list held.
		boolean success = PanoramaApi.DelMark(id);
		try {
			AMapPanoramaMarker marker = getMarker(id);
			untrackMarker(marker);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return success;
	}

	private boolean isIdValid(String id) {
		return true;
	}

	public synchronized void setViewPoint(String id) {

		// Ignored while the engine is paused or rendering is disabled.
		if (!PanoramaApi.getPaused() && renderEnabled) {
				panoramaId = id;
				tiltAbove = isIdValid(id);
				// The runnable reads the panoramaId field when it runs, so a second call before it
				// runs makes both runs load the later id.
				queueEvent(new Runnable() {
					@Override
					public void run() {
						PanoramaApi.nativeSetViewPointWihthID(panoramaId);
					}
				});
		}
	}

	public void setListener(ViewEventListener listener) {
		this.listener = listener;
	}

	public AMapPanorama getPanorama() {
		return sharedPanorama;
	}

	private void init(Context context) {
		try {
			// Stores the context, sends the engine configuration, creates the defaults, registers
			// the engine callbacks and builds the gesture detectors; any exception is printed and
			// the remaining setup is skipped.
			this.context = context;
			PanoramaApi.setContext(context);
			// Engine configuration as JSON: printf-style URL templates for vector data, tiles and
			// nearest-panorama lookup, plus resource image names.
			String jsString = "{\n"
					+ "\"vector_json_URL_format\":\"http://sv.amap.com/AnGeoPanoramaServer?data=vector&id=%s\",\n"
					+ "\"img_URL_format\":\"http://sv.amap.com/AnGeoPanoramaServer?data=image&id=%s&level=%d&x=%d&y=%d&type=mobile\",\n"
					+ "\"level_img_type\":\".jpg\",\n"
					+ "\"street2scene_img_URL_format\":\"http://sv.amap.com/AnGeoPanoramaServer?data=image&type=mobile&id=%s&level=6\",\n"
					+ "\"lnglat2panoid_URL\":\"http://sv.amap.com/AnGeoPoitopanoServer?type=nearestpano&x=%f&y=%f&radius=%d&recommend=0\",\n"
					+ "\"arrow_img_type\":\"\",\n"
					+ "\"dir_img_type\":\"\",\n"
					+ "\"arrow_img\":\"file:///arrow\",\n"
					+ "\"link_img_type\":\".png\",\n"
					+ "\"link_img\":\"file:///arrow\",\n"
					+ "\"east_north_img\":\"file:///east_north\",\n"
					+ "\"east_south_img\":\"file:///east_south\",\n"
					+ "\"west_north_img\":\"file:///west_north\",\n"
					+ "\"west_south_img\":\"file:///west_south\",\n"
					+ "\"north_img\":\"file:///north\",\n"
					+ "\"south_img\":\"file:///south\",\n"
					+ "\"west_img\":\"file:///west\",\n"
					+ "\"east_img\":\"file:///east\",\n"
					+ "\"Mark_img\":\"file:///MarkFlag\",\n"
					+ "\"is_show_level2_img\":1,\n"
					+ "\"is_show_debug_line\":0\n" + "}";
			// The configuration reaches the engine only if the native library already reports
			// itself loaded.
			if (PanoramaApi.engineLoaded) PanoramaApi.nativeEnvJ2C(new String(jsString));
			PanoramaApi.setfirstload(true);
			if (PanoramaApi.getfirstload()) {
				// Defaults before any load: camera zoom 75 with 20 and 20 for the other two
				// angles, and a placeholder panorama with id "first" at 0,0.
				sharedCamera = new AMapPanoramaCamera(75, 20, 20);
				sharedPanorama = new AMapPanorama("first", new LatLng(0, 0));
				loadNativeData();
			}
			PanoramaApi.setCallBack(new PanoramaListener() {
				@Override
				public void onPanoramaLoaded(final AMapPanorama panorama) {
					// Every marker in the list is re-sent after each load, because
					// onPanoramaCleared removes native markers but keeps the Java list.
					if (!markers.isEmpty()) {
						queueEvent(new Runnable() {
							@Override
							public void run() {
								for (AMapPanoramaMarker marker : markers) {
									if (marker.getIcon() == null) {
										PanoramaApi.nativeAddMarker(
												marker.getLatlng().latitude,
												marker.getLatlng().longitude,
												0, marker.getId(), null);
										setMarkerVisible(marker.getId(),
												marker.isVisible());
									} else {
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										marker.getIcon().compress(
												Bitmap.CompressFormat.PNG, 100,
												baos);
										PanoramaApi.nativeAddMarker(
												marker.getLatlng().latitude,
												marker.getLatlng().longitude,
												0, marker.getId(),
												baos.toByteArray());
										setMarkerVisible(marker.getId(),
												marker.isVisible());
									}
								}
								
							}
						});
					}
					sharedPanorama = panorama;
					// Uses the panorama's own position unless its latitude or longitude is zero;
					// for example lat 39.9 with lon 0 falls back to the road coordinates.
					if (sharedPanorama.getLat() != 0f
							&& sharedPanorama.getLon() != 0f) {
						sharedPanorama.latLng = new LatLng(
								sharedPanorama.getLat(),
								sharedPanorama.getLon());
					} else {
						sharedPanorama.latLng = new LatLng(sharedPanorama
								.getRoad_lat(), sharedPanorama.getRoad_lon());
					}
					panoramaId = sharedPanorama.getId();
					if (handler != null) {
						handler.sendEmptyMessage(MSG_LOADED);
					}
				}

				@Override
				public void onPanoramaCleared() {
					if (!markers.isEmpty()) {
						queueEvent(new Runnable() {
							@Override
							public void run() {
								PanoramaApi.nativeclearAllMaker();
							}
						});
					}
					if (handler != null)
						handler.sendEmptyMessage(MSG_CLEARED);
				}

				@Override
				public void onLoadFailed() {
					if (handler != null)
						handler.sendEmptyMessage(MSG_ERROR);
				}

				@Override
				public void onCameraChanged(float x, float y, float z) {
					// The message carries a camera built from the current zoom and the new x and
					// y, while sharedCamera gets a full fresh read from the engine.
					AMapPanoramaCamera cam = new AMapPanoramaCamera(getCamera()
							.getZoom(), x, y);
					sharedCamera = getCamera();
					if (handler != null) {
						Message msg = new Message();
						msg.obj = cam;
						msg.what = MSG_CAMERA_CHANGED;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onViewPointChanged(AMapPanorama p) {
					if (p.getId() != panoramaId) {
					}
				}

				@Override
				public void onStatusChanged(int status) {
					// Only status 2 is acted on, as the zoom-limit message; 0, 1 and other values
					// are ignored.
					switch (status) {
					case 0: {
						break;
					}
					case 1: {
						break;
					}
					case 2: {
						if (handler != null) {
							handler.sendEmptyMessage(MSG_ZOOM_LIMIT);
						}
						break;
					}
					}

				}

				@Override
				public void onMarkerClicked(String markerId) {
					if (handler != null) {
						Message msg = new Message();
						try {
							// obj stays null when the clicked id is not in the Java list.
							msg.obj = getMarker(markerId);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						msg.what = MSG_MARKER_SELECTED;
						handler.sendMessage(msg);
					}
				}
			});
			// Subclass that inspects each single-pointer event and feeds the engine queue before
			// normal gesture detection runs.
			gestureDetector = new GestureDetector(context, new GestureHandler()) {
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					PanoramaEvent pEvent = new PanoramaEvent();
					pEvent.mAction = event.getAction();
					pEvent.mX = event.getX();
					pEvent.mY = event.getY();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// lastTouchEvent is replaced on DOWN and on the first accepted MOVE; once
						// it holds a MOVE, later moves pass the else branch unconditionally.
						lastTouchEvent = pEvent;
						touchDown = true;
						break;
					case MotionEvent.ACTION_UP:
						touchDown = false;
					}
					if (!touchEnded) {
						if (renderer != null) {
							// The first MOVE after a DOWN is forwarded only once the finger has
							// moved more than 10 px on either axis, and only while scrolling is
							// enabled. This stops a tap from turning into a drag.
							if (lastTouchEvent.mAction == MotionEvent.ACTION_DOWN
									&& pEvent.mAction == MotionEvent.ACTION_MOVE) {
								// For example DOWN at (100,100) then MOVE to (105,108) is dropped,
								// while MOVE to (112,104) is forwarded since 12 > 10.
								if (Math.abs(pEvent.mX - lastTouchEvent.mX) > 10
										|| Math.abs(pEvent.mY - lastTouchEvent.mY) > 10) {
									if (scrollEnabled) {
										cameraUpdated = true;
										eventQueue.enqueue(pEvent);
										lastTouchEvent = pEvent;
									}
								}
							} else {
								// UP events are never forwarded from here; everything other than
								// the first MOVE is queued as is.
								if (pEvent.mAction != MotionEvent.ACTION_UP) {
									eventQueue.enqueue(pEvent);
								}
							}
						}
					}
					// Clearing touchEnded on UP lets the next gesture reach the engine again.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (touchEnded) {
							touchEnded = false;
						}
					}
					return super.onTouchEvent(event);
				}

			};
			// On API 7 and below scaleDetector stays null, and every use of it repeats this
			// version check.
			if (Build.VERSION.SDK_INT > 7) {
				scaleDetector = new ScaleGestureDetector(context,
						new ScaleHandler());
			}
			touchListener = new TouchHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startRendering(String panoramaId) {
		// setRenderer may be called only once per GLSurfaceView, so this method must run exactly
		// once per view.
		positionSet = false;
		tiltAbove = isIdValid(panoramaId);
		this.panoramaId = panoramaId;
		renderer = new PanoramaRenderer(this);
		setRenderer(renderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		}

		boolean value = false;
		// One pointer goes to the gesture detector; with more pointers both the scale detector and
		// TouchHandler see the event, and TouchHandler's result is returned.
		if (event.getPointerCount() == 1) {
			value = gestureDetector.onTouchEvent(event);
		} else {
			if (Build.VERSION.SDK_INT > 7) {
				scaleDetector.onTouchEvent(event);
			}
			value = touchListener.onTouch(this, event);
		}
		return value;
	}

	/**
	 * Clamps to 40..75, applies it on the calling thread and posts MSG_CAMERA_UPDATED with a
	 * camera read back from the engine.
	 */
	private void setCameraFov(float cameraFOV) {
		cameraUpdated = true;
		if (cameraFOV < 40) {
			cameraFOV = 40;
		} else if (cameraFOV > 75) {
			cameraFOV = 75;
		}
		PanoramaApi.nativeSetCameraFOV(cameraFOV);
		sharedCamera = getCamera();
		if (handler != null) {
			Message msg = new Message();
			msg.obj = getCamera();
			msg.what = MSG_CAMERA_UPDATED;
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onPause() {
		// Order: switch to on-demand rendering, mark the engine paused so render callbacks do
		// nothing, pause the GL thread, then pause the native side.
		pauseRendering();
		PanoramaApi.setPaused(true);
		super.onPause();
		PanoramaApi.nativeOnPause();
	}

	public void destroy() {
		pauseRendering();
		PanoramaApi.setPaused(true);
		PanoramaApi.nativeStopAnime();
		// Native teardown runs on a separate maximum-priority thread; the paused flag is cleared
		// only after it returns, and exceptions are swallowed.
		destroyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PanoramaApi.nativeOnDestroy();
					PanoramaApi.setPaused(false);
				} catch (Exception e) {

				}
			}
		});
		destroyThread.setPriority(10);
		destroyThread.setName("divide");
		destroyThread.start();

	}

	@Override
	public void onResume() {
		// After the GL thread resumes, a synthetic UP then MOVE at (0,0) are queued, so a drag
		// still open when paused is ended before new input arrives.
		super.onResume();
		resumeRendering();
		PanoramaApi.nativeOnResume();
		PanoramaEvent pEvent = new PanoramaEvent();
		pEvent.mAction = MotionEvent.ACTION_UP;
		pEvent.mX = 0;
		pEvent.mY = 0;
		eventQueue.enqueue(pEvent);
		pEvent = new PanoramaEvent();
		pEvent.mAction = MotionEvent.ACTION_MOVE;
		pEvent.mX = 0;
		pEvent.mY = 0;
		eventQueue.enqueue(pEvent);
	}

	public void recycleScreenshot() {
		try {
			if (screenshot != null) {
				screenshot.recycle();
				screenshot = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dropping the handler silences every later message send that checks it for null.
		if (handler != null) {
			handler = null;
		}
	}

	/**
	 * Must run on the GL thread. Each pixel has the bytes at bits 16-23 and 0-7 swapped, for
	 * example 0x11223344 becomes 0x11443322, and rows are reversed, so with h = 3 source row 0
	 * lands in row 2.
	 */
	private static Bitmap readPixels(int x, int y, int w, int h, GL10 gl) {
		int screenContents[] = new int[w * h];
		int flipped[] = new int[w * h];
		IntBuffer buf = IntBuffer.wrap(screenContents);
		((Buffer) buf).position(0);
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
		int k = 0;
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pix = screenContents[i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0xff0000;
				pix = (pix & ~0xff00ff) | pr | pb;
				flipped[(h - k - 1) * w + j] = pix;
			}
			k++;
		}
		return Bitmap.createBitmap(flipped, w, h, Bitmap.Config.ARGB_8888);
	}

	private Bitmap saveScreenshot() {
		// Uses the gl saved by onDrawFrame, so it is only called from the render thread; the
		// private file is overwritten on each capture.
		Bitmap bmp = readPixels(0, 0, getWidth(), getHeight(), gl);
		try {
			FileOutputStream out = context.openFileOutput("screenCapture.png",
					Context.MODE_PRIVATE);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public void requestCapture() {
		// The next frame drawn while not paused performs the capture.
		captureRequested = true;
	}

	private void pauseRendering() {
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	private void resumeRendering() {
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		requestRender();
	}

	/**
	 * Blocking network lookup on the calling thread. Returns the panorama id or null; on any
	 * failure requestStatus becomes 0, and a response without either info object leaves it
	 * unchanged.
	 */
	private String queryPanoramaId(double latitude, double longitude, float range) {
		String queryId = null;
		try {
			// Both coordinates are divided by this fixed factor before being placed in the query.
			latitude /= 0.002746582;
			longitude /= 0.002746582;
			StringBuilder urlBuilder = new StringBuilder();
			try {
				urlBuilder
						.append("http://sv.amap.com/AnGeoPoitopanoServer?type=nearestpano&x=")
						.append(longitude).append("&y=").append(latitude)
						.append("&radius=").append(range)
						.append("&recommend=0");
			} catch (Exception e) {
				requestStatus = 0;
				e.printStackTrace();
			}
			String requestResult = null;
			try {
				requestResult = PanoramaDataLoader.fetchText(urlBuilder
						.toString());
			} catch (Exception e) {
				requestStatus = 0;
				// A failed fetch also posts MSG_ERROR; this send is not null-checked.
				handler.sendEmptyMessage(MSG_ERROR);
				return queryId;
			}
			JSONObject root = new JSONObject(requestResult);
			// StreetInfo is checked first; PanoInfo is used only when StreetInfo is absent.
			if (root.has("StreetInfo")) {
				JSONObject streetInfo = root
						.getJSONObject("StreetInfo");
				if (streetInfo.has("panoid")) {
					requestStatus = 1;
					queryId = streetInfo.getString("panoid");
				}
			} else if (root.has("PanoInfo")) {
				JSONObject panoInfo = root
						.getJSONObject("PanoInfo");
				if (panoInfo.has("panoid")) {
					requestStatus = 1;
					queryId = panoInfo.getString("panoid");
				}
			}
		} catch (Exception e) {
			requestStatus = 0;
			e.printStackTrace();
		}
		return queryId;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return this.zoomEnabled;
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

	public boolean isScrollEnabled() {
		return this.scrollEnabled;
	}

	public void setRoadDirHidden(final boolean hidden) {
		// The field updates at once while the engine receives 1 or 0 later on the GL thread.
		this.roadDirHidden = hidden;
		queueEvent(new Runnable() {
			public void run() {
				if (hidden) {
					PanoramaApi.SetHideRoadDir(1);
				} else {
					PanoramaApi.SetHideRoadDir(0);
				}
			}
		});
	}

	public boolean isRoadDirHidden() {
		return roadDirHidden;
	}

	public void setRoadNameHidden(final boolean hidden) {
		this.roadNameHidden = hidden;
		queueEvent(new Runnable() {
			public void run() {
				if (hidden) {
					PanoramaApi.SetHideRoadName(1);
				} else {
					PanoramaApi.SetHideRoadName(0);
				}
			}
		});
	}

	public boolean isRoadNameHidden() {
		return roadNameHidden;
	}

	public void moveToLatLng(LatLng latLng, float range) {
		positionSet = true;
		// Unlike showPanoramaAt, this leaves sharedPanorama and panoramaId to the next load
		// callback.
		requestUrl = queryPanoramaId(latLng.latitude, latLng.longitude, range);
		if (requestUrl != panoramaId && requestUrl != null) {
			setViewPoint(requestUrl);
		}
	}

	public AMapPanoramaCamera getCamera() {
		// Reads the engine camera and normalizes its heading; when the engine returns null, a
		// default with zoom 75 and 20, 20 is returned.
		AMapPanoramaCamera cam = PanoramaApi
				.nativeGetAMapPanoramaCamera();
		cam = normalizeHeading(cam);
		if (cam == null) {
			cam = new AMapPanoramaCamera(75, 20, 20);
		}
		return cam;
	}

	public void setCamera(AMapPanoramaCamera cam) {
		if (cam != null) {
			cameraUpdated = true;
			// sharedCamera keeps the unclamped camera as passed; only zoom is clamped before the
			// engine call.
			sharedCamera = cam;
			float zoom = cam.getZoom();
			if (zoom < 40) {
				zoom = 40;
			} else if (zoom > 75) {
				zoom = 75;
			}
			// Pitch and heading are negated before being sent, and their ranges are not clamped
			// here.
			float pitch = -cam.getPitch();
			float heading = -cam.getHeading();
			PanoramaApi.nativeSetAMapPanoramaCamera(zoom, pitch,
					heading, 500);
		}
	}

	public void showPanoramaAt(LatLng latLng, float range) {
		positionSet = true;
		String queryId = queryPanoramaId(latLng.latitude, latLng.longitude,
				range);
		// On success the id and a new panorama at the requested position are stored before the
		// viewpoint is set; on null nothing changes.
		if (queryId != null) {
			panoramaId = queryId;
			sharedPanorama = new AMapPanorama(queryId, latLng);
			setViewPoint(panoramaId);
		}
	}

	public AMapPanoramaCamera clampCamera(AMapPanoramaCamera cam) {
		// Mutates and returns the same object; for example pitch 5 becomes 11 and zoom 90 becomes
		// 75. Null passes through.
		if (cam != null) {
			// 默认最小俯仰角为11度,最大90度(俯视)
			if (cam.getPitch() < 11) {
				cam.changePitch(11);
			} else if (cam.getPitch() > 90) {
				cam.changePitch(90);
			}
			// 默认最小视角为40度,最大为75度
			if (cam.getZoom() < 40) {
				cam.changeZoom(40);
			} else if (cam.getZoom() > 75) {
				cam.changeZoom(75);
			}
		}
		return cam;
	}

	public AMapPanoramaCamera normalizeHeading(AMapPanoramaCamera cam) {
		// Java % keeps the sign, so -30 becomes -30 + 360 = 330 and 725 becomes 5; negative input
		// ends in (0,360], the rest in [0,360).
		if (cam == null) {
			return null;
		}
		if (cam.getHeading() < 0) {
			cam.changeHeading(cam.getHeading() % 360 + 360);
		} else {
			cam.changeHeading(cam.getHeading() % 360);
		}
		return cam;
	}

	private void loadNativeData() {
		// Resource and native loading run off the UI thread; MSG_INIT_DONE is posted only when
		// Loader.resultCode is 0.
		Thread th = new Thread(new Runnable() {
			public void run() {
				try {
					ResourceLoader.load(context);
					Loader.load(context);
					Thread.currentThread().interrupt();
					if (Loader.resultCode == 0 && handler != null) {
						handler.sendEmptyMessage(MSG_INIT_DONE);
					}
				} catch (PanoramaException pe) {
					Thread.currentThread().interrupt();
					pe.printStackTrace();
				}
			}
		});
		th.start();
	}

	/**
	 * Render-thread callbacks from GLSurfaceView; each one first checks the engine state.
	 */
	private class PanoramaRenderer implements GLSurfaceView.Renderer {
		public PanoramaRenderer(PanoramaView panoramaView) {
			this.view = panoramaView;
			status = new PanoramaStatus();
			status.mQuit = false;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			PanoramaDataLoader.disableKeepAlive();
			// An empty id pauses the engine and reports MSG_EMPTY_ID instead of creating the
			// scene.
			if (panoramaId.length() == 0) {
				PanoramaApi.setPaused(true);
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_EMPTY_ID;
					handler.sendMessage(msg);
				}
			} else {
				// A refused id leaves the engine paused and is reported as a failed load.
				if (!PanoramaApi.nativeOnCreate(panoramaId)) {
					PanoramaApi.setPaused(true);
					if (handler != null)
						handler.sendEmptyMessage(MSG_ERROR);
					return;
				}
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_READY;
					msg.obj = false;
					// MSG_READY arrives two seconds after successful creation.
					handler.sendEmptyMessageDelayed(MSG_READY, 2000);
				}
				if (tiltAbove) {
					PanoramaApi.setDefaultCameraAngle(11);
					PanoramaApi.SetVerticalAngleBottom(11f);
				} else {
					PanoramaApi.setDefaultCameraAngle(-8);
					PanoramaApi.SetVerticalAngleBottom(-8f);
				}
				// Every new surface starts at the widest field of view.
				PanoramaApi.nativeSetCameraFOV(75f);
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Resize is skipped while paused, so a size change during the pause does not reach the
			// engine.
			if (!PanoramaApi.getPaused() && renderEnabled) {
				PanoramaApi.nativeResize(width, height);
			}
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			if (!PanoramaApi.getPaused() && renderEnabled) {
				// Deliver queued touch events to the engine on the render thread
				while (true) {
					// Drains the whole queue each frame so input is applied before drawing.
					PanoramaEvent panoramaEvent = view.eventQueue.dequeue();
					if (panoramaEvent != null) {
						try {
							PanoramaApi.nativeSendEvent(panoramaEvent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				PanoramaApi.nativeDrawIteration();
				PanoramaApi.nativeGetStatus(status);
				// Saved so saveScreenshot can read pixels from this frame.
				PanoramaView.this.gl = gl;
				if (captureRequested) {
					PanoramaView.this.screenshot = saveScreenshot();
					if (screenshot != null && handler != null) {
						Message msg = new Message();
						msg.obj = screenshot;
						msg.what = MSG_CAPTURED;
						handler.sendMessage(msg);
						// The flag is cleared only after the bitmap has been posted; while handler
						// is null, each frame captures again.
						captureRequested = !captureRequested;
					}

				}
				// Reapplied every frame so a change to tiltAbove takes effect without recreating
				// the surface.
				if (tiltAbove) {
					PanoramaApi.setDefaultCameraAngle(11);
					PanoramaApi.SetVerticalAngleBottom(11f);
				} else {
					PanoramaApi.setDefaultCameraAngle(-8);
					PanoramaApi.SetVerticalAngleBottom(-8f);
				}
			}
		}

		private PanoramaView view;
		private PanoramaStatus status;
	}

	/**
	 * Each scale callback moves the field of view by 2 degrees, in a direction set by the span
	 * ratio against the previous callback.
	 */
	private class ScaleHandler implements ScaleGestureDetector.OnScaleGestureListener {

		private float curr_span;
		/**
		 * Span at the last callback; reset in onScaleBegin so the first ratio compares against the
		 * starting span.
		 */
		private float prev_span;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (zoomEnabled) {
				curr_span = detector.getCurrentSpan();
				float scale = curr_span / prev_span;
				float cameraFOV = PanoramaApi.nativeGetCameraFOV();
				// For example span 200 to 220 gives 1.1, so a FOV of 60 becomes 58; a narrower FOV
				// means zooming in.
				if (scale > 1) {
					setCameraFov((cameraFOV - 2 < 40 ? 40 : cameraFOV - 2));
				} else if (scale < 1) {
					setCameraFov((cameraFOV + 2 > 75 ? 75 : cameraFOV + 2));
				}
				prev_span = curr_span;
			}
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			prev_span = detector.getCurrentSpan();
			curr_span = detector.getCurrentSpan();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Blocks single-finger forwarding until the next UP or single tap.
			touchEnded = true;
		}
	}

	private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			// Returning true claims the DOWN, so the view keeps receiving the rest of the gesture
			// and taps and long presses can be detected.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			PanoramaEvent pEvent = new PanoramaEvent();
			// The engine always gets the double tap as code 3; the FOV toggle between 40 and 75 is
			// skipped right after a pinch or when zoom is disabled.
			pEvent.mAction = 3;
			pEvent.mX = event.getX();
			pEvent.mY = event.getY();
			eventQueue.enqueue(pEvent);
			if (!touchEnded) {
				if (zoomEnabled) {
					if (!zoomedIn) {
						setCameraFov(40);
						zoomedIn = true;
					} else {
						setCameraFov(75);
						zoomedIn = false;
					}
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onLongPress(MotionEvent event) {
			if (handler != null) {
				Point point = new Point();
				point.x = (int) event.getX();
				point.y = (int) event.getY();
				Message msg = new Message();
				msg.obj = point;
				msg.what = MSG_LONG_PRESS;
				handler.sendMessage(msg);
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// A completed single tap re-enables forwarding even without an UP having reset it.
			touchEnded = false;
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			// With no handler the tap is neither sent to the engine nor reported.
			if (handler != null) {
				PanoramaEvent pEvent = new PanoramaEvent();
				pEvent.mAction = 1;
				pEvent.mX = event.getX();
				pEvent.mY = event.getY();
				eventQueue.enqueue(pEvent);
				Point point = new Point();
				point.x = (int) event.getX();
				point.y = (int) event.getY();
				Message msg = new Message();
				msg.obj = point;
				msg.what = MSG_TAP;
				handler.sendMessage(msg);
			}
			return super.onSingleTapConfirmed(event);
		}
	}

	/**
	 * Multi-pointer handling: tracks drag and pinch modes and turns pinch distance changes into
	 * 2-degree FOV steps.
	 */
	private class TouchHandler implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			float fingerDistance;
			// ACTION_MASK strips the pointer index so any finger's POINTER_DOWN or POINTER_UP
			// matches.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startPoint.set(event.getX(), event.getY());
				savedMatrix.set(matrix);
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:{
				mode = NONE;
				touchEnded = true;
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				start_finger_space = calculate_finger_distance(event);
				// A pinch starts only when the fingers are more than 10 px apart, so
				// start_finger_space is never near zero when divided by later.
				if (start_finger_space > 10) {
					savedMatrix.set(matrix);
					calculate_finger_center_position(midPoint, event);
					mode = ZOOM;
				}
				break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					} else if (mode == ZOOM) {
						fingerDistance = calculate_finger_distance(event);
						if (fingerDistance > 10f) {
							matrix.set(savedMatrix);
							// The scale is measured from the pinch start, not the previous move:
							// start 100 and now 150 gives 1.5, so every MOVE steps FOV down by 2
							// until 40. ScaleHandler sees the same events, so one move can step
							// twice.
							float scale = fingerDistance / start_finger_space;
							matrix.postScale(scale, scale, midPoint.x, midPoint.y);
							float cameraFOV = PanoramaApi.nativeGetCameraFOV();
							if (zoomEnabled) {
								if (scale > 1) {
									PanoramaView.this.setCameraFov((cameraFOV - 2 < 40 ? 40
											: cameraFOV - 2));
								} else if (scale < 1) {
									PanoramaView.this.setCameraFov((cameraFOV + 2 > 75 ? 75
											: cameraFOV + 2));

								}
							}
						}
					}
					break;
			default:
				break;
			}
			return true;
		}

		private float start_finger_space;
		private int mode = NONE;
		private Matrix matrix = new Matrix();
		private Matrix savedMatrix = new Matrix();
		private PointF startPoint = new PointF();
		private PointF midPoint = new PointF();
		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;

		/**
		 * Index 1 exists because this listener is only reached when more than one pointer is down.
		 */
		private float calculate_finger_distance(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Midpoint of the first two pointers; for example (0,0) and (100,50) give (50,25).
		 */
		private void calculate_finger_center_position(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}

}
