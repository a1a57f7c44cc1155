/*
 * Tests the attendance list that the scanner's manual check-in menu opens. A confirmed tap checks
 * an attendee in, a refusal from the server leaves the row unchecked and shows an error, and a
 * refresh shows check-ins made at another door. attendance() opens the list and waits for it to
 * load; enrollment() reads the server's live record.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.dalmeria.inevent.fragment.PresenceFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

/** The attendance list the scanner opens: staff check attendees in by hand. */
public class CheckInPresenceTest extends AppTest {

    private PresenceActivity attendance() {
        // The scanner is opened from access control with the camera allowed and the download offer
        // declined.
        ScannerActivity scanner = CheckInFlow.scanner(CheckInFlow.accessControl(), "Event check-in");
        Shadows.shadowOf(scanner).clickMenuItem(R.id.manualCheckIn);
        PresenceActivity presence = (PresenceActivity) AppDriver.follow(scanner);
        // The list is loaded from the server, so the helper waits for a known attendee before
        // returning.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(presence, "Ana Lima") != null, 10000));
        return presence;
    }

    private JsonObject enrollment(int personID) {
        return server.state().region("na").find("enrollments", "eventID", 501, "personID", personID);
    }

    @Test
    public void staffCheckAnAttendeeInFromTheList() {
        PresenceActivity presence = attendance();
        assertEquals("Event check-in", presence.getSupportActionBar().getTitle().toString());
        // staff see every registrant, approved or not
        assertTrue(server.state().calls("event.person.find").stream().anyMatch(c -> "all".equals(c.param("selection"))));

        AppDriver.tap(presence, "Ana Lima");
        // The confirmation text is are_you_sure followed by " check-in ", the name and "?".
        assertTrue(AppDriver.dialogShows(presence.getString(R.string.are_you_sure) + " check-in Ana Lima?"));
        CheckInFlow.button(DialogInterface.BUTTON_POSITIVE);

        // The row's texts gain "Checked in" once the server accepts the check-in.
        assertTrue(AppDriver.waitFor(() -> CheckInFlow.rowTexts(presence, "Ana Lima").contains("Checked in"), 10000));
        assertEquals("1", enrollment(1001).get("present").getAsString());
    }

    @Test
    public void aCheckInTheServerRefusesLeavesTheRowUnchecked() {
        // The enrollment added here is not approved. It is added before the list opens, so it
        // appears in the list.
        CheckInFlow.unapprovedRegistrant(server);
        PresenceActivity presence = attendance();

        AppDriver.tap(presence, "Igor Mendes");
        // The dialog is only waited for here; its text is checked in the test above.
        AppDriver.dialogShows(presence.getString(R.string.are_you_sure) + " check-in Igor Mendes?");
        CheckInFlow.button(DialogInterface.BUTTON_POSITIVE);

        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(presence).contains(presence.getString(R.string.set_presence_error)), 10000));
        assertFalse(CheckInFlow.rowTexts(presence, "Igor Mendes").contains("Checked in"));
        // The request did reach the server with code 1801, so the refusal came back from the
        // server.
        assertEquals("1801", server.state().lastCall("checklog.checkIn").param("code"));
    }

    /** A check-in made elsewhere (at another door) shows on the list after a pull. */
    @Test
    public void aPullShowsCheckInsMadeElsewhere() {
        PresenceActivity presence = attendance();
        assertFalse(CheckInFlow.rowTexts(presence, "Ana Lima").contains("Checked in"));
        // The state's lock is held while the record is changed, the same way the other tests edit
        // it.
        synchronized (server.state()) {
            enrollment(1001).addProperty("present", "1");
        }

        ((PresenceFragment) presence.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();

        // After the refresh, the row reads "Checked in" from the updated server data.
        assertTrue(AppDriver.waitFor(() -> CheckInFlow.rowTexts(presence, "Ana Lima").contains("Checked in"), 10000));
    }
}
