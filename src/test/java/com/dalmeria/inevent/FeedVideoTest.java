/*
 * Covers the video post 3: tapping its picture opens a full-screen player on the server's file,
 * and a playback error leads to a download and a replay from local storage. Sharing it goes
 * through the system download manager, then a chooser holding a file-provider URI, and the copy is
 * removed once the chooser returns. Robolectric's shadows neither play nor download, so the tests
 * fire the video view's listeners by hand. They also fetch the requested file themselves and
 * broadcast the download's completion.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

/** A posted video: played full screen, downloaded when it can't be streamed, shared once downloaded. */
public class FeedVideoTest extends AppTest {

    /**
     * The Base64 form of the bytes the downloaded copy must hold, compared with what the app
     * wrote.
     */
    private static final String CLIP = "AAAAGGZ0eXBtcDQyAAAAAG1wNDJpc29t";

    private EventActivity home;
    private RecyclerView list;

    @Before
    public void openTheWall() {
        FeedSteps.wallFirst(server);
        home = FeedSteps.enterTechSummit("ana@example.com", "ana123");
        list = FeedSteps.wall(home);
    }

    /**
     * The player's VideoView is the first child of the R.id.player container, and its shadow
     * exposes the listeners the app set.
     */
    private static ShadowVideoView player(FullScreenVideoActivity screen) {
        return Shadows.shadowOf((VideoView) ((ViewGroup) screen.findViewById(R.id.player)).getChildAt(0));
    }

    @Test
    public void aVideoPlaysAndIsDownloadedWhenItCannotBeStreamed() throws Exception {
        FeedSteps.row(list, 3).findViewById(R.id.picture).performClick();
        FullScreenVideoActivity screen = (FullScreenVideoActivity) AppDriver.follow(home);

        ShadowVideoView video = player(screen);
        // The player streams straight from the server's file URL in the na region.
        assertEquals(server.url() + "na/files/3/highlights.mp4", video.getVideoURIString());
        // The shadow never prepares on its own, so the prepared callback is fired by hand, and the
        // app then starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // the device's player can't stream it: the file is downloaded, then played from storage
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        FeedSteps.answerPermissions(screen, true);
        // Once the file is stored the screen finishes and starts itself again, with the local path
        // in the "uri" extra.
        assertTrue(AppDriver.waitFor(screen::isFinishing, 10000));
        Intent replay = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), replay.getComponent().getClassName());
        File local = new File(replay.getStringExtra("uri"));
        assertEquals(CLIP, Base64.getEncoder().encodeToString(Files.readAllBytes(local.toPath())));

        FullScreenVideoActivity again = AppDriver.start(FullScreenVideoActivity.class, replay);
        // The replay plays the local copy through a file URI instead of the server URL.
        assertEquals(Uri.fromFile(local).toString(), player(again).getVideoURIString());
    }

    @Test
    public void aVideoIsSharedOnceDownloaded() throws Exception {
        FeedSteps.touch(FeedSteps.row(list, 3).findViewById(R.id.share));

        // the system's download manager fetches the video, then says it is done
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager manager = Shadows.shadowOf(downloads);
        // Exactly one request is queued, which is what lets the scan below stop.
        assertEquals(1, manager.getRequestCount());
        long id = 0;
        // Request ids are not known in advance, so the scan takes the first id from 0 that has a
        // request.
        while (manager.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(manager.getRequest(id));
        assertEquals(server.url() + "na/files/3/highlights.mp4", request.getUri().toString());
        // The shadow fetches nothing, so the file is read from the stub server and written to the
        // request's destination, creating its folder first.
        File target = new File(request.getDestination().getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream(); OutputStream out = new FileOutputStream(target)) {
            out.write(in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request's id, which the app matches before sharing.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppDriver.waitFor(() -> false, 300);

        // The chooser is started for a result, so its closing comes back to the home.
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals("Highlights from the opening", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(shared);
        assertEquals("com.dalmeria.inevent.fileprovider", shared.getAuthority());

        // the copy is deleted when the share sheet closes
        FeedSteps.returnResult(home, chooser.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(!target.exists());
    }
}
