package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.cynoria.chebao.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The discover tab: nearby gas stations and parking; the services still to come. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void nearbyGasAndParkingAreSearchedAroundTheFix() throws Exception {
		Home.open();
		// Tapping the tab button switches the hosted tab screen; the result is that tab's
		// activity.
		Activity discovery = Home.tab(R.id.TabDiscover);
		assertEquals(DiscoveryActivity.class, discovery.getClass());
		discovery.findViewById(R.id.rl_discovery_gas).performClick();
		final FujinActivity gas = (FujinActivity) Home.opened(discovery);
		assertEquals("附近加油站", Screens.text(gas, R.id.tv_top_title));
		assertEquals("正在定位...", Screens.text(gas, R.id.tv_fujin_status));
		// No GPS here: AMap's one-shot location answers with a network fix in 长沙. The search
		// goes to AMap's servers, which can't be reached: the screen says so.
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(28.2);
		fix.setLongitude(112.9);
		fix.setCity("长沙市");
		// The fix is handed straight to the screen's location listener.
		gas.onLocationChanged(fix);
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the start of the message is fixed; the search error's details follow it.
				return Screens.text(gas, R.id.tv_fujin_status).startsWith("搜索失败");
			}
		});

		discovery.findViewById(R.id.rl_discovery_park).performClick();
		assertEquals("附近停车场", Screens.text(Home.opened(discovery), R.id.tv_top_title));
		discovery.findViewById(R.id.rl_discovery_insurance).performClick();
		// Insurance opens no screen, only a toast.
		Home.toast("即将推出，敬请期待!");
	}
}
