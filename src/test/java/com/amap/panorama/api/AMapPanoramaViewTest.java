package com.amap.panorama.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.panorama.util.SdkConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app class (AppContext) is not in this tree yet, so the plain Application stands in.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapPanoramaViewTest {

	@Test
	public void withoutEngineOrServerTheListenerHearsOfFailedLoads() throws Exception {
		SdkConfig.appKey = "0123456789abcdef";
		final List<String> calls = new ArrayList<String>();
		AMapPanoramaView view = new AMapPanoramaView(RuntimeEnvironment.getApplication(), null);
		view.setAMapPanoramaListener((AMapPanoramaListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { AMapPanoramaListener.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(method.getName());
						return null;
					}
				}));
		// initData works asynchronously, so its callbacks arrive only as the main looper is idled.
		view.initData(new LatLng(39.9, 116.4), 0);
		// one failure for the missing engine, one for the position lookup AMap's server can't answer;
		// the key check can't reach the server either, so the view toasts the refusal
		String refused = "无法连接全景服务验证key";
		// The loop polls for at most 200 × 25 ms = 5 s and stops early once both failures and the
		// toast are in.
		for (int i = 0; i < 200 && (calls.size() < 2 || !refused.equals(ShadowToast.getTextOfLatestToast())); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// There must be exactly two callbacks, and never a move to a panorama.
		assertEquals(2, calls.size());
		assertEquals("onPanoramaLoadFailed", calls.get(0));
		assertEquals("onPanoramaLoadFailed", calls.get(1));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertFalse(calls.contains("onMovedToPanoramaByLatlng"));
	}
}
