package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.ProfileFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

public class ProfileActivity extends ToolbarActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";

    /**
     * Log tag.
     */
    protected static final String TAG = "Profile";


    /**
     * Holds the global application contents
     */
    private GlobalContents globalContents;

    /**
     * Saves the user informations which is currently authenticated
     */
    public Person user;

    /**
     * Sends the user to sign in when nobody is authenticated. Otherwise sets up the support
     * action bar and starts the Profile fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        this.globalContents = GlobalContents.getGlobalContents(this);
        user = this.globalContents.getAuthenticatedUser();
        // With nobody signed in, the activity opens sign in and finishes, so back does not land on
        // an empty profile.
        if (user == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        } else {
            getSupportActionBar().setTitle(getString(R.string.profileTitle));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // On recreation the fragment manager restores the fragment, and adding another would
            // stack a second one.
            if (savedInstanceState == null) {
                currentFragment = new ProfileFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
            }
        }
    }

    /**
     * Sets the options menu
     *
     * @param menu the options menu
     * @return whether the menu is shown
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns to the last activity or fragment
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    /**
     * Gets the selected options in the menu
     *
     * @param item the item which was selected
     * @return true when the selection was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets results reach fragments.
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("AcRESULT", "ENTERING");

        // Reload the profile after returning from request codes 1 or 5
        if (requestCode == 1 || requestCode == 5) {
            Log.d("AcRESULT", "OK");
            currentFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
        }
    }
}
