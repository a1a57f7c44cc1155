package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.GamingTaskDetailFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * One mission, chosen by the "gamificationID" int extra: submit it and see who completed it. The
 * fragment layout has its own toolbar, which the fragment makes the action bar.
 */
public class GamingTaskDetailActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment_container);

        // After recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            // A missing extra reaches the fragment as -1, which it reports as an error.
            Bundle arguments = new Bundle();
            arguments.putInt(GamingTaskDetailFragment.GAMIFICATION_ID,
                    getIntent().getIntExtra("gamificationID", -1));

            Fragment f = new GamingTaskDetailFragment();
            f.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, f, GamingTaskDetailFragment.TAG).commit();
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
