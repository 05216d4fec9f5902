package com.cynoria.chebao.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** For the screen tests: what a finger and an eye do on a screen. */
class Screens {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view and gives the toast it shows at once, or null. */
	static String toastOf(Activity screen, int id) {
		// Reset first, or a toast left over from an earlier step would be returned as this click's
		// answer.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and runs the main looper until the screen's request has answered with a toast. */
	static String replyOf(Activity screen, int id) throws Exception {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		return toast();
	}

	/** The toast that comes next, once the main looper has run until one shows. */
	static String toast() throws Exception {
		// This waits for any toast at all, so callers must reset ShadowToast first or the wait
		// ends at once on an old one.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}
}
