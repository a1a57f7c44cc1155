package com.dalmeria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalmeria.inevent.R;

/**
 * Button com a fonte personalizada (the Button twin of NewTextView)
 */
public class NewButton extends Button {

	public NewButton(Context context) {
		super(context);
		setThickness(context, 2);
	}

	public NewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Same textThickness attribute as NewTextView; buttons default to medium.
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NewTextView);
		try {
			setThickness(context, styledAttributes.getInt(R.styleable.NewTextView_textThickness, 2));
		} finally {
			styledAttributes.recycle();
		}
	}

	/*
	 * Seta a grossura da fonte, with the weights of NewTextView
	 */
	private void setThickness(Context context, int thickness) {
		if (isInEditMode()) {
			return;
		}
		setTypeface(NewTextView.TypeFace.getTypeface(context, thickness));
	}
}
