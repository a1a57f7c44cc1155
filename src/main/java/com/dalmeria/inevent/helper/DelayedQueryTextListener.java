package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;

import com.dalmeria.inevent.content.GlobalContents;

import java.util.Date;

/**
 * Interface to launch query requests only if a user stops typing,
 * by a period of one second, to avoid spamming requests to server.
 */

public class DelayedQueryTextListener implements SearchView.OnQueryTextListener {
    private Handler handler;
    private long lastTimestamp = 0L;
    private Callbacks callbacks;
    private Activity activity;

    public DelayedQueryTextListener(final Activity activity, Callbacks callbacks) {
        this.callbacks = callbacks;
        this.activity = activity;
        // Bound to the main looper, so the delayed runnable and every callback it fires run on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * When the user submits the search term by pressing enter key
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        GlobalContents.dismissKeyboard(this.activity);
        // Drop any pending delayed search so submitting does not trigger a second search a moment
        // later.
        handler.removeCallbacks(runnable);
        this.callbacks.search();
        return true;
    }

    /**
     * While the user is typing the search terms; they can decide to not enter
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // Clearing the box cancels any search already posted and clears the search.
        if (query.length() > 0) {
            // request after 1 sec if no longer pressed
            query = query.toLowerCase();

            this.callbacks.nonZeroTextQuery(query);
            // Cancel and repost on every change, so the one-second window restarts with each
            // keystroke.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
            this.callbacks.beginSearch();
        } else {
            handler.removeCallbacks(runnable);
            this.callbacks.clearSearch();
        }
        return true;
    }

    /**
     * On the first run lastTimestamp is still 0, so it only records the time and reposts. With
     * typing starting at t=0, the first search fires near t=2000 ms. After that any run more than
     * 2 ms later searches, so later searches come 1 s after the last change.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long currentTimestamp = new Date().getTime();
            if (lastTimestamp != 0L && currentTimestamp - lastTimestamp > 2) {
                callbacks.search();
            } else {
                lastTimestamp = currentTimestamp;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Search callbacks
     */
    public interface Callbacks {

        void beginSearch();

        void clearSearch();

        void nonZeroTextQuery(String query);

        void search();

    }
}
