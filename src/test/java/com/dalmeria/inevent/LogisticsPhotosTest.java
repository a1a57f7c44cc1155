/*
 * Drives the event's photo gallery end to end against the stub server: users sign in, open the
 * photo menu and act on its grid. The gallery test clicks the first cell and checks the
 * full-screen pager it opens. The upload test answers the app's two activity-for-result requests
 * in order, the picker first and then the crop, by writing real PNG files where the app expects
 * them. It then checks both the grid and the row the server stored.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmeria.inevent.content.Tab;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Photos: the event's gallery, a photo in full screen, and an organizer's upload. */
public class LogisticsPhotosTest extends AppTest {

    /**
     * Looks the grid up on every call, so the polling lambdas below read the activity's current
     * view rather than one captured earlier.
     */
    private static RecyclerView grid(Activity photos) {
        return photos.findViewById(R.id.gridview);
    }

    @Test
    public void theGalleryShowsTheNewestPhotoFirstAndOpensItFullScreen() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        Activity photos = EventHomeSteps.openMenu(home, Tab.Type.PHOTO);
        // Waits up to 10 s for three items and at least one laid-out child, because the click
        // below needs getChildAt(0) to return a real view and not null.
        assertTrue(AppDriver.waitFor(() -> grid(photos).getAdapter().getItemCount() == 3 && grid(photos).getChildCount() > 0, 10000));

        grid(photos).getChildAt(0).performClick();
        Activity full = AppDriver.follow(photos);
        assertTrue(full instanceof FullScreenPhotoActivity);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on position 0 with the photo whose URL ends in /team.png, which ties the
        // first grid cell to that photo.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(full.getIntent().getStringExtra("photoUrl").endsWith("/team.png"));
    }

    @Test
    public void attendeesAreNotOfferedTheUpload() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        Activity photos = EventHomeSteps.openMenu(home, Tab.Type.PHOTO);
        // A null item means the options menu never had the upload entry added for this user.
        assertNull(Shadows.shadowOf(photos).getOptionsMenu().findItem(R.id.action_file_upload));
    }

    @Test
    public void anOrganizerUploadsAPickedAndCroppedPhoto() throws Exception {
        // Granting the camera and media-image permissions first keeps the upload from stopping at
        // a permission request.
        Shadows.shadowOf(RuntimeEnvironment_app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        EventActivity home = SignInSteps.enterEvent("admin@example.com", "admin123", "Tech Summit");
        Activity photos = EventHomeSteps.openMenu(home, Tab.Type.PHOTO);
        assertTrue(AppDriver.waitFor(() -> grid(photos).getAdapter().getItemCount() == 3, 10000));

        Shadows.shadowOf(photos).clickMenuItem(R.id.action_file_upload);
        // The menu click must have started an activity for result; this takes that request off the
        // shadow's queue so its intent can be answered.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(photos).getNextStartedActivityForResult();
        assertNotNull(pick);
        File picked = png(new File(photos.getCacheDir(), "picked.png"));
        // Answers the picker with RESULT_OK and a file Uri to a real 8x8 PNG, as a gallery app
        // would.
        Shadows.shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image leads to a second request, the crop; the app chooses the output Uri and
        // the test writes a PNG there, playing the crop screen.
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(photos).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        png(new File(output.getPath()));
        Shadows.shadowOf(photos).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, output));

        assertTrue(AppDriver.waitFor(() -> grid(photos).getAdapter().getItemCount() == 4, 10000));
        // Checks the stored row at the stub server, not just the grid: photo 1304 must carry
        // personID 1002.
        assertEquals("1002", stub.J.s(server.state().region("na").find("photos", "photoID", 1304), "personID"));
    }

    private static android.app.Application RuntimeEnvironment_app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Creates any missing parent directories, then writes an 8x8 ARGB bitmap as PNG; the stream is
     * closed even if compress throws, and the same file is returned for chaining.
     */
    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
