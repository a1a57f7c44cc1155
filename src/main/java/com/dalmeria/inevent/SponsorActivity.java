/*
 * Shows one sponsor, chosen by an integer ID from the launching intent or, after recreation, from
 * saved state. onCreate resolves the ID and loads the sponsor through the database helper's DAO.
 * It finishes early when the ID is absent or no row matches; otherwise it titles the toolbar,
 * records a screen-view tracking entry and adds SponsorFragment on a fresh start.
 * onSaveInstanceState writes the ID back so a recreated instance reloads the same row, and
 * onDestroy dispatches tracking.
 */
package com.dalmeria.inevent;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Sponsor;
import com.dalmeria.inevent.fragment.SponsorFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.sql.SQLException;
import java.util.Date;

public class SponsorActivity extends ToolbarActivity {

    public Fragment currentFragment = null;
    public GlobalContents globalContents;
    public Event currentEvent;
    public Sponsor currentSponsor;
    public Tracking tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();

        //Check if a sponsor was passed
        int sponsorID = getIntent().getIntExtra("sponsorID",-1);
        Log.d("SponsorID","'"+sponsorID+"'");
        // -1 is the extra's default, so it means the intent carried no ID; when saved state is
        // present the check below decides instead of finishing here.
        if(sponsorID == -1) {
            //No sponsor found
            if(savedInstanceState == null) {
                //Is not recovering a previous state
                //finish this activity
                finish();
                return;
            }
        }
        if(savedInstanceState != null) {
            // Saved state overrides the intent: an activity started with ID 7 and then rotated
            // reads 7 back from the bundle written in onSaveInstanceState.
            sponsorID = savedInstanceState.getInt("sponsorID",-1);
            if(sponsorID == -1) {
                finish();
                return;
            }
        }
        DatabaseHelper db = ContentHelper.getDbHelper(this);
        try {
            currentSponsor = db.getSponsorDao().queryForId(sponsorID);
        } catch (SQLException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if(currentSponsor == null) {
            //Didn't find
            finish();
            return;
        }
        //Manage title
        getSupportActionBar().setTitle(currentSponsor.getCompanyName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(currentSponsor != null) {
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/sponsor", currentSponsor.getSponsorID(), new Date().getTime()));
        }


        //Determine the fragment to load
        if( savedInstanceState==null ) {
            currentFragment = new SponsorFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra so onCreate reads it back above.
        outState.putInt("sponsorID",currentSponsor.getSponsorID());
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
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
