/*
 * Draws the given initials into a Bitmap by passing the text to Picture.drawTextToBitmap.
 */
package com.dalmeria.inevent.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalmeria.view.Picture;

public class InitialsDrawer {

    public static Bitmap draw(Context c, String initials) {
        return Picture.drawTextToBitmap(c, initials, false);
    }

}
