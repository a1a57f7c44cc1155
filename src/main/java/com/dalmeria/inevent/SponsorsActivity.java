/*
 * Lists sponsors for the current event in a layout with a search field, hosting SponsorsFragment.
 * onCreate titles the toolbar from the configurable tab text, records a screen-view tracking
 * entry, and adds the fragment only on a fresh start. onDestroy dispatches tracking, and back or
 * Up plays the slide exit transition.
 */
package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.SponsorsFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.util.Date;

public class SponsorsActivity extends ToolbarActivity {

    public Fragment currentFragment = null;
    public GlobalContents globalContents;
    public Event currentEvent;
    public Person currentPerson;
    public Tracking tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment_and_search);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();

        // getTabText looks up a label for the "sponsor" tab, with the bundled string resource
        // passed as the fallback.
        getSupportActionBar().setTitle(GlobalContents.getTool(this).getTabText("sponsor", getString(R.string.buttonSeeSponsors)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tracks the person's ID when currentPerson is set, and 0 in its place otherwise.
        if(currentPerson != null) {
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/sponsors", currentPerson.getPersonID(), new Date().getTime()));
        } else {
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/sponsors", 0, new Date().getTime()));
        }


        //Determine the fragment to load
        if( savedInstanceState==null ) {
            currentFragment = new SponsorsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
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
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up in the toolbar is routed through onBackPressed so both exits share the slide
        // transition.
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
