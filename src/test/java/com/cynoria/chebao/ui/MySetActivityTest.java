/*
 * Checks the settings screen opened from the My tab's top-right button: its version text, the
 * pages its rows open, the update check, and the common-settings row. That last row opens the
 * login screen when logged out and the voice settings once logged in. Each row is checked through
 * the intent it starts, not by building the next screen.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** 设置, opened from the My tab: its pages, the update check and the voice settings behind login. */
@RunWith(RobolectricTestRunner.class)
public class MySetActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Opens a new My tab each time, so the settings screen reflects the current login state.
	 */
	private static MySetActivity openSettings() {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.ll_top_sure).performClick();
		return Robolectric.buildActivity(MySetActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
	}

	private static String opened(MySetActivity set, int row) {
		set.findViewById(row).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		String name = next.getComponent().getShortClassName();
		// Gives the short class name for plain screens. For web pages it adds the page title and
		// URL, for example ".ui.WebActivity 联系我们" followed by the URL.
		return next.hasExtra("url") ? name + " " + next.getStringExtra("name") + " " + next.getStringExtra("url") : name;
	}

	@Test
	public void pagesUpdateCheckAndVoiceSettings() throws Exception {
		((AppContext) RuntimeEnvironment.getApplication()).Logout();
		MySetActivity set = openSettings();
		// The version text is checked before any click; it reads 当前版本号：1.0 here.
		assertEquals("当前版本号：1.0", ((TextView) set.findViewById(R.id.tv_my_set_version)).getText().toString());
		assertEquals(".ui.WebActivity 用户服务协议 " + ApiUrl.ABOUT_PROTOCOL, opened(set, R.id.rl_myset_service));
		assertEquals(".ui.WebActivity 联系我们 " + ApiUrl.ABOUT_US, opened(set, R.id.rl_myset_contact));
		// With the member logged out, common settings go to the login screen first.
		assertEquals(".ui.CBLoginActivity", opened(set, R.id.rl_myset_common));

		set.findViewById(R.id.rl_myset_update).performClick();
		// The update check answers in the background, so the wait ends on the up-to-date toast.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return "您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		Member.login("13800001701");
		// After login, a fresh settings screen's same row opens the voice settings instead.
		assertEquals(".ui.CBRobotSetActivity", opened(openSettings(), R.id.rl_myset_common));
	}
}
