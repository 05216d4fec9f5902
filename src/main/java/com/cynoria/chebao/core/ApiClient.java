/*
 * Builds a multipart/form-data POST by hand. It writes a text part for each param, then a part per
 * file streamed from disk, then the closing boundary; ApiClientO.readBody then checks the status
 * and reads the reply. ApiClientO.http sends here whenever it is given a non-empty file map.
 */
package com.cynoria.chebao.core;

import com.cynoria.chebao.AppContext;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传请求
 */
public class ApiClient {

	private final static String UTF_8 = "UTF-8";

	/**
	 * Posts params and files as multipart/form-data (each file under its map key, e.g. "data")
	 * and returns the reply body. Throws IOException when the server cannot be reached or answers
	 * other than HTTP 200.
	 */
	public static String _post(AppContext appContext, String url, HashMap<String, String> params,
			Map<String, File> files) throws Exception {
		// A time of 1234 ms gives "----CheBao1234"; the boundary has to stay out of every part's
		// content.
		String boundary = "----CheBao" + System.currentTimeMillis();
		HttpURLConnection conn = ApiClientO.open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + param.getKey()
							+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(UTF_8));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + file.getKey()
							+ "\"; filename=\"" + file.getValue().getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
					FileInputStream in = new FileInputStream(file.getValue());
					try {
						byte[] buf = new byte[4096];
						int len;
						// Copies in 4096-byte chunks, so a 10,000-byte file is written as 4096,
						// 4096 and 1808 bytes without holding the whole file in memory.
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						in.close();
					}
					// Each file's bytes end with CRLF before the next boundary line.
					out.write("\r\n".getBytes(UTF_8));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
			out.flush();
		} finally {
			out.close();
		}
		return ApiClientO.readBody(conn);
	}
}
