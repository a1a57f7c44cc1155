package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Speaker;
import com.dalmeria.inevent.fragment.SpeakerFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.sql.SQLException;
import java.util.Date;

/**
 * Shows one speaker, chosen by the "speakerID" int extra or by the ID saved in the instance state,
 * and closes itself when the speaker is not stored locally. The ID reaches SpeakerFragment as its
 * "speakerID" argument.
 */
public class SpeakerActivity extends ToolbarActivity {

    private Speaker currentSpeaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment);

        Event currentEvent = GlobalContents.getGlobalContents(this).getCurrentEvent();

        // -1 means no ID was supplied. On recreation the saved ID replaces the intent's.
        int speakerID = getIntent().getIntExtra("speakerID", -1);
        if (savedInstanceState != null) {
            speakerID = savedInstanceState.getInt("speakerID", speakerID);
        }
        if (speakerID == -1) {
            finish();
            return;
        }

        // A database error or a missing row closes the screen rather than showing it empty.
        try {
            currentSpeaker = ContentHelper.getDbHelper(this).getSpeakerDao().queryForId(speakerID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (currentSpeaker == null) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(currentSpeaker.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/speaker", currentSpeaker.getSpeakerID(), new Date().getTime()));

        // Only on first creation; after recreation the fragment manager restores the fragment
        // together with its arguments.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("speakerID", speakerID);

            currentFragment = new SpeakerFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reload the same speaker after recreation.
        if (currentSpeaker != null) {
            outState.putInt("speakerID", currentSpeaker.getSpeakerID());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends the events tracked on this screen.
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
        // The up arrow goes through onBackPressed, so it gets the same slide transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
