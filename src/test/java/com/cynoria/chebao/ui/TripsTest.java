/*
 * Plays back a fed trip on the history map. The test logs in, feeds the stub server three track
 * points for today, and follows the home grid's tile 1 to the day list, the trip list and the map.
 * Rows and points arrive from requests, so the waits use Member.until to run until a list row or a
 * time label shows. It then checks playback at 10×, pause, resume, dragging the seek bar, the
 * follow button and stop.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Terminals;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Waits for the list's first row and taps it. */
	private static void tapFirstRow(Activity screen, int id) throws Exception {
		// Rows appear only after the list's request answers, so the child views are polled before
		// the first one is clicked at position 0 with id 0.
		final ListView list = (ListView) screen.findViewById(id);
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	/** Waits until the playback shows the point of that time. */
	private static void showing(final Activity map, final String text) throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				// The label reads direction and then date and time, so matching on the end
				// compares the time alone.
				return Screens.text(map, R.id.busHistory_direction_time).endsWith(text);
			}
		});
	}

	@Test
	public void tripOfADayPlaysBackOnTheMap() throws Exception {
		User.UserInfo me = Home.login("13800001301");
		Home.car(me, "湘A13010", "8840001301");
		// The points are stamped with today's date so the trip lands in the day list, which the
		// test enters at its first row.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Terminals.feedTrip("8840001301", day + " 08:00:00|0|90|82|112.980|28.190", day + " 08:01:00|30|90|82|112.990|28.190",
				day + " 08:02:00|40|180|82|112.990|28.180");
		IndexActivity home = Home.open();
		Home.tile(home, 1);
		Activity days = Home.opened(home);
		assertEquals("湘A13010", Screens.text(days, R.id.tv_top_title));
		tapFirstRow(days, R.id.lv_guiji_list);
		Activity trips = Home.opened(days);
		tapFirstRow(trips, R.id.lv_guiji_day_list);
		// The duration is the span from the first point to the last, 08:00:00 to 08:02:00.
		assertEquals("行驶时长: 0小时2分0秒", Screens.text(trips, R.id.tv_history_duration_time));
		Activity map = Home.opened(trips);
		showing(map, "08:00:00");
		// The map opens on the first point, whose speed is 0.
		assertEquals("湘A13010(行驶)  0KM/H", Screens.text(map, R.id.busHistory_car_status));

		// ▶ at 10× steps a point every 0.1 s; ❚❚ holds it; ▶ again runs to the end.
		map.findViewById(R.id.busHistory_10).performClick();
		map.findViewById(R.id.busHistory_start).performClick();
		showing(map, "08:01:00");
		map.findViewById(R.id.busHistory_start).performClick();
		// At 10× three points would pass in 300 ms if playback were running, so still showing
		// 08:01:00 afterwards shows that the pause held.
		Thread.sleep(300);
		showing(map, "08:01:00");
		map.findViewById(R.id.busHistory_start).performClick();
		showing(map, "08:02:00");
		// The last point has 180 in its third field; it shows 南 before its time and 40 as its
		// speed.
		assertEquals("南  " + day + " 08:02:00", Screens.text(map, R.id.busHistory_direction_time));
		assertEquals("湘A13010(行驶)  40KM/H", Screens.text(map, R.id.busHistory_car_status));

		// Dragging the bar from its start to its middle shows the middle point.
		SeekBar bar = (SeekBar) map.findViewById(R.id.busHistory_seekbar);
		long t = SystemClock.uptimeMillis();
		// Pressing at x = 0 jumps to the first point, at 0 KM/H.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
		assertEquals("湘A13010(行驶)  0KM/H", Screens.text(map, R.id.busHistory_car_status));
		// Dragging to half the width lands on the middle of the three points, the one at 30 KM/H.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2, 5, 0));
		assertEquals("湘A13010(行驶)  30KM/H", Screens.text(map, R.id.busHistory_car_status));

		map.findViewById(R.id.busHistory_car_btnzz).performClick();
		// One click changes the button's text to 跟随.
		assertEquals("跟随", Screens.text(map, R.id.busHistory_car_btnzz));
		map.findViewById(R.id.busHistory_stop).performClick();
		// Stop finishes the map activity.
		assertEquals(true, map.isFinishing());
	}
}
