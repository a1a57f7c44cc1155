/*
 * Shows the questionnaire fragment for the current event and lecture, after sending any
 * unauthenticated user to sign-in. On first creation it records a "screen/question" tracking entry
 * with the event ID, the lecture's activity ID and the current time in milliseconds. It then adds
 * the fragment. The Tracking instance is fetched before the sign-in check, and onDestroy always
 * calls dispatch on it, including when the activity finished early.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.fragment.QuestionerFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.util.Date;

public class QuestionerActivity extends ToolbarActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";

    protected static final String TAG = "Questionarie";

    /**
     * Holds the global application contents
     */
    private GlobalContents globalContents;

    /**
     * Saves a field instance of a fragment
     */
    public Fragment currentFragment = null;

    /**
     * Filled from the global contents only after the user check passes; it stays null otherwise.
     */
    public Event currentEvent = null;

    private Tracking tracking;

    /**
     * Sends the user to sign in when nobody is authenticated. Otherwise sets up the support
     * action bar, tracks the screen for the current lecture and starts the Questioner fragment.
     *
     * @param savedInstanceState The saved state of the activity, or null on first creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment);

        this.globalContents = GlobalContents.getGlobalContents(this);
        if (globalContents.getAuthenticatedUser() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            this.currentEvent = this.globalContents.getCurrentEvent();
            Lecture lecture = this.globalContents.getCurrentLecture();
            // Tracking and fragment setup run only on first creation, so recreating the activity
            // does not record a second screen view or stack a second fragment.
            if (savedInstanceState == null) {
                // Without a current lecture nothing is tracked, but the fragment is still shown.
                if (lecture != null) {
                    // The event ID comes from the current event, and the time is in milliseconds
                    // since the epoch.
                    tracking.track(new Tracking.Data(currentEvent.getEventID(),
                            "screen/question", lecture.getActivityID(),
                            new Date().getTime()));
                }

                currentFragment = new QuestionerFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.tracking.dispatch();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        // Items other than Up are reported as not handled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
