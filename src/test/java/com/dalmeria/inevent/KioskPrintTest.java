package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.dalmeria.inevent.provider.PrinterProvider;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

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

        kiosk.findViewById(R.id.buttonSearch).performClick();
        AppDriver.waitFor(() -> kiosk.findViewById(R.id.searchView) != null, 5000);
        SignInSteps.type(kiosk, R.id.searchView, "ana@example.com");
        kiosk.findViewById(R.id.txtBtnSearch).performClick();
        assertTrue(AppDriver.waitFor(() -> KioskFlow.find(kiosk, "Ana Lima") != null, 10000));
        KioskFlow.tap(kiosk, "Ana Lima");

        assertTrue("the data to confirm", AppDriver.waitFor(() -> kiosk.findViewById(R.id.txtBtnPrint) != null
                && kiosk.findViewById(R.id.txtBtnPrint).isShown(), 10000));
        assertEquals("Ana Lima", ((TextView) kiosk.findViewById(R.id.edtName)).getText().toString());
        kiosk.findViewById(R.id.txtBtnPrint).performClick();

        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 15000));
        assertTrue("the print logged", AppDriver.waitFor(() -> server.state().lastCall("event.person.print") != null, 10000));
        assertEquals("1001", server.state().lastCall("event.person.print").param("personID"));
    }
}
