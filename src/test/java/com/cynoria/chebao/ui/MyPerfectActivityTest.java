package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;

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

@RunWith(RobolectricTestRunner.class)
public class MyPerfectActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void submitSendsTheFixedProfile() throws Exception {
		User.UserInfo me = Member.login("13800001801");
		final MyPerfectActivity perfect = Robolectric.buildActivity(MyPerfectActivity.class).setup().get();
		perfect.findViewById(R.id.rl_mydata_submit).performClick();
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return perfect.isFinishing();
			}
		});
		assertEquals("资料已完善", ShadowToast.getTextOfLatestToast());
		User.UserInfo saved = ApiUserCenter.getUserFullInfo((AppContext) RuntimeEnvironment.getApplication(),
				me.getMemberGuid(), me.getToken()).result;
		assertEquals("2", saved.getGender());
		assertEquals("长沙", saved.getCity());
	}
}
