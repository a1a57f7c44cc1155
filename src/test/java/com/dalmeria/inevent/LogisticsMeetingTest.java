package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalmeria.inevent.ui.meeting.MeetingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** One meeting (MeetingActivity, opened as the agenda opens it): leave it, invite people. */
public class LogisticsMeetingTest extends AppTest {

    /** Opens a meeting the way a tap on it in the agenda does. */
    static MeetingActivity open(EventActivity home, int meetingID, String shows) {
        MeetingActivity meeting = AppDriver.start(MeetingActivity.class,
                new Intent(home, MeetingActivity.class).putExtra("meetingID", meetingID));
        LogisticsFlow.waitShows(meeting, shows);
        return meeting;
    }

    static JsonObject guest(stub.StubServer server, int meetingID, int personID) {
        JsonObject m = server.state().region("na").find("meetings", "meetingID", meetingID);
        for (JsonElement g : m.getAsJsonArray("guests")) {
            if (stub.J.s(g.getAsJsonObject(), "personID").equals(String.valueOf(personID))) return g.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void theOnlyGuestCancelsTheMeetingWithAReason() {
        EventActivity home = LogisticsFlow.enterEvent("helena@example.com", "helena123", "Tech Summit");
        MeetingActivity meeting = open(home, 1302, "Lounge");
        LogisticsFlow.waitShows(meeting, "Julia Ferraz");

        meeting.findViewById(R.id.cancel).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText reason = (android.widget.EditText) LogisticsFlow.findEditText(dialog.getWindow().getDecorView());
        reason.setText("Flight delayed");
        LogisticsFlow.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        LogisticsFlow.waitFinishing(meeting);
        JsonObject stored = server.state().region("na").find("meetings", "meetingID", 1302);
        assertEquals("canceled", stub.J.s(stored, "status"));
        assertEquals("Flight delayed", stub.J.s(stored, "reason"));
    }

    @Test
    public void theHostInvitesSomeoneFromTheMeeting() {
        EventActivity home = LogisticsFlow.enterEvent("julia@example.com", "julia123", "Tech Summit");
        MeetingActivity meeting = open(home, 1301, "Meeting point A");

        meeting.findViewById(R.id.invite).performClick();
        LogisticsFlow.waitShows(meeting, "Davi Nunes");
        LogisticsFlow.tapRow(meeting, "Davi Nunes");
        LogisticsFlow.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        LogisticsFlow.waitShows(meeting, meeting.getString(R.string.snackbar_text_person_added_to_meeting));
        assertEquals("1", stub.J.s(guest(server, 1301, 1004), "status"));
    }

    @Test
    public void twoPeopleWhoAlreadyMeetCannotBeInvitedTogetherAgain() {
        EventActivity home = LogisticsFlow.enterEvent("julia@example.com", "julia123", "Tech Summit");
        MeetingActivity meeting = open(home, 1301, "Meeting point A");

        meeting.findViewById(R.id.invite).performClick();
        LogisticsFlow.waitShows(meeting, "Helena Rocha");
        LogisticsFlow.tapRow(meeting, "Helena Rocha");
        LogisticsFlow.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        LogisticsFlow.waitShows(meeting, meeting.getString(R.string.these_two_persons_already_have_a_meeting_together));
        assertNull(guest(server, 1301, 1301));
    }
}
