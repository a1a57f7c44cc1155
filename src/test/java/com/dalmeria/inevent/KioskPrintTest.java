package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.RadioGroup;

import com.dalmeria.inevent.provider.PrinterProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

/** Staff choose a printer and print badges at the self-service kiosk. */
public class KioskPrintTest extends AppTest {

    @Before
    public void noPrinterYet() throws ReflectiveOperationException {
        KioskFlow.forgetPrinter();
    }

    @Test
    public void printerSettingsFindANetworkPrinterAndKeepTheChoice() {
        MainActivity main = KioskFlow.staffKiosk();
        PrinterSettingsActivity settings = KioskFlow.openPrinterSettings(main);
        KioskFlow.chooseNetworkPrinter(settings);

        PrinterProvider.Printer printer = PrinterSettingsActivity.getFromCache(main);
        assertEquals("net", printer.mode);
        assertEquals("127.0.0.1", printer.ip);
        assertEquals("QL_820NWB", printer.model);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aBadgeFoundBySearchIsPrintedAtTheKioskOfTheChosenEvent() {
        KioskActivity kiosk = KioskFlow.kioskOf("Tech Summit");
        File[] before = KioskFlow.labels();

        KioskFlow.searchAndPrint(kiosk, "ana@example.com", "Ana Lima");

        // Exactly one new file means one badge printed by this search, whatever earlier tests left
        // in the folder.
        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 15000));
        assertTrue("the print logged", AppDriver.waitFor(() -> server.state().lastCall("event.person.print") != null, 10000));
        // 1001 is the person id the print call is expected to carry for Ana Lima.
        assertEquals("1001", server.state().lastCall("event.person.print").param("personID"));
    }

    @Test
    public void aPairedBluetoothLabelPrinterPrintsTheBadge() {
        BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:80:77:31:01:08");
        Shadows.shadowOf(paired).setName("QL-820NWB");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is enabled and reports the device as bonded before the settings open, so the
        // list they build holds exactly this one device.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
        MainActivity main = KioskFlow.staffKiosk();

        // Bluetooth is the settings' first choice: the paired printer is listed
        PrinterSettingsActivity settings = KioskFlow.openPrinterSettings(main);
        RadioGroup printers = settings.findViewById(R.id.radioSelectPrinter);
        assertEquals(1, printers.getChildCount());
        printers.getChildAt(0).performClick();
        settings.findViewById(R.id.actionSaveDetails).performClick();
        assertEquals("00:80:77:31:01:08", PrinterSettingsActivity.getFromCache(main).mac);

        KioskFlow.allow(main, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KioskActivity kiosk = KioskFlow.kioskFromTab(main, "Tech Summit");
        File[] before = KioskFlow.labels();
        KioskFlow.searchAndPrint(kiosk, "ana@example.com", "Ana Lima");
        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 15000));
    }

    @Test
    public void aRaspberryPrinterPairedOverBluetoothPrintsTheBadge() {
        BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("B8:27:EB:10:20:31");
        Shadows.shadowOf(paired).setName("raspberrypi");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
        MainActivity main = KioskFlow.staffKiosk();

        PrinterSettingsActivity settings = KioskFlow.openPrinterSettings(main);
        // Switching the device type to Raspberry before picking makes the saved choice's type
        // "raspberry".
        settings.findViewById(R.id.radioDeviceTypeRaspberry).performClick();
        ((RadioGroup) settings.findViewById(R.id.radioSelectPrinter)).getChildAt(0).performClick();
        settings.findViewById(R.id.actionSaveDetails).performClick();
        assertEquals("raspberry", PrinterSettingsActivity.getFromCache(main).type);

        KioskActivity kiosk = KioskFlow.kioskFromTab(main, "Tech Summit");
        // the kiosk opens its Bluetooth socket to the printer, whose print service answers
        assertTrue(AppDriver.waitFor(() -> ReflectionHelpers.getField(kiosk.getPrinterHelper(), "btsocket") != null, 10000));
        // The server end takes the socket read by reflection from the kiosk's printer helper, and
        // is given the same labels folder the count below reads.
        raspberry = new RaspberryPrintServer(ReflectionHelpers.getField(kiosk.getPrinterHelper(), "btsocket"), KioskFlow.LABELS);
        raspberry.start();
        // Printing starts only once the server has seen a keep-alive, showing the connection is
        // up.
        assertTrue("connected", AppDriver.waitFor(() -> raspberry.keepAlives > 0, 10000));

        File[] before = KioskFlow.labels();
        KioskFlow.searchAndPrint(kiosk, "ana@example.com", "Ana Lima");
        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 20000));
        assertTrue(AppDriver.dialogShows(String.format(kiosk.getString(R.string.dialog_scanner_welcome), "Ana Lima")));
        // Closing the helper ends the socket before the teardown stops the server.
        kiosk.getPrinterHelper().close();
    }

    /**
     * Set only by the Raspberry test and null in the others, which is why the teardown checks it.
     */
    private RaspberryPrintServer raspberry;

    @After
    public void switchTheRaspberryOff() {
        if (raspberry != null) {
            raspberry.finish();
        }
    }
}
