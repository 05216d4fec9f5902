/*
 * Loads panorama data over HTTP as bytes or text, and keeps byte responses in a disk cache where
 * each file is named by the MD5 of its URL. loadBytes looks in the cache first, falls back to the
 * network, and writes successful downloads back; URLs containing "data=vector" go to the network
 * first without caching. The cache directory lives in a static field and is chosen lazily:
 * autonavi/panocache on external storage when it is mounted, otherwise panocache under the app
 * cache directory. It can also read bundled assets.
 */
package com.amap.panorama.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PanoramaDataLoader {

	/**
	 * Set by initCacheDir on the first cache read or write, then shared by all later calls.
	 */
	private static File cacheDir;

	public static byte[] loadBytes(String url, Context context)
			throws Exception {

		if (url.indexOf("data=vector") != -1) {// 矢量数据不走缓存，直接从网络获取
			// An IOException here, including a non-2xx status raised by openStream, is only
			// logged; control then falls through to the cached path below, which may fetch again
			// and cache the result.
			try {
				return fetchBytes(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		byte[] bytes = readCachedBytes(url, context);
		// A miss, or any failed read (which also yields null), leads to a network fetch whose
		// exceptions propagate to the caller.
		if (bytes == null) {// 本地没有缓存
			bytes = fetchBytes(url);
			// readAll gives null only for a null stream, so writeCache is never handed null data.
			if (bytes != null) {
				writeCache(url, bytes, context);
			}
		}

		return bytes;
	}

	public static byte[] readCachedBytes(String url, Context context) {
		try {
			if (cacheDir == null) {
				initCacheDir(context);
			}
			// The file name is the 32-hex-digit MD5 of the full URL, so one URL always maps to one
			// cache file.
			String md5 = Md5Util.md5(url);
			File cacheFile = new File(cacheDir, md5);
			if (cacheFile.exists()) {
				FileInputStream is = new FileInputStream(cacheFile);
				
				byte[] buffer = new byte[4096];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len;
				while ((len = is.read(buffer)) > -1) {
					baos.write(buffer, 0, len);
				}
				byte[] result = baos.toByteArray();
				baos.close();
				is.close();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on a cache miss or after any logged error.
		return null;
	}

	private static void writeCache(String url, byte[] data, Context context) {
		try {
			if (cacheDir == null) {
				initCacheDir(context);
			}

			initCacheDir(context);
			String md5 = Md5Util.md5(url);
			File cacheFile = new File(cacheDir, md5);
			// Overwrites any existing file; errors are logged and swallowed, so a failed cache
			// write never fails loadBytes.
			FileOutputStream fos = new FileOutputStream(cacheFile);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initCacheDir(Context context) {

		// Each directory level is created separately because mkdir does not create missing
		// parents.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = context.getCacheDir();
			cacheDir = new File(cacheDir, "panocache");
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
		} else {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File autonaviDir = new File(sdCardDir, "autonavi");
			if (!autonaviDir.exists()) {
				autonaviDir.mkdir();
			}
			autonaviDir = new File(autonaviDir, "panocache");
			if (!autonaviDir.exists()) {
				autonaviDir.mkdir();
			}
			cacheDir = autonaviDir;
		}
	}

	public static byte[] readAsset(Context context, String filePath) {
		AssetManager is = context.getAssets();

		// Stays null if the asset cannot be opened or read.
		byte[] buffer = null;
		try {
			InputStream stream = is.open(filePath);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();

			byte[] temp = new byte[1024];
			int bytesRead;
			while ((bytesRead = stream.read(temp)) > -1) {
				out.write(temp, 0, bytesRead);
			}
			buffer = out.toByteArray();

			out.close();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	private static byte[] readAll(final InputStream is) throws Exception {
		if (is == null) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		final byte[] buffer = new byte[4096];
		int bytesRead;
		while ((bytesRead = is.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead);
		}
		return out.toByteArray();
	}

	public static String readText(final InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();

		final byte[] buffer = new byte[4096];
		int bytesRead;
		while ((bytesRead = is.read(buffer)) != -1) {
			// Each chunk is decoded on its own with the platform default charset.
			sb.append(new String(buffer, 0, bytesRead));
		}
		return sb.toString();
	}

	public static String fetchText(String urlSrc) throws Exception {
		// No status check here, so the body of a non-2xx response is returned as text.
		return readText(openStream(urlSrc, false));
	}

	public static byte[] fetchBytes(String urlSrc) throws Exception {
		// Requires a 2xx status; anything else throws IOException before any bytes are read.
		return readAll(openStream(urlSrc, true));
	}

	public static void disableKeepAlive() {
		// Only below API level FROYO is the process-wide http.keepAlive property set to false.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
			System.setProperty("http.keepAlive", "false");
	}

	/**
	 * Returns the response body; with okOnly, a non-2xx HTTP status throws IOException.
	 */
	private static InputStream openStream(String urlSrc, boolean okOnly) throws Exception {
		// A new DefaultHttpClient is created for every request.
		HttpClient client = new DefaultHttpClient();

		HttpGet get = new HttpGet(urlSrc);

		HttpResponse response = client.execute(get);
		int status = response.getStatusLine().getStatusCode();
		// With okOnly, e.g. 404 or 304 throws, while 200 through 299 pass.
		if (okOnly && (status < 200 || status >= 300)) {
			throw new IOException("HTTP status " + status);
		}

		return response.getEntity().getContent();
	}
}
