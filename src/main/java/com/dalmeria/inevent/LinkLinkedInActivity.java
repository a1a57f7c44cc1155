/*
 * Shows LinkedInFragment in the shared fragment container and passes it the mode flag from the
 * launching intent.
 */
package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.LinkedInFragment;

/**
 * Hosts LinkedInFragment: linking mode when the intent carries LinkedInFragment.LinkLinkedInFlag
 * true, sign-in mode otherwise. Unlike the other screens it does not redirect to sign-in, so user
 * may be null.
 */
public class LinkLinkedInActivity extends FragmentActivity {

	public static final String PREFS_NAME = "com.dalmeria.inevent";

	public Fragment currentFragment = null;
	public Person user = null;
	public ProgressDialog dialog = null;

	protected static final String TAG = "LinkLinkedInActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment);

		// Read once here; it stays null for a signed-out user and is not refreshed later.
		user = GlobalContents.getGlobalContents(this).getAuthenticatedUser();

		// Only the first creation builds the fragment; a restored fragment keeps the arguments it
		// already had.
		if (savedInstanceState == null) {
			currentFragment = new LinkedInFragment();

			Bundle args = new Bundle();
			// The flag is read with the LinkedInFragment.LinkLinkedInFlag constant but stored
			// under the literal string key shown; a missing extra becomes false.
			args.putBoolean("LinkedInFragment.LinkLinkedInFlag", getIntent().getBooleanExtra(LinkedInFragment.LinkLinkedInFlag, false));
			currentFragment.setArguments(args);
			
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, currentFragment)
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu handling is left entirely to FragmentActivity.
		return super.onOptionsItemSelected(item);
	}

}
