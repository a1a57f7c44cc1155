/*
 * Shows the materials of one lecture, or of the whole event, inside MaterialsFragment, which reads
 * currentLecture when it is created. onCreate requires a signed-in user. It resolves the lecture
 * from saved state or the intent and looks it up in the local database. A missing lecture closes
 * the screen. onCreate then sets the title, tracks the screen view and adds the fragment.
 * onSaveInstanceState keeps the lecture ID so the same lecture is chosen again after recreation.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.MaterialsFragment;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.sql.SQLException;
import java.util.Date;

/**
 * Lists the materials of a lecture, given by the "lectureID" extra (its activity ID), or of the
 * whole event when the extra is absent.
 */
public class MaterialsActivity extends ToolbarActivity {

    /**
     * The lecture whose materials are listed; null means the event's materials. MaterialsFragment
     * reads it when created.
     */
    public Lecture currentLecture = null;

    private Person user;
    private Event currentEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
        currentEvent = globalContents.getCurrentEvent();

        // Materials are loaded with the user's token.
        if (user == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }

        int lectureID;
        // The saved lecture ID takes precedence over the intent's. With neither, the value is -1,
        // which selects the event's materials.
        if (savedInstanceState != null) {
            lectureID = savedInstanceState.getInt("lectureID", -1);
        } else {
            lectureID = getIntent().getIntExtra("lectureID", -1);
        }

        // A lecture ID with no local row closes the screen rather than showing the event's
        // materials in its place.
        if (lectureID != -1) {
            try {
                // A failed query is only logged and leaves currentLecture null, so the screen then
                // closes as if the row were missing.
                currentLecture = ContentHelper.getDbHelper(this).getLectureDao().queryForId(lectureID);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (currentLecture == null) {
                ToastHelper.make(R.string.toastActivityInexistent, this);
                finish();
                return;
            }
        }

        // The tool's text for the "material" tab, given the Materials string as the default,
        // becomes the screen title.
        getSupportActionBar().setTitle(GlobalContents.getTool(this).getTabText("material", getString(R.string.Materials)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The lecture's name goes under the title.
        if (currentLecture != null) {
            getSupportActionBar().setSubtitle(currentLecture.getName());
        }

        // Tracked only while an event is open. The subject is the lecture's activity ID, or the
        // user's person ID for event-wide materials.
        if (currentEvent != null) {
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/materials",
                    currentLecture != null ? currentLecture.getActivityID() : user.getPersonID(), new Date().getTime()));
        }

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = new MaterialsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a lecture is saved; without one, the recreated screen reads -1 and shows the
        // event's materials again.
        if (currentLecture != null) {
            outState.putInt("lectureID", currentLecture.getActivityID());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the events tracked on this screen; skipped when tracking is null.
        if (tracking != null) tracking.dispatch();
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
        // The up arrow behaves like back, including the slide transition.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
