/*
 * Checks the sponsors screen for Ana: grouping by category, one sponsor's page, search, the empty
 * case, and the refresh spinner with no network. The list is found by its tag inside the container
 * and read through NewsFlow.rows, so category headers and sponsor names come in display order. The
 * offline test restores the network in a finally block and keeps the server that AppDriver.online
 * returns. The field is therefore reset even when an assertion in that test fails.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalmeria.view.HeaderListView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;

import java.util.List;

/** The sponsors of an event by category, searched, and one sponsor's page. */
public class NewsSponsorsTest extends AppTest {


    private static HeaderListView list(SponsorsActivity a) {
        // The HeaderListView is found by its tag, "listView", under the container and not by an
        // ID.
        return a.findViewById(R.id.container).findViewWithTag("listView");
    }

    private static List<String> shown(SponsorsActivity a) {
        return NewsFlow.rows(list(a).getListView());
    }

    @Test
    public void sponsorsAreGroupedByCategoryAndOneOpensWithItsContacts() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        SponsorsActivity sponsors = NewsFlow.open(SponsorsActivity.class);
        assertTrue(AppDriver.waitFor(() -> shown(sponsors).contains("Initech Labs"), 10000));

        List<String> rows = shown(sponsors);
        // Each header comes before its sponsors: Gold, then its sponsors, then Silver.
        assertTrue(rows.indexOf("Gold") < rows.indexOf("Acme Cloud"));
        assertTrue(rows.indexOf("Globex Data") < rows.indexOf("Silver"));
        assertTrue(rows.indexOf("Silver") < rows.indexOf("Initech Labs"));
        assertFalse(rows.contains("Umbrella Partners"));

        NewsFlow.tapRow(list(sponsors).getListView(), "Acme Cloud");
        SponsorActivity sponsor = (SponsorActivity) AppDriver.follow(sponsors);
        // The page loads its details with activity.sponsor.find for sponsor 9201, the one that was
        // tapped.
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("activity.sponsor.find") != null, 10000));
        assertEquals("9201", server.state().lastCall("activity.sponsor.find").param("sponsorID"));
        List<String> texts = AppDriver.texts(sponsor);
        // The sponsor's name becomes the action bar's title.
        assertEquals("Acme Cloud", sponsor.getSupportActionBar().getTitle());
        assertTrue(texts.contains("+1 555 0201"));
        assertTrue(texts.contains("CLOUD"));
    }

    @Test
    public void aSearchKeepsTheSponsorsWhoseNameMatches() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        SponsorsActivity sponsors = NewsFlow.open(SponsorsActivity.class);
        assertTrue(AppDriver.waitFor(() -> shown(sponsors).contains("Initech Labs"), 10000));

        MaterialSearchView search = sponsors.findViewById(R.id.search_view);
        search.showSearch();
        // An upper-case query must still match the mixed-case name, so matching ignores case.
        search.setQuery("GLOBEX", false);

        // Waits for Acme Cloud to drop out, since the list is filtered after the query is set.
        assertTrue(AppDriver.waitFor(() -> !shown(sponsors).contains("Acme Cloud"), 5000));
        assertTrue(shown(sponsors).contains("Globex Data"));
        assertFalse(shown(sponsors).contains("Initech Labs"));
    }

    @Test
    public void withoutNetworkTheSponsorsRefreshStopsSpinning() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123", "Developer Meetup");
        AppDriver.offline();
        try {
            SponsorsActivity sponsors = NewsFlow.open(SponsorsActivity.class);
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = sponsors.findViewById(R.id.pullToRefreshLayout);
            // The spinner must stop even though the request cannot reach the server.
            assertTrue(AppDriver.waitFor(() -> !refresh.isRefreshing(), 10000));
        } finally {
            // online returns the server to use from now on, and it replaces the field so the rest
            // of the test run uses it.
            server = AppDriver.online();
        }
    }

    @Test
    public void anEventWithoutSponsorsShowsTheNoContentMessage() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123", "Developer Meetup");
        SponsorsActivity sponsors = NewsFlow.open(SponsorsActivity.class);
        View empty = sponsors.findViewById(R.id.layoutNoContent);

        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
        // sponsor.find was asked for event 504, so the empty message follows an empty reply.
        assertEquals("504", server.state().lastCall("sponsor.find").param("eventID"));
    }
}
