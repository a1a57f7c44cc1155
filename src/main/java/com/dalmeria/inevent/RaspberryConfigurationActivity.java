/*
 * Lets the user pick a nearby BLE beacon, connect to it over GATT, and then read and write one
 * JSON configuration characteristic. With no saved device, onCreate scans and lists matching
 * beacons in a dialog; picking one, or restoring one from saved state, calls connectDevice. Once
 * services are discovered, a runnable on the main-thread handler reads the characteristic every
 * READ_WRITE_TIMEOUT ms, and each read is parsed and applied by updateViews, which records the
 * device's currentOperation in lastOperation. Each write action posts a retry loop that resends
 * its JSON command until a later read reports that operation. lockServices blocks the UI actions
 * while such a loop runs.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.dalmeria.inevent.adapter.PrintersAdapter;
import com.dalmeria.inevent.helper.BLE;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class RaspberryConfigurationActivity extends ToolbarActivity {

  public static final String TAG = "RBCActivity";

  /**
   * Most recent characteristic value as parsed JSON; it is assigned on the GATT callback thread
   * and then handed to updateViews on the UI thread.
   */
  private JsonObject json;

  private View
    mPrinterLayout,
    mBeaconLayout,
    mActionUpdate,
    mActionWifi,
    mActionHotspot;

  /**
   * Set from the scan dialog or restored from the saved Bundle; it must be non-null before
   * connectDevice runs.
   */
  private BluetoothDevice device;
  /**
   * Assigned by connectGatt and again in onConnectionStateChange once connected; onDestroy
   * disconnects and closes it.
   */
  private BluetoothGatt gatt;
  private BluetoothGattCallback bgc;
  /**
   * Stays null until onServicesDiscovered finds the configuration characteristic; the hotspot and
   * wifi loops check for null, but the polling and update paths do not.
   */
  private BluetoothGattCharacteristic characteristic;

  /**
   * Created in onCreate on the main thread, so the polling and retry runnables posted to it also
   * run there.
   */
  private Handler handler;

  private BluetoothAdapter.LeScanCallback mLeScanCallback;
  private BluetoothAdapter mBluetoothAdapter;
  private AlertDialog alertDialog;
  private PrintersAdapter alertDialogAdapter;
  private ProgressDialog progressDialog;

  /**
   * Holds scanned devices with no duplicate addresses, so that a list row's address can be mapped
   * back to its BluetoothDevice.
   */
  private List<BluetoothDevice> deviceList = new ArrayList<>();

  private SwitchCompat mSwitchBeaconWifi;
  private AppCompatSpinner mSpinner;
  private ArrayAdapter<String> mSpinnerItems;

  /**
   * lastOperation is the device's currentOperation from the previous read, and the write loops
   * compare against it to confirm a command. lastSsid and lastPass pre-fill the WiFi dialog.
   */
  private String
    lastOperation = "none",
    lastSsid = "",
    lastPass = "";

  /**
   * isConnectedToWifi comes from the last read and gates the update action. lockServices stays
   * true from the start of a write until it is confirmed or times out.
   */
  private boolean
    isConnectedToWifi = false,
    lockServices = false;

  /**
   * Milliseconds between polling reads and also between write retries.
   */
  private static final int READ_WRITE_TIMEOUT = 2500;

  /**
   * Non-null while the device reports an update in progress, so that only one indefinite snackbar
   * is shown.
   */
  private Snackbar snackInProgress;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_raspberry_configuration);

    // A restored device connects directly and skips the scan dialog.
    if (savedInstanceState != null) {
      device = savedInstanceState.getParcelable("device");
    }

    handler = new Handler();

    mSpinner = findViewById(R.id.spinnerMode);
    mPrinterLayout = findViewById(R.id.printerLayout);
    mBeaconLayout = findViewById(R.id.beaconLayout);
    mActionWifi = findViewById(R.id.actionWIFI);
    mActionUpdate = findViewById(R.id.actionUpdate);
    mSwitchBeaconWifi = findViewById(R.id.switchBeaconWIFI);

    // The order and exact labels matter, because updateViews selects an entry with
    // getPosition("Beacon") or getPosition("Printer").
    mSpinnerItems = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Printer", "Beacon"});

    mSpinner.setAdapter(mSpinnerItems);

    mActionWifi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (lockServices) return;
        displayWifiDialog();
      }
    });

    mActionUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (lockServices) return;

        // An update is only sent when the last read reported the beacon connected to WiFi.
        if (isConnectedToWifi)
          writeUpdateAction();
        else {
          SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
        }
      }
    });

    // Kept in a field so that updateViews can detach it while setting the switch from device
    // state, then reattach it.
    mSwitchListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // While a write is pending, the user's toggle is undone instead of starting a second write
        // loop.
        if (lockServices) {
          // Revert the toggle without re-triggering this listener
          mSwitchBeaconWifi.setOnCheckedChangeListener(null);
          mSwitchBeaconWifi.setChecked(!b);
          mSwitchBeaconWifi.setOnCheckedChangeListener(this);
        }
        else {
          writeHotspotAction(b);
        }
      }
    };

    mSwitchBeaconWifi.setOnCheckedChangeListener(mSwitchListener);

    if (device == null) scanRaspberries();
    else connectDevice();
  }

  private CompoundButton.OnCheckedChangeListener mSwitchListener;

  /**
   * Switching off sends a wifi action with ssid "none" and a fixed passphrase rather than a
   * hotspot command. Switching on runs the retry loop below.
   */
  private void writeHotspotAction(final boolean connect) {

    if (!connect) {
      writeWifiAction("none", "123123123");
      return;
    }

    try {

      progressStart();
      deactivateServices();

      // Retry trace: on runs 1, 2 and 3 the operation is not yet confirmed and ++tries gives 1, 2
      // and 3, so the command is written three times, 2500 ms apart. On run 4 tries reaches 4 and
      // the loop gives up, about 7.5 s after the first run.
      handler.post(new Runnable() {

        int tries = 0;

        @Override
        public void run() {
          // Confirmation comes only from polling: updateViews copies the device's currentOperation
          // into lastOperation.
          if (lastOperation.equals("hotspot")) {
            progressStop();
            SnackbarHelper.success(coordinatorLayout, "Beacon WIFI activated.");
            activateServices();
          } else if (++tries == 4) {
            progressStop();
            SnackbarHelper.error(coordinatorLayout, "Something went wrong!");
            activateServices();
          } else {
            JsonObject j2 = new JsonObject();
            j2.addProperty("action", "hotspot");
            // Before the characteristic is discovered, the write is skipped but the attempt still
            // counts toward the limit.
            if (characteristic != null && gatt != null) {
              characteristic.setValue(j2.toString());
              gatt.writeCharacteristic(characteristic);
            }
            handler.postDelayed(this, READ_WRITE_TIMEOUT);
          }
        }
      });

    } catch (Exception ex) {
      ex.printStackTrace();
      activateServices();
    }

  }

  /**
   * Uses the same retry pattern as the hotspot loop; both the confirmed case and the exhausted
   * case show the reboot prompt and unlock the actions.
   */
  private void writeWifiAction(final String ssid, final String passphrase) {

    try {

      progressStart();
      deactivateServices();

      handler.post(new Runnable() {

        int tries = 0;

        @Override
        public void run() {
          if (lastOperation.equals("wifi")) {
            progressStop();
            SnackbarHelper.success(coordinatorLayout, "Please reboot your beacon.");
            activateServices();
          } else if (++tries == 4) {
            progressStop();
            SnackbarHelper.success(coordinatorLayout, "Please reboot your beacon.");
            activateServices();
          } else {
            JsonObject j2 = new JsonObject();
            j2.addProperty("action", "wifi");
            j2.addProperty("ssid", ssid);
            j2.addProperty("passphrase", passphrase);
            if (characteristic != null && gatt != null) {
              characteristic.setValue(j2.toString());
              gatt.writeCharacteristic(characteristic);
            }
            handler.postDelayed(this, READ_WRITE_TIMEOUT);
          }
        }
      });

    } catch (Exception ex) {
      ex.printStackTrace();
      activateServices();
    }

  }

  /**
   * When confirmed, this loop only stops the progress dialog and leaves lockServices set.
   * updateViews unlocks once a later read moves currentOperation away from "update".
   */
  private void writeUpdateAction() {

    try {

      progressStart();
      deactivateServices();

      handler.post(new Runnable() {

        int tries = 0;

        @Override
        public void run() {
          if (lastOperation.equals("update")) {
            progressStop();
          } else if (++tries == 4) {
            progressStop();
            SnackbarHelper.error(coordinatorLayout, "Something went wrong!");
            activateServices();
          } else {
            JsonObject j2 = new JsonObject();
            j2.addProperty("action", "update");
            characteristic.setValue(j2.toString());
            gatt.writeCharacteristic(characteristic);
            handler.postDelayed(this, READ_WRITE_TIMEOUT);
          }
        }
      });

    } catch (Exception ex) {
      activateServices();
    }

  }

  private void displayWifiDialog() {

    // The dialog is pre-filled with the values from the last confirmation; pressing OK stores the
    // new values before sending them.
    final View raspWifi = getLayoutInflater().inflate(R.layout.dialog_rasp_wifi, null, false);
    ((EditText) raspWifi.findViewById(R.id.editSsid)).setText(lastSsid);
    ((EditText) raspWifi.findViewById(R.id.editPassphrase)).setText(lastPass);

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
      .setTitle("WiFi Configuration")
      .setView(raspWifi)
      .setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

          String ssid = ((EditText) raspWifi.findViewById(R.id.editSsid)).getText().toString();
          String pass = ((EditText) raspWifi.findViewById(R.id.editPassphrase)).getText().toString();

          lastSsid = ssid;
          lastPass = pass;

          writeWifiAction(ssid, pass);

        }
      })
      .setNegativeButton(R.string.buttonCancel, null);

    alertDialog.create().show();
  }

  private void deactivateServices() {
    lockServices = true;
  }

  private void activateServices() {
    lockServices = false;
  }

  /**
   * Expects the keys wifi (an object with connected, ssid and addr), hotspot, id, version,
   * updatedAt, mode and currentOperation. Gson's get returns null for a missing key, so any absent
   * key ends in a NullPointerException here.
   */
  private void updateViews(JsonObject json) {

    final JsonObject wifi = json.get("wifi").getAsJsonObject();

    isConnectedToWifi = wifi.get("connected").getAsBoolean();

    // Status precedence: hotspot on, then an empty or blank SSID, then connected, else
    // disconnected.
    if (json.get("hotspot").getAsBoolean()) {
      ((TextView) findViewById(R.id.textWifi)).setText("Beacon hotspot enabled!");
    } else if (wifi.get("ssid").getAsString().trim().equals("")) {
      ((TextView) findViewById(R.id.textWifi)).setText("Please reboot your raspberry!");
    } else if (wifi.get("connected").getAsBoolean()) {
      ((TextView) findViewById(R.id.textWifi)).setText("Connected to " + wifi.get("ssid").getAsString());
    } else {
      ((TextView) findViewById(R.id.textWifi)).setText("Disconnected");
    }

    // Detached so that setChecked does not fire writeHotspotAction for a change that came from the
    // device.
    mSwitchBeaconWifi.setOnCheckedChangeListener(null);

    if (json.get("hotspot").getAsBoolean()) {
      mSwitchBeaconWifi.setChecked(true);
    } else {
      mSwitchBeaconWifi.setChecked(false);
    }

    mSwitchBeaconWifi.setOnCheckedChangeListener(mSwitchListener);

    ((TextView) findViewById(R.id.raspName)).setText("Beacon " + json.get("id").getAsString());
    ((TextView) findViewById(R.id.raspAddress)).setText("BLE: " + device.getAddress() + ", WiFi: " + wifi.get("addr").getAsString());
    ((TextView) findViewById(R.id.printerCode)).setText("Printer " + json.get("id").getAsString());
    ((TextView) findViewById(R.id.version)).setText("Version " + json.get("version").getAsString() + "; Updated At " + json.get("updatedAt").getAsString());

    // Any mode other than "beacon" shows the printer layout.
    if (json.get("mode").getAsString().equals("beacon")) {
      mSpinner.setSelection(mSpinnerItems.getPosition("Beacon"));
      mBeaconLayout.setVisibility(View.VISIBLE);
      mPrinterLayout.setVisibility(View.GONE);
    } else {
      mSpinner.setSelection(mSpinnerItems.getPosition("Printer"));
      mBeaconLayout.setVisibility(View.GONE);
      mPrinterLayout.setVisibility(View.VISIBLE);
    }

    String currentOperation = json.get("currentOperation").getAsString();

    // Example: reads returning "update", "update", "none" create the snackbar on the first read
    // and leave it alone on the second. On the third, lastOperation is still "update", so success
    // is shown and services unlock.
    if (currentOperation.equals("update")) {
      if (snackInProgress == null)
        snackInProgress = SnackbarHelper.make(rootView, "Update in progress...", Snackbar.LENGTH_INDEFINITE);
    } else if (lastOperation.equals("update")) {
      SnackbarHelper.success(rootView, "Updated successfully!", Snackbar.LENGTH_LONG);
      activateServices();
      snackInProgress = null;
    } else {
      snackInProgress = null;
    }

    // Must run last so that the next read, and any running write loop, see this read's operation.
    lastOperation = currentOperation;

  }

  /**
   * Without LE support it stops. With the adapter off it only asks the user to enable Bluetooth
   * and does not scan in that call.
   */
  private void scanRaspberries() {

    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

      SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_ble_no_support);

      return;
    }

    final BluetoothManager bluetoothManager =
      (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    mBluetoothAdapter = bluetoothManager.getAdapter();

    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {

      Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      startActivity(enableBtIntent);

    } else {
      buildBLEDevicesDialog();
      scanLeDevice();
    }
  }

  /**
   * The buttons get null listeners at build time and are rewired in onShow, because a listener set
   * on the button itself replaces the default dismiss-on-click. Pressing the positive button
   * therefore rescans while keeping the dialog open.
   */
  private void buildBLEDevicesDialog() {

    final View view = LayoutInflater.from(this).inflate(R.layout.dialog_printers, null, false);
    final ListView listView = view.findViewById(R.id.listView);

    listView.setAdapter(alertDialogAdapter = new PrintersAdapter());

    alertDialog = new AlertDialog.Builder(this)
      .setTitle(R.string.dialog_select_printer_title)
      .setView(view)
      .setPositiveButton(R.string.dialog_select_printer_positive, null)
      .setNegativeButton(R.string.dialog_select_printer_negative, null)
      .create();

    /** Custom behavior **/
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(final DialogInterface dialog) {

        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            scanLeDevice();
          }
        });

        b = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            dialog.dismiss();
          }
        });
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The adapter row only carries the address, so the matching device is looked up in
        // deviceList; an address not found there is ignored.
        String address = alertDialogAdapter.getItem(position).address;

        BluetoothDevice _device = null;

        for (BluetoothDevice d : deviceList) {
          if (address.equals(d.getAddress())) {
            _device = d;
            break;
          }
        }

        if (_device == null) {
          return;
        }

        device = _device;

        // Scanning stops before connecting, so no scan runs alongside the GATT connection.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        alertDialog.dismiss();

        connectDevice();
      }
    });

    alertDialog.show();
  }

  /**
   * Any previous callback is stopped before a new one is made, so repeated rescans do not stack
   * scans. The callback is kept in a field so it can be stopped later.
   */
  private void scanLeDevice() {

    final BluetoothManager bluetoothManager =
      (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    mBluetoothAdapter = bluetoothManager.getAdapter();

    if (mLeScanCallback != null) mBluetoothAdapter.stopLeScan(mLeScanCallback);

    mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

      @Override
      public void onLeScan( final BluetoothDevice device, int rssi, final byte[] scanData ) {

        Log.d(TAG, "Beacon found! [" + device.getAddress() + "]");

        // onLeScan is not guaranteed to run on the main thread; hopping to the UI thread keeps
        // changes to deviceList and the list adapter on one thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Log.d(TAG, "Beacon Addr [" + device.getAddress() + "]");

            BLE.IBeacon ibeacon = BLE.parse( scanData );

            // Only advertisements that BLE.parse accepts and that pass isInEventUUID are listed,
            // labelled with their minor value.
            if ( null != ibeacon && ibeacon.isInEventUUID() )
            {
              boolean alreadyExists = false;

              for (BluetoothDevice d : deviceList) {
                if (d.getAddress().equals(device.getAddress())) { alreadyExists = true; break; }
              }

              if (!alreadyExists) {
                deviceList.add(device);
                alertDialogAdapter.addToDataList(new PrintersAdapter.Data(device.getAddress(), "Beacon " + ibeacon.minor));
              }
            }
          }
        });
      }
    };

    mBluetoothAdapter.startLeScan(mLeScanCallback);
  }

  /**
   * Each call creates a new dialog and overwrites the field, so progressStop dismisses only the
   * most recent one.
   */
  private void progressStart() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.progress_please_wait));
    progressDialog.setIndeterminate(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
  }

  private void progressStop() {
    if (progressDialog != null)
      progressDialog.dismiss();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // BluetoothDevice is Parcelable, which lets onCreate reconnect to the same device after
    // recreation.
    outState.putParcelable("device", device);
  }

  private void connectDevice() {

    progressStart();

    // Each call creates a new callback, so the polling runnable and its stop flag belong to that
    // connection only.
    bgc = new BluetoothGattCallback() {

      private Activity activity = RaspberryConfigurationActivity.this;
      // Starts true so that nothing polls until the characteristic is found; disconnects and
      // failures set it back to true, which ends the loop on its next run.
      private boolean stop = true;

      // Polls the configuration characteristic until stopped
      private Runnable runnable = new Runnable() {
        @Override
        public void run() {
          if (stop) return;
          // Uses the activity's gatt and characteristic fields rather than the callback
          // parameters.
          gatt.readCharacteristic(characteristic);
          handler.postDelayed(this, READ_WRITE_TIMEOUT);
        }
      };

      @Override
      public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // Dismisses the connecting dialog whether the change was a success or a failure.
        progressStop();

        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {

          Log.d(TAG, "connected!");

          RaspberryConfigurationActivity.this.gatt = gatt;

          SnackbarHelper.make(coordinatorLayout, "Connected!");

          // The characteristic is only looked up after discovery completes, in
          // onServicesDiscovered.
          gatt.discoverServices();

        } else {

          Log.d(TAG, "disconnected!");

          SnackbarHelper.make(coordinatorLayout, "Disconnected!");

          stop = true;

        }

      }

      @Override
      public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        // Decodes the bytes with the platform default charset. The parser throws on a value that
        // is not a JSON object, and that exception is not caught here.
        final String val = new String(characteristic.getValue());
        json = new JsonParser().parse(val).getAsJsonObject();

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            updateViews(json);
          }
        });

      }

      @Override
      public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d("BLE", "onServicesDiscovered");
        if (status == BluetoothGatt.GATT_SUCCESS) {
          BluetoothGattService service = gatt.getService(BLE.CONFIG_SERVICE_UUID);
          // Both the service and the characteristic must exist; if either is missing, the activity
          // closes with a toast.
          characteristic = service == null ? null : service.getCharacteristic(BLE.CONFIG_CHARACTERISTIC_UUID);
          if (characteristic == null) {
            Log.d(TAG, "Connection failed!");
            ToastHelper.make(R.string.snackbar_text_could_not_connect_to_printer, activity);
            activity.finish();
            stop = true;
          } else {
            stop = false;
            // Starts polling: each run reads the characteristic and reschedules itself until stop
            // is set.
            handler.post(runnable);
          }
        } else {
          stop = true;
        }
      }
    };

    // autoConnect is true, so the connection is made whenever the device becomes available instead
    // of failing at once.
    gatt = device.connectGatt(this, true, bgc);
  }

  @Override
  protected void onDestroy() {
    // Clears every pending polling and retry runnable before the GATT connection is closed.
    handler.removeCallbacksAndMessages(null);
    if (mLeScanCallback != null) mBluetoothAdapter.stopLeScan(mLeScanCallback);
    if (gatt != null) {
      gatt.disconnect();
      gatt.close();
    }
    super.onDestroy();
  }

}
