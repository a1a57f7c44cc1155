package com.brother.ptouch.sdk;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the unserved label printer SDK (stubs/, see README): a label printer that keeps
 * each printed label as a PNG file instead of printing it. Files go to the directory named by the
 * system property "inevent.printer.dir", else to PrinterInfo.workPath, else to the JVM temp dir.
 * Network discovery reports the printers listed in the system property "inevent.printers", as
 * comma-separated MODEL@IP@MAC entries (e.g. "QL_820NWB@127.0.0.1@00:11:22:33:44:55"). Only the
 * members the app calls.
 */
public class Printer {

    public static final String PROPERTY_DIR = "inevent.printer.dir";
    public static final String PROPERTY_PRINTERS = "inevent.printers";

    // Keeps file names unique when several labels are printed within one millisecond.
    private static final AtomicInteger printCount = new AtomicInteger();

    private PrinterInfo printerInfo = new PrinterInfo();
    private BluetoothAdapter bluetoothAdapter;
    private boolean communicating;

    /**
     * A copy: changes take effect through setPrinterInfo.
     */
    public PrinterInfo getPrinterInfo() {
        return printerInfo.copy();
    }

    public boolean setPrinterInfo(PrinterInfo info) {
        if (info == null || info.printerModel == null || info.port == null) {
            return false;
        }
        printerInfo = info.copy();
        return true;
    }

    public void setBluetooth(BluetoothAdapter adapter) {
        this.bluetoothAdapter = adapter;
    }

    /**
     * The printer can be reached when it has an address on its port: an IP address on the
     * network, or a MAC address and an adapter on Bluetooth.
     */
    public PrinterStatus getPrinterStatus() {
        return new PrinterStatus(isReachable()
                ? PrinterInfo.ErrorCode.ERROR_NONE
                : PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED);
    }

    public boolean startCommunication() {
        communicating = isReachable();
        return communicating;
    }

    public boolean endCommunication() {
        boolean wasCommunicating = communicating;
        communicating = false;
        return wasCommunicating;
    }

    public void cancel() {
        communicating = false;
    }

    /**
     * Prints the label: writes the bitmap as PNG, once per copy, and reports ERROR_NONE.
     */
    public PrinterStatus printImage(Bitmap bitmap) {
        if (!isReachable()) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED);
        }
        if (bitmap == null) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER);
        }

        File dir = outputDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
        }

        int copies = Math.max(1, printerInfo.numberOfCopies);
        for (int i = 0; i < copies; i++) {
            File file = new File(dir, "label-" + System.currentTimeMillis() + "-" + printCount.incrementAndGet() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
                }
            } catch (IOException e) {
                return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
            }
        }
        return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_NONE);
    }

    /**
     * Printers listed in "inevent.printers"; with a model name, only those of that model (e.g.
     * "QL_820NWB" or "QL-820NWB"). Malformed entries are skipped.
     */
    public NetPrinter[] getNetPrinters(String modelName) {
        List<NetPrinter> printers = new ArrayList<>();
        String list = System.getProperty(PROPERTY_PRINTERS, "");
        String wanted = modelName == null ? "" : modelName.trim().replace('-', '_');

        for (String entry : list.split(",")) {
            String[] parts = entry.trim().split("@");
            if (parts.length < 2 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty()) {
                continue;
            }
            String model = parts[0].trim().replace('-', '_');
            if (!wanted.isEmpty() && !wanted.equalsIgnoreCase(model)) {
                continue;
            }

            NetPrinter printer = new NetPrinter();
            // The app takes the last word of the model name and turns '-' into '_'.
            printer.modelName = model.replace('_', '-');
            printer.ipAddress = parts[1].trim();
            printer.macAddress = parts.length > 2 ? parts[2].trim() : "";
            printer.nodeName = "PRN-" + (printer.macAddress.isEmpty()
                    ? printer.ipAddress
                    : printer.macAddress.replace(":", "").toUpperCase());
            printers.add(printer);
        }
        return printers.toArray(new NetPrinter[0]);
    }

    private boolean isReachable() {
        if (printerInfo.port == PrinterInfo.Port.BLUETOOTH) {
            return bluetoothAdapter != null && notEmpty(printerInfo.macAddress);
        }
        return notEmpty(printerInfo.ipAddress);
    }

    private File outputDir() {
        String dir = System.getProperty(PROPERTY_DIR);
        if (notEmpty(dir)) {
            return new File(dir);
        }
        if (notEmpty(printerInfo.workPath)) {
            return new File(printerInfo.workPath);
        }
        return new File(System.getProperty("java.io.tmpdir"));
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
