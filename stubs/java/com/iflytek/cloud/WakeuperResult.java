// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.WakeuperResult), which no registry serves.
package com.iflytek.cloud;

/** A wake-up, as JSON such as {"score":20}. */
public class WakeuperResult {

	private String json;

	public WakeuperResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
