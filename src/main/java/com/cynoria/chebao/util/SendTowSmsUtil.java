/*
 * Builds command text messages for a device at a given phone number (time zone, APN, or a full
 * setup command), sends them, and reports the sent-status result back to the calling context. Each
 * constructor fills a whole message `sendMsg` and two halves `sendMsg1`/`sendMsg2`, casts the
 * context to `onTowSmsSendSuccess`, registers both receivers and then calls `sendSMS`. `sendSMS`
 * sends the two halves when `sendMsg` is empty or longer than 50 characters, otherwise the whole
 * message. The `sendMessage` receiver records `sendMsg` in the system SMS store on success, hides
 * the loading indicator, and either reports a code or shows a dialog whose OK button reports one.
 * It then unregisters both receivers.
 */
package com.cynoria.chebao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.cynoria.chebao.R;
import com.cynoria.uuzodll.Common;

import java.util.ArrayList;
import java.util.List;

// 发送2条信息
public class SendTowSmsUtil {
	/**
	 * Must be an `onTowSmsSendSuccess` implementation, because every constructor casts it to that
	 * type; it also hosts the receivers, dialogs and preferences.
	 */
	Context mContext = null;
	/**
	 * These action strings are used both for the pending intents in `sendSMS` and for the filters
	 * in `startSend`, so they must stay identical.
	 */
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	String sendPhoneNumber;
	/**
	 * Whole message; it is also the body written to the SMS store, even when the two halves are
	 * what was actually sent.
	 */
	String sendMsg;
	String sendMsg1;
	String sendMsg2;
	onTowSmsSendSuccess smsSend;
	/**
	 * Number of successful sent results still awaited: 1 for a single message, set to 2 by
	 * `sendSMS` for the two-part path.
	 */
	int remainingParts = 1;

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// With two halves, the first OK takes 2 to 1 and stops here; the second takes 1 to
				// 0 and goes on to finish.
				if (--remainingParts > 0) {
					break;
				}
				// A non-empty `apnSMS` value selects the silent path (code 11, no dialog); it is
				// cleared so the next send shows the dialog again.
				if (!context.getSharedPreferences("apnSMS", 0)
						.getString("apnSMS", "").equals("")) {
					context.getSharedPreferences("apnSMS", 0).edit()
							.putString("apnSMS", "").commit();
					recordAfterSendSms(sendPhoneNumber, sendMsg);
					Log.i("SendTowSmsUtil", "短信发送成功");
                    Common.Loading_Hide();
					smsSend.onTowSmsSend(11);
					stopSend();
				} else {
					recordAfterSendSms(sendPhoneNumber, sendMsg);// 向系统短信库发送已发送消息的Message
					Log.i("SendTowSmsUtil", "短信发送成功");
                    Common.Loading_Hide();
					// The dialog only reports codes when OK is tapped, while `stopSend` runs right
					// after `show`, so the receivers are already gone by then.
					new AlertDialog.Builder(mContext)
							.setTitle(mContext.getString(R.string.app_name))
							.setMessage(
									mContext.getString(R.string.sms_status_success))
							.setNegativeButton(
									mContext.getString(R.string.ok),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Both flags are checked independently, so if both are
											// set, both 10520 and 10522 are reported in that
											// order.
											if (mContext.getSharedPreferences(
													"car_add", 0).getBoolean(
													"add", false)) {
												mContext.getSharedPreferences(
														"car_add", 0).edit()
														.putBoolean("add", false)
														.commit();
												smsSend.onTowSmsSend(10520);
											}

											if (mContext.getSharedPreferences(
													"car_edit", 0).getBoolean(
													"edit", false)) {
												mContext.getSharedPreferences(
														"car_edit", 0).edit()
														.putBoolean("edit", false)
														.commit();
												mContext.getSharedPreferences(
														"edit_flush", 0).edit()
														.putInt("e_flush", 1)
														.commit();
												smsSend.onTowSmsSend(10522);
											}
										}
									}).show();
					stopSend();
				}
				break;
			// Any result other than OK, including failure of the first of two halves, ends the
			// send at once and unregisters the receivers.
			default:
                Common.Loading_Hide();
				new AlertDialog.Builder(mContext)
						.setTitle(mContext.getString(R.string.app_name))
						.setMessage(mContext.getString(R.string.sms_status_fail))
						.setNegativeButton(mContext.getString(R.string.ok),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (mContext.getSharedPreferences(
												"car_add", 0).getBoolean("add",
												false)) {
											mContext.getSharedPreferences(
													"car_add", 0).edit()
													.putBoolean("add", false)
													.commit();
											smsSend.onTowSmsSend(10520);
										}

										if (mContext.getSharedPreferences(
												"car_edit", 0).getBoolean(
												"edit", false)) {
											mContext.getSharedPreferences(
													"car_edit", 0).edit()
													.putBoolean("edit", false)
													.commit();
											mContext.getSharedPreferences(
													"edit_flush", 0).edit()
													.putInt("e_flush", 1)
													.commit();
											smsSend.onTowSmsSend(10522);
										}
									}
								}).show();

				stopSend();
				Log.i("SendTowSmsUtil", "短信发送失败");
				break;
			}
		}
	};

	/**
	 * Example: time zone "8" becomes "1234#TZ*08#" (11 characters), so it goes out as one message;
	 * "24" is first mapped to "00".
	 */
	public SendTowSmsUtil(Context context, String _Tel, String TimeZone) {
		mContext = context;
		sendPhoneNumber = _Tel;
		if (TimeZone.equals("24")) {
			TimeZone = "00";
		}
		sendMsg = "1234#TZ*" + (TimeZone.length() == 1 ? "0" + TimeZone : TimeZone) + "#";

		sendMsg1 = "1234#TZ*";
		sendMsg2 = (TimeZone.length() == 1 ? "0" + TimeZone : TimeZone) + "#";
		smsSend = (onTowSmsSendSuccess) mContext;
		// Receivers are registered before sending so that an early result broadcast is not missed.
		startSend();
		sendSMS();
	}

	/**
	 * Split so the APN name goes in the first half and the user name and password in the second;
	 * this is used only if the whole text exceeds 50 characters.
	 */
	public SendTowSmsUtil(Context context, String _Tel, String APN_Name,
			String APN_UserName, String APN_UserPwd) {
		mContext = context;
		sendPhoneNumber = _Tel;
		sendMsg = "1234#APN*" + APN_Name + "," + APN_UserName + "," + APN_UserPwd + "#";
		sendMsg1 = "1234#APN*" + APN_Name + ",";
		sendMsg2 = APN_UserName + "," + APN_UserPwd + "#";
		smsSend = (onTowSmsSendSuccess) mContext;
		startSend();
		sendSMS();
	}

	public SendTowSmsUtil(Context context, String _Tel, String APN_Name,
			String APN_UserName, String APN_UserPwd, String TimeZone) {
		mContext = context;
		sendPhoneNumber = _Tel;
		if (TimeZone.equals("24")) {
			TimeZone = "00";
		}
		// An empty whole message forces `sendSMS` into the two-message path (APN command, then
		// time zone command).
		sendMsg = "";
		sendMsg1 = "1234#APN*" + APN_Name + "," + APN_UserName + "," + APN_UserPwd + "#";
		sendMsg2 = "1234#TZ*" + (TimeZone.length() == 1 ? "0" + TimeZone : TimeZone) + "#";
		smsSend = (onTowSmsSendSuccess) mContext;
		startSend();
		sendSMS();
	}

	/**
	 * The first half carries the setup command with a fixed "CMNET,," APN, and the second half
	 * sends the real APN settings under the default password.
	 */
	public SendTowSmsUtil(Context context, String _Tel, String DefaultPassword,
			String MasterTel, String APN_Name, String APN_UserName,
			String APN_UserPwd, String TimeZone, String NewPassword) {
		mContext = context;
		sendPhoneNumber = _Tel;
		if (TimeZone.equals("24")) {
			TimeZone = "00";
		}
		sendMsg = (DefaultPassword + "#I*" + MasterTel + "*" + NewPassword + "*"
				+ (TimeZone.length() == 1 ? "0" + TimeZone : TimeZone) + "*"
				+ APN_Name + "," + APN_UserName + "," + APN_UserPwd + "#");
		sendMsg1 = (DefaultPassword + "#I*" + MasterTel + "*" + NewPassword
				+ "*" + (TimeZone.length() == 1 ? "0" + TimeZone : TimeZone) + "*CMNET,,#");
		sendMsg2 = (DefaultPassword + "#APN*" + APN_Name + "," + APN_UserName
				+ "," + APN_UserPwd + "#");
		smsSend = (onTowSmsSendSuccess) mContext;
		startSend();
		sendSMS();
	}

	private void startSend() {
		mContext.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		mContext.registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	private void stopSend() {
		mContext.unregisterReceiver(sendMessage);
		mContext.unregisterReceiver(receiver);
	}

	private void sendSMS() {
        // The indicator shown here is hidden only by the `sendMessage` receiver.
        Common.Loading_Show(mContext, mContext.getString(R.string.sms_status_send));
		SmsManager sms = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Both pending intents use request code 0 and flags 0, so both halves report through
		// equivalent intents to the same receiver.
		PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
				sentIntent, 0);
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, 0,
				deliverIntent, 0);
		// Example: a 60-character setup command, or the empty message from the APN-plus-time-zone
		// constructor, takes the split path.
		if (sendMsg.length() > 50 || sendMsg.length() == 0) {
			List<String> smsList = new ArrayList<String>();
			smsList.add(sendMsg1);
			smsList.add(sendMsg2);
			// Both messages share one sent PendingIntent, and sendMessage waits for both
			// successful results before it reports success.
			remainingParts = 2;
			for (int i = 0; i < 2; i++) {
				sms.sendTextMessage(sendPhoneNumber, null, smsList.get(i),
						sentPI, deliverPI);
			}
		} else {
			sms.sendTextMessage(sendPhoneNumber, null, sendMsg, sentPI, deliverPI);
		}
	}

	// 将短信写入Android库
	private void recordAfterSendSms(String phoneNumber, String message) {
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("read", 0);
		values.put("type", 2);
		values.put("address", phoneNumber);
		values.put("body", message);
		mContext.getContentResolver().insert(
				Uri.parse("content://sms"), values);
	}

	/**
	 * Fires once per delivery report and only shows a toast; it changes no state.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("SendSmsUtil", "对方接收成功");
			Toast.makeText(mContext, "对方接收成功", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Codes passed are 11 (silent success), 10520 (after an add) and 10522 (after an edit).
	 */
	public interface onTowSmsSendSuccess {
		public void onTowSmsSend(int recode);
	}

}
