/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which cannot be had
 * here. Written from the app's calls only: init and resumePush do nothing more, and
 * getRegistrationID gives an ID for this device (made once and kept in the app's preferences),
 * which the app sends to its server as "rid". The ACTION and EXTRA names are those of the
 * broadcast with which the SDK hands a received notification to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String rid = sp.getString("rid", null);
		// Never empty here, while JPush gives an empty ID until server registration succeeds.
		if (rid == null) {
			rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("rid", rid).commit();
		}
		return rid;
	}
}
