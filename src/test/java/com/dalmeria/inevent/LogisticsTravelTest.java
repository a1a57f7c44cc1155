/*
 * Checks that the itinerary and flight menus show the same travel text, told apart only by their
 * action bar titles, and that an attendee without any text gets the empty state.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;

/** My itinerary and my flight: the travel text the organizers keep on the attendee's enrollment. */
public class LogisticsTravelTest extends AppTest {

    /**
     * The text both screens must show for this attendee, kept in one constant so the two checks
     * cannot drift apart.
     */
    private static final String ITINERARY = "Flight DL 1102, Miami to Boston, today at 7:05 AM, seat 14C."
            + " Hotel shuttle from Terminal A at 9:00 AM.";

    @Test
    public void theItineraryAndTheFlightShowTheAttendeesTravelText() {
        EventActivity home = SignInSteps.enterEvent("helena@example.com", "helena123", "Tech Summit");
        Activity itinerary = EventHomeSteps.openMenu(home, Tab.Type.ITINERARY);
        LogisticsFlow.waitShows(itinerary, ITINERARY);
        assertEquals("My itinerary", ((androidx.appcompat.app.AppCompatActivity) itinerary).getSupportActionBar().getTitle().toString());
        // Finishes the itinerary before the flight menu is opened from the same home.
        AppDriver.finish(itinerary);

        Activity flight = EventHomeSteps.openMenu(home, Tab.Type.FLIGHT);
        LogisticsFlow.waitShows(flight, ITINERARY);
        assertEquals("My flight", ((androidx.appcompat.app.AppCompatActivity) flight).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void withoutATravelTextTheItineraryShowsItsEmptyState() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        Activity itinerary = EventHomeSteps.openMenu(home, Tab.Type.ITINERARY);
        LogisticsFlow.waitShows(itinerary, itinerary.getString(R.string.text_empty_itinerary));
        // Besides the empty text, the no-content layout itself must be visible.
        assertEquals(View.VISIBLE, itinerary.findViewById(R.id.layoutNoContent).getVisibility());
    }
}
