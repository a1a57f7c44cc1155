/*
 * Hosts LectureNewFragment for the current event through the support fragment manager, after
 * checking that a user is signed in; otherwise it opens SignInActivity and finishes. Leaving by
 * the back key or the home button plays the slide-out transition.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.LectureNewFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

public class LectureNewActivity extends ToolbarActivity {

	public static final String PREFS_NAME = "com.dalmeria.inevent";

	public Fragment currentFragment = null;
	public Event currentEvent = null;

	protected static final String TAG = "LectureNew";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment);

		if (GlobalContents.getGlobalContents(this).getAuthenticatedUser() == null) {
			Intent intent = new Intent(this, SignInActivity.class);
			startActivity(intent);
			finish();
		} else {

			currentEvent = GlobalContents.getGlobalContents(this).getCurrentEvent();
			
			// The toolbar home arrow is only enabled when GlobalContents.oldAsShit() returns true,
			// yet onOptionsItemSelected handles android.R.id.home either way.
			if (GlobalContents.oldAsShit()) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
			}
			

			// The fragment is added only on first creation; after a configuration change the
			// restored one is kept and currentFragment stays null.
			if (savedInstanceState == null) {
				currentFragment = new LectureNewFragment();

				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container, currentFragment).commit();
			}
		}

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
		
		// Any other menu item is reported as unhandled without being passed to the superclass.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
