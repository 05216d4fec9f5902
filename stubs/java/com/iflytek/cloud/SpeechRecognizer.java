// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechRecognizer), which no registry serves.
// There is no microphone and no speech cloud here: the app listens through ui.RecognizerDialog,
// which hands over what a run has queued as heard. This object takes the parameters and the
// contact lexicon.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	/**
	 * Contents go nowhere and the update always succeeds; the SDK uploads them.
	 */
	public int updateLexicon(final String name, String contents, final LexiconListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onLexiconUpdated(name, null);
			}
		});
		return ErrorCode.SUCCESS;
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
