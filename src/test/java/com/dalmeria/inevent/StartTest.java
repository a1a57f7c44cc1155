package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;

/** The app's start: first run, the company's events from the server, and a search for nothing. */
public class StartTest extends AppTest {

    private static int listed(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void firstRunShowsTheTutorialThenTheServersEvents() {
        MainActivity main = AppDriver.launch();

        assertTrue(AppDriver.waitFor(() -> listed(main) > 0, 10000));
        // running and upcoming events first; the webinar is left out
        assertEquals(4, listed(main));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("Tech Summit"), 10000));
        assertEquals("11193", server.state().lastCall("company.event.find").param("companyID"));
    }

    @Test
    public void aSearchThatMatchesNoEventShowsTheNoContentMessage() {
        MainActivity main = AppDriver.launch();
        assertTrue(AppDriver.waitFor(() -> listed(main) > 0, 10000));
        // the list's own reloads end before the search
        assertTrue(AppDriver.waitFor(() -> !((com.dalmeria.inevent.helper.SwipeRefreshLayout)
                main.findViewById(R.id.pullToRefreshLayout)).isRefreshing(), 10000));
        AppDriver.waitFor(() -> false, 300);

        MaterialSearchView search = main.findViewById(R.id.search_view);
        search.showSearch();
        search.setQuery("no such event", false);

        assertTrue(AppDriver.waitFor(() -> listed(main) == 0, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNoContent).getVisibility());
        assertEquals("no such event", server.state().lastCall("company.event.find").param("name"));
    }
}
