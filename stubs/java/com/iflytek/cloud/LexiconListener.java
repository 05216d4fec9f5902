// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.LexiconListener), which no registry serves.
package com.iflytek.cloud;

public interface LexiconListener {

	void onLexiconUpdated(String lexiconId, SpeechError error);
}
