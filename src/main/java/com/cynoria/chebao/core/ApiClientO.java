package com.cynoria.chebao.core;

import com.cynoria.chebao.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口请求: every ApiUserCenter call goes through http().
 */
public class ApiClientO {

	private final static String UTF_8 = "UTF-8";
	private final static int TIMEOUT_CONNECTION = 10000;
	private final static int TIMEOUT_SOCKET = 20000;

	/**
	 * Sends params by GET (in the query) or POST (as a form) and returns the reply body. With
	 * sign, the parameter "sign" is added, made by ApiUserCenter.getSignature from the other
	 * parameters and the APKKey property ("" while there is no key). Files go as a multipart POST.
	 * Throws IOException when the server cannot be reached or answers other than HTTP 200.
	 */
	public static String http(AppContext appContext, boolean sign, String method, String url,
			HashMap<String, String> params, Map<String, File> files) throws Exception {
		// The work is done on a copy, so the caller's map never gains the "sign" entry.
		HashMap<String, String> allParams = new HashMap<String, String>();
		if (params != null) {
			allParams.putAll(params);
		}
		if (sign) {
			// The signature covers every parameter present before "sign" is added.
			allParams.put("sign", ApiUserCenter.getSignature(appContext, allParams));
		}
		// When files are given, the method argument is ignored. The signed parameters travel as
		// multipart fields.
		if (files != null && files.size() > 0) {
			return ApiClient._post(appContext, url, allParams, files);
		}

		// An empty map yields an empty query.
		String query = encodeParams(allParams);
		HttpURLConnection conn;
		// Any other method, including null, is sent as GET.
		if ("post".equalsIgnoreCase(method)) {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + UTF_8);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(query.getBytes(UTF_8));
			} finally {
				out.close();
			}
		} else {
			String getUrl = url;
			if (query.length() > 0) {
				// "a?x=1" with query "b=2" becomes "a?x=1&b=2"; "a" becomes "a?b=2".
				getUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = open(getUrl);
			conn.setRequestMethod("GET");
		}
		return readBody(conn);
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 10 s, and reading waits at most 20 s between data.
		conn.setConnectTimeout(TIMEOUT_CONNECTION);
		conn.setReadTimeout(TIMEOUT_SOCKET);
		conn.setUseCaches(false);
		return conn;
	}

	static String readBody(HttpURLConnection conn) throws IOException {
		try {
			// For GET requests, asking for the code is what sends the request.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				// The body is decoded as UTF-8 whatever charset the server declares.
				return body.toString(UTF_8);
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs even when the status check or the read throws.
			conn.disconnect();
		}
	}

	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Form encoding turns a space into "+". Keys and values must not be null, since
			// URLEncoder throws on null.
			sb.append(URLEncoder.encode(param.getKey(), UTF_8)).append('=')
					.append(URLEncoder.encode(param.getValue(), UTF_8));
		}
		return sb.toString();
	}
}
