package com.cynoria.chebao.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch drawn as a rounded track with a round knob: green with the knob right when on, grey
 * with the knob left when off. A tap flips it and tells the listener; setToggleOn and
 * setToggleOff only set the state shown, without telling the listener.
 */
public class ToggleButton extends View {
	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips and the view redraws before the listener is told, so the
				// listener sees the new state.
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	/**
	 * wrap_content gives 50dp by 30dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 50 and 30 are dp scaled to pixels; at density 2 that is 100 by 60 px. An exact or
		// at-most spec from the parent overrides them through resolveSize.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		// The radius is half the height, so the track ends are semicircles. The knob fills the
		// height less a 2 px inset.
		float radius = height / 2;
		rect.set(0, 0, getWidth(), height);
		paint.setColor(toggleOn ? Color.parseColor("#4EBB7F") : Color.parseColor("#DADBDA"));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius from the end that matches the state.
		float cx = toggleOn ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}
}
