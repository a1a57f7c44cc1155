/*
 * Checks the More tab of the event home: the profile header, the tool's menu entries for attendees
 * and for staff, the quick actions for a lecture about to start, the QR code, sign-out and the way
 * back to the event list. Each test enters Tech Summit through EventHomeSteps, either as Ana or
 * with the admin sign-in, then opens More and taps entries or buttons by id or by title. Results
 * are read from the next started intent, from dialogs, and from GlobalContents, which holds the
 * current event and the signed-in user.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "More" tab: profile header, my QR code, the tool's menu, company links, sign-out, back to the list. */
public class EventMenuTest extends AppTest {

    @Test
    public void theMenuListsTheToolsEntriesAndTheCompanyLinks() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        EventHomeSteps.more(home);

        // The header shows the signed-in person's name and role.
        assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("Ana Lima", "Product manager")));
        // the tool's tabs after the bottom bar's four; check-in and leads are for staff only
        assertEquals(Arrays.asList("Social wall", "Speakers", "Sponsors", "Materials", "My voucher", "Photos", "Hotel", "Venue map",
                        "Missions", "Ranking", "My itinerary", "My flight", "Registration form", "My schedule"),
                EventHomeSteps.menuEntries(home));
        // The company links arrive after the tool's entries, so they are polled for up to 10 s.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home).containsAll(Arrays.asList("Website", "Help center")), 10000));

        EventHomeSteps.tapMenuEntry(home, "Sponsors");
        assertEquals(SponsorsActivity.class.getName(), EventHomeSteps.started(home).getComponent().getClassName());
    }

    @Test
    public void staffSeeTheCheckInLeadsAndOfflineEntries() {
        // The same event entered with the admin sign-in, so the staff-only entries appear.
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Tech Summit", "admin@example.com", "admin123");
        EventActivity home = (EventActivity) EventHomeSteps.next(main);
        EventHomeSteps.more(home);

        // The offline manager's title comes from resources, not from the tool.
        assertTrue(EventHomeSteps.menuEntries(home).containsAll(Arrays.asList("Check-in", "Leads",
                home.getString(R.string.offline_manager))));
    }

    @Test
    public void aLectureStartingWithinTheHourBringsTheQuickActions() throws Exception {
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        // a lecture of the agenda, stored as the agenda stores what the server lists
        long now = System.currentTimeMillis() / 1000;
        // The lecture begins 600 s (10 min) from now and ends 3600 s from now, so it starts within
        // the coming hour; the timezone fields repeat the same values.
        JSONObject lecture = new JSONObject().put("activityID", "77").put("eventID", "501").put("placeID", "0")
                .put("name", "Lightning talks").put("approved", "1")
                .put("dateBegin", now + 600).put("dateBeginTimezone", now + 600)
                .put("dateEnd", now + 3600).put("dateEndTimezone", now + 3600);
        // Stored locally before More is opened, so the quick actions find a lecture when the tab
        // builds.
        new Lecture(lecture).saveToBD(home);
        EventHomeSteps.more(home);

        // the tool turns on questions, comments, quizzes, feedback and materials
        GridView actions = home.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutQuickActions).getVisibility());
        // One grid item for each of the five actions the tool turns on.
        assertEquals(5, actions.getAdapter().getCount());
        // performItemClick needs the item's view, so the adapter builds the view of item 0, the
        // first action.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);

        // the first step picks the lecture
        Dialog pick = ShadowDialog.getLatestDialog();
        // The first action asks for the lecture before going further.
        assertTrue(pick.isShowing());
        ListView lectures = pick.findViewById(R.id.listView);
        // the hour's lectures as stored, in no set order: the agenda the app stores on entering
        // the event can land first and list its running lecture beside this one
        List<String> names = new ArrayList<>();
        // The adapter's items are Lecture objects; their names are collected so a failure prints
        // the whole list.
        for (int i = 0; i < lectures.getAdapter().getCount(); i++) names.add(((Lecture) lectures.getAdapter().getItem(i)).getName());
        assertTrue(names.toString(), names.contains("Lightning talks"));
    }

    @Test
    public void myQrCodeShowsTheAttendeesCodeFullScreen() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        EventHomeSteps.more(home);

        home.findViewById(R.id.actionMyCode).performClick();
        // The code's screen starts after loading, so the started intent is polled for up to 10 s.
        assertTrue(AppDriver.waitFor(() -> EventHomeSteps.started(home) != null, 10000));
        Intent code = EventHomeSteps.started(home);
        assertEquals(FullScreenSinglePhotoActivity.class.getName(), code.getComponent().getClassName());
        // The attendee's code travels in the photoUrl extra, with forQrCode set so the full-screen
        // photo screen receives it as a code.
        assertEquals("QR5011001", code.getStringExtra("photoUrl"));
        assertTrue(code.getBooleanExtra("forQrCode", false));
    }

    @Test
    public void signingOutLeavesTheEventForTheList() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        EventHomeSteps.more(home);

        home.findViewById(R.id.actionSignOut).performClick();
        // Sign-out asks first; the positive button confirms it.
        AlertDialog ask = EventHomeSteps.dialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppDriver.waitFor(() -> EventHomeSteps.started(home) != null, 10000));
        assertEquals(MainActivity.class.getName(), EventHomeSteps.started(home).getComponent().getClassName());
        // Signing out clears the user, not only the event.
        assertNull(GlobalContents.getGlobalContents(home).getAuthenticatedUser());
    }

    @Test
    public void allEventsLeavesTheEventForTheList() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        EventHomeSteps.more(home);

        // Unlike sign-out, this entry asks nothing and leaves at once.
        EventHomeSteps.tap(home, home.getString(R.string.menuAllEvents));

        assertEquals(MainActivity.class.getName(), EventHomeSteps.started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(GlobalContents.getGlobalContents(home).getCurrentEvent());
        // still signed in
        assertFalse(GlobalContents.getGlobalContents(home).getAuthenticatedUser() == null);
        // With the user still held, the sign-in action stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.actionSignIn).getVisibility());
    }
}
