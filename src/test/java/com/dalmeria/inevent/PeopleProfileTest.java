package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.ProfileEditFragment;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * My profile: what it shows, my QR code, and editing it (fields, privacy, a new picture). The
 * picture case runs uCrop's crop screen, which crops real pixels: it needs Robolectric's native
 * graphics and java.io opened to Robolectric (--add-opens java.base/java.io=ALL-UNNAMED).
 */
public class PeopleProfileTest extends AppTest {

    /** Ana's profile, opened from the header of the More tab. */
    private static ProfileActivity myProfile() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        EventHomeSteps.selectTab(home, Tab.Type.MORE);
        home.findViewById(R.id.layoutProfileSelector).performClick();
        ProfileActivity profile = (ProfileActivity) AppDriver.follow(home);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(profile, "Ana Lima"), 10000));
        return profile;
    }

    /** The edit screen, as the profile's Edit action opens it. */
    private static ProfileEditActivity edit(ProfileActivity profile) {
        profile.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_edit));
        ProfileEditActivity edit = (ProfileEditActivity) AppDriver.follow(profile);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(edit, "Ana Lima"), 10000));
        return edit;
    }

    private JsonObject row(String table, Object... kv) {
        synchronized (server.state()) {
            return server.state().region("na").find(table, kv);
        }
    }

    @Test
    public void myProfileShowsMyDetailsAndPrivacy() {
        ProfileActivity profile = myProfile();

        for (String shown : new String[]{"Product manager", "+1 555 0101", "ana@example.com", "DEVELOPER", "Sign out"}) {
            assertTrue(shown, PeopleFlow.shows(profile, shown));
        }
        // public: other attendees see my contact details
        assertTrue(((SwitchCompat) profile.findViewById(R.id.switchCompat)).isChecked());
    }

    @Test
    public void myQrCodeOpensFullScreen() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        EventHomeSteps.selectTab(home, Tab.Type.MORE);

        home.findViewById(R.id.actionMyCode).performClick();
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 10000));
        Activity code = AppDriver.follow(home);

        assertTrue(code instanceof FullScreenSinglePhotoActivity);
        assertTrue(code.getIntent().getBooleanExtra("forQrCode", false));
        assertEquals("QR5011001", code.getIntent().getStringExtra("photoUrl"));
        assertNotNull(((ImageView) code.findViewById(R.id.picture)).getDrawable());
        // a tap beside the code closes it
        code.findViewById(R.id.outside).performClick();
        assertTrue(code.isFinishing());
    }

    /**
     * A new picture from the gallery, cropped with uCrop, is uploaded and set with the changed
     * fields and interests; the profile opens again with them.
     */
    @Test
    public void anEditSendsTheChangedFieldsAndTheNewPicture() throws Exception {
        ProfileActivity profile = myProfile();
        ProfileEditActivity edit = edit(profile);
        ((EditText) edit.findViewById(R.id.editTextUserCompany)).setText("Acme Labs");
        // a new interest
        AppDriver.find(edit.findViewById(R.id.layoutTags), "INVESTOR").performClick();

        // the system asks for the camera and the pictures and the user allows them
        edit.findViewById(R.id.layoutPicture).performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(edit).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        Shadows.shadowOf(edit.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // the gallery answers with a picture
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File picture = new File(edit.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // uCrop opens on it; its crop action writes the square picture back
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        UCropActivity cropper = AppDriver.start(UCropActivity.class, crop.intent);
        AppDriver.waitFor(() -> false, 1000);
        cropper.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        assertTrue(AppDriver.waitFor(cropper::isFinishing, 10000));

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultCode());
        Shadows.shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());

        edit.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_save));

        assertTrue(AppDriver.waitFor(() -> edit.isFinishing() && row("people", "personID", 1001).has("image")
                && !row("people", "personID", 1001).get("image").getAsString().isEmpty(), 10000));
        JsonObject ana = row("people", "personID", 1001);
        assertEquals("Acme Labs", ana.get("company").getAsString());
        // the headline others see follows the new company
        assertEquals("Product manager @ Acme Labs", ana.get("headline").getAsString());
        assertTrue(AppDriver.waitFor(() -> row("enrollments", "eventID", 501, "personID", 1001)
                .getAsJsonArray("tagIDs").toString().contains("1201"), 5000));
        JsonObject file = row("files", "personID", 1001);
        assertTrue(ana.get("image").getAsString().endsWith("/na/files/" + file.get("fileID").getAsString() + "/"
                + file.get("name").getAsString()));
        assertTrue(Base64.getDecoder().decode(file.get("data").getAsString()).length > 0);

        // the profile screen opens again
        Shadows.shadowOf(profile).receiveResult(edit.getIntent(), 100, null);
        assertTrue(profile.isFinishing());
        assertEquals(ProfileActivity.class.getName(),
                Shadows.shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTooShortNameIsRefusedAndNotSent() {
        ProfileEditActivity edit = edit(myProfile());
        EditText name = edit.findViewById(R.id.editTextName);
        name.setText("Al");

        edit.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_save));

        assertEquals(edit.getString(R.string.errTextTooShort), name.getError().toString());
        assertFalse(edit.isFinishing());
        AppDriver.waitFor(() -> false, 500);
        assertEquals("Ana Lima", row("people", "personID", 1001).get("name").getAsString());
    }

    /** Hiding my contact details keeps me out of the other attendees' lists. */
    @Test
    public void goingPrivateIsSavedForTheEvent() {
        ProfileEditActivity edit = edit(myProfile());
        SwitchCompat visible = edit.findViewById(R.id.switchPrivate);
        // the edit screen reads the current setting from the server first
        assertTrue(AppDriver.waitFor(() -> visible.isShown() && visible.isChecked(), 10000));

        visible.setChecked(false);
        edit.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_save));

        assertTrue(AppDriver.waitFor(() -> "1".equals(row("enrollments", "eventID", 501, "personID", 1001)
                .get("private").getAsString()), 10000));
        assertTrue(edit.isFinishing());
    }

    /** Without network the edit screen keeps a private user's setting as it was. */
    @Test
    public void aPrivateUserStaysPrivateWhenTheSettingCannotBeRead() throws Exception {
        synchronized (server.state()) {
            row("enrollments", "eventID", 501, "personID", 1001).addProperty("private", "1");
        }
        ProfileActivity profile = myProfile();
        AppDriver.offline();
        try {
            ProfileEditActivity edit = edit(profile);
            SwitchCompat visible = edit.findViewById(R.id.switchPrivate);
            assertTrue(AppDriver.waitFor(visible::isShown, 10000));

            assertFalse(visible.isChecked());
            assertTrue(SignInSteps.user(edit).isPrivate());
        } finally {
            server = AppDriver.online();
        }
    }

    /** The system makes the edit screen anew while the camera app takes the picture: that picture is cropped. */
    @Test
    public void aPhotoTakenWhileTheScreenIsMadeAnewIsTheOneCropped() {
        ProfileEditActivity edit = edit(myProfile());
        Shadows.shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        edit.findViewById(R.id.layoutPicture).performClick();
        Intent chooser = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        ProfileEditActivity again = AppDriver.remade(edit);
        // the camera app answers without data: the picture is in the file it was given
        again.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.TAG).onActivityResult(9, Activity.RESULT_OK, null);

        Intent crop = Shadows.shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI));
    }

    /** Details added since I signed in (say, on the web) show once the profile has fetched me again. */
    @Test
    public void detailsAddedElsewhereShowOnceTheProfileRefreshes() {
        EventActivity home = SignInSteps.enterEvent("ana@example.com", "ana123", "Tech Summit");
        EventHomeSteps.selectTab(home, Tab.Type.MORE);
        synchronized (server.state()) {
            row("people", "personID", 1001).addProperty("summary", "Ten years of product tours");
        }

        home.findViewById(R.id.layoutProfileSelector).performClick();
        ProfileActivity profile = (ProfileActivity) AppDriver.follow(home);

        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(profile, "Ten years of product tours"), 10000));
    }
}
