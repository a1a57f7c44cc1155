package com.dalmeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of check boxes, one per option, where any number of options can be checked. The
 * listener hears the checked options, in list order, after each change.
 */
public class CheckboxRowView extends LinearLayout {

	public static class Option {
		public String value;
		public String text;
		public boolean checked;

		public Option(String value, String text, boolean checked) {
			this.value = value;
			this.text = text;
			this.checked = checked;
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChange(List<Option> checked);
	}

	private final List<Option> optionList = new ArrayList<>();
	private OnCheckedChangeListener onCheckedChangeListener;

	public CheckboxRowView(Context context) {
		this(context, null);
	}

	public CheckboxRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * Replaces the check boxes with one per option, checked as the options say.
	 */
	public void setOptionList(List<Option> options) {
		removeAllViews();
		optionList.clear();
		if (options == null) {
			return;
		}

		for (final Option option : options) {
			CheckBox checkBox = new CheckBox(getContext());
			checkBox.setText(option.text);
			if (!isInEditMode()) {
				checkBox.setTypeface(NewTextView.TypeFace.getTypeface(getContext(), 3));
			}
			checkBox.setChecked(option.checked);
			// Set after the initial state, so building the list does not call the listener.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					option.checked = isChecked;
					if (onCheckedChangeListener != null) {
						onCheckedChangeListener.onCheckedChange(getChecked());
					}
				}
			});

			optionList.add(option);
			addView(checkBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private List<Option> getChecked() {
		List<Option> checked = new ArrayList<>();
		for (Option option : optionList) {
			if (option.checked) {
				checked.add(option);
			}
		}
		return checked;
	}
}
