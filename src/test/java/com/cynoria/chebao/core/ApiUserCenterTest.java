/*
 * Exercises ApiUserCenter calls end to end against StubServer, which is started once for the
 * class. The tests cover registering with the code StubServer.OUTBOX holds for a mobile number and
 * logging in with right and wrong passwords. They also check that a car added through editCar
 * comes back with the next login, that a terminal parameter reads back after it is set, and that a
 * token the server never issued is refused. Reply code 200 means success, 201 a rejected request
 * and 403 a refused token.
 */
package com.cynoria.chebao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.entity.AddEditCar;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.ui.Member;
import com.cynoria.chebao.util.EnDeUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** ApiUserCenter against the server stand-in, reached by its own host name (stubs/hosts). */
@RunWith(RobolectricTestRunner.class)
public class ApiUserCenterTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The signing key, fetched as the home screen does at start. */
	@Before
	public void fetchKey() throws Exception {
		// getKey takes the key that GetSK returns, so the two calls must run in this order, before
		// each test.
		ApiUserCenter.getKey(app(), ApiUserCenter.GetSK(app(), "", "").key);
	}

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	private static String b64(String s) {
		// The province, city and plate arguments are sent Base64-encoded; the bytes come from the
		// platform default charset.
		return EnDeUtil.encodeBase64(s.getBytes());
	}

	@Test
	public void registersWithTheTextedCodeThenLogsIn() throws Exception {
		String mobile = "13800000001";
		// Sending the code fills StubServer.OUTBOX for this number; the real code is read from
		// there when registering.
		assertEquals(200, ApiUserCenter.sendCodeByMobile(app(), mobile).getCode());
		// The code 000000 is rejected with 201 and the message 验证码错误, and no account is created.
		Base wrongCode = ApiUserCenter.reg(app(), mobile, "secret1", "000000", "imei", "");
		assertEquals(201, wrongCode.getCode());
		assertEquals("验证码错误", wrongCode.getMsg());
		assertEquals(200, ApiUserCenter.reg(app(), mobile, "secret1", StubServer.OUTBOX.get(mobile), "imei", "")
				.getCode());

		// A wrong password gives 201 and a null userInfo.
		User wrongPassword = ApiUserCenter.login(app(), mobile, "secret2", "imei", b64("长沙市"));
		assertEquals(201, wrongPassword.getCode());
		assertEquals(null, wrongPassword.userInfo);
		User user = ApiUserCenter.login(app(), mobile, "secret1", "imei", b64("长沙市"));
		assertEquals(200, user.getCode());
		assertEquals(mobile, user.userInfo.getMobile());
		assertNotEquals("", user.userInfo.getToken());
		// the password goes in the request's body, never in a URL that the access log keeps
		assertFalse(StubServer.ACCESS_LOG.toString().contains("passwd"));
	}

	@Test
	public void carAddedComesBackWithTheNextLogin() throws Exception {
		// Member.register returns the member's guid and token, which the car edit needs.
		User.UserInfo me = Member.register("13800000002");
		// An empty first argument adds a new car. The last argument is the series id, which the
		// next login reports by its vehicle name 速腾.
		AddEditCar added = ApiUserCenter.editCar(app(), me.getMemberGuid(), me.getToken(), "",
				b64("湖南省"), b64("长沙市"), b64("湘A12345"), "E1", "", "", "", "88000001", "", "s-vw-sagitar");
		assertEquals(200, added.getCode());

		User again = ApiUserCenter.login(app(), "13800000002", "secret1", "imei", b64("长沙市"));
		assertEquals(1, again.carInfos.size());
		assertEquals("湘A12345", again.carInfos.get(0).getCarNumber());
		assertEquals("速腾", again.carInfos.get(0).getCarVehicleName());
		// The car guid from the editCar reply must match the one the later login returns, so both
		// calls refer to one stored car.
		assertEquals(added.carList.get(0).getUserCarGuid(), again.carInfos.get(0).getUserCarGuid());
	}

	@Test
	public void terminalParameterSetIsReadBack() throws Exception {
		// Device 88000003, parameter 53 and value 2.0 are set with empty guid and token.
		assertEquals(200, ApiUserCenter.SetTerminalParmByMobile(app(), "", "", "88000003", "53", "2.0").getCode());
		BaseCB read = ApiUserCenter.ViewTerminalParmByMobile(app(), "", "", "88000003", "53");
		// The read-back result has the form OK|device|parameter|value.
		assertEquals("OK|88000003|53|2.0", read.getResult());
	}

	@Test
	public void tokenNotIssuedIsRefused() throws Exception {
		// The key is expected to be eight characters long, so the request is signed and the 403
		// can only come from the token.
		assertEquals(8, app().getProperty("APKKey").length());
		User.UserInfo me = Member.register("13800000004");
		assertEquals(403, ApiUserCenter.getPhotoAlbum(app(), me.getMemberGuid(), "forged").getCode());
	}
}
