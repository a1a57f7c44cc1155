/*
 * Finds network printers through the com.brother.ptouch.sdk library on a background thread and
 * hands each new one to a Callback as (Printer, true). Two entry points build on that search. A
 * selection dialog lists printers as they arrive and returns the tapped one as ("net", printer,
 * SUCCESS). A status check reports whether a given printer's MAC and IP are seen again. The static
 * ipDiscovery field holds the most recently started search so stopNetworkPrintersDiscovery can
 * cancel it, and Printer is the Parcelable value passed along these paths.
 */
package com.dalmeria.inevent.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brother.ptouch.sdk.NetPrinter;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.PrintersAdapter;
import com.dalmeria.inevent.helper.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PrinterProvider {

    public static final String TAG = "PRINTER_P";
    public static final Integer SUCCESS = 100;
    public static final String[] ACCEPTED_PRINTERS = new String[] {
            "brother",
    };

    /**
     * True when the lower-cased name contains any ACCEPTED_PRINTERS entry as a substring; for
     * example "Brother QL-820NWB" becomes "brother ql-820nwb", which contains "brother". A null
     * name throws.
     */
    private static boolean isSupported(String s) {
        return Arrays.stream(ACCEPTED_PRINTERS).anyMatch(s.toLowerCase()::contains);
    }

    /**
     * Public form with no completion hook; results arrive only through the callback, on the
     * background thread.
     */
    public static void startNetworkPrintersDiscovery(final Context context, final Callback callback) {
        startNetworkPrintersDiscovery(context, callback, null);
    }

    /**
     * Assigns the new task to ipDiscovery, replacing any earlier reference, so a later stop call
     * cancels only this search.
     */
    private static void startNetworkPrintersDiscovery(final Context context, final Callback callback, final Runnable onDone) {

        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        ipDiscovery = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                Log.d(TAG, "Let's sniff the network");

                try {

                    List<NetPrinter> printerList = new ArrayList<>();

                    // Runs ten scans in a row and pools the results; indexOf against printerList,
                    // which relies on NetPrinter equality, keeps a printer seen in several rounds
                    // from being reported more than once.
                    for(int i = 0; i < 10; i++) {
                        NetPrinter[] netPrinters = (new com.brother.ptouch.sdk.Printer()).getNetPrinters("");

                        for(NetPrinter printer : netPrinters) {
                            if(printerList.indexOf(printer) == -1) {
                                printerList.add(printer);

                                String mac, ip, name, model, type;

                                mac = printer.macAddress;
                                ip = printer.ipAddress;
                                name = printer.nodeName + " (" + printer.modelName + ")";

                                // Takes the last word of the model name and turns hyphens into
                                // underscores, so "Brother QL-820NWB" gives "QL_820NWB". The
                                // four-argument constructor stores this value in the Printer's
                                // model field, and that Printer's type field stays "raspberry".
                                String[] splitModelName = printer.modelName.split(" ");
                                type = splitModelName[splitModelName.length-1].replace("-", "_");

                                callback.run(new Printer(mac, ip, name, type), true);
                            }
                        }
                    }

                } catch (Throwable e) {
                    // Any failure, including one from the SDK, ends all remaining rounds; printers
                    // already reported stay reported, and onDone still runs below.
                    Log.e(TAG, "Well that's not good.", e);
                }

                // Runs on the background thread after all rounds or after a failure, which is how
                // checkPrinterStatus learns that the search is over.
                if (onDone != null) {
                    onDone.run();
                }

                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Cancels only the task most recently started by any caller; with none started it does
     * nothing, and any exception from cancel is swallowed.
     */
    public static void stopNetworkPrintersDiscovery() {
        try {
            if (ipDiscovery != null) {
                ipDiscovery.cancel(true);
            }
        } catch (Exception ignore) { }
    }

    public static void displaySelectIpPrinterDialog(Context context, Callback callback) {

        // Maps display name to Printer so a tapped row, which stores only the name, can be turned
        // back into the full Printer; two printers with the same name leave two rows, but the
        // later one wins the lookup.
        final Map<String, Printer> deviceList = new HashMap<>();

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
                String name = data.name;

                Printer printer = deviceList.get(name);
                // The tap closes the dialog and then reports the choice with mode tag "net".
                alertDialog.dismiss();
                callback.run("net", printer, SUCCESS);
            }
        });

        alertDialog.show();

        PrinterProvider.startNetworkPrintersDiscovery(context, new Callback() {
            @Override
            public void run(Object... objects) {
                final Printer printer = (Printer) objects[0];
                // Discovery calls back on a worker thread, so each addition is posted to the main
                // looper, where both the adapter and the map are touched; this keeps them in step
                // for the tap lookup.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The address column is left empty because rows are matched back by name,
                        // not address.
                        alertDialogAdapter.addToDataList(new PrintersAdapter.Data("", printer.name));
                        deviceList.put(printer.name, printer);
                    }
                });
            }
        });
    }

    public static void checkPrinterStatus(Printer printer, Context context, Callback callback) {

        // Calls back true only when a discovered printer matches both mac and ip. If nothing
        // matches by the end of discovery, it calls back false. A Bluetooth Printer has a
        // null ip and cannot match.
        final boolean[] found = new boolean[1];
        // found is a one-element array so the anonymous callback and onDone can share one flag;
        // both run in sequence on the discovery thread, so onDone sees every earlier write.
        PrinterProvider.startNetworkPrintersDiscovery(context, new Callback() {
            @Override
            public void run(Object... objects) {
                Printer p = (Printer) objects[0];
                // The MAC is compared first, so a discovered printer with a null MAC throws inside
                // the discovery loop. That ends the search, and onDone then reports false if
                // nothing matched before.
                if (p.mac.equals(printer.mac) && p.ip.equals(printer.ip)) {
                    found[0] = true;
                    callback.run(true);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!found[0]) {
                    callback.run(false);
                }
            }
        });
    }

    /**
     * Value holder for a chosen printer; mode is "net" or "bluetooth" depending on the
     * constructor, and any field a constructor does not set stays null.
     */
    public static class Printer implements Parcelable {
        public String ip, mac, name, model, mode, type;

        public Printer(String mac, String ip, String name, String model) {
            this.mac = mac;
            this.ip = ip;
            this.name = name;
            this.model = model;
            mode = "net";

            type = "raspberry";
        }

        public Printer(String mac, String name) {
            this.mac = mac;
            this.name = name;
            mode = "bluetooth";

            type = "raspberry";
        }

        /**
         * Bluetooth printer whose type the caller picks; ip and model stay null.
         */
        public Printer(String mac, String name, String type) {
            this.mac = mac;
            this.name = name;
            mode = "bluetooth";

            this.type = type;
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them; reordering only one side
         * would shift values into the wrong fields.
         */
        protected Printer(Parcel in) {
            ip = in.readString();
            mac = in.readString();
            name = in.readString();
            model = in.readString();
            mode = in.readString();
            type = in.readString();
        }

        /**
         * Required by Parcelable so the platform can rebuild Printer objects, singly or as arrays,
         * from a Parcel.
         */
        public static final Creator<Printer> CREATOR = new Creator<Printer>() {
            @Override
            public Printer createFromParcel(Parcel in) {
                return new Printer(in);
            }

            @Override
            public Printer[] newArray(int size) {
                return new Printer[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ip);
            dest.writeString(mac);
            dest.writeString(name);
            dest.writeString(model);
            dest.writeString(mode);
            dest.writeString(type);
        }

    }

    /**
     * Latest discovery task, shared by every caller of the static methods; it is null until the
     * first search starts.
     */
    private static AsyncTask ipDiscovery;

}
