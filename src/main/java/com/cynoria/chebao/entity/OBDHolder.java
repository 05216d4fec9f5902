/*
 * Holds one public TextView, obd_dir, which callers set and read directly.
 */
package com.cynoria.chebao.entity;

import android.widget.TextView;

/**
 * OBD界面显示最新ＯＢＤ码
 */
public class OBDHolder {
	public TextView obd_dir;

}
