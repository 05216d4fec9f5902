package com.syvalio.chebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** For the voice tests: the screens opened as their callers open them, and what was heard and said. */
class Voice {

	/** Forgets what was queued as heard and what was spoken. */
	static void reset() {
		RecognizerDialog.clearHeard();
		SpeechSynthesizer.spoken.clear();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		// setup() runs create, start and resume; idle() then runs what they posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The user says what the cloud understands as this result JSON, at the next listening. */
	static void hear(String json) {
		RecognizerDialog.queueHeard(json);
	}

	static void idle() {
		// Runs only the tasks already due; delayed ones need silence().
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets this much silence pass. */
	static void silence(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String lastSpoken() {
		List<String> spoken = SpeechSynthesizer.spoken;
		// Null when nothing has been spoken.
		return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
	}

	/** What was spoken that many texts before the last. */
	static String spokenBefore(int back) {
		List<String> spoken = SpeechSynthesizer.spoken;
		// 0 is the last text. It throws when fewer than back + 1 texts were spoken.
		return spoken.get(spoken.size() - 1 - back);
	}

	static Intent nextStarted() {
		// Each call consumes one started intent and gives null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
