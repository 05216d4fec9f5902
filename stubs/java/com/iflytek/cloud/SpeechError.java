// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechError), which no registry serves.
package com.iflytek.cloud;

public class SpeechError {

	private int code;

	public SpeechError(int code) {
		this.code = code;
	}

	private String getDescription() {
		if (code == ErrorCode.MSP_ERROR_NO_DATA) {
			return "您好像没有说话哦.";
		}
		// Other codes share one text; the SDK describes each.
		return "语音服务出错.";
	}

	public String getPlainDescription(boolean withCode) {
		if (withCode) {
			return getDescription() + "(错误码:" + code + ")";
		}
		return getDescription();
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
