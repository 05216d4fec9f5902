/*
 * Groups five public TextView fields, one for each OBD code attribute, accessed directly by
 * callers.
 */
package com.cynoria.chebao.entity;

import android.widget.TextView;

/**
 * OBD判断GZ代码类型
 */
public class OBDCodeHolder {
	public TextView code;
	public TextView name;
	public TextView description;
	public TextView type;
	public TextView gz_type;
}
