package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.dalmeria.inevent.content.GlobalContents;

/**
 * Soft keyboard control for the kiosk screens. The app-wide showing flag remembers whether this
 * class opened the keyboard (or saw it open), so callers can avoid asking twice.
 */
public class KeyboardUtils {

    /**
     * Share of the window height the keyboard must cover to count as open.
     */
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    private static boolean showing = false;

    public interface OnKeyboardVisibiltyListener {
        /**
         * Hands over the layout listener so the caller can remove it from the view tree later.
         */
        void onAttach(ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener);

        void onVisibilityChange(boolean visible);
    }

    /**
     * Opens the keyboard for the focused view of the context's activity. Without a focused view
     * it is forced open, unless it is already showing.
     */
    public static void showKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        Activity activity = findActivity(context);
        View focus = activity != null ? activity.getCurrentFocus() : null;

        boolean shown = focus != null && imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        if (!shown && !showing) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        showing = true;
    }

    /**
     * Closes the keyboard of the context's activity (through GlobalContents.dismissKeyboard).
     */
    public static void hideKeyboard(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            GlobalContents.dismissKeyboard(activity);
        }
        showing = false;
    }

    /**
     * Closes the keyboard of the window the view belongs to.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        showing = false;
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean showing) {
        KeyboardUtils.showing = showing;
    }

    /**
     * Watches the window of root: whenever the visible area shrinks or grows past the keyboard
     * threshold, the showing flag is updated and listener.onVisibilityChange is called.
     */
    public static void addKeyboardVisibilityListener(final View root, final OnKeyboardVisibiltyListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasVisible = false;

            @Override
            public void onGlobalLayout() {
                int windowHeight = root.getRootView().getHeight();
                if (windowHeight == 0) {
                    return;
                }
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int covered = windowHeight - visibleFrame.bottom;
                boolean visible = covered > windowHeight * KEYBOARD_MIN_SHARE;

                if (visible != wasVisible) {
                    wasVisible = visible;
                    showing = visible;
                    listener.onVisibilityChange(visible);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listener.onAttach(layoutListener);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
