package com.cynoria.chebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that draws thin lines between its cells: a right line on every cell but the last of a
 * row, and a bottom line on every cell but those of the last row.
 */
public class LineGridView extends GridView {
	private Paint paint = new Paint();

	{
		paint.setColor(Color.parseColor("#E5E5E5"));
	}

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Lines are drawn after the children so they lie on top of the cells.
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		int columns = getNumColumns();
		// With no cells there is nothing to draw, and columns <= 0 would divide by zero below.
		if (childCount == 0 || columns <= 0) {
			return;
		}
		// Index where the last row starts: 7 cells in 3 columns give 6 / 3 * 3 = 6, so only cell 6
		// gets no bottom line; 6 cells give 3, so cells 3 to 5 get none.
		int lastRowStart = (childCount - 1) / columns * columns;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(),
						cell.getBottom(), paint);
			}
			if (i < lastRowStart) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(),
						cell.getBottom(), paint);
			}
		}
	}
}
