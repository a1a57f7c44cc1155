package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmeria.inevent.content.Tab;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * The way staff reach the lead, printer and kiosk screens from the app's start (sign in, open an
 * event, its More menu, the event list's kiosk tab), and the devices' parts: a decoded QR code
 * handed to a scanner.
 */
final class KioskFlow {

    private KioskFlow() {
    }

    /** A new user starts the app, signs in from the event list and is back on the list. */
    static MainActivity signIn(String username, String password) {
        SignInActivity signIn = SignInSteps.openFromEventList();
        int tools = EventHomeSteps.companyToolAsked();
        SignInSteps.submit(signIn, username, password);
        MainActivity main = SignInSteps.signedIn(signIn);
        assertTrue("events listed", AppDriver.waitFor(() -> AppDriver.find(main, "Tech Summit") != null, 10000));
        EventHomeSteps.companyToolAnswered(tools);
        return main;
    }

    /** Taps the event on the list and lands on its home. */
    static EventActivity enterEvent(MainActivity main, String eventName) {
        AppDriver.tap(main, eventName);
        assertTrue("event opened", AppDriver.waitFor(main::isFinishing, 10000));
        return (EventActivity) AppDriver.follow(main);
    }

    /** A network label printer the printer stand-in finds, and where it keeps printed labels. */
    static final String PRINTER = "QL_820NWB@127.0.0.1@00:80:77:31:01:07";
    static final File LABELS = new File("target/kiosk-labels");

    /**
     * Bruno (company staff) signs in; the event list gets its kiosk tab, which he opens. The
     * printer stand-in finds PRINTER on the network.
     */
    static MainActivity staffKiosk() {
        System.setProperty("inevent.printers", PRINTER);
        System.setProperty("inevent.printer.dir", LABELS.getAbsolutePath());
        MainActivity main = signIn("admin@example.com", "admin123");
        TabLayout tabs = main.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == Tab.Type.KIOSK) {
                tabs.getTabAt(i).select();
            }
        }
        assertTrue("the kiosk tab shows", AppDriver.waitFor(() -> AppDriver.reveal(main, main.getString(R.string.qrcode_title_badge_print)) != null, 10000));
        return main;
    }

    /** The kiosk tab's "Printer settings" row, with nearby devices allowed. */
    static PrinterSettingsActivity openPrinterSettings(MainActivity main) {
        allow(main, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        AppDriver.tap(main, main.getString(R.string.qrcode_title_printer_settings));
        return (PrinterSettingsActivity) AppDriver.follow(main);
    }

    /** Switches the settings to Wi-Fi, picks the printer the search finds and saves. */
    static void chooseNetworkPrinter(PrinterSettingsActivity settings) {
        settings.findViewById(R.id.radioConnectionWifi).performClick();
        RadioGroup found = settings.findViewById(R.id.radioSelectPrinter);
        assertTrue("the search finds the printer", AppDriver.waitFor(() -> found.getChildCount() > 0, 10000));
        found.getChildAt(0).performClick();
        settings.findViewById(R.id.actionSaveDetails).performClick();
    }

    /**
     * From the kiosk tab with a printer chosen: "Print badges", the chosen printer confirmed, the
     * event picked from the kiosk's event list; the kiosk opens on its mode selector.
     */
    static KioskActivity kioskOf(String eventName) {
        MainActivity main = staffKiosk();
        PrinterSettingsActivity settings = openPrinterSettings(main);
        chooseNetworkPrinter(settings);
        return kioskFromTab(main, eventName);
    }

    /** The kiosk tab's "Print badges" with a printer chosen: confirm it, pick the event. */
    static KioskActivity kioskFromTab(MainActivity main, String eventName) {
        AppDriver.tap(main, main.getString(R.string.qrcode_title_badge_print));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(main.getString(R.string.dialog_title_selected_printer)), 5000));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> true, 0);
        KioskEventListActivity events = (KioskEventListActivity) AppDriver.follow(main);
        assertTrue("the kiosk lists " + eventName, AppDriver.waitFor(() -> AppDriver.reveal(events, eventName) != null, 10000));
        AppDriver.tap(events, eventName);
        KioskActivity kiosk = (KioskActivity) AppDriver.follow(events);
        assertTrue("the kiosk shows its modes", AppDriver.waitFor(() -> kiosk.findViewById(R.id.buttonSearch) != null, 10000));
        return kiosk;
    }

    /** The attendee searches for their e-mail and picks themselves from the results. */
    static void search(KioskActivity kiosk, String email, String name) {
        kiosk.findViewById(R.id.buttonSearch).performClick();
        assertTrue(AppDriver.waitFor(() -> kiosk.findViewById(R.id.searchView) != null && kiosk.findViewById(R.id.searchView).isShown(), 5000));
        SignInSteps.type(kiosk, R.id.searchView, email);
        kiosk.findViewById(R.id.txtBtnSearch).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(kiosk, name) != null, 10000));
        AppDriver.tap(kiosk, name);
    }

    /** At the kiosk: search my e-mail, pick my name, confirm the data shown and print. */
    static void searchAndPrint(KioskActivity kiosk, String email, String name) {
        search(kiosk, email, name);
        assertTrue("the data to confirm", AppDriver.waitFor(() -> kiosk.findViewById(R.id.txtBtnPrint) != null
                && kiosk.findViewById(R.id.txtBtnPrint).isShown(), 10000));
        assertEquals(name, ((TextView) kiosk.findViewById(R.id.edtName)).getText().toString());
        kiosk.findViewById(R.id.txtBtnPrint).performClick();
    }

    /**
     * Bruno opens Tech Summit, its More menu's "Check-in" (the staff menu), chooses the network
     * printer in its printer settings and starts "Print badges": the event's kiosk opens.
     */
    static KioskActivity eventKiosk() {
        System.setProperty("inevent.printers", PRINTER);
        System.setProperty("inevent.printer.dir", LABELS.getAbsolutePath());
        MainActivity main = signIn("admin@example.com", "admin123");
        EventActivity home = enterEvent(main, "Tech Summit");
        Activity staff = EventHomeSteps.openFromMore(home, "Check-in");
        assertTrue(AppDriver.waitFor(() -> AppDriver.reveal(staff, staff.getString(R.string.qrcode_title_printer_settings)) != null, 10000));
        allow(staff, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        AppDriver.tap(staff, staff.getString(R.string.qrcode_title_printer_settings));
        chooseNetworkPrinter((PrinterSettingsActivity) AppDriver.follow(staff));
        AppDriver.tap(staff, staff.getString(R.string.qrcode_title_badge_print));
        return confirmPrinter(staff);
    }

    /** The dialog naming the chosen printer: OK opens the kiosk (or its event list). */
    private static KioskActivity confirmPrinter(Activity from) {
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains(from.getString(R.string.dialog_title_selected_printer)), 5000));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> true, 0);
        KioskActivity kiosk = (KioskActivity) AppDriver.follow(from);
        assertTrue("the kiosk shows its modes", AppDriver.waitFor(() -> kiosk.findViewById(R.id.buttonSearch) != null, 10000));
        return kiosk;
    }

    /**
     * The kiosk keeps its printer connection in statics (one for the app's life), registered on
     * the bus of the test that made it: each test starts without one.
     */
    static void forgetPrinter() throws ReflectiveOperationException {
        for (Object[] f : new Object[][]{{KioskActivity.PrinterHelperModel.class, "printerHelper"},
                {com.dalmeria.inevent.helper.PrinterHelper.class, "mPrinter"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The labels the printer stand-in has printed so far. */
    static File[] labels() {
        File[] files = LABELS.listFiles();
        return files == null ? new File[0] : files;
    }

    /** The camera may be used: staff allowed it when the app asked. */
    static void allow(Activity any, String... permissions) {
        Shadows.shadowOf(any.getApplication()).grantPermissions(permissions.length == 0
                ? new String[]{Manifest.permission.CAMERA} : permissions);
    }

    /** The camera decodes a QR code with this text while the scanner view is reading. */
    static void scan(ZBarScannerView view, String contents) {
        assertTrue("the camera is reading", AppDriver.waitFor(() -> ShadowZBarScannerView.reading(view), 5000));
        ShadowZBarScannerView.decode(view, contents);
    }
}
