package com.dalmeria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout that the screen can expand or collapse from code, with animation.
 */
public class ControllableAppBarLayout extends AppBarLayout {

	public ControllableAppBarLayout(Context context) {
		super(context);
	}

	public ControllableAppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void expandToolbar() {
		setExpanded(true, true);
	}

	public void collapseToolbar() {
		setExpanded(false, true);
	}
}
