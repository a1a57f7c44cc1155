package com.mauriciogiordano.extendview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the unserved ExtendView library (stubs/, see README): a vertical container. The
 * app only shows and hides it.
 */
public class ExtendView extends LinearLayout {

    public ExtendView(Context context) {
        this(context, null);
    }

    public ExtendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
