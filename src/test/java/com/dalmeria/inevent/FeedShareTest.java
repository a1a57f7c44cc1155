/*
 * Exercises the share control of wall rows, each test starting from openTheWall, which puts the
 * wall first and signs in. Results are read from the activities the home started, as recorded by
 * Robolectric's shadow, from the server's feed.share calls and from the permission answers the
 * steps give. Post 1 is shared as text, while post 2 goes through the storage permission before a
 * chooser is started.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Sharing a post to another app: as text, or with its picture once the storage permission is given. */
public class FeedShareTest extends AppTest {

    /**
     * Set by openTheWall before every test, together with list.
     */
    private EventActivity home;
    private RecyclerView list;

    @Before
    public void openTheWall() {
        FeedSteps.wallFirst(server);
        home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        list = FeedSteps.wall(home);
    }

    @Test
    public void aTextPostIsSharedAsText() {
        // a messaging app on the device takes shares
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.Share";
        // Registered for image/jpeg sends, so a query for share targets of that type finds one
        // app.
        Shadows.shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), messenger);

        // touch sends a down and an up event, since the share control reacts to the finger going
        // up.
        FeedSteps.touch(FeedSteps.row(list, 1).findViewById(R.id.share));

        // started drains the started activities until one has ACTION_SEND, or returns null.
        Intent send = FeedSteps.started(home, Intent.ACTION_SEND);
        // The shared text is the post's text prefixed with the event's hashtag.
        assertEquals("#techsummit Welcome to Tech Summit! Share your moments of the day here.", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("4", ((TextView) FeedSteps.row(list, 1).findViewById(R.id.txtShareCount)).getText().toString());
        // The share is reported to the server asynchronously, so the call is awaited before its
        // feedID is read.
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("feed.share") != null, 10000));
        assertEquals("1", server.state().lastCall("feed.share").param("feedID"));
    }

    @Test
    public void aPictureIsSharedWithThePostOnceAllowed() {
        // the picture goes to the media store, written through a file descriptor that Robolectric
        // closes by reflection
        assertTrue("needs --add-opens=java.base/java.io=ALL-UNNAMED in the tests' argLine",
                Object.class.getModule().isOpen("java.io", FeedShareTest.class.getModule()));
        // Sharing post 2 raises a permission request, which answerPermissions grants and feeds
        // back to the activity.
        FeedSteps.touch(FeedSteps.row(list, 2).findViewById(R.id.share));
        FeedSteps.answerPermissions(home, true);

        // Peeking leaves the chooser queued, so started can still take it next.
        AppDriver.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(Shadows.shadowOf(home).peekNextStartedActivity().getAction()), 10000);
        Intent chooser = FeedSteps.started(home, Intent.ACTION_CHOOSER);
        // The chooser carries the actual ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Great keynote this morning", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(picture);
        // The picture is handed over as a content URI from the media store, not as a file path.
        assertEquals("content", picture.getScheme());
    }

    @Test
    public void aPictureShareWithoutTheStoragePermissionSaysWhy() {
        FeedSteps.touch(FeedSteps.row(list, 2).findViewById(R.id.share));
        FeedSteps.answerPermissions(home, false);

        // The refusal is told at once through a toast.
        assertEquals(home.getString(R.string.access_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        // Waits a second so that a chooser started late would still be recorded before the check
        // below.
        AppDriver.waitFor(() -> false, 1000);
        assertNull(FeedSteps.started(home, Intent.ACTION_CHOOSER));
    }
}
