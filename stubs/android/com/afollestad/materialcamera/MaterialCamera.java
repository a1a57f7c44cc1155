package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Stand-in for the unserved MaterialCamera library (stubs/, see README): builds the system's
 * video capture intent from the options the app sets. Only the members the app calls.
 */
public class MaterialCamera {

    private final Activity activity;
    private int qualityProfile;
    private boolean autoSubmit = true;
    private boolean allowRetry = true;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera qualityProfile(int profile) {
        this.qualityProfile = profile;
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
        return this;
    }

    public MaterialCamera allowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        return this;
    }

    public Intent getIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityProfile > 0 ? 1 : 0);
    }
}
