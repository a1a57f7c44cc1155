/*
 * Drives a fragment through getting a square cropped picture, or a video, with each step gated on
 * runtime permissions from the hosting activity's PermissionsManager. Each public check method
 * picks permissions by SDK level, registers callbacks for its request code, then asks the manager;
 * the callbacks start the next step or show a snackbar. The picture path is a gallery-or-camera
 * chooser (request 9), then checkPermissionsAndHandleResultFromPicture, which starts UCrop
 * (request 10), then checkPermissionsAndHandleResultFromCrop, which records the cropped file and
 * runs the caller's listener. The static photoFile and the cropped file in GlobalContents carry
 * state between steps; videos go through a record-or-gallery dialog (request 13 or 15).
 */
package com.dalmeria.inevent.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.afollestad.materialcamera.MaterialCamera;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TakePhotoOrPickImageHelper {
    public  static final String TAG = "TPOPIH";
    /**
     * Result intent of the picture step, kept so the permission callbacks can read it later in
     * handleResultFromPicture; only checkPermissionsAndHandleResultFromPicture sets it.
     */
    private Intent data;
    private Fragment fragment;

    /**
     * Run with the activity once the crop result's permissions are granted; by then GlobalContents
     * already holds the cropped file.
     */
    public static interface ResultFromCropListener{
         void run(Activity activity);
    }

    public  TakePhotoOrPickImageHelper(Fragment fragment){
        // photoFile is static and left as it is, so a helper built anew while the camera app runs
        // (the fragment made again) still finds the pending capture file.
        this.fragment = fragment;
    }


    /**
     * Set by startTakePictureAndPickPhotoIntent to the camera's target file (null if that file
     * could not be made) and by handleResultFromPicture after a gallery pick; read as the crop
     * source when a picture result carries no data Uri.
     */
    private static File photoFile;
    /**
     * Throws IllegalArgumentException unless the fragment's activity implements ActionPermission,
     * which includes a detached fragment whose getActivity() is null; on grant, whether earlier or
     * now, it opens the picture chooser.
     */
    public void checkPermissionAndTakeAPicture(final int permissionRequestCode) {
        if (!(fragment.getActivity() instanceof ActionPermission)) {
            throw new IllegalArgumentException("The activity must implements ActionPermission");
        }
        PermissionsManager permissionsManager = ((ActionPermission)fragment.getActivity()).getPermissionManager();

        // On API 33 and higher READ_MEDIA_IMAGES stands in for the external storage permissions
        // that older versions request.
        String[] permissions = Build.VERSION.SDK_INT >= 33 ?
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Callbacks are registered on every call and replace those of an earlier call with the
        // same request code, so this helper's fragment is the one in effect.
        permissionsManager.registerPermissionCallbacks(permissionRequestCode, new PermissionCallbacks() {
            @Override
            public void onPermissionsAlreadyGranted(int permissionRequestCode, List<String> permissionsGranted) {
                Log.d(TAG, "onPermissionsAlreadyGranted");
                startTakePictureAndPickPhotoIntent(fragment.getActivity());
            }

            @Override
            public void onPermissionsGranted(int permissionRequestCode, List<String> permissionsGranted) {
                Log.d(TAG, "onPermissionsGranted");
                startTakePictureAndPickPhotoIntent(fragment.getActivity());
            }

            @Override
            public void onPermissionsDenied(int permissionRequestCode, List<String> permissionsDenied) {
                Log.d(TAG, "onPermissionsDenied");
                SnackbarHelper.make(fragment.getView(), R.string.all_permissions_denied);
            }
        });

        // Runs after registration so the callbacks for this request code exist whenever the
        // manager reports the outcome.
        permissionsManager.doCheckForPermissions(fragment.getActivity(),
                permissionRequestCode, R.string.access_storage_take_picture_rationale, permissions);
    }

    /**
     * Same flow as the picture check, but also requests RECORD_AUDIO (and READ_MEDIA_VIDEO on API
     * 33+), and on grant shows the record-or-gallery dialog; it reuses the picture rationale
     * string.
     */
    public void checkPermissionAndTakeAVideo(final int permissionRequestCode) {
        if (!(fragment.getActivity() instanceof ActionPermission)) {
            throw new IllegalArgumentException("The activity must implements ActionPermission");
        }
        PermissionsManager permissionsManager = ((ActionPermission)fragment.getActivity()).getPermissionManager();

        String[] permissions = Build.VERSION.SDK_INT >= 33 ?
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO} :
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionsManager.registerPermissionCallbacks(permissionRequestCode, new PermissionCallbacks() {
            @Override
            public void onPermissionsAlreadyGranted(int permissionRequestCode, List<String> permissionsGranted) {
                displayTakeVideoAndPickVideoDialog(fragment.getActivity());
            }

            @Override
            public void onPermissionsGranted(int permissionRequestCode, List<String> permissionsGranted) {
                displayTakeVideoAndPickVideoDialog(fragment.getActivity());
            }

            @Override
            public void onPermissionsDenied(int permissionRequestCode, List<String> permissionsDenied) {
                SnackbarHelper.make(fragment.getView(), R.string.all_permissions_denied);
            }
        });

        permissionsManager.doCheckForPermissions(fragment.getActivity(),
                permissionRequestCode, R.string.access_storage_take_picture_rationale, permissions);
    }

    /**
     * Stores data before anything else, so it is replaced even if the activity check then throws;
     * needs only read permissions, and an IOException from handleResultFromPicture is printed
     * rather than passed on.
     */
    public void checkPermissionsAndHandleResultFromPicture(final int permissionRequestCode, Intent data) {
        this.data = data;
        if (!(fragment.getActivity() instanceof ActionPermission)) {
            throw new IllegalArgumentException("The activity must implements ActionPermission");
        }
        Log.d("THPOSI", "checkPermissionsAndHandleResultFromPicture");
        PermissionsManager permissionsManager = ((ActionPermission)fragment.getActivity()).getPermissionManager();

        String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionsManager.registerPermissionCallbacks(permissionRequestCode, new PermissionCallbacks() {
            @Override
            public void onPermissionsAlreadyGranted(int permissionRequestCode, List<String> permissionsGranted) {
                Log.d("THPOSI", "onPermissionsAlreadyGranted");
                try {
                    handleResultFromPicture(fragment.getActivity());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsGranted(int permissionRequestCode, List<String> permissionsGranted) {
                Log.d("THPOSI", "onPermissionsGranted");
                try {
                    handleResultFromPicture(fragment.getActivity());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsDenied(int permissionRequestCode, List<String> permissionsDenied) {
                Log.d("THPOSI", "onPermissionsDenied");
                SnackbarHelper.make(fragment.getView(), R.string.access_storage_permission_denied);
            }
        });

        permissionsManager.doCheckForPermissions(fragment.getActivity(),
                permissionRequestCode, R.string.access_storage_rationale, permissions);
    }

    /**
     * data must carry UCrop's output Uri; its path is saved to GlobalContents before the
     * permission check, so getCroppedImageFile returns it even when permission is then denied.
     */
    public void checkPermissionsAndHandleResultFromCrop(final int permissionRequestCode, Intent data, final ResultFromCropListener resultFromCropListener) {
        if (!(fragment.getActivity() instanceof ActionPermission)) {
            throw new IllegalArgumentException("The activity must implements ActionPermission");
        }
        PermissionsManager permissionsManager = ((ActionPermission)fragment.getActivity()).getPermissionManager();

        String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        Uri croppedFileUri = UCrop.getOutput(data);
        GlobalContents.setCroppedImageFile(new File(croppedFileUri.getPath()));


        // The listener passed last for a request code is the one kept.
        permissionsManager.registerPermissionCallbacks(permissionRequestCode, new PermissionCallbacks() {
            @Override
            public void onPermissionsAlreadyGranted(int permissionRequestCode, List<String> permissionsGranted) {
                handleResultFromCrop(fragment.getActivity(), resultFromCropListener);

            }

            @Override
            public void onPermissionsGranted(int permissionRequestCode, List<String> permissionsGranted) {
                handleResultFromCrop(fragment.getActivity(), resultFromCropListener);
            }

            @Override
            public void onPermissionsDenied(int permissionRequestCode, List<String> permissionsDenied) {
                SnackbarHelper.make(fragment.getView(), R.string.access_storage_permission_denied);
            }
        });

        permissionsManager.doCheckForPermissions(fragment.getActivity(),
                permissionRequestCode, R.string.access_storage_rationale, permissions);
    }

    /**
     * Makes the app-specific Pictures directory if absent, then creates an empty, uniquely named
     * file such as JPEG_<yyyyMMdd_HHmmss>_ plus random digits and .jpg; returns null when
     * createTempFile fails. A failed mkdirs is not reported, and a null directory makes
     * createTempFile use the system temp directory.
     */
    private File createImageFile(final Activity activity) {
        File imageFile;
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null) {
            if (!storageDir.exists()) {
                Log.d(TAG, storageDir.getAbsolutePath() + " not exists, creating");
                if(storageDir.mkdirs()) {
                    Log.d(TAG, storageDir.getAbsolutePath() + " created");
                }
            }
        }
        // Resolution is one second, so two files made in the same second differ only by the random
        // part createTempFile adds.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        try {
            imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return imageFile;
    }

    /**
     * Record starts the camera (request 13), Gallery starts a video picker (request 15); the
     * neutral button has no listener, so it only dismisses.
     */
    private void displayTakeVideoAndPickVideoDialog(final Activity activity) {
        AlertDialog.Builder builderFriendly = new AlertDialog.Builder(activity);

        builderFriendly.setMessage("You wish to take a video from gallery or record?")
                .setPositiveButton("Record", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startTakeVideoIntent(activity);

                    }
                })
                .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        startPickVideoIntent();

                    }
                })
                .setNeutralButton(R.string.buttonCancel, null)
                .create()
                .show();
    }

    /**
     * Wraps a gallery pick in a chooser and adds the camera capture as an extra initial choice, so
     * one dialog offers both; the result arrives under request code 9.
     */
    private void startTakePictureAndPickPhotoIntent(final Activity activity) {
        Log.d(TAG, "startTakePictureAndPickPhotoIntent");
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhotoIntent.setType("image/*");

        Intent takePictureIntent = Intent.createChooser(pickPhotoIntent,
                activity.getString(R.string.intent_title_select_picture));

        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Made fresh on every call before launch so the camera has a target; if creation fails,
        // the capture intent goes out without EXTRA_OUTPUT.
        photoFile = createImageFile(activity);
        if (photoFile != null) {
            // Needs a FileProvider declared under the authority built in getUri, covering this
            // directory.
            Uri photoURI = getUri(activity, photoFile);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        takePictureIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[]{captureImageIntent});

        fragment.startActivityForResult(takePictureIntent, 9);
    }

    private void startTakeVideoIntent(final Activity activity) {
        // The recorded video's result arrives under request code 13.
        Intent intentMaterialCamera = new MaterialCamera(activity)
                .qualityProfile(1)
                .autoSubmit(false)
                .allowRetry(true)
                .showPortraitWarning(false)
                .getIntent();

        fragment.startActivityForResult(intentMaterialCamera, 13);
    }

    private void startPickVideoIntent(){
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(Intent.createChooser(intent, "Select Video"), 15);
    }

    /**
     * resultFromCropListener must be non-null; nothing else is done here.
     */
    private  void handleResultFromCrop(final Activity activity, final ResultFromCropListener resultFromCropListener){
        resultFromCropListener.run(activity);

    }
    /**
     * Creates the crop destination and stores it in GlobalContents first, then chooses the source:
     * a data Uri in the result means a gallery pick, otherwise the camera wrote to photoFile.
     * UCrop then crops to a 1:1 ratio of at most 480 by 480 pixels and returns under request code
     * 10.
     */
    private void handleResultFromPicture(final Activity activity) throws IOException {
        Log.d(TAG, "handleResultFromPicture");
        File croppedImageFile = createImageFile(activity);
        GlobalContents.setCroppedImageFile(croppedImageFile);
        // createTempFile already made the file, so this branch is the usual one; createNewFile
        // only runs if it has vanished since.
        if (croppedImageFile.exists()) {
            Log.d(TAG, "croppedImageFile created ");

        } else if (croppedImageFile.createNewFile()) {
            Log.d(TAG, "croppedImageFile created ");
        }
        Uri sourceUri;
        // Gallery pick: a media scan is broadcast, the picked Uri becomes the crop source, and
        // photoFile is replaced.
        if (data != null && data.getData() != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(data.getDataString());
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
            sourceUri =  data.getData();
            photoFile = new File(sourceUri.toString());
        } else {
            // Camera capture: the picture is read back through the same FileProvider Uri that was
            // passed as EXTRA_OUTPUT.
            if (photoFile == null) {
                // With no photoFile the source is a newly created empty file.
                sourceUri = getUri(activity, createImageFile(activity));
            }else {
                sourceUri = getUri(activity, photoFile);
            }

        }
        Log.d(TAG, "Source " + sourceUri.toString());
        // UCrop writes its output to this file Uri, which is what
        // checkPermissionsAndHandleResultFromCrop reads back through UCrop.getOutput.
        Uri destinationUri = Uri.fromFile(croppedImageFile);
        Log.d(TAG, "cropped " + destinationUri.toString());
        Log.d(TAG, "cropped real " + sourceUri.toString());
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(activity.getResources().getColor(R.color.actionBarBackgroundInverse));
        options.setToolbarWidgetColor(activity.getResources().getColor(R.color.actionBarTextColorInverse));
        options.setStatusBarColor(activity.getResources().getColor(R.color.actionBarBackground));
        options.setActiveWidgetColor(activity.getResources().getColor(R.color.textHeader));
        // The application context builds UCrop's intent; the fragment still receives the result.
        final Intent i = UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(8f, 8f)
                .withMaxResultSize(480, 480)
                .getIntent(activity.getApplicationContext());
        fragment.startActivityForResult(i, 10);
    }

    private Uri getUri(Activity activity,File file) {
        // The authority is the package name plus ".fileprovider", which must match the manifest's
        // provider.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /**
     * Reads shared state, so every helper instance sees the file set by the latest picture or crop
     * handling.
     */
    public File getCroppedImageFile() {
        return GlobalContents.getCroppedImageFile();
    }

    /**
     * Returns the DATA column of the first row the query gives for contentUri; a null cursor, a
     * missing column or an empty result all throw inside the try and yield "", and any open cursor
     * is closed in finally.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return "";
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }
}
