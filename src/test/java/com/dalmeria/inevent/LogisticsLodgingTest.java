package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;

import stub.Db;

/** Lodging: the introduction, invites, choosing a room, a room with its occupants, enroll, confirm, leave. */
public class LogisticsLodgingTest extends AppTest {

    /** From the event home to the list of rooms, for a person without a room or invites. */
    private Activity rooms(String user, String password) {
        EventActivity home = LogisticsFlow.enterEvent(user, password, "Tech Summit");
        Activity intro = LogisticsFlow.openMenu(home, Tab.Type.LODGING);
        LogisticsFlow.waitShows(intro, intro.getString(R.string.lodging_introduction_action_start));
        LogisticsFlow.find(intro, intro.getString(R.string.lodging_introduction_action_start)).performClick();
        Activity lodging = AppDriver.follow(intro);
        LogisticsFlow.waitShows(lodging, lodging.getString(R.string.logistics_lodging_by_room));
        lodging.findViewById(R.id.actionSelectRoom).performClick();
        LogisticsFlow.waitShows(lodging, "Room 102");
        return lodging;
    }

    @Test
    public void aPersonTakesAFreePlaceInARoomAndLeavesIt() {
        Activity lodging = rooms("ana@example.com", "ana123");
        LogisticsFlow.tapRow(lodging, "Room 102");
        Activity room = AppDriver.follow(lodging);
        LogisticsFlow.waitShows(room, "Julia Ferraz");
        System.out.println("ROOM " + AppDriver.texts(room));

        room.findViewById(R.id.buttonAction).performClick();
        Db na = server.state().region("na");
        assertTrue(AppDriver.waitFor(() -> LogisticsFlow.shows(room, "Ana Lima"), 10000));
        assertNotNull(na.find("lodgingPeople", "lodgingID", 1302, "personID", 1001, "confirmed", "1"));
        assertEquals(View.GONE, room.findViewById(R.id.buttonAction).getVisibility());

        org.robolectric.Shadows.shadowOf(room).clickMenuItem(R.id.action_dismiss);
        assertTrue(AppDriver.waitFor(() -> !LogisticsFlow.shows(room, "Ana Lima"), 10000));
        assertNull(na.find("lodgingPeople", "lodgingID", 1302, "personID", 1001));
    }
}
