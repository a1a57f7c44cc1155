package com.dalmeria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars showing a score from 0 to 5. Touching or dragging over the stars sets the
 * score, in whole stars or, with half stars on, in steps of one half.
 */
public class CustomRatingBar extends View {

	public interface IRatingBarCallbacks {
		void scoreChanged(float score);
	}

	private static final int STARS = 5;
	private static final int STAR_SIZE_DP = 36;
	private static final int STAR_SPACING_DP = 4;
	private static final int FILLED_COLOR = 0xFFFFB300;
	private static final int EMPTY_COLOR = 0xFFBDBDBD;

	private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();
	private final float density;

	private float score = 0;
	private boolean halfStars = false;
	private IRatingBarCallbacks onScoreChanged;

	// Geometry of the last layout, used to map touches to stars.
	private float starSize;
	private float startX;
	private float spacing;

	public CustomRatingBar(Context context) {
		this(context, null);
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		filledPaint.setColor(FILLED_COLOR);
		filledPaint.setStyle(Paint.Style.FILL);
		emptyPaint.setColor(EMPTY_COLOR);
		emptyPaint.setStyle(Paint.Style.STROKE);
		emptyPaint.setStrokeWidth(2 * density);
		emptyPaint.setStrokeJoin(Paint.Join.ROUND);
		setClickable(true);
	}

	public void setScore(float score) {
		this.score = normalize(score);
		invalidate();
	}

	public void setHalfStars(boolean halfStars) {
		this.halfStars = halfStars;
		this.score = normalize(score);
		invalidate();
	}

	public void setOnScoreChanged(IRatingBarCallbacks onScoreChanged) {
		this.onScoreChanged = onScoreChanged;
	}

	private float normalize(float value) {
		float clamped = Math.max(0, Math.min(STARS, value));
		return halfStars ? Math.round(clamped * 2) / 2f : Math.round(clamped);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (STAR_SIZE_DP * density);
		int gap = (int) (STAR_SPACING_DP * density);
		int desiredWidth = STARS * size + (STARS - 1) * gap + getPaddingLeft() + getPaddingRight();
		int desiredHeight = size + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		spacing = STAR_SPACING_DP * density;
		float availableWidth = w - getPaddingLeft() - getPaddingRight() - (STARS - 1) * spacing;
		float availableHeight = h - getPaddingTop() - getPaddingBottom();
		starSize = Math.max(0, Math.min(availableWidth / STARS, availableHeight));
		// The stars are centered when the view is wider than they need.
		float used = STARS * starSize + (STARS - 1) * spacing;
		startX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - used) / 2f;
		buildStarPath(starSize);
	}

	/**
	 * Five-pointed star inside a square of the given side, top point up, at the origin.
	 */
	private void buildStarPath(float size) {
		starPath.reset();
		float center = size / 2f;
		float outer = size / 2f - emptyPaint.getStrokeWidth();
		float inner = outer * 0.4f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float radius = i % 2 == 0 ? outer : inner;
			float x = center + (float) (radius * Math.cos(angle));
			float y = center + (float) (radius * Math.sin(angle));
			if (i == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (starSize <= 0) {
			return;
		}
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2f;

		for (int i = 0; i < STARS; i++) {
			float left = startX + i * (starSize + spacing);
			canvas.save();
			canvas.translate(left, top);

			float fill = Math.max(0, Math.min(1, score - i));
			if (fill > 0) {
				// A partly filled star is clipped to its left part.
				canvas.save();
				canvas.clipRect(0, 0, starSize * fill, starSize);
				canvas.drawPath(starPath, filledPaint);
				canvas.restore();
			}
			if (fill < 1) {
				canvas.drawPath(starPath, emptyPaint);
			}
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || starSize <= 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				disallowParentIntercept(true);
				updateScore(event.getX());
				return true;
			case MotionEvent.ACTION_MOVE:
				updateScore(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
				updateScore(event.getX());
				performClick();
				disallowParentIntercept(false);
				return true;
			case MotionEvent.ACTION_CANCEL:
				disallowParentIntercept(false);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	// Keeps a scrolling parent from taking a drag across the stars.
	private void disallowParentIntercept(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	/**
	 * A touch on a star counts that star: on its left half it gives a half star when half stars
	 * are on. Left of the first star gives 0.
	 */
	private void updateScore(float x) {
		float step = starSize + spacing;
		float position = (x - startX) / step;
		float newScore;
		if (position <= 0) {
			newScore = 0;
		} else {
			int star = (int) position;
			float within = (position - star) * step / starSize;
			if (halfStars && within <= 0.5f) {
				newScore = star + 0.5f;
			} else {
				newScore = star + 1;
			}
		}
		newScore = normalize(newScore);

		if (newScore != score) {
			score = newScore;
			invalidate();
			if (onScoreChanged != null) {
				onScoreChanged.scoreChanged(score);
			}
		}
	}
}
