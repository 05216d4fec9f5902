/*
 * An EditText that shows a clear icon in its right drawable slot. The constructor stores the icon
 * and hides it. The focus and text callbacks show the icon only when the box has both focus and
 * text, and onTouchEvent clears the text when a touch is released inside the icon's strip.
 */
package com.cynoria.chebao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input box with a clear icon at its right end: the icon shows while the box has focus and
 * text, and a tap on it empties the box. The icon is the layout's drawableRight, or a default.
 */
public class ClearEditText extends EditText {
	/**
	 * Kept even while hidden, so setClearIconVisible can put it back.
	 */
	private Drawable mClearDrawable;
	/**
	 * Mirrors the focus so that onTextChanged only shows the icon while the box has focus.
	 */
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of the compound drawables is the right-hand one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws nothing without bounds, so the icon's intrinsic size is set
		// once here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The icon's strip lies between the total right padding and the plain right padding;
			// for example, width 400, paddingRight 10 and totalPaddingRight 50 give 350 < x < 390.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (touchable) {
				setText("");
			}
		}
		// The event still goes to EditText, so cursor and focus handling go on as usual.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hasFocus = focused;
		// Losing focus always hides the icon, even when there is text.
		setClearIconVisible(focused && getText().length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(s, start, lengthBefore, lengthAfter);
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}
}
