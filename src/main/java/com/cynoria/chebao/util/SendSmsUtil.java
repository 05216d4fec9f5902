/*
 * Sends one SMS as soon as it is constructed and reports the outcome in dialogs. The constructor
 * registers the sent and delivered receivers before sending, so no result arrives unheard. Sending
 * shows a loading indicator, the sent receiver hides it, and both receivers are unregistered once
 * success or failure is reported. On success the text is also written to the system SMS store as a
 * sent message.
 */
package com.cynoria.chebao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.cynoria.chebao.R;
import com.cynoria.uuzodll.Common;

import java.util.ArrayList;

public class SendSmsUtil {

	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	Context mContext = null;

	String sendPhoneNumber;
	String sendMsg;
	/**
	 * Number of parts still awaiting a sent result: 1 for a single message, or the part count for
	 * a multipart send.
	 */
	int partsLeft = 1;

	public SendSmsUtil(Context context, String _Tel, String _Content) {

		mContext = context;
		sendPhoneNumber = _Tel;
		sendMsg = _Content;
		startSend();
		sendSMS();
	}

	// 注册短信发送广播
	private void startSend() {
		mContext.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		mContext.registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	// 发送完毕后，注销短信发送广播
	private void stopSend() {
		mContext.unregisterReceiver(sendMessage);
		mContext.unregisterReceiver(receiver);
	}

	// 显示正在发送短信消息
	private void sendSMS() {
		Common.Loading_Show(mContext,mContext.getString(R.string.sms_status_send));
		
		SmsManager sms = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, 0, deliverIntent, 0);
		// Above 70 characters the text is split and sent as one multipart message; each part's
		// result fires the receiver, which waits for every part before reporting success.
		if (sendMsg.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(sendMsg);
			ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
			for (int i = 0; i < msgs.size(); i++) {
				// The same sent and delivered intents are reused for every part, so each part's
				// result reaches the same receivers.
				sentPIs.add(sentPI);
				deliverPIs.add(deliverPI);
			}
			partsLeft = msgs.size();
			sms.sendMultipartTextMessage(sendPhoneNumber, null, msgs, sentPIs, deliverPIs);
		} else {
			sms.sendTextMessage(sendPhoneNumber, null, sendMsg, sentPI, deliverPI);
		}
	}

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK: // 短信发送成功，写入发件箱
				// Each successful part decrements the count, and only the last one records,
				// reports and unregisters; three parts need three OK results.
				if (--partsLeft > 0) {
					break;
				}
				recordAfterSendSms(sendPhoneNumber, sendMsg);
				Log.i("SendSmsUtil", "短信发送成功");
				Common.Loading_Hide();
				new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.app_name)).setMessage(mContext.getString(R.string.sms_status_success))
						.setNegativeButton(mContext.getString(R.string.ok), null)
						.show();
				stopSend();
				break;
			// Any non-OK result for any part reports failure at once and unregisters both
			// receivers.
			default:
				Common.Loading_Hide();
				new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.app_name)).setMessage(mContext.getString(R.string.sms_status_fail))
				.setNegativeButton(mContext.getString(R.string.ok), null)
				.show();
				stopSend();
				Log.i("SendSmsUtil", "短信发送失败");
				break;
			}// end switch
		}// end onReceive
	};// end BroadcastReceiver

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("SendSmsUtil", "对方接收成功");
			// Runs for each delivery report that arrives while the receiver is still registered.
			Toast.makeText(mContext, "对方接收成功", Toast.LENGTH_LONG).show();
		}
	};

	// 短信发送成功后，将短信写入相应的发件箱中
	private void recordAfterSendSms(String phoneNumber, String message) {
		// Stores the sent text with the current time, marked unread.
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("read", 0);
		values.put("type", 2); // 2发件箱
		values.put("address", phoneNumber);
		values.put("body", message);
		mContext.getContentResolver().insert(Uri.parse("content://sms"), values);
	}

}
