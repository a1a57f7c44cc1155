package com.dalmeria.inevent.helper;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.dalmeria.inevent.R;

public class ColorUtil {

    /**
     * Share of the brightness kept for the dark variant (status bar under a toolbar).
     */
    private static final float PRIMARY_DARK_FACTOR = 0.8f;

    /**
     * Text colour to draw on the given background: white or the app's dark text colour,
     * whichever has the higher contrast ratio. Translucent backgrounds are judged as opaque.
     */
    public static int getBestContrastForColor(Context context, int color) {
        int light = ContextCompat.getColor(context, R.color.white);
        int dark = ContextCompat.getColor(context, R.color.text);
        int background = ColorUtils.setAlphaComponent(color, 255);

        double lightContrast = ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(light, 255), background);
        double darkContrast = ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(dark, 255), background);
        return lightContrast >= darkContrast ? light : dark;
    }

    /**
     * Darker shade of a primary colour, as used for the status bar: same hue and saturation,
     * 80% of the brightness, same alpha.
     */
    public static int calculatePrimaryDark(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= PRIMARY_DARK_FACTOR;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
