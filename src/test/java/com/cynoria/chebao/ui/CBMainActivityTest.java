/*
 * Tests CBMainActivity, the tab host, in four ways. Launching goes through the Welcome splash.
 * Each tab button shows its screen. After logging in, the home pager shows the server's cars.
 * Pressing back twice exits. settle() sleeps and idles the main looper again and again, so server
 * calls finish and the UI work they post runs. main() builds the activity and settles it, and
 * tab() returns the activity hosted in the current tab.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.Welcome;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.EnDeUtil;
import com.syvalio.chebao.IatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.jchat.android.activity.MainActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CBMainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Lets the screens' calls to the server come back and runs what they post. */
	private static void settle() throws InterruptedException {
		// Ten rounds of 50 ms give about half a second of waiting in all.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ActivityController<CBMainActivity> main(Intent intent) throws Exception {
		ActivityController<CBMainActivity> c = Robolectric.buildActivity(CBMainActivity.class, intent).setup();
		settle();
		return c;
	}

	private static Activity tab(CBMainActivity main) {
		// The tabs are activities held by the LocalActivityManager, so the current one is read
		// from there.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void back(Activity a) {
		// A down event followed by an up event makes one full press of the back key.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launchOpensTheHomeTabAndBackDoesNotReturnToTheSplash() throws Exception {
		Context ctx = app();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(Welcome.class.getName(), launch.getComponent().getClassName());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();

		// Nothing has started after 2900 ms, but after 100 ms more the main screen has, so the
		// splash ends between 2900 and 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(CBMainActivity.class.getName(), next.getComponent().getClassName());
		// Welcome finishes itself, so pressing back on the main screen cannot return to the
		// splash.
		assertTrue(welcome.isFinishing());

		CBMainActivity main = main(next).get();
		assertEquals("home", main.getTabHost().getCurrentTabTag());
		assertTrue(tab(main) instanceof IndexActivity);
		// A single back press neither finishes the main screen nor starts another screen.
		back(main);
		assertFalse(main.isFinishing());
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		CBMainActivity main = main(new Intent()).get();
		// Buttons and screens are paired by index; home comes last so the host ends on its first
		// tab.
		int[] buttons = { R.id.TabFriend, R.id.TabDiscover, R.id.TabMy, R.id.TabHome };
		Class<?>[] screens = { MainActivity.class, DiscoveryActivity.class, MyActivity.class, IndexActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			settle();
			assertEquals(screens[i], tab(main).getClass());
			// isShown confirms that the tab's window is actually visible, not just created.
			assertTrue(tab(main).getWindow().getDecorView().isShown());
		}
		// The voice button starts IatActivity as its own screen. A new intent with type 4 then
		// shows IatActivity inside a tab.
		main.findViewById(R.id.TabYY).performClick();
		assertEquals(IatActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent()
				.getClassName());
		main.onNewIntent(new Intent().putExtra("type", 4));
		settle();
		assertEquals(IatActivity.class, tab(main).getClass());
	}

	@Test
	public void loggedInUserSeesTheCarsTheServerHolds() throws Exception {
		String mobile = "13900000010";
		User.UserInfo me = Member.register(mobile);
		// Two cars are added, the second with no device number. The pager is expected to list
		// both, in the order they were added.
		ApiUserCenter.editCar(app(), me.getMemberGuid(), me.getToken(), "", b64("湖南省"), b64("长沙市"),
				b64("湘A12345"), "E1", "", "", "", "88000001", "", "s-vw-sagitar");
		ApiUserCenter.editCar(app(), me.getMemberGuid(), me.getToken(), "", b64("湖南省"), b64("长沙市"),
				b64("湘B67890"), "E2", "", "", "", "", "", "s-audi-q5");
		// With a gender, the login opens the main screen only.
		ApiUserCenter.modifyUserSex(app(), me.getMemberGuid(), me.getToken(), "2");

		ActivityController<CBMainActivity> mainController = main(new Intent());
		IndexActivity home = (IndexActivity) tab(mainController.get());
		// While logged out, this home control starts the login screen.
		home.findViewById(R.id.ll_top_sure).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		// The main screen is paused and stopped, as it is when the login screen covers it.
		mainController.pause().stop();
		CBLoginActivity login = Robolectric.buildActivity(CBLoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
		login.findViewById(R.id.rl_login_login).performClick();
		// Allows up to ten settles for the login reply toast to appear.
		for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
			settle();
		}
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(CBMainActivity.class.getName(), back.getComponent().getClassName());
		// Returns to the same main instance: the intent from login is delivered by newIntent
		// before restart and resume, and the earlier home tab object is read again.
		mainController.newIntent(back).restart().resume();
		settle();
		assertEquals("home", mainController.get().getTabHost().getCurrentTabTag());
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("[湘A12345, 湘B67890]", plates(pager).toString());
	}

	private static String b64(String s) {
		return EnDeUtil.encodeBase64(s.getBytes());
	}

	private static List<String> plates(ViewPager pager) {
		List<String> plates = new ArrayList<String>();
		// Reads the plate from each child page, so both pages must already be laid out as children
		// of the pager.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			plates.add(((TextView) page.findViewById(R.id.tv_index_car_plate)).getText().toString());
		}
		return plates;
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsOnceShowsTheToast() throws Exception {
		CBMainActivity main = main(new Intent()).get();
		// The first back press only shows the toast. The second, with no time advanced in between,
		// finishes the screen.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}
}
