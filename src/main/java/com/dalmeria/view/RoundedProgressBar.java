/*
 * Draws a circular progress indicator as a full ring in a pale stroke color, with a round-capped
 * arc in the accent color over it. setPercent stores a clamped fraction and invalidates. onDraw
 * then fits the largest circle it can into the padded area on every draw.
 */
package com.dalmeria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalmeria.inevent.R;

/**
 * Circular progress: a faint ring with an arc over it that grows clockwise from the top as the
 * percent goes from 0 to 1.
 */
public class RoundedProgressBar extends View {

	private static final int STROKE_DP = 4;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private float percent = 0;

	public RoundedProgressBar(Context context) {
		this(context, null);
	}

	public RoundedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width in pixels, e.g. 8 px at density 2. Both paints use it, so the arc lies
		// exactly on the ring.
		float stroke = STROKE_DP * context.getResources().getDisplayMetrics().density;

		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(ContextCompat.getColor(context, R.color.reStrokePaleGray));

		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
	}

	/**
	 * Values outside 0..1 are clamped.
	 */
	public void setPercent(float percent) {
		// Math.min and Math.max pass NaN through unchanged, so NaN is treated as no progress.
		if (Float.isNaN(percent)) {
			percent = 0;
		}
		this.percent = Math.max(0, Math.min(1, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centered on the oval's edge, so half its width must stay inside the
		// content area on every side.
		float inset = trackPaint.getStrokeWidth() / 2f;
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float diameter = Math.min(width, height) - 2 * inset;
		// A view too small for its padding and stroke draws nothing.
		if (diameter <= 0) {
			return;
		}

		// Centers the square on the longer axis. With 200x100 content and an 8 px stroke, the
		// diameter is 92, left is paddingLeft + 54 and top is paddingTop + 4.
		float left = getPaddingLeft() + (width - diameter) / 2f;
		float top = getPaddingTop() + (height - diameter) / 2f;
		bounds.set(left, top, left + diameter, top + diameter);

		canvas.drawOval(bounds, trackPaint);
		if (percent > 0) {
			// -90 degrees is the top and positive sweeps go clockwise, so 0.25 ends at the right
			// side.
			canvas.drawArc(bounds, -90, 360 * percent, false, progressPaint);
		}
	}
}
