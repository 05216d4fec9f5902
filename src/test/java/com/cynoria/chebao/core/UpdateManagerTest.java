/*
 * Drives the update check from MySetActivity against StubServer, which advertises version code 2
 * with name 2.0. Clicking the update row should bring up a dialog offering 2.0. Confirming it
 * should download the package and start an install intent on the same screen. The server is
 * started for each test, and updateVersionCode is reset to 1 afterwards so later tests see no
 * newer version.
 */
package com.cynoria.chebao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cynoria.chebao.R;
import com.cynoria.chebao.ui.Member;
import com.cynoria.chebao.ui.MySetActivity;
import com.cynoria.uuzodll.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
		// updateVersionCode is static and shared, so leaving it at 2 would make other tests find
		// an update.
		StubServer.updateVersionCode = 1;
	}

	@Test
	public void newerVersionOnTheServerIsOfferedDownloadedAndInstalled() throws Exception {
		StubServer.updateVersionCode = 2;
		StubServer.updateVersionName = "2.0";
		final MySetActivity screen = Robolectric.setupActivity(MySetActivity.class);
		screen.findViewById(R.id.rl_myset_update).performClick();
		// Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper each round so
		// the check's result can show the dialog.
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The expected message ends with a newline after the version name.
		assertEquals("发现新版本2.0\n", shadowOf(offer).getMessage().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// UpdateCls shows its download on the screen that asked.
		assertSame(screen, Common.context);
		// Downloaded whole, the package is handed to the installer.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be as long as target/resources.ap_, so a partial download fails
		// the test.
		assertEquals(new File("target/resources.ap_").length(), new File(install.getData().getPath()).length());
	}
}
