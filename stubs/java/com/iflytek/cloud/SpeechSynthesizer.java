// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechSynthesizer), which no registry serves.
// There is no speaker here: each text counts as spoken at once. onSpeakBegin and then
// onCompleted(null) reach the listener on the main looper, as the screens move on only then.
// A new text or stopSpeaking ends the one still pending, whose onCompleted then never comes.
// Each text spoken is recorded in order in spoken. A destroyed synthesizer speaks nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {

	public static final List<String> spoken = new ArrayList<String>();

	private Handler handler = new Handler(Looper.getMainLooper());

	private boolean destroyed;

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		if (destroyed) {
			return ErrorCode.ERROR_ENGINE_DESTROYED;
		}
		spoken.add(text);
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			public void run() {
				listener.onSpeakBegin();
				listener.onCompleted(null);
			}
		});
		return ErrorCode.SUCCESS;
	}

	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		return true;
	}
}
