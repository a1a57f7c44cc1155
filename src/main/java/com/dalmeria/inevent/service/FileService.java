/*
 * Uploads files as multipart requests and downloads files into external storage, reporting each
 * outcome as an EventBus event. An upload shows a notification on its own channel under one fixed
 * id, replaced by a completed or failed notification, then posts FileUploadedEvent or
 * FileUploadErrorEvent. A download can show a cancelable progress dialog on the main thread and
 * streams the body through a progress-reporting Retrofit client. It copies the body to a file in
 * an AsyncTask and posts FileDownloadedEvent, FileDownloadErrorEvent or, on cancel,
 * FileDownloadCanceledEvent. progressDialog and singleCall are instance fields shared by the
 * handler, its callbacks and the cancel button, so they refer to the most recent download only.
 */
package com.dalmeria.inevent.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.ProgressResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class FileService {

    /**
     * Used by all three upload notifications, so each one replaces the one before it in place
     * instead of stacking.
     */
    public static final int UPLOAD_NOTIFICATION_ID = 2116121514;
    /**
     * Channel id and visible channel name for the channel created in the constructor. Every
     * Notification.Builder below must pass this same id.
     */
    private static final String UPLOAD_FILE_NOTIFICATION_CHANNEL_ID = "File Upload Notification Channel ID";
    private static final String UPLOAD_FILE_NOTIFICATION_CHANNEL = "File Upload Notification Channel";

    /**
     * extra is handed unchanged to FileUploadedEvent, so whoever posted the upload can match the
     * reply to its request.
     */
    public static class UploadFileEvent {

        public String tokenID;
        public File file;
        public Object extra = null;

        public UploadFileEvent(String tokenID, File file, Context context) {
            this.tokenID = tokenID;
            this.file = file;
            this.context = context;
        }

        public UploadFileEvent(String tokenID, File file, Object extra, Context context) {
            this.tokenID = tokenID;
            this.file = file;
            this.extra = extra;
            this.context = context;
        }

        public Context context;
    }

    /**
     * response is Retrofit's body(), which is null for a non-2xx reply or an empty body, so
     * subscribers must check it. extra echoes the value from UploadFileEvent, or null.
     */
    public static class FileUploadedEvent {

        public JsonResponse response;
        public Object extra = null;

        public FileUploadedEvent(JsonResponse response) {
            this.response = response;
        }

        public FileUploadedEvent(JsonResponse response, Object extra) {
            this.response = response;
            this.extra = extra;
        }
    }

    public static class FileUploadErrorEvent {

    }

    public static class FileDownloadErrorEvent {

    }

    public static class FileDownloadedEvent {

        public String absPath;

        public FileDownloadedEvent(String absPath) {
            this.absPath = absPath;
        }
    }

    public static class FileDownloadWithDialogEvent {
        public String inputUri;
        public String outputUri;
        public Context context;

        public FileDownloadWithDialogEvent(String inputUri, String outputUri, Context context) {
            this.inputUri = inputUri;
            this.outputUri = outputUri;
            this.context = context;
        }
    }

    public static class FileDownloadCanceledEvent {}

    public interface Calls {
        @Multipart
        @POST("?action=file.create")
        Call<JsonResponse> upload(@Query("companyID") Integer companyID, @Query("tokenID") String tokenID, @Query("name") String fileName, @Part MultipartBody.Part file);

        @Streaming
        @GET
        Call<ResponseBody> download(@Url String uri);
    }

    private EventBus bus;
    private FileService.Calls calls;
    private ProgressDialog progressDialog;
    private Call<ResponseBody> singleCall;
    private final NotificationManagerCompat notificationManagerCompat;
    private final Context context;

    /**
     * Creates the channel at construction, so it exists before the first notify. A null sound
     * keeps the repeated upload notifications silent despite high importance.
     */
    public FileService(EventBus bus, Context context) {
        this.bus = bus;
        this.calls = NetworkHelper.getRetrofit(context).create(FileService.Calls.class);

        this.context = context;
        this.notificationManagerCompat = NotificationManagerCompat.from(context);
        NotificationChannel notificationChannel =  new NotificationChannel(UPLOAD_FILE_NOTIFICATION_CHANNEL_ID, UPLOAD_FILE_NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setSound(null, null);
        NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.createNotificationChannel(notificationChannel);
    }

    /**
     * The progress notification goes out before the request is even built, so it shows for the
     * whole transfer.
     */
    @Subscribe(threadMode= ThreadMode.ASYNC)
    public void onUploadFileEvent(final UploadFileEvent uploadFileEvent) {
        Log.d("FileService", "onUploadFileEvent begin");

        sendUploadProgressNotification();

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        // this is going to the header as `Content-Type`
                        MediaType.parse("multipart/form-data"),
                        // file object is going to map to Content-Body
                        uploadFileEvent.file
                );

        // The server receives the part under the form field name "file", with the local file's
        // name as its filename.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", uploadFileEvent.file.getName(), requestFile);

        // onResponse runs for any HTTP status, so the completed notification and FileUploadedEvent
        // are posted even for a 4xx or 5xx. Only onFailure yields FileUploadErrorEvent.
        this.calls.upload(Constants.COMPANY_ID, uploadFileEvent.tokenID, uploadFileEvent.file.getName(), body).enqueue(new Callback<JsonResponse>() {

            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                Log.d("FileService", "onResponse");

                Log.d("FileService", response.message());
                // the raw response holds the request URL with the token, so only the code is logged
                Log.d("FileService", String.valueOf(response.code()));
                // body() is null for a non-2xx reply, so it is checked before self is read.
                if (response.body() != null && response.body().self != null) {
                    Log.d("FileService", response.body().self.toString());
                }

                sendUploadCompletedNotification();
                bus.post(new FileService.FileUploadedEvent(response.body(), uploadFileEvent.extra));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                Log.d("FileService", "onFailure");

                Log.d("FileService", String.valueOf(t.getMessage()));
                sendUploadFailedNotification();
                bus.post(new FileService.FileUploadErrorEvent());
            }
        });
    }

    /**
     * Shares UPLOAD_NOTIFICATION_ID with the completed and failed notifications, which overwrite
     * it later.
     */
    private void sendUploadProgressNotification() {
        Notification.Builder builder = new Notification.Builder(this.context, FileService.UPLOAD_FILE_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle(this.context.getString(R.string.file_upload_title))
                .setContentText(this.context.getString(R.string.file_upload_text))
                .setAutoCancel(true);

        builder.build();
        this.notificationManagerCompat.notify(FileService.UPLOAD_NOTIFICATION_ID, builder.build());
    }

    private void sendUploadCompletedNotification() {
        Notification.Builder builder = new Notification.Builder(this.context, FileService.UPLOAD_FILE_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.m_ic_action_accept_light)
                .setContentTitle(this.context.getString(R.string.file_upload_title))
                .setContentText(this.context.getString(R.string.file_uploaded_title))
                .setAutoCancel(true);

        this.notificationManagerCompat.notify(FileService.UPLOAD_NOTIFICATION_ID, builder.build());
    }

    private void sendUploadFailedNotification() {
        Notification.Builder builder = new Notification.Builder(this.context, FileService.UPLOAD_FILE_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(this.context.getString(R.string.file_upload_failed_title))
                .setContentText(this.context.getString(R.string.file_upload_failed_text))
                .setAutoCancel(true);

        this.notificationManagerCompat.notify(FileService.UPLOAD_NOTIFICATION_ID, builder.build());
    }

    @Subscribe(threadMode=ThreadMode.ASYNC)
    public void onDownloadFileEvent(final FileDownloadWithDialogEvent event) {
        // The dialog must be built on the main looper because this handler runs on a background
        // thread. Because the post is asynchronous, the download can start before the dialog
        // exists, which is why the progress listener checks for null.
        if (event.context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(event.context);
                    progressDialog.setMessage(event.context.getString(R.string.downloadProgress)); // Setting Message
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // Progress Dialog Style Horizontal
                    progressDialog.setCancelable(false); // Progress dialog unable to dismiss with back button
                    progressDialog.setProgress(0);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, event.context.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Reads singleCall when the button is clicked, so it cancels whichever
                            // download was started last.
                            if (singleCall != null && !singleCall.isCanceled()) {
                                singleCall.cancel();
                            }
                            bus.post(new FileDownloadCanceledEvent());
                        }
                    });
                    progressDialog.show();
                }
            });
        }

        // Builds a fresh Retrofit client per download, so this listener only sees this response.
        // Each progress value goes straight to the dialog, whose default maximum is 100.
        this.singleCall = NetworkHelper.getRetrofitWithDownloadProgress(new ProgressResponseBody.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, int progress, boolean done) {
                Log.d("DownloadCallback", "onProgressUpdate " + progress);
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }
        }).create(FileService.Calls.class).download(event.inputUri);

        this.singleCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A cancel from the button can race with the reply. Returning here writes no file,
                // and the cancel event has already been posted.
                if (call.isCanceled()) {
                    return;
                }

                // The streamed body is copied in doInBackground. onPostExecute then dismisses the
                // dialog on success, error or a null body alike.
                AsyncTask<String, String, String> downloadAsync = new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        // FileOutputStream does not create missing parent folders, so a missing
                        // folder ends in an IOException and FileDownloadErrorEvent.
                        File destinationFile = new File(Environment.getExternalStorageDirectory(), event.outputUri);

                        if (response.body() != null) {

                            // read returns how many bytes it filled, which can be fewer than 4096,
                            // and only that many are written. -1 marks the end of the stream.
                            byte[] fileReader = new byte[4096];

                            try (InputStream inputStream = response.body().byteStream();
                                 FileOutputStream outputStream = new FileOutputStream(destinationFile)) {

                                while (true) {
                                    int read = inputStream.read(fileReader);

                                    if (read == -1) {
                                        break;
                                    }

                                    outputStream.write(fileReader, 0, read);

                                }

                                inputStream.close();
                                outputStream.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                                bus.post(new FileService.FileDownloadErrorEvent());
                                // Returning here skips FileDownloadedEvent, so exactly one of the
                                // error or success events is posted.
                                return null;
                            }

                            bus.post(new FileService.FileDownloadedEvent(destinationFile.getAbsolutePath()));
                        } else {
                            // A null body means a non-2xx reply or an empty body. The stream was
                            // never opened, so no file was written.
                            bus.post(new FileService.FileDownloadErrorEvent());
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                };

                downloadAsync.execute();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The dialog is dismissed before the cancel check, so it closes in either case. A
                // cancelled call returns quietly because the button has already posted
                // FileDownloadCanceledEvent.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (call.isCanceled()) {
                    return;
                }
                bus.post(new FileDownloadErrorEvent());
            }
        });
    }

}
