/*
 * Checks that choosing a male voice and Cantonese recognition on CBRobotSetActivity, then
 * confirming, stores the choice in two places: the app's login info and the stub server. The stub
 * server runs for the whole class. The test logs a member in, sets the screen's radio buttons,
 * taps confirm and waits for the screen to finish. Only then does it read back both stores.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.SonicSet;
import com.cynoria.chebao.entity.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CBRobotSetActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void savedSettingsAreWhatTheVoiceScreensRead() throws Exception {
		User.UserInfo me = Member.login("13800000703");
		final CBRobotSetActivity screen = Robolectric.setupActivity(CBRobotSetActivity.class);
		((RadioButton) screen.findViewById(R.id.rb_robot_male)).setChecked(true);
		((RadioButton) screen.findViewById(R.id.rb_robot_cantonese)).setChecked(true);
		// The confirm button is what saves; waiting for the screen to finish keeps the reads below
		// from running ahead of the save.
		screen.findViewById(R.id.ll_top_sure).performClick();
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});

		// IatActivity, Tel and Navigation read the login info so.
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// The login info is loaded again so that getLoginInfo reflects what the save stored.
		app.initLoginInfo();
		assertEquals("xiaofeng", app.getLoginInfo().getSpeakType());
		assertEquals("2", app.getLoginInfo().getIdentifyLanguage());
		SonicSet onServer = ApiUserCenter.getUserSonicSet(app, me.getMemberGuid(), me.getToken());
		assertEquals("xiaofeng", onServer.result.getSpeakType());
		assertEquals("2", onServer.result.getIdentifyLanguage());
	}
}
