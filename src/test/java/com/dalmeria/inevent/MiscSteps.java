package com.dalmeria.inevent;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalmeria.inevent.content.Tab;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import stub.StubServer;

/** Steps the proximity, ad and web link tests share. */
final class MiscSteps {

    private MiscSteps() {
    }

    /** The Tech Summit's settings at the server (its tool row), read and changed under the server's lock. */
    static void toolOfTechSummit(StubServer server, String key, String value) {
        synchronized (server.state()) {
            JsonObject tool = server.state().region("na").find("tools", "eventID", 501);
            tool.addProperty(key, value);
        }
    }

    /** Ana signs in, starts the app, picks the Tech Summit and is at its event home. */
    static EventActivity anaAtTechSummit() throws Exception {
        return AppDriver.start(EventActivity.class, NewsFlow.enterEvent("ana@example.com", "ana123"));
    }

    /** Opens the "More" tab of the event home and waits for its menu. */
    static ListView openMore(EventActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomBar)).setSelectedItemId(Tab.Type.MORE.getTabId());
        ListView[] list = new ListView[1];
        assertTrue("no menu", AppDriver.waitFor(() -> (list[0] = home.findViewById(R.id.menuListView)) != null
                && list[0].getAdapter() != null, 5000));
        return list[0];
    }

    /** Taps the entry of the More menu with the title, as a user does. */
    static void tapMenuEntry(EventActivity home, String title) {
        ListView list = openMore(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Tab) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }
}
