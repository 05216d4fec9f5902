/*
 * Tests PanoramaView's camera rules under Robolectric with no rendering engine. It covers how
 * headings fold, how pitch and zoom are clamped, and when a drag or a handler message reports a
 * camera change to the listener. setUp gives each test a fresh view on which startRendering has
 * already been called.
 */
package com.amap.panorama.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.panorama.api.AMapPanoramaCamera;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera rules of PanoramaView that need no engine. The app class (AppContext) is not in this
 * tree yet, so the plain Application stands in.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaViewCameraTest {
	private PanoramaView view;

	@Before
	public void setUp() {
		view = new PanoramaView(RuntimeEnvironment.getApplication());
		view.startRendering("first");
	}

	@Test
	public void headingFoldsIntoOneTurn() {
		// Headings fold by whole turns: -30 + 360 = 330, 370 - 360 = 10, and -721 + 720 = -1,
		// which becomes 359.
		assertEquals(330f, view.normalizeHeading(new AMapPanoramaCamera(60, 20, -30)).getHeading(), 0);
		assertEquals(10f, view.normalizeHeading(new AMapPanoramaCamera(60, 20, 370)).getHeading(), 0);
		assertEquals(359f, view.normalizeHeading(new AMapPanoramaCamera(60, 20, -721)).getHeading(), 0);
		// An exact negative turn ends at 360, not 0.
		assertEquals(360f, view.normalizeHeading(new AMapPanoramaCamera(60, 20, -360)).getHeading(), 0);
		assertNull(view.normalizeHeading(null));
	}

	@Test
	public void clampKeepsPitchAndZoomInRangeInPlace() {
		// clampCamera changes the camera it is given and returns that same object. Zoom 10 rises
		// to 40 and pitch -5 rises to 11, while heading is left alone.
		AMapPanoramaCamera low = new AMapPanoramaCamera(10, -5, 200);
		assertSame(low, view.clampCamera(low));
		assertEquals(40f, low.getZoom(), 0);
		assertEquals(11f, low.getPitch(), 0);
		assertEquals(200f, low.getHeading(), 0);
		// Values above the range come down: zoom 120 drops to 75 and pitch 95 drops to 90. Values
		// inside the range pass unchanged, and null passes through.
		AMapPanoramaCamera high = view.clampCamera(new AMapPanoramaCamera(120, 95, 0));
		assertEquals(75f, high.getZoom(), 0);
		assertEquals(90f, high.getPitch(), 0);
		AMapPanoramaCamera inside = view.clampCamera(new AMapPanoramaCamera(60, 45, 0));
		assertEquals(60f, inside.getZoom(), 0);
		assertEquals(45f, inside.getPitch(), 0);
		assertNull(view.clampCamera(null));
	}

	@Test
	public void dragPastTenPixelsReportsOneCameraChange() {
		// An 8 px drag stays under the threshold. A 30 px drag counts only while scrolling is
		// enabled.
		drag(8);
		assertFalse(view.cameraUpdated);
		view.setScrollEnabled(false);
		drag(30);
		assertFalse(view.cameraUpdated);
		view.setScrollEnabled(true);
		drag(30);
		assertTrue(view.cameraUpdated);

		final List<Object[]> reports = new ArrayList<Object[]>();
		view.setListener((ViewEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ViewEventListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("onCameraChanged")) {
							reports.add(args);
						}
						// A proxy that returns null for a method with a primitive boolean return
						// type throws NullPointerException, so boolean methods get false.
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				}));
		// Zoom is disabled so that the second report argument tells message 4 apart from message
		// 12.
		view.setZoomEnabled(false);
		PanoramaHandler handler = new PanoramaHandler(view);
		AMapPanoramaCamera cam = new AMapPanoramaCamera(60, 20, 10);
		handler.handleMessage(Message.obtain(handler, 4, cam));
		// The first message reports and clears cameraUpdated, so this repeat finds the flag
		// cleared and reports nothing.
		handler.handleMessage(Message.obtain(handler, 4, cam));
		assertEquals(1, reports.size());
		assertSame(cam, reports.get(0)[0]);
		assertEquals(Boolean.TRUE, reports.get(0)[1]);
		assertFalse(view.cameraUpdated);
		// a zoom step reports zoomEnabled instead
		view.cameraUpdated = true;
		// The flag is set by hand because the report above cleared it, and a report needs the
		// flag.
		handler.handleMessage(Message.obtain(handler, 12, cam));
		assertEquals(2, reports.size());
		assertEquals(Boolean.FALSE, reports.get(1)[1]);
	}

	private void drag(float dx) {
		long t = SystemClock.uptimeMillis();
		// The drag goes down at (100, 100), moves right by dx and lifts at the moved point, so
		// only horizontal distance is under test.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
	}
}
