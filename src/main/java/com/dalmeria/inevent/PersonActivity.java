package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.PersonFragment;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.service.PersonService;

import java.sql.SQLException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the person whose ID comes from the intent or the saved state. It reads the local database
 * first and loads from the server only if the person is not stored.
 */
public class PersonActivity extends ToolbarActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";
    public GlobalContents globalContents;
    public Event currentEvent;
    protected static final String TAG = "Person";

    public Person currentPerson;
    private int personID;
    private ProgressDialog progressDialog;

    public Fragment currentFragment = null;
    public Tracking tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment);

        globalContents = GlobalContents.getGlobalContents(this);

        // if not authenticated, go to sign in
        if(globalContents.getAuthenticatedUser() == null){
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        }else {
            currentEvent = globalContents.getCurrentEvent();

            final Intent intent = getIntent();
            // -1 means no ID was supplied. A fresh start without an ID closes the activity.
            personID = intent.getIntExtra("personID", -1);
            if (personID == -1 && savedInstanceState == null) {
                finish();
                return;
            }

            // After recreation the saved ID replaces the intent's. A missing saved ID also closes
            // the activity.
            if (savedInstanceState != null) {
                personID = savedInstanceState.getInt("personID", -1);
                if (personID == -1) {
                    finish();
                    return;
                }
            }

            // Any query failure is treated like "not stored", which leads to a server load.
            try {
                currentPerson = ContentHelper.getDbHelper(this).getPersonDao().queryForId(personID);
            } catch (Exception e) { }

            if (currentPerson == null) {
                // The progress dialog stays up until onLoadedPerson or onLoadedPersonError
                // dismisses it. Subscribed before the request, so a quick reply is not lost.
                EventBusHelper.register(EventBus.getDefault(), this);
                doLoadPerson(personID);
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (currentPerson != null) {
                tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/person", currentPerson.getPersonID(), new Date().getTime()));
                getSupportActionBar().setTitle(currentPerson.getName());
            }

            // Without a local person, the fragment is added later by savePerson once the load
            // succeeds.
            if (savedInstanceState == null && currentPerson != null) {
                currentFragment = new PersonFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, currentFragment)
                        .commit();
            }
        }
    }

    private boolean loading = false;
    private void doLoadPerson(int personID) {
        if (loading) return;
        EventBus.getDefault().post(new PersonService.LoadEventPersonEvent(
                globalContents.getAuthenticatedUser(), currentEvent,
                personID));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadedPerson(PersonService.PersonEvent event) {
        // Depends on progressDialog, which doLoadPerson creates when it posts the load request.
        progressDialog.dismiss();
        // A response without a body closes the activity.
        if (event.response.body() != null) {
            currentPerson = event.response.body();
            savePerson();
        } else {
            finish();
        }
    }

    /**
     * Stores the person locally and adds a new PersonFragment without checking for an existing
     * one. Call it once per load.
     */
    public void savePerson() {
        currentPerson.saveToBD(PersonActivity.this);

        currentFragment = new PersonFragment();

        getSupportActionBar().setTitle(currentPerson.getName());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, currentFragment)
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadedPersonError(PersonService.PersonErrorEvent event) {
        progressDialog.dismiss();
        try {
            currentPerson = ContentHelper.getDbHelper(this).getPersonDao().queryForId(personID);
            if (currentPerson != null) {
                savePerson();
                return;
            }
        } catch (SQLException e) {
            doLoadPerson(personID);
            return;
        }

        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ID is written only once a person is loaded. Otherwise recreation finds -1 and
        // finishes.
        if (currentPerson != null) {
            outState.putInt("personID", currentPerson.getPersonID());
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
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
