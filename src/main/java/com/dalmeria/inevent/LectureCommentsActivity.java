/*
 * Shows the lecture forum for the current event. A signed-in user gets a LectureCommentsFragment
 * in the container, while a user with no session is sent to SignInActivity and this screen
 * finishes. Back, from the key or the toolbar home button, closes the screen with the shared
 * slide-out transition.
 */
package com.dalmeria.inevent;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.LectureCommentsFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

public class LectureCommentsActivity extends ToolbarActivity {

	public static final String PREFS_NAME = "com.dalmeria.inevent";

	public Fragment currentFragment = null;
	public Event currentEvent = null;

	protected static final String TAG = "Comments";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment);

		GlobalContents globalContents = GlobalContents.getGlobalContents(this);
		
		// Without an authenticated user nothing else is set up, so currentEvent stays null.
		if (globalContents.getAuthenticatedUser() == null) {
			Intent intent = new Intent(this, SignInActivity.class);
			startActivity(intent);
			finish();
		} else {
			currentEvent = globalContents.getCurrentEvent();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// On recreation the framework restores the existing fragment, so a new one is only
			// added on first creation; after a restore currentFragment stays null.
			if (savedInstanceState == null) {
				currentFragment = new LectureCommentsFragment();
				getFragmentManager().beginTransaction()
						.replace(R.id.container, currentFragment)
						.commit();
			}
			
		}
		
		// Runs on both branches, including right after finish() for a signed-out user.
		getSupportActionBar().setTitle(R.string.LectureForum);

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
		
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
