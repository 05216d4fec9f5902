/*
 * Walks through the account screens as a user would, against StubServer, which is started once for
 * the class. The screens are login from the "my" tab, registration, password reset and logout. The
 * Screens helpers type into fields, click views, and return either the local toast or the server's
 * reply. Validation is checked one field at a time: each message is asserted before the field it
 * names is filled. Before each test the session key is fetched. After each test the chat server is
 * reset, because login and logout change what JMessageClient.getMyInfo reports.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.cynoria.chebao.ui.Screens.replyOf;
import static com.cynoria.chebao.ui.Screens.text;
import static com.cynoria.chebao.ui.Screens.toastOf;
import static com.cynoria.chebao.ui.Screens.type;

import android.content.Intent;
import android.widget.CheckBox;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Cars;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.EnDeUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

/** Logging in, registering, resetting the password and logging out, as a user does it on the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The signing key, fetched as the home screen does at the start. */
	@Before
	public void fetchKey() throws Exception {
		// getKey takes the key returned by GetSK, so GetSK has to run first.
		ApiUserCenter.getKey(app(), ApiUserCenter.GetSK(app(), "", "").key);
	}

	@After
	public void resetIm() {
		ImServer.reset();
	}

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** The screen that the header of the tab "my" opens. */
	private static Intent fromMyHeader() {
		// When logged out, the header click is expected to lead to CBLoginActivity; when logged
		// in, to MyDataActivity. The returned intent is the one the tab started.
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		my.findViewById(R.id.ll_my_logined).performClick();
		return shadowOf(my).getNextStartedActivity();
	}

	@Test
	public void logInSyncsTheCarsAndTheChatAccount() throws Exception {
		User.UserInfo me = Member.register("13700000201");
		// A car is added on the server before the login, so the login has a car to copy into the
		// local database.
		ApiUserCenter.editCar(app(), me.getMemberGuid(), me.getToken(), "", EnDeUtil.encodeBase64("湖南省".getBytes()),
				EnDeUtil.encodeBase64("长沙市".getBytes()), EnDeUtil.encodeBase64("湘A12345".getBytes()), "E1", "", "", "",
				"M1", "S1", "s-audi-a4l");
		// With a gender, the login opens the main screen only.
		ApiUserCenter.modifyUserSex(app(), me.getMemberGuid(), me.getToken(), "2");

		Intent toLogin = fromMyHeader();
		assertEquals(CBLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		CBLoginActivity login = Robolectric.buildActivity(CBLoginActivity.class, toLogin).setup().get();
		// The local checks come in order: empty number, malformed number 123, then missing
		// password. None of them reaches the server.
		assertEquals("请输入手机号码！", toastOf(login, R.id.rl_login_login));
		type(login, R.id.et_login_mobile, "123");
		assertEquals("手机号码输入错误！", toastOf(login, R.id.rl_login_login));
		type(login, R.id.et_login_mobile, "13700000201");
		assertEquals("请输入登录密码！", toastOf(login, R.id.rl_login_login));
		type(login, R.id.et_login_password, "wrong12");
		// The wrong password gets the server's reply and leaves the app logged out.
		assertEquals("手机号或密码错误", replyOf(login, R.id.rl_login_login));
		assertEquals(false, app().isLogin());

		type(login, R.id.et_login_password, "secret1");
		assertEquals("登录成功", replyOf(login, R.id.rl_login_login));
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(CBMainActivity.class.getName(), back.getComponent().getClassName());
		// The login hands back to CBMainActivity with type 3 in the intent.
		assertEquals(3, back.getIntExtra("type", 0));
		// The server's car is now in the local database under the member's guid.
		List<Cars.CarInfo> cars = new DBManager(app()).getAllCarList(me.getMemberGuid());
		assertEquals(1, cars.size());
		assertEquals("湘A12345", cars.get(0).getCarNumber());
		// The chat account's user name is the member guid.
		assertEquals(me.getMemberGuid(), JMessageClient.getMyInfo().getUserName());
		assertEquals(me.getMemberGuid(), app().getLoginInfo().getMemberGuid());
	}

	@Test
	public void registerWithTheTextedCode() throws Exception {
		// Registration is reached through the register link on the login screen.
		CBLoginActivity first = Robolectric.setupActivity(CBLoginActivity.class);
		first.findViewById(R.id.tv_login_register).performClick();
		CBRegisterActivity reg = Robolectric.buildActivity(CBRegisterActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		// The agreement reads once, beside its box.
		assertEquals("我已阅读并接受《车宝用户服务协议》", text(reg, R.id.cb_register_agree) + text(reg, R.id.btn_register_protocol));
		// Sending a code with no number is refused locally.
		assertEquals("请输入手机号码！", toastOf(reg, R.id.btn_register_sendcode));
		type(reg, R.id.et_register_mobile, "12345");
		// A five-digit number is refused locally when registering.
		assertEquals("请输入正确的手机号码！", toastOf(reg, R.id.rl_register_register));
		type(reg, R.id.et_register_mobile, "13700000101");
		assertEquals("验证码发送成功", replyOf(reg, R.id.btn_register_sendcode));
		// After a successful send, the code button shows a 60-second countdown.
		assertEquals("60秒", text(reg, R.id.btn_register_sendcode));
		assertEquals("请输入短信验证码！", toastOf(reg, R.id.rl_register_register));
		type(reg, R.id.et_register_smscode, StubServer.OUTBOX.get("13700000101"));
		type(reg, R.id.et_register_password, "12345");
		// Five characters are refused; passwords must be 6 to 16 characters.
		assertEquals("请设置6到16个字符的密码！", toastOf(reg, R.id.rl_register_register));
		type(reg, R.id.et_register_password, "secret1");
		((CheckBox) reg.findViewById(R.id.cb_register_agree)).setChecked(false);
		// With the agreement box unchecked, registration is blocked even though every field is
		// valid.
		assertEquals("请先同意《车宝用户服务协议》!", toastOf(reg, R.id.rl_register_register));

		((CheckBox) reg.findViewById(R.id.cb_register_agree)).setChecked(true);
		assertEquals("注册成功", replyOf(reg, R.id.rl_register_register));
		Intent next = shadowOf(reg).getNextStartedActivity();
		// A successful registration opens the login screen.
		assertEquals(CBLoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen offers the number just registered.
		CBLoginActivity login = Robolectric.buildActivity(CBLoginActivity.class, next).setup().get();
		assertEquals("13700000101", text(login, R.id.et_login_mobile));
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
		// The reset needs an existing account, so one is registered first.
		Member.register("13700000301");
		CBLoginActivity login = Robolectric.setupActivity(CBLoginActivity.class);
		login.findViewById(R.id.tv_login_forgetpassword).performClick();
		ForgetPasswordActivity first = Robolectric.buildActivity(ForgetPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("请输入手机号码！", toastOf(first, R.id.btn_forget_password_sendcode));
		type(first, R.id.et_forget_password_mobile, "13700000302");
		// Sending a code to an unregistered number gets the server's reply 该手机号未注册.
		assertEquals("该手机号未注册", replyOf(first, R.id.btn_forget_password_sendcode));
		type(first, R.id.et_forget_password_mobile, "13700000301");
		assertEquals("验证码发送成功", replyOf(first, R.id.btn_forget_password_sendcode));
		assertEquals("请输入短信验证码！", toastOf(first, R.id.rl_forget_password_next));
		type(first, R.id.et_forget_password_smscode, StubServer.OUTBOX.get("13700000301"));
		// With a code typed in, the next button opens the second screen; the code is not checked
		// on this screen in the test.
		first.findViewById(R.id.rl_forget_password_next).performClick();

		ForgetPasswordSecondActivity second = Robolectric.buildActivity(ForgetPasswordSecondActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		// A five-character new password is refused.
		type(second, R.id.et_forget_password, "new12");
		assertEquals("请设置6到16个字符的密码！", toastOf(second, R.id.rl_forget_password_submit));
		type(second, R.id.et_forget_password, "newpass1");
		type(second, R.id.et_forget_password_confirm, "newpass2");
		// A confirmation that differs from the new password is refused.
		assertEquals("确认密码输入错误！", toastOf(second, R.id.rl_forget_password_submit));
		type(second, R.id.et_forget_password_confirm, "newpass1");
		// On success the second screen starts the login screen, which the next lines open.
		assertEquals("密码设置成功,请登录!", replyOf(second, R.id.rl_forget_password_submit));

		// The new password logs in on the login screen it opens.
		login = Robolectric.buildActivity(CBLoginActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
		type(login, R.id.et_login_mobile, "13700000301");
		type(login, R.id.et_login_password, "newpass1");
		assertEquals("登录成功", replyOf(login, R.id.rl_login_login));
	}

	@Test
	public void loggedOutTheMyTabOffersTheLogin() throws Exception {
		// Logs the member in before the tab is built, so the header leads to MyDataActivity.
		Home.login("13700000401");
		ActivityController<MyActivity> tab = Robolectric.buildActivity(MyActivity.class).setup();
		tab.get().findViewById(R.id.ll_my_logined).performClick();
		Intent toData = shadowOf(tab.get()).getNextStartedActivity();
		assertEquals(MyDataActivity.class.getName(), toData.getComponent().getClassName());
		MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class, toData).setup().get();
		// The tab is paused while the data screen is on top and resumed after the data screen
		// finishes, as when the user returns to it.
		tab.pause();
		data.findViewById(R.id.rl_mydata_exit).performClick();
		assertTrue(data.isFinishing());
		tab.resume();
		// After logout the header offers the login, and the cash total shows ￥0.
		assertEquals("登录/注册", text(tab.get(), R.id.tv_my_nickname));
		assertEquals("￥0", text(tab.get(), R.id.tv_my_cash_amount_sum));
		assertEquals(null, JMessageClient.getMyInfo());
		assertEquals(false, app().isLogin());
	}
}
