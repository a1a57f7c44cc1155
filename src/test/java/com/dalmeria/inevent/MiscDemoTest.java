/*
 * Checks the first-run path: the launcher leads to the tutorial, and entering from it reaches the
 * event list, which opens a coach mark once. After the coach mark is dismissed, the next launch
 * stays on the list.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import java.util.Arrays;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

/** The first run's coach mark over the event list. */
public class MiscDemoTest extends AppTest {

    private static Activity launcher() {
        return AppDriver.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void afterTheTutorialTheListShowsWhereToSearchOnce() {
        Activity tutorial = AppDriver.follow(launcher());
        // Selecting action_enter on the tutorial's menu leaves it for MainActivity.
        tutorial.onOptionsItemSelected(new RoboMenuItem(R.id.action_enter));
        MainActivity main = (MainActivity) AppDriver.follow(tutorial);

        DemoActivity demo = (DemoActivity) AppDriver.follow(main);
        // The coach mark shows exactly these two texts, in this order.
        assertEquals(Arrays.asList("Search the events here", "I got it"), AppDriver.texts(demo));
        demo.findViewById(R.id.buttonIGotIt).performClick();
        assertTrue(demo.isFinishing());

        // the next start goes straight to the list
        Activity again = launcher();
        assertTrue(again instanceof MainActivity && !again.isFinishing());
        // No started activity means the coach mark did not open again.
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }
}
