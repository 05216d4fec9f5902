/*
 * Drives the scanning of invite QR codes from two screens: the profile screen's inviter row and
 * the add-friend screen's scan row. qrCode renders an account's invite link into a PNG, and each
 * test points CaptureActivity.imagePath at that file before scanFrom taps the row and builds the
 * scanner from the intent the screen started. The test builds every activity itself, so results
 * are handed back by hand along the chain of screens that started each other. The stub server runs
 * once for the whole class, so each test uses its own mobile numbers.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.entity.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * A member's invite QR code scanned: 推荐人 on the profile screen, bound and then shown, and 添加朋友's
 * 扫一扫, which opens the member's card.
 */
@RunWith(RobolectricTestRunner.class)
public class InviterTest {

	/**
	 * A fresh folder for each test. qrCode always writes the same name, qr.png, so a second call
	 * in one test overwrites the first picture.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
		// imagePath is a static field, so it is cleared here to keep the last scanned picture from
		// carrying over into other test classes.
		CaptureActivity.imagePath = null;
	}

	/** The QR code of the account's invite link, as MyQRCodeActivity shows it, saved as a picture. */
	private String qrCode(String account) throws Exception {
		// Builds the same link form that MyQRCodeActivityTest decodes from the app's own screen:
		// Down_URL, then ?CbNO=, then the account, rendered at 200 by 200 pixels.
		BitMatrix m = new QRCodeWriter().encode(ApiUrl.Down_URL + "?CbNO=" + account, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// Set bits become black (0) and clear bits white (0xffffff), which gives the
				// dark-on-light image a QR reader expects.
				image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		File file = new File(dir.getRoot(), "qr.png");
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	/** Taps the screen's row that opens the scanner: the scanner, once it has answered. */
	private static CaptureActivity scanFrom(Activity screen, int row) throws Exception {
		screen.findViewById(row).performClick();
		// The scanner is built from the intent the tapped row started, so it receives the extras
		// that screen passed to it.
		final CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// The wait ends when the scanner has either started another screen or is finishing, so
		// both the found and the not-found outcome end it.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(scan).peekNextStartedActivity() != null || scan.isFinishing();
			}
		});
		return scan;
	}

	@Test
	public void inviterScannedIsBoundAndShown() throws Exception {
		User.UserInfo inviter = Member.login("13800001101");
		// The inviter is logged in only to register it. This second login is the one the device
		// keeps, so the scanning member is the invitee.
		Member.login("13800001102");
		final MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		final TextView row = (TextView) data.findViewById(R.id.tv_mydata_invite);
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return row.getText().length() > 0;
			}
		});
		// Before any binding, the row shows the scan prompt rather than a nickname.
		assertEquals("无(扫一扫)", row.getText().toString());

		CaptureActivity.imagePath = qrCode(inviter.getCBAccount());
		CaptureActivity scan = scanFrom(data, R.id.rl_mydata_invite);
		// The intent that opened the card is kept so that the card's result can later be paired
		// with it.
		Intent toInfo = shadowOf(scan).getNextStartedActivity();
		final FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, toInfo).setup().get();
		assertEquals(inviter.getNickName(), ((TextView) info.findViewById(R.id.tv_friend_name)).getText().toString());
		// The referrer button binds the inviter and closes the card; the wait below ends once the
		// card is finishing.
		info.findViewById(R.id.btn_friend_info_referrer).performClick();
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		});
		assertEquals("推荐人设置成功", ShadowToast.getTextOfLatestToast());
		// Results go back in the order Android would deliver them: first card to scanner, then
		// scanner to profile screen. The row is then awaited until it leaves its unbound text.
		shadowOf(scan).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		shadowOf(data).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return !row.getText().toString().equals("无(扫一扫)");
			}
		});
		assertEquals(inviter.getNickName(), row.getText().toString());

		// Bound, the row shows the inviter's profile.
		data.findViewById(R.id.rl_mydata_invite).performClick();
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(data).peekNextStartedActivity() != null;
			}
		});
		// Once bound, the same row opens the inviter's card directly. The account number shown on
		// that card identifies it as the inviter's.
		FriendInfoActivity shown = Robolectric.buildActivity(FriendInfoActivity.class,
				shadowOf(data).getNextStartedActivity()).setup().get();
		assertEquals(inviter.getCBAccount(), ((TextView) shown.findViewById(R.id.tv_friend_cbnum)).getText().toString());
	}

	@Test
	public void friendCodeScannedOpensTheMembersCard() throws Exception {
		// The friend is registered but never logged in on this device, so the card is seen from
		// another member's side, with the add button offered.
		User.UserInfo friend = Member.register("13800001111");
		// 女 chosen on the friend's own phone, as MySexActivity saves it.
		ApiUserCenter.modifyUserSex((AppContext) RuntimeEnvironment.getApplication(), friend.getMemberGuid(),
				friend.getToken(), "1");
		Member.login("13800001112");
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		CaptureActivity.imagePath = qrCode(friend.getCBAccount());
		CaptureActivity scan = scanFrom(add, R.id.rl_friend_scan);
		FriendInfoActivity card = Robolectric.buildActivity(FriendInfoActivity.class,
				shadowOf(scan).getNextStartedActivity()).setup().get();
		assertEquals(friend.getCBAccount(), Screens.text(card, R.id.tv_friend_cbnum));
		assertEquals("加为车友", Screens.text(card, R.id.btn_friend_info_do));
		assertEquals(View.VISIBLE, card.findViewById(R.id.btn_friend_info_do).getVisibility());
		// The gender value 1 set above shows as the icon_gril drawable.
		assertEquals(R.drawable.icon_gril,
				shadowOf(card.findViewById(R.id.iv_friend_sex).getBackground()).getCreatedFromResId());

		// A code that names no member says so.
		CaptureActivity.imagePath = qrCode("00000000");
		scanFrom(add, R.id.rl_friend_scan);
		// The not-found answer can be read as the latest toast because scanFrom waits until the
		// scanner has reacted.
		assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
	}
}
