/*
 * Drives label printing to one configured printer, either a Brother printer through its SDK over
 * network or Bluetooth, or a Bluetooth device reached over an RFCOMM socket that speaks a small
 * JSON request/reply protocol. Work is routed through EventBus: print posts an EventPrintJob that
 * runs on a background thread, which posts EventPrintJobDone back to the main thread to tell the
 * OnStatusUpdateListener. On the socket path, keep-alive pings are chained EventKeepAlive posts,
 * and the printing and keepAliveRunning flags make the print job and the ping take turns on the
 * shared socket. The event's label settings (EventPrinter) come first from local storage and are
 * replaced when the service reply arrives. Callers connect before printing and close or disconnect
 * when finished.
 */
package com.dalmeria.inevent.helper;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brother.ptouch.sdk.LabelInfo;
import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.EventPrinter;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.provider.PrinterProvider;
import com.dalmeria.inevent.service.EventService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each instance registers itself with the default EventBus in its constructor, so its subscriber
 * methods receive every matching event posted on that bus.
 */
public class PrinterHelper {

    public static final String TAG = "PrinterHelper";

    /**
     * When true, printJob reports success at once without touching any printer.
     */
    private boolean DEBUG_MODE = false;

    /**
     * The socket path picks between these two service UUIDs by retry count.
     */
    private static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID uuid_2 = UUID.fromString("1E0CA4EA-299D-4335-93EB-27FCFE7FA848");
    /**
     * Pause in milliseconds between keep-alive pings, and between checks for a running print job
     * before a ping.
     */
    private static final int keepAliveWaitMillis = 4000;
    /**
     * Handshake written on connect; the device must answer with a JSON status of "ok" for the
     * connection to count.
     */
    private static final String key = "PRINTER_KEY_PLACEHOLDER";
    /**
     * Static, so every PrinterHelper shares one SDK printer; it is created only while null, using
     * the transport of the first call that needed it.
     */
    private static Printer mPrinter;

    private String ip;
    private String name;
    private String mac;
    private String model;
    public String mode;
    private String type;
    private BluetoothSocket btsocket;
    private String workPath;
    private OnStatusUpdateListener onStatusUpdate;
    /**
     * Both flags are read and written from different EventBus threads, so they are volatile.
     */
    private volatile boolean keepAliveRunning = false;
    private volatile boolean printing = false;
    private boolean connected = false;
    /**
     * When true, each print job sends the same image twice.
     */
    private boolean frontBack = false;
    /**
     * Counts failed socket attempts; connect uses it to choose the UUID or the fallback API.
     */
    private int conncounter = 0;
    /**
     * Starts at W62 and is toggled on a wrong-label error; the new value persists for later jobs.
     */
    private int initialLabelNameIndex = LabelInfo.QL700.W62.ordinal();
    /**
     * Shared by readStatus and the image transfer; one read fills at most 1024 bytes.
     */
    private byte[] buffer = new byte[1024];

    private Person person;
    private Event event;
    private Person user;
    private EventPrinter eventPrinter;
    private ProgressDialog progressDialog;

    /**
     * Registers on EventBus before anything else so the EventPrinterLoaded reply to
     * doLoadEventPrinter can reach this instance. The current event must be set in GlobalContents,
     * since doLoadEventPrinter reads its ID. The cache directory becomes the SDK's work path.
     */
    public PrinterHelper(PrinterProvider.Printer printer, Context ctx, OnStatusUpdateListener onStatusUpdate) {
        EventBusHelper.register(EventBus.getDefault(), this);
        this.onStatusUpdate = onStatusUpdate;
        this.mac = printer.mac;
        this.ip = printer.ip;
        this.name = printer.name;
        this.model = printer.model;
        this.mode = printer.mode;
        this.type = printer.type;

        GlobalContents contents = GlobalContents.getGlobalContents(ctx);
        user = contents.getAuthenticatedUser();
        event = contents.getCurrentEvent();

        workPath = ctx.getCacheDir().getAbsolutePath();

        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage(ctx.getString(R.string.progress_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);

        doLoadEventPrinter(ctx);
    }

    /**
     * DEBUG_MODE is set after the delegated constructor, so the event printer request has already
     * been posted by then.
     */
    public PrinterHelper(PrinterProvider.Printer printer, Context ctx, OnStatusUpdateListener onStatusUpdate, boolean debugMode) {
        this(printer, ctx, onStatusUpdate);
        DEBUG_MODE = debugMode;
    }

    /**
     * For network use the stored model string must exactly match a PrinterInfo.Model constant, or
     * valueOf throws IllegalArgumentException; Bluetooth always uses QL_820NWB. The orientation
     * set here is overwritten by each print job.
     */
    private void createBrotherPrinter(boolean isNetwork) {
        mPrinter = new Printer();
        PrinterInfo prntInfo = new PrinterInfo();
        // The fresh PrinterInfo is discarded in favour of the printer's current settings, which
        // are then edited and written back.
        prntInfo = mPrinter.getPrinterInfo();
        if (isNetwork) {
            prntInfo.printerModel = PrinterInfo.Model.valueOf(model);
        } else {
            prntInfo.printerModel = PrinterInfo.Model.QL_820NWB;
        }

        if (isNetwork) {
            prntInfo.port = PrinterInfo.Port.NET;
        } else {
            prntInfo.port = PrinterInfo.Port.BLUETOOTH;
        }
        prntInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;
        prntInfo.orientation = PrinterInfo.Orientation.PORTRAIT;
        prntInfo.valign = PrinterInfo.VAlign.MIDDLE;
        prntInfo.align = PrinterInfo.Align.CENTER;
        prntInfo.printMode = PrinterInfo.PrintMode.FIT_TO_PAPER;
        prntInfo.labelMargin = 1;
        prntInfo.numberOfCopies = 1;
        prntInfo.ipAddress = ip;
        prntInfo.macAddress = mac;
        prntInfo.workPath = workPath;
        prntInfo.labelNameIndex = initialLabelNameIndex;
        prntInfo.isAutoCut = true;

        mPrinter.setPrinterInfo(prntInfo);
    }

    /**
     * Chooses one of three routes: Brother over Bluetooth, the socket protocol over Bluetooth for
     * any other type, or Brother over network when mode is not "bluetooth". Each call makes one
     * attempt; callers retry by calling again.
     */
    public boolean connect() {

        if(mode != null && mode.equals("bluetooth")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // type must be non-null whenever mode is "bluetooth".
            if(type.equals("brother")) {
                if (mPrinter == null) {
                    createBrotherPrinter(false);
                }
                mPrinter.setBluetooth(bluetoothAdapter);
                PrinterStatus status = mPrinter.getPrinterStatus();
                // Only a socket failure counts as not connected; any other error code, including
                // other failures, returns true.
                return status.errorCode.ordinal() != PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED.ordinal();
            } else {
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);

                // Discovery is cancelled first because an active discovery slows down or disturbs
                // an RFCOMM connect.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }

                try {
                    // Retries alternate between the two service UUIDs, then fall back to the hidden RFCOMM API
                    if(conncounter > 2 && conncounter < 5) {
                        Log.d(TAG, "Connecting through hidden API");
                        Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                        btsocket = (BluetoothSocket) m.invoke(device, 1);
                    } else {
                        Log.d(TAG, "Connecting through regular API");
                        // Trace of the counter: 0 uses uuid, 1 uses uuid_2, 2 uses uuid, 3 and 4
                        // use the hidden channel-1 API, 5 uses uuid_2, and from then on it
                        // alternates by parity again.
                        btsocket = device.createRfcommSocketToServiceRecord(conncounter % 2 == 0 ? uuid : uuid_2);
                    }

                    btsocket.connect();


                    if (btsocket.isConnected()) {
                        OutputStream out = btsocket.getOutputStream();
                        InputStream in = btsocket.getInputStream();

                        // The reply to the handshake decides whether the connection is kept.
                        out.write(key.getBytes(), 0, key.length());
                        String status = readStatus(in);

                        connected = (status != null && status.equals("ok"));

                        // Starts the ping chain only after a successful handshake.
                        if(connected)
                            keepAlive();

                        return connected;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after an exception, or after connect returned with the socket not
                // connected; the socket is closed and the counter advanced so the next call tries
                // the next strategy.
                if(btsocket != null) {
                    try {
                        btsocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The counter is advanced only on failure; a successful connect leaves it as it
                // is.
                conncounter++;
                return false;
            }
        } else {
            // Any mode other than "bluetooth", including null, takes the network route.
            if (mPrinter == null) {
                createBrotherPrinter(true);
            }

            PrinterStatus status = mPrinter.getPrinterStatus();
            return status.errorCode.ordinal() != PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED.ordinal();
        }
    }

    /**
     * Closes the socket and cancels any SDK job, but leaves the connected flag as it is, unlike
     * close.
     */
    public void disconnect() {
        if(btsocket != null) {
            try {
                btsocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(mPrinter != null) {
            mPrinter.cancel();
        }
    }

    /**
     * Performs a single read of up to 1024 bytes, so the whole JSON reply must arrive in that
     * read. Returns the "status" field, or null on any exception, including end of stream (n is -1
     * and the String constructor throws), text that is not a JSON object, or a missing field.
     */
    private String readStatus(InputStream in) {
        try {
            int n = in.read(buffer);
            String status = new String(buffer, 0, n, Charset.forName("UTF-8"));
            JsonParser p = new JsonParser();
            JsonObject obj = p.parse(status).getAsJsonObject();
            return obj.get("status").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posting the event makes the ping run on an EventBus background thread rather than on the
     * caller.
     */
    private void keepAlive() {
        EventBus.getDefault().post(new EventKeepAlive());
    }

    /**
     * Counts pings for logging only.
     */
    int times = 0;
    /**
     * Waits until no print is running, marks a ping in progress, sends {"isAlive":true} and reads
     * the reply. On "ok" it clears the flag, sleeps, and queues the next ping if still connected;
     * on a failed reply or socket error it reports a disconnect and closes. Helpers without a MAC
     * address never ping.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void runKeepAlive(EventKeepAlive ev) throws InterruptedException {
        if(mac == null || mac.isEmpty())
            return;

        while(true) {
            // Checked and set under the same lock printJob uses to set printing, so either the job
            // sees the ping flag and waits, or this loop sees printing and sleeps.
            synchronized (this) {
                if(!printing) {
                    keepAliveRunning = true;
                    break;
                }
            }
            try {
                Thread.sleep(keepAliveWaitMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            OutputStream out = btsocket.getOutputStream();
            InputStream in = btsocket.getInputStream();

            JsonObject obj = new JsonObject();
            obj.addProperty("isAlive", true);

            String key = obj.toString();
            out.write(key.getBytes(), 0, key.length());

            String status = readStatus(in);
            Log.d(TAG, "keepAlive status (" + times + "): " + status);
            times++;

            if(status == null || !status.equals("ok")) {
                // A missing or non-"ok" reply is turned into an IOException so it takes the same
                // disconnect path as a socket error.
                throw new IOException();
            }

            // Cleared before the pause so a waiting print job is not held up for those 4000 ms.
            keepAliveRunning = false;

            // An interrupt during this sleep leaves the method through its throws clause without
            // queuing another ping.
            Thread.sleep(keepAliveWaitMillis);

            if(connected)
                keepAlive();
        } catch (IOException e) {
            if(onStatusUpdate != null)
                onStatusUpdate.onDisconnected();
            close();
        }

        keepAliveRunning = false;
    }

    /**
     * Stores the person so printJobDone can hand it to onPrintEnd. The label image is built on the
     * calling thread; only the printing is queued.
     */
    public void printPerson(Person person, Context ctx) {
        this.person = person;
        Log.d(TAG, "printPerson labelBuild");
        if(onStatusUpdate != null)
            onStatusUpdate.onPrintStart();
        File image = new LabelBuilder(eventPrinter).build(ctx, person);
        print(image, null);
        Log.d(TAG, "printPerson labelBuildDone");
    }

    public LabelBuilder getLabelBuilder() {
        return new LabelBuilder(eventPrinter);
    }

    public EventPrinter getEventPrinter() {
        return eventPrinter;
    }

    /**
     * Notifies the listener of the start before queuing; the two-argument overload does not.
     */
    public void print(File image) {
        if(onStatusUpdate != null)
            onStatusUpdate.onPrintStart();
        print(image, null);
    }

    /**
     * A non-null mode overrides the event printer's type when the job picks its label
     * measurements.
     */
    public void print(File image, String mode) {
        EventBus.getDefault().post(new EventPrintJob(image, mode));
    }

    /**
     * Runs on an EventBus background thread and always ends by posting EventPrintJobDone and
     * clearing printing, including on the early returns.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void printJob(EventPrintJob e) {

        // Debug jobs report "ok" without reading the image or contacting the printer.
        if(DEBUG_MODE) {
            EventBus.getDefault().post(new EventPrintJobDone("ok"));
            printing = false;
            return;
        }

        final File image = e.image;
        final String mode = e.preType;
        Log.d(TAG, "printJob");

        String status = null;
        synchronized (this) {
            printing = true;
        }

        // The socket protocol is used only for this mode and type pair; everything else goes
        // through the Brother SDK, which must already exist from connect.
        if("bluetooth".equals(this.mode) && "raspberry".equals(this.type)) {
            // Waits, polling every 100 ms, for a ping already in flight so its reply is not mixed
            // up with the job's.
            while(keepAliveRunning) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            Log.d(TAG, "printJob start");
            int times = 0;

            do {
                if(eventPrinter == null) eventPrinter = EventPrinter.placeholder();

                String type = eventPrinter.getType();
                if(mode != null) type = mode;
                LabelBuilder.Mode m = new LabelBuilder.Mode(type);

                try {
                    OutputStream out = btsocket.getOutputStream();
                    InputStream in = btsocket.getInputStream();

                    JsonObject obj = new JsonObject();
                    // The header carries the file size in bytes, the chosen label's width and
                    // height for its QR code value, and the list from buildModes, all as one JSON
                    // object.
                    obj.addProperty("size", image.length());

                    JsonObject mobj = new JsonObject();
                    int cutpos = LabelBuilder.Measurements.getRealWidthForQrCodeValue(m.qrcode);
                    int printpos = LabelBuilder.Measurements.getRealHeightForQrCodeValue(m.qrcode);
                    mobj.addProperty("width", cutpos);
                    mobj.addProperty("height", printpos);
                    Log.d("Mode", mobj.toString());

                    obj.add("mode", mobj);
                    obj.add("modes", buildModes());

                    String key = obj.toString();
                    Log.d("SOUT", key);
                    out.write(key.getBytes(), 0, key.length());

                    status = readStatus(in);

                    // Only after the device accepts the header is the file streamed, in chunks of
                    // at most 1024 bytes until read returns -1.
                    if(status != null && status.equals("ok")) {
                        FileInputStream fis = new FileInputStream(image);

                        int n = 0;
                        int sent = 0;
                        try {

                        out.flush();
                        while (n != -1) {
                            n = fis.read(buffer, 0, 1024);

                            if (n != -1) {
                                out.write(buffer, 0, n);
                                sent += n;
                            }
                        }

                        out.flush();
                        } finally {
                            fis.close();
                        }

                        Log.d(TAG, "printJob finished image transfer with " + sent);
                    } else {
                        Log.d(TAG, "printJob error unknown");
                    }

                    // A second reply reports the print result; this value, possibly null, is what
                    // the job posts at the end.
                    status = readStatus(in);

                    if(status != null && status.equals("ok"))
                        Log.d(TAG, "printJob done");
                    else
                        Log.d(TAG, "printJob not printed");
                } catch (IOException ee) {
                    // The connection is closed here only when a listener is set; the null status
                    // makes printJobDone report a failure.
                    ee.printStackTrace();
                    if(onStatusUpdate != null) {
                        onStatusUpdate.onDisconnected();
                        close();
                    }
                    EventBus.getDefault().post(new EventPrintJobDone(null));
                    printing = false;
                    return;
                }

                // times starts at 0: without frontBack the loop stops after one pass; with it, the
                // first pass makes times 1 and loops, the second makes it 2 and stops, so the
                // image is sent twice.
                if(!frontBack || ++times > 1) {
                    break;
                }
            } while(true);

        } else {
            if(eventPrinter == null) eventPrinter = EventPrinter.placeholder();

            String type = eventPrinter.getType();
            if(mode != null) type = mode;
            LabelBuilder.Mode m = new LabelBuilder.Mode(type);

            int printpos = LabelBuilder.Measurements.getRealHeightForQrCodeValue(m.qrcode);

            // A label height above 62 switches the SDK to landscape; 62 or less uses portrait.
            if(printpos > 62) {
                PrinterInfo pi = mPrinter.getPrinterInfo();
                pi.orientation = PrinterInfo.Orientation.LANDSCAPE;
                mPrinter.setPrinterInfo(pi);
            } else {
                PrinterInfo pi = mPrinter.getPrinterInfo();
                pi.orientation = PrinterInfo.Orientation.PORTRAIT;
                mPrinter.setPrinterInfo(pi);
            }

            int times = 0;
            do {
                // Each pass opens and closes communication around its own print.
                mPrinter.startCommunication();
                Bitmap b = BitmapFactory.decodeFile(image.getAbsolutePath());
                PrinterStatus printerStatus = mPrinter.printImage(b);
                // Wrong label loaded: switch between W62 and W62RB and retry once
                if(printerStatus.errorCode == PrinterInfo.ErrorCode.ERROR_WRONG_LABEL) {
                    if(initialLabelNameIndex == LabelInfo.QL700.W62.ordinal())
                        initialLabelNameIndex = LabelInfo.QL700.W62RB.ordinal();
                    else
                        initialLabelNameIndex = LabelInfo.QL700.W62.ordinal();

                    mPrinter.endCommunication();

                    PrinterInfo pi = mPrinter.getPrinterInfo();
                    pi.labelNameIndex = initialLabelNameIndex;
                    mPrinter.setPrinterInfo(pi);

                    mPrinter.startCommunication();
                    b = BitmapFactory.decodeFile(image.getAbsolutePath());
                    printerStatus = mPrinter.printImage(b);
                }

                // Only a socket failure or a wrong label that persists after the retry counts as
                // an error; every other error code is reported as "ok".
                if(printerStatus.errorCode == PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED ||
                        printerStatus.errorCode == PrinterInfo.ErrorCode.ERROR_WRONG_LABEL) {
                    status = "error";
                } else {
                    status = "ok";
                }
                Log.d(TAG, "printJob done " + status);
                mPrinter.endCommunication();

                if(!frontBack || ++times > 1) {
                    break;
                }
            } while(true);
        }

        EventBus.getDefault().post(new EventPrintJobDone(status));

        printing = false;
    }

    /**
     * Runs on the main thread, so listener callbacks are safe for UI work. Without a listener
     * nothing happens, and the stored person is not cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void printJobDone(EventPrintJobDone e) {
        if(onStatusUpdate != null) {
            onStatusUpdate.onPrintEnd(e.status != null && e.status.equals("ok"), person);
            person = null;

            // A null status reports a failed print but keeps the connection; only a non-"ok" text
            // status also disconnects and closes.
            if (e.status != null && !e.status.equals("ok")) {
                onStatusUpdate.onDisconnected();
                close();
            }
        }
    }

    /**
     * Clears connected first so a pending keep-alive does not queue another ping, then closes both
     * streams and the socket.
     */
    public void close() {
        connected = false;
        if(btsocket == null) return;

        try {
            btsocket.getInputStream().close();
            btsocket.getOutputStream().close();
            btsocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Describes four label sizes for the device: each uses the width for QR value 0, with heights
     * for QR values 0, 1, 3 and 5 in that order.
     */
    private JsonArray buildModes() {

        JsonArray modes = new JsonArray();

        JsonObject mode1 = new JsonObject();
        mode1.addProperty("width", LabelBuilder.Measurements.getRealWidthForQrCodeValue(0));
        mode1.addProperty("height", LabelBuilder.Measurements.getRealHeightForQrCodeValue(0));
        modes.add(mode1);

        JsonObject mode2 = new JsonObject();
        mode2.addProperty("width", LabelBuilder.Measurements.getRealWidthForQrCodeValue(0));
        mode2.addProperty("height", LabelBuilder.Measurements.getRealHeightForQrCodeValue(1));
        modes.add(mode2);

        JsonObject mode3 = new JsonObject();
        mode3.addProperty("width", LabelBuilder.Measurements.getRealWidthForQrCodeValue(0));
        mode3.addProperty("height", LabelBuilder.Measurements.getRealHeightForQrCodeValue(3));
        modes.add(mode3);

        JsonObject mode4 = new JsonObject();
        mode4.addProperty("width", LabelBuilder.Measurements.getRealWidthForQrCodeValue(0));
        mode4.addProperty("height", LabelBuilder.Measurements.getRealHeightForQrCodeValue(5));
        modes.add(mode4);

        return modes;
    }

    public boolean isFrontBack() {
        return frontBack;
    }

    public void setFrontBack(boolean frontBack) {
        this.frontBack = frontBack;
    }

    public OnStatusUpdateListener getOnStatusUpdate() {
        return onStatusUpdate;
    }

    public void setOnStatusUpdate(OnStatusUpdateListener statusUpdate) {
        onStatusUpdate = statusUpdate;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Uses the locally stored event printer if none is loaded yet, then always asks the service
     * for a fresh copy; the event must not be null.
     */
    public void doLoadEventPrinter(Context ctx) {

        if(eventPrinter == null)
            eventPrinter = EventPrinter.fromBD(ctx, event.getEventID());

        EventBus.getDefault().post(new EventService.LoadEventPrinter(user, event));
    }

    /**
     * A reply without a body falls back to the placeholder without telling the listener; a body
     * replaces the current settings, is saved with the dialog's context, and is reported to the
     * listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEventPrinter(EventService.EventPrinterLoaded e) {
        if(e.response.body() == null) {
            eventPrinter = EventPrinter.placeholder();
        } else {
            eventPrinter = new EventPrinter(e.response.body().self);
            eventPrinter.saveToBD(progressDialog.getContext());

            if(onStatusUpdate != null)
                onStatusUpdate.onEventPrinterLoaded(eventPrinter);
        }

        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Result of a print job; null or any text other than "ok" means failure.
     */
    public static class EventPrintJobDone {
        public String status;

        public EventPrintJobDone(String status) {
            this.status = status;
        }
    }

    /**
     * preType, when non-null, overrides the event printer's type for this job only.
     */
    public static class EventPrintJob {
        public File image;
        public String preType;

        public EventPrintJob(File image, String preType) {
            this.image = image;
            this.preType = preType;
        }
    }

    /**
     * Carries no data; posting it triggers one keep-alive ping.
     */
    public static class EventKeepAlive { }

    /**
     * onPrintEnd receives whether the status was "ok" together with the person set by printPerson,
     * which is null for plain print calls.
     */
    public interface OnStatusUpdateListener {
        void onPrintStart();
        void onPrintEnd(boolean status, Person person);
        void onEventPrinterLoaded(EventPrinter ep);
        void onDisconnected();
    }

}
