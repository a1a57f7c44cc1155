package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.fragment.QuizResultFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;

/**
 * Shows how the answers of the current quiz (GlobalContents.getCurrentQuiz) are distributed. The
 * fragment sets the title and finishes when no quiz is set.
 */
public class QuizResultActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            currentFragment = new QuizResultFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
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
        // Refresh is handled by QuizResultFragment.
        return super.onOptionsItemSelected(item);
    }

}
