package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the unserved BlurView library (stubs/, see README). The real view draws a blurred
 * copy of what lies behind it; this container draws a translucent white veil instead, and keeps
 * the settings chain the app calls. Only the members the app calls.
 */
public class BlurView extends FrameLayout {

    private ViewGroup root;
    private boolean autoUpdate = true;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ControllerSettings setupWith(ViewGroup root) {
        this.root = root;
        return new ControllerSettings();
    }

    public void setBlurAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (root != null) {
            canvas.drawColor(autoUpdate ? Color.argb(96, 255, 255, 255) : Color.argb(64, 255, 255, 255));
        }
        super.onDraw(canvas);
    }

    public class ControllerSettings {
        private BlurAlgorithm algorithm;
        private float radius;

        public ControllerSettings blurAlgorithm(BlurAlgorithm algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public ControllerSettings blurRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public ControllerSettings setHasFixedTransformationMatrix(boolean fixed) {
            return this;
        }
    }
}
