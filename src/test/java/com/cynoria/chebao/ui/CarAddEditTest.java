/*
 * Drives the add and edit car screens end to end under Robolectric against the stub server,
 * starting from the home tab that Home opens. Each step taps a view and takes the activity it
 * started with Home.opened. Because each screen is built on its own, its result reaches the caller
 * only through answer, innermost screen first. Helpers find a row by its visible text inside a
 * list that may be wrapped in another view, and render a QR code to a PNG for the scanner screen.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.widget.SideBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Adding a car from the home tab, and editing and deleting it from its page. */
@RunWith(RobolectricTestRunner.class)
public class CarAddEditTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The list inside a view (a sticky-header list keeps its ListView inside). */
	private static ListView list(View v) {
		// Depth-first: v itself, then each child's subtree in order; the first ListView met wins,
		// and null means there is none under v.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// The instanceof test in the loop condition ends the loop at once for a plain View, so the
		// cast to ViewGroup only happens on groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = list(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the list's rows and taps the one showing the text. */
	private static void tap(Activity screen, int listId, final String text) throws Exception {
		final ListView rows = list(screen.findViewById(listId));
		// Rows appear only once the list's data has loaded; idling the main looper afterwards runs
		// what was posted to it before any row text is matched.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (shows(rows.getChildAt(i), text)) {
				// performItemClick takes an adapter position, so the child index is offset by the
				// first visible position; child 3 with position 10 at the top is position 13.
				rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		// Only rows currently laid out are searched, so a matching row scrolled out of view also
		// ends here.
		throw new AssertionError("no row " + text);
	}

	private static boolean shows(View v, String text) {
		// isShown needs the view and every ancestor to be visible, so a hidden view with the same
		// text does not count as a match.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The screen answers the one that opened it for a result, as it closes. */
	private static void answer(Activity caller, Activity opened) {
		// The opened screen must already have called finish, since its result code and data are
		// read from it here.
		assertEquals(true, opened.isFinishing());
		// Hands the opened screen's result code and data to the caller as the system would on
		// return, matched by the intent it was started with.
		shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
	}

	private static void waitFor(final Activity screen, final int id, final String text) throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.text(screen, id).equals(text);
			}
		});
	}

	/** A QR code of the text, as the scanner's camera would see it. */
	private static String qr(String text) throws Exception {
		// A 200 by 200 pixel matrix; each set bit becomes black (0) and each clear bit white
		// (0xffffff), since setRGB takes packed RGB.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		// The file's path is what the test puts in CaptureActivity.imagePath before opening the
		// scanner.
		File png = File.createTempFile("obd", ".png");
		ImageIO.write(image, "png", png);
		return png.getPath();
	}

	@Test
	public void carAddedWithRegionModelAndScannedDeviceShowsOnHome() throws Exception {
		Home.login("13800001101");
		IndexActivity home = Home.open();
		// A member with no car starts with the no-car view showing.
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_car).getVisibility());
		home.findViewById(R.id.ll_top_sure).performClick();
		Activity add = Home.opened(home);

		add.findViewById(R.id.rl_car_add_city).performClick();
		Activity provinces = Home.opened(add);
		tap(provinces, R.id.lv_myprovince, "湖南省");
		Activity cities = Home.opened(provinces);
		tap(cities, R.id.lv_mycity, "长沙市");
		// Results go back innermost first: the city list answers the province list, which then
		// answers the add screen with both names.
		answer(provinces, cities);
		answer(add, provinces);
		assertEquals("湖南省长沙市", Screens.text(add, R.id.tv_car_add_city));
		// Picking 长沙 also prefills the plate with 湘A, which can show up after the result has been
		// handed back, hence the wait rather than an assert.
		waitFor(add, R.id.et_car_add_plate, "湘A");

		add.findViewById(R.id.rl_car_add_type).performClick();
		Activity brands = Home.opened(add);
		tap(brands, R.id.stickListHeadersListView, "丰田");
		Activity series = Home.opened(brands);
		tap(series, R.id.stickListHeadersListView, "卡罗拉");
		answer(brands, series);
		answer(add, brands);
		assertEquals("一汽丰田卡罗拉", Screens.text(add, R.id.tv_car_add_Brand));

		// Set before the tap, so the scanner opened next reads this image.
		CaptureActivity.imagePath = qr("8840001101");
		add.findViewById(R.id.iv_car_add_scan).performClick();
		// The scanner is answered straight away; answer itself asserts that it has already
		// finished after decoding.
		answer(add, Home.opened(add));
		assertEquals("8840001101", Screens.text(add, R.id.et_car_add_machineNumber));

		((EditText) add.findViewById(R.id.et_car_add_plate)).append("11010");
		add.findViewById(R.id.rl_car_add_submit).performClick();
		Home.toast("添加车辆信息成功");
		assertEquals(true, add.isFinishing());
		// Resuming the home tab is what lets it show the car just added, as the asserts below
		// check.
		Home.back();
		assertEquals(View.GONE, home.findViewById(R.id.no_car).getVisibility());
		assertEquals("湘A11010", Screens.text(home, R.id.tv_index_car_plate));
		assertEquals("一汽丰田卡罗拉", Screens.text(home, R.id.tv_index_car_series));
	}

	@Test
	@Config(qualifiers = "w320dp-h260dp")
	public void brandPickerJumpsByLetterAndFilters() throws Exception {
		Home.login("13800001102");
		IndexActivity home = Home.open();
		home.findViewById(R.id.ll_top_sure).performClick();
		Activity add = Home.opened(home);
		add.findViewById(R.id.rl_car_add_type).performClick();
		Activity brands = Home.opened(add);
		final ListView rows = list(brands.findViewById(R.id.stickListHeadersListView));
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		// The side bar lists A to Z then #; a finger on F brings 丰田 to the top.
		SideBar bar = (SideBar) brands.findViewById(R.id.sideBar);
		// The bar is split into 27 equal slots, A to Z then #; F is index 5, so 5.5/27 of the
		// height is the middle of its slot, e.g. y = 55 on a bar 270 px high.
		float y = bar.getHeight() * 5.5f / 27;
		long t = SystemClock.uptimeMillis();
		// DOWN then UP at the same point make one tap on the letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Idled so that the scroll the bar asks for has been applied before the first visible
		// position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.getFirstVisiblePosition());

		// Filtering by name or by pinyin; the brand tapped is the one shown.
		((EditText) brands.findViewById(R.id.et_car_brand_search)).setText("丰");
		assertEquals(1, rows.getAdapter().getCount());
		// A brand the list does not hold: no rows, and the frame lays out with no header.
		((EditText) brands.findViewById(R.id.et_car_brand_search)).setText("宝马");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(View.GONE, ((ViewGroup) brands.findViewById(R.id.stickListHeadersListView)).getChildAt(1).getVisibility());
		((EditText) brands.findViewById(R.id.et_car_brand_search)).setText("ou");
		assertEquals(1, rows.getAdapter().getCount());
		tap(brands, R.id.stickListHeadersListView, "讴歌");
		Activity series = Home.opened(brands);
		tap(series, R.id.stickListHeadersListView, "RDX");
		answer(brands, series);
		answer(add, brands);
		assertEquals("讴歌(进口)RDX", Screens.text(add, R.id.tv_car_add_Brand));
	}

	@Test
	public void carEditedAndDeletedFromItsPage() throws Exception {
		User.UserInfo me = Home.login("13800001103");
		// Home.car stores the car on the server and on the device, so the home pager shows it
		// without going through the add screen.
		Home.car(me, "湘A11030", "8840001103");
		IndexActivity home = Home.open();
		// ll_view opens the current car's page, the same add screen filled in for editing.
		home.findViewById(R.id.ll_view).performClick();
		Activity edit = Home.opened(home);
		assertEquals("湘A11030", Screens.text(edit, R.id.et_car_add_plate));
		assertEquals("湖南省长沙市", Screens.text(edit, R.id.tv_car_add_city));
		// Typed in lower case, the plate is kept in upper case.
		((EditText) edit.findViewById(R.id.et_car_add_plate)).setText("湘a11031");
		assertEquals("湘A11031", Screens.text(edit, R.id.et_car_add_plate));
		edit.findViewById(R.id.rl_car_add_submit).performClick();
		Home.toast("编辑车辆信息成功");
		Home.back();
		assertEquals("湘A11031", Screens.text(home, R.id.tv_index_car_plate));

		home.findViewById(R.id.ll_view).performClick();
		edit = Home.opened(home);
		edit.findViewById(R.id.rl_car_del_submit).performClick();
		// Deleting asks for confirmation first; only the positive button carries it out.
		android.app.AlertDialog confirm = Home.dialog();
		assertEquals("确认删除该车辆信息？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Home.toast("删除成功");
		Home.back();
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_car).getVisibility());
		// With the only car gone, the pager has no pages left.
		assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
	}
}
