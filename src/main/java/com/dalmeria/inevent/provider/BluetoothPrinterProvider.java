/*
 * Shows a dialog of the phone's paired Bluetooth devices and reports the outcome through a
 * Callback as ("bluetooth", printer or null, status). When Bluetooth is missing or off, the
 * callback fires at once with a status code and no dialog appears. Otherwise the dialog is shown
 * first and then filled. Each paired device is appended both to the list adapter and to a local
 * list alongside it, and a tap maps the row's address back to its device to build a Bluetooth
 * Printer.
 */
package com.dalmeria.inevent.provider;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.PrintersAdapter;
import com.dalmeria.inevent.helper.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothPrinterProvider extends PrinterProvider {

    /**
     * Status codes passed as the third callback argument; they differ from the inherited SUCCESS
     * value of 100, so a receiver can tell a failure from a pick.
     */
    public static final int BLUETOOTH_NOT_AVAILABLE = 0;
    public static final int BLUETOOTH_IS_DISABLED  = 1;
    public static final int DEVICE_DISABLED = 2;

    public static void displaySelectRaspberryPrinterDialog(Context context, Callback callback) {
        BluetoothAdapter bluetoothAdapter;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A null system service is the only path that reports BLUETOOTH_NOT_AVAILABLE.
        if (bluetoothManager == null) {
            callback.run("bluetooth", null, BLUETOOTH_NOT_AVAILABLE);
            return;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter is folded into the disabled case, so callers see BLUETOOTH_IS_DISABLED
        // both when the radio is off and when getAdapter yields nothing.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            callback.run("bluetooth", null, BLUETOOTH_IS_DISABLED);
        } else {

            // Holds the BluetoothDevice objects behind the adapter rows, since the rows keep only
            // address and name; it starts empty and is filled after show().
            List<BluetoothDevice> deviceList = new ArrayList<>();

            LayoutInflater inflater = LayoutInflater.from(context);
            final View mView = inflater.inflate(R.layout.dialog_printers, null, false);
            ListView listView = mView.findViewById(R.id.listView);

            final PrintersAdapter alertDialogAdapter = new PrintersAdapter();
            listView.setAdapter(alertDialogAdapter);

            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_select_printer_title)
                    .setView(mView)
                    .setNegativeButton(R.string.dialog_select_printer_negative, null)
                    .create();

            // The negative button exists only once the dialog is showing, so its click handler is
            // attached in onShow rather than on the builder.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            // Click listener a dispositivo
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PrintersAdapter.Data data = alertDialogAdapter.getItem(position);
                    String mac = data.address;

                    BluetoothDevice d = null;
                    // Linear search by MAC; if no device matches, the tap reports DEVICE_DISABLED
                    // instead of a printer.
                    for (BluetoothDevice device : deviceList) {
                        if (mac.equals(device.getAddress())) {
                            d = device;
                            break;
                        }
                    }

                    if (d == null) {
                        callback.run("bluetooth", null, DEVICE_DISABLED);
                    } else {
                        callback.run("bluetooth", new Printer(d.getAddress(), d.getName()), SUCCESS);
                    }

                }
            });

            alertDialog.show();

            // Pega dispositivos pareados e insere no menu
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            // The adapter row and its device are appended in the same iteration, so every row
            // added here has a matching entry for the tap lookup; an empty bonded set leaves the
            // dialog with no rows.
            for (BluetoothDevice device : devices) {
                alertDialogAdapter.addToDataList(new PrintersAdapter.Data(device.getAddress(), device.getName()));
                deviceList.add(device);
            }
        }
    }

}
