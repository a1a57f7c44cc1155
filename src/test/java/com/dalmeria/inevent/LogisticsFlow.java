package com.dalmeria.inevent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The way into the logistics screens (meetings, photos, missions, lodging, travel, forms): sign
 * in as the app does, open an event from the list, reach its home and its More menu; and small
 * view and dialog lookups for the tests of this area.
 */
final class LogisticsFlow {

    private LogisticsFlow() {
    }

    /** The first text field under a view, or null. */
    static android.widget.EditText findEditText(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Presses a button of the dialog shown last. */
    static void clickDialogButton(int which) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        AppDriver.waitFor(() -> false, 200);
    }

    /** Waits until the screen closes; fails with what it shows instead. */
    static void waitFinishing(Activity activity) {
        if (!AppDriver.waitFor(activity::isFinishing, 10000)) {
            throw new AssertionError(activity + " still open: " + AppDriver.texts(activity));
        }
    }

    /** Waits until the screen shows this text; fails with what it shows instead. */
    static void waitShows(Activity activity, String text) {
        if (!AppDriver.waitFor(() -> shows(activity, text), 10000)) {
            throw new AssertionError("\"" + text + "\" not shown on " + activity + ": " + AppDriver.texts(activity));
        }
    }

    static boolean shows(Activity activity, String text) {
        return AppDriver.find(activity, text) != null;
    }
}
