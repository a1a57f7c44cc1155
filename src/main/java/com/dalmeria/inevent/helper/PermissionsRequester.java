/*
 * Starts a runtime permission request from an Activity or an androidx Fragment, first showing a
 * rationale dialog when the platform says one should be shown. Confirming the dialog, or having no
 * rationale to show, leads to the platform request, whose result returns through the host's own
 * permission-result callback. Declining the dialog reports the permissions as denied through the
 * callbacks that PermissionsManager holds for the request code.
 */
package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.listener.PermissionCallbacks;

import java.util.Arrays;

public class PermissionsRequester
{
    /**
     * Uses the platform OK and Cancel strings as the dialog buttons.
     */
    public static void requestPermissions(PermissionsManager permissionsManager, Object object, String
            rationale, int requestCode, String... perms)
    {
        requestPermissions(permissionsManager, object, rationale, android.R.string.ok,
                android.R.string.cancel, requestCode, perms);
    }

    public static void requestPermissions(final PermissionsManager permissionManager, final
    Object object, String rationale, int positiveButton, int negativeButton, final int
            requestCode, final String... perms)
    {
        // The rationale is shown if any permission needs it.
        // Empty perms means no dialog.
        boolean shouldShowRequestPermission = false;
        for (String perm : perms)
        {
            // Once one permission returns true, the || short-circuits, so the remaining
            // permissions are not queried.
            shouldShowRequestPermission = shouldShowRequestPermission || shouldShowRequestPermissionRationale(object, perm);
        }

        if (shouldShowRequestPermission)
        {
            // The dialog is attached to the host Activity, or to the Fragment's Activity.
            new AlertDialog.Builder(getActivity(object)).setMessage(rationale)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Only starts the platform request; the result does not come back to
                            // this method.
                            executePermissionsRequest(object, perms, requestCode);
                        }
                    })
                    .setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Callbacks are looked up when the button is clicked, so if they were
                            // removed in the meantime nothing is reported.
                            PermissionCallbacks permissionCallbacks = permissionManager.getPermissionCallbacks(requestCode);
                            if (permissionCallbacks != null)
                            {
                                permissionCallbacks.onPermissionsDenied(requestCode, Arrays.asList(perms));
                            }
                        }
                    }).create().show();
        }
        else
        {
            executePermissionsRequest(object, perms, requestCode);
        }


    }

    /**
     * Throws IllegalArgumentException for any object that is neither an Activity nor a Fragment.
     */
    private static void executePermissionsRequest(Object object, String[] perms, int requestCode)
    {
        checkIfObjectIsActivityOrFragment(object);

        if (object instanceof Activity)
        {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        }
        else if (object instanceof Fragment)
        {
            ((Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    private static void checkIfObjectIsActivityOrFragment(Object object)
    {
        boolean isActivity = object instanceof Activity;
        boolean isFragment = object instanceof Fragment;

        if (!isActivity && !isFragment)
        {
            throw new IllegalArgumentException("Call for permission must be from an Activity or Fragment");
        }
    }


    /**
     * Returns null for any other object type.
     */
    private static Activity getActivity(Object object)
    {
        if (object instanceof Activity)
        {
            return ((Activity) object);
        }
        else if (object instanceof Fragment)
        {
            return ((Fragment) object).getActivity();
        }
        else
        {
            return null;
        }
    }

    /**
     * Other object types get false, so they never trigger the rationale dialog.
     */
    private static boolean shouldShowRequestPermissionRationale(Object object, String perm)
    {
        if (object instanceof Activity)
        {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        }
        else if (object instanceof Fragment)
        {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        else
        {
            return false;
        }
    }
}
