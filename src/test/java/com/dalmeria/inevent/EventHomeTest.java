package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.EventInformationFragment;
import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

/** The event home: its bottom tabs, back, search, and the proximity service the tool turns on. */
public class EventHomeTest extends AppTest {

    private static Fragment shown(EventActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTabShowsItsScreenAndBackReturnsToTheFirstThenToTheList() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        // the Tech Summit's tool does not turn proximity on
        assertNull(Shadows.shadowOf(home.getApplication()).getNextStartedService());

        EventHomeSteps.selectTab(home, Tab.Type.SCHEDULE);
        assertTrue(AppDriver.waitFor(() -> shown(home) instanceof ScheduleFragment, 2000));
        assertEquals("Schedule", home.getSupportActionBar().getTitle().toString());

        // the search of a tab closes before back moves on
        MaterialSearchView search = home.findViewById(R.id.search_view);
        search.showSearch();
        home.onBackPressed();
        assertTrue(!search.isSearchOpen() && shown(home) instanceof ScheduleFragment);

        home.onBackPressed();
        assertTrue(AppDriver.waitFor(() -> shown(home) instanceof EventInformationFragment, 2000));

        home.onBackPressed();
        Intent list = EventHomeSteps.started(home);
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(GlobalContents.getGlobalContents(home).getCurrentEvent());
    }

    @Test
    public void aToolThatTurnsProximityOnStartsTheBeaconService() {
        // Bruno is enrolled at the Partner Workshop, which runs on the company's tool
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Partner Workshop", "admin@example.com", "admin123");
        EventActivity home = (EventActivity) EventHomeSteps.next(main);

        assertEquals(Arrays.asList("Schedule", "People", "News", "Speakers", home.getString(R.string.menuTitle)),
                EventHomeSteps.tabTitles(home));
        Intent service = Shadows.shadowOf(home.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(BeaconService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void aNotificationOpensTheNewsTab() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();

        // a push about the event's news opens the home on that tab, as FcmIntentActivity asks
        Intent push = new Intent(home, EventActivity.class);
        push.putExtra(EventActivity.SHOW_PAGE, new Tab(Tab.Type.NOTIFICATION));
        EventActivity opened = AppDriver.start(EventActivity.class, push);

        assertEquals(Tab.Type.NOTIFICATION, ((com.dalmeria.inevent.listener.InEventTab) shown(opened)).getType());
        // the tab is in the bar, so no separate notifications screen opens
        Intent other = EventHomeSteps.started(opened);
        assertTrue(other == null || !NotificationsActivity.class.getName().equals(other.getComponent().getClassName()));
    }
}
