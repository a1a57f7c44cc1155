package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.SignInFragment;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.FragmentManagerHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * Hosts the sign-in flow. SignInFragment comes first; the sign-up, forgot-password, code and
 * two-factor forms are pushed over it into R.id.container, and back pops them one at a time.
 * The screen closes with FOR_ANSWER_OK when a user is signed in by then, FOR_ANSWER_NOT_OK
 * otherwise.
 */
public class SignInActivity extends ToolbarActivity {

    /**
     * Request code SignInFragment uses for the LinkedIn sign-in screen.
     */
    private static final int FOR_LINKEDIN_SIGN_IN = 7;

    /**
     * Set by SignInFragment when a Facebook login starts; cleared when its result comes back.
     */
    public boolean facebookLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.SignIn);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the form stack itself.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("eventID", getIntent().getIntExtra("eventID", 0));

            currentFragment = new SignInFragment();
            currentFragment.setArguments(arguments);
            // The tag names the back-stack entries of the forms pushed over it, so popping one
            // resumes this fragment.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, currentFragment, SignInFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A pushed form goes back to the one below it, which is resumed to restore its title.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManagerHelper.popBackStackAndResume(fragmentManager);
            return;
        }

        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class hands the result to the Facebook callback manager when one is set.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FOR_LINKEDIN_SIGN_IN) {
            // The LinkedIn screen stores the user itself; this screen only has to close.
            if (GlobalContents.getGlobalContents(this).getAuthenticatedUser() != null) {
                finish();
            }
        } else if (facebookLogin) {
            facebookLogin = false;
        }
    }

    /**
     * Every way out, including the sign-in fragments finishing this screen after a success,
     * reports whether a user is now signed in.
     */
    @Override
    public void finish() {
        boolean signedIn = GlobalContents.getGlobalContents(this).getAuthenticatedUser() != null;
        setResult(signedIn ? Constants.FOR_ANSWER_OK : Constants.FOR_ANSWER_NOT_OK);
        super.finish();
    }
}
