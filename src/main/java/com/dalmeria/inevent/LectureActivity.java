package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.LectureEditFragment;
import com.dalmeria.inevent.fragment.LectureFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.helper.UnavailableContent;

import java.sql.SQLException;
import java.util.Date;
import java.util.Objects;

/**
 * Shows one lecture loaded from the local database, either read-only or in the edit fragment.
 */
public class LectureActivity extends ToolbarActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";

    @SuppressWarnings("unused")
    protected static final String TAG = "Lecture";

    /**
     * A {@link Fragment} reference to the class to place the different screens
     */
    public Fragment currentFragment = null;


    /**
     * A reference to the current {@link Event}
     */
    public Event currentEvent = null;

    /**
     * A reference to the current {@link com.dalmeria.inevent.content.Person}
     */
    public Person currentUser = null;

    /**
     * A reference to the current {@link com.dalmeria.inevent.content.Lecture}
     */
    public Lecture currentLecture = null;

    /**
     * A {@link Tracking} reference to handle analytics
     */
    public Tracking tracking;

    /**
     * A flag to distinguish when on users schedule
     */
    public boolean usersSchedule = false;

    /**
     * A {@link Person} reference to hold a Person instance when viewed from users schedule
     */
    public Person userFromSchedule = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);
        setContentView(R.layout.activity_lecture);

        layoutEmpty = findViewById(R.id.layoutEmpty);
        textEmptyText = (TextView) findViewById(R.id.textEmptyText);
        layoutNoNetwork = findViewById(R.id.layoutNoNetwork);
        unavailableContentHandler = new UnavailableContent(layoutEmpty, layoutNoNetwork);

        GlobalContents ev = GlobalContents.getGlobalContents(this);
        currentEvent = ev.getCurrentEvent();
        currentUser = ev.getAuthenticatedUser();

        // Takes the ID from saved state after recreation, otherwise from the intent, with -1 when
        // absent. An ID with no row leaves currentLecture null, and the activity finishes.
        int activityID;
        if (savedInstanceState != null) {
            activityID = savedInstanceState.getInt("lectureID");
        } else {
            activityID = getIntent().getIntExtra("lectureID", -1);
        }

        // Load the lecture from the database
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(this);
        try {
            currentLecture = dbHelper.getLectureDao().queryForId(activityID);
        } catch (SQLException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Returns right away so that nothing below, including onSaveInstanceState, runs without a
        // lecture.
        if (currentLecture == null) {
            finish();
            return;
        } else {
            // Track currentActivity
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/activity", currentLecture.getActivityID(), (new Date()).getTime()));
        }
        // use up / back button
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        int extraPersonId = -1;
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them.
        if(savedInstanceState == null){
            Bundle extras = getIntent().getExtras();
            //check whether the activity is listed on user's schedule
            if(extras != null){
                // Any value under "forEdit", even false, opens the edit fragment. It returns
                // early, so usersSchedule and userFromSchedule keep their defaults.
                if(extras.get("forEdit") != null){
                    currentFragment = new LectureEditFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, currentFragment)
                            .commit();
                    return;
                }
                usersSchedule = extras.getBoolean("usersSchedule", false);
                extraPersonId = extras.getInt("userFromScheduleId", -1);
            }
            currentFragment = new LectureFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
        } else {
            usersSchedule = savedInstanceState.getBoolean("usersSchedule", false);
            extraPersonId = savedInstanceState.getInt("userFromScheduleId", -1);
        }

        // check if Person is from users schedule
        if(extraPersonId != -1){
            try {
                // Load the person if any
                userFromSchedule = ContentHelper.getDbHelper(this).getPersonDao().queryForId(extraPersonId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(userFromSchedule == null){
                // the person is not available locally
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save whether the lecture was opened from a schedule
        outState.putBoolean("usersSchedule", usersSchedule);
        // Saved only when present. On restore, an absent key reads back as -1.
        if(userFromSchedule != null){
            outState.putInt("userFromScheduleId", userFromSchedule.getPersonID());
        }
        // save selected lecture ID
        outState.putInt("lectureID", currentLecture.getActivityID());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Intercept activity cancel and apply transition
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(tracking != null) tracking.dispatch();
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

        // Other menu items are reported as not handled, without passing them to the superclass.
        return false;
    }



}
