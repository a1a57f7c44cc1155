/*
 * Shows a long toast from either a literal message or a string resource id.
 */
package com.dalmeria.inevent.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void make(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    public static void make(int resourceId, Context context) {
        Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
    }
}
