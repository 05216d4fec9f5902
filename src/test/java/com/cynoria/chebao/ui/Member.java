package com.cynoria.chebao.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.EnDeUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** For the screen tests: a member of the server stand-in, logged in on this device. */
public class Member {

	/** A member registered as register does, whose login this device keeps as CBLoginActivity does. */
	public static User.UserInfo login(String mobile) throws Exception {
		User.UserInfo me = register(mobile);
		((AppContext) RuntimeEnvironment.getApplication()).saveLoginInfo(me, mobile);
		return me;
	}

	/**
	 * Fetches the signing key as the home screen does, registers the mobile with the texted code and
	 * logs in, on another phone (so not on this one).
	 */
	public static User.UserInfo register(String mobile) throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Every later call here needs the signing key, so it is fetched first.
		ApiUserCenter.getKey(app, ApiUserCenter.GetSK(app, "", "").key);
		ApiUserCenter.sendCodeByMobile(app, mobile);
		// The code is the one the server recorded as texted to this mobile, so sendCodeByMobile
		// must come first.
		ApiUserCenter.reg(app, mobile, "secret1", StubServer.OUTBOX.get(mobile), "imei", "");
		return ApiUserCenter.login(app, mobile, "secret1", "imei", EnDeUtil.encodeBase64("长沙市".getBytes())).userInfo;
	}

	/** Runs the main looper until the screen's background request has answered. */
	public static void until(Callable<Boolean> done) throws Exception {
		until(done, 5);
	}

	/** Runs the main looper until done, for at most the given seconds. */
	public static void until(Callable<Boolean> done, int seconds) throws Exception {
		// Ten-millisecond rounds, 100 per second: the default 5 seconds allows 500 rounds. The
		// sleep gives the background request time to answer, and idle() runs what it posted to the
		// main looper.
		for (int i = 0; i < seconds * 100 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the wait ran out without done turning true.
		assertTrue(done.call());
	}
}
