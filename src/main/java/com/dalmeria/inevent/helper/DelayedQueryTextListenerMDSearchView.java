package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalmeria.inevent.content.GlobalContents;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.Date;

/**
 * Interface to launch query requests only if a user stops typing,
 * by a period of one second, to avoid spamming requests to server.
 */

public class DelayedQueryTextListenerMDSearchView implements MaterialSearchView.OnQueryTextListener {
    private Handler handler;
    private long lastTimestamp = 0L;
    private Callbacks callbacks;
    private Activity activity;

    public DelayedQueryTextListenerMDSearchView(final Activity activity, Callbacks callbacks) {
        this.callbacks = callbacks;
        this.activity = activity;
        // The handler uses the main looper, so the runnable and all callbacks run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        GlobalContents.dismissKeyboard(this.activity);
        // Cancel the pending delayed search so submit triggers exactly one search.
        handler.removeCallbacks(runnable);
        this.callbacks.search();
        return true;
    }

    /**
     * While the user is typing the search terms; they can decide to not enter
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // Empty text cancels any search already posted, then calls clearSearch.
        if (query.length() > 0) {
            // request after 1 sec if no longer pressed
            query = query.toLowerCase();

            this.callbacks.nonZeroTextQuery(query);
            // Removing before reposting restarts the one-second wait on every keystroke.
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
     * The first run only stores the time, because lastTimestamp is 0, and reposts. The first
     * search therefore lands about 2 s after typing starts. Later runs see a gap of about 1000 ms,
     * well over 2, and search at once.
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

        void nonZeroTextQuery(String query);

        void search();

        void clearSearch();
    }
}
