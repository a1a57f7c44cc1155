/*
 * Shows the itinerary screen. onCreate reads the current event from GlobalContents, turns on the
 * up button, records a screen view when a person is available, and adds an ItineraryFragment to
 * the container. onDestroy calls tracking.dispatch(). Back and up navigation both end through
 * onBackPressed, which applies the slide transition.
 */
package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.ItineraryFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.util.Date;

public class ItineraryActivity extends ToolbarActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";
    protected static final String TAG = "FeedActivity";

    /**
     * A {@link Fragment} reference to the class to place the different screens
     */
    public Fragment currentFragment = null;

    /**
     * A reference to the current {@link Event}
     */
    public Event currentEvent;

    /**
     * A {@link Person} reference to hold a {@link Person} instance for the current {@link Event}
     */
    public Person currentPerson;
    public GlobalContents globalContents;
    public Tracking tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);
        setContentView(R.layout.activity_with_fragment);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();

        // use up / back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tracking data needs a person ID, so the screen view is recorded only when currentPerson
        // holds a Person.
        if (currentPerson != null) {
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/itinerary", currentPerson.getPersonID(), (new Date()).getTime()));
        }

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate; in that case currentFragment stays null.
        if (savedInstanceState == null) {
            currentFragment = new ItineraryFragment();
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
        // Intercept activity cancel and apply transition
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed so it gets the same slide transition as
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
