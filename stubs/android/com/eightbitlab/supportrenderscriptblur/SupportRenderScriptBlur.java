/*
 * Averages each pixel over a clipped (2r+1)-wide square, r = max(1, (int) radius); RenderScript's
 * blur is Gaussian with radius capped at 25.
 */
package com.eightbitlab.supportrenderscriptblur;

import android.content.Context;
import android.graphics.Bitmap;

import eightbitlab.com.blurview.BlurAlgorithm;

/**
 * Stand-in for the unserved RenderScript blur of the BlurView library (stubs/, see README): a box
 * blur done on the bitmap's pixels.
 */
public class SupportRenderScriptBlur implements BlurAlgorithm {

    public SupportRenderScriptBlur(Context context) {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = Math.max(1, (int) radius);
        int[] in = new int[w * h], out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = x + dx, yy = y + dy;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = in[yy * w + xx];
                        a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
