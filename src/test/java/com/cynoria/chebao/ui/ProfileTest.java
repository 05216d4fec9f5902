/*
 * Exercises the My tab and the profile screen with each child screen its rows open. Every test
 * starts with a freshly registered member, logged in through Home.login, on a profile screen built
 * from the tab's header click. The open helper peeks at the started intent and leaves it queued.
 * back later takes that intent off the queue and pairs it with the child's result, so each open
 * must be matched by one back on the same parent. What the screens show is checked against the
 * server through getUserFullInfo or Held.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.cynoria.chebao.ui.Member.until;
import static com.cynoria.chebao.ui.Screens.replyOf;
import static com.cynoria.chebao.ui.Screens.text;
import static com.cynoria.chebao.ui.Screens.toast;
import static com.cynoria.chebao.ui.Screens.toastOf;
import static com.cynoria.chebao.ui.Screens.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.Held;
import stubserver.StubServer;

/**
 * The tab "my" and the profile screen with the screens its rows open, for a member logged in here;
 * each child screen's result goes back to the profile screen as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * The stub server lives for the whole class, so this counter gives each test a new mobile:
	 * 13700001001, then 13700001002, and so on.
	 */
	private static int members;

	private User.UserInfo me;
	private MyDataActivity data;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * A new member logged in here (with the chat account, as CBLoginActivity does), on the profile
	 * screen that the tab "my" opens from its header.
	 */
	@Before
	public void openProfile() throws Exception {
		me = Home.login("1370000" + (1001 + members++));
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		my.findViewById(R.id.ll_my_logined).performClick();
		// The profile screen is built from the intent the header click queued, as a phone would
		// start it.
		data = Robolectric.buildActivity(MyDataActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
	}

	@After
	public void resetIm() {
		// Runs ImServer.reset after every test; the stub server itself keeps running for the
		// class.
		ImServer.reset();
	}

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** The screen that the click on the view of the parent opens. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity parent, int id) throws Exception {
		parent.findViewById(id).performClick();
		// Peeks rather than takes: the intent stays queued for back to use as the request when the
		// child's result is delivered.
		Intent intent = shadowOf(parent).peekNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Hands the finished child's result to the parent that opened it. */
	private static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// getNextStartedActivity removes the intent that open left queued, so the result is paired
		// with the request that opened the child.
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void untilListed(final ListView list) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
	}

	private static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Builds the row's view from the adapter so that the click has a real row, with the
		// position also used as the id.
		list.performItemClick(row, position, position);
	}

	private User.UserInfo onServer() throws Exception {
		// Reads the member as the server holds it now, independent of what the screens display.
		return ApiUserCenter.getUserFullInfo(app(), me.getMemberGuid(), me.getToken()).result;
	}

	@Test
	public void myTabShowsTheCachedReplyFirst() throws Exception {
		// Renamed on another phone: the tab shows the server's reply, and keeps it.
		ApiUserCenter.modifyUserNickName(app(), me.getMemberGuid(), me.getToken(),
				EnDeUtil.encodeBase64("老司机".getBytes("UTF-8")));
		// The nickname was changed directly on the server, so the tab shows it only once its own
		// request has answered.
		final MyActivity my = Robolectric.setupActivity(MyActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(my, R.id.tv_my_nickname).equals("老司机");
			}
		});
		assertEquals("车宝ID：" + me.getCBAccount(), text(my, R.id.tv_my_cbnum));
		assertEquals("￥0.00", text(my, R.id.tv_my_cash_amount_sum));

		// Offline, the tab opens with the kept reply, not the nickname of the login.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a new tab cannot ask the server and must fall back to the reply
		// it kept.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyActivity offline = Robolectric.setupActivity(MyActivity.class);
		assertEquals("老司机", text(offline, R.id.tv_my_nickname));
		// The saved login still holds the default nickname made from the last four digits of the
		// mobile. The tab's 老司机 therefore comes from the kept reply.
		assertEquals("车友" + me.getMobile().substring(7), app().getLoginInfo().getNickName());
	}

	@Test
	public void profileScreenShowsTheMember() throws Exception {
		assertEquals("个人资料", text(data, R.id.tv_top_title));
		assertEquals(me.getNickName(), text(data, R.id.tv_mydata_nickname));
		assertEquals(me.getCBAccount(), text(data, R.id.tv_mydata_chebaoid));
		assertEquals(me.getMobile().substring(0, 3) + "****" + me.getMobile().substring(7),
				text(data, R.id.tv_mydata_mobile));
		// The province and city come from the login made on registration, shown with a space
		// between them.
		assertEquals("湖南省 长沙市", text(data, R.id.tv_mydata_city));
	}

	@Test
	public void homeCityPickedFromTheProvinceList() throws Exception {
		MyProvinceActivity provinces = open(data, R.id.rl_mydata_area);
		ListView list = (ListView) provinces.findViewById(R.id.lv_myprovince);
		untilListed(list);
		// The province list holds four entries, and the first is 湖南省, passed on to the city
		// screen.
		assertEquals(4, list.getAdapter().getCount());
		clickRow(list, 0);
		Intent toCities = shadowOf(provinces).peekNextStartedActivity();
		assertEquals("湖南省", toCities.getStringExtra("provinceName"));
		MyCityActivity cities = Robolectric.buildActivity(MyCityActivity.class, toCities).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.lv_mycity);
		untilListed(cityList);
		// Old toasts are cleared so that the success toast read next belongs to this click.
		ShadowToast.reset();
		clickRow(cityList, 1);
		assertEquals("地区修改成功", toast());
		// Results travel back child by child: city to province, then province to profile.
		back(provinces, cities);
		back(data, provinces);
		// The second city, 株洲市, appears on the profile screen and on the server.
		assertEquals("湖南省 株洲市", text(data, R.id.tv_mydata_city));
		assertEquals("株洲市", onServer().getCity());
		assertEquals("湖南省", onServer().getProvince());
	}

	@Test
	public void avatarFromTheAlbumCroppedAndUploaded() throws Exception {
		// External storage is reported mounted, so the profile screen takes the path that writes
		// the crop to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		write(picture);
		data.findViewById(R.id.rl_mydata_icon).performClick();
		// The dialog's second item picks from the album. The album's answer is then delivered with
		// the picture's file URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));

		// The crop writes the 200×200 square where it is told.
		Intent crop = shadowOf(data).getNextStartedActivity();
		// The picture goes to the crop action, which is asked for a 200-wide output.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(200, crop.getIntExtra("outputX", 0));
		// The crop's output file is written here, since no crop app runs in the test.
		write(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		ShadowToast.reset();
		// With the crop result delivered, the avatar is uploaded. The saved login, the server and
		// the chat account all end up with it.
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals("头像上传成功", toast());
		assertEquals(onServer().getAvatar(), app().getLoginInfo().getAvatar());
		assertTrue(onServer().getAvatar().startsWith(StubServer.BASE + "/files/"));
		assertEquals(crop.getParcelableExtra("output"), Uri.fromFile(JMessageClient.getMyInfo().getAvatarFile()));
	}

	private static void write(File png) throws Exception {
		// The parent folder may not exist yet, for example for the crop's output path.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			// A blank 200 by 200 PNG; the stream is closed even if compression throws.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	@Test
	public void nicknameOfFourToTenBytes() throws Exception {
		MyNicknameActivity nick = open(data, R.id.rl_mydata_nickname);
		assertEquals(me.getNickName(), text(nick, R.id.et_my_nickname));
		// Three checks in turn: empty, too short with one character, then 老司机 passing the 4-to-10
		// rule.
		type(nick, R.id.et_my_nickname, "");
		assertEquals("请输入昵称！", toastOf(nick, R.id.ll_top_sure));
		type(nick, R.id.et_my_nickname, "车");
		assertEquals("请设置4到10个字符的昵称！", toastOf(nick, R.id.ll_top_sure));
		type(nick, R.id.et_my_nickname, "老司机");
		// The big 保存 under the field saves as the top bar's does.
		assertEquals("昵称修改成功", replyOf(nick, R.id.rl_my_nickname_save));
		back(data, nick);
		assertEquals("老司机", text(data, R.id.tv_mydata_nickname));
		assertEquals("老司机", onServer().getNickName());
	}

	@Test
	public void sexChosen() throws Exception {
		final MySexActivity sex = open(data, R.id.rl_mydata_sex);
		sex.findViewById(R.id.rl_modify_sex_woman).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return sex.isFinishing();
			}
		});
		back(data, sex);
		assertEquals("女", text(data, R.id.tv_mydata_sex));
		assertEquals("1", onServer().getGender());
		assertEquals("1", app().getLoginInfo().getGender());
	}

	/** Logs the member in on the login screen: the screens it starts, the last first. */
	private static CBLoginActivity logInOnTheScreen(String mobile) throws Exception {
		// The login screen is driven as a member would use it. The screens it started stay queued
		// on it for the caller to read.
		CBLoginActivity login = Robolectric.setupActivity(CBLoginActivity.class);
		type(login, R.id.et_login_mobile, mobile);
		type(login, R.id.et_login_password, "secret1");
		assertEquals("登录成功", replyOf(login, R.id.rl_login_login));
		return login;
	}

	@Test
	public void newMemberCompletesTheProfileAfterLogin() throws Exception {
		Member.register("13700001901");
		CBLoginActivity login = logInOnTheScreen("13700001901");
		// A member without a completed profile gets the completion screen, queued before the main
		// screen.
		Intent toPerfect = shadowOf(login).getNextStartedActivity();
		assertEquals(MyPerfectActivity.class.getName(), toPerfect.getComponent().getClassName());
		assertEquals(CBMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		MyPerfectActivity perfect = Robolectric.buildActivity(MyPerfectActivity.class, toPerfect).setup().get();
		// The submit checks run in order: gender, then driving age, then city. Each check fails
		// until its field is filled.
		assertEquals("请选择性别！", toastOf(perfect, R.id.rl_mydata_submit));
		perfect.findViewById(R.id.rl_mydata_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(perfect, R.id.tv_mydata_sex));
		assertEquals("请填写驾龄！", toastOf(perfect, R.id.rl_mydata_submit));
		type(perfect, R.id.et_mydata_driving_years, "5");
		assertEquals("请选择城市！", toastOf(perfect, R.id.rl_mydata_submit));

		MyProvinceActivity provinces = open(perfect, R.id.rl_mydata_city);
		untilListed((ListView) provinces.findViewById(R.id.lv_myprovince));
		clickRow((ListView) provinces.findViewById(R.id.lv_myprovince), 0);
		MyCityActivity cities = Robolectric.buildActivity(MyCityActivity.class, shadowOf(provinces).peekNextStartedActivity())
				.setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.lv_mycity);
		untilListed(cityList);
		clickRow(cityList, 1);
		back(provinces, cities);
		back(perfect, provinces);
		// Here province and city are shown joined with no space, unlike on the profile screen.
		assertEquals("湖南省株洲市", text(perfect, R.id.tv_mydata_city));
		assertEquals("资料已完善", replyOf(perfect, R.id.rl_mydata_submit));
		assertTrue(perfect.isFinishing());
		// Held.of reads the values the server stored for this mobile: gender 1, driving age 5 and
		// the city.
		assertEquals("1", Held.of("13700001901", "gender"));
		assertEquals("5", Held.of("13700001901", "drivingAge"));
		assertEquals("株洲市", Held.of("13700001901", "city"));

		// Asked once: the next login opens the main screen alone.
		login = logInOnTheScreen("13700001901");
		assertEquals(CBMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The second login queues only the main screen; nothing follows it.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signatureWithItsCounter() throws Exception {
		PersonalitySignActivity sign = open(data, R.id.rl_mydata_signature);
		// The counter starts at 30 and reads 25 after the signature is typed.
		assertEquals("30", text(sign, R.id.tv_personality_sign));
		assertEquals("个性签名不能为空！", toastOf(sign, R.id.rl_personality_sign));
		type(sign, R.id.et_personality_sign, "周末洗车ok");
		assertEquals("25", text(sign, R.id.tv_personality_sign));
		assertEquals("签名修改成功", replyOf(sign, R.id.rl_personality_sign));
		back(data, sign);
		assertEquals("周末洗车ok", text(data, R.id.tv_mydata_signature));
		assertEquals("周末洗车ok", onServer().getSignature());
	}

	@Test
	public void passwordChanged() throws Exception {
		MyPasswordActivity pwd = open(data, R.id.rl_mydata_pwd);
		type(pwd, R.id.et_my_password_old, "secret1");
		type(pwd, R.id.et_my_password_new, "new12");
		// new12 has five characters, one below the six-to-sixteen rule.
		assertEquals("请设置6到16个字符的密码！", toastOf(pwd, R.id.rl_my_password_save));
		type(pwd, R.id.et_my_password_new, "newpass1");
		type(pwd, R.id.et_my_password_confirm, "newpass2");
		assertEquals("确认密码错误！", toastOf(pwd, R.id.rl_my_password_save));
		type(pwd, R.id.et_my_password_confirm, "newpass1");
		type(pwd, R.id.et_my_password_old, "secret9");
		// The wrong old password is caught only by the server's reply, after the local checks
		// pass.
		assertEquals("原密码错误", replyOf(pwd, R.id.rl_my_password_save));
		type(pwd, R.id.et_my_password_old, "secret1");
		assertEquals("密码修改成功", replyOf(pwd, R.id.rl_my_password_save));
		assertTrue(pwd.isFinishing());
		// The new password is proven by a direct login with it, which returns code 200.
		assertEquals(200, ApiUserCenter.login(app(), me.getMobile(), "newpass1", "imei", "").getCode());
	}

	@Test
	public void mobileChangedAfterTheLoginCheck() throws Exception {
		final MyMobileActivity check = open(data, R.id.rl_mydata_mobile);
		assertEquals("请输入手机号码！", toastOf(check, R.id.rl_my_password_next));
		type(check, R.id.et_my_mobile, "123");
		assertEquals("手机号码输入错误！", toastOf(check, R.id.rl_my_password_next));
		type(check, R.id.et_my_mobile, me.getMobile());
		type(check, R.id.et_my_password, "secret1");
		check.findViewById(R.id.rl_my_password_next).performClick();
		// The check screen starts the second step only after the login check has answered, so the
		// wait looks at the queued intent's class.
		until(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(check).peekNextStartedActivity();
				return next.getComponent().getClassName().equals(MyMobileSecondActivity.class.getName());
			}
		});
		MyMobileSecondActivity second = Robolectric.buildActivity(MyMobileSecondActivity.class,
				shadowOf(check).peekNextStartedActivity()).setup().get();
		// The new mobile keeps the member's last four digits under another prefix, so it differs
		// for each test member.
		String mobile = "1390000" + me.getMobile().substring(7);
		type(second, R.id.et_my_mobile_second_mobile, mobile);
		assertEquals("验证码发送成功！", replyOf(second, R.id.btn_my_mobile_second_sendcode));
		// The code comes from the server's outbox for the new mobile, as if it had been texted.
		type(second, R.id.et_my_mobile_second_smscode, StubServer.OUTBOX.get(mobile));
		assertEquals("手机号码修改成功", replyOf(second, R.id.rl_my_mobile_second_submit));
		back(check, second);
		back(data, check);
		assertEquals("139****" + mobile.substring(7), text(data, R.id.tv_mydata_mobile));
		// The old password now logs in under the new mobile.
		assertEquals(200, ApiUserCenter.login(app(), mobile, "secret1", "imei", "").getCode());
	}
}
