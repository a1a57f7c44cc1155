package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** A sponsor captures leads with the scanner opened from the event's More menu, and rates them. */
public class KioskLeadTest extends AppTest {

    private ScannerActivity leadScanner() {
        MainActivity main = KioskFlow.signIn("sofia@example.com", "sofia123");
        EventActivity home = KioskFlow.enterEvent(main, "Tech Summit");
        KioskFlow.allow(home);
        return (ScannerActivity) KioskFlow.openFromMore(home, "Leads");
    }

    private JsonObject lead(int personID) {
        synchronized (server.state()) {
            return server.state().region("na").find("favorites", "ownerID", "1005", "personID", String.valueOf(personID));
        }
    }

    @Test
    public void scanningAnAttendeesCodeRecordsTheLead() {
        ScannerActivity scanner = leadScanner();
        KioskFlow.scan(scanner.findViewById(R.id.zBarScannerView), "QR5011001");

        assertTrue(AppDriver.waitFor(() -> lead(1001) != null, 10000));
        assertEquals("scanner", lead(1001).get("source").getAsString());
        assertNotNull(KioskFlow.find(scanner, "Ana Lima"));
    }
}
