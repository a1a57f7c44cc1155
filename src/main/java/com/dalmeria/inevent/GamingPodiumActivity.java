package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.GamingPodiumFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * Missions leaderboard of the current event. The fragment layout has its own toolbar, which the
 * fragment makes the action bar.
 */
public class GamingPodiumActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment_container);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment f = new GamingPodiumFragment();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, f, GamingPodiumFragment.TAG).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }
}
