/*
 * Checks writing a post on Tech Summit's wall as Ana: text with a link, a gallery picture that is
 * cropped, a recorded video, a check-in, an empty post and a post sent after her session ended.
 * Before each test the wall is put in the bottom bar and the event home is kept in home. Each test
 * opens the new post screen from the wall's button, answers the pickers and camera by returning
 * results by hand, and taps Post. The server's recorded calls and its files table then show what
 * was uploaded and sent.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import stub.J;
import stub.State;

/** Writing a post on Tech Summit's wall: text with a link, a picture, a video, a check-in. */
public class FeedPostTest extends AppTest {

    /**
     * Set before each test and shared by the helpers that open the new post screen and return its
     * result.
     */
    private EventActivity home;

    @Before
    public void openTheWall() {
        FeedSteps.wallFirst(server);
        home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        FeedSteps.wall(home);
    }

    /** The wall's button opens the new post screen. */
    private FeedNewActivity newPost() {
        // The wall's floating button opens the new post screen; a short pause lets it finish
        // starting.
        home.fab.performClick();
        FeedNewActivity screen = (FeedNewActivity) AppDriver.follow(home);
        AppDriver.waitFor(() -> false, 200);
        return screen;
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.editText)).setText(text);
    }

    /** Taps Post and waits until the screen closes; its result goes back to the wall. */
    private void post(FeedNewActivity screen) {
        // Post is tapped through its menu item; the screen closing within 15 s with RESULT_OK
        // marks a finished post.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_post);
        assertTrue(AppDriver.waitFor(screen::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // Robolectric does not hand a finished screen's result back to its caller, so the wall's
        // request is answered with RESULT_OK by hand, which makes the wall reload.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        FeedSteps.returnResult(home, started.intent, Activity.RESULT_OK, null);
    }

    private State.Call onlyCreate() {
        // Exactly one feed.create call, so a post sent twice fails the test.
        assertEquals(1, server.state().calls("feed.create").size());
        return server.state().lastCall("feed.create");
    }

    @Test
    public void aLinkInTheTextIsPreviewedThenPostedOnce() {
        FeedNewActivity screen = newPost();
        type(screen, "Our recap is up: https://blog.dalmeria.example/summit-recap");

        // The link preview shows the page's title before posting.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(screen).contains("Tech Summit recap"), 10000));
        post(screen);

        State.Call create = onlyCreate();
        assertEquals("501", create.param("eventID"));
        // The link found in the text is sent as externalUrl along with the text.
        assertEquals("https://blog.dalmeria.example/summit-recap", create.param("externalUrl"));
        // the wall reloads with the new post and its link card
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home).contains("Tech Summit recap"), 10000));
    }

    @Test
    public void aGalleryPictureIsCroppedUploadedAndPosted() throws Exception {
        FeedNewActivity screen = newPost();
        type(screen, "Our booth today");
        screen.findViewById(R.id.buttonPicture).performClick();
        // Granting the storage permission lets the picker start.
        FeedSteps.answerPermissions(screen, true);

        // the user picks a picture
        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is wrapped in a chooser; the ACTION_PICK intent is the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picture = FeedSteps.devicePicture(screen);
        FeedSteps.returnResult(screen, chooser, Activity.RESULT_OK, new Intent().setData(picture));

        // then crops it in uCrop's screen: uCrop writes the crop where the app asked and returns
        // it (its screen draws real bitmaps, which these tests' legacy graphics don't have)
        Intent cropping = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropping.getComponent().getClassName());
        // UCrop.getOutput reads the output URI the app put in the crop request; a 480 by 480
        // picture written there plays the crop's result.
        Uri output = UCrop.getOutput(cropping);
        FeedSteps.writePicture(new File(output.getPath()), 480, 480);
        FeedSteps.returnResult(screen, cropping, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutPictureOrVideo).getVisibility());

        post(screen);

        // uploaded first, then posted with the file's address
        State.Call create = onlyCreate();
        // The uploaded file is the one whose path "/files/<fileID>/<name>" ends the picture
        // address sent with the post.
        JsonObject file = null;
        synchronized (server.state()) {
            for (JsonObject f : server.state().region("na").table("files")) {
                if (create.param("picture").endsWith("/files/" + J.s(f, "fileID") + "/" + J.s(f, "name"))) {
                    file = f;
                }
            }
        }
        assertNotNull(file);
        assertEquals("1001", J.s(file, "personID"));
        // the upload is the crop, asked square and at most 480 pixels wide
        assertEquals(cropping.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                cropping.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, -1), 0);
        assertEquals(480, cropping.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        // The upload's base64 data decodes to exactly the bytes of the crop file.
        assertArrayEquals(Files.readAllBytes(new File(output.getPath()).toPath()), Base64.getDecoder().decode(J.s(file, "data")));
        assertEquals("Our booth today", create.param("text"));
    }

    @Test
    public void aRecordedVideoIsPostedWithItsThumbnail() throws Exception {
        FeedNewActivity screen = newPost();
        screen.findViewById(R.id.buttonVideo).performClick();
        FeedSteps.answerPermissions(screen, true);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button chooses recording a video, which starts the camera.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 200);

        // the camera records a clip
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // A clip on the device with known bytes, so the upload can be compared below.
        Uri clip = FeedSteps.deviceVideo(screen, "recorded clip".getBytes());
        FeedSteps.returnResult(screen, camera, Activity.RESULT_OK, new Intent().setData(clip));
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.video).getVisibility() == View.VISIBLE, 5000));

        post(screen);

        State.Call create = onlyCreate();
        // The video goes as an .mp4 file and its thumbnail as a .png picture.
        assertTrue(create.param("video").endsWith(".mp4"));
        assertTrue(create.param("picture").endsWith(".png"));
        synchronized (server.state()) {
            JsonObject video = server.state().region("na").find("files", "contentType", "video/mp4", "personID", "1001");
            // The stored video's base64 data decodes to the recorded bytes.
            assertEquals("recorded clip", new String(Base64.getDecoder().decode(J.s(video, "data"))));
        }
    }

    @Test
    public void aCheckInNamesTheEvent() {
        FeedNewActivity screen = newPost();
        screen.findViewById(R.id.buttonCheckIn).performClick();
        // The check-in fills the post with the person and the event's name.
        assertTrue(AppDriver.texts(screen).contains("Ana Lima at Tech Summit"));

        post(screen);

        // The check-in is sent as the post's title.
        assertEquals("At Tech Summit", onlyCreate().param("title"));
    }

    @Test
    public void anEmptyPostIsNotSent() {
        FeedNewActivity screen = newPost();
        // Tapping Post with no text marks the text field with an error and sends nothing.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_post);
        AppDriver.waitFor(() -> false, 500);

        assertNotNull(((EditText) screen.findViewById(R.id.editText)).getError());
        assertTrue(server.state().calls("feed.create").isEmpty());
    }

    @Test
    public void aPostAfterTheSessionEndedSignsOut() {
        FeedNewActivity screen = newPost();
        synchronized (server.state()) {
            // Deleting Ana's token row makes the server refuse the next call as from a session
            // that has ended.
            server.state().region("na").delete("tokens", server.state().region("na").find("tokens", "tokenID", "na-token-ana"));
        }
        type(screen, "Anyone at the booth?");
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_post);

        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.toastPleaseSignInAgain).equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppDriver.waitFor(() -> false, 500);
        // The refused post signs Ana out and starts the event list from the application.
        assertNull(com.dalmeria.inevent.content.GlobalContents.getGlobalContents(screen).getAuthenticatedUser());
        Intent next = Shadows.shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
