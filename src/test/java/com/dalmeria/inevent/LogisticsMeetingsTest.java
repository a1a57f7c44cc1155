/*
 * Covers a person's meetings screen as an organizer sees it. It is reached from that person's
 * profile and lists meetings by day with the viewer's remaining quota. From it the organizer adds
 * a participant, removes a meeting or creates one. A shared helper leads from sign-in to the
 * screen, and the tests drive its dialogs in the order they appear, checking both the screen and
 * the stub server's meetings records. Creating a meeting walks a chain of dialogs: place and
 * capacity, date, a further confirmation, then duration.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

/**
 * Meetings: a person's agenda of meetings by day with the viewer's quota, opened by an organizer
 * from the person's profile; adding a participant picked from the people of the event.
 */
public class LogisticsMeetingsTest extends AppTest {

    /** An organizer opens Helena's profile, as the people list does, and her meetings from it. */
    private MeetingsActivity helenasMeetings() {
        EventActivity home = SignInSteps.enterEvent("julia@example.com", "julia123", "Tech Summit");
        // The profile of person 1301 is started directly with the personID extra, as the people
        // list would start it.
        Activity person = AppDriver.start(PersonActivity.class, new Intent(home, PersonActivity.class).putExtra("personID", 1301));
        // Waiting for the meetings section to become visible lets the profile finish loading
        // before its button is pressed.
        assertTrue(AppDriver.waitFor(() -> person.findViewById(R.id.layoutMeeting).getVisibility() == View.VISIBLE, 10000));
        person.findViewById(R.id.actionSeeMeetings).performClick();
        MeetingsActivity meetings = (MeetingsActivity) AppDriver.follow(person);
        LogisticsFlow.waitShows(meetings, "Meeting point B");
        return meetings;
    }

    @Test
    public void anOrganizerSeesAPersonsMeetingsByDayWithTheirQuota() {
        MeetingsActivity meetings = helenasMeetings();
        LogisticsFlow.waitShows(meetings, "Lounge");
        // The quota line is the formatted string with argument 2, so the viewer has two meetings
        // left.
        LogisticsFlow.waitShows(meetings, meetings.getString(R.string.text_quota_remaining_still, 2));
    }

    @Test
    public void anOrganizerAddsAParticipantPickedFromThePeopleOfTheEvent() {
        MeetingsActivity meetings = helenasMeetings();
        AppDriver.tap(meetings, "Meeting point B");
        // A tap on a meeting opens a list of actions, and item 0 adds a participant.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // The people selector was started for a result. The test starts it itself from that intent
        // and then taps a person.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick =
                org.robolectric.Shadows.shadowOf(meetings).getNextStartedActivityForResult();
        PeopleSelectorActivity selector = AppDriver.start(PeopleSelectorActivity.class, pick.intent);
        LogisticsFlow.waitShows(selector, "Davi Nunes");
        AppDriver.tap(selector, "Davi Nunes");
        assertTrue(selector.isFinishing());
        // the selector answers with the person's id as its result code
        assertEquals(1004, org.robolectric.Shadows.shadowOf(selector).getResultCode());

        // Hands the selector's answer back to the meetings screen: result code 1004 with no data,
        // as the selector set it. A confirmation dialog follows.
        org.robolectric.Shadows.shadowOf(meetings).receiveResult(pick.intent, 1004, null);
        LogisticsFlow.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        LogisticsFlow.waitShows(meetings, meetings.getString(R.string.snackbar_text_person_added_to_meeting));
        // Meeting 1304 now lists person 1004 among its guests.
        assertNotNull(MeetingActions_guest(1304, 1004));
    }

    @Test
    public void anOrganizerRemovesAMeetingFromAPersonsAgenda() {
        MeetingsActivity meetings = helenasMeetings();
        AppDriver.tap(meetings, "Meeting point B");
        // Item 1 of the same action list removes the meeting. It leaves the screen and the server,
        // while the other meeting stays shown.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertTrue(AppDriver.waitFor(() -> !LogisticsFlow.shows(meetings, "Meeting point B"), 10000));
        assertTrue(AppDriver.waitFor(() -> server.state().region("na").find("meetings", "meetingID", 1304) == null, 10000));
        LogisticsFlow.waitShows(meetings, "Lounge");
    }

    @Test
    public void anOrganizerCreatesAMeetingInAPersonsAgenda() {
        MeetingsActivity meetings = helenasMeetings();
        // The add menu item opens the first dialog, which asks for the place name and capacity.
        org.robolectric.Shadows.shadowOf(meetings).clickMenuItem(R.id.action_add);

        android.app.Dialog place = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) place.findViewById(R.id.spot)).setText("Rooftop");
        ((android.widget.NumberPicker) place.findViewById(R.id.capacity)).setValue(4);
        LogisticsFlow.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // today, the day of Helena's meetings; the picker may start on the event's first day
        java.util.Calendar today = java.util.Calendar.getInstance();
        ((android.widget.DatePicker) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.date))
                .updateDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        // The first press confirms the date, and the second accepts the next dialog as it is.
        LogisticsFlow.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        LogisticsFlow.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // The last dialog takes the duration in minutes.
        android.app.Dialog duration = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) duration.findViewById(R.id.minutes)).setValue(45);
        LogisticsFlow.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        LogisticsFlow.waitShows(meetings, "Rooftop");
        com.google.gson.JsonObject created = server.state().region("na").find("meetings", "placeName", "Rooftop");
        // The meeting is stored for person 1301 with capacity "4". Its end is 45 × 60 = 2700 past
        // its begin, so both dates are in seconds.
        assertEquals("1301", stub.J.s(created, "personID"));
        assertEquals("4", stub.J.s(created, "capacity"));
        assertEquals(45 * 60, stub.J.l(created, "dateEnd", 0) - stub.J.l(created, "dateBegin", 0));
    }

    /**
     * Same lookup as LogisticsMeetingTest.guest, against this test's server, and null when the
     * person is not a guest.
     */
    private com.google.gson.JsonObject MeetingActions_guest(int meetingID, int personID) {
        com.google.gson.JsonObject m = server.state().region("na").find("meetings", "meetingID", meetingID);
        for (com.google.gson.JsonElement g : m.getAsJsonArray("guests")) {
            if (stub.J.s(g.getAsJsonObject(), "personID").equals(String.valueOf(personID))) return g.getAsJsonObject();
        }
        return null;
    }
}
