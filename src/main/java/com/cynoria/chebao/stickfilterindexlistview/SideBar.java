package com.cynoria.chebao.stickfilterindexlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The friend list's letter bar: the same bar as the brand list's.
 */
public class SideBar extends com.cynoria.chebao.widget.SideBar {

	/**
	 * The constructors only pass through, so this bar can be named in layout XML.
	 */
	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
