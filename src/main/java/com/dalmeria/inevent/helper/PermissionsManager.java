/*
 * Keeps a map from request code to PermissionCallbacks and routes both the pre-check and the
 * system permission result to the callbacks registered for that code. A caller registers callbacks
 * first, then calls doCheckForPermissions. That either reports the permissions as already granted
 * or hands off to PermissionsRequester. The host must pass the system result to
 * onRequestPermissionsResult, which splits it into granted and denied lists.
 */
package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.dalmeria.inevent.listener.PermissionCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsManager
{
    /**
     * Request code to callbacks; one entry per code.
     */
    private final SparseArray<PermissionCallbacks> registredPermissions = new SparseArray<>();

    /**
     * Returns false at the first permission not granted; with no permissions given it returns
     * true.
     */
    public boolean hasPermissions(Context context, String... permissions)
    {
        for (String permission : permissions)
        {
            boolean hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing but log an error unless callbacks were registered for requestCode beforehand;
     * messageId is the string resource shown as the rationale.
     */
    public void doCheckForPermissions(Activity activity, int requestCode, int messageId, String... permissions)
    {
        PermissionCallbacks callbacks = registredPermissions.get(requestCode);
        if (callbacks == null)
        {
            Log.e(getClass().getName(), "Permission callbacks not registred for request code " + requestCode);
            return;
        }

        boolean hasPermissions = hasPermissions(activity, permissions);

        if (hasPermissions)
        {
            callbacks.onPermissionsAlreadyGranted(requestCode, Arrays.asList(permissions));
        }
        else
        {
            PermissionsRequester.requestPermissions(this, activity, activity.getString(messageId), requestCode, permissions);
        }
    }

    /**
     * A second registration for the same code makes the check throw; the catch then replaces the
     * old callbacks, so the latest registration wins.
     */
    public void registerPermissionCallbacks(int requestCode, PermissionCallbacks permissionCallback)
    {
        try
        {
            checkIfPermissionAlreadyRegistred(requestCode);
            registredPermissions.append(requestCode, permissionCallback);
        }
        catch (Exception e)
        {
            registredPermissions.remove(requestCode);
            registredPermissions.append(requestCode, permissionCallback);
        }
    }

    /**
     * grantResults is read by the same index as permissions, so the two arrays are expected to
     * have equal length.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        PermissionCallbacks callbacks = registredPermissions.get(requestCode);
        if (callbacks == null)
        {
            Log.e(getClass().getName(), "Permission callbacks not registred for request code " + requestCode);
            return;
        }

        List<String> permissionGranted = new ArrayList<>();
        List<String> permissionDenied = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++)
        {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
                permissionGranted.add(permission);
            }
            else
            {
                permissionDenied.add(permission);
            }
        }

        // An empty result, such as an interrupted request, counts as not all granted and reports
        // onPermissionsDenied with an empty list.
        boolean permissionsAllGranted = !permissionGranted.isEmpty() && permissionDenied.isEmpty();
        if (permissionsAllGranted)
        {
            callbacks.onPermissionsGranted(requestCode, permissionGranted);
        }
        else
        {
            callbacks.onPermissionsDenied(requestCode, permissionDenied);
        }
    }

    public void removePermissionCallbacks(int requestCode)
    {
        registredPermissions.remove(requestCode);
    }

    public void removeAllPermissionsCallbacks()
    {
        registredPermissions.clear();
    }

    public PermissionCallbacks getPermissionCallbacks(int permissionCode)
    {
        return registredPermissions.get(permissionCode);
    }

    /**
     * Throws when callbacks already exist for the code; registerPermissionCallbacks relies on this
     * to detect a duplicate.
     */
    private void checkIfPermissionAlreadyRegistred(int requestCode)
    {
        PermissionCallbacks permissionCallbacks = registredPermissions.get(requestCode);
        if (permissionCallbacks != null)
            throw new RuntimeException("Request code already registed!");
    }
}
