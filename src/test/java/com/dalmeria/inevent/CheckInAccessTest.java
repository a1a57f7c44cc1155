/*
 * Tests the access control screen an admin reaches from the event home: its statistics rows, the
 * scanner for one lecture's check-in, and the way in from a bottom tab of the home. Each test
 * first edits the server's data for region "na" and then drives the screens through AppDriver and
 * CheckInFlow. Each test checks both what the screens show and which calls the server recorded.
 * AppTest resets the server before each case, so edits made here don't carry over to the next
 * test.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import stub.Db;
import stub.J;
import stub.State;

/** The access control screen: its rows for staff, statistics, and the way to a lecture's check-in. */
public class CheckInAccessTest extends AppTest {

    @Test
    public void statisticsCountTheAttendeesCheckedInAndOut() {
        // The Db returned here is the live data the server answers from, so edits made before the
        // app loads are what the screens will show.
        Db na = server.state().region("na");
        // Marks person 1001's enrollment present. With one earlier "in" log for person 1004, the
        // screen is expected to show one attendee checked in and one checked out.
        na.find("enrollments", "eventID", 501, "personID", 1001).addProperty("present", "1");
        // Davi came in and left again
        na.insert("checklogs", "checklogID", J.obj("eventID", "501", "activityID", "", "personID", "1004",
                "type", "in", "date", String.valueOf(J.now() - 600)));
        // Signs in as the event admin and opens access control from the More menu of the event
        // home.
        AccessControllerActivity access = CheckInFlow.accessControl();

        AppDriver.tap(access, "Event statistics");
        // follow returns the activity the tap started.
        Activity stats = AppDriver.follow(access);

        assertTrue(stats instanceof EventStatisticsActivity);
        // The statistics load after the screen opens, so the test waits up to 10 s for the
        // Attendees row before reading any row.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(stats, "Attendees") != null, 10000));
        // The expected total is counted from the approved enrollments of event 501, so the
        // assertion follows the seed data rather than a fixed number.
        int attendees = na.where("enrollments", "eventID", 501, "approved", "1").size();
        // rowTexts gives the label and then the value of the row. For example, with 12 approved
        // enrollments it reads "[Attendees, 12]".
        assertEquals("[Attendees, " + attendees + "]", CheckInFlow.rowTexts(stats, "Attendees").toString());
        assertEquals("[Checked in, 1]", CheckInFlow.rowTexts(stats, "Checked in").toString());
        assertEquals("[Checked out, 1]", CheckInFlow.rowTexts(stats, "Checked out").toString());
    }

    /**
     * The loop picks the first approved enrollment whose person is listed in activityPeople for
     * activity 5102, and the first one whose person is not. Later matches are ignored, and if the
     * seed has no enrollment of a kind, that variable stays null.
     */
    @Test
    public void atALectureOnlyItsAttendeesAreCheckedIn() {
        Db na = server.state().region("na");
        JsonObject attendee = null, outsider = null;
        for (JsonObject enr : na.where("enrollments", "eventID", 501, "approved", "1")) {
            boolean takesPart = na.find("activityPeople", "activityID", 5102, "personID", J.s(enr, "personID")) != null;
            if (takesPart && attendee == null) attendee = enr;
            if (!takesPart && outsider == null) outsider = enr;
        }
        // The attendee's name comes from the people table because the confirmation dialog shows
        // the name, not the QR code.
        String attendeeName = J.s(na.find("people", "personID", J.s(attendee, "personID")), "name");
        AccessControllerActivity access = CheckInFlow.accessControl();
        // The camera is granted before the scanner opens, so it starts reading.
        CheckInFlow.allowCamera(access);
        AppDriver.tap(access, "Activity check-in");
        // reveal scrolls the lecture list until the title shows, since the lecture may start off
        // screen.
        assertTrue(AppDriver.waitFor(() -> AppDriver.reveal(access, "Building apps that last") != null, 10000));
        AppDriver.tap(access, "Building apps that last");
        ScannerActivity scanner = (ScannerActivity) AppDriver.follow(access);
        // The condition is never true, so this only lets the app run for 300 ms. That gives the
        // offer to download the attendee list time to appear.
        AppDriver.waitFor(() -> false, 300);
        // The offer does not always show; when it does, it is declined, as CheckInFlow.scanner
        // does.
        if (AppDriver.dialogTexts().contains(scanner.getString(R.string.pre_cache_confirm))) {
            CheckInFlow.button(DialogInterface.BUTTON_NEGATIVE);
        }
        // The title joins "Check-in: " with the lecture's title.
        assertEquals("Check-in: Building apps that last", scanner.getSupportActionBar().getTitle().toString());

        CheckInFlow.scan(scanner, J.s(attendee, "qrCode"));
        assertTrue(AppDriver.dialogShows(attendeeName));
        // lastCall returns the most recent call to that method, and its activityID ties the
        // check-in to the lecture.
        State.Call call = server.state().lastCall("checklog.checkIn");
        assertEquals("5102", call.param("activityID"));
        // The server marks the person present on the lecture's activityPeople row, not only on the
        // event enrollment.
        assertEquals("1", J.s(na.find("activityPeople", "activityID", 5102, "personID", J.s(attendee, "personID")), "present"));
        // The success dialog is closed so the next scan reaches the scanner.
        CheckInFlow.button(DialogInterface.BUTTON_POSITIVE);

        // someone at the event who didn't sign up for this talk
        CheckInFlow.scan(scanner, J.s(outsider, "qrCode"));
        // The person is approved for the event but is not listed for this lecture.
        assertTrue(AppDriver.dialogShows(scanner.getString(R.string.checkinNotEnrolled)));
        // The call count stays at one after both scans, so the outsider was refused without any
        // checklog.checkIn request.
        assertEquals(1, server.state().calls("checklog.checkIn").size());
    }

    @Test
    public void activityCheckInFromAnEventHomeTabOpensTheLecturePicker() {
        // this event's tool shows access control among the home's bottom tabs
        JsonObject tool = server.state().region("na").find("tools", "eventID", 501);
        // The tabs array is rebuilt with the accessControl entry moved to index 3. For example,
        // [home, agenda, accessControl, people, more] becomes [home, agenda, people,
        // accessControl, more].
        JsonArray tabs = new JsonArray();
        JsonElement access = null;
        // The first pass only finds the entry to move.
        for (JsonElement t : tool.getAsJsonArray("tabs")) {
            if (J.s(t.getAsJsonObject(), "tab").equals("accessControl")) access = t;
        }
        for (JsonElement t : tool.getAsJsonArray("tabs")) {
            // The entry is inserted at the start of an iteration once three other tabs have been
            // copied. It is therefore added only if the loop reaches one more element after those
            // three.
            if (tabs.size() == 3) tabs.add(access);
            if (t != access) tabs.add(t);
        }
        // add replaces the tool's tabs property, which the app reads when it loads the event.
        tool.add("tabs", tabs);
        EventActivity home = SignInSteps.enterEvent("admin@example.com", "admin123", "Tech Summit");
        // The bottom bar shows the tabs the tool lists.
        NavigationBarView bar = home.findViewById(R.id.bottomBar);
        // the tab shows once the event's own tool has loaded
        assertTrue(AppDriver.waitFor(() -> {
            // The tab is selected only once it is in the menu and not already selected, so polling
            // does not select it again on every check. Polling ends when the "Event check-in" row
            // shows.
            if (bar.getMenu().findItem(Tab.Type.ACCESSCONTROL.getTabId()) != null
                    && bar.getSelectedItemId() != Tab.Type.ACCESSCONTROL.getTabId()) {
                bar.setSelectedItemId(Tab.Type.ACCESSCONTROL.getTabId());
            }
            return AppDriver.find(home, "Event check-in") != null;
        }, 10000));

        // From this tab, the activity check-in row starts a new activity instead of opening the
        // scanner.
        AppDriver.tap(home, "Activity check-in");
        Activity next = AppDriver.follow(home);

        assertTrue(next instanceof AccessControllerActivity);
        // The intent carries the scanner type, so access control knows which check-in to run after
        // a lecture is picked.
        assertEquals(QrCodeScannerHelper.TYPE.CHECK_IN_ACTIVITY, next.getIntent().getSerializableExtra("scannerType"));
        Fragment shown = ((AccessControllerActivity) next).getSupportFragmentManager().findFragmentById(R.id.container);
        // The lecture picker is a ScheduleFragment placed in the container.
        assertTrue(shown instanceof ScheduleFragment);
    }
}
