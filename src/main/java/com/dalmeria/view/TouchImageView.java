package com.dalmeria.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for full-screen photos: the picture starts fitted to the view, pinching zooms it (up
 * to 4x), dragging pans it while zoomed, and a double tap zooms in at that point or back out.
 * While zoomed, horizontal drags pan the picture before an enclosing ViewPager turns the page
 * (the pager asks canScrollHorizontally).
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private Matrix imageMatrix;
	private float zoom = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (zoom > 1f && !scaleDetector.isInProgress()) {
					imageMatrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
					setImageMatrix(imageMatrix);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoom > 1f) {
					resetZoom();
				} else {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});

		resetZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also called from the ImageView constructor, before the fields are set.
		if (imageMatrix != null) {
			resetZoom();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (imageMatrix != null) {
			resetZoom();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Only a zoomed picture that is not yet at its edge scrolls, so the pager pages otherwise.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (zoom <= 1f) {
			return false;
		}
		RectF rect = getImageRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			return rect.left < -0.5f;
		}
		return rect.right > getWidth() + 0.5f;
	}

	/**
	 * Fits the whole picture in the view, centered.
	 */
	private void resetZoom() {
		zoom = 1f;
		imageMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
					(float) viewHeight / drawable.getIntrinsicHeight());
			imageMatrix.setScale(scale, scale);
			imageMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
					(viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
		}
		setImageMatrix(imageMatrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		factor = newZoom / zoom;
		zoom = newZoom;
		imageMatrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
		setImageMatrix(imageMatrix);
	}

	/**
	 * Centers the picture on each axis where it is smaller than the view, and otherwise keeps its
	 * edges from leaving the view's edges.
	 */
	private void fixTranslation() {
		RectF rect = getImageRect();
		if (rect == null) {
			return;
		}
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		imageMatrix.postTranslate(correction(rect.left, rect.right, viewWidth),
				correction(rect.top, rect.bottom, viewHeight));
	}

	private float correction(float start, float end, float viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private RectF getImageRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		imageMatrix.mapRect(rect);
		return rect;
	}
}
