// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui.RecognizerDialog), which no registry
// serves. There is no microphone and no speech cloud here: what the user says is what a run or a
// test has queued with queueHeard, as the result JSON that the cloud would return (keys such as
// text, operation, service, semantic, answer). show() hands the next queued result to the
// listener on the main looper. With nothing queued the listener gets the SDK's no-speech error
// (10118) once the front-end silence timeout has passed.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.LinkedList;

public class RecognizerDialog {

	/** Silence before the no-speech error, the app's default front-end timeout (vad_bos). */
	public static final long SILENCE_TIMEOUT_MS = 5000;

	private static final LinkedList<String> heard = new LinkedList<String>();

	private Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener listener;

	/** Queues the result JSON of one utterance, to be heard at the next show(). */
	public static synchronized void queueHeard(String resultJson) {
		heard.add(resultJson);
	}

	public static synchronized void clearHeard() {
		heard.clear();
	}

	private static synchronized String nextHeard() {
		return heard.poll();
	}

	public RecognizerDialog(Context context, final InitListener listener) {
		if (listener != null) {
			handler.post(new Runnable() {
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final RecognizerDialogListener target = listener;
		final String json = nextHeard();
		if (json != null) {
			handler.post(new Runnable() {
				public void run() {
					target.onResult(new RecognizerResult(json), true);
				}
			});
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					target.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
				}
			}, SILENCE_TIMEOUT_MS);
		}
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
