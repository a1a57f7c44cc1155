/*
 * Hosts a single FeedbackFragment for an event, activity, feedback form or meeting, identified by
 * integer intent extras where -1 means absent. onCreate reads the extras and finishes early when
 * no id is given or when no authenticated user or event can be resolved. Otherwise it falls back
 * to the current event's id, logs one tracking record, and setupFeedback adds the fragment under
 * the tag "FeedbackFragment" with the same values as arguments. Back presses are ignored in
 * enrollment mode and otherwise delegated to that fragment when it implements BackPressedListener;
 * queued tracking data is dispatched in onDestroy.
 */
package com.dalmeria.inevent;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.FeedbackFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.BackPressedListener;

import java.util.Date;

public class FeedbackActivity extends ToolbarActivity {

    /**
     * Public request code for starting this screen for a result; it has the same value as the
     * result code below.
     */
    public static final int REQ_REGISTRATION_FEEDBACK = 16;
    public static final int RES_REGISTRATION_FEEDBACK_OK = 16;
    /**
     * Each id defaults to -1 when its extra is absent; only eventID may be filled in later, from
     * the current event.
     */
    private int eventID, activityID, feedbackID, meetingID;
    private boolean enrollment = false;
    private boolean fullscreen;
    private Tracking tracking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        eventID = getIntent().getIntExtra("eventID", -1);
        activityID = getIntent().getIntExtra("activityID", -1);
        feedbackID = getIntent().getIntExtra("feedbackID", -1);
        meetingID = getIntent().getIntExtra("meetingID", -1);
        enrollment = getIntent().getBooleanExtra("enrollment", false);
        // fullscreen defaults to true, while enrollment defaults to false.
        fullscreen = getIntent().getBooleanExtra("fullscreen", true);

        // The screen closes only when all four ids are -1; any one id is enough to continue.
        if ((eventID == -1) && (activityID == -1) && (feedbackID == -1) & (meetingID == -1)) {
            Log.d("FeedbackActivity", "no id to work with");
            finish();
            return;
        }

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        Event currenEvent = globalContents.getCurrentEvent();

        // Requires a logged-in user, plus an event taken either from the intent or from the global
        // current event.
        if ((globalContents.getAuthenticatedUser() == null) || ((currenEvent == null) && eventID == -1)) {
            Log.d("FeedbackActivity", "no user or event to work with");
            finish();
            return;
        }

        //load eventID from context
        if (eventID == -1 && currenEvent != null) {
            eventID = currenEvent.getEventID();
        }

        // The raw intent extra is read again because eventID may already hold the current event's
        // id. Example: extras activityID=7 with no eventID and current event 3 track
        // "action/feedback/activity" for 7 under event 3. Extras eventID=3 with activityID=7 track
        // the event action instead, because the first branch wins.
        if (getIntent().getIntExtra("eventID", -1) != -1 || (activityID == -1 && meetingID == -1))
            tracking.track(new Tracking.Data(eventID, "action/feedback/event", eventID, new Date().getTime()));
        else if (activityID != -1)
            tracking.track(new Tracking.Data(this.eventID, "action/feedback/activity", activityID, new Date().getTime()));
        else if (meetingID != -1)
            tracking.track(new Tracking.Data(this.eventID, "action/feedback/meeting", meetingID, new Date().getTime()));

        setupFeedback();
    }

    private void setupFeedback() {
        setContentView(R.layout.activity_with_fragment);
        // After recreation the fragment manager restores the fragment itself.
        if (getSupportFragmentManager().findFragmentByTag("FeedbackFragment") != null) return;

        FeedbackFragment fragment = new FeedbackFragment();
        Bundle fragArgs = new Bundle();

        // The fragment receives the resolved eventID, not the raw extra.
        fragArgs.putInt("eventID", eventID);
        fragArgs.putInt("activityID", activityID);
        fragArgs.putInt("feedbackID", feedbackID);
        fragArgs.putInt("meetingID", meetingID);
        fragArgs.putBoolean("enrollment", enrollment);
        fragArgs.putBoolean("fullscreen", fullscreen);

        fragment.setArguments(fragArgs);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment, "FeedbackFragment")
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the tracking data queued during this screen, including the record from onCreate.
        tracking.dispatch();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While enrolling, back does nothing, so the user cannot leave this way; the toolbar home
        // button also routes here.
        if (enrollment) return;

        Fragment currFragment = getCurrentFragment();
        if (currFragment != null && currFragment instanceof BackPressedListener) {
            // The fragment returns true to let the activity close; false keeps the screen open.
            if (((BackPressedListener) currFragment).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks the fragment up by the tag used in setupFeedback, so it returns null until that
     * fragment has been added.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag("FeedbackFragment");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
