/*
 * Checks what the car edit screen and the terminal setting screens refuse, and the toasts shown
 * when a car, its device or the terminal's report is missing. All tests run against the stub
 * server. Each test logs in its own member and mostly stores a car through Home.car before opening
 * the home tab. refused opens one setting screen from 更多, waits for its load, sets a value and
 * returns the message of the dialog raised.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the car screens refuse, and what they show when the terminal has nothing to say. */
@RunWith(RobolectricTestRunner.class)
public class CarChecksTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void plateThatDoesNotMatchIsNotSaved() throws Exception {
		User.UserInfo me = Home.login("13800001901");
		Home.car(me, "湘A19010", "8840001901");
		IndexActivity home = Home.open();
		home.findViewById(R.id.ll_view).performClick();
		Activity edit = Home.opened(home);
		// One digit short, an extra letter, no province character: each must give the same toast.
		for (String plate : new String[] { "湘A1901", "湘AA19010", "A19010" }) {
			((EditText) edit.findViewById(R.id.et_car_add_plate)).setText(plate);
			edit.findViewById(R.id.rl_car_add_submit).performClick();
			Home.toast("请输入正确的车牌号！");
		}
		// No refused plate closed the screen, and the home card still shows the plate stored
		// before.
		assertEquals(false, edit.isFinishing());
		Home.back();
		assertEquals("湘A19010", Screens.text(home, R.id.tv_index_car_plate));
	}

	/** Enters the text on the parameter's BusSetActivity_ty screen and sets it; the refusal shown. */
	private static String refused(Activity more, int row, String text) throws Exception {
		more.findViewById(row).performClick();
		Activity screen = Home.opened(more);
		// Waits for the screen's own loading dialog to close, so the dialog read after the set
		// button is the refusal.
		Home.answered();
		((EditText) screen.findViewById(R.id.busset_ty_editText)).setText(text);
		screen.findViewById(R.id.busset_ty_Button).performClick();
		AlertDialog d = Home.dialog();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void terminalValuesOutOfRangeAreNotSet() throws Exception {
		User.UserInfo me = Home.login("13800001902");
		Home.car(me, "湘A19020", "8840001902");
		IndexActivity home = Home.open();
		// Tile 5 is 更多, as Home.tile counts them.
		Home.tile(home, 5);
		Activity more = Home.opened(home);
		assertEquals("输入有误，请重新输入", refused(more, R.id.more_car_pailiang, "30"));
		assertEquals("输入有误，请重新输入", refused(more, R.id.more_car_pailiang, "0.05"));
		// 4294967296 is one above 4294967295, the largest unsigned 32-bit value and the limit the
		// message names.
		assertEquals("汽车总里程不能超过4294967295", refused(more, R.id.more_car_licheng, "4294967296"));
		assertEquals("输入有误，请重新输入", refused(more, R.id.more_set_friend_phone_number_1, "+8613900000000"));
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Each entry is split on | and its first field is the parameter number asked for; the
		// terminal still holds 1.6 for 53, 0 for 51 and nothing for 4, so none of the refused
		// inputs reached it.
		for (String parm : new String[] { "53|1.6", "51|0", "4|" }) {
			assertEquals("OK|8840001902|" + parm, ApiUserCenter.ViewTerminalParmByMobile(app, me.getMemberGuid(),
					me.getToken(), "8840001902", parm.split("\\|")[0]).getResult());
		}
	}

	@Test
	public void carServicesAskForACarAndItsDevice() throws Exception {
		User.UserInfo me = Home.login("13800001903");
		IndexActivity home = Home.open();
		// All six tiles, 0 to 5, refuse while the member has no car.
		for (int tile = 0; tile < 6; tile++) {
			Home.tile(home, tile);
			Home.toast("请添加车辆信息");
		}
		// A car without a machine number has no status to show or terminal to ask.
		Home.car(me, "湘A19030", "");
		Home.back();
		// The connection field shows -- for a car stored without a machine number.
		assertEquals("--", Screens.text(home, R.id.tv_index_connect_state));
		for (int tile = 0; tile < 6; tile++) {
			Home.tile(home, tile);
			Home.toast("请编辑车辆添加OBD设备编码");
		}
		home.findViewById(R.id.ll_index_car_status).performClick();
		Home.toast("请编辑车辆添加OBD设备编码");
	}

	@Test
	public void terminalThatHasNotReportedShowsNoStatus() throws Exception {
		User.UserInfo me = Home.login("13800001904");
		Home.car(me, "湘A19040", "8840001904");
		final IndexActivity home = Home.open();
		// The fields are read only once the refresh icon shows, so the -- checks are not made
		// before the status request has come back.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.iv_refresh).isShown();
			}
		});
		assertEquals("--", Screens.text(home, R.id.tv_index_connect_state));
		assertEquals("--", Screens.text(home, R.id.tv_index_car_speed));
		// Its status string is not "OK…": there is no place to show; detection asks the terminal.
		Home.tile(home, 2);
		Home.toast("请求数据失败，请刷新重试");
		Home.tile(home, 0);
		Home.toast("终端不在线");
	}
}
