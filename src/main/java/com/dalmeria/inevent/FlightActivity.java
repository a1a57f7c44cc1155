/*
 * Shows flight information by adding a FlightFragment to the shared container layout on first
 * creation, with the toolbar's up arrow acting as back. onCreate looks up the global current event
 * and the tracking instance. Tracking data is dispatched when the activity is destroyed, and back
 * presses finish with the slide transition from GlobalContents.
 */
package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.FlightFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.util.Date;

public class FlightActivity extends ToolbarActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";
    protected static final String TAG = "FeedActivity";
    public Fragment currentFragment;
    public Event currentEvent;
    public Person currentPerson;
    public GlobalContents globalContents;
    public Tracking tracking;

    public FlightActivity() {
        currentFragment = null;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();

        // set ActionBar functionality
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The screen is tracked only when currentPerson is non-null, and the record uses the
        // current event's id, so currentEvent must be set as well.
        if (currentPerson != null)
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/flight", currentPerson.getPersonID(), new Date().getTime()));

        // add the flight fragment on first creation
        if (savedInstanceState == null) {

            // After recreation the fragment manager restores the fragment itself, so
            // currentFragment stays null in that case.
            currentFragment = new FlightFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tracking.dispatch();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide exit transition after the default back handling.
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The up arrow enabled in onCreate behaves the same as the system back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
