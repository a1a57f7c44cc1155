/*
 * A TextView that applies Roboto or icon typefaces chosen by a thickness number, an optional text
 * size in dp, and an optional outlined text effect. Typefaces come from a static per-process cache
 * that is filled lazily from asset files. When an outline size is set, onDraw draws the text twice
 * with the same paint, first as a stroke and then as a fill.
 */
package com.dalmeria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalmeria.inevent.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView com a fonte personalizada
 */
public class NewTextView extends TextView {

	private int textThickness = 4;

	/**
	 * Outline stroke width in pixels, where 0 or less turns the outline pass off.
	 */
	private int outlineTextSize = 0;
	private int outlineTextColor;

	// Tamanho do texto em dp ("-1" para manter o padrão)
	private String textFor = "";

	private Context context;

	public NewTextView(Context context, int thickness, int size) {
		super(context);
		this.context = context;
		setThickness(thickness);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public NewTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NewTextView);
		try {
			// Attributes are read by index in the NewTextView styleable array, and thickness
			// defaults to 4, the light font.
			textThickness = styledAttributes.getInt(3, 4);

			outlineTextSize = styledAttributes.getInt(1, 0);
			outlineTextColor = styledAttributes.getResourceId(0, -1);

			textFor = styledAttributes.getString(2);

			setThickness(textThickness);

			// textFor is null when the attribute is absent, and text that is not a number makes
			// parseFloat throw.
			if (textFor != null && !textFor.equals("-1")) {
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(textFor));
			}

		} finally {
			styledAttributes.recycle();
		}
	}

	/*
	 * Seta a grossura da fonte
	 * 
	 * @param int thickness: 0 - black 1 - bold 2 - medium 3 - regular 4 -
	 * light 5 - thin 6 - fonte de ícones
	 */
	private void setThickness(int thickness) {
		// In the layout editor preview, the asset typeface is not loaded and the default font
		// remains.
		if (isInEditMode()) {
			return;
		}
		setTypeface(TypeFace.getTypeface(context, thickness));
	}

	static class TypeFace {
		/**
		 * Shared by all instances and keyed by thickness, so each font file is read from assets
		 * only once.
		 */
		private static final Map<Integer, Typeface> typefaceMap = new HashMap<Integer, Typeface>();

		public static Typeface getTypeface(Context context, int thickness) {
			if (typefaceMap.containsKey(thickness)) {
				return typefaceMap.get(thickness);
			}
			switch (thickness) {
				case 0:
					typefaceMap.put(0, Typeface.createFromAsset(context.getAssets(), "roboto_black.ttf"));
					break;
				case 1:
					typefaceMap.put(1, Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf"));
					break;
				case 2:
					typefaceMap.put(2, Typeface.createFromAsset(context.getAssets(), "roboto_medium.ttf"));
					break;
				case 3:
					typefaceMap.put(3, Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf"));
					break;
				case 4:
					typefaceMap.put(4, Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf"));
					break;
				case 5:
					typefaceMap.put(5, Typeface.createFromAsset(context.getAssets(), "roboto_thin.ttf"));
					break;
				case 6:
					typefaceMap.put(6, Typeface.createFromAsset(context.getAssets(), "icon_font.ttf"));
					break;
				// An unknown thickness is stored under key 4, not under its own value, so every
				// later call with it creates the light typeface again and overwrites key 4.
				default:
					// Valores desconhecidos usam a fonte light
					typefaceMap.put(4, Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf"));
					return typefaceMap.get(4);
			}
			return typefaceMap.get(thickness);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (outlineTextSize > 0) {
			// Captured before the outline pass, because setTextColor below changes what
			// getTextColors returns.
			int textColor = getTextColors().getDefaultColor();

			// Desenha primeiro o contorno e depois o preenchimento por cima
			if (outlineTextColor != -1) {
				setTextColor(this.context.getResources().getColor(outlineTextColor));
			} else {
				setTextColor(textColor);
			}
			// The stroke is centered on the glyph edges, so for example an outlineTextSize of 4
			// extends the outline 2 px outside the fill.
			getPaint().setStrokeWidth(outlineTextSize);
			getPaint().setStyle(Paint.Style.STROKE);
			super.onDraw(canvas);
			setTextColor(textColor);
			// Paint is shared with later draws, so it is reset to a plain fill before the second
			// pass.
			getPaint().setStrokeWidth(0);
			getPaint().setStyle(Paint.Style.FILL);
			super.onDraw(canvas);

		} else {
			super.onDraw(canvas);
		}
	}
}
