package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.SpeakersFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.Date;

/**
 * Lists the speakers of the current event by category, in a layout that also has a search area.
 */
public class SpeakersActivity extends ToolbarActivity {

    private MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        // SpeakersFragment looks up R.id.search_view in this layout.
        setContentView(R.layout.activity_with_fragment_and_search);
        searchView = findViewById(R.id.search_view);

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        Event currentEvent = globalContents.getCurrentEvent();
        Person user = globalContents.getAuthenticatedUser();

        // The title is the tool's "speaker" tab text; the fragment sets it again when it loads.
        getSupportActionBar().setTitle(GlobalContents.getTool(this).getTabText("speaker", getString(R.string.Speaker)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tracked with the user's ID when signed in, otherwise with 0.
        tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/speakers",
                user != null ? user.getPersonID() : 0, new Date().getTime()));

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = new SpeakersFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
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
        // An open search is closed first.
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
        // Up arrow behaves like back, including the slide transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
