/*
 * Background service that loads an event's beacon list, then watches BLE and Wi-Fi scans until
 * every beacon has been reached once. It posts one notification per beacon. The list request and
 * its answers travel over EventBus, and a missing list is retried every 10 s. beaconList is shared
 * with BeaconLeScanCallback and WifiScanReceiver, which call setMessageReceived;
 * allMessagesReceived is the stop test, and finish unregisters the receiver and stops the service.
 */
package com.dalmeria.inevent;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalmeria.inevent.content.Beacon;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NotificationBuilderHelper;
import com.dalmeria.inevent.service.EventBeaconService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeaconService extends Service {

	public static final String TAG = "BeaconS";

	private final static String CHANNEL_ID = "BEACON_CHANNEL_ID";
	/**
	 * Length of each BLE scan window and the delay before each Wi-Fi scan, in ms.
	 */
	private static final int SCAN_TIME = 500;
	private static final int PAUSE_TIME = 500;

	/**
	 * Package-private so both scan callbacks can read it; the registered flags on its items are
	 * the progress state.
	 */
	List<Beacon> beaconList = new ArrayList<>();

	private Handler handler;
	private Person user;
	private Event event;

	WifiManager wifiManager;
	private WifiBroadcastReceiver wifiReceiver = null;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The work itself starts in onCreate, not here.
		return START_STICKY;
	}

	/**
	 * Unregistering can fail if the receiver never got registered; that is ignored.
	 */
	public void finish() {
		try {
			if (wifiReceiver != null) {
				unregisterReceiver(wifiReceiver);
			}
		} catch (Exception e) {
		}

		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBusHelper.unregister(EventBus.getDefault(), this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBusHelper.register(EventBus.getDefault(), this);
		handler = new Handler();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiReceiver = new WifiScanReceiver(this);
		wifiReceiver.register(this);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mLeScanCallback = new BeaconLeScanCallback(this);
		loadBeacons();
	}

	/**
	 * isRegistered is set before trying, so a failed registration is never retried. The
	 * preliminary unregister drops any earlier registration, and its failure is ignored.
	 */
	abstract public class WifiBroadcastReceiver extends BroadcastReceiver {

		private boolean isRegistered = false;

		public void register(Context context) {
			if (isRegistered) {
				return;
			}

			isRegistered = true;

			try {
				Log.d(TAG, "Unregistering receiver");
				context.unregisterReceiver(this);
			} catch (Exception e) {
			}

			try {
				context.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Schedules one scan 500 ms later; WifiScanReceiver calls this after each result batch, which
	 * keeps the loop going until finish.
	 */
	final void startWifiScan() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				wifiManager.startScan();
			}
		}, SCAN_TIME);
	}

	@SuppressWarnings("deprecation")
	private void startBleScan() {

		// `stop` starts true, so the first run after 500 ms ends the scan started below, pauses
		// 500 ms, then rescans for 500 ms, alternating. Each run first checks allMessagesReceived;
		// when it holds, it stops the scan, turns the adapter off and finishes without reposting.
		final Handler scanHandler = new Handler();
		scanHandler.postDelayed(new Runnable() {
			boolean stop = true;
			int tries = 0;

			@Override
			public void run() {

				if (allMessagesReceived()) {
					if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}

					if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
						mBluetoothAdapter.disable();
					}

					Log.d(TAG, "All Messages Received! Finishing...");
					finish();
					return;
				}

				if ((mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())) {
					tries++;
				}

				if (stop) {
					if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
					scanHandler.postDelayed(this, PAUSE_TIME);
				} else {
					if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
						mBluetoothAdapter.startLeScan(mLeScanCallback);
					}
					scanHandler.postDelayed(this, SCAN_TIME);
				}

				stop = !stop;
			}
		}, SCAN_TIME);

		// The first scan starts at once, and only when the adapter is on.
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	private void requestPermission() {
		// Runs only on devices with BLE. When Bluetooth is off and was not marked ignored, the
		// first run asks the system to enable it; the check 10 s later either starts scanning or
		// records the ignore flag.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				startBleScan();
			} else if (!ContentHelper.isIgnoreBluetooth(this)) {
				handler.post(new Runnable() {
					private boolean requested = false;

					@Override
					public void run() {
						if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
							startBleScan();
						} else {
							if (requested) {
								ContentHelper.setIgnoreBluetooth(getApplicationContext());
							} else {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
								startActivity(enableBtIntent);

								// Check again later; a second failure makes bluetooth ignored
								handler.postDelayed(this, 10000);
								requested = true;
							}
						}
					}
				});
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBeaconListLoaded(EventBeaconService.BeaconsEventLoaded event) {
		// A null list is treated as a failure and retried in 10 s.
		if (event.jsonResponse == null) {
			retryLoadBeacons();
		} else {
			this.beaconList = event.jsonResponse;
			// Nothing left to match (no beacons, or all logged before): no scan, no Bluetooth prompt.
			if (allMessagesReceived()) {
				finish();
				return;
			}
			requestPermission();
			startWifiScan();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBeaconListFailed(EventBeaconService.BeaconsErrorEvent event) {
		// No answer at all (no network) is retried like a refused one.
		retryLoadBeacons();
	}

	private void loadBeacons() {

		// User and event are read from GlobalContents only while unset, so retries reuse them once
		// found.
		if (user == null || event == null) {
			GlobalContents gc = GlobalContents.getGlobalContents(this);
			user = gc.getAuthenticatedUser();
			event = gc.getCurrentEvent();
		}

		if (user == null || event == null) {
			finish();
			return;
		}

		// The answer comes back in onBeaconListLoaded or onBeaconListFailed.
		EventBus.getDefault().post(new EventBeaconService.LoadBeaconsEvent(user.getTokenID(), event.getEventID()));
	}

	/**
	 * Both scan paths call this; the registered check means a beacon seen by BLE and Wi-Fi still
	 * notifies once.
	 */
	final void setMessageReceived(Beacon beacon) {
		if (beacon.isRegistered()) {
			return;
		}

		beacon.setRegistered(true);
		sendBeaconNotification(beacon);
	}

	/**
	 * An empty list counts as all received.
	 */
	final boolean allMessagesReceived() {

		for (Beacon localBeacon : this.beaconList) {
			if (!localBeacon.isRegistered()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Each failure schedules one more attempt 10 000 ms later, with no limit.
	 */
	private void retryLoadBeacons() {
		if (handler == null) {
			handler = new Handler();
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadBeacons();
			}
		}, 10000);
	}

	private void sendBeaconNotification(Beacon beacon) {
		Log.d(TAG, "sendBeaconNotification");

		// Reports the beacon action with the user's token, then builds a notification that opens
		// EventActivity showing the beacon's message for this user.
		EventBus.getDefault().post(new EventBeaconService.RegisterBeaconEvent(user.getTokenID(), beacon.getBeaconActionID()));

		// One notification slot per beacon, even when a scan matches several at once.
		int id = beacon.getBeaconID();
		Intent intent = new Intent(getApplicationContext(), EventActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("DIALOG_EXTRA", true);
		intent.putExtra("DIALOG_EXTRA_MSG", beacon.getExtra(user));
		// The request code is the beacon's, so each notification keeps its own message.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationBuilderHelper h = new NotificationBuilderHelper(CHANNEL_ID);

		Notification notification = h.builder(BeaconService.this)
			.setContentTitle(getString(R.string.push_new_message_title))
			.setContentText(beacon.getExtra(user))
			.setStyle(new NotificationCompat.BigTextStyle().bigText(beacon.getExtra(user)))
			.setSmallIcon(R.drawable.ic_stat_name)
			.setAutoCancel(true)
			.setContentIntent(pendingIntent)
			.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820544"))
			.build();

		// Reusing the beacon id replaces an earlier notification for the same beacon.
		h.getNotificationManager(this).notify(id, notification);
	}
}
