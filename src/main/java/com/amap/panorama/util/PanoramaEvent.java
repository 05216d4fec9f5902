/*
 * Plain holder for a position and an action code, sent through nativeSendEvent.
 */
package com.amap.panorama.util;

public class PanoramaEvent {
	public float mX, mY;
	public int mAction;
}
