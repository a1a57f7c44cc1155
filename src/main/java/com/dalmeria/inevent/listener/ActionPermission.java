package com.dalmeria.inevent.listener;

import com.dalmeria.inevent.helper.PermissionsManager;

/**
 * An activity (or fragment) that owns a PermissionsManager and forwards its permission results
 * to it, so helpers can register callbacks and ask for permissions through it.
 */
public interface ActionPermission {

    PermissionsManager getPermissionManager();
}
