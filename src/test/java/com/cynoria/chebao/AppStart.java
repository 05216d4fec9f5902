package com.cynoria.chebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Starts the server stand-in, launches the manifest's
 * launcher activity, lets its 3 s hand-off run, then prints the screen showing (its class and
 * visible texts) and saves it as target/start.png. Its name keeps it out of the plain `mvn test`.
 *
 * `-Dstart.tap=TabMy,ll_my_set` then taps those views (by their id names) in turn, as a finger
 * would, following each screen that a tap opens, and shows the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = launchAndHandOff(launch);
			// Splitting "" gives one empty name, which the length check skips.
			for (String name : System.getProperty("start.tap", "").split(",")) {
				if (name.length() > 0) {
					screen = tap(screen, app.getResources().getIdentifier(name, "id", app.getPackageName()));
				}
			}
			print(screen);
			save(screen, new File("target/start.png"));
		} finally {
			// Stopped in finally, so a failing run doesn't leave the server running.
			StubServer.stop();
		}
	}

	/** Starts the activity the intent names; after 3 s, the one it started in turn, if any. */
	static Activity launchAndHandOff(Intent launch) throws Exception {
		Activity first = start(launch);
		// Advancing the clock 3 s runs the launcher's delayed hand-off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(first).getNextStartedActivity();
		if (next == null) {
			return first;
		}
		Activity second = start(next);
		settle();
		return second;
	}

	/** Taps the view; returns the screen it opened, or the same one. */
	static Activity tap(Activity screen, int id) throws Exception {
		View v = screen.findViewById(id);
		if (v == null) {
			// An id the screen itself lacks is looked up in its current tab's activity.
			v = tab(screen).findViewById(id);
		}
		v.performClick();
		settle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next == null) {
			return screen;
		}
		Activity opened = start(next);
		settle();
		return opened;
	}

	/** The activity in the screen's current tab, or the screen itself. */
	static Activity tab(Activity screen) {
		if (screen instanceof ActivityGroup) {
			return ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity();
		}
		return screen;
	}

	/** Lets the screen's calls to the server come back (one second) and shows their replies. */
	static void settle() throws InterruptedException {
		// 20 × 50 ms = 1 s of real time. Idling after each sleep runs the replies posted from the
		// server's threads.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent()
				.getClassName());
		// setup() takes the activity through create, start, resume and visible, as a real launch
		// would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void print(Activity screen) {
		StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName());
		if (tab(screen) != screen) {
			out.append(", tab: ").append(tab(screen).getClass().getName());
		}
		out.append("\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	private static void texts(View v, StringBuilder out) {
		// Hidden views and everything under them are skipped, so only visible text is printed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append("\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}

	static void save(Activity screen, File png) throws Exception {
		View decor = screen.getWindow().getDecorView();
		// The qualifiers give a 720 × 1280 px screen: 360 × 640 dp at xhdpi's factor of 2.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		try {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Saved " + png.getPath());
	}
}
