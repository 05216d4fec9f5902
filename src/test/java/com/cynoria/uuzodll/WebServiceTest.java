/*
 * Imitates a SOAP service with a local HttpServer. /Service.asmx answers GetBusNo with "bus of "
 * plus the UserName sent, and faults on anything else. /Slow.asmx holds the request and closes it
 * unanswered. WebService posts every outcome to the handler with the method name in msg.obj, the
 * result under "ReturnValue" and the caller's Bundle under "UserBundle". The service URL and
 * namespace come from static fields in Common, set here before each test. The SOAPAction header
 * the service sees is that namespace plus the method name, in quotes.
 */
package com.cynoria.uuzodll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	HttpServer server;
	final LinkedBlockingQueue<String> soapActions = new LinkedBlockingQueue<String>();
	final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();

	/** The screen's handler. */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Looper recycles a Message once handleMessage returns, so a copy is queued for the
			// test thread to read.
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			replies.add(copy);
		}
	};

	/** A .NET service: GetBusNo answers with the UserName it was sent; anything else is a Fault. */
	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Service.asmx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String action = exchange.getRequestHeaders().getFirst("SOAPAction");
				soapActions.add(action);
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream request = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Reads the whole request body until end of stream before matching.
				for (int n; (n = in.read(buf)) > 0;) {
					request.write(buf, 0, n);
				}
				// The parameter array's name/value pairs arrive as elements, so <UserName> carries
				// the value passed after "UserName".
				Matcher user = Pattern.compile("<UserName>(.*)</UserName>").matcher(request.toString("UTF-8"));
				String body;
				int status = 200;
				// The SOAPAction is compared with its quotes, and only GetBusNo with a UserName
				// gets an answer.
				if (action.equals("\"http://tempuri.org/GetBusNo\"") && user.find()) {
					body = "<GetBusNoResponse xmlns=\"http://tempuri.org/\"><GetBusNoResult>bus of " + user.group(1)
							+ "</GetBusNoResult></GetBusNoResponse>";
				} else {
					// Status 500 with a Fault body is how a SOAP service reports a failed call.
					status = 500;
					body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown</faultstring></soap:Fault>";
				}
				byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
						+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
						+ "</soap:Body></soap:Envelope>").getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(status, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.createContext("/Slow.asmx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					// Holds the request 4 s and then closes it with no response, longer than the 2
					// s the slow call allows.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
				}
				exchange.close();
			}
		});
		server.start();
		// The port is the one the system chose, so the URL is rebuilt for every test.
		Common.WebService_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/Service.asmx";
		Common.WebService_NameSpace = "http://tempuri.org/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Message reply() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Message msg = replies.poll(50, TimeUnit.MILLISECONDS);
			if (msg != null) {
				return msg;
			}
		}
		throw new AssertionError("no reply reached the handler");
	}

	@Test
	public void returnValueReachesTheHandlerWithTheCallersBundle() throws Exception {
		Bundle mine = new Bundle();
		mine.putString("row", "3");
		// Parameters alternate name and value, 10 is the time allowed, and the Bundle comes back
		// as UserBundle.
		new WebService(handler, 0, "", "GetBusNo", new Object[] { "UserName", "u1", "Pwd", "p" }, 10, mine).Begin();
		Message msg = reply();
		assertEquals("\"http://tempuri.org/GetBusNo\"", soapActions.poll());
		// msg.obj carries the method name, so one handler can tell calls apart.
		assertEquals("GetBusNo", msg.obj);
		assertEquals("bus of u1", msg.getData().getString("ReturnValue"));
		assertEquals("3", msg.getData().getBundle("UserBundle").getString("row"));
	}

	@Test
	public void faultTimeOutOrNoServiceGiveAnEmptyValue() throws Exception {
		// No parameters, no time and no Bundle: the Fault still yields a message, with an empty
		// ReturnValue.
		new WebService(handler, 0, "", "Unknown", null).Begin();
		Message msg = reply();
		assertEquals("Unknown", msg.obj);
		assertEquals("", msg.getData().getString("ReturnValue"));

		// a service that does not answer within the time the caller gives
		Common.WebService_URL = Common.WebService_URL.replace("Service", "Slow");
		// The replace swaps the path to /Slow.asmx for the calls that follow.
		long start = System.currentTimeMillis();
		// Asked with 2 and finished in under 3 s though the server holds 4 s, so the value is in
		// seconds and bounds the wait.
		new WebService(handler, 0, "", "GetBusNo", new Object[] { "UserName", "u1" }, 2).Begin();
		assertEquals("", reply().getData().getString("ReturnValue"));
		assertTrue(System.currentTimeMillis() - start < 3000);

		// With the server stopped the connection fails, yet a message still comes with an empty
		// value. Since no Bundle was passed, it carries no UserBundle.
		server.stop(0);
		new WebService(handler, 0, "", "GetBusNo", new Object[] { "UserName", "u1" }, 10).Begin();
		msg = reply();
		assertEquals("", msg.getData().getString("ReturnValue"));
		assertTrue(msg.getData().getBundle("UserBundle") == null);
	}
}
