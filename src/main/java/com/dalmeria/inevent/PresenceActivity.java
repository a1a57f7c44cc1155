/*
 * Hosts the presence list fragment. It tells the fragment which presence target to show and sets
 * the toolbar title from the launching intent. The "presenceFor" extra is copied into the
 * fragment's arguments, and a missing or null value becomes UNDEFINED. The "presenceTitle" extra
 * becomes the toolbar title and is kept across recreation through the saved state; an empty title
 * falls back to the Presence string.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.PresenceFragment;
import com.dalmeria.inevent.helper.PresenceFor;
import com.dalmeria.inevent.helper.ToolbarActivity;

public class PresenceActivity extends ToolbarActivity {

    /**
     * Starts as UNDEFINED and is replaced only when the intent carries a "presenceFor" extra.
     */
    PresenceFor presenceFor = PresenceFor.UNDEFINED;

    String title = "";

    /**
     * Sets up the support action bar and starts the Presence fragment, passing it the
     * presence target from the intent.
     *
     * @param savedInstanceState The saved state of the activity, or null on first creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment_and_search);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currentFragment = new PresenceFragment();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("presenceFor")) {
                this.presenceFor = (PresenceFor) intent.getSerializableExtra("presenceFor");

                // A present but null extra also falls back to UNDEFINED, so the fragment never
                // receives a null target.
                if (this.presenceFor == null) this.presenceFor = PresenceFor.UNDEFINED;

                Bundle bundle = new Bundle();
                bundle.putSerializable("presenceFor", this.presenceFor);
                currentFragment.setArguments(bundle);
            }

            if (intent.hasExtra("presenceTitle")) {
                this.title = intent.getStringExtra("presenceTitle");
            }
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        } else {
            // On recreation the saved title replaces the one read from the intent; a missing key
            // yields "".
            this.title = savedInstanceState.getString("presenceTitle", "");
        }

        // A null or empty title shows the Presence string; for example, "presenceTitle" = "Day 1"
        // shows "Day 1".
        if (this.title != null && !this.title.isEmpty())
            getSupportActionBar().setTitle(this.title);
        else getSupportActionBar().setTitle(R.string.Presence);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("presenceTitle", this.title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        // Items other than Up are reported as not handled.
        return false;
    }

}
