package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.listener.InEventTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import stub.J;

/**
 * Proximity: the service the event home starts when its tool turns beacons on. Bluetooth and Wi-Fi
 * are devices here: Robolectric's adapters deliver the advertisements and access points the tests
 * put around the device.
 */
public class MiscProximityTest extends AppTest {

    /** The proximity UUID the event's beacons broadcast. */
    private static final UUID EVENT_UUID = UUID.fromString("eb856c4d-1e92-4778-86a0-8d186bced3a7");
    /** The Tech Summit's expo hall access point (beacon 5012, 10 m). */
    private static final String EXPO_HALL = "A4:5E:60:05:02:01";
    private static final String WELCOME = "Welcome to the Tech Summit, Ana Lima! Your badge is at the front desk.";
    private static final String COFFEE = "Coffee and snacks are served in the expo hall.";

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major 1 and the minor. */
    private static byte[] iBeacon(UUID uuid, int minor) {
        ByteBuffer b = ByteBuffer.allocate(30);
        b.put(new byte[]{2, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        b.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        b.putShort((short) 1).putShort((short) minor).put((byte) -59);
        return b.array();
    }

    private static ScanResult accessPoint(String bssid, int level) {
        return ShadowScanResult.newInstance("Expo", bssid, "[ESS]", level, 2412);
    }

    /**
     * The device has BLE (on or off) and sees the given access points; Ana enters the Tech Summit,
     * whose tool turns beacons on, and the service its event home starts runs.
     */
    private BeaconService enterWithProximity(boolean bluetoothOn, ScanResult... wifi) throws Exception {
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(bluetooth).setEnabled(bluetoothOn);
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(wifi));
        MiscSteps.toolOfTechSummit(server, "beacon", "1");
        MiscSteps.anaAtTechSummit();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(BeaconService.class, started).create().startCommand(0, 1).get();
    }

    private List<Notification> posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getAllNotifications();
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The messages of the notifications shown, in no particular order. */
    private Set<String> messages() {
        Set<String> out = new HashSet<>();
        for (Notification n : posted()) out.add(text(n));
        return out;
    }

    /** Hands an advertisement heard at rssi to the scans running now. */
    private void hear(byte[] advertisement, int rssi) {
        assertTrue("no BLE scan", AppDriver.waitFor(() -> !Shadows.shadowOf(bluetooth).getLeScanCallbacks().isEmpty(), 5000));
        BluetoothDevice device = bluetooth.getRemoteDevice("C1:00:00:00:05:01");
        for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(Shadows.shadowOf(bluetooth).getLeScanCallbacks())) {
            c.onLeScan(device, rssi, advertisement);
        }
    }

    private List<String> logged() {
        List<String> out = new ArrayList<>();
        synchronized (server.state()) {
            server.state().calls("beacon.log.bind").forEach(c -> out.add(c.param("beaconActionID")));
        }
        return out;
    }

    @Test
    public void eachBeaconInReachPostsOneNotificationThatOpensTheEventHomeWithItsMessage() throws Exception {
        // the expo hall's access point is in reach (about 2 m)
        BeaconService service = enterWithProximity(true, accessPoint(EXPO_HALL, -45));
        assertTrue(AppDriver.waitFor(() -> posted().size() == 1, 10000));
        assertEquals(COFFEE, text(posted().get(0)));

        // the front desk's beacon, about a metre away, greets Ana by name
        hear(iBeacon(EVENT_UUID, 501), -60);
        assertEquals(2, posted().size());
        assertEquals(new HashSet<>(Arrays.asList(COFFEE, WELCOME)), messages());

        // each match is logged once; with every beacon matched the service stops
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf(), 5000));
        assertTrue(AppDriver.waitFor(() -> logged().size() == 2, 5000));
        assertEquals(Arrays.asList("52", "51"), logged());
        assertEquals(2, posted().size());

        // each notification opens the event home with its own message
        Set<String> carried = new HashSet<>();
        for (Notification n : posted()) {
            carried.add(Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra(EventActivity.DIALOG_EXTRA_MSG));
        }
        assertEquals(messages(), carried);
        // the welcome opens it on the news, with the message
        Notification welcome = posted().stream().filter(n -> WELCOME.equals(text(n))).findFirst().get();
        Intent tap = Shadows.shadowOf(welcome.contentIntent).getSavedIntent();
        EventActivity home = AppDriver.start(EventActivity.class, tap);
        InEventTab shown = (InEventTab) home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(Tab.Type.NOTIFICATION, shown.getType());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WELCOME, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void foreignFarOrActionlessSignalsAnnounceNothing() throws Exception {
        // the expo hall's access point is heard from far away (hundreds of metres)
        BeaconService service = enterWithProximity(true, accessPoint(EXPO_HALL, -95));
        // someone else's beacon with the same minor; the front desk's beacon from 30 m; a beacon
        // of the event that has no message
        UUID other = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
        hear(iBeacon(other, 501), -60);
        hear(iBeacon(EVENT_UUID, 501), -89);
        hear(iBeacon(EVENT_UUID, 503), -60);

        AppDriver.waitFor(() -> false, 1500);
        assertTrue(posted().isEmpty());
        assertTrue(logged().isEmpty());
        assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void beaconsLoggedBeforeAreNotAnnouncedAgainAndNothingAsksForBluetooth() throws Exception {
        // Ana met both beacons on an earlier visit
        synchronized (server.state()) {
            for (String action : new String[]{"51", "52"}) {
                server.state().region("na").insert("beaconLogs", null,
                        J.obj("beaconActionID", action, "personID", "1001", "date", "0"));
            }
        }
        BeaconService service = enterWithProximity(false, accessPoint(EXPO_HALL, -45));

        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf(), 10000));
        assertTrue(posted().isEmpty());
        Intent asked;
        while ((asked = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(asked.getAction()));
        }
    }

    @Test
    public void withBluetoothOffTheUserIsAskedOnceAndWifiKeepsScanning() throws Exception {
        BeaconService service = enterWithProximity(false, accessPoint(EXPO_HALL, -45));

        assertTrue(AppDriver.waitFor(() -> {
            Intent i = Shadows.shadowOf(app).peekNextStartedActivity();
            return i != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction());
        }, 5000));
        Shadows.shadowOf(app).getNextStartedActivity();
        // Ana leaves Bluetooth off: ten seconds on, the app stops asking
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(ContentHelper.isIgnoreBluetooth(app));
        assertTrue(Shadows.shadowOf(app).peekNextStartedActivity() == null
                || !BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(Shadows.shadowOf(app).peekNextStartedActivity().getAction()));

        // the access point still announces its message
        assertTrue(AppDriver.waitFor(() -> posted().size() == 1, 5000));
        assertEquals(COFFEE, text(posted().get(0)));
        assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
