package com.dalmeria.inevent.helper;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.listener.PermissionCallbacks;

import java.util.List;

/**
 * A helper class to download a file requested by the user. This class uses the PermissionsManager
 * to get the permissions and downloads the file as soon as the permissions are granted.
 */

public class DownloadHelper {

    /**
     * Fixed code that ties permission results back to the callbacks registered below.
     */
    private static final int DOWNLOAD_REQUEST_CODE = 1394;

    /**
     * One static manager for the whole process, so a registration outlives the activity that made
     * it.
     */
    private static final PermissionsManager PERMISSIONS_MANAGER = new PermissionsManager();

    public static void startDownload(Activity ctx, DownloadManager.Request request) {
        int requestCode = DOWNLOAD_REQUEST_CODE;

        // Callbacks are registered under the fixed request code, so all downloads share one
        // registration. Each call replaces it with callbacks for the current activity and request.
        PermissionCallbacks callbacks = null;
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (callbacks == null) {
            callbacks = new PermissionCallbacks() {
                @Override
                public void onPermissionsAlreadyGranted(int requestCode, @NonNull List<String> perms) {
                    DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                }

                @Override
                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                }

                @Override
                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    // Denial only shows a toast. The request is not kept for a retry.
                    toastPermissionDenied(ctx);
                }
            };
            // Register before checking, so a result that arrives right away finds its callbacks.
            PERMISSIONS_MANAGER.registerPermissionCallbacks(requestCode, callbacks);
        }

        // The check runs on every call, whether or not callbacks were just created.
        checkDownloadPermission(permissions, ctx);
    }

    /**
     * Show a permission denied message for the user.
     */
    private static void toastPermissionDenied(Activity activity) {
        ToastHelper.make(R.string.access_storage_permission_denied, activity);
    }

    /**
     * Checks if there is a permission allowing the app to download files to the storage.
     */
    private static void checkDownloadPermission(String[] permissions, Activity activity) {
        PERMISSIONS_MANAGER.doCheckForPermissions(activity, DOWNLOAD_REQUEST_CODE,
                R.string.access_storage_rationale, permissions);
    }
}
