/*
 * Feeds a SideBar synthetic touches and checks which letters reach its listener and how the
 * attached TextView overlay shows and hides. The letter comes from the touch y measured against
 * the bar height. The listener fires only when that letter changes, and releasing the touch hides
 * the overlay.
 */
package com.cynoria.chebao.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

	/**
	 * Down time and event time are the same instant, and x stays at 5, inside the 20 px width.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
	}

	@Test
	public void touchedHeightPicksTheLetterOnceAndTheOverlayFollows() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		// 27 letters (A to Z, then #), 10 px each.
		bar.layout(0, 0, 20, 270);
		TextView overlay = new TextView(RuntimeEnvironment.getApplication());
		bar.setTextView(overlay);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});

		// y 15 falls in the second 10 px band, which is "B". The move to 18 stays in that band, so
		// "B" is reported only once.
		touch(bar, MotionEvent.ACTION_DOWN, 15);
		touch(bar, MotionEvent.ACTION_MOVE, 18);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("B", overlay.getText().toString());
		// 265 is in the last band, "#". 400 lies past the 270 px bar, so no further letter is
		// reported before the release.
		touch(bar, MotionEvent.ACTION_MOVE, 265);
		touch(bar, MotionEvent.ACTION_MOVE, 400);
		touch(bar, MotionEvent.ACTION_UP, 400);

		assertEquals("[B, #]", letters.toString());
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}
}
