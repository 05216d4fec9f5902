// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.VoiceWakeuper), which no registry serves.
// There is no microphone here: the engine wakes only when a run calls trigger(score), which hands
// the listening listener a WakeuperResult {"score":score} on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VoiceWakeuper {

	private static VoiceWakeuper wakeuper;

	private WakeuperListener listener;

	public static VoiceWakeuper createWakeuper(Context context, final InitListener listener) {
		wakeuper = new VoiceWakeuper();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return wakeuper;
	}

	/** The engine made by createWakeuper, or null once it is destroyed. */
	public static VoiceWakeuper getWakeuper() {
		return wakeuper;
	}

	/**
	 * Ignores the parameter and reports success; the SDK applies it.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(WakeuperListener listener) {
		this.listener = listener;
		return ErrorCode.SUCCESS;
	}

	public boolean destroy() {
		listener = null;
		if (wakeuper == this) {
			wakeuper = null;
		}
		return true;
	}

	/** A run says the wake word with this score; nothing happens unless the engine listens. */
	public static void trigger(int score) {
		if (wakeuper == null || wakeuper.listener == null) {
			return;
		}
		final WakeuperListener listener = wakeuper.listener;
		final WakeuperResult result = new WakeuperResult("{\"score\":" + score + "}");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult(result);
			}
		});
	}
}
