/*
 * Walks through lodging: the introduction, the list of rooms, one room with its occupants,
 * invites, joining, confirming and leaving. Each step is checked on screen and in the
 * lodgingPeople rows of the stub server's "na" region. The rooms helper leads from sign-in through
 * the introduction to the rooms list, and a second helper opens Room 102 from that list. One test
 * changes the server's data while a room is open, so the join is refused on a room that is now
 * full.
 */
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
        EventActivity home = SignInSteps.enterEvent(user, password, "Tech Summit");
        Activity intro = EventHomeSteps.openMenu(home, Tab.Type.LODGING);
        // The introduction offers a start button, whose text is awaited and then pressed, and
        // which opens the lodging screen.
        LogisticsFlow.waitShows(intro, intro.getString(R.string.lodging_introduction_action_start));
        AppDriver.find(intro, intro.getString(R.string.lodging_introduction_action_start)).performClick();
        Activity lodging = AppDriver.follow(intro);
        LogisticsFlow.waitShows(lodging, lodging.getString(R.string.logistics_lodging_by_room));
        // actionSelectRoom switches the lodging screen from its by-room view to the list of rooms,
        // which is ready once "Room 102" shows.
        lodging.findViewById(R.id.actionSelectRoom).performClick();
        LogisticsFlow.waitShows(lodging, "Room 102");
        return lodging;
    }

    /** Room 102, with Julia listed in it, opened by Ana from the rooms list. */
    private Activity anasRoom102() {
        Activity lodging = rooms("ana@example.com", "ana123");
        AppDriver.tap(lodging, "Room 102");
        Activity room = AppDriver.follow(lodging);
        LogisticsFlow.waitShows(room, "Julia Ferraz");
        return room;
    }

    @Test
    public void aPersonTakesAFreePlaceInARoomAndLeavesIt() {
        Activity room = anasRoom102();

        // With a free place, the action button takes it for the signed-in person, who then appears
        // among the occupants.
        room.findViewById(R.id.buttonAction).performClick();
        Db na = server.state().region("na");
        assertTrue(AppDriver.waitFor(() -> LogisticsFlow.shows(room, "Ana Lima"), 10000));
        // A confirmed row for room 1302 and person 1001 is written, and the button hides because
        // the person now has a room.
        assertNotNull(na.find("lodgingPeople", "lodgingID", 1302, "personID", 1001, "confirmed", "1"));
        assertEquals(View.GONE, room.findViewById(R.id.buttonAction).getVisibility());

        // Leaving is a menu item. It deletes the person's row outright rather than setting
        // confirmed back.
        org.robolectric.Shadows.shadowOf(room).clickMenuItem(R.id.action_dismiss);
        assertTrue(AppDriver.waitFor(() -> !LogisticsFlow.shows(room, "Ana Lima"), 10000));
        assertNull(na.find("lodgingPeople", "lodgingID", 1302, "personID", 1001));
    }

    @Test
    public void aRoomBroughtBackFromSavedStateStillShowsTheRoom() {
        Activity room = anasRoom102();

        // as Android brings the screen back after a rotation
        android.os.Bundle saved = new android.os.Bundle();
        // Saves the room's state as the system would and builds a new instance of the same
        // activity class with the same intent and that bundle. The room must reload from them and
        // not close itself.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(room, saved);
        Activity again = org.robolectric.Robolectric.buildActivity(room.getClass(), room.getIntent()).setup(saved).get();
        assertTrue(!again.isFinishing());
        LogisticsFlow.waitShows(again, "Julia Ferraz");
    }

    @Test
    public void anInvitedPersonConfirmsTheInvite() {
        // This person has an invite, so the lodging screen opens on its invites title rather than
        // the rooms list.
        EventActivity home = SignInSteps.enterEvent("helena@example.com", "helena123", "Tech Summit");
        Activity intro = EventHomeSteps.openMenu(home, Tab.Type.LODGING);
        LogisticsFlow.waitShows(intro, intro.getString(R.string.lodging_introduction_action_start));
        AppDriver.find(intro, intro.getString(R.string.lodging_introduction_action_start)).performClick();
        Activity lodging = AppDriver.follow(intro);
        LogisticsFlow.waitShows(lodging, lodging.getString(R.string.lodging_toolbar_title_invites));

        // The see-invite link opens the inviting room, which shows its occupant and the waiting
        // label.
        AppDriver.tap(lodging, lodging.getString(R.string.logistics_lodging_see_invite));
        Activity room = AppDriver.follow(lodging);
        LogisticsFlow.waitShows(room, "Igor Matos");
        LogisticsFlow.waitShows(room, room.getString(R.string.logistics_lodging_waiting));
        room.findViewById(R.id.buttonAction).performClick();

        Db na = server.state().region("na");
        // The confirm write is polled for because it reaches the server after the click returns.
        // Afterwards room 1301 holds person 1301 with confirmed "1", and the waiting label goes
        // away.
        assertTrue(AppDriver.waitFor(() -> na.find("lodgingPeople", "lodgingID", 1301, "personID", 1301, "confirmed", "1") != null, 10000));
        assertTrue(AppDriver.waitFor(() -> !LogisticsFlow.shows(room, room.getString(R.string.logistics_lodging_waiting)), 10000));
    }

    @Test
    public void aRoommateIsInvitedIntoTheFirstRoomWithTwoFreePlaces() throws Exception {
        LodgingActivity lodging = (LodgingActivity) rooms("ana@example.com", "ana123");
        // Back from the rooms list stays on the same screen and returns to its by-person view.
        lodging.onBackPressed();
        LogisticsFlow.waitShows(lodging, lodging.getString(R.string.logistics_lodging_by_person));

        // the people list of the PEOPLE screen hands the chosen person to the activity
        com.dalmeria.inevent.content.Person davi = com.dalmeria.inevent.content.ContentHelper.getDbHelper(lodging)
                .getPersonDao().queryForId(1004);
        // Calls the entry point that the people screen would use, with person 1004 read from the
        // app's local database. A confirmation dialog follows, whose positive button sends the
        // invite.
        lodging.loadSelectionRoomForPerson(davi);
        LogisticsFlow.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        Db na = server.state().region("na");
        // After the invite the lodging screen closes and starts the chosen room, picked up with
        // follow.
        assertTrue(AppDriver.waitFor(() -> lodging.isFinishing(), 10000));
        Activity room = AppDriver.follow(lodging);
        LogisticsFlow.waitShows(room, "Davi Nunes");
        LogisticsFlow.waitShows(room, room.getString(R.string.logistics_lodging_waiting));
        // the first room with two free places: Julia's
        LogisticsFlow.waitShows(room, "Julia Ferraz");
        // Room 1302 is the first with two free places, since the inviter takes one and the invitee
        // the other. The inviter is stored with confirmed "1", and the invitee with confirmed "0"
        // until they accept.
        assertNotNull(na.find("lodgingPeople", "lodgingID", 1302, "personID", 1001, "confirmed", "1"));
        assertNotNull(na.find("lodgingPeople", "lodgingID", 1302, "personID", 1004, "confirmed", "0"));
    }

    @Test
    public void aRoomThatFilledUpMeanwhileRefusesThePlace() {
        Activity lodging = rooms("ana@example.com", "ana123");
        AppDriver.tap(lodging, "Room 103");
        Activity room = AppDriver.follow(lodging);
        LogisticsFlow.waitShows(room, room.getString(R.string.logistics_lodging_join));

        Db na = server.state().region("na");
        // Two occupants are inserted straight into the server's data under its state lock, so a
        // request served meanwhile does not see a half-made change. Room 1303 is now full, while
        // the open screen still offers to join.
        synchronized (server.state()) {
            na.insert("lodgingPeople", null, stub.J.obj("lodgingID", 1303, "personID", 1302, "confirmed", "1"));
            na.insert("lodgingPeople", null, stub.J.obj("lodgingID", 1303, "personID", 1004, "confirmed", "1"));
        }
        // Joining is sent after the room filled: the server refuses, the room-full message shows
        // and no row for person 1001 is written.
        room.findViewById(R.id.buttonAction).performClick();

        LogisticsFlow.waitShows(room, room.getString(R.string.snackbar_text_lodging_full));
        assertNull(na.find("lodgingPeople", "lodgingID", 1303, "personID", 1001));
    }
}
