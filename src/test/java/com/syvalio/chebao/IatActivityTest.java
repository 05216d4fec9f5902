/*
 * Drives IatActivity, the voice robot, end to end under Robolectric. Voice queues the JSON the
 * speech cloud would return, a click on rl_start makes the robot listen, and idle runs what that
 * posts. Speech is read back from SpeechSynthesizer.spoken and lastSpoken, shown rows from
 * chatList, and opened screens from nextStarted. StubServer stands in for the back end for the
 * whole class, serving login, terminal status and wake reports. Voice.reset clears spoken and
 * queued state before each test.
 */
package com.syvalio.chebao;

import static com.syvalio.chebao.Voice.hear;
import static com.syvalio.chebao.Voice.idle;
import static com.syvalio.chebao.Voice.lastSpoken;
import static com.syvalio.chebao.Voice.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.cynoria.chebao.R;
import com.cynoria.chebao.RowsProvider;
import com.cynoria.chebao.entity.Contact;
import com.cynoria.chebao.ui.Member;
import com.cynoria.chebao.ui.WebActivity;
import com.cynoria.chebao.util.SharedPreferencesUtil;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Terminals;

@RunWith(RobolectricTestRunner.class)
public class IatActivityTest {

	/**
	 * Spoken when the robot opens. With the voice-wake extra it is said again each time the robot
	 * listens anew.
	 */
	private static final String GREETING = "您好，主人，有什么可以帮您？";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void setUp() {
		// Without this, speech and queued answers from one test would leak into the next.
		Voice.reset();
	}

	/** The voice tab opens the robot so, with no extra. */
	private static IatActivity robot() {
		// With no "ope" extra the robot waits for a tap after each reply, unlike the voice-woken
		// start in the last test.
		return Voice.open(IatActivity.class, new Intent());
	}

	/** The user taps 点击说话 and says what the cloud understands as json. */
	private static void say(IatActivity robot, String json) {
		// The answer is queued before the tap so it is ready when listening starts.
		hear(json);
		robot.findViewById(R.id.rl_start).performClick();
		idle();
	}

	private static String lastRow(IatActivity robot) {
		// Each chatList row is a map whose "text" entry is what the row shows.
		return (String) robot.chatList.get(robot.chatList.size() - 1).get("text");
	}

	@Test
	public void greetsAndClosesOnGoodbye() {
		IatActivity robot = robot();
		assertEquals(Arrays.asList(GREETING), SpeechSynthesizer.spoken);
		assertTrue(lastRow(robot).startsWith("您好，主人，我是车宝机器人。"));

		say(robot, "{\"text\":\"再见\"}");
		// Row 0 is the greeting, so the user's words land at index 1.
		assertEquals("再见", robot.chatList.get(1).get("text"));
		assertEquals("主人,再见!", lastSpoken());
		assertTrue(robot.isFinishing());

		IatActivity again = robot();
		// An ANSWER whose text is closecbvip ends the session the same way as saying goodbye.
		say(again, "{\"text\":\"退出车宝\",\"operation\":\"ANSWER\",\"answer\":{\"text\":\"closecbvip\"}}");
		assertEquals("主人,再见!", lastSpoken());
		assertTrue(again.isFinishing());
	}

	@Test
	public void sitesAndSongsOpenInTheBrowser() {
		IatActivity robot = robot();
		say(robot, "{\"text\":\"打开百度\",\"operation\":\"OPEN\",\"service\":\"website\","
				+ "\"semantic\":{\"slots\":{\"name\":\"百度\",\"url\":\"http://www.baidu.com\"}}}");
		assertPage("http://www.baidu.com");
		// The name slot is put into both the spoken confirmation and the shown row.
		assertEquals("已为您打开百度", lastSpoken());
		assertEquals("已为您打开百度", lastRow(robot));

		// Without a url the site comes as the first of more results.
		say(robot, "{\"text\":\"打开示例\",\"operation\":\"OPEN\",\"service\":\"website\",\"semantic\":{\"slots\":{\"name\":\"示例\"}},"
				+ "\"moreResults\":[{\"answer\":{\"text\":\"http://www.example.com\"}}]}");
		assertPage("http://www.example.com");

		// Music takes its page from webPage.url and shows a generic line instead of naming the
		// song, and the robot stays open.
		say(robot, "{\"text\":\"播放青花瓷\",\"operation\":\"PLAY\",\"service\":\"music\",\"webPage\":{\"url\":\"http://music.example/1\"}}");
		assertPage("http://music.example/1");
		assertEquals("为您找到以下内容,请查看", lastRow(robot));
		assertFalse(robot.isFinishing());
	}

	private static void assertPage(String url) {
		Intent page = nextStarted();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(url, page.getStringExtra("url"));
	}

	@Test
	public void tellsTheWeatherOfTheCitySaidForTheDaySaid() {
		// The robot picks the result row whose date matches the day said. Building the dates from
		// the current clock keeps the test valid on any day.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		String today = day.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String tomorrow = day.format(cal.getTime());
		String data = ",\"webPage\":{\"url\":\"http://weather.example/cs\"},\"data\":{\"result\":["
				+ "{\"city\":\"长沙\",\"date\":\"" + today + "\",\"weather\":\"晴\",\"tempRange\":\"20℃~28℃\",\"wind\":\"南风3级\",\"airQuality\":\"良\"},"
				+ "{\"city\":\"长沙\",\"date\":\"" + tomorrow + "\",\"weather\":\"小雨\",\"tempRange\":\"18℃~22℃\",\"wind\":\"北风2级\",\"airQuality\":\"优\",\"humidity\":\"5mm\"}]}}";
		IatActivity robot = robot();

		say(robot, "{\"text\":\"今天长沙天气\",\"operation\":\"QUERY\",\"service\":\"weather\","
				+ "\"semantic\":{\"slots\":{\"location\":{\"city\":\"长沙\"}}}" + data);
		assertPage("http://weather.example/cs");
		assertEquals("长沙今天晴,温度20℃~28℃,南风3级,空气质量良", lastSpoken());

		say(robot, "{\"text\":\"明天长沙天气\",\"operation\":\"QUERY\",\"service\":\"weather\","
				+ "\"semantic\":{\"slots\":{\"location\":{\"city\":\"长沙\"}}}" + data);
		// Only the second row has humidity, and only its line carries 降水量 with that value, placed
		// before the temperature.
		assertEquals("长沙明天小雨,降水量5mm,温度18℃~22℃,北风2级,空气质量优", lastRow(robot));

		// No city said: the robot asks for one.
		nextStarted();
		say(robot, "{\"text\":\"天气怎么样\",\"operation\":\"QUERY\",\"service\":\"weather\","
				+ "\"semantic\":{\"slots\":{\"location\":{\"city\":\"CURRENT_CITY\"}}}" + data);
		assertEquals("请告诉小宝您想知道哪个城市的天气，比如:长沙今天的天气", lastSpoken());
		// The earlier nextStarted took the page the tomorrow query opened, so null here means the
		// CURRENT_CITY query opened none.
		assertEquals(null, nextStarted());
	}

	@Test
	public void asksTheServerForStocksAndTheCar() throws Exception {
		final IatActivity robot = robot();
		// Before any login, the car questions are refused.
		say(robot, "{\"text\":\"请检测车况\",\"operation\":\"ANSWER\",\"answer\":{\"text\":\"CarCondition\"}}");
		assertEquals("主人您还未登录呢？", lastRow(robot));

		// Logs a member in on the stub server. The member has no car yet, so CarWhere gets a
		// different refusal.
		Member.login("13800001301");
		final IatActivity loggedIn = robot();
		say(loggedIn, "{\"text\":\"我的车在哪\",\"operation\":\"ANSWER\",\"answer\":{\"text\":\"CarWhere\"}}");
		assertEquals("主人您还没添加车辆呢？", lastRow(loggedIn));
		// Each request is reported to the server.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				// WAKE_REPORTS holds the action and query of the reports the stub received.
				// Member.until keeps checking until one matches.
				for (Map<String, String> report : Terminals.WAKE_REPORTS) {
					if ("ANSWER".equals(report.get("action")) && "我的车在哪".equals(report.get("query"))) {
						return true;
					}
				}
				return false;
			}
		});

		// The home screen keeps the chosen car's terminal; the terminal reports driving at 60.
		SharedPreferencesUtil.setParam(RuntimeEnvironment.getApplication(), "position", "carID", "T1301");
		// The chosen terminal ID is read from the "position" preferences under "carID". Its status
		// is 31 fields joined with "|": field 0 is "OK", field 8 is the speed and fields 14 to 16
		// are the place. Fields not set stay "0", which is why rpm, water temperature and voltage
		// are spoken as 0.
		String[] status = new String[31];
		Arrays.fill(status, "0");
		status[0] = "OK";
		status[2] = "82";
		status[8] = "60";
		status[14] = "湖南省";
		status[15] = "长沙市";
		status[16] = "岳麓区";
		Terminals.feedStatus("T1301", join(status));
		say(loggedIn, "{\"text\":\"请检测车况\",\"operation\":\"ANSWER\",\"answer\":{\"text\":\"CarCondition\"}}");
		// The status arrives later than the tap, so the test waits for the spoken line, and the
		// shown row repeats it.
		Member.until(spoke("您的爱车当前行驶，车速60公里每小时，转速0转，水温0度，电瓶电压0伏，未设防"));
		assertEquals(lastSpoken(), lastRow(loggedIn));
		say(loggedIn, "{\"text\":\"我的车在哪\",\"operation\":\"ANSWER\",\"answer\":{\"text\":\"CarWhere\"}}");
		// The place is the three fields joined, followed by two fields that read "0".
		Member.until(spoke("您的爱车在湖南省长沙市岳麓区00"));

		say(loggedIn, "{\"text\":\"中石化的股价\",\"operation\":\"QUERY\",\"service\":\"stock\",\"webPage\":{\"url\":\"http://stock.example\"},"
				+ "\"semantic\":{\"slots\":{\"name\":\"中国石化\",\"code\":\"600028\",\"category\":\"sh\"}}}");
		// A stock query first shows a toast and speaks its result later.
		assertEquals("正在查询,请稍后!", ShadowToast.getTextOfLatestToast());
		Member.until(spoke("没有找到相关内容"));

		// Any other ANSWER is shown as its own text.
		say(loggedIn, "{\"text\":\"说个笑话\",\"operation\":\"ANSWER\",\"answer\":{\"text\":\"从前有座山\"}}");
		assertEquals("从前有座山", lastRow(loggedIn));
	}

	private static Callable<Boolean> spoke(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastSpoken());
			}
		};
	}

	/**
	 * Joins with "|" between fields and none before the first.
	 */
	private static String join(String[] fields) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			b.append(i == 0 ? "" : "|").append(fields[i]);
		}
		return b.toString();
	}

	@Test
	public void callsAndRoutesGoToTheirScreens() throws Exception {
		// RowsProvider serves three name/number pairs as contact rows with DISPLAY_NAME and NUMBER
		// columns.
		RowsProvider.install(ContactsContract.AUTHORITY, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, "李总",
				"13800001111", "李总秘书", "13800002222", "王五", "13900003333");
		final IatActivity robot = robot();
		// The robot fills Contact_ls after opening, so the call waits until all three are in.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return robot.Contact_ls.size() == 3;
			}
		});
		// The name said is contained in two display names, so both go to Tel in address-book
		// order, and the robot then closes.
		say(robot, "{\"text\":\"打电话给李总\",\"operation\":\"CALL\",\"service\":\"telephone\",\"semantic\":{\"slots\":{\"name\":\"李总\"}}}");
		Intent tel = nextStarted();
		assertEquals(Tel.class.getName(), tel.getComponent().getClassName());
		List<Contact> people = (List<Contact>) tel.getSerializableExtra("peole");
		assertEquals(2, people.size());
		assertEquals("13800002222", people.get(1).PhoneNum);
		assertTrue(robot.isFinishing());

		final IatActivity again = robot();
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return again.Contact_ls.size() == 3;
			}
		});
		say(again, "{\"text\":\"打电话给赵六\",\"operation\":\"CALL\",\"semantic\":{\"slots\":{\"name\":\"赵六\"}}}");
		// A name found in no contact keeps the robot open and says so in a row.
		assertEquals("通讯录中未找到：赵六", lastRow(again));
		// A number not in the address book is dialed as said.
		say(again, "{\"text\":\"打电话给10086\",\"operation\":\"CALL\",\"semantic\":{\"slots\":{\"code\":\"10086\"}}}");
		// A spoken number becomes the only entry handed to Tel.
		people = (List<Contact>) nextStarted().getSerializableExtra("peole");
		assertEquals("10086", people.get(0).PhoneNum);

		IatActivity route = robot();
		say(route, "{\"text\":\"导航到示例科技\",\"operation\":\"ROUTE\",\"service\":\"map\","
				+ "\"semantic\":{\"slots\":{\"endLoc\":{\"city\":\"长沙\",\"poi\":\"示例科技\"}}}}");
		// A route opens Navigation with the end city and point of interest from endLoc, then
		// closes the robot.
		Intent nav = nextStarted();
		assertEquals(Navigation.class.getName(), nav.getComponent().getClassName());
		assertEquals("长沙", nav.getStringExtra("City"));
		assertEquals("示例科技", nav.getStringExtra("Poi"));
		assertTrue(route.isFinishing());
	}

	@Test
	public void unheardOffersASearchAndUnknownIsStillInTheWorks() {
		IatActivity robot = robot();
		say(robot, "{\"text\":\"呜啦啦\"}");
		// Text with no operation is treated as not understood.
		assertEquals("车宝未听清楚,请说普通话", lastSpoken());
		ListView list = (ListView) robot.findViewById(R.id.chat_list);
		// Measuring and laying out the list makes ListView create its row views, so the last row,
		// the not-understood reply, can be clicked.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		// Tapping the reply's right part opens a web search for the unheard words, passed encoded
		// in the query.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rl_item_right).performClick();
		assertPage("http://www.baidu.com.cn/s?wd=%CE%D8%C0%B2%C0%B2&cl=3");

		// A service the robot does not handle gets a placeholder row and leaves the robot open.
		say(robot, "{\"text\":\"明天提醒我开会\",\"operation\":\"CREATE\",\"service\":\"schedule\"}");
		assertEquals("此功能正在开发,请耐心等待吧！", lastRow(robot));
		assertFalse(robot.isFinishing());
	}

	@Test
	public void fourErrorsInARowSayGoodbye() {
		// Woken by voice, the robot listens again after each reply; the user stays silent.
		IatActivity robot = Voice.open(IatActivity.class, new Intent().putExtra("ope", "1"));
		// After the first stretch of silence the greeting has been said four times and the robot
		// is still open. More silence then makes it say goodbye and close.
		Voice.silence(15);
		assertEquals(Arrays.asList(GREETING, GREETING, GREETING, GREETING), SpeechSynthesizer.spoken);
		assertFalse(robot.isFinishing());
		Voice.silence(5);
		assertEquals("主人,再见!", lastSpoken());
		assertTrue(robot.isFinishing());
	}
}
