/*
 * Checks under Robolectric that AppContext keeps login data across a restart. A Restarted instance
 * built over the first app's base context must read back, through initLoginInfo, what the first
 * app saved and changed.
 */
package com.cynoria.chebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cynoria.chebao.entity.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	/** The app started again: a new instance over the same files. */
	static class Restarted extends AppContext {
		Restarted(Context base) {
			// The base context is attached before initLoginInfo, so the new instance reads the
			// first app's files.
			attachBaseContext(base);
			initLoginInfo();
		}
	}

	private AppContext loggedIn() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Gson's default parsing is lenient, which lets the fixture use unquoted names and single
		// quotes.
		User.UserInfo info = new Gson().fromJson("{memberGuid:'g1',token:'t1',nickName:'Old',"
				+ "gender:'2',RMBMoney:'5',avatar:'a.png',CBAccount:'10086'}", User.UserInfo.class);
		app.saveLoginInfo(info, "13812345678");
		return app;
	}

	@Test
	public void loginInfoSurvivesRestartUnderJoinedKeys() {
		AppContext app = loggedIn();
		// The fields are changed through both ModifyProperty and setProperty. Each change must
		// come back after the restart, while memberGuid, token and CBAccount must keep their saved
		// values.
		app.ModifyProperty("user.nickname", "New");
		app.setProperty("user.photo", "b.png");
		app.setProperty("user.money", "9");
		app.ModifyProperty("user.sex", "1");
		app.ModifyProperty("user.mobileNumber", "13900000000");

		AppContext restarted = new Restarted(app.getBaseContext());
		assertTrue(restarted.isLogin());
		User.UserInfo back = restarted.getLoginInfo();
		assertEquals("g1", back.getMemberGuid());
		assertEquals("t1", back.getToken());
		assertEquals("10086", back.getCBAccount());
		assertEquals("New", back.getNickName());
		assertEquals("b.png", back.getAvatar());
		assertEquals("9", back.getRMBMoney());
		assertEquals("1", back.getGender());
		assertEquals("13900000000", restarted.loginMobile());
		// The new mobile number must be readable both through loginMobile and as the raw property.
		assertEquals("13900000000", restarted.getProperty("user.mobileNumber"));
	}

	@Test
	public void logoutForgetsTheUserButKeepsTheMobile() {
		loggedIn().Logout();

		AppContext restarted = new Restarted(RuntimeEnvironment.getApplication().getBaseContext());
		assertFalse(restarted.isLogin());
		// After Logout the user fields read as empty strings rather than null, but the mobile
		// number saved at login stays.
		assertEquals("", restarted.getLoginInfo().getMemberGuid());
		assertEquals("", restarted.getLoginInfo().getNickName());
		assertEquals("13812345678", restarted.loginMobile());
	}
}
