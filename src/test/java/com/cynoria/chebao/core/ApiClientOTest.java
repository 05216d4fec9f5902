/*
 * Runs ApiClientO.http against an in-process JDK HttpServer on a free loopback port. The server
 * records each request's raw query and body and answers with a fixed JSON reply; paths ending in
 * /down get status 500. The test checks three things. A signature is appended only when the flag
 * is true. GET parameters travel in the query string and POST parameters in the body. An HTTP 500
 * reaches the caller as an IOException.
 */
package com.cynoria.chebao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cynoria.chebao.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientOTest {

	private HttpServer server;
	private String url;
	/**
	 * Both fields are written by the server's handler thread and read by the test only after http
	 * returns; each request overwrites them.
	 */
	private String lastQuery;
	private String lastBody;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system choose a free port, which is read back when building url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				lastQuery = ex.getRequestURI().getRawQuery();
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				// The request body is drained completely before the response is sent.
				while ((len = in.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				lastBody = body.toString("UTF-8");
				byte[] reply = "{\"code\":200}".getBytes("UTF-8");
				// The content length is the exact byte count of the reply, not a chunked length.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("/down") ? 500 : 200,
						reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/chebaoInterface";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void signsOnlyWhenAskedAndFailsOnHttpError() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// An eight-character APKKey is stored on the app before any request is made.
		app.setProperty("APKKey", "k3y-8byt");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNo", "13812345678");
		params.put("city", "长沙市");

		assertEquals("{\"code\":200}", ApiClientO.http(app, true, "get", url + "/user/login",
				params, null));
		// The raw query is percent-encoded, so it is decoded before the Chinese city value is
		// compared.
		String query = URLDecoder.decode(lastQuery, "UTF-8");
		assertTrue(query.contains("city=长沙市"));
		// The sign value is recomputed from the same parameters and must appear in the query.
		assertTrue(query.contains("sign=" + ApiUserCenter.getSignature(app, params)));
		assertFalse(ApiUserCenter.getSignature(app, params).length() == 0);

		ApiClientO.http(app, false, "post", url + "/user/getSK", params, null);
		// A POST request carries no query string, so getRawQuery returns null.
		assertEquals(null, lastQuery);
		assertTrue(lastBody.contains("mobileNo=13812345678"));
		assertFalse(lastBody.contains("sign="));

		try {
			ApiClientO.http(app, false, "get", url + "/down", params, null);
			fail();
		} catch (IOException e) {
			// For the 500 reply, http throws instead of returning the body, and the message begins
			// with the status.
			assertTrue(e.getMessage().startsWith("HTTP 500"));
		}
	}
}
