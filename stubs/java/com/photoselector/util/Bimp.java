// Stand-in for the photoselector library (com.photoselector.util.Bimp), which no registry serves.
package com.photoselector.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Bimp {

	/** The image at path, halved in size until neither side is over 1000 pixels. */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
