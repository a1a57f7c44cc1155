package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.MeetingsFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.sql.SQLException;
import java.util.Date;

/**
 * Meeting agenda of one person (the host) in the current event, one page per day
 * (MeetingsFragment). The host comes from the optional "personID" int extra and is the signed-in
 * user when the extra is absent. Admins may add participants to the host's meetings.
 */
public class MeetingsActivity extends ToolbarActivity {

    /**
     * The signed-in user, who books, confirms or cancels meetings.
     */
    public Person user;

    /**
     * The person whose meetings are shown.
     */
    public Person host;

    public Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment);

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();

        // Meetings need a signed-in user.
        if (user == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }
        if (event == null) {
            finish();
            return;
        }

        // -1 (no extra) shows the user's own meetings. Another person must be stored locally.
        int personID = getIntent().getIntExtra("personID", -1);
        if (personID == -1 || personID == user.getPersonID()) {
            host = user;
        } else {
            try {
                host = ContentHelper.getDbHelper(this).getPersonDao().queryForId(personID);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (host == null) {
                finish();
                return;
            }
        }

        getSupportActionBar().setTitle(R.string.meetings_title);
        if (host != user) {
            getSupportActionBar().setSubtitle(host.getName());
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tracking.track(new Tracking.Data(event.getEventID(), "screen/meetings", host.getPersonID(), new Date().getTime()));

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = new MeetingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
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
        // Up arrow behaves like back; the fragment handles add and refresh.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
