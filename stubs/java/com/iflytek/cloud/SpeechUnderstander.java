// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUnderstander), which no registry serves.
// The app sets parameters on a field that it never assigns; nothing here listens.
package com.iflytek.cloud;

public class SpeechUnderstander {

	public boolean setParameter(String key, String value) {
		return true;
	}
}
