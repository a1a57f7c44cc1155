/*
 * Tests check-in that needs no camera: attendees' devices found over Bluetooth, check-in from a
 * list, and NFC tags linked to attendees and later read at the door. Devices and tags are fed to
 * the app through Robolectric shadows, and results are checked by polling the server's enrollment
 * records and recorded calls. openNearby and openTagLinking set up the permissions, device
 * features and event settings each screen needs before it is opened, since the screens check them
 * when they start.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Check-in without a camera: attendees' phones found over Bluetooth, a list, and NFC tags. */
public class CheckInNearbyTest extends AppTest {

    /**
     * Returns the server's live enrollment object, so reads made inside a wait see later changes.
     */
    private JsonObject enrollment(int personID) {
        return server.state().region("na").find("enrollments", "eventID", 501, "personID", personID);
    }

    private static void tapCheckIn(Activity list, String name) {
        // The row may not be listed yet, so the test waits for it and then looks it up again
        // before clicking. The first lookup's view is not reused.
        assertTrue(AppDriver.waitFor(() -> CheckInFlow.row(list, name) != null, 10000));
        // The check-in is set off by the row's bullet view, not by the row itself.
        CheckInFlow.row(list, name).findViewById(R.id.bullet).performClick();
    }

    /** Access control's nearby check-in, with the location and Bluetooth permissions it asks for granted. */
    private static CheckInActivity openNearby() {
        AccessControllerActivity access = CheckInFlow.accessControl();
        // The permissions are granted before the tap, so the screen can start Bluetooth discovery
        // when it opens.
        Shadows.shadowOf(access.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        AppDriver.tap(access, "Nearby check-in");
        return (CheckInActivity) AppDriver.follow(access);
    }

    @Test
    public void anAttendeeWhosePhoneIsNearbyIsCheckedInWithATap() {
        CheckInActivity nearby = openNearby();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Opening the screen is expected to start discovery on the default adapter.
        assertTrue(bluetooth.isDiscovering());

        // Davi's phone is in range; the app names it after his personID
        BluetoothDevice phone = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        // The device's name is set to the person's ID, which the app uses to find the attendee.
        Shadows.shadowOf(phone).setName("1004");
        // ACTION_FOUND is broadcast the way the system reports a found device.
        nearby.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        tapCheckIn(nearby, "Davi Nunes");

        assertTrue(CheckInFlow.rowTexts(nearby, "Davi Nunes").contains("Checked in"));
        // J returns "" when the field is missing, so this check does not throw before the server
        // sets present.
        assertTrue(AppDriver.waitFor(() -> "1".equals(J(enrollment(1004), "present")), 10000));
        // The check-in is sent with the person ID taken from the device name as its code.
        assertEquals("1004", server.state().lastCall("checklog.checkIn").param("code"));
    }

    @Test
    public void anAttendeeAlreadyCheckedInIsNotListedWhenTheirPhoneIsNearby() {
        CheckInActivity nearby = openNearby();

        // Igor registered a moment ago and was checked in at the other door
        synchronized (server.state()) {
            CheckInFlow.unapprovedRegistrant(server);
            JsonObject igor = server.state().region("na").find("enrollments", "eventID", 501, "personID", 1801);
            igor.addProperty("approved", "1");
            igor.addProperty("present", "1");
        }
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        // This device reports person 1801, whom the app must look up because that person was not
        // on the screen's list.
        Shadows.shadowOf(phone).setName("1801");
        nearby.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));

        // The app asking for the person shows the device was handled. The extra second that
        // follows gives the list time to change before the row is checked as missing.
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("event.person.get") != null, 10000));
        AppDriver.waitFor(() -> false, 1000);
        assertNull(CheckInFlow.row(nearby, "Igor Mendes"));
    }

    @Test
    public void staffCheckAnAttendeeInFromTheList() {
        AccessControllerActivity access = CheckInFlow.accessControl();
        // From the list, the check-in goes through the same bullet tap as the nearby screen.
        AppDriver.tap(access, "Check-in from a list");
        Activity list = AppDriver.follow(access);
        assertTrue(list instanceof CheckInListActivity);

        tapCheckIn(list, "Ana Lima");

        // The server marks person 1001's enrollment present.
        assertTrue(AppDriver.waitFor(() -> "1".equals(J(enrollment(1001), "present")), 10000));
        // the row goes once confirmed
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(list, "Ana Lima") == null, 5000));
    }

    /** The event uses NFC tags, the device has NFC: staff open "Link a tag", which lists the attendees. */
    private AccessControllerActivity openTagLinking() {
        // The event's tool has NFC turned on.
        server.state().region("na").find("tools", "eventID", 501).addProperty("nfc", "1");
        // NFC hardware is set before the screen opens, so getDefaultAdapter can return an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        AccessControllerActivity access = CheckInFlow.accessControl();
        // The NFC system feature is set on the package manager before the tap, since the row
        // checks it.
        Shadows.shadowOf(access.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        AppDriver.tap(access, "Link a tag");
        return access;
    }

    @Test
    public void aTagLinkedToAnAttendeeChecksThemInAtTheDoor() {
        AccessControllerActivity access = openTagLinking();
        NfcSyncActivity sync = (NfcSyncActivity) AppDriver.follow(access);
        // The attendee list loads after the screen opens.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(sync, "Ana Lima") != null, 10000));
        AppDriver.tap(sync, "Ana Lima");
        // Picking an attendee brings up the prompt to hold a tag.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(sync, sync.getString(R.string.nfcSyncHoldTag)) != null, 5000));

        // createMockTag is a hidden static factory reached by reflection. Its arguments are the
        // tag ID bytes, the tech list, an extras bundle per tech, and a service handle.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{0x04, (byte) 0xA2, 0x3B, 0x7C}),
                ClassParameter.from(int[].class, new int[]{1}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 1L));
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(sync);
        assertNotNull(nfc);
        // The tag is dispatched as if it were held to the device on the linking screen.
        Shadows.shadowOf(nfc).dispatchTagDiscovered(tag);
        // The tag's ID is stored on the enrollment's nfc field as the hex text the assertion
        // names.
        assertTrue(AppDriver.waitFor(() -> "04A23B7C".equals(J(enrollment(1001), "nfc")), 10000));
        // The link is saved through event.person.operate with key "nfc".
        assertEquals("nfc", server.state().lastCall("event.person.operate").param("key"));

        // at the door, the scanner in NFC mode reads the same tag
        ScannerActivity scanner = CheckInFlow.scanner(access, "Event check-in");
        // The menu item switches the scanner to reading NFC tags.
        Shadows.shadowOf(scanner).clickMenuItem(R.id.action_nfc);
        // The same Tag object is read at the door, so its ID matches the one linked above.
        Shadows.shadowOf(NfcAdapter.getDefaultAdapter(scanner)).dispatchTagDiscovered(tag);

        assertTrue(AppDriver.dialogShows("Ana Lima"));
        assertTrue(AppDriver.waitFor(() -> "1".equals(J(enrollment(1001), "present")), 10000));
    }

    /** Turning the device while the attendees are listed: picking one still asks for their tag. */
    @Test
    public void anAttendeePickedAfterTheScreenIsMadeAnewIsAskedForTheirTag() {
        // remade recreates the activity straight after it opens, so the list loads and the
        // attendee is picked on the new instance.
        NfcSyncActivity sync = AppDriver.remade((NfcSyncActivity) AppDriver.follow(openTagLinking()));
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(sync, "Ana Lima") != null, 10000));

        AppDriver.tap(sync, "Ana Lima");

        // Picking the attendee still shows the prompt after the activity is recreated.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(sync, sync.getString(R.string.nfcSyncHoldTag)) != null, 5000));
    }

    /**
     * Returns the field as a string, or "" when the key is missing. This lets equals checks run
     * safely before the server adds the field.
     */
    private static String J(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
