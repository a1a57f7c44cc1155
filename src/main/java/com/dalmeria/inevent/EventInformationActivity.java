package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.EventInformationFragment;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * Shows the information page of the current event. The fragment sets the title, tracks the
 * screen and closes this activity when no event is open.
 */
public class EventInformationActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.eventInformation);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = new EventInformationFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The admin "send message" action of the fragment is started from this activity.
        if (requestCode == Constants.FOR_SEND_MESSAGE && resultCode == Constants.FOR_SEND_MESSAGE_OK) {
            SnackbarHelper.success(coordinatorLayout, R.string.eventHomeMessageSent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
