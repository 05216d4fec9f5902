/*
 * Unit checks of PublicCls helpers, run under Robolectric so they have an application context and
 * a database: the control SMS text, the resend slot, the car-list string, the time-zone pair, and
 * the removal of pushed alarms already in the warning history.
 */
package com.cynoria.chebao.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.cynoria.chebao.db.DBHelper;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.uuzodll.Common;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicClsTest {

	@Test
	public void controlCommands() {
		String[] codes = { "", "#7#", "#8#", "#F#", "#3#", "#5#", "#6#", "#OT#", "" };
		for (int i = 0; i < codes.length; i++) {
			// Indexes 0 and 8 give an empty text; each other index puts the password in front of
			// its code, so index 1 gives "888#7#".
			assertEquals(codes[i].equals("") ? "" : "888" + codes[i], PublicCls.GetCtrlSMSContent("888", i));
		}
	}

	@Test
	public void resendSlotHoldsTheLastCommandStampedWithServerTime() {
		byte[] frame = { 0x7B, 0x07, 0x7D };
		Common.ServerTime = new Date(1714521600123L);
		PublicCls.ReSend_Add((byte) 0x08, 5, new byte[] { 1 });
		PublicCls.ReSend_Add((byte) 0x07, 6, frame);
		// Changing the caller's array after the add leaves the slot's bytes unchanged, so the slot
		// keeps its own copy.
		frame[1] = 0;
		// The second add replaces the first, so the slot holds command 0x07 with data id 6.
		assertEquals(0x07, PublicCls.ReSend_CmdID);
		assertEquals(6, PublicCls.ReSend_DataID);
		assertArrayEquals(new byte[] { 0x7B, 0x07, 0x7D }, PublicCls.ReSend_DataBytes);
		// The stamp drops the milliseconds of ServerTime: the 123 ms are cut off.
		assertEquals(1714521600000L, PublicCls.ReSend_DateTime.getTime());

		PublicCls.ReSend_Clear();
		assertEquals(0, PublicCls.ReSend_CmdID);
		assertNull(PublicCls.ReSend_DataBytes);
		// Clearing zeroes the command, drops the bytes and resets the stamp to the fixed value
		// checked here.
		assertEquals("1900-01-01 00:00:00", Common.DateToStr(PublicCls.ReSend_DateTime, "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void carListToStringAndFromXml() {
		List<Map<String, Object>> cars = PublicCls.getData(RuntimeEnvironment.getApplication());
		// An empty list from getData still gives one entry, 0 with the add-car label, in the form
		// id#name@.
		assertEquals("0#添加车辆@", PublicCls.onCreateXmlToString(null, cars));

		cars = PublicCls.backToBusList("<cars><car><list_AutoID>3</list_AutoID><list_BusNo>湘A12345</list_BusNo></car>"
				+ "<car><list_AutoID>5</list_AutoID><list_BusNo>湘B00001</list_BusNo></car></cars>");
		assertEquals("3#湘A12345@5#湘B00001@", PublicCls.onCreateXmlToString(null, cars));
		assertTrue(PublicCls.backToBusList("<cars/>").isEmpty());
		// A document that declares a DOCTYPE gives null, as does the truncated one below, while an
		// empty <cars/> gives an empty list.
		assertNull(PublicCls.backToBusList("<!DOCTYPE cars [<!ENTITY x SYSTEM \"file:///etc/hostname\">]>"
				+ "<cars><car><list_AutoID>&x;</list_AutoID><list_BusNo>1</list_BusNo></car></cars>"));
		assertNull(PublicCls.backToBusList("<cars><car>"));
	}

	@Test
	public void timeZoneAtAnyHourOfTheDay() {
		TimeZone before = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// getTimeZoon gives the offset in hours twice, once as a signed two-digit string and
			// once as a plain number, for example "-06" and "-6".
			assertEquals("[+08, 8]", Arrays.toString(PublicCls.getTimeZoon()));
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-06:00"));
			assertEquals("[-06, -6]", Arrays.toString(PublicCls.getTimeZoon()));
			TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
			assertEquals("[+00, 0]", Arrays.toString(PublicCls.getTimeZoon()));
		} finally {
			// The default zone is shared by the whole JVM, so it is put back even when an assert
			// fails.
			TimeZone.setDefault(before);
		}
	}

	@Test
	public void pushedAlarmsAlreadyInTheWarnHistoryAreDropped() {
		Context context = RuntimeEnvironment.getApplication();
		ContentValues row = new ContentValues();
		row.put("time", "2024-05-01 08:00:00");
		row.put("title", "震动报警");
		row.put("busid", "car-1");
		new DBHelper(context).getWritableDatabase().insert("warnhistory", null, row);

		String pushed = "3条报警\n2024-05-01 08:00:00|震动报警|car-1\n2024-05-01 09:00:00|断电报警|car-1\n"
				+ "2024-05-01 08:00:00|断电报警|car-1";
		DBManager mgr = new DBManager(context);
		assertEquals(Arrays.asList("3条报警", "2024-05-01 09:00:00|断电报警|car-1", "2024-05-01 08:00:00|断电报警|car-1"),
				PublicCls.getNoRepeatPush(mgr, pushed));
		mgr.closeDB();
	}
}
