/*
 * Flow layout in two passes. onMeasure packs the visible children into rows to find the size it
 * needs, and onLayout repeats the same wrapping to place them, so both passes break at the same
 * children when the laid-out width equals the measured one. GONE children take no space. One fixed
 * spacing separates children within a row and also separates rows. The layout-params overrides
 * make every child carry MarginLayoutParams, which both passes cast to.
 */
package com.dalmeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the next child does not fit
 * (used for tag chips). Children are spaced apart and keep their margins.
 */
public class RowLayout extends ViewGroup {

	private static final int SPACING_DP = 4;

	private final int spacing;

	public RowLayout(Context context) {
		this(context, null);
	}

	public RowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Rounded to whole pixels, e.g. 4 dp at density 1.5 gives 6 px.
		spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Without a width limit everything fits on one row.
		int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int rowWidth = 0;
		int rowHeight = 0;
		int widest = 0;
		int totalHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the parent's full specs with nothing marked as used,
			// so a child may be as wide as a whole row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// A row always accepts its first child, so a child wider than the limit sits alone on
			// its row. Example: with 100 px available, 6 px spacing and 40 px chips, two chips
			// make 86, and a third would make 132, so it starts the next row.
			if (rowWidth > 0 && rowWidth + spacing + childWidth > maxRowWidth) {
				widest = Math.max(widest, rowWidth);
				// The gap is added only when a new row begins, so no gap follows the last row.
				totalHeight += rowHeight + spacing;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += (rowWidth > 0 ? spacing : 0) + childWidth;
			rowHeight = Math.max(rowHeight, childHeight);
		}
		widest = Math.max(widest, rowWidth);
		totalHeight += rowHeight;

		// resolveSize caps the wanted size at an AT_MOST limit and returns the given size under
		// EXACTLY.
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the content area, measured from this view's own left edge.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// This is the same wrap test as in onMeasure. Here x already includes the trailing
			// spacing, so x minus the left padding equals rowWidth plus spacing there.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}

			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			// The child gets its measured size, and its margins only offset it inside its slot.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

			// The spacing added after a row's last child never shows, because a new row resets x.
			x += childWidth + spacing;
			rowHeight = Math.max(rowHeight, childHeight);
		}
	}

	/**
	 * Other params fail this check, and ViewGroup.addView then converts them through
	 * generateLayoutParams, so the casts above hold.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		// Plain params keep their width and height and get zero margins.
		return new MarginLayoutParams(p);
	}
}
