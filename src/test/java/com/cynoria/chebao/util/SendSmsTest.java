/*
 * Checks the SMS senders against a shadow SmsManager that records every text sent. SendSmsUtil
 * sends one text and shows a dialog; once the SENT_SMS_ACTION broadcast reports, it shows success
 * or failure, and it writes the body to the sms outbox only on success. SendTowSmsUtil builds
 * terminal-setting texts from its arguments, can split them over several texts, and reports to the
 * calling activity through onTowSmsSend, in ways chosen by flags in shared preferences. Each test
 * builds a fresh CarScreen and reads the results from the recorded texts, the latest dialog and
 * the content resolver's inserts.
 */
package com.cynoria.chebao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.cynoria.uuzodll.Common;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.ShadowConstants;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendSmsTest.AllTexts.class)
public class SendSmsTest {

	/** Robolectric's SMS manager keeping every text, not only the last; it splits as the phone does. */
	@Implements(SmsManager.class)
	public static class AllTexts extends ShadowSmsManager {
		/**
		 * Shared by every instance and cleared in setUp; a single-part text is recorded as
		 * "to:body" and a multipart one as "to:[part, part]".
		 */
		static List<String> texts = new ArrayList<String>();

		@Implementation
		protected void sendTextMessage(String destinationAddress, String scAddress, String text,
				PendingIntent sentIntent, PendingIntent deliveryIntent) {
			texts.add(destinationAddress + ":" + text);
			// Calling through keeps the base shadow's own record of the last message.
			super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
		}

		@Implementation
		protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
				ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
			texts.add(destinationAddress + ":" + parts);
			super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
		}

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// Splits the text as the platform would, so a long text reaches
			// sendMultipartTextMessage in real-sized parts.
			return SmsMessage.fragmentText(text);
		}
	}

	/** The car screen that texts the terminal and hears back. */
	public static class CarScreen extends Activity implements SendTowSmsUtil.onTowSmsSendSuccess {
		/**
		 * The codes passed to onTowSmsSend, in the order they were called.
		 */
		List<Integer> codes = new ArrayList<Integer>();

		@Override
		public void onTowSmsSend(int recode) {
			codes.add(recode);
		}
	}

	private CarScreen screen;

	@Before
	public void setUp() {
		AllTexts.texts.clear();
		// SmsManager.getDefault() is made once a run, maybe under another test's shadows: give it this one
		ReflectionHelpers.setField(SmsManager.getDefault(), ShadowConstants.CLASS_HANDLER_DATA_FIELD_NAME, new AllTexts());
		// A fresh activity for each test, so its content resolver starts with no inserts.
		screen = Robolectric.buildActivity(CarScreen.class).setup().get();
	}

	@After
	public void tearDown() {
		// the loader is static, as in the app; each test runs in its own Android
		Common.Loading_Hide();
	}

	/** The radio's report on the sent text: RESULT_OK or an error code. */
	private void radioReports(int resultCode) {
		// Sends the SENT_SMS_ACTION broadcast the sender listens for, with the given result code;
		// idling the main looper delivers it before the next assert.
		screen.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, resultCode, null, null);
		ShadowLooper.idleMainLooper();
	}

	private String lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private ShadowContentResolver.InsertStatement outbox() {
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
		// The latest insert into the content resolver, or null when nothing was written.
		return inserts.isEmpty() ? null : inserts.get(inserts.size() - 1);
	}

	@Test
	public void controlTextIsSentAndWrittenToTheOutbox() {
		new SendSmsUtil(screen, "13800000001", "1234#7#");
		assertEquals("[13800000001:1234#7#]", AllTexts.texts.toString());
		// A dialog shows at once while the send is pending.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		radioReports(Activity.RESULT_OK);
		assertEquals("短信发送成功", lastDialogMessage());
		assertEquals("content://sms", outbox().getUri().toString());
		assertEquals("1234#7#", outbox().getContentValues().getAsString("body"));
		// Type 2 is the sent-box type of the platform's SMS provider.
		assertEquals(Integer.valueOf(2), outbox().getContentValues().getAsInteger("type"));
	}

	@Test
	public void failedSendShowsFailureAndWritesNothing() {
		new SendSmsUtil(screen, "13800000001", "1234#OT#");
		assertEquals("[13800000001:1234#OT#]", AllTexts.texts.toString());
		// A failure report shows 短信发送失败 and nothing is inserted.
		radioReports(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("短信发送失败", lastDialogMessage());
		assertEquals(null, outbox());
	}

	@Test
	public void longTextGoesInParts() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 11; i++) {
			text.append("车辆已经设防。");
		}
		new SendSmsUtil(screen, "13800000001", text.toString());
		// 77 characters over 70: one message of two parts, 67 and 10
		assertEquals("[13800000001:[" + text.substring(0, 67) + ", " + text.substring(67) + "]]", AllTexts.texts.toString());

		radioReports(Activity.RESULT_OK);
		// The report for the first part writes nothing; only the report for the last part
		// completes the send.
		assertEquals(null, outbox());
		radioReports(Activity.RESULT_OK);
		assertEquals("短信发送成功", lastDialogMessage());
		assertEquals(text.toString(), outbox().getContentValues().getAsString("body"));
	}

	@Test
	public void terminalSettingsTexts() {
		new SendTowSmsUtil(screen, "13800000001", "8");
		new SendTowSmsUtil(screen, "13800000001", "24");
		new SendTowSmsUtil(screen, "13800000001", "cmnet", "u", "p");
		new SendTowSmsUtil(screen, "13800000001", "cmnet", "u", "p", "-5");
		new SendTowSmsUtil(screen, "13800000001", "1234", "13900000000", "cmnet", "u", "p", "8", "6666");
		new SendTowSmsUtil(screen, "13800000001", "1234", "13900000000", "a-very-long-apn-name.example", "user", "pwd", "8", "6666");
		new SendTowSmsUtil(screen, "13800000001", "a-very-long-apn-name-of-the-operator.example", "username", "password");
		assertEquals("[13800000001:1234#TZ*08#, 13800000001:1234#TZ*00#, 13800000001:1234#APN*cmnet,u,p#, "
				+ "13800000001:1234#APN*cmnet,u,p#, 13800000001:1234#TZ*-5#, "
				+ "13800000001:1234#I*13900000000*6666*08*cmnet,u,p#, "
				+ "13800000001:1234#I*13900000000*6666*08*CMNET,,#, 13800000001:1234#APN*a-very-long-apn-name.example,user,pwd#, "
				+ "13800000001:1234#APN*a-very-long-apn-name-of-the-operator.example,, 13800000001:username,password#]",
				AllTexts.texts.toString());
	}

	@Test
	public void addedCarHearsBackAfterTheDialog() {
		// With the car_add flag set, the sender reports back, but only after the dialog is
		// dismissed.
		screen.getSharedPreferences("car_add", 0).edit().putBoolean("add", true).commit();
		new SendTowSmsUtil(screen, "13800000001", "8");
		radioReports(Activity.RESULT_OK);
		assertEquals("短信发送成功", lastDialogMessage());
		assertEquals("1234#TZ*08#", outbox().getContentValues().getAsString("body"));
		assertTrue(screen.codes.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Dismissing the success dialog for an added car reports 10520 and clears the flag.
		assertEquals("[10520]", screen.codes.toString());
		assertFalse(screen.getSharedPreferences("car_add", 0).getBoolean("add", false));
	}

	@Test
	public void editedCarHearsBackAfterAFailureToo() {
		screen.getSharedPreferences("car_edit", 0).edit().putBoolean("edit", true).commit();
		new SendTowSmsUtil(screen, "13800000001", "cmnet", "u", "p");
		radioReports(SmsManager.RESULT_ERROR_NO_SERVICE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("短信发送失败", lastDialogMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// With car_edit set, even a failed send reports 10522 on dismissal and stores 1 under
		// e_flush, while the outbox stays empty.
		assertEquals("[10522]", screen.codes.toString());
		assertEquals(1, screen.getSharedPreferences("edit_flush", 0).getInt("e_flush", 0));
		assertEquals(null, outbox());
	}

	@Test
	public void silentApnSendCallsBackWithoutADialog() {
		// An apnSMS value of "1" selects the quiet path: there is no result dialog, and the
		// callback comes after the last text.
		screen.getSharedPreferences("apnSMS", 0).edit().putString("apnSMS", "1").commit();
		new SendTowSmsUtil(screen, "13800000001", "cmnet", "u", "p", "8");
		AlertDialog loader = ShadowAlertDialog.getLatestAlertDialog();
		radioReports(Activity.RESULT_OK);
		// Two texts go out, the APN and then the zone, so the first report alone does not trigger
		// the callback.
		assertTrue(screen.codes.isEmpty());
		radioReports(Activity.RESULT_OK);
		assertEquals("[11]", screen.codes.toString());
		assertFalse(loader.isShowing());
		// The loader is hidden, no newer dialog has appeared, and apnSMS is emptied afterwards.
		assertEquals(loader, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", screen.getSharedPreferences("apnSMS", 0).getString("apnSMS", null));
	}
}
