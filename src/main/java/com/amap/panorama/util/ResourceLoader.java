package com.amap.panorama.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes sure the images that PanoramaApi hands the engine (the file:/// names of its
 * configuration) are among the app's assets before the first panorama is loaded.
 */
public class ResourceLoader {
	private static final String[] ASSETS = { "MarkFlag.png", "real_arrow.png",
			"real_arrow_east.png", "real_arrow_north.png", "real_arrow_south.png",
			"real_arrow_west.png", "real_arrow_northeast.png", "real_arrow_southeast.png",
			"real_arrow_northwest.png", "real_arrow_southwest.png", "real_roadname.png" };

	/**
	 * @throws PanoramaException naming the first image that is missing
	 */
	public static void load(Context context) throws PanoramaException {
		// Stops at the first missing image, so the message names only that one.
		for (int i = 0; i < ASSETS.length; i++) {
			try {
				// Opening the asset is enough to show it exists; the stream is closed unread.
				InputStream in = context.getAssets().open(ASSETS[i]);
				in.close();
			} catch (IOException e) {
				// Any IOException on open is treated as a missing image.
				throw new PanoramaException("缺少全景资源 " + ASSETS[i]);
			}
		}
	}
}
