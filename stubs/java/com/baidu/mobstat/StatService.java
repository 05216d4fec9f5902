// Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService), which no registry serves.
// It only records the calls made to it, as "name(arguments)".
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter ignores its Context argument and changes no reporting, where Baidu's library applies
 * the setting to its statistics sending.
 */
public class StatService {

	public static final List<String> calls = new ArrayList<String>();

	public static void setAppKey(String appKey) {
		calls.add("setAppKey(" + appKey + ")");
	}

	public static void setAppChannel(Context context, String channel, boolean withPreference) {
		calls.add("setAppChannel(" + channel + "," + withPreference + ")");
	}

	public static void setSessionTimeOut(int seconds) {
		calls.add("setSessionTimeOut(" + seconds + ")");
	}

	public static void setOn(Context context, int exceptionType) {
		calls.add("setOn(" + exceptionType + ")");
	}

	public static void setLogSenderDelayed(int seconds) {
		calls.add("setLogSenderDelayed(" + seconds + ")");
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval,
			boolean wifiOnly) {
		calls.add("setSendLogStrategy(" + strategy + "," + interval + "," + wifiOnly + ")");
	}

	public static void setDebugOn(boolean on) {
		calls.add("setDebugOn(" + on + ")");
	}
}
