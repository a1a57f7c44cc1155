package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.DatabaseHelper;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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

    /** An update whose migration step fails on the stored database rebuilds it once, for good. */
    @Test
    public void anUpdateWhoseMigrationFailsRebuildsTheDatabaseForGood() {
        Context app = RuntimeEnvironment.getApplication();
        // an earlier install's database at version 180, whose event table holds the column step 181 adds
        File file = app.getDatabasePath("com.amway.events.db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("CREATE TABLE `event` (eventID INTEGER PRIMARY KEY, cname TEXT)");
            old.setVersion(180);
        }

        MainActivity main = AppDriver.launch();
        assertTrue(AppDriver.waitFor(() -> listed(main) > 0, 10000));

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(DatabaseHelper.DATABASE_VERSION, db.getVersion());
        }
    }
}
