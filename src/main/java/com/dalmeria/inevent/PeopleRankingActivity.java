package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.fragment.PeopleRankingFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.util.Date;

/**
 * Hosts PeopleRankingFragment. Tracking is recorded with person ID 0 whenever currentPerson is
 * null.
 */
public class PeopleRankingActivity extends ToolbarActivity {

    public Event currentEvent;
    public Tracking tracking;
    public Person currentPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracking = Tracking.getInstance(this);

        // set state
        setContentView(R.layout.activity_with_fragment);

        // prepare globals
        currentEvent = GlobalContents.getGlobalContents(this).getCurrentEvent();

        // prepare toolbar
        getSupportActionBar().setTitle(GlobalContents.getTool(this).getTabText("ranking",
                getString(R.string.Ranking)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // analitics
        if(currentPerson != null) tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/ranking", currentPerson.getPersonID(), new Date().getTime()));
        else tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/ranking", 0, new Date().getTime()));

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            currentFragment = new PeopleRankingFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tracking data is handed to dispatch once the activity is destroyed.
        tracking.dispatch();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home){
            return super.onOptionsItemSelected(item);
        }

        onBackPressed();
        return true;
    }

}
