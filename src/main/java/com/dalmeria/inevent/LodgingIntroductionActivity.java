package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.LodgingIntroductionFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * Lodging introduction with the button that starts the lodging flow (LodgingActivity). The
 * fragment sets the title from the tool's lodging tab.
 */
public class LodgingIntroductionActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lodging_introduction);

        // The fragment checks the user's room, so the screen needs a signed-in user.
        if (GlobalContents.getGlobalContents(this).getAuthenticatedUser() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }

        getSupportActionBar().setTitle(R.string.lodgingTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = new LodgingIntroductionFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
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
