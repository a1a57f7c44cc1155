/*
 * Draws a drawable as a divider after each list item except the last, and reserves room for it in
 * the item offsets, so dividers sit in gaps rather than over items. The constructor checks the
 * orientation and loads the drawable once. onDraw picks the vertical or horizontal pass.
 * getItemOffsets uses the same isLast test and size helpers, so the space reserved matches what is
 * drawn.
 */
package com.dalmeria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a list: under each item for a VERTICAL list, right of
 * each item for a HORIZONTAL one. The last item gets no divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;
	private final int orientation;

	public DividerItemDecoration(Context context, int orientation, int drawableRes) {
		// Any other value is rejected here, because onDraw treats every value that is not VERTICAL
		// as horizontal.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("Invalid orientation: " + orientation);
		}
		this.orientation = orientation;
		this.divider = ContextCompat.getDrawable(context, drawableRes);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		// With no drawable nothing is drawn, and getItemOffsets reserves no space either.
		if (divider == null) {
			return;
		}
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawVertical(canvas, parent);
		} else {
			drawHorizontal(canvas, parent);
		}
	}

	private void drawVertical(Canvas canvas, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int size = dividerHeight();

		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLast(parent, child)) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The divider starts below the child's bottom margin and follows its translation, so
			// dividers move with item animations.
			int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
			divider.setBounds(left, top, right, top + size);
			divider.draw(canvas);
		}
	}

	private void drawHorizontal(Canvas canvas, RecyclerView parent) {
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();
		int size = dividerWidth();

		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLast(parent, child)) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Same as the vertical pass, but the divider goes right of the child and follows its
			// horizontal translation.
			int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
			divider.setBounds(left, top, left + size, bottom);
			divider.draw(canvas);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (divider == null || isLast(parent, view)) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, dividerHeight());
		} else {
			outRect.set(0, 0, dividerWidth(), 0);
		}
	}

	private boolean isLast(RecyclerView parent, View child) {
		// An unattached child (NO_POSITION) or a missing adapter is never treated as last, so such
		// a child gets a divider. With 5 items, only position 4 is last.
		int position = parent.getChildAdapterPosition(child);
		RecyclerView.Adapter<?> adapter = parent.getAdapter();
		return adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1;
	}

	// Drawables without an intrinsic size (e.g. a plain color) are drawn one pixel thick.
	private int dividerHeight() {
		return Math.max(1, divider.getIntrinsicHeight());
	}

	private int dividerWidth() {
		return Math.max(1, divider.getIntrinsicWidth());
	}
}
