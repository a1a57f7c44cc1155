/*
 * Shows the event feed by placing a FeedFragment in the shared tabbed layout, with the tab strip
 * and the second fab hidden. It reads the current event from GlobalContents, logs a "screen/feed"
 * view only when a current person is set, and dispatches queued tracking when destroyed. Through
 * ActionPermission it exposes its PermissionsManager, which receives every permission result, so
 * the fragment can ask for permissions.
 */
package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.FeedFragment;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.ActionPermission;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Date;

import mbanje.kurt.fabbutton.FabButton;

public class FeedActivity extends ToolbarActivity implements ActionPermission {

    public static final String PREFS_NAME = "com.dalmeria.inevent";

    protected static final String TAG = "FeedActivity";

    private final PermissionsManager permissionsManager = new PermissionsManager();
    public Fragment currentFragment = null;
    public GlobalContents globalContents;
    public Person currentPerson;
    public Event currentEvent;
    public Tracking tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tracking is assigned before anything else because onDestroy calls dispatch on it without
        // checking for null.
        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_with_fragment_and_tabs);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();

        // The layout's tab strip is not used on this screen.
        tablayout.setVisibility(View.GONE);

        // fab is not declared in this class, so the field is inherited and this fills it for
        // shared toolbar code.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        FabButton fab2 = findViewById(R.id.fab2);
        fab2.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (currentPerson != null) {
            Date date = new Date();
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/feed", currentPerson.getPersonID(), date.getTime()));
        }

        // On recreation the fragment manager restores the existing FeedFragment, so one is added
        // only on first creation, which avoids stacking two copies.
        if (savedInstanceState == null) {
            currentFragment = new FeedFragment();
            getSupportFragmentManager().beginTransaction()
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
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button, so both end with the same slide
        // transition.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
