package com.cynoria.chebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside a sorted list: touching or sliding over a letter tells the listener that
 * letter, so the screen can jump to its section.
 */
public class SideBar extends View {
	/**
	 * Drawing and touch both split the bar into equal slots in this order, so a slot's letter is
	 * its index here.
	 */
	private static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter; -1 while no finger is on the bar.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	/**
	 * Shows the touched letter large in the middle of the screen; the screens may pass null.
	 */
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	/**
	 * The height the letters share; the whole view by default.
	 */
	protected int getBarHeight() {
		return getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer share of the height, e.g. 540 / 27 = 20 pixels per letter. Under 27 pixels every
		// slot is 0 and the letters pile up at the top.
		int singleHeight = getBarHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(singleHeight * 0.7f);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// Baseline at the bottom of slot i, so with 20-pixel slots letter 0 sits at y = 20.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The letter under the finger: y as a share of the bar's height, times the letter count.
		int c = (int) (event.getY() / getBarHeight() * letters.length);
		// Lifting or cancelling clears the highlight and hides the big letter, wherever the finger
		// ended.
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < letters.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
		}
		invalidate();
		// Taking every event keeps the move events of the gesture coming to the bar.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
