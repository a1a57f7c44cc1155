package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.ui.meeting.MeetingActivity;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Shows the agenda outside the event tabs: the general schedule, the user's own schedule or
 * another person's schedule, chosen by the "type" extra. Opens the lecture or meeting picked in
 * the list.
 */
public class ScheduleActivity extends ToolbarActivity implements ScheduleFragment.OnScheduleItemSelected {

    private static final String TYPE_MY_SCHEDULE = "mySchedule";
    private static final String TYPE_GENERAL_SCHEDULE = "generalSchedule";
    private static final String TYPE_PERSON_SCHEDULE = "personSchedule";

    /**
     * The "type" extra: null for the default schedule, otherwise one of the TYPE_ values
     */
    private String type = null;

    /**
     * The person whose schedule is shown, in person mode only (sent as a String by PersonFragment)
     */
    private String personID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_and_search);

        if (getIntent().getExtras() != null) {
            type = getIntent().getStringExtra("type");
            personID = getIntent().getStringExtra("personID");
        }

        // The fragment sets the title itself, from the tool's tab texts.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment, and its saved state keeps
        // the mode.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            if (TYPE_MY_SCHEDULE.equals(type)) {
                bundle.putBoolean("mySchedule", true);
            } else if (TYPE_GENERAL_SCHEDULE.equals(type)) {
                bundle.putBoolean("generalSchedule", true);
            } else if (TYPE_PERSON_SCHEDULE.equals(type)) {
                bundle.putBoolean("personSchedule", true);
                bundle.putString("personID", personID);
            }

            currentFragment = ScheduleFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        }
    }

    @Override
    public void onItemSelected(SortableModel item) {
        boolean personMode = TYPE_PERSON_SCHEDULE.equals(type);

        if (item instanceof Lecture) {
            Intent intent = new Intent(this, LectureActivity.class);
            intent.putExtra("lectureID", ((Lecture) item).getActivityID());

            // LectureActivity hides the staff tools and loads this person when opened from their
            // schedule.
            if (personMode) {
                intent.putExtra("usersSchedule", true);
                intent.putExtra("userFromScheduleId", AbstractModel.parseInt(personID, -1));
            }

            startActivity(intent);
            GlobalContents.slideTransitionBegin(this);

        } else if (item instanceof Meeting) {
            Intent intent = new Intent(this, MeetingActivity.class);
            intent.putExtra("meetingID", ((Meeting) item).getMeetingID());

            // MeetingFragment offers the admin actions only for "personSchedule".
            if (type != null) {
                intent.putExtra("scheduleType", type);
            }

            startActivity(intent);
            GlobalContents.slideTransitionBegin(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open search closes first.
        MaterialSearchView searchView = findViewById(R.id.search_view);
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }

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
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
