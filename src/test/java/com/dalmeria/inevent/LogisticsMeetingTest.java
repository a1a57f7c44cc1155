/*
 * Tests the meeting screen opened from the user's own schedule: cancelling with a reason, showing
 * the same meeting after the screen is made anew, and inviting guests. The open helper searches
 * the schedule's page lists for a Meeting row with the given id and taps it, and the guest helper
 * reads one guest entry back from the stub server's meeting record. Checks read the server's "na"
 * region once the screen shows success or closes.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.ScheduleAdapter;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.ui.meeting.MeetingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** One meeting (MeetingActivity, opened from my schedule): leave it, invite people. */
public class LogisticsMeetingTest extends AppTest {

    /** More → My schedule lists the user's meetings among the lectures: a tap opens the meeting. */
    static MeetingActivity open(EventActivity home, int meetingID, String shows) {
        Activity schedule = EventHomeSteps.openMenu(home, Tab.Type.MYSCHEDULE);
        // The page and row index found inside the lambda are returned through one-element arrays,
        // because a lambda may only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        int[] at = new int[1];
        // Schedule rows load asynchronously, so every page's adapter data is searched again on
        // each poll, for up to ten seconds, until a Meeting with this id appears.
        assertTrue("the meeting is in my schedule", AppDriver.waitFor(() -> {
            for (RecyclerView page : AgendaFlow.pageLists(schedule)) {
                List<SortableModel> rows = ((ScheduleAdapter) page.getAdapter()).getDataList();
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i) instanceof Meeting && ((Meeting) rows.get(i)).getMeetingID() == meetingID) {
                        list[0] = page;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        }, 10000));
        // The row is tapped by its index within the page that holds it.
        AgendaFlow.tap(list[0], at[0]);
        MeetingActivity meeting = (MeetingActivity) AppDriver.follow(schedule);
        LogisticsFlow.waitShows(meeting, shows);
        return meeting;
    }

    static JsonObject guest(stub.StubServer server, int meetingID, int personID) {
        JsonObject m = server.state().region("na").find("meetings", "meetingID", meetingID);
        for (JsonElement g : m.getAsJsonArray("guests")) {
            // Compares personID as a string through J.s, so numeric and string ids match alike.
            // The result is null when the person is not among the guests.
            if (stub.J.s(g.getAsJsonObject(), "personID").equals(String.valueOf(personID))) return g.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void theOnlyGuestCancelsTheMeetingWithAReason() {
        EventActivity home = SignInSteps.enterEvent("helena@example.com", "helena123", "Tech Summit");
        MeetingActivity meeting = open(home, 1302, "Lounge");
        LogisticsFlow.waitShows(meeting, "Julia Ferraz");

        // Cancel opens a dialog, and its first text field takes the reason before the positive
        // button confirms it.
        meeting.findViewById(R.id.cancel).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText reason = (android.widget.EditText) LogisticsFlow.findEditText(dialog.getWindow().getDecorView());
        reason.setText("Flight delayed");
        LogisticsFlow.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // The screen closes, and the stored meeting has status "canceled" and the typed reason.
        LogisticsFlow.waitFinishing(meeting);
        JsonObject stored = server.state().region("na").find("meetings", "meetingID", 1302);
        assertEquals("canceled", stub.J.s(stored, "status"));
        assertEquals("Flight delayed", stub.J.s(stored, "reason"));
    }

    /** Turning the device makes the screen anew: it still shows the same meeting. */
    @Test
    public void theMeetingStillShowsAfterTheScreenIsMadeAnew() {
        EventActivity home = SignInSteps.enterEvent("julia@example.com", "julia123", "Tech Summit");
        MeetingActivity meeting = open(home, 1301, "Meeting point A");

        // remade builds the screen anew from the same meeting, which must show the same place.
        LogisticsFlow.waitShows(AppDriver.remade(meeting), "Meeting point A");
    }

    @Test
    public void theHostInvitesSomeoneFromTheMeeting() {
        EventActivity home = SignInSteps.enterEvent("julia@example.com", "julia123", "Tech Summit");
        MeetingActivity meeting = open(home, 1301, "Meeting point A");

        // Invite lists the event's people. Picking one and confirming adds them as a guest with
        // status "1", and a snackbar confirms it.
        meeting.findViewById(R.id.invite).performClick();
        LogisticsFlow.waitShows(meeting, "Davi Nunes");
        AppDriver.tap(meeting, "Davi Nunes");
        LogisticsFlow.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        LogisticsFlow.waitShows(meeting, meeting.getString(R.string.snackbar_text_person_added_to_meeting));
        assertEquals("1", stub.J.s(guest(server, 1301, 1004), "status"));
    }

    @Test
    public void twoPeopleWhoAlreadyMeetCannotBeInvitedTogetherAgain() {
        EventActivity home = SignInSteps.enterEvent("julia@example.com", "julia123", "Tech Summit");
        MeetingActivity meeting = open(home, 1301, "Meeting point A");

        meeting.findViewById(R.id.invite).performClick();
        LogisticsFlow.waitShows(meeting, "Helena Rocha");
        // Person 1301 already has a meeting with the host, so the server refuses with that message
        // and meeting 1301 gains no guest entry for them.
        AppDriver.tap(meeting, "Helena Rocha");
        LogisticsFlow.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        LogisticsFlow.waitShows(meeting, meeting.getString(R.string.these_two_persons_already_have_a_meeting_together));
        assertNull(guest(server, 1301, 1301));
    }
}
