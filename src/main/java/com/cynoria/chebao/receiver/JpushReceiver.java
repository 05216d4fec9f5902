/*
 * Turns each received push notification into a stored JpushMessage. It ignores every other
 * broadcast action. It stamps the local time, takes the member identifier from the current login
 * info, copies the title and alert text, and reads deviceNo, type and carNumber from the JSON
 * extras. It then writes the row through a DBManager that is opened and closed within the same
 * broadcast.
 */
package com.cynoria.chebao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.JpushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送报警: keeps each pushed alarm notification in the table jpushmessage for the logged-in user,
 * where JpushNotificationActivity lists them. The extras carry the car's deviceNo, type and
 * carNumber.
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than notification-received returns here without touching the database.
		if (!JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		JpushMessage message = new JpushMessage();
		// HH is the 24-hour clock, so a notification at 9:05 pm is stored with the time 21:05:00.
		message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		message.setMemberguid(((AppContext) context.getApplicationContext()).getLoginInfo().getMemberGuid());
		message.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		message.setMessage(bundle.getString(JPushInterface.EXTRA_ALERT));
		// If the extras are not valid JSON, the catch leaves deviceNo, type and carNumber as empty
		// strings and the message is still saved.
		try {
			JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			// optString returns "" for a missing key, so an absent field is saved as empty text.
			message.setDeviceNo(extras.optString("deviceNo"));
			message.setType(extras.optString("type"));
			message.setCarNumber(extras.optString("carNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DBManager mgr = new DBManager(context);
		mgr.addJpushMessage(message);
		// A new manager is opened for every broadcast, so it is closed right after its single
		// insert.
		mgr.closeDB();
	}
}
