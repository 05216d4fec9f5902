// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.WakeuperListener), which no registry serves.
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {

	void onResult(WakeuperResult result);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onEvent(int eventType, int isLast, int extra, Bundle data);

	void onVolumeChanged(int volume);
}
