/*
 * Matches BLE advertisements against the BeaconService beacon list. A record passes if it parses
 * and isInEventUUID holds. It then marks each unregistered beacon with the same minor as received,
 * through the service, when the estimated distance is under that beacon's range.
 */
package com.dalmeria.inevent;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.dalmeria.inevent.content.Beacon;
import com.dalmeria.inevent.helper.BLE;

class BeaconLeScanCallback implements BluetoothAdapter.LeScanCallback {

	final BeaconService beaconService;

	BeaconLeScanCallback(BeaconService beaconService) {
		this.beaconService = beaconService;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		BLE.IBeacon parsed = BLE.parse(scanRecord);
		if (parsed != null && parsed.isInEventUUID()) {

			for (Beacon localBeacon : this.beaconService.beaconList) {
				// Minor is the only key, so one advertisement can mark several beacons that share
				// a minor.
				if (localBeacon.getiBeaconMinor() == parsed.minor && !localBeacon.isRegistered()) {

					if (BLE.getDistance(rssi) < localBeacon.getRange()) {
						Log.d(BeaconService.TAG, "BLE: Minor=" + parsed.minor + "; RSSI=" + rssi + " (" + BLE.getDistance(rssi) + ")");
						this.beaconService.setMessageReceived(localBeacon);
					}
				}
			}
		}
	}
}
