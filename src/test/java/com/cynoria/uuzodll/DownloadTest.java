/*
 * Serves a 3000-byte pattern from a local JDK HttpServer under /files/, where any path containing
 * "missing" gets a 404. DownloadCls, UpdateCls and UpdateCls2 are started against it, with
 * Common.context set to a Robolectric activity. awaitOutcome pumps the main looper until the
 * download's progress dialog gives way to a result dialog or a started activity. assertSaved then
 * checks what landed on the SD card path.
 */
package com.cynoria.uuzodll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** 3000 bytes, more than one read of the download loop. */
	static final byte[] FILE = new byte[3000];

	HttpServer server;
	String base;
	Activity screen;

	@Before
	public void setUp() throws Exception {
		// i is cast to a byte, so the pattern wraps every 256. Index 2999 holds 2999 mod 256 = 183
		// as an unsigned value, which assertSaved checks so that a cut-off tail fails.
		for (int i = 0; i < FILE.length; i++) {
			FILE[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				boolean found = !exchange.getRequestURI().getPath().contains("missing");
				// A length of -1 tells the JDK server there is no body, so a 404 carries only its
				// status.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? FILE.length : -1);
				OutputStream out = exchange.getResponseBody();
				if (found) {
					out.write(FILE);
				}
				out.close();
			}
		});
		server.start();
		// Port 0 at create time lets the system pick a free port, and the real port is read back
		// here.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Common.context is static, so tearDown sets it back to null after each test.
		Common.context = screen;
	}

	@After
	public void tearDown() {
		server.stop(0);
		Common.context = null;
	}

	/** Runs the screen's looper until a dialog other than the download's own comes up, or an activity starts. */
	private AlertDialog awaitOutcome() throws InterruptedException {
		// The latest dialog at the time of the call is taken as the download's progress dialog, so
		// this works only if Start has already shown it.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// The loop allows up to 200 rounds of 50 ms, about 10 s. A new dialog means a result
			// message. An activity start with no new dialog is the update's installer, returned as
			// null.
			if (latest != progress || shadowOf(screen).peekNextStartedActivity() != null) {
				assertFalse(progress.isShowing());
				return latest == progress ? null : latest;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the download did not end");
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void assertSaved(File file) throws Exception {
		byte[] saved = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		in.read(saved);
		in.close();
		assertEquals(FILE.length, saved.length);
		assertEquals(FILE[2999], saved[2999]);
	}

	@Test
	public void downloadSavesToTheSdCardOrSaysItFailed() throws Exception {
		new DownloadCls(base + "manual.pdf", "CheGuanJia").Start();
		assertEquals("下载完成", message(awaitOutcome()));
		assertSaved(new File(Common.GetSDCardPath() + "/CheGuanJia/manual.pdf"));

		new DownloadCls(base + "missing.pdf", "CheGuanJia").Start();
		assertEquals("下载失败", message(awaitOutcome()));
	}

	@Test
	public void updateSavesTheZipAsApkAndOpensTheInstaller() throws Exception {
		// The URL names a .zip, but the file is saved with .apk and handed to the package
		// installer with no result dialog.
		new UpdateCls(base + "chebao.zip", "CheGuanJia").Start();
		assertNull(awaitOutcome());
		File apk = new File(Common.GetSDCardPath() + "/CheGuanJia/chebao.apk");
		assertSaved(apk);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void updateFromAScreenSavesUnderItsSdPath() throws Exception {
		new UpdateCls2(screen, base + "chebao2.zip", "CheGuanJia").Start();
		assertNull(awaitOutcome());
		// UpdateCls2 saves under the path GetSDCardPath gives for the screen passed in.
		File apk = new File(Common.GetSDCardPath(screen) + "/CheGuanJia/chebao2.apk");
		assertSaved(apk);
		assertEquals("file://" + apk, shadowOf(screen).getNextStartedActivity().getDataString());

		// A 404 on the update path shows the same failure dialog as a plain download.
		new UpdateCls2(screen, base + "missing.zip", "CheGuanJia").Start();
		assertEquals("下载失败", message(awaitOutcome()));
	}
}
