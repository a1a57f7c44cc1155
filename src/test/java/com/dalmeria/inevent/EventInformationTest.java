/*
 * Checks the event information screen and the About us screen by driving them from the More tab of
 * the event home and reading the intents they start. Each test signs in or enters an event through
 * EventHomeSteps, opens a screen with AppDriver.follow, and pauses so its loading can finish
 * before the checks. Server data is edited under the lock of the server's state before the app
 * loads it, and installHandler registers an app for any intent a screen starts only when something
 * resolves it.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;

/** The event's information page (from the More menu) and About us. */
public class EventInformationTest extends AppTest {

    /** An app that handles the intent, so the screens may start it. */
    private static void installHandler(Activity activity, Intent intent) {
        // Only the package and activity names are filled in; Robolectric's package manager then
        // resolves exactly this intent to that activity.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "example.handler";
        info.activityInfo.name = "example.handler.Main";
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Bruno's sign-in is an admin account, which the alert check below relies on.
     */
    @Test
    public void theEventEntryOfTheMenuOpensItsInformation() {
        // Bruno's Partner Workshop runs on the company's tool, which lists the event in the menu
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Partner Workshop", "admin@example.com", "admin123");
        EventActivity home = (EventActivity) EventHomeSteps.next(main);
        EventHomeSteps.more(home);
        EventHomeSteps.tapMenuEntry(home, "About the event");
        Activity info = AppDriver.follow(home);
        assertTrue(info instanceof EventInformationActivity);
        // With a condition that never holds, this only pauses about 500 ms so the screen's loading
        // can land before its texts and visibilities are read.
        AppDriver.waitFor(() -> false, 500);

        assertTrue(AppDriver.texts(info).contains("200 Lake Drive - Chicago, IL"));
        assertEquals(View.GONE, info.findViewById(R.id.layoutWifi).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layoutEmail).getVisibility());
        // Bruno is an admin of the event: he may message its attendees
        assertEquals(View.VISIBLE, info.findViewById(R.id.actionAlert).getVisibility());

        // Saving to the calendar follows the calendar provider's insert contract: ACTION_INSERT on
        // the Events content URI, with the title and location as extras.
        info.findViewById(R.id.actionSaveToCalendar).performClick();
        Intent calendar = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Partner Workshop", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("200 Lake Drive - Chicago, IL", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        // The share goes out as an image/jpeg ACTION_SEND, so a handler for that type is
        // registered before the tap.
        installHandler(info, new Intent(Intent.ACTION_SEND).setType("image/jpeg"));
        info.findViewById(R.id.actionShare).performClick();
        // The share intent is started some time after the click, so it is polled for up to 5 s
        // rather than read at once.
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(info).peekNextStartedActivity() != null, 5000));
        Intent share = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Partner Workshop"));
    }

    @Test
    public void theMapOpensTheWholeAddress() {
        // The address is changed before sign-in so that the app loads the edited event row, the
        // one the map check below expects to belong to the Partner Workshop.
        synchronized (server.state()) {
            server.state().region("na").find("events", "eventID", 502).addProperty("address", "200 Lake Drive, Suite #4");
        }
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Partner Workshop", "admin@example.com", "admin123");
        EventActivity home = (EventActivity) EventHomeSteps.next(main);
        EventHomeSteps.more(home);
        EventHomeSteps.tapMenuEntry(home, "About the event");
        Activity info = AppDriver.follow(home);
        AppDriver.waitFor(() -> false, 500);

        info.findViewById(R.id.imageMap).performClick();
        Intent map = Shadows.shadowOf(info).getNextStartedActivity();
        // The query joins the address with the city and state: "200 Lake Drive, Suite #4" plus
        // "Chicago - IL". The "#" must reach the query encoded; otherwise the URI would end the
        // query at "Suite " and read the rest as a fragment.
        assertEquals("200 Lake Drive, Suite #4, Chicago - IL", map.getData().getQueryParameter("q"));
    }

    @Test
    public void aboutUsOpensTheOrganizersSite() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();
        EventHomeSteps.more(home);
        EventHomeSteps.tap(home, home.getString(R.string.aboutUsTitle));
        Activity about = AppDriver.follow(home);
        assertTrue(about instanceof AboutUsActivity);

        // the company's pages, as the server gives them
        assertTrue(AppDriver.waitFor(() -> about.findViewById(R.id.facebook).getVisibility() == View.VISIBLE, 10000));
        // The main page link is expected to open exactly this address, as the server gives it.
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dalmeria.example"));
        installHandler(about, site);
        about.findViewById(R.id.mainPage).performClick();
        assertEquals(site.getData(), Shadows.shadowOf(about).getNextStartedActivity().getData());
    }
}
