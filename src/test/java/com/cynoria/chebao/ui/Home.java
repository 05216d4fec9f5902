package com.cynoria.chebao.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Cars;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.EnDeUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** For the car screen tests: the home tab and the screens it opens, as a finger reaches them. */
class Home {

	/** A member logged in on this device, in the app and in its chat, as CBLoginActivity leaves them. */
	static User.UserInfo login(String mobile) throws Exception {
		User.UserInfo me = Member.login(mobile);
		// The chat login result is ignored and not waited for.
		JMessageClient.login(me.getMemberGuid(), me.getMemberGuid(), new BasicCallback() {
			public void gotResult(int status, String desc) {
			}
		});
		return me;
	}

	/** The main screen, as the launcher's hand-off starts it; the screen of its first tab, home. */
	static IndexActivity open() throws Exception {
		main = Robolectric.buildActivity(CBMainActivity.class).setup();
		// The list of opened screens starts empty for each new main screen.
		screens.clear();
		return (IndexActivity) tab();
	}

	private static ActivityController<CBMainActivity> main;

	/** The screen of the main screen's current tab. */
	static Activity tab() {
		// Tabs are hosted by the main screen's LocalActivityManager.
		return main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the main screen's tab button; the screen of that tab. */
	static Activity tab(int buttonId) {
		main.get().findViewById(buttonId).performClick();
		return tab();
	}

	/** Back on the main screen from the screen its tab opened: it resumes, and so does the tab. */
	static void back() {
		// Pausing then resuming runs the main screen's and its tab's onResume, which reloads home.
		main.pause().resume();
	}

	/** A car the member added earlier, kept on this device as CarAddActivity keeps it. */
	static void car(User.UserInfo me, String plate, String machineNumber) throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Region and plate go Base64-encoded; the series id is fixed, and the server's first
		// returned car is kept.
		Cars.CarInfo car = ApiUserCenter.editCar(app, me.getMemberGuid(), me.getToken(), "",
				EnDeUtil.encodeBase64("湖南省".getBytes()), EnDeUtil.encodeBase64("长沙市".getBytes()),
				EnDeUtil.encodeBase64(plate.getBytes()), "", "", "", "", machineNumber, "", "s-toyota-corolla").carList.get(0);
		// Stored under this member so the DB lists it among the member's cars.
		car.setMemberGuid(me.getMemberGuid());
		new DBManager(app).addCars(car);
	}

	/**
	 * A terminal's live status as GetRealBusInfoByMobile gives it: state 81-84, line bits (8 armed),
	 * speed; the rest fixed (fuel 150, run time 3725 s, GSM 20, at Changsha).
	 */
	static String status(String busId, int state, int bits, int speed) {
		// e.g. status("x", 82, 26, 60) begins "OK|x|82|2016-05-01 10:00:00|26|0|0|0|60|", the
		// speed in field 8.
		return "OK|" + busId + "|" + state + "|2016-05-01 10:00:00|" + bits + "|0|0|0|" + speed
				+ "|90|150|8|0|20|湖南省|长沙市|岳麓区|麓山南路|1号|112.94|28.17|12345|8.5|7.2|90|2000|30|3725|12.5|35|13.8";
	}

	/** Taps a tile of the home grid: 0 一键检测 … 5 更多. */
	static void tile(IndexActivity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.gv_lanuch_start);
		// The position is passed as the item id too.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** The screen that from opened, once it has; started as the system starts it. */
	static Activity opened(final Activity from) throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the intent in place; getNextStartedActivity then consumes it so
				// the next call sees the next start.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent in = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup();
		// Kept so close() can destroy it.
		screens.add(screen);
		return screen.get();
	}

	private static List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	/** Closes the screens opened, so that none of them keeps polling its terminal. */
	static void close() {
		for (ActivityController<? extends Activity> screen : screens) {
			// Lifecycle order: pause, stop, then destroy.
			screen.pause().stop().destroy();
		}
		screens.clear();
	}

	/** Waits for the toast. */
	static void toast(final String text) throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Cleared so a later wait for the same text needs a new toast.
		ShadowToast.reset();
	}

	/** Waits until the screen's loading dialog has gone, its request answered. */
	static void answered() throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				// Assumes a dialog has been shown; getLatestDialog is null otherwise.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Waits for the next dialog to show. */
	static AlertDialog dialog() throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Cleared so the next call waits for a new dialog instead of returning this one.
		ShadowAlertDialog.reset();
		return d;
	}
}
