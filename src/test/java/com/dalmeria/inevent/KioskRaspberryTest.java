package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeria.inevent.helper.BLE;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Staff set up a Raspberry Pi printer over Bluetooth LE from the printer settings. */
public class KioskRaspberryTest extends AppTest {

    /**
     * The Raspberry Pi printer as the app meets it: it advertises an iBeacon of the event's UUID
     * and serves its configuration as JSON on BLE's configuration characteristic; a JSON command
     * written there ("action") is carried out and shows in the state it serves next.
     */
    static final class Raspberry {
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("B8:27:EB:10:20:30");
        /**
         * The app reads this state after connecting; the setup screen is expected to show
         * "Connected to venue" from the wifi ssid and connected flag.
         */
        final JsonObject state = JsonParser.parseString("{\"id\":\"7\",\"version\":\"2.1\",\"updatedAt\":\"2024-05-01\","
                + "\"mode\":\"printer\",\"hotspot\":false,\"currentOperation\":\"none\","
                + "\"wifi\":{\"ssid\":\"venue\",\"connected\":true,\"addr\":\"10.0.0.7\"}}").getAsJsonObject();
        /** The last command the app wrote. */
        JsonObject command;
        /**
         * Readable and writable, since the app both reads the state from it and writes its
         * commands into it.
         */
        final BluetoothGattCharacteristic config = new BluetoothGattCharacteristic(BLE.CONFIG_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        /** iBeacon advertisement: event UUID, minor 7. */
        byte[] advertisement() {
            // 30 bytes: the 9-byte header, 16 for the UUID, two shorts and the final byte.
            ByteBuffer b = ByteBuffer.allocate(30);
            b.put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
            UUID uuid = UUID.fromString("eb856c4d-1e92-4778-86a0-8d186bced3a7");
            b.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
            b.putShort((short) 1).putShort((short) 7).put((byte) -59);
            return b.array();
        }

        /** Accepts the app's connection and shows its configuration service. */
        void accept() {
            // Takes the first GATT the app opened on the device, so the app must already be
            // connecting when this runs.
            BluetoothGatt gatt = Shadows.shadowOf(device).getBluetoothGatts().get(0);
            BluetoothGattService service = new BluetoothGattService(BLE.CONFIG_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(config);
            serve();
            Shadows.shadowOf(gatt).addDiscoverableService(service);
            Shadows.shadowOf(gatt).notifyConnection(device.getAddress());
        }

        /** Carries out a command the app wrote, then serves its state again. Always false. */
        boolean run() {
            // Parses whatever the characteristic holds as UTF-8 JSON. Until the app writes, this
            // is the served state itself, which has no action key, so nothing changes.
            JsonObject written = config.getValue() == null ? null
                    : JsonParser.parseString(new String(config.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (written != null && written.has("action")) {
                command = written;
                String action = written.get("action").getAsString();
                if (action.equals("wifi")) {
                    JsonObject wifi = state.getAsJsonObject("wifi");
                    wifi.addProperty("ssid", written.get("ssid").getAsString());
                    wifi.addProperty("connected", false);
                }
                // Each command's action is echoed in currentOperation for the app's next read.
                state.addProperty("currentOperation", action);
                serve();
            }
            // Always false, so that placed first in a waitFor condition it runs on every poll and
            // the check after it decides.
            return false;
        }

        private void serve() {
            config.setValue(state.toString());
        }
    }

    @Test
    public void aRaspberryFoundOverBluetoothLeShowsItsStateAndTakesNewWifiSettings() {
        MainActivity main = KioskFlow.staffKiosk();
        PrinterSettingsActivity settings = KioskFlow.openPrinterSettings(main);
        Shadows.shadowOf(settings.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        settings.findViewById(R.id.actionConfigureRaspberry).performClick();
        RaspberryConfigurationActivity setup = (RaspberryConfigurationActivity) AppDriver.follow(settings);

        // the Raspberry is in range: the scan lists it, staff pick it
        Raspberry raspberry = new Raspberry();
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                .onLeScan(raspberry.device, -50, raspberry.advertisement());
        AppDriver.waitFor(() -> true, 0);
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(1, found.getAdapter().getCount());
        // The one listed device is expected as Beacon 7, the minor put in the advertisement.
        assertTrue(AppDriver.dialogTexts().contains("Beacon 7"));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Done after the pick, which is expected to make the app connect; accept needs that GATT
        // to exist.
        raspberry.accept();

        assertTrue(AppDriver.waitFor(() -> AppDriver.find(setup, "Connected to venue") != null, 10000));
        assertTrue(AppDriver.texts(setup).contains("Printer 7"));

        setup.findViewById(R.id.actionWIFI).performClick();
        android.app.AlertDialog wifi = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) wifi.findViewById(R.id.editSsid)).setText("hall-b");
        ((TextView) wifi.findViewById(R.id.editPassphrase)).setText("secret99");
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppDriver.waitFor(() -> raspberry.run() || "hall-b".equals(raspberry.state.getAsJsonObject("wifi").get("ssid").getAsString()), 10000));
        assertTrue(AppDriver.waitFor(() -> raspberry.run() || AppDriver.find(setup, "Please reboot your beacon.") != null, 15000));
        // The passphrase is only in the command the app wrote, not in the served state, so it is
        // checked there.
        assertEquals("secret99", raspberry.command.get("passphrase").getAsString());
    }
}
