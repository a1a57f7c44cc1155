package com.dalmeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, when its height is not fixed (e.g. inside a ScrollView), takes the full height
 * of its rows instead of showing only the first one. It then does not scroll by itself.
 */
public class ExpandableGridView extends GridView {

	public ExpandableGridView(Context context) {
		super(context);
	}

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// The largest size a MeasureSpec holds, so every row is measured.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
