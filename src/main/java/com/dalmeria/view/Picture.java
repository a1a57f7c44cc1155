package com.dalmeria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round picture (avatar). Whatever drawable is set is cropped to fill the view and clipped to a
 * circle.
 */
public class Picture extends ImageView {

	/**
	 * Background colors for the initials placeholder, picked by the hash of the text so the same
	 * name always gets the same color.
	 */
	private static final int[] COLORS = {
			0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00,
			0xFF00838F, 0xFF4E342E, 0xFF37474F, 0xFFAD1457, 0xFF283593
	};

	// Side of the placeholder bitmap in pixels. Picasso scales it to the view.
	private static final int BITMAP_SIZE = 200;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();

	public Picture(Context context) {
		this(context, null);
	}

	public Picture(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}

		// The picture is drawn on its own layer, then everything outside the circle is cleared.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		maskPath.reset();
		maskPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}

	/**
	 * Draws the initials of a name (e.g. "Ana Maria Souza" gives "AS") in white on a colored
	 * background. Text of one or two characters is drawn as it is. With round set, the background
	 * is a circle on a transparent square; otherwise it fills the whole square.
	 */
	public static Bitmap drawTextToBitmap(Context context, String text, boolean round) {
		String initials = getInitials(text);

		Bitmap bitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
		background.setColor(COLORS[(initials.hashCode() & 0x7fffffff) % COLORS.length]);
		if (round) {
			canvas.drawCircle(BITMAP_SIZE / 2f, BITMAP_SIZE / 2f, BITMAP_SIZE / 2f, background);
		} else {
			canvas.drawRect(0, 0, BITMAP_SIZE, BITMAP_SIZE, background);
		}

		if (initials.length() > 0) {
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(BITMAP_SIZE * 0.4f);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTypeface(getTypeface(context));

			// The text is centered on its own bounds, so letters without descenders sit in the
			// middle.
			Rect bounds = new Rect();
			textPaint.getTextBounds(initials, 0, initials.length(), bounds);
			float y = BITMAP_SIZE / 2f - bounds.exactCenterY();
			canvas.drawText(initials, BITMAP_SIZE / 2f, y, textPaint);
		}

		return bitmap;
	}

	private static String getInitials(String text) {
		if (text == null) {
			return "";
		}
		String trimmed = text.trim();
		if (trimmed.length() <= 2) {
			return trimmed.toUpperCase();
		}

		String[] words = trimmed.split("\\s+");
		StringBuilder initials = new StringBuilder();
		initials.appendCodePoint(words[0].codePointAt(0));
		if (words.length > 1) {
			initials.appendCodePoint(words[words.length - 1].codePointAt(0));
		}
		return initials.toString().toUpperCase();
	}

	private static Typeface getTypeface(Context context) {
		try {
			// Medium weight of the app font, as used by NewTextView
			return NewTextView.TypeFace.getTypeface(context, 2);
		} catch (RuntimeException e) {
			return Typeface.DEFAULT_BOLD;
		}
	}
}
