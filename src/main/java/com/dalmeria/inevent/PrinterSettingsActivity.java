/*
 * Lets the user choose how the printer is reached: paired Bluetooth devices, or printers found by
 * network discovery. For Bluetooth it also records the device type. Every choice is written at
 * once to a private SharedPreferences file named after this class. onCreate restores or defaults
 * the connection and type, fills the printer list through setBluetoothMode or setWifiMode, and
 * only then attaches the listeners, which persist later changes and rebuild the list. The static
 * getFromCache reads the same file to rebuild the saved Printer for other code. Network discovery
 * is stopped before each list rebuild and when the activity is destroyed.
 */
package com.dalmeria.inevent;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.Callback;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.provider.PrinterProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses lint's permission warning for the Bluetooth calls in this class (bonded devices,
 * names and addresses), which run without a runtime permission check here.
 */
@SuppressLint("MissingPermission")
public class PrinterSettingsActivity extends ToolbarActivity {

    public static final String TAG = "PSActivity";

    private RadioGroup mRadioConnection, mRadioSelectPrinter, mRadioSelectDeviceType;
    private Button mActionSaveDetails;
    private View mLayoutSelectPrinter, mLayoutSelectDeviceType;
    private View mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_printer_settings);

        final SharedPreferences preferences = getSharedPreferences();

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_printer_settings);
        }

        mRadioConnection = findViewById(R.id.radioConnection);
        mRadioSelectPrinter = findViewById(R.id.radioSelectPrinter);
        mRadioSelectDeviceType = findViewById(R.id.radioSelectDeviceType);
        mActionSaveDetails = findViewById(R.id.actionSaveDetails);
        mLayoutSelectPrinter = findViewById(R.id.layoutSelectPrinter);
        mLayoutSelectDeviceType = findViewById(R.id.layoutSelectDeviceType);
        mProgressBar = findViewById(R.id.progressBar);

        // On first use the connection defaults to "bluetooth" and is stored at once, so
        // getFromCache sees a non-empty connection from then on.
        String connection = preferences.getString("connection", "");
        if(connection.isEmpty())
        {
            preferences.edit().putString("connection", "bluetooth").apply();
            connection = "bluetooth";
        }

        if(connection.equals("bluetooth")) {
            mRadioConnection.check(R.id.radioConnectionBluetooth);
            setBluetoothMode();
        } else if(connection.equals("wifi")) {
            mRadioConnection.check(R.id.radioConnectionWifi);
            setWifiMode();
        }

        // The device type defaults to "brother" on first use, the same default that getFromCache
        // uses.
        String type = preferences.getString("type", "");
        if(type.isEmpty()) {
            preferences.edit().putString("type", "brother").apply();
            type = "brother";
        }

        if(type.equals("brother"))
            mRadioSelectDeviceType.check(R.id.radioDeviceTypeBrother);
        else if(type.equals("raspberry"))
            mRadioSelectDeviceType.check(R.id.radioDeviceTypeRaspberry);

        mRadioConnection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor = preferences.edit();
                // When setBluetoothMode clears this group, the listener runs again with no button
                // checked. No case matches, so the stored connection is left as it was.
                switch(group.getCheckedRadioButtonId()) {
                    case R.id.radioConnectionBluetooth:
                        editor.putString("connection", "bluetooth").apply();
                        setBluetoothMode();
                        break;
                    case R.id.radioConnectionWifi:
                        setWifiMode();
                        editor.putString("connection", "wifi");
                        break;
                }
                editor.apply();
                logSharedPreferences();
            }
        });

        mRadioSelectPrinter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans the children to find the checked button. Each child is a button from
                // generateRadioButton whose tag is the Printer it represents.
                for(int i = 0; i < group.getChildCount(); i++) {
                    AppCompatRadioButton button = (AppCompatRadioButton) group.getChildAt(i);
                    if(button.isChecked()) {
                        PrinterProvider.Printer printer = (PrinterProvider.Printer) button.getTag();
                        SharedPreferences preferences = getSharedPreferences();
                        // The current connection decides the address field: Bluetooth stores the
                        // MAC, while network stores the IP plus the model, which setWifiMode later
                        // compares.
                        if(preferences.getString("connection", "bluetooth").equals("bluetooth"))
                            preferences.edit().putString("name", printer.name).putString("address", printer.mac).apply();
                        else
                            preferences.edit().putString("name", printer.name).putString("address", printer.ip).putString("model", printer.model).apply();
                        logSharedPreferences();
                        // The save button appears only once a printer has been chosen.
                        mActionSaveDetails.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mRadioSelectDeviceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                switch(group.getCheckedRadioButtonId()) {
                    case R.id.radioDeviceTypeRaspberry:
                        // Choosing Raspberry shows a warning, but the type is still saved.
                        ToastHelper.make(R.string.toastRaspberryWarning, PrinterSettingsActivity.this);
                        editor.putString("type", "raspberry");
                        break;
                    case R.id.radioDeviceTypeBrother:
                        editor.putString("type", "brother");
                        break;
                }
                editor.apply();
                logSharedPreferences();
            }
        });

        mActionSaveDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only closes the screen; each choice was already written to preferences
                // when it was made.
                onBackPressed();
            }
        });

        logSharedPreferences();
    }

    /**
     * Checking the button fires the device-type listener, which stores "brother".
     */
    public void setTypeBrother(View v) {
        ((RadioButton) mRadioSelectDeviceType.findViewById(R.id.radioDeviceTypeBrother)).setChecked(true);
    }

    /**
     * Checking the button fires the device-type listener, which stores "raspberry" and shows its
     * warning.
     */
    public void setTypeRaspberry(View v) {
        ((RadioButton) mRadioSelectDeviceType.findViewById(R.id.radioDeviceTypeRaspberry)).setChecked(true);
    }

    /**
     * Sets up a Raspberry Pi printer found over Bluetooth LE (its Wi-Fi, mode and updates).
     */
    public void configureRaspberry(View v) {
        startActivity(new Intent(this, RaspberryConfigurationActivity.class));
    }

    /**
     * Lists the paired bluetooth devices in a radio group.
     */
    private void setBluetoothMode() {
        // The saved printer is read first so that the matching device can be pre-checked while the
        // list is built.
        final SharedPreferences preferences = getSharedPreferences();
        final String name = preferences.getString("name", "");
        final String address = preferences.getString("address", "");

        // Clearing the list first keeps entries from the two modes from mixing. The save button
        // stays hidden until a printer is checked.
        mRadioSelectPrinter.removeAllViews();
        mLayoutSelectPrinter.setVisibility(View.VISIBLE);
        mLayoutSelectDeviceType.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mActionSaveDetails.setVisibility(View.GONE);

        // Stops any network discovery so its callbacks cannot add network printers to the
        // Bluetooth list.
        PrinterProvider.stopNetworkPrintersDiscovery();

        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if(manager == null) {
            mRadioConnection.clearCheck();
            ToastHelper.make(getString(R.string.toastBluetoothNotWorking), this);
        } else {
            BluetoothAdapter adapter = manager.getAdapter();
            // When Bluetooth is missing or off, the system is asked to enable it and the
            // connection choice is cleared. The user must pick Bluetooth again afterwards for the
            // list to be filled.
            if(adapter == null || !adapter.isEnabled()) {
                mRadioConnection.clearCheck();
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            } else {
                // Adds one button per bonded device, tagged with a Printer built from its address
                // and name.
                for(BluetoothDevice device : adapter.getBondedDevices()) {
                    AppCompatRadioButton radioPrinter = generateRadioButton(device.getName());
                    radioPrinter.setTag(new PrinterProvider.Printer(device.getAddress(), device.getName()));
                    mRadioSelectPrinter.addView(radioPrinter);

                    // The spinner hides once the first device is added; with no bonded devices it
                    // stays visible.
                    mProgressBar.setVisibility(View.GONE);
                    // Check the printer if it is already chosen.
                    if(name.equals(device.getName()) && address.equals(device.getAddress())) {
                        radioPrinter.setChecked(true);
                        mActionSaveDetails.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Discovers network printers and displays them in a radio group.
     */
    private void setWifiMode() {
        final SharedPreferences preferences = getSharedPreferences();
        final String name = preferences.getString("name", "");
        final String address = preferences.getString("address", "");
        final String model = preferences.getString("model", "");

        mRadioSelectPrinter.removeAllViews();
        mLayoutSelectPrinter.setVisibility(View.VISIBLE);
        // The device-type choice is hidden in network mode.
        mLayoutSelectDeviceType.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mActionSaveDetails.setVisibility(View.GONE);

        // Stopping before starting keeps only one discovery running, so a stale callback cannot
        // add buttons to the new list.
        PrinterProvider.stopNetworkPrintersDiscovery();
        PrinterProvider.startNetworkPrintersDiscovery(this, new Callback() {
            // Prevents duplicating printers.
            private Map<String, Boolean> found = new HashMap<>();

            @Override
            public void run(Object... args) {
                // The discovered printer arrives as the first argument.
                final PrinterProvider.Printer discovered = (PrinterProvider.Printer) args[0];
                // Update the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The duplicate check also runs inside the posted task, so the map is only
                        // read and written on the main thread.
                        if(found.get(discovered.ip) != null)
                            return;
                        AppCompatRadioButton printer = generateRadioButton(discovered.name);
                        printer.setTag(discovered);
                        // Check the printer if it is already chosen.
                        if(name.equals(discovered.name) && address.equals(discovered.ip) && model.equals(discovered.model)) {
                            printer.setChecked(true);
                            mActionSaveDetails.setVisibility(View.VISIBLE);
                        }

                        found.put(discovered.ip, true);
                        mRadioSelectPrinter.addView(printer);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Generates a radio button with the padding and margin used in the printer list
     * @param text The name of the printer.
     * @return Returns a radio button.
     */
    private AppCompatRadioButton generateRadioButton(String text) {
        // getDimensionPixelSize returns pixels, so the text size is set in COMPLEX_UNIT_PX to
        // avoid scaling the 12ssp value twice.
        AppCompatRadioButton radio = new AppCompatRadioButton(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen._1sdp);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen._1sdp);
        radio.setLayoutParams(layoutParams);
        radio.setPadding(getResources().getDimensionPixelSize(R.dimen._2sdp), 0, 0, 0);
        radio.setText(text);
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));

        return radio;
    }

    private SharedPreferences getSharedPreferences() {
        // The file name is the class's fully qualified name; getFromCache must use the same name
        // to read these values.
        return getSharedPreferences(PrinterSettingsActivity.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Retrieves the saved printer from the shared preferences
     * @param context The current context.
     * @return A new printer instance, or null when no printer is saved.
     */
    public static PrinterProvider.Printer getFromCache(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PrinterSettingsActivity.class.getName(), Context.MODE_PRIVATE);
        String connection = preferences.getString("connection", "");
        // Returns null when no connection has ever been stored, that is, before this screen first
        // ran.
        if(connection.isEmpty())
            return null;
        final String mac = preferences.getString("mac", "");
        String name = preferences.getString("name", "");
        String address = preferences.getString("address", "");
        String model = preferences.getString("model", "");
        String type = preferences.getString("type", "brother");
        // Returns null when no printer has been chosen, because an address is only stored when a
        // printer is selected.
        if(address.isEmpty())
            return null;
        // For Bluetooth, the address is the MAC passed with name and type. For a network printer,
        // the address is the IP passed with the "mac" value, name and model.
        if(connection.equals("bluetooth"))
            return new PrinterProvider.Printer(address, name, type);
        else
            return new PrinterProvider.Printer(mac, address, name, model);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    protected void onDestroy() {
        // Discovery is stopped before destruction so that its callbacks stop posting work that
        // adds buttons to this activity's views.
        PrinterProvider.stopNetworkPrintersDiscovery();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logSharedPreferences() {
        // Writes every stored key and value to the debug log after each change.
        Log.d("SPrinter", getSharedPreferences().getAll().toString());
    }

}
