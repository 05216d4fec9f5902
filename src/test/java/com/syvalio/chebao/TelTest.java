package com.syvalio.chebao;

import static com.syvalio.chebao.Voice.hear;
import static com.syvalio.chebao.Voice.lastSpoken;
import static com.syvalio.chebao.Voice.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TelTest {

	@Before
	public void setUp() {
		Voice.reset();
	}

	/** Opens Tel as the robot does for the contacts that match the name said. */
	private static Tel tel(String ope, String... nameThenNumber) {
		ArrayList<Contact> people = new ArrayList<Contact>();
		// Names and numbers alternate, so an odd count throws at nameThenNumber[i + 1].
		for (int i = 0; i < nameThenNumber.length; i += 2) {
			Contact contact = new Contact();
			contact.Name = nameThenNumber[i];
			contact.PhoneNum = nameThenNumber[i + 1];
			people.add(contact);
		}
		return Voice.open(Tel.class, new Intent().putExtra("peole", people).putExtra("ope", ope));
	}

	private static void assertDialed(String number) {
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void oneMatchIsDialedWhenTheUserSaysSo() {
		// Woken by voice: the robot reads the match out and listens; an unclear answer is asked again.
		hear("{\"text\":\"嗯\"}");
		hear("{\"text\":\"拨打\"}");
		Tel tel = tel("1", "李总", "13800001111");
		assertEquals("正在呼叫,李总", lastSpoken());
		// The prompt is the text just before the call announcement.
		assertEquals("找到李总,13800001111,请说拨打或说取消", Voice.spokenBefore(1));
		assertDialed("13800001111");
		assertTrue(tel.isFinishing());

		// This answer is queued for the second Tel, the one opened below.
		hear("{\"text\":\"取消\"}");
		Tel cancelled = tel("1", "李总", "13800001111");
		assertEquals("已取消呼叫", lastSpoken());
		// A cancelled call starts no activity at all.
		assertNull(nextStarted());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void severalMatchesArePickedByNumberOrByTap() {
		// The cloud understands 第N个 as the answer N; a number past the list is asked again.
		hear("{\"text\":\"第三个\",\"answer\":{\"text\":\"3\"}}");
		// "3" comes first and is past the two rows, so it is asked again before "2" picks the
		// secretary.
		hear("{\"text\":\"第二个\",\"answer\":{\"text\":\"2\"}}");
		Tel tel = tel("1", "李总", "13800001111", "李总秘书", "13800002222");
		// Two back: one text is spoken between the list and the call announcement.
		assertEquals("找到2个相似联系人,第1个,李总,13800001111,第2个,李总秘书,13800002222,请说第几个或说取消,", Voice.spokenBefore(2));
		assertEquals("正在呼叫,李总秘书", lastSpoken());
		assertDialed("13800002222");
		assertTrue(tel.isFinishing());

		// Opened from the voice tab: a short prompt, then the user taps a row.
		Tel tapped = tel(null, "李总", "13800001111", "李总秘书", "13800002222");
		assertEquals("找到2个相似联系人,请点击选择", lastSpoken());
		ListView list = (ListView) tapped.findViewById(R.id.phone_list);
		// Layout is needed before getChildAt(0) returns a row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(0).findViewById(R.id.ll_call).performClick();
		Voice.idle();
		// Row 0 is the first contact given, so its number is dialed.
		assertDialed("13800001111");
		assertTrue(tapped.isFinishing());
	}
}
