/*
 * Helpers for images. They turn a file Uri or a media-store Uri into a file path, decode a path
 * into a Bitmap, and save a Bitmap as JPEG in the app's private files directory.
 */
package com.cynoria.chebao.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作工具
 */
public class ImageUtil {

	/**
	 * 非标准Uri(file://)的路径; null for any other Uri.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		// Only the file scheme is handled; content and other Uris give null.
		if ("file".equals(mUri.getScheme())) {
			return mUri.getPath();
		}
		return null;
	}

	/**
	 * 按媒体库Uri查询图片路径; null when the Uri gives no row.
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Asks only for the DATA column; the cursor is null when the query can't run.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				imagePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// Closed whether or not a row was found.
			cursor.close();
		}
		return imagePath;
	}

	public static Bitmap getBitmapByPath(String filePath) {
		// BitmapFactory returns null when the file is missing or can't be decoded.
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * 保存图片到应用的files目录, as JPEG.
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap)
			throws IOException {
		// MODE_PRIVATE replaces any file of the same name.
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			// 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			// Runs even when compress or flush throws, so the stream is not left open.
			fos.close();
		}
	}
}
