/*
 * Sends a JPush notification-received broadcast to the app and checks that
 * JpushNotificationActivity then lists it. The row shows the title, the car number taken from the
 * extra JSON, and the alert text. Login info for member g1 is saved before the broadcast is sent.
 */
package com.cynoria.chebao.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.ui.JpushNotificationActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

	@Test
	public void pushedAlarmIsListedOnThePushMessageScreen() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Gson's fromJson parses leniently, so the single-quoted, unquoted-name JSON is accepted.
		app.saveLoginInfo(new Gson().fromJson("{memberGuid:'g1',token:'t1'}", User.UserInfo.class), "13812345678");

		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// Package and category are both the app's own package, so the broadcast goes to the app's
		// receivers.
		push.setPackage(app.getPackageName());
		push.addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "震动报警");
		push.putExtra(JPushInterface.EXTRA_ALERT, "您的爱车发生震动");
		// The extra JSON carries the device number, type and carNumber; only carNumber is checked,
		// in the row.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"deviceNo\":\"8840001\",\"type\":\"1\",\"carNumber\":\"湘A12345\"}");
		app.sendBroadcast(push);
		// Runs the receiver's work on the main looper before the screen is opened.
		shadowOf(Looper.getMainLooper()).idle();

		JpushNotificationActivity screen = Robolectric.setupActivity(JpushNotificationActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_notification);
		// The adapter may be set after setup, so the loop idles the main looper in 10 ms steps for
		// up to 500 rounds.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row view.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("震动报警", ((TextView) row.findViewById(R.id.tv_notification_title)).getText().toString());
		assertEquals("湘A12345", ((TextView) row.findViewById(R.id.tv_notification_car)).getText().toString());
		assertEquals("您的爱车发生震动", ((TextView) row.findViewById(R.id.tv_notification_message)).getText().toString());
	}
}
