package com.dalmeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of radio buttons, one per option, where at most one option is checked. The
 * listener hears the option the user picks.
 */
public class RadioListView extends LinearLayout {

	public static class Option {
		public String value;
		public String text;
		public boolean checked;

		public Option(String value, String text) {
			this(value, text, false);
		}

		public Option(String value, String text, boolean checked) {
			this.value = value;
			this.text = text;
			this.checked = checked;
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChange(Option option);
	}

	private final List<Option> optionList = new ArrayList<>();
	private final List<RadioButton> buttons = new ArrayList<>();
	private OnCheckedChangeListener onCheckedChangeListener;

	// Set while the buttons are changed from code, so only the user's picks reach the listener.
	private boolean updating = false;

	public RadioListView(Context context) {
		this(context, null);
	}

	public RadioListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * Replaces the buttons with one per option. Only the first option marked checked is checked.
	 */
	public void setOptionList(List<Option> options) {
		removeAllViews();
		optionList.clear();
		buttons.clear();
		if (options == null) {
			return;
		}

		updating = true;
		boolean hasChecked = false;
		for (final Option option : options) {
			option.checked = option.checked && !hasChecked;
			hasChecked |= option.checked;

			RadioButton button = new RadioButton(getContext());
			button.setText(option.text);
			if (!isInEditMode()) {
				button.setTypeface(NewTextView.TypeFace.getTypeface(getContext(), 3));
			}
			button.setChecked(option.checked);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked && !updating) {
						select(option);
						if (onCheckedChangeListener != null) {
							onCheckedChangeListener.onCheckedChange(option);
						}
					}
				}
			});

			optionList.add(option);
			buttons.add(button);
			addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		updating = false;
	}

	/**
	 * Checks the option with this value, or clears the selection when no option has it. The
	 * listener is not called.
	 */
	public void setValue(String value) {
		Option selected = null;
		for (Option option : optionList) {
			if (option.value != null && option.value.equals(value)) {
				selected = option;
				break;
			}
		}
		select(selected);
	}

	private void select(Option selected) {
		updating = true;
		for (int i = 0; i < optionList.size(); i++) {
			Option option = optionList.get(i);
			option.checked = option == selected;
			buttons.get(i).setChecked(option.checked);
		}
		updating = false;
	}
}
