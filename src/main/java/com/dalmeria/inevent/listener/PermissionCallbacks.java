package com.dalmeria.inevent.listener;

import java.util.List;

/**
 * Outcome of a permission request made through PermissionsManager, one instance per request code.
 */
public interface PermissionCallbacks {

    /**
     * Every permission was granted before the request, so no dialog was shown.
     */
    void onPermissionsAlreadyGranted(int requestCode, List<String> perms);

    /**
     * The user granted every permission asked for.
     */
    void onPermissionsGranted(int requestCode, List<String> perms);

    /**
     * The request was not fully granted. perms holds the denied ones, and is empty when the
     * request was interrupted.
     */
    void onPermissionsDenied(int requestCode, List<String> perms);
}
