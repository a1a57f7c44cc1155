/*
 * Fills the check-in list from the local database rather than from Bluetooth. Each time the screen
 * resumes, the current event's people are loaded on a background thread and handed to the adapter
 * on the main thread, so the list is rebuilt on every return to the screen. Tap handling matches
 * CheckInActivity's: an immediate row update, setPresent, then delayed removal.
 */
package com.dalmeria.inevent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.CheckInAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.view.DividerItemDecoration;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the current event's people from the local database, each with a check-in button. A click
 * checks the person in at the event (setPresent), updates the row and removes it after a delay.
 */
public class CheckInListActivity extends ToolbarActivity {
    private CheckInAdapter checkInAdapter;
    private GlobalContents globalContents;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setContentView(R.layout.activity_check_in);

        recyclerView = findViewById(R.id.recyclerView);

        checkInAdapter = new CheckInAdapter(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.divider));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(checkInAdapter);
        checkInAdapter.setOnClickListener(new CheckInAdapter.OnClickListener() {
            @Override
            public void onCheckInClick(View v, CheckInAdapter.ViewHolder viewHolder, int position) {
                final Person person = checkInAdapter.getItem(position);
                // A tap on someone who is already present is ignored, so nobody is checked in
                // twice from this list.
                if(person.isPresent()) {
                    return;
                }

                viewHolder.bullet.setBackgroundResource(R.drawable.button_checkin_filled);
                viewHolder.bullet.setText(R.string.md_check);
                viewHolder.status.setText(R.string.text_status_check_in_confirmed);
                // The user and event are read from globalContents at the moment of the tap, which
                // onResume has set by then.
                person.setPresent(globalContents.getAuthenticatedUser(), globalContents.getCurrentEvent(), true, getApplicationContext());

                /*Removes the person from the list in 1.5 second*/
                Handler handler = new Handler(Looper.getMainLooper());
                // The removal runs on the main looper 1500 ms later so the confirmed state is
                // visible briefly; it removes by person object, not by position.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkInAdapter.removeFromDataList(person);
                    }
                }, 1500);
            }

            @Override
            public void onItemClick(View v, CheckInAdapter.ViewHolder viewHolder, int position) {

            }
        });

        getSupportActionBar().setTitle(R.string.checkIn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Assigned here rather than in onCreate; both the click handler and the background task
        // read it, and both run only after a resume.
        globalContents = GlobalContents.getGlobalContents(this);

        // populatePeople queries the database, so it runs off the main thread; the result is
        // handed to the adapter in onPostExecute on the main thread.
        new AsyncTask<String, String, String>() {

            private List<Person> dataList;

            @Override
            protected String doInBackground(String... params) {
                DatabaseHelper databaseHelper = ContentHelper.getDbHelper(getApplicationContext());
                Event event = globalContents.getCurrentEvent();

                try {
                    // On SQLException the stack trace is printed and getPeople is still read, so
                    // the task finishes in either case.
                    event.populatePeople(databaseHelper);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                dataList = event.getPeople();

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if(checkInAdapter != null) {
                    // The whole list is replaced on every resume, so it reflects the database as
                    // it stands at that moment.
                    checkInAdapter.setDataList(dataList);
                }
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Applies the slide exit transition after the back navigation has run.
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }
}
