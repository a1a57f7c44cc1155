package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.LodgingInnerFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * One room and its occupants (LodgingInnerFragment). The fragment reads this activity's intent:
 * "lodgingID" (int, required), "reload" and "invited" (booleans); it sets the title to the room
 * name, and sets RESULT_OK and finishes by itself after enrolling.
 */
public class LodgingInnerActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        // Rooms belong to the signed-in user's lodging, so the screen needs one.
        if (GlobalContents.getGlobalContents(this).getAuthenticatedUser() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            currentFragment = new LodgingInnerFragment();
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
