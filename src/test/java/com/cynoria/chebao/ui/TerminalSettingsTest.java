/*
 * Drives the 更多 settings screen against the stub server, which is started once for the class, and
 * checks each setting by reading the terminal parameter back through the user-center API. The
 * first test logs in and binds a car to BUS, then goes through each row: it moves a seek bar or
 * enters text, presses the set button, waits for the 设置成功 toast, and compares the stored value in
 * the form "OK|bus|parm|value". A second test opens the delay screen straight from an intent. A
 * third checks that the alarm-push dialogs mark the choice last made for that car.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** 更多: the terminal's parameters and the alarm pushes, set from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class TerminalSettingsTest {

	private static final String BUS = "8840001601";
	/**
	 * Assigned by the tests that log in; parm reads the member GUID and token from it, so parm
	 * only works after such a test has set it.
	 */
	private static User.UserInfo me;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	private static Activity more() throws Exception {
		IndexActivity home = Home.open();
		// Tile 5 of the home grid opens the screen whose rows the tests below click.
		Home.tile(home, 5);
		return Home.opened(home);
	}

	/** The value the terminal holds now for the parameter. */
	private static String parm(String parmByte) throws Exception {
		// Asks the API for the parameter as the logged-in user and flattens the reply; after the
		// vibration level is set to 8 below, parm("35") gives "OK|8840001601|35|8".
		return ApiUserCenter.ViewTerminalParmByMobile((AppContext) RuntimeEnvironment.getApplication(),
				me.getMemberGuid(), me.getToken(), BUS, parmByte).getResult().toString();
	}

	/** Enters the text on a BusSetActivity_ty screen and sets it. */
	private static void enter(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.busset_ty_editText)).setText(text);
		// The set button sends whatever the field holds, so the text has to be in place before the
		// click.
		screen.findViewById(R.id.busset_ty_Button).performClick();
	}

	@Test
	public void terminalParametersAreSetOnTheTerminal() throws Exception {
		me = Home.login("13800001601");
		Home.car(me, "湘A16010", BUS);
		Activity more = more();

		more.findViewById(R.id.more_warning_count).performClick();
		Activity screen = Home.opened(more);
		assertEquals("震动灵敏度：5", Screens.text(screen, R.id.busset_zdbjlmd_textView_1));
		((SeekBar) screen.findViewById(R.id.busset_zdbjlmd_seekBar)).setProgress(7);
		// Progress 7 shows as 8: both the label and the value later stored under parameter 35 are
		// the progress plus one.
		assertEquals("震动灵敏度：8", Screens.text(screen, R.id.busset_zdbjlmd_textView_1));
		screen.findViewById(R.id.busset_zdbjlmd_Button).performClick();
		Home.toast("设置成功");
		assertEquals("OK|" + BUS + "|35|8", parm("35"));

		more.findViewById(R.id.more_collide_count).performClick();
		screen = Home.opened(more);
		assertEquals("碰撞灵敏度：90KM/H", Screens.text(screen, R.id.busset_zdbjlmd_textView_1));
		((SeekBar) screen.findViewById(R.id.busset_zdbjlmd_seekBar)).setProgress(8);
		screen.findViewById(R.id.busset_zdbjlmd_Button).performClick();
		Home.toast("设置成功");
		// Progress 8 is stored as 9 under parameter 36, by the same plus-one rule as the vibration
		// level.
		assertEquals("OK|" + BUS + "|36|9", parm("36"));

		// The vibration alarm is on by default; 关闭 turns it off.
		more.findViewById(R.id.more_on_off_warn).performClick();
		AlertDialog d = Home.dialog();
		assertEquals("开启(默认)", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The neutral button is 关闭, and pressing it stores 0 under parameter 37.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Home.toast("设置成功");
		assertEquals("OK|" + BUS + "|37|0", parm("37"));

		more.findViewById(R.id.more_overspeed_warn).performClick();
		screen = Home.opened(more);
		// The overspeed screen shows its own 成功 toast when it opens, and the test waits that out
		// before it moves the bars.
		Home.toast("成功");
		((SeekBar) screen.findViewById(R.id.busset_Speeding_seekBar_1)).setProgress(80);
		((SeekBar) screen.findViewById(R.id.busset_Speeding_seekBar_2)).setProgress(10);
		assertEquals("车辆连续10秒车速超过80KM/H时，产生超速报警", Screens.text(screen, R.id.speed_info));
		screen.findViewById(R.id.busset_Speeding_Button).performClick();
		Home.toast("设置成功");
		// The two bars are stored as "speed,seconds" under 44, here 80 km/h held for 10 s;
		// cancelling below stores "0,0" under the same parameter.
		assertEquals("OK|" + BUS + "|44|80,10", parm("44"));
		more.findViewById(R.id.more_cancel_overspeed_warn).performClick();
		Home.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Home.toast("设置成功");
		assertEquals("OK|" + BUS + "|44|0,0", parm("44"));

		more.findViewById(R.id.more_car_licheng).performClick();
		screen = Home.opened(more);
		Home.toast("成功");
		// The mileage field opens with the terminal's current value, 0 on a fresh car.
		assertEquals("0", Screens.text(screen, R.id.busset_ty_editText));
		enter(screen, "123456");
		Home.toast("设置成功");
		assertEquals("OK|" + BUS + "|51|123456", parm("51"));

		more.findViewById(R.id.more_car_pailiang).performClick();
		screen = Home.opened(more);
		Home.toast("成功");
		// Displacement opens with 1.6 before anything is set.
		assertEquals("1.6", Screens.text(screen, R.id.busset_ty_editText));
		enter(screen, "2.0");
		Home.toast("设置成功");
		assertEquals("OK|" + BUS + "|53|2.0", parm("53"));

		int[] friends = { R.id.more_set_friend_phone_number_1, R.id.more_set_friend_phone_number_2,
				R.id.more_set_friend_phone_number_3 };
		// Friend numbers go to parameters 4, 5 and 6: for i = 0, 13900000004 is stored under 4,
		// and for i = 2, 13900000006 is stored under 6.
		for (int i = 0; i < 3; i++) {
			more.findViewById(friends[i]).performClick();
			screen = Home.opened(more);
			Home.toast("成功");
			enter(screen, "1390000000" + (i + 4));
			Home.toast("设置成功");
			assertEquals("OK|" + BUS + "|" + (i + 4) + "|1390000000" + (i + 4), parm(String.valueOf(i + 4)));
		}
		more.findViewById(R.id.more_cancel_friend_phone_number_2).performClick();
		Home.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Home.toast("设置成功");
		// Cancelling the second friend number empties parameter 5, so nothing follows its last
		// bar.
		assertEquals("OK|" + BUS + "|5|", parm("5"));
	}

	@Test
	public void delaySecondsAreCheckedWhenSet() throws Exception {
		// No row of 更多 opens the arming delay; it is opened as a row would open it.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BusSetActivity_ty.class)
				.putExtra("_BusID", BUS).putExtra("value", "60").putExtra("ParmType", "2A");
		// setup runs create, start and resume, so the field already shows the value passed in the
		// intent.
		Activity screen = Robolectric.buildActivity(BusSetActivity_ty.class, in).setup().get();
		assertEquals("60", Screens.text(screen, R.id.busset_ty_editText));
		// Clears the latest dialog, so the one looked up after the entry can only be the one the
		// entry raised.
		ShadowAlertDialog.reset();
		enter(screen, "15");
		// A delay of 15 is refused with the EnteredIncorrectly message.
		assertEquals(screen.getString(R.string.EnteredIncorrectly), shadowOf(Home.dialog()).getMessage().toString());
	}

	@Test
	public void alarmPushesAreSwitchedPerCar() throws Exception {
		// This test uses a different phone and terminal from the first test, so the push choices
		// start unset for this car.
		me = Home.login("13800001602");
		Home.car(me, "湘A16020", "8840001602");
		Activity more = more();
		// Never set: neither choice is marked as the current one.
		more.findViewById(R.id.more_kaiqituisongbaojing).performClick();
		AlertDialog d = Home.dialog();
		assertEquals("推送报警", shadowOf(d).getMessage().toString());
		assertEquals("开启", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Each choice is sent at once, and the test waits on Home.answered before it opens the
		// next row.
		Home.answered();
		more.findViewById(R.id.more_kaiqizidongzhenduantuisong).performClick();
		d = Home.dialog();
		assertEquals("自动诊断推送", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Home.answered();

		more.findViewById(R.id.more_kaiqituisongbaojing).performClick();
		d = Home.dialog();
		// Reopening puts the 默认 mark on the choice just made: 开启 for alarm pushes and 关闭 for
		// diagnosis pushes.
		assertEquals("关闭 开启(默认)", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + " "
				+ d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		more.findViewById(R.id.more_kaiqizidongzhenduantuisong).performClick();
		d = Home.dialog();
		assertEquals("关闭(默认) 开启", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + " "
				+ d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
