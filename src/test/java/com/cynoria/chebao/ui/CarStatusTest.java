/*
 * Exercises the home tab's live car views against terminal reports planted in the stub server with
 * Terminals.feedStatus and feedFaults, the status line built by Home.status. Each test logs in its
 * own member, stores cars with Home.car, opens the home tab and waits in connected until the speed
 * shown matches the fed report. Screens opened from the grid are closed after every test by
 * Home.close. Background checks compare the drawable resource a view's background came from.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Terminals;

/** The home tab's car services, against the terminals' reports. */
@RunWith(RobolectricTestRunner.class)
public class CarStatusTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The car condition and detection screens poll until they close. */
	@After
	public void closeScreens() {
		Home.close();
	}

	private static void connected(final IndexActivity home, final String speed) throws Exception {
		// Matching on speed tells a car's report apart from the placeholder, and from another
		// car's report when the two speeds differ.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.text(home, R.id.tv_index_car_speed).equals(speed);
			}
		});
	}

	private static int background(Activity screen, int id) {
		// getCreatedFromResId is the drawable resource id the background was loaded from, so it
		// compares directly with R.drawable ids.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void dashboardShowsEachCarOfThePager() throws Exception {
		User.UserInfo me = Home.login("13800001201");
		Home.car(me, "湘A12010", "8840001201");
		Home.car(me, "湘A12011", "8840001202");
		// Speeds 60 and 0 keep the two cars' reports apart when the pager switches.
		Terminals.feedStatus("8840001201", Home.status("8840001201", 82, 0, 60));
		Terminals.feedStatus("8840001202", Home.status("8840001202", 81, 0, 0));
		IndexActivity home = Home.open();
		connected(home, "60");
		// The time comes from the fixed timestamp in Home.status.
		assertEquals("连接成功：2016-05-01 10:00:00", Screens.text(home, R.id.tv_index_connect_state));
		// 2000 and 13.8 are fixed fields near the end of the Home.status line.
		assertEquals("2000", Screens.text(home, R.id.tv_index_car_rotate));
		assertEquals("13.8", Screens.text(home, R.id.tv_index_car_voltage));
		assertEquals(R.drawable.index_statue_xs_bg, background(home, R.id.tv_index_car_xs));

		// Swiping to the second car shows its status; its 更多 is for that car.
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
		// Waiting for 0 shows that the second car's report has replaced the first's.
		connected(home, "0");
		assertEquals(R.drawable.index_statue_tc_bg, background(home, R.id.tv_index_car_tc));
		assertEquals(R.drawable.index_statue_bg, background(home, R.id.tv_index_car_xs));
		Home.tile(home, 5);
		Intent more = Home.opened(home).getIntent();
		// The 更多 screen gets the second car's machine number, and the guid of the car at index 1
		// in the device's car list.
		assertEquals("8840001202", more.getStringExtra("BusID"));
		assertEquals(new com.cynoria.chebao.db.DBManager(home).getAllCarList(me.getMemberGuid()).get(1).getUserCarGuid(),
				more.getStringExtra("UserCarGuid"));
	}

	@Test
	public void carConditionShowsEachValueWithItsUnit() throws Exception {
		User.UserInfo me = Home.login("13800001202");
		Home.car(me, "湘A12020", "8840001203");
		Terminals.feedStatus("8840001203", Home.status("8840001203", 82, 0, 60));
		IndexActivity home = Home.open();
		connected(home, "60");
		home.findViewById(R.id.ll_index_car_status).performClick();
		Activity detail = Home.opened(home);
		assertEquals("60", Screens.text(detail, R.id.car_status_sd));
		// Fuel above 100 is litres from 101 on; the run time is in seconds.
		assertEquals("49 L", Screens.text(detail, R.id.car_status_yl) + " " + Screens.text(detail, R.id.car_status_danwei11));
		assertEquals("1时2分5秒", Screens.text(detail, R.id.car_status_yxsc_h) + Screens.text(detail, R.id.car_status_danwei08)
				+ Screens.text(detail, R.id.car_status_yxsc_m) + Screens.text(detail, R.id.car_status_danwei09)
				+ Screens.text(detail, R.id.car_status_yxsc_s) + Screens.text(detail, R.id.car_status_danwei10));
		// 12345 is the mileage field of the Home.status line.
		assertEquals("里程 12345km", Screens.text(detail, R.id.tv_jieqimenkaidu) + " " + Screens.text(detail, R.id.car_status_jqm)
				+ Screens.text(detail, R.id.car_status_danwei12));
		// Temperature 90, voltage 13.8 and the fuel rates 8.5 and 7.2 are fixed fields of
		// Home.status, each shown with its own unit view.
		assertEquals("90℃ 13.8V 8.5L/h 7.2L/100km", Screens.text(detail, R.id.car_status_sw) + Screens.text(detail, R.id.car_status_danwei03)
				+ " " + Screens.text(detail, R.id.car_status_qcdy) + Screens.text(detail, R.id.car_status_danwei04)
				+ " " + Screens.text(detail, R.id.car_status_ssyh) + Screens.text(detail, R.id.car_status_ssyh_dw)
				+ " " + Screens.text(detail, R.id.car_status_pjyh) + Screens.text(detail, R.id.car_status_pjyh_dw));
	}

	@Test
	public void oneKeyDetectionChecksFourSystemsAndExplainsAFault() throws Exception {
		User.UserInfo me = Home.login("13800001203");
		Home.car(me, "湘A12030", "8840001204");
		Terminals.feedStatus("8840001204", Home.status("8840001204", 83, 0, 0));
		// With these two codes, the statuses below read 动力 and the fourth system as abnormal and
		// the middle two as good.
		Terminals.feedFaults("8840001204", "P0101", "U0100");
		IndexActivity home = Home.open();
		connected(home, "0");
		Home.tile(home, 0);
		final Activity check = Home.opened(home);
		assertEquals("湘A12030", Screens.text(check, R.id.tv_top_subtitle));
		// The four lists scroll through every code they know before the rating shows.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.text(check, R.id.tv_check_title).equals("检测评价：");
			}
		}, 40);
		// Two abnormal systems out of four give the rating 较差.
		assertEquals("较差", Screens.text(check, R.id.tv_check_num));
		assertEquals("有异常 良好 良好 有异常", Screens.text(check, R.id.tv_buscheck_dl_statue) + " "
				+ Screens.text(check, R.id.tv_buscheck_dp_statue) + " " + Screens.text(check, R.id.tv_buscheck_cs_statue) + " "
				+ Screens.text(check, R.id.tv_buscheck_xh_statue));
		// A system without faults explains nothing; 动力 explains its code.
		check.findViewById(R.id.ll_cs).performClick();
		check.findViewById(R.id.ll_dl).performClick();
		AlertDialog explained = Home.dialog();
		assertEquals("P0101--空气流量计电路", shadowOf(explained).getTitle().toString());
		assertEquals("空气流量计电路范围/性能问题", shadowOf(explained).getMessage().toString());
	}

	@Test
	public void whereIsMyCarShowsItOnTheMapWithItsState() throws Exception {
		User.UserInfo me = Home.login("13800001204");
		Home.car(me, "湘A12040", "8840001205");
		// Armed (8), central lock fitted (16) and locked (2).
		Terminals.feedStatus("8840001205", Home.status("8840001205", 82, 26, 60));
		IndexActivity home = Home.open();
		connected(home, "60");
		Home.tile(home, 2);
		Activity where = Home.opened(home);
		// The plate, the state as this screen words it and the report's speed 60, joined with two
		// spaces.
		assertEquals("湘A12040(行驶)  60KM/H", Screens.text(where, R.id.busMonitor_car_status));
		assertEquals("东  2016-05-01 10:00:00", Screens.text(where, R.id.busMonitor_direction_time));
		assertEquals("设防", Screens.text(where, R.id.busMonitor_defense_type));
		assertEquals("已放下", Screens.text(where, R.id.busMonitor_handbrake_status_8s));
		// The address joins the report's province, city, district, road and number fields from
		// Home.status.
		assertEquals("湖南省长沙市岳麓区麓山南路1号", Screens.text(where, R.id.busMonitor_address));
		where.findViewById(R.id.busMonitor_car_btnzz).performClick();
		assertEquals("普通", Screens.text(where, R.id.busMonitor_car_btnzz));
	}

	/** The label of the grid's arm/disarm tile. */
	private static String armTile(IndexActivity home) {
		GridView grid = (GridView) home.findViewById(R.id.gv_lanuch_start);
		// getView is asked for position 3 afresh, so the label follows the adapter's current data
		// rather than a child already laid out.
		return ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_gridview)).getText().toString();
	}

	@Test
	public void armAndDisarmFromTheHomeGrid() throws Exception {
		User.UserInfo me = Home.login("13800001205");
		Home.car(me, "湘A12050", "8840001206");
		Terminals.feedStatus("8840001206", Home.status("8840001206", 81, 0, 0));
		IndexActivity home = Home.open();
		connected(home, "0");
		// With the fed line bits 0 the label reads 已设防; after arming, the terminal reports 8 and
		// the label reads 已撤防.
		assertEquals("已设防", armTile(home));
		Home.tile(home, 3);
		Home.toast("设防成功");
		assertEquals("已撤防", armTile(home));
		// line checks that the terminal's own state changed, not only the label.
		assertEquals("8", line(me, "8840001206"));
		Home.tile(home, 3);
		Home.toast("撤防成功");
		assertEquals("已设防", armTile(home));
		assertEquals("0", line(me, "8840001206"));
	}

	/** The line-status bits the terminal reports now. */
	private static String line(User.UserInfo me, String machineNumber) throws Exception {
		// Field 4 of the |-separated live status holds the line bits, as in Home.status: OK, id,
		// state, time, bits.
		return ApiUserCenter.GetRealBusInfoByMobile((AppContext) RuntimeEnvironment.getApplication(),
				me.getMemberGuid(), me.getToken(), machineNumber).getResult().toString().split("\\|")[4];
	}

	@Test
	public void pushMessagesOpenFromTheHomeGrid() throws Exception {
		User.UserInfo me = Home.login("13800001206");
		Home.car(me, "湘A12060", "8840001207");
		IndexActivity home = Home.open();
		// Tile 4 opens the push records.
		Home.tile(home, 4);
		Activity messages = Home.opened(home);
		assertEquals("推送记录", Screens.text(messages, R.id.tv_top_title));
		// A member with no pushes gets the empty-data toast.
		Home.toast("暂无数据");
	}
}
