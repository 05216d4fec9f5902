// Stand-in for the BGABadgeView library (cn.bingoogolapple.badgeview.BGABadgeRadioButton), which no
// registry serves: a RadioButton that keeps its badge text and draws it in a red badge at its top
// right corner. An empty text draws a dot.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class BGABadgeRadioButton extends RadioButton {

	private String badgeText;
	private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BGABadgeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		badgePaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void showTextBadge(String text) {
		badgeText = text;
		invalidate();
	}

	public void hiddenBadge() {
		badgeText = null;
		invalidate();
	}

	/** The badge text shown, "" for a dot, or null when the badge is hidden. */
	public String getBadgeText() {
		return badgeText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (badgeText == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float padding = 2 * density;
		if (badgeText.length() == 0) {
			float radius = 4 * density;
			canvas.drawCircle(getWidth() - radius - padding, radius + padding, radius, badgePaint);
			return;
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float height = metrics.descent - metrics.ascent + 2 * padding;
		float width = Math.max(height, textPaint.measureText(badgeText) + 4 * padding);
		RectF badge = new RectF(getWidth() - width - padding, padding, getWidth() - padding, padding + height);
		canvas.drawRoundRect(badge, height / 2, height / 2, badgePaint);
		canvas.drawText(badgeText, badge.centerX(), badge.top + padding - metrics.ascent, textPaint);
	}
}
