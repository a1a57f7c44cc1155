/*
 * Drives the event wall end to end against a stub server whose data each test edits before or
 * between the app's reads. Each test enters Tech Summit as a signed-in user through FeedSteps and
 * waits for the wall's first page. It then checks both what the FeedAdapter holds and which server
 * calls were recorded, with their parameters. Server edits hold the lock on the state object so
 * they never interleave with requests the app is serving. Every pull to refresh is preceded by a
 * scroll to the top and a short pause, because the drag only refreshes a list at its top.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.FeedAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.J;

/** Reading the social wall of Tech Summit: from the More menu or the event home's tab, paged and refreshed. */
public class FeedReadTest extends AppTest {

    /**
     * Reads the adapter's size directly, so it is only called after FeedSteps.wall has waited for
     * an adapter to be set.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void theMoreMenuOpensTheWallPagedAndRefreshed() {
        FeedSteps.eventInformationReadable(server);
        // openWallFromMore picks the wall entry in the More menu and returns the activity the home
        // started from it.
        FeedActivity feed = FeedSteps.openWallFromMore(FeedSteps.enterTechSummit("ana@example.com", "ana123"));
        RecyclerView list = FeedSteps.wall(feed);

        // the first page: pinned post first, the company's posts among the event's, no post
        // waiting for approval from someone else
        assertEquals(20, count(list));
        assertEquals(1, ((FeedAdapter) list.getAdapter()).getItem(0).getFeedID());
        // position returns -1 for a feedID the adapter doesn't hold, so >= 0 means the post is
        // listed.
        assertTrue(FeedSteps.position(list, 7) >= 0);
        assertEquals(-1, FeedSteps.position(list, 8));

        // the end of the list asks for the next page
        list.scrollToPosition(19);
        // Showing the last of the 20 rows makes the app ask for more, and the count reaching 23
        // means the second page brought three posts.
        assertTrue(AppDriver.waitFor(() -> count(list) == 23, 10000));
        // get(1) is the second recorded feed.find, the page request, whose offset equals the 20
        // posts already shown.
        assertEquals("20", server.state().calls("feed.find").get(1).param("offset"));

        // a post written meanwhile shows after a pull
        synchronized (server.state()) {
            // insert gives the row a new feedID, and J.now() counts seconds (the last test
            // subtracts 86375 for almost a day), so the post is dated now.
            server.state().region("na").insert("feeds", "feedID", J.obj("eventID", "501", "companyID", "11193",
                    "personID", "1004", "type", "feed", "text", "Coffee is served in hall B", "approved", "1",
                    "date", String.valueOf(J.now())));
        }
        list.scrollToPosition(0);
        // A condition that never holds just lets the app run for 300 ms, giving the scroll time to
        // settle before the drag.
        AppDriver.waitFor(() -> false, 300);
        FeedSteps.pull(feed.findViewById(R.id.pullToRefreshLayout));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(feed).contains("Coffee is served in hall B"), 10000));
        // A refresh asks again from offset 0 instead of continuing the paging.
        assertEquals("0", server.state().lastCall("feed.find").param("offset"));
    }

    @Test
    public void theWallOpenedAgainWithoutNetworkStillShowsThePostsReadBefore() {
        FeedSteps.eventInformationReadable(server);
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        // read once from the server, then again from what the app stored
        FeedActivity first = FeedSteps.openWallFromMore(home);
        FeedSteps.wall(first);
        AppDriver.settle();
        AppDriver.finish(first);
        FeedActivity second = FeedSteps.openWallFromMore(home);
        FeedSteps.wall(second);
        AppDriver.settle();
        AppDriver.finish(second);

        // The finally block reassigns server from AppDriver.online(), so the network returns even
        // when the assertion fails.
        AppDriver.offline();
        try {
            RecyclerView list = FeedSteps.wall(FeedSteps.openWallFromMore(home));
            // With no network the first row can only come from what the two earlier openings
            // stored, and it is still the pinned post 1.
            assertEquals(1, ((FeedAdapter) list.getAdapter()).getItem(0).getFeedID());
        } finally {
            server = AppDriver.online();
        }
    }

    @Test
    public void theWallTabOfTheEventHomeShowsThePosts() {
        // wallFirst moves the feed tab to the head of the event's tabs, so the home shows the wall
        // in its bottom bar without going through More.
        FeedSteps.wallFirst(server);
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        RecyclerView list = FeedSteps.wall(home);

        assertEquals(View.VISIBLE, home.fab.getVisibility());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home).contains("Welcome to Tech Summit! Share your moments of the day here."), 10000));
        // 501 is the eventID that enterTechSummit opens the home on.
        assertEquals("501", server.state().lastCall("feed.find").param("eventID"));
        assertEquals(1, ((FeedAdapter) list.getAdapter()).getItem(0).getFeedID());
    }

    @Test
    public void staffSeeThePostsWaitingForApproval() {
        FeedSteps.wallFirst(server);
        RecyclerView list = FeedSteps.wall(FeedSteps.enterTechSummit("admin@example.com", "admin123"));

        // Post 8, absent from an attendee's wall, appears once a staff account signs in.
        assertTrue(AppDriver.waitFor(() -> FeedSteps.position(list, 8) >= 0, 10000));
        // The staff wall asks the server with selection "all".
        assertEquals("all", server.state().lastCall("feed.find").param("selection"));
        View pending = FeedSteps.row(list, 8);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.waitingForApproval).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.layoutAction).getVisibility());
    }

    @Test
    public void anEmptyWallShowsItsEmptyState() {
        FeedSteps.wallFirst(server);
        synchronized (server.state()) {
            // Clearing the table before sign-in means the very first page comes back empty.
            server.state().region("na").table("feeds").clear();
        }
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");

        // The empty state is checked only after the app has asked for the feed, so it reflects the
        // empty reply.
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("feed.find") != null, 10000));
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppDriver.texts(home).contains(home.getString(R.string.text_no_content_feed_message)));
    }

    @Test
    public void anAttendeeNoLongerEnrolledIsToldSo() {
        FeedSteps.wallFirst(server);
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        RecyclerView list = FeedSteps.wall(home);
        int shown = count(list);

        synchronized (server.state()) {
            // Removes person 1001's enrollment in event 501 and makes the event non-public, so the
            // next refresh is refused.
            server.state().region("na").delete("enrollments",
                    server.state().region("na").find("enrollments", "eventID", 501, "personID", 1001));
            server.state().region("na").find("events", "eventID", 501).addProperty("public", "0");
        }
        list.scrollToPosition(0);
        AppDriver.waitFor(() -> false, 300);
        FeedSteps.pull(home.findViewById(R.id.pullToRefreshLayout));

        assertTrue(AppDriver.waitFor(() -> home.getString(R.string.not_enrolled_at_this_event).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused refresh leaves the posts already shown in place.
        assertEquals(shown, count(list));
    }

    @Test
    public void aPostFromAlmostADayAgoReadsOneDay() {
        FeedSteps.wallFirst(server);
        EventActivity home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        RecyclerView list = FeedSteps.wall(home);

        // a post written 23 hours 59 minutes and 35 seconds ago shows after a pull
        JsonObject post;
        synchronized (server.state()) {
            // 86375 seconds is 23 h 59 min 35 s, 25 seconds short of a full day.
            post = server.state().region("na").insert("feeds", "feedID", J.obj("eventID", "501", "companyID", "11193",
                    "personID", "1004", "type", "feed", "text", "Doors open at nine", "approved", "1",
                    "date", String.valueOf(J.now() - 86375)));
        }
        list.scrollToPosition(0);
        AppDriver.waitFor(() -> false, 300);
        FeedSteps.pull(home.findViewById(R.id.pullToRefreshLayout));
        // Waits on the new row's own feedID, since its position in the list is not fixed.
        assertTrue(AppDriver.waitFor(() -> FeedSteps.position(list, post.get("feedID").getAsInt()) >= 0, 10000));

        View row = FeedSteps.row(list, post.get("feedID").getAsInt());
        // Though less than 24 hours old, the post's date reads "1 day ago".
        assertEquals("1 day ago", ((TextView) row.findViewById(R.id.date)).getText().toString());
    }
}
