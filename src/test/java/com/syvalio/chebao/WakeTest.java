/*
 * Tests the wake-up path. Screen-off and screen-on broadcasts set PublicCls.isScreenOn. A wake-up
 * of score 15 or more, fired through VoiceWakeuper.trigger, starts IatActivity in a new task with
 * "ope" "1", and that greets, then listens. Turning the screen on leaves no wakeuper, and the
 * robot closes on pause once the screen is not interactive.
 */
package com.syvalio.chebao;

import static com.syvalio.chebao.Voice.hear;
import static com.syvalio.chebao.Voice.idle;
import static com.syvalio.chebao.Voice.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.cynoria.chebao.util.PublicCls;
import com.iflytek.cloud.VoiceWakeuper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WakeTest {

	@Before
	public void setUp() {
		Voice.reset();
	}

	private static void screen(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Broadcasts are delivered through the main looper, so draining it lets the receivers run
		// before the flag is checked.
		idle();
	}

	@Test
	public void wakeWordOnALockedScreenOpensTheListeningRobot() {
		screen(Intent.ACTION_SCREEN_OFF);
		assertFalse(PublicCls.isScreenOn);
		// Below the default discrimination level of 15 the robot stays asleep.
		VoiceWakeuper.trigger(14);
		idle();
		assertNull(nextStarted());

		// Score 15 is the first that wakes; 14 started nothing.
		VoiceWakeuper.trigger(15);
		idle();
		Intent woken = nextStarted();
		assertEquals(IatActivity.class.getName(), woken.getComponent().getClassName());
		assertEquals("1", woken.getStringExtra("ope"));
		// The wake-up is started from outside any activity, which Android allows only with the
		// new-task flag.
		assertTrue((woken.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Woken so, the robot listens as soon as it has greeted.
		hear("{\"text\":\"再见\"}");
		// The farewell is queued before opening, since the woken robot listens right after
		// greeting; hearing it, the robot says goodbye and finishes.
		IatActivity robot = Voice.open(IatActivity.class, woken);
		assertEquals("主人,再见!", Voice.lastSpoken());
		assertTrue(robot.isFinishing());

		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(PublicCls.isScreenOn);
		assertNull(VoiceWakeuper.getWakeuper());

		// The robot on a screen that goes off closes as it pauses, so that a wake-up starts afresh.
		ActivityController<IatActivity> open = Robolectric.buildActivity(IatActivity.class, new Intent()).setup();
		PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		// Pausing while the power manager reports the screen not interactive is what makes the
		// robot finish here.
		shadowOf(power).setIsInteractive(false);
		open.pause();
		assertTrue(open.get().isFinishing());
	}
}
