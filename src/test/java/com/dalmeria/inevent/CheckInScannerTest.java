/*
 * Drives the door scanner against the stub server. Each test opens access control, picks a
 * check-in or check-out scanner by the title it is given, and feeds it a QR code. It then checks
 * the dialog the app shows, the calls the server recorded and the enrollment row the server holds.
 * So the outcome is read from the server's own state after the call, not from the app's view of
 * it.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalmeria.inevent.content.GlobalContents;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import stub.Db;
import stub.State;

/** Staff check attendees in at the door by scanning their QR codes. */
public class CheckInScannerTest extends AppTest {

    /**
     * Returns the server-side enrollment row of one person in event 501 of the "na" region. The
     * tests read its "present" flag, which the check-in and check-out calls change.
     */
    private JsonObject enrollment(int personID) {
        return server.state().region("na").find("enrollments", "eventID", 501, "personID", personID);
    }

    @Test
    public void aValidCodeChecksTheAttendeeInAndShowsTheirName() {
        AccessControllerActivity access = CheckInFlow.accessControl();
        ScannerActivity scanner = CheckInFlow.scanner(access, "Event check-in");
        assertEquals("Event check-in", scanner.getSupportActionBar().getTitle().toString());

        // The scanned text QR5011001 reaches the server as code "1001", the person ID alone, as
        // the assertions below show.
        CheckInFlow.scan(scanner, "QR5011001");

        assertTrue(AppDriver.dialogShows("Ana Lima"));
        assertTrue(AppDriver.dialogTexts().contains("Ticket:\nGeneral"));
        State.Call call = server.state().lastCall("checklog.checkIn");
        assertEquals("1001", call.param("code"));
        // The event-wide scanner opened with this title sends no activityID parameter.
        assertEquals(null, call.param("activityID"));
        // The server keeps "present" as the string "1", not a boolean.
        assertEquals("1", enrollment(1001).get("present").getAsString());
    }

    @Test
    public void aSecondCheckInOfTheSameAttendeeIsRefused() {
        ScannerActivity scanner = CheckInFlow.scanner(CheckInFlow.accessControl(), "Event check-in");
        CheckInFlow.scan(scanner, "QR5011001");
        assertTrue(AppDriver.dialogShows("Ana Lima"));
        // The name dialog is dismissed before the second scan, so the next dialog checked is the
        // one that scan brings up.
        CheckInFlow.button(DialogInterface.BUTTON_POSITIVE);

        CheckInFlow.scan(scanner, "QR5011001");

        assertTrue(AppDriver.dialogShows(scanner.getString(R.string.checkinAlreadyPresent)));
        // The count stays at one: the repeat scan is turned away without a second checklog.checkIn
        // request.
        assertEquals(1, server.state().calls("checklog.checkIn").size());
    }

    @Test
    public void unknownCodesAndRegistrantsNotYetApprovedAreTurnedAway() {
        // Adds the registrant scanned later as QR5011801, whose enrollment is not approved.
        CheckInFlow.unapprovedRegistrant(server);
        ScannerActivity scanner = CheckInFlow.scanner(CheckInFlow.accessControl(), "Event check-in");

        CheckInFlow.scan(scanner, "NO-SUCH-CODE");
        assertTrue(AppDriver.dialogShows(scanner.getString(R.string.checkinInvalidCode)));
        // An unknown code is rejected in the app itself; no check-in call is made.
        assertTrue(server.state().calls("checklog.checkIn").isEmpty());
        CheckInFlow.button(DialogInterface.BUTTON_POSITIVE);

        // Igor registered but his enrollment is not approved: the server refuses him
        CheckInFlow.scan(scanner, "QR5011801");
        assertTrue(AppDriver.dialogShows(scanner.getString(R.string.checkinNotOnList)));
        assertEquals("1801", server.state().lastCall("checklog.checkIn").param("code"));
        // The row may have no "present" field at all; a missing field counts as "0", so this
        // passes whether the refusal left it unset or wrote 0.
        assertEquals("0", enrollment(1801).has("present") ? enrollment(1801).get("present").getAsString() : "0");
    }

    @Test
    public void checkingOutMarksTheAttendeeAsGone() {
        // Marks person 1004 present on the server first, so that the check-out has something to
        // undo.
        enrollment(1004).addProperty("present", "1");
        ScannerActivity scanner = CheckInFlow.scanner(CheckInFlow.accessControl(), "Event check-out");
        assertEquals("Event check-out", scanner.getSupportActionBar().getTitle().toString());

        CheckInFlow.scan(scanner, "QR5011004");

        assertTrue(AppDriver.dialogShows("Davi Nunes"));
        // The check-out request and the flag change are polled for up to 10 seconds, since they
        // may complete after the name dialog shows.
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("checklog.checkOut") != null, 10000));
        assertTrue(AppDriver.waitFor(() -> "0".equals(enrollment(1004).get("present").getAsString()), 10000));
        // The check-out scanner must not send any check-in call.
        assertFalse(server.state().calls("checklog.checkIn").size() > 0);
    }

    @Test
    public void aSessionRevokedOnTheServerSignsTheStaffMemberOut() {
        ScannerActivity scanner = CheckInFlow.scanner(CheckInFlow.accessControl(), "Event check-in");
        Db na = server.state().region("na");
        // Deleting the admin token row revokes the staff session on the server while the app still
        // holds it.
        na.delete("tokens", na.find("tokens", "tokenID", "na-token-admin"));

        CheckInFlow.scan(scanner, "QR5011001");

        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("checklog.checkIn") != null, 10000));
        // The server's answer to the revoked token must clear the signed-in user kept in the app's
        // global contents.
        assertTrue(AppDriver.waitFor(() -> GlobalContents.getGlobalContents(scanner).getAuthenticatedUser() == null, 10000));
        Intent next;
        // Drains the app's queue of started screens until the event list's intent turns up; other
        // screens are skipped, and null means it never started.
        do {
            next = Shadows.shadowOf(scanner.getApplication()).getNextStartedActivity();
        } while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("back to the event list", next);
        // The call made with the revoked token must not have checked the attendee in.
        assertFalse(enrollment(1001).has("present") && enrollment(1001).get("present").getAsString().equals("1"));
    }
}
