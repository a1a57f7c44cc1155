/*
 * A FrameLayout menu row that reads its text, colors and icon from XML attributes, holds them in
 * fields, and binds them onto an inflated adapter_menu layout on each measure pass. Color
 * attributes are resolved to color values once in the constructor. The icon image and icon string
 * are mutually exclusive. Each setter updates a field and calls requestLayout, so the change
 * reaches the views on the next onMeasure.
 */
package com.dalmeria.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.dalmeria.inevent.R;

public class MenuItemView extends FrameLayout {

	private ViewGroup container;

	private String text;

	/**
	 * Resource ids for the icon image and the icon string, where -1 means unset; the setters clear
	 * one whenever they set the other.
	 */
	private int iconImage;
	private int iconString;
	/**
	 * Holds a resolved color value, not a resource id, whenever hasIconColor is true.
	 */
	private int iconColor;
	private int iconDrawable;
	private int textColor;
	private boolean hasTextColor;
	private boolean hasIconColor;

	public MenuItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflated without a parent so onMeasure can attach it later; as a result, layout params
		// on the XML root are not applied.
		container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adapter_menu, null, false);

		TypedArray styledAttributes = context.getTheme()
				.obtainStyledAttributes(attrs, com.dalmeria.inevent.R.styleable.MenuItemView, 0, 0);

		try {
			// Numeric indices are positions within the MenuItemView styleable array, and -1 marks
			// an attribute that is absent.
			this.text = styledAttributes.getString(4);
			this.textColor = styledAttributes.getResourceId(5, -1);
			this.iconImage = styledAttributes.getResourceId(2, -1);
			this.iconString = styledAttributes.getResourceId(3, -1);
			this.iconColor = styledAttributes.getResourceId(0, -1);
			this.iconDrawable = styledAttributes.getResourceId(1, -1);

			// Color attributes are read as resource ids and resolved to color values here
			this.hasTextColor = this.textColor != -1;
			if (this.hasTextColor) {
				this.textColor = ContextCompat.getColor(context, this.textColor);
			}

			this.hasIconColor = this.iconColor != -1;
			if (this.hasIconColor) {
				this.iconColor = ContextCompat.getColor(context, this.iconColor);
			}

			// The drawable attribute is applied only here, directly on the icon view; onMeasure
			// replaces or hides it only if an icon image or icon string is set.
			if (this.iconDrawable != -1) {
				ImageView iconDrawableImageView = container.findViewById(R.id.icon);
				iconDrawableImageView.setImageDrawable(AppCompatResources.getDrawable(context, this.iconDrawable));
				iconDrawableImageView.setVisibility(VISIBLE);
			}

		} finally {
			styledAttributes.recycle();
		}

		setBackgroundResource(R.drawable.button_transparent_extra_light);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The same container is removed and re-added on every measure, so the view keeps a single
		// child and any field changed by a setter is bound before measuring.
		removeAllViews();

		TextView titleTextView = container.findViewById(R.id.title);
		ImageView icon = container.findViewById(R.id.icon);
		TextView iconStringView = container.findViewById(R.id.iconString);

		titleTextView.setText(text);

		if (this.hasTextColor) {
			titleTextView.setTextColor(this.textColor);
		}

		if (this.iconImage != -1) {
			icon.setImageResource(iconImage);
			icon.setVisibility(VISIBLE);
			iconStringView.setVisibility(GONE);

			if (this.hasIconColor) {
				ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(this.iconColor));
			} else {
				// Without an icon color, any earlier tint is cleared, so the image shows its own
				// colors.
				ImageViewCompat.setImageTintList(icon, null);
			}
		}

		// When both ids come from attributes, this branch runs last, and the icon string wins by
		// hiding the image.
		if (this.iconString != -1) {
			iconStringView.setText(iconString);
			iconStringView.setVisibility(VISIBLE);
			icon.setVisibility(GONE);

			if (this.hasIconColor) {
				iconStringView.setTextColor(this.iconColor);
			}
		}

		addView(container);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setIconImage(int iconImage) {
		this.iconImage = iconImage;
		this.iconString = -1;
		requestLayout();
	}

	public void setIconString(int iconString) {
		this.iconString = iconString;
		this.iconImage = -1;
		requestLayout();
	}

	public void setIconString(int iconString, int iconColor) {
		this.iconString = iconString;
		this.iconImage = -1;
		// Takes a color resource id and stores its resolved value, matching how the constructor
		// fills iconColor.
		this.iconColor = getResources().getColor(iconColor);
		this.hasIconColor = true;
		requestLayout();
	}

	public void resetIconStringColor() {
		this.iconColor = getResources().getColor(R.color.iconDefault);
		this.hasIconColor = true;
		requestLayout();
	}

	public void setText(String text) {
		this.text = text;
		requestLayout();
	}

	public String getText() {
		return text;
	}
}
