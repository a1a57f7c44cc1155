/*
 * Exercises the networking screen: its chat, people and favourites pages, the server search, the
 * tag filter, the standalone NetworkingActivity and a revoked session. peopleTab signs Ana in and
 * waits for two things before any test starts: the event's tags must be in the local database, and
 * the people page must have finished its refresh. This way the tests start from the server's
 * answer rather than the list kept on the device. Pages are read through PeopleFlow by index.
 * Requests are checked afterwards through the server's recorded calls and their parameters.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dalmeria.inevent.adapter.NetworkingSearchAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.NetworkingPeopleFragment;
import com.dalmeria.view.HeaderListView;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

/** Networking: the People tab's chats, people and favourites, search, the tag filter. */
public class PeopleNetworkingTest extends AppTest {

    /**
     * Page indexes as PeopleFlow takes them.
     */
    private static final int CHATS = 0, PEOPLE = 1, FAVOURITES = 2;

    private EventActivity peopleTab() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        // the event's first tab, its information, stores the event's tags (the filter offers them)
        assertTrue(AppDriver.waitFor(() -> {
            try {
                // Tag 1201 is the one the filter test later expects the server to receive.
                return ContentHelper.getDbHelper(home).getTagDao().queryForId(1201) != null;
            } catch (SQLException e) {
                // A database error counts as not yet stored, so the wait keeps polling instead of
                // failing.
                return false;
            }
        }, 10000));
        EventHomeSteps.selectTab(home, Tab.Type.NETWORKING);
        // the page shows the people kept on the device first, then the server's answer
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, PEOPLE).size() == 10 && !((RecyclerRefreshLayout)
                PeopleFlow.pageFragment(home, PEOPLE).getView().findViewById(R.id.pullToRefreshLayout)).isRefreshing(), 10000));
        return home;
    }

    @Test
    public void thePeopleTabShowsMyChatsTheAttendeesAndMyFavourites() {
        EventActivity home = peopleTab();

        // everybody approved at the event but Otavio, who keeps his profile private
        assertEquals(Arrays.asList("Ana Lima", "Bruno Costa", "Davi Nunes", "Helena Rocha", "Igor Matos", "Julia Ferraz",
                "Lucas Prado", "Marina Duarte", "Paula Souza", "Rafael Teixeira"), PeopleFlow.page(home, PEOPLE));
        // The chat page fills separately from the people page, so it gets a wait of its own.
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, CHATS).size() == 2, 10000));
        // the latest conversation first
        assertEquals(Arrays.asList("Marina Duarte", "Rafael Teixeira"), PeopleFlow.page(home, CHATS));
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, FAVOURITES).size() == 1, 10000));
        assertEquals(Collections.singletonList("Paula Souza"), PeopleFlow.page(home, FAVOURITES));
    }

    @Test
    public void aSearchAsksTheServerAndListsWhoMatches() {
        EventActivity home = peopleTab();

        MaterialSearchView search = home.findViewById(R.id.search_view);
        search.showSearch();
        // The query is typed without being submitted; the results still come from the server.
        search.setQuery("northwind", false);

        HeaderListView results = home.findViewById(R.id.listSearch);
        NetworkingSearchAdapter found = (NetworkingSearchAdapter) results.getListView().getAdapter();
        // Exactly one person matches the query in the search adapter.
        assertTrue(AppDriver.waitFor(() -> found.countPeopleList() == 1, 10000));
        // The query reached the server as the "query" parameter of event.person.find.
        assertTrue(server.state().calls("event.person.find").stream().anyMatch(c -> "northwind".equals(c.param("query"))));
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(results, "Lucas Prado") != null, 10000));
        // Paula, who is on the people page, is absent from the results, so the list shows matches
        // and not everyone.
        assertNull(AppDriver.find(results, "Paula Souza"));
    }

    @Test
    public void theTagFilterKeepsOnlyPeopleWithTheChosenTags() {
        EventActivity home = peopleTab();
        // The filter button shows while the People tab is selected.
        assertEquals(View.VISIBLE, home.fab.getVisibility());

        home.fab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Ticks the INVESTOR tag among the dialog's choices before confirming.
        AppDriver.find(dialog.getWindow().getDecorView(), "INVESTOR").performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(home, PEOPLE).size() == 2, 10000));
        assertEquals(Arrays.asList("Lucas Prado", "Paula Souza"), PeopleFlow.page(home, PEOPLE));
        // The chosen tag reached the server as the single value "1201" of tagIDs.
        assertTrue(server.state().calls("event.person.find").stream().anyMatch(c -> "1201".equals(c.param("tagIDs"))));
    }

    /** The screen MenuFragment opens when the tool puts networking in the More menu. */
    @Test
    public void theNetworkingScreenClosesItsSearchBeforeLeaving() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        // The networking screen is started directly, without the event's tabs, as the More menu
        // would open it.
        NetworkingActivity people = AppDriver.start(NetworkingActivity.class, new Intent(home, NetworkingActivity.class));
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.page(people, PEOPLE).size() == 10, 10000));
        // The screen is titled "People".
        assertEquals("People", people.getSupportActionBar().getTitle());

        MaterialSearchView search = people.findViewById(R.id.search_view);
        search.showSearch();
        // The first back press closes only the open search and keeps the screen.
        people.onBackPressed();
        assertFalse(search.isSearchOpen());
        assertFalse(people.isFinishing());

        // The second back press, with no search open, leaves the screen.
        people.onBackPressed();
        assertTrue(people.isFinishing());
    }

    /** A session the server no longer knows signs the user out (401) and goes back to the event list. */
    @Test
    public void aRevokedSessionSignsOutFromThePeopleList() {
        EventActivity home = peopleTab();
        synchronized (server.state()) {
            // Removing Ana's token from the server makes her next request unauthorised.
            server.state().region("na").table("tokens").removeIf(t -> "na-token-ana".equals(t.get("tokenID").getAsString()));
        }

        // a pull on the people page
        ((NetworkingPeopleFragment) PeopleFlow.pageFragment(home, PEOPLE)).onRefresh();

        // The signed-in user is cleared once the 401 comes back.
        assertTrue(AppDriver.waitFor(() -> GlobalContents.getGlobalContents(home).getAuthenticatedUser() == null, 10000));
        Intent next = Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        // The next started activity is MainActivity, the screen the sign-out returns to.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
