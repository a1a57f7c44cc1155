/*
 * Runs a full people-list pre-cache behind a horizontal progress dialog and reports the outcome to
 * an OnPreCacheUpdateListener. doPreCacheData shows the dialog and posts the load requests.
 * PersonService replies on the main thread with StreamPreCache progress events, and then with
 * PreCacheFinished or PreCacheFailed, which dismiss the dialog and call the listener. The Cancel
 * button stays disabled until the first progress event supplies the JsonReader; cancelling closes
 * that reader on a separate thread.
 */
package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.inevent.service.PersonService;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself on the default EventBus in the constructor. The screen that builds it
 * unregisters it when it is destroyed; finalize does so too.
 */
public class PreCacheHelper
{
    // Kept so that cancelling the dialog can close the stream reader of the running pre-cache.
    private ProgressDialog preCacheDialog = null;
    private JsonReader preCacheStreamReader = null;

    /**
     * Told of start, success with a count, failure, and cancel.
     */
    private OnPreCacheUpdateListener onPreCacheUpdateListener = null;

    private Activity activity;
    private Event event;
    private Person user;

    public PreCacheHelper(Activity activity, OnPreCacheUpdateListener preCacheUpdateListener, Event event, Person user)
    {
        this.onPreCacheUpdateListener = preCacheUpdateListener;
        this.activity = activity;
        this.event = event;
        this.user = user;

        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    /**
     * Dismisses any earlier dialog first, so repeated pre-caches do not stack dialogs.
     */
    private void initPreCacheDialog()
    {
        if (this.preCacheDialog != null)
            this.preCacheDialog.dismiss();

        this.preCacheDialog = new ProgressDialog(activity);
        this.preCacheDialog.setTitle(activity.getString(R.string.pre_cache_title));
        this.preCacheDialog.setMessage(activity.getString(R.string.pre_cache_message_connecting));
        this.preCacheDialog.setIndeterminate(false);
        this.preCacheDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.preCacheDialog.setProgress(0);
        // Only the Cancel button can end the dialog; outside taps are ignored.
        this.preCacheDialog.setCanceledOnTouchOutside(false);
        this.preCacheDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.buttonCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The click arrives on the main thread, so the reader is closed on a
                        // one-shot HandlerThread that quits once the close is done.
                        final HandlerThread handlerThread = new HandlerThread("preCacheFinish");
                        handlerThread.start();
                        Handler handler = new Handler(handlerThread.getLooper());
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (preCacheStreamReader != null) {
                                    try {
                                        preCacheStreamReader.close();
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                handlerThread.quit();
                            }
                        });

                        // Called right away, without waiting for the reader to close.
                        onPreCacheUpdateListener.onCancel();
                    }
                });

        this.preCacheDialog.show();
        // Disabled until onStreamPreCache enables it, which is when a reader exists to close.
        this.preCacheDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
    }

    public void doPreCacheData()
    {
        // The dialog is created before the requests are posted, so progress events that arrive
        // later find it.
        this.initPreCacheDialog();
        EventBus.getDefault().post(new PersonService.LoadPeopleListEvent(user, event, null, null, 500000, 0, 0, "all", activity));
        EventBus.getDefault().post(new EventService.LoadPrintedLabels(user, event));

        onPreCacheUpdateListener.onStart();
    }

    /**
     * Stores the newest reader each time, so Cancel always closes the stream currently being read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamPreCache(PersonService.StreamPreCache event)
    {
        this.preCacheStreamReader = event.reader;

        if (this.preCacheDialog != null)
        {
            // total is cast to int for the dialog maximum.
            this.preCacheDialog.setMax((int)event.total);
            this.preCacheDialog.setProgress(event.amount);

            // While downloading, the dialog shows only the percentage; while saving, the
            // percentage is hidden and the counts use the saving format string.
            if(event.downloading)
            {
                this.preCacheDialog.setMessage(activity.getString(R.string.pre_cache_message_download));
                this.preCacheDialog.setProgressNumberFormat(null);
            }
            else
            {
                this.preCacheDialog.setMessage(activity.getString(R.string.pre_cache_message_saving));
                this.preCacheDialog.setProgressPercentFormat(null);
                this.preCacheDialog.setProgressNumberFormat(activity.getString(R.string.pre_cache_saving_format));
            }

            // getButton returns null before the dialog has been shown, hence the check.
            if (this.preCacheDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null)
                this.preCacheDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreCacheFinished(PersonService.PreCacheFinished event)
    {
        if (this.preCacheDialog != null)
            this.preCacheDialog.dismiss();

        // Passes the total reported by the finished event to the listener.
        onPreCacheUpdateListener.onSuccess(event.total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreCacheFailed(PersonService.PreCacheFailed event)
    {
        if (this.preCacheDialog != null)
            this.preCacheDialog.dismiss();

        onPreCacheUpdateListener.onFailure();
    }

    /**
     * Callbacks run on the main thread: onStart after the requests are posted, then onSuccess,
     * onFailure or onCancel.
     */
    public interface OnPreCacheUpdateListener
    {
        void onStart();
        void onSuccess(int total);
        void onFailure();
        void onCancel();
    }
}
