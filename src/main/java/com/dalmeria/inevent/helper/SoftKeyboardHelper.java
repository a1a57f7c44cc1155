/*
 * Shows or hides the soft keyboard for a text view. Each call posts a runnable to the activity's
 * main looper that runs 100 ms later. The runnable focuses the view and then asks
 * InputMethodManager to act, using the view's window token.
 */
package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class SoftKeyboardHelper {

    public static void showKeyboardEditText(final EditText editText, final Activity activity) {
        // Posting to the main looper makes the keyboard call run on the UI thread whatever thread
        // calls this method.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if(editText != null) {
                    // showSoftInput acts on the focused view, so focus is requested first if the
                    // view lacks it.
                    if(!editText.hasFocus()) editText.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    IBinder token = editText.getWindowToken();
                    // The token is null while the view is not attached to a window, and then
                    // nothing is shown.
                    if(token != null) inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        },100);
    }

    public static void hideKeyboardEditText(final EditText editText, final Activity activity) {
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if(editText != null) {
                    if(!editText.hasFocus()) editText.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    IBinder token = editText.getWindowToken();
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                    if(token != null) inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        },100);
    }

    /**
     * It repeats the EditText version with the same steps for any TextView. Calls passing an
     * EditText resolve to the more specific overload above.
     */
    public static void hideKeyboardEditText(final TextView editText, final Activity activity) {
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if(editText != null) {
                    if(!editText.hasFocus()) editText.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    IBinder token = editText.getWindowToken();
                    if(token != null) inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        },100);
    }
}
