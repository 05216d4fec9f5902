/*
 * Stands a local ServerSocket in for the terminal server and runs Socket_TCPClient against it,
 * with a 2 s idle limit. Connection state reaches ConnectHandler (what 1 is online, anything else
 * offline), and received bytes reach ReceiveHandler as msg.obj. Frames queued with
 * SendBytesList_Add go out in queue order. After the client drops offline it reconnects by itself
 * and sends what was queued meanwhile.
 */
package com.cynoria.uuzodll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynoria.uuzodll.create0x.factory.Create0x00Factory;
import com.cynoria.uuzodll.create0x.factory.Create0x01Factory;
import com.cynoria.uuzodll.create0x.factory.Create0x07Factory;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Socket_TCPClientTest {

	/**
	 * One queue for both handlers keeps state changes and received frames in arrival order.
	 */
	final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	/** The screen's handlers: connection state (0 offline, 1 online) and received bytes. */
	final Handler connectHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			events.add(msg.what == 1 ? "online" : "offline");
		}
	};
	final Handler receiveHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			events.add(msg.obj);
		}
	};

	/**
	 * Both handlers run on the main looper, which Robolectric runs only when idled, so each 50 ms
	 * poll follows an idle. The wait is about 10 s in all.
	 */
	private Object next() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Object event = events.poll(50, TimeUnit.MILLISECONDS);
			if (event != null) {
				return event;
			}
		}
		throw new AssertionError("nothing reached the handlers");
	}

	private static byte[] read(Socket socket, int length) throws Exception {
		byte[] bytes = new byte[length];
		// readFully blocks until exactly length bytes arrive, so each frame is split off by its
		// known length.
		new DataInputStream(socket.getInputStream()).readFully(bytes);
		return bytes;
	}

	@Test
	public void sendsQueuedFramesHandsOnRepliesAndReportsGoingOffline() throws Exception {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// accept gives up after 10 s instead of hanging the test.
		server.setSoTimeout(10000);
		long mobileID = 8840001L;
		Socket_TCPClient client = new Socket_TCPClient("127.0.0.1", server.getLocalPort(), 2);
		client.ConnectHandler = connectHandler;
		client.ReceiveHandler = receiveHandler;
		client.Start();
		try {
			Socket terminal = server.accept();
			assertEquals("online", next());

			byte[] login = new Create0x01Factory(mobileID, "13800000001", "pwd").get0xData().create0xInfo();
			Date now = new Date();
			byte[] picture = new Create0x07Factory(mobileID, now, "car-1").get0xData().create0xInfo();
			client.SendBytesList_Add(login);
			client.SendBytesList_Add(picture);
			assertArrayEquals(login, read(terminal, login.length));
			byte[] got = read(terminal, picture.length);
			assertArrayEquals(picture, got);
			// the timed body decrypts with the terminal's ID: yy MM dd HH mm ss, BusID length, BusID
			byte[] body = Common.SPYEncrypt(mobileID, Arrays.copyOfRange(got, 17, got.length - 2));
			// 17 skips the 15-byte header and the 2 length bytes, and the last 2 bytes are the
			// checksum and end mark, as laid out in Create0xFrameTest. Applying SPYEncrypt again
			// with the same ID undoes it. Body bytes 6 and 7 hold the BusID length, so the text
			// starts at 8.
			assertEquals(Common.DateToStr(now, "ss"), String.format("%02d", body[5]));
			assertEquals("car-1", new String(body, 8, body.length - 8, "UTF-16LE"));

			byte[] reply = new Create0x00Factory(mobileID).get0xData().create0xInfo();
			terminal.getOutputStream().write(reply);
			// The reply reaches ReceiveHandler as one byte array equal to what the terminal wrote.
			byte[] received = (byte[]) next();
			assertArrayEquals(reply, received);

			// 2 s without a word: offline, then it connects again, sends what was queued while
			// offline, and goes offline again
			assertEquals("offline", next());
			client.SendBytesList_Add(login);
			// The second accept is the client reconnecting on its own.
			Socket again = server.accept();
			assertEquals("online", next());
			assertArrayEquals(login, read(again, login.length));
			assertEquals("offline", next());
		} finally {
			// Destroy runs in finally so the client stops even when an assertion fails.
			client.Destroy();
			server.close();
		}
	}
}
