package com.cynoria.chebao.widget;

/**
 * Shows a loaded image cut to a circle; Universal Image Loader's own displayer does the work.
 */
public class CircleBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
