package com.dalmeria.inevent.helper;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Bluetooth LE helpers for proximity beacons and the printer's configuration service.
 */
public class BLE {

    /**
     * Proximity UUID broadcast by the event's beacons. Advertisements with other UUIDs belong to
     * someone else's beacons and are ignored.
     */
    private static final UUID EVENT_BEACON_UUID = UUID.fromString("eb856c4d-1e92-4778-86a0-8d186bced3a7");

    /**
     * GATT service and characteristic through which a Raspberry printer exchanges its JSON
     * configuration.
     */
    public static final UUID CONFIG_SERVICE_UUID = UUID.fromString("91384a8f-2d1a-41da-a1a3-7f0914a62d9e");
    public static final UUID CONFIG_CHARACTERISTIC_UUID = UUID.fromString("9037407e-6d7a-4331-9403-87bcce760af9");

    /**
     * BLE signal strength (dBm) measured at one metre from a beacon.
     */
    private static final int BEACON_RSSI_AT_ONE_METRE = -59;
    /**
     * Path loss exponent: 2 in free space, higher indoors.
     */
    private static final double BEACON_PATH_LOSS_EXPONENT = 2.0;
    /**
     * Wi-Fi channel 1, in MHz, used for the free-space path loss estimate.
     */
    private static final double WIFI_FREQUENCY_MHZ = 2412;

    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;
    private static final int APPLE_COMPANY_ID = 0x004C;
    private static final int IBEACON_TYPE = 0x02;
    private static final int IBEACON_DATA_LENGTH = 0x15;

    public static class IBeacon {
        private final UUID uuid;
        public int minor;

        IBeacon(UUID uuid, int minor) {
            this.uuid = uuid;
            this.minor = minor;
        }

        public boolean isInEventUUID() {
            return EVENT_BEACON_UUID.equals(uuid);
        }
    }

    /**
     * Finds an iBeacon frame in a raw advertisement: a manufacturer-specific AD structure with
     * Apple's company id, type 0x02, length 0x15, then UUID (16 bytes), major and minor
     * (big-endian) and the one-metre power. Returns null for any other advertisement.
     */
    public static IBeacon parse(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            int data = index + 2;
            // data: company (2, little-endian), type, length, UUID (16), major (2), minor (2), power (1)
            if (type == AD_TYPE_MANUFACTURER_DATA && length >= 1 + 25) {
                int company = (scanRecord[data] & 0xFF) | ((scanRecord[data + 1] & 0xFF) << 8);
                if (company == APPLE_COMPANY_ID
                        && (scanRecord[data + 2] & 0xFF) == IBEACON_TYPE
                        && (scanRecord[data + 3] & 0xFF) == IBEACON_DATA_LENGTH) {
                    ByteBuffer buffer = ByteBuffer.wrap(scanRecord, data + 4, 16);
                    UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
                    int minor = ((scanRecord[data + 22] & 0xFF) << 8) | (scanRecord[data + 23] & 0xFF);
                    return new IBeacon(uuid, minor);
                }
            }
            index += length + 1;
        }
        return null;
    }

    /**
     * Rough distance in metres from a beacon's RSSI (log-distance model): -59 dBm gives 1 m,
     * -79 dBm gives 10 m.
     */
    public static double getDistance(int rssi) {
        return Math.pow(10d, (BEACON_RSSI_AT_ONE_METRE - rssi) / (10 * BEACON_PATH_LOSS_EXPONENT));
    }

    /**
     * Rough distance in metres from a Wi-Fi signal level (free-space path loss at 2.4 GHz):
     * -50 dBm gives about 3 m, -70 dBm about 31 m.
     */
    public static double getDistanceWifi(int level) {
        double exponent = (27.55 - (20 * Math.log10(WIFI_FREQUENCY_MHZ)) + Math.abs(level)) / 20.0;
        return Math.pow(10d, exponent);
    }
}
