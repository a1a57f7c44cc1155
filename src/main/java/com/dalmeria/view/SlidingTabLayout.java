/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager registers a page listener and builds
 * one tab per adapter page. From then on, the pager's scroll callbacks move the indicator in
 * TabStrip and scroll this view so the current tab stays near the left edge, and page selection
 * updates each tab's selected state. Tab clicks go the other way by setting the pager's current
 * item, whose callbacks then reach the same listener. The fitting mode is read only while tabs are
 * built, and the tab type and inflater are read then and on every selection, so they should be set
 * before setViewPager.
 */
package com.dalmeria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable strip of tabs for a ViewPager, with an indicator under the selected tab that follows
 * the pager while it scrolls. Tabs show the page titles, or views given by a
 * CustomTabViewInflater when the tab type is CUSTOM.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public enum TabType {
		TEXT, CUSTOM
	}

	public interface CustomTabViewInflater {
		View inflate(int position);

		void newTabSelected(List<View> tabs, int position);
	}

	private static final int INDICATOR_HEIGHT_DP = 3;
	private static final int TITLE_OFFSET_DP = 24;
	private static final int TAB_PADDING_DP = 16;

	/**
	 * The only child of the scroll view. It holds the tab views in page order, so a child index is
	 * also a page index.
	 */
	private final TabStrip tabStrip;
	/**
	 * The same views as the strip's children, kept for selection updates and passed to the
	 * inflater.
	 */
	private final List<View> tabViews = new ArrayList<>();
	/**
	 * Distance in pixels that the scroll stops short of the current tab's left edge.
	 */
	private final int titleOffset;

	private ViewPager viewPager;
	private CustomTabViewInflater customTabViewInflater;
	private TabType tabType = TabType.TEXT;
	private boolean fittingChildren = false;

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// Last scroll state reported by the pager, which tells a drag or settle apart from a
		// change made in code.
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// There can be fewer tabs than pages, e.g. when the adapter grows without a new
			// setViewPager call.
			if (position < 0 || position >= tabStrip.getChildCount()) {
				return;
			}
			tabStrip.onPagerScrolled(position, positionOffset);
			View tab = tabStrip.getChildAt(position);
			// The scroll follows the drag. Halfway toward the next page, with a 120 px tab, the
			// extra offset is 60 px.
			int extraOffset = tab != null ? (int) (positionOffset * tab.getWidth()) : 0;
			scrollToTab(position, extraOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// A tap on a tab moves the pager without dragging, so the strip is moved here too.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onPagerScrolled(position, 0f);
				scrollToTab(position, 0);
			}
			// Selected states are updated in every scroll state, also while the pager is dragging
			// or settling.
			selectTab(position);
		}
	};

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least this view's width, which the weighted tabs of fitting
		// mode share among themselves.
		setFillViewport(true);
		titleOffset = dp(TITLE_OFFSET_DP);

		tabStrip = new TabStrip(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Colors are used per tab in turn. With two colors, tabs 0, 2 and 4 get the first one.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setIndicatorColors(colors);
	}

	/**
	 * When set, the tabs share the width of the strip equally instead of scrolling.
	 */
	public void setFittingChildren(boolean fittingChildren) {
		this.fittingChildren = fittingChildren;
	}

	public void setTabType(TabType tabType) {
		this.tabType = tabType;
	}

	public void setCustomTabViewInflater(CustomTabViewInflater customTabViewInflater) {
		this.customTabViewInflater = customTabViewInflater;
	}

	/**
	 * Builds one tab per page of the pager's current adapter. Call again after the pager gets a
	 * new adapter.
	 */
	public void setViewPager(ViewPager viewPager, Context context) {
		// Detaches from the previous pager so its scrolling no longer moves this strip.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		// Tabs are rebuilt even when the same pager is passed again.
		tabStrip.removeAllViews();
		tabViews.clear();

		this.viewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(pageChangeListener);
		populateTabs(context);

		// The listener reports only later changes, so the indicator and selection are set to the
		// current page here.
		int current = viewPager.getCurrentItem();
		tabStrip.onPagerScrolled(current, 0f);
		selectTab(current);
	}

	private void populateTabs(Context context) {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}

		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = null;
			if (tabType == TabType.CUSTOM && customTabViewInflater != null) {
				tab = customTabViewInflater.inflate(i);
				// A view kept by the caller may still sit in the previous strip.
				if (tab != null && tab.getParent() instanceof ViewGroup) {
					((ViewGroup) tab.getParent()).removeView(tab);
				}
			}
			// A text tab showing the page title is used for TEXT tabs and whenever the inflater
			// returns null.
			if (tab == null) {
				tab = createTextTab(context, adapter.getPageTitle(i));
			}

			LinearLayout.LayoutParams params;
			if (fittingChildren) {
				// Width 0 with weight 1 splits the strip's width equally among the tabs.
				params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			} else {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			}

			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						// The pager's listener callbacks then move the indicator and update the
						// selection.
						viewPager.setCurrentItem(position);
					}
				}
			});
			tabStrip.addView(tab, params);
			tabViews.add(tab);
		}
	}

	private TextView createTextTab(Context context, CharSequence title) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setAllCaps(true);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		int padding = dp(TAB_PADDING_DP);
		// Vertical padding is half the horizontal padding, i.e. 16 dp on the sides and 8 dp at the
		// top and bottom.
		textView.setPadding(padding, padding / 2, padding, padding / 2);
		textView.setText(title);
		return textView;
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabViews.size(); i++) {
			// Exactly one tab is marked selected, or none when the position has no tab.
			tabViews.get(i).setSelected(i == position);
		}
		if (tabType == TabType.CUSTOM && customTabViewInflater != null) {
			// Runs after the selected states are set, so the inflater sees them already updated.
			customTabViewInflater.newTabSelected(tabViews, position);
		}
	}

	private void scrollToTab(int position, int positionOffset) {
		if (position < 0 || position >= tabStrip.getChildCount()) {
			return;
		}
		View tab = tabStrip.getChildAt(position);
		if (tab == null) {
			return;
		}
		// getLeft is measured within the strip, which is the scrolled content, so it maps directly
		// to a scroll position.
		int targetScrollX = tab.getLeft() + positionOffset;
		// Only the first tab at rest scrolls to its own edge. For example, a tab at 300 px with a
		// 24 dp offset at density 2 scrolls to 252.
		if (position > 0 || positionOffset > 0) {
			// Leaves part of the previous tab visible.
			targetScrollX -= titleOffset;
		}
		// HorizontalScrollView clamps the scroll to its range, so a negative target stops at 0.
		scrollTo(targetScrollX, 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Lines the strip up with the pager's current page when this view is attached.
		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5 and becomes 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Row of tabs that draws the selection indicator under them.
	 */
	private class TabStrip extends LinearLayout {

		private final Paint indicatorPaint = new Paint();
		private int[] indicatorColors = {0xFF33B5E5};
		/**
		 * The tab the indicator is based on. The next field holds how far, from 0 to 1, the pager
		 * has moved toward the following page.
		 */
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default, so without this the indicator would not
			// appear.
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
		}

		void setIndicatorColors(int... colors) {
			// Null or empty input keeps the current colors, so the modulo in onDraw never divides
			// by zero.
			if (colors != null && colors.length > 0) {
				indicatorColors = colors;
			}
			invalidate();
		}

		void onPagerScrolled(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int childCount = getChildCount();
			// Pager callbacks can name a page that has no tab, such as when the strip is empty.
			if (childCount == 0 || selectedPosition < 0 || selectedPosition >= childCount) {
				return;
			}

			View selected = getChildAt(selectedPosition);
			float left = selected.getLeft();
			float right = selected.getRight();
			int color = indicatorColors[selectedPosition % indicatorColors.length];

			// Between two pages the indicator slides and blends toward the next tab.
			if (selectionOffset > 0f && selectedPosition < childCount - 1) {
				View next = getChildAt(selectedPosition + 1);
				// Linear interpolation between the two tabs. With the current tab at 0 to 100 and
				// the next at 100 to 220, an offset of 0.25 gives 25 to 130.
				left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
				right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
				int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
				// The next color gets the offset as its share, so an offset of 0 keeps the current
				// tab's color and 1 reaches the next tab's color.
				color = blendColors(nextColor, color, selectionOffset);
			}

			indicatorPaint.setColor(color);
			int height = getHeight();
			// The bar runs along the bottom edge of the strip and is 3 dp tall.
			canvas.drawRect(left, height - dp(INDICATOR_HEIGHT_DP), right, height, indicatorPaint);
		}

		private int blendColors(int color1, int color2, float ratio) {
			float inverse = 1f - ratio;
			float a = Color.alpha(color1) * ratio + Color.alpha(color2) * inverse;
			float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
			float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
			float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
			// Channels are truncated, not rounded, so a blended 127.9 becomes 127.
			return Color.argb((int) a, (int) r, (int) g, (int) b);
		}
	}
}
