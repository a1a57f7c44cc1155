/*
 * Uploads check-ins saved offline, one request at a time, and reports progress in a notification.
 * onHandleIntent loads PendingRequest rows whose sended flag is false, registers on EventBus,
 * shows the progress notification and calls sendPendingRequest. That method rebuilds an
 * OfflineRequest from the row's stored JSON and module class name and posts it together with the
 * shared iterator. The success and failure events carry the iterator back; their handlers record
 * the outcome on the row and either send the next request or end the run by unregistering, posting
 * a summary and releasing the starting intent's wake lock.
 */
package com.dalmeria.inevent.offlinesync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.PendingRequest;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.service.ApplicationSubscribers;
import com.dalmeria.inevent.service.OfflineRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service to handle the checkin offline data.
 *
 * <p>
 *     All the data are stored using the library ORMLite in a
 *     relational database (sqlite). Each time the service runs, it gets every
 *     pending record in the table and posts it, one at a time, as an
 *     offline request.
 * </p>
 */
public class SyncCheckInService extends IntentService {
    /**
     * One id for the whole run, so the done and error paths replace or cancel the notification the
     * run started.
     */
    public static final int NOTIFICATION_REQ_CODE = 98113;
    public static final String ACTION = "com.dalmeria.inevent.offlinesync.SYNC_CHECK_IN_SERVICE";
    /**
     * Static, so it is shared by every instance in the process. It is cleared when a run ends,
     * either once the iterator is exhausted or when a request cannot be built.
     */
    private static boolean running = false;
    private Iterator<PendingRequest> pendingRequestIterator;
    /**
     * Requests taken from the iterator in this run, including ones that later fail.
     */
    private int count = 0;
    /**
     * Failure events received in this run; count minus errors gives the successes shown in the
     * summary.
     */
    private int errors = 0;
    /**
     * Kept so the wake lock taken by the receiver can be released when the run ends in the event
     * handlers.
     */
    private Intent intent;


    public SyncCheckInService() {
        super(ACTION);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // True only when this call starts a run; otherwise nothing else would complete the wakeful
        // intent, so it is completed at the end of this method.
        boolean started = false;

        DatabaseHelper databaseHelper = ContentHelper.getDbHelper(getApplicationContext());
        Log.d("SCIS", "onHandleIntent");
        try {
            // Now go to Database and look for pending requests (not sent yet)
            List<PendingRequest> requests = databaseHelper.getPendingRequestDao().queryBuilder().where().eq("sended", false).query();
            // An empty result, a run already in progress or a failed query all leave started
            // false.
            if (!requests.isEmpty()) {
                // Avoid multple instance of this service of run in same time.
                if (!running) {
                    Log.d("SCIS", "notEmpty");
                    running = true;
                    started = true;
                    this.intent = intent;
                    // Registration must come before the first post so the result events reach this
                    // instance's handlers.
                    EventBusHelper.register(EventBus.getDefault(), this);
                    // Prepare the notification
                    OffineSyncNotificationHelper notificationHelper = new OffineSyncNotificationHelper(getString(R.string.sync_checkins_title), getApplicationContext());
                    NotificationCompat.Builder builder = notificationHelper.getNotificationBuilderUpload();
                    builder.setContentText(getString(R.string.checkin_background_upload_started));
                    // Show the notification with progress.
                    notificationHelper.getNotificationManager().notify(NOTIFICATION_REQ_CODE, builder.build());
                    // Start the upload process.
                    this.pendingRequestIterator = requests.iterator();
                    this.count = 0;
                    this.errors = 0;
                    sendPendingRequest(pendingRequestIterator);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (!started) {
            UploadActionsBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void sendPendingRequest(Iterator<PendingRequest> pendingRequestIterator) {
        JsonParser jsonParser = new JsonParser();
        Log.d("SCIS", "sendPendingRequest");
        try {
            if (pendingRequestIterator.hasNext()) {
                this.count++;
                PendingRequest pendingRequest = pendingRequestIterator.next();
                // The row must hold a JSON object and the fully qualified name of an
                // OfflineRequest type with a no-argument constructor; that instance only serves to
                // call fromJson, which builds the request actually posted.
                JsonObject jsonObject = jsonParser.parse(pendingRequest.getJsonEvent()).getAsJsonObject();
                OfflineRequest offlineClass = (OfflineRequest) Class.forName(pendingRequest.getModule()).newInstance();
                OfflineRequest offlineRequest = offlineClass.fromJson(jsonObject);
                // The request carries the iterator and its row so the result event can hand both
                // back to the handlers below.
                offlineRequest.setIterator(pendingRequestIterator);
                offlineRequest.setTargetPendingRequest(pendingRequest);
                EventBus.getDefault().post(offlineRequest);
            }
        } catch (ClassNotFoundException e) {
            // Any failure building or posting a request, including a bad cast caught by the last
            // clause, ends the whole run: the notification is cancelled rather than summarised and
            // the remaining rows stay unsent.
            closeNotificationOnError();
            e.printStackTrace();
        } catch (InstantiationException e) {
            closeNotificationOnError();
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            closeNotificationOnError();
            e.printStackTrace();
        } catch (IllegalStateException e){
            closeNotificationOnError();
            e.printStackTrace();
        } catch (UnsupportedOperationException e) {
            closeNotificationOnError();
            e.printStackTrace();
        } catch (Exception e) {
            closeNotificationOnError();
            e.printStackTrace();
        }
    }

    /**
     * ASYNC runs the handler on an EventBus background thread, so the database update and the next
     * send happen off the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRequestSuccessEvent(ApplicationSubscribers.OnRequestSuccessEvent event) {
        Log.d("SCIS", "onRequestSuccessEvent");
        updateLocalModal(event, true);
        if(event.iterator != null) {
            tryNextPendingRequest(event.iterator, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRequestFailedEvent(ApplicationSubscribers.OnRequestFailedEvent event) {
        Log.d("SCIS", "onRequestFailedEvent");
        // Stores sended as false, so the next run picks this row up again.
        updateLocalModal(event, false);
        this.errors++;
        // A failure with a null iterator ends the run. The done title reflects whether any
        // request in the run failed.
        tryNextPendingRequest(event.iterator, true);
    }

    private void updateLocalModal(ApplicationSubscribers.OnRequestFailedEvent event, boolean success) {
        updateLocalModal(event.targetPendingRequest, success);
    }


    private void updateLocalModal(ApplicationSubscribers.OnRequestSuccessEvent event, boolean success) {
        updateLocalModal(event.targetPendingRequest, success);
    }

    /**
     * Writes the outcome into the row's sended flag and saves it; a null row leaves the database
     * untouched.
     */
    private void updateLocalModal(PendingRequest pendingRequest, boolean success) {
        Log.d("SCIS", "updateLocalModal");
        if (pendingRequest != null) {
            DatabaseHelper databaseHelper = ContentHelper.getDbHelper(getApplicationContext());
            try {
                Dao<PendingRequest, Integer> pendingRequestDao = databaseHelper.getPendingRequestDao();
                pendingRequest.setSended(success);
                pendingRequestDao.update(pendingRequest);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    private void tryNextPendingRequest(Iterator<PendingRequest> pendingRequestIterator, boolean errorOccurred) {
        Log.d("SCIS", "tryNextPendingRequest");
        // A null or exhausted iterator ends the run; otherwise the next request is sent.
        if (pendingRequestIterator == null || !pendingRequestIterator.hasNext()) {
            running = false;
            EventBusHelper.unregister(EventBus.getDefault(), this);
            // Show the progress bar as complete.
            OffineSyncNotificationHelper notificationHelper = new OffineSyncNotificationHelper(getString(R.string.sync_checkins_title), getApplicationContext());
            NotificationCompat.Builder builder = notificationHelper.getNotificationBuilderUploadDone();

            if (errorOccurred || this.errors > 0) {
                builder.setContentTitle(getString(R.string.checkin_background_upload_done_with_errors));
            } else {
                builder.setContentTitle(getString(R.string.checkin_background_upload_done));
            }
            // Example: 5 requests taken with 2 failures give 3 sent and 2 failed in the message.
            builder.setContentText(getString(R.string.checkin_background_upload_message, this.count - this.errors, this.errors));

            notificationHelper.getNotificationManager().notify(NOTIFICATION_REQ_CODE, builder.build());

            if (this.intent != null) {
                UploadActionsBroadcastReceiver.completeWakefulIntent(this.intent);
            }
            // Cleared so a later end path cannot complete the same intent twice.
            this.intent = null;
        } else {
            sendPendingRequest(pendingRequestIterator);
        }
    }

    /**
     * Ends a run that failed while building a request: cancels the notification instead of showing
     * a summary, resets the static flag so a later intent can start a new run, and releases the
     * wake lock.
     */
    private void closeNotificationOnError() {
        OffineSyncNotificationHelper notificationHelper = new OffineSyncNotificationHelper(getString(R.string.sync_checkins_title), getApplicationContext());
        notificationHelper.getNotificationManager().cancel(SyncCheckInService.NOTIFICATION_REQ_CODE);
        running = false;
        EventBusHelper.unregister(EventBus.getDefault(), this);
        if (this.intent != null) {
            UploadActionsBroadcastReceiver.completeWakefulIntent(this.intent);
        }
        this.intent = null;
    }
}
