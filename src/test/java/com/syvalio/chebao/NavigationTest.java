/*
 * Robolectric tests drive the Navigation screen through the AMap callbacks it implements. Each
 * test opens the screen with city, place and "ope" extras through Voice.open. It then feeds a
 * location fix, either a network fix or a GPS fix followed by a reverse-geocode answer, and then a
 * POI result through onPoiSearched. The tests check the start label, the search query, the spoken
 * prompts and the map intent started. With "ope" "1" the candidates are read out and one is picked
 * by a heard number; otherwise the screen asks for a tap, and the map app used depends on which
 * packages the shadow package manager holds.
 */
package com.syvalio.chebao;

import static com.syvalio.chebao.Voice.hear;
import static com.syvalio.chebao.Voice.lastSpoken;
import static com.syvalio.chebao.Voice.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.cynoria.chebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void setUp() {
		// Voice keeps queued answers and spoken texts in static lists, so clearing them here keeps
		// lastSpoken and spokenBefore counting from this test's own texts only.
		Voice.reset();
	}

	/** Opens Navigation as the robot does for "导航到示例科技" said in the city given. */
	private static Navigation navigation(String city, String ope) {
		// Voice.open builds the activity through setup and drains the main looper, so anything
		// spoken while creating is already recorded when it returns; ope may be null, as in the
		// tap tests.
		return Voice.open(Navigation.class, new Intent().putExtra("City", city).putExtra("Poi", "示例科技").putExtra("ope", ope));
	}

	/** AMap's one-shot location answers with a network fix in 长沙. */
	private static void locate(Navigation nav) {
		// A network fix carries its own city and address, and the first test checks the start
		// label and the query city right after this call, with no reverse-geocode answer fed.
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(28.2);
		fix.setLongitude(112.9);
		fix.setCity("长沙市");
		fix.setAddress("湖南省长沙市岳麓区");
		nav.onLocationChanged(fix);
	}

	/** AMap's servers can't be reached here: the POI search answers as they would, with these places. */
	private static void found(Navigation nav, String... titles) {
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		for (int i = 0; i < titles.length; i++) {
			// Place i sits at latitude 28.1 + i and longitude 112.8 + i, so the first place is at
			// 28.1, 112.8, which the first test expects as "lat=28.1&lon=112.8" in the map intent.
			PoiItem poi = new PoiItem("B" + i, new LatLonPoint(28.1 + i, 112.8 + i), titles[i], "麓谷" + i);
			poi.setCityName("长沙市");
			poi.setAdName("岳麓区");
			pois.add(poi);
		}
		// The result is built on nav.query, the query the screen made after the fix.
		nav.onPoiSearched(PoiResult.createPagedResult(nav.query, null, new ArrayList<String>(),
				new ArrayList<SuggestionCity>(), 5, 1, pois), 1000);
		// Draining the looper runs the prompts and any choice the screen posts before the caller
		// asserts.
		Voice.idle();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registering the package with the shadow package manager makes it visible to the screen's
		// installed-app check, and it stays registered for the rest of that test.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void candidatesAreReadOutAndTheChosenOneOpensInAMap() {
		install("com.autonavi.minimap");
		// The answer is queued before opening because the woken screen listens as soon as it has
		// read the list; its answer text "1" picks the first place.
		hear("{\"text\":\"第一个\",\"answer\":{\"text\":\"1\"}}");
		Navigation nav = navigation("CURRENT_CITY", "1");
		locate(nav);
		assertEquals("起点：湖南省长沙市岳麓区", ((TextView) nav.findViewById(R.id.tv_startaddr)).getText().toString());
		assertEquals("长沙市", nav.query.getCity());
		assertEquals("示例科技", nav.query.getQueryString());
		found(nav, "示例科技", "示例科技二部");
		// The read-out lists each place as "第N个,title,位于" plus its area name, then asks for a
		// number, and it is the text spoken just before the navigating prompt.
		assertEquals("为您找到以下位置信息,第1个,示例科技,位于岳麓区,第2个,示例科技二部,位于岳麓区,请说第几个或说取消,", Voice.spokenBefore(1));
		assertEquals("正在导航,示例科技", lastSpoken());
		Intent map = nextStarted();
		assertEquals("com.autonavi.minimap", map.getPackage());
		assertTrue(map.getDataString().contains("lat=28.1&lon=112.8"));
		assertTrue(nav.isFinishing());
	}

	@Test
	public void aGpsFixIsSearchedInTheCityOfItsAddress() {
		// A GPS fix sets no city or address, so the start label and the query city come from the
		// reverse-geocode answer fed next.
		Navigation nav = navigation("CURRENT_CITY", null);
		AMapLocation fix = new AMapLocation("gps");
		fix.setLatitude(28.2);
		fix.setLongitude(112.9);
		nav.onLocationChanged(fix);
		// the reverse geocode answers as AMap's servers would
		RegeocodeAddress address = new RegeocodeAddress();
		address.setFormatAddress("湖南省长沙市岳麓区");
		address.setCity("长沙市");
		nav.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
		assertEquals("起点：湖南省长沙市岳麓区", ((TextView) nav.findViewById(R.id.tv_startaddr)).getText().toString());
		assertEquals("长沙市", nav.query.getCity());
		found(nav, "示例科技");
		assertEquals("为您找到以下位置信息,请点击选择", lastSpoken());
	}

	@Test
	public void tappedPlaceOpensInBaiduMapOrAsksForAMapApp() {
		Navigation nav = navigation("长沙", null);
		locate(nav);
		found(nav, "示例科技");
		assertEquals("为您找到以下位置信息,请点击选择", lastSpoken());
		ListView list = (ListView) nav.findViewById(R.id.navigation_list);
		// Measuring and laying out the list makes it create its row views, so getChildAt(0)
		// returns a row to click.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(0).findViewById(R.id.ll_call).performClick();
		Voice.idle();
		// No map package is installed yet in this test, so a tap only brings the install prompt
		// and closes the screen.
		assertEquals("请先安装高德地图或百度地图!", lastSpoken());
		assertTrue(nav.isFinishing());

		install("com.baidu.BaiduMap");
		Navigation baidu = navigation("长沙", null);
		locate(baidu);
		found(baidu, "示例科技");
		list = (ListView) baidu.findViewById(R.id.navigation_list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(0).findViewById(R.id.ll_call).performClick();
		Voice.idle();
		assertEquals("com.baidu.BaiduMap", nextStarted().getPackage());
	}

	@Test
	public void noFixSaysTheSignalIsWeakAndCloses() throws Exception {
		// With no satellite and AMap's servers out of reach, the SDK reports the failure after its timeout.
		Navigation nav = navigation("长沙", null);
		// At most 60 rounds of 50 ms real sleep, each also moving looper time by one second, and
		// stopping as soon as the screen finishes: about 3 seconds of wall clock and up to 60
		// seconds of silence in all.
		for (int i = 0; i < 60 && !nav.isFinishing(); i++) {
			Thread.sleep(50);
			Voice.silence(1);
		}
		assertEquals("GPS信号弱，请移动到其它地方", lastSpoken());
		assertTrue(nav.isFinishing());
	}
}
