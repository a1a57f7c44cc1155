/*
 * Shows one image full screen in one of two modes, chosen by the display extra. In display mode it
 * either renders a QR code built from photoUrl or loads the URL through GlobalContents or Picasso,
 * depending on type, and finishes when the outer view is tapped. Otherwise it shows a zoomable
 * image with back, download and share buttons, and onResume loads the image behind a progress
 * dialog. The five extras are saved and restored under the same keys, and permission results are
 * forwarded to the PermissionsManager returned through ActionPermission.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.DownloadHelper;
import com.dalmeria.inevent.helper.LabelBuilder;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.utils.DownloadUtils;
import com.dalmeria.view.TouchImageView;
import com.google.zxing.WriterException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class FullScreenSinglePhotoActivity extends Activity implements ActionPermission {

    private GlobalContents globalContents;

    private TouchImageView imageView;
    private ProgressDialog progressDialog;

    /**
     * photoUrl is also the text encoded into the QR code when forQrCode is set.
     */
    private String photoUrl = "";
    private boolean forQrCode = false;
    private boolean display = false;

    private String name = "";
    private String type = "";

    private final PermissionsManager permissionsManager = new PermissionsManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
                return;
            } else {
                photoUrl = extras.getString("photoUrl", "");
                display = extras.getBoolean("display", false);
                name = extras.getString("name", "");
                type = extras.getString("type", "");
                forQrCode = extras.getBoolean("forQrCode", false);
            }
        } else {
            photoUrl = savedInstanceState.getString("photoUrl", "");
            display = savedInstanceState.getBoolean("display", false);
            name = savedInstanceState.getString("name", "");
            type = savedInstanceState.getString("type", "");
            forQrCode = savedInstanceState.getBoolean("forQrCode", false);
        }

        // For Facebook graph URLs, every "150" in the string becomes "800"; for example, a URL
        // ending in width=150 ends in width=800.
        if (photoUrl != null && photoUrl.contains("/graph.facebook.com/")) {
            photoUrl = photoUrl.replaceAll("150", "800");
        }

        globalContents = GlobalContents.getGlobalContents(this);
        if (display) {
            setContentView(R.layout.activity_full_screen_single_photo_display);

            ImageView picture = findViewById(R.id.picture);

            if (forQrCode) {
                try {
                    // If encoding throws a WriterException, the screen closes.
                    Bitmap qrCode = LabelBuilder.buildStandaloneQrCode(photoUrl);
                    picture.setImageBitmap(qrCode);
                } catch (WriterException e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                // type selects the loader: "tw" uses a Twitter placeholder drawable, "feed" passes
                // name to the loader, and any other value, including an empty one, loads with
                // Picasso 250 ms later through a Handler on the main thread.
                switch (type) {
                    case "tw":
                        globalContents.getImageLoader(photoUrl, picture, R.drawable.twitter_placeholder);
                        break;
                    case "feed":
                        globalContents.getImageLoader(photoUrl, picture, name);
                        break;
                    default:
                        new Handler().postDelayed(() -> Picasso.with(this).load(photoUrl).into(picture), 250);
                }

            }

            this.findViewById(R.id.outside).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the outside view closes the screen, unless that view is itself an
                    // ImageView.
                    if (!(view instanceof ImageView)) finish();
                }
            });
        } else {

            setContentView(R.layout.activity_full_screen_single_photo);
            GlobalContents.setStatusBarColor(this);

            imageView = findViewById(R.id.imageView);
            View backButton = findViewById(R.id.actionBack);
            View downloadButton = findViewById(R.id.actionDownload);
            View shareButton = findViewById(R.id.actionShare);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {

                // Set and cleared within one click, guarding against re-entry during the download
                // call.
                boolean lock = false;

                @Override
                public void onClick(View v) {
                    if (lock) return;

                    lock = true;

                    try {
                        DownloadUtils.Companion.downloadFromURL(getApplicationContext(), photoUrl, "image/*", getString(R.string.photo, new Date().getTime()), R.string.photo_has_been_downloaded_successfully);
                    } catch (IllegalStateException e) {
                        ToastHelper.make(R.string.try_again_later, FullScreenSinglePhotoActivity.this);
                    }

                    lock = false;
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {

                boolean lock = false;

                @Override
                public void onClick(View v) {
                    // Sharing is posted as a ShareIntentEvent on the default EventBus, passing the
                    // photo URL and this activity to whichever subscriber handles it.
                    EventBus.getDefault().post(new InEvent.ShareIntentEvent("", photoUrl, FullScreenSinglePhotoActivity.this));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Display mode already loaded its image in onCreate, so there is nothing to do here.
        if (display) return;

        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);

            if (!photoUrl.equals("")) {
                // Any dialog left from an earlier resume is dismissed first, so dialogs do not
                // pile up across resumes.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // The dialog is indeterminate and cannot be cancelled, so it stays until the
                // loader reports success or error.
                progressDialog = ProgressDialog.show(FullScreenSinglePhotoActivity.this, "", getString(R.string.progress_please_wait), true, false);
                globalContents.getImageLoader(photoUrl, imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Queues the photo with the system DownloadManager, saving it to the public Downloads
     * directory as "photo-" plus the current time in milliseconds. A notification shows while the
     * download runs and after it completes, and DownloadHelper makes the final hand-off.
     */
    public void download() throws IllegalStateException {
        Uri uri = Uri.parse(photoUrl);
        DownloadManager.Request r = new DownloadManager.Request(uri);
        r.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "photo-" + new Date().getTime());
        r.allowScanningByMediaScanner();
        r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadHelper.startDownload(this, r);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoUrl", photoUrl);
        outState.putBoolean("display", display);
        outState.putString("name", name);
        outState.putString("type", type);
        outState.putBoolean("forQrCode", forQrCode);
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so the manager can resolve the request it started.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
