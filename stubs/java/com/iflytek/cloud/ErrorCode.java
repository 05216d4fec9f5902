// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ErrorCode), which no registry serves.
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;

	/** Nothing was said before the front-end silence timeout. */
	public static final int MSP_ERROR_NO_DATA = 10118;

	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

	/** The engine was destroyed before the call. */
	public static final int ERROR_ENGINE_DESTROYED = 20999;
}
