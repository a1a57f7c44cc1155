package com.dalmeria.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeria.inevent.content.Tag;

/**
 * Builds the colored chip that shows a tag's name.
 */
public class TagView {

	private static final int DEFAULT_COLOR = 0xFF757575;

	private TagView() {
	}

	public static View createTag(Activity activity, Tag tag) {
		return createTag(activity, tag, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The chip is filled with the tag's color, with white or dark text depending on how light the
	 * color is. The width is in pixels (or a LayoutParams constant); a longer name is cut with an
	 * ellipsis.
	 */
	public static View createTag(Activity activity, Tag tag, int width) {
		float density = activity.getResources().getDisplayMetrics().density;
		int color = parseColor(tag.getColor());

		NewTextView tagView = new NewTextView(activity, 2, 12);
		tagView.setLayoutParams(new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		tagView.setSingleLine(true);
		tagView.setEllipsize(TextUtils.TruncateAt.END);
		tagView.setGravity(Gravity.CENTER);
		tagView.setText(tag.getName() == null ? "" : tag.getName().toUpperCase());
		tagView.setTextColor(isLight(color) ? 0xDE000000 : Color.WHITE);

		int horizontal = (int) (8 * density + 0.5f);
		int vertical = (int) (4 * density + 0.5f);
		tagView.setPadding(horizontal, vertical, horizontal, vertical);

		GradientDrawable background = new GradientDrawable();
		background.setColor(color);
		background.setCornerRadius(12 * density);
		tagView.setBackground(background);

		tagView.setTag(tag);
		return tagView;
	}

	private static int parseColor(String color) {
		if (color == null) {
			return DEFAULT_COLOR;
		}
		String value = color.trim();
		// Colors may come without the leading '#', e.g. "3F51B5".
		if (!value.startsWith("#")) {
			value = "#" + value;
		}
		try {
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			return DEFAULT_COLOR;
		}
	}

	private static boolean isLight(int color) {
		double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return luminance > 0.7;
	}
}
