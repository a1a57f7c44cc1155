package com.dalmeria.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that, when its height is not fixed (e.g. inside a ScrollView), takes the full
 * height of its items and leaves scrolling to the enclosing view.
 */
public class ExpandableRecyclerView extends RecyclerView {

	public ExpandableRecyclerView(Context context) {
		this(context, null);
	}

	public ExpandableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(false);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthSpec, heightSpec);
	}
}
