package com.cynoria.chebao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.widget.SideBar;

import java.util.HashMap;

/**
 * The letter bar of the contact picker: the side bar's letters, and a touched letter moves the
 * list to the first row filed under it (the adapter hands over that index).
 */
public class QuickAlphabeticBar extends SideBar implements SideBar.OnTouchingLetterChangedListener {
	private ListView list;
	private HashMap<String, Integer> alphaIndexer;
	private int hight;

	public QuickAlphabeticBar(Context context) {
		super(context);
		// The bar is its own letter listener, so every constructor must register it.
		setOnTouchingLetterChangedListener(this);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchingLetterChangedListener(this);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchingLetterChangedListener(this);
	}

	/**
	 * Lays a large letter over the middle of the screen that shows the letter being touched.
	 */
	public void init(Activity ctx) {
		TextView overlay = new TextView(ctx);
		overlay.setTextSize(40);
		overlay.setTextColor(Color.WHITE);
		// The colour is black with alpha 0x99, which is 153 of 255, or about 60% opaque.
		overlay.setBackgroundColor(0x99000000);
		overlay.setGravity(Gravity.CENTER);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is 80 dp square. At density 2.0 that is 160 px.
		int size = (int) (80 * ctx.getResources().getDisplayMetrics().density);
		// The overlay is added over the activity's content and centred. Each call to init adds
		// another overlay.
		ctx.addContentView(overlay, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		setTextView(overlay);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	/**
	 * The height the letters share. The screen passes the bar's height, which is 0 while the bar
	 * is still hidden; the bar's own height is used then.
	 */
	public void setHight(int hight) {
		this.hight = hight;
	}

	@Override
	protected int getBarHeight() {
		// A height of 0 or less falls back to the bar's own measured height.
		return hight > 0 ? hight : super.getBarHeight();
	}

	/**
	 * Letter to first row filed under it, as the adapter finds them.
	 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// setAlphaIndexer and setListView must be called before the first touch. A letter with no
		// entry leaves the list where it is.
		Integer position = alphaIndexer.get(s);
		if (position != null) {
			list.setSelection(position);
		}
	}
}
