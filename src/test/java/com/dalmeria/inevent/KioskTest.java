package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** The self-service kiosk of an event: attendees find themselves and print their badge. */
public class KioskTest extends AppTest {

    /** The attendee taps "QR code" and shows their code to the camera; the data shown to confirm. */
    private static void scanAtKiosk(KioskActivity kiosk, String code) {
        kiosk.findViewById(R.id.buttonQrCode).performClick();
        assertTrue(AppDriver.waitFor(() -> kiosk.findViewById(R.id.zBarScannerView) != null, 5000));
        KioskFlow.scan((ZBarScannerView) kiosk.findViewById(R.id.zBarScannerView), code);
    }

    private static void confirm(KioskActivity kiosk, String name) {
        assertTrue("the data to confirm", AppDriver.waitFor(() -> kiosk.findViewById(R.id.txtBtnPrint) != null
                && kiosk.findViewById(R.id.txtBtnPrint).isShown(), 10000));
        assertEquals(name, ((TextView) kiosk.findViewById(R.id.edtName)).getText().toString());
        kiosk.findViewById(R.id.txtBtnPrint).performClick();
    }

    @Test
    public void anAttendeesQrCodeAtTheEventsKioskPrintsTheirBadge() {
        KioskActivity kiosk = KioskFlow.eventKiosk();
        File[] before = KioskFlow.labels();

        scanAtKiosk(kiosk, "QR5011004");
        confirm(kiosk, "Davi Nunes");

        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 15000));
        assertTrue(KioskFlow.dialogShows(String.format(kiosk.getString(R.string.dialog_scanner_welcome), "Davi Nunes")));
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("event.person.print") != null, 10000));
        assertEquals("1004", server.state().lastCall("event.person.print").param("personID"));
    }
}
