/*
 * Handles Wi-Fi scan results for BeaconService. An access point marks a beacon received when its
 * BSSID matches the beacon's Wi-Fi MAC and its estimated distance is under the beacon's range.
 * After each batch it either finishes the service, if every beacon is received, or schedules the
 * next scan.
 */
package com.dalmeria.inevent;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.util.Log;

import com.dalmeria.inevent.content.Beacon;
import com.dalmeria.inevent.helper.BLE;

import java.util.ArrayList;
import java.util.List;

class WifiScanReceiver extends BeaconService.WifiBroadcastReceiver {

	final BeaconService beaconService;

	WifiScanReceiver(BeaconService beaconService) {
		// The qualified super call is needed because WifiBroadcastReceiver is an inner class of
		// BeaconService.
		beaconService.super();
		this.beaconService = beaconService;
	}

	@Override
	public void onReceive(Context c, Intent intent) {

		List<ScanResult> results = new ArrayList<>();
		// If fetching results throws, the empty list is processed and the finish-or-rescan step
		// still runs.
		try {
			results = this.beaconService.wifiManager.getScanResults();
		} catch (Exception e) {
		}

		for (ScanResult result : results) {
			for (Beacon localBeacon : this.beaconService.beaconList) {
				if (localBeacon.equalsWifiMac(result.BSSID)) {
					if (!localBeacon.isRegistered()) {
						if (BLE.getDistanceWifi(result.level) < localBeacon.getRange()) {
							Log.d(BeaconService.TAG, "WiFi: Minor=" + localBeacon.getiBeaconMinor() + "; RSSI=" + result.level + " (" + BLE.getDistanceWifi(result.level) + ")");
							this.beaconService.setMessageReceived(localBeacon);
						}
					}
				}
			}
		}

		if (this.beaconService.allMessagesReceived()) {
			Log.d(BeaconService.TAG, "All Messages Received! Finishing...");
			beaconService.finish();
		} else {
			this.beaconService.startWifiScan();
		}
	}
}
