/*
 * Gives this FrameLayout a rounded-rectangle outline and clips drawing to that outline, so its
 * background and children both take the rounded shape.
 */
package com.dalmeria.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * FrameLayout with rounded corners: its background and children are clipped to a rounded
 * rectangle.
 */
public class CornerView extends FrameLayout {

	private static final int RADIUS_DP = 12;

	private final float radius;

	public CornerView(Context context) {
		this(context, null);
	}

	public CornerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the radius from dp to pixels: at a density of 2 the radius is 24 pixels.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;

		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(true);
	}
}
