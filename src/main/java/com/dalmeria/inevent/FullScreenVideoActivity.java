/*
 * Plays one video full screen, taking its source from saved state or the "uri" extra and swapping
 * in a stored local file path when ContentHelper has one for that source. When a remote source
 * fails to play, it checks storage permission and posts a download request on the default
 * EventBus. The download result events reach it only between onResume and onPause, because that is
 * when it is registered. On success it stores the url-to-path mapping and relaunches itself with
 * the local path. The uri field is the shared state: it is saved across recreation and is replaced
 * by the local path once one is known.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.dalmeria.inevent.service.FileService;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullScreenVideoActivity extends AppCompatActivity implements EasyVideoCallback, ActionPermission {
    /**
     * Request ID under which the download permission callbacks are registered with and checked by
     * the PermissionsManager.
     */
    private static final int REQ_DOWNLOAD = 0x65;
    /**
     * Starts as the extra or saved value and becomes the local file path when a stored key exists,
     * so after that it no longer contains "http".
     */
    private String uri;
    private EasyVideoPlayer player;
    private final PermissionsManager permissionsManager = new PermissionsManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_full_screen_video);
        GlobalContents.setStatusBarColor(this);
        
        // Saved state takes precedence over the intent, so a recreated activity keeps the local
        // path it switched to instead of going back to the original extra.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getString("uri");
        } else {
            uri = getIntent().getStringExtra("uri");
        }

        // With no source nothing can play, and the return keeps the player setup below from
        // running with a null uri.
        if(uri == null || uri.equals("")) {
            finish();
            return;
        }
        Log.d("Video", uri);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        player = findViewById(R.id.player);
        player.setCallback(this);

//        Instead of using the source directly, we use the local path if the
//        video has already been downloaded and its key has been stored.
        String key = ContentHelper.getKey(this, uri);
        if(key != null) {
            uri = key;
        }

        // Any string containing "http" is treated as a network address. Everything else is treated
        // as a filesystem path and wrapped with Uri.fromFile, which is how a relaunch with a
        // downloaded absPath gets played.
        if(uri.contains("http")) {
            player.setSource(Uri.parse(uri));
        } else {
            player.setSource(Uri.fromFile(new File(uri)));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uri", uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pausing here and unregistering means download events that arrive while the activity is
        // in the background are not delivered to it.
        player.pause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Override
    public void onBuffering(int percent) {
        
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        Log.d("onError", String.valueOf(e.getMessage()));
        e.printStackTrace();

//        If file is not yet downloaded and saved locally, download it.
        if(uri.contains("http")) {
            checkPermissionAndDownloadFile();
        } else {
            // A local file that fails to play has no fallback, so the activity simply closes.
            finish();
        }
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    /**
     * Called when the file is downloaded.
     * @param event information about the downloaded file.
     */
    @Subscribe
    public void onFileDownloaded(FileService.FileDownloadedEvent event) {
        Log.d("Video", "onFileDownloaded()");
        // player is null only if onCreate returned before assigning it. Otherwise it is reset and
        // released so this instance gives up playback before the replacement starts.
        if(player != null) {
            player.reset();
            player.release();
        }

//        Associates the video url with the local path.
        ContentHelper.setKey(this, uri, event.absPath);

        // Playback restarts in a new instance instead of changing the source in place. That
        // instance reads absPath as its extra, finds no "http" in it and plays it as a file.
        Intent intent = new Intent(this, FullScreenVideoActivity.class);
        intent.putExtra("uri", event.absPath);
        startActivity(intent);
        finish();
    }

    /**
     * Called when an error occurs downloading the file.
     * @param event information about the error.
     */
    @Subscribe
    public void onFileDownloadError(FileService.FileDownloadErrorEvent event) {
        Log.d("Video", "onFileDownloadError()");

        ToastHelper.make(R.string.toastNetworkError, this);
        // A failed download leaves nothing playable, so after the toast the activity closes.
        finish();
    }

    /**
     * Called when the download is canceled.
     * @param event information about download.
     */
    @Subscribe
    public void onFileDownloadCanceled(FileService.FileDownloadCanceledEvent event) {
        Log.d("Video", "onFileDownloadCanceled()");

        finish();
    }

    /**
     * The callbacks are registered once per manager under REQ_DOWNLOAD and reused on later calls.
     * Whether permission is already held or is newly granted, both lead to doDownloadVideo. A
     * denial shows the rationale and closes the activity.
     */
    public void checkPermissionAndDownloadFile() {
        PermissionsManager permissionsManager = getPermissionManager();
        PermissionCallbacks callbacks = permissionsManager.getPermissionCallbacks(REQ_DOWNLOAD);
        String[] perms = new String[1];
        perms[0] = "android.permission.WRITE_EXTERNAL_STORAGE";

        int rationaleResId = R.string.access_storage_take_picture_rationale;
        // Registration is skipped when callbacks already exist for this ID, so repeated playback
        // errors do not register twice.
        if(callbacks == null) {
            permissionsManager.registerPermissionCallbacks(REQ_DOWNLOAD, new PermissionCallbacks() {
                @Override
                public void onPermissionsAlreadyGranted(int requestID, List<String> permissionsGranted) {
                    doDownloadVideo();
                }

                @Override
                public void onPermissionsGranted(int requestID, List<String> permissionsGranted) {
                    doDownloadVideo();
                }

                @Override
                public void onPermissionsDenied(int requestID, List<String> permissionsDenied) {
                    SnackbarHelper.make(player, R.string.access_storage_rationale);
                    finish();
                }
            });
        }
        permissionsManager.doCheckForPermissions(this, REQ_DOWNLOAD, rationaleResId, perms);
    }

    public void doDownloadVideo() {
        // The target file name is the current time in milliseconds plus ".mp4", for example 1000
        // gives "1000.mp4". The outcome comes back through the three FileService events handled
        // above.
        EventBus.getDefault().post(new FileService.FileDownloadWithDialogEvent(uri, String.valueOf(new Date().getTime()) + ".mp4", this));
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded so the manager can dispatch it to the callbacks registered under
        // requestCode.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
