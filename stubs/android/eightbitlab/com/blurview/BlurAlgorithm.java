package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/** Stand-in for the unserved BlurView library (stubs/, see README): what blurs a bitmap. */
public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float radius);
}
