package com.dalmeria.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fills the width it is given and takes the height that keeps the picture's
 * aspect ratio (e.g. a 1200x600 cover at 360 px wide is 180 px tall).
 */
public class StretchyImageView extends ImageView {

	public StretchyImageView(Context context) {
		this(context, null);
	}

	public StretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the height from the aspect ratio this shows the whole picture; with a fixed height
		// it fills the view without distortion.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| widthMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int height = (int) Math.ceil((float) contentWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth())
				+ getPaddingTop() + getPaddingBottom();

		// A fixed height from the layout still wins.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}
}
