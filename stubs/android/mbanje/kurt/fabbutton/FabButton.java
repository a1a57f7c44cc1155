package mbanje.kurt.fabbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the unserved FabButton library (stubs/, see README): a round button container. The
 * app only shows and hides it.
 */
public class FabButton extends FrameLayout {

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
