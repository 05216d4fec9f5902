// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.RecognizerResult), which no registry serves.
package com.iflytek.cloud;

/** What the cloud made of the speech, as the JSON text the SDK hands over. */
public class RecognizerResult {

	private String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
