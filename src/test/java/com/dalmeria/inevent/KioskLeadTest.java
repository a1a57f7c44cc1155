/*
 * Drives lead capture end to end against the test server. A sponsor signs in, opens Leads from the
 * event's More menu, and the scanner view is fed a decoded QR code. Each test then checks two
 * things: the favorites table, where a recorded lead is a row owned by 1005 for the scanned
 * person, and the rating fragment shown over the scanner. Scanning records the lead with grade 0.
 * Rating then either updates the row and closes the rating screen, or is refused and leaves the
 * screen open with an error toast.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.fragment.RateLeadFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A sponsor captures leads with the scanner opened from the event's More menu, and rates them. */
public class KioskLeadTest extends AppTest {

    /** Sofia (a sponsor of Tech Summit) opens Leads from the event's More menu and scans a code. */
    private ScannerActivity scan(String code) {
        MainActivity main = KioskFlow.signIn("sofia@example.com", "sofia123");
        EventActivity home = KioskFlow.enterEvent(main, "Tech Summit");
        // No permission is named, so only the camera is granted; this happens before the scanner
        // opens.
        KioskFlow.allow(home);
        ScannerActivity scanner = (ScannerActivity) EventHomeSteps.openFromMore(home, "Leads");
        KioskFlow.scan(scanner.findViewById(R.id.zBarScannerView), code);
        return scanner;
    }

    /**
     * Returns the lead row for the given person, or null when there is none, read while holding
     * the server state's monitor; callers poll it because the lead is recorded asynchronously.
     */
    private JsonObject lead(int personID) {
        synchronized (server.state()) {
            return server.state().region("na").find("favorites", "ownerID", "1005", "personID", String.valueOf(personID));
        }
    }

    /**
     * Null whenever no rating fragment is in the manager, which is how the tests tell the scanner
     * is back to scanning.
     */
    private static Fragment rating(ScannerActivity scanner) {
        return scanner.getSupportFragmentManager().findFragmentByTag(RateLeadFragment.TAG);
    }

    /** The rating screen shows over the scanner: stars, then Done. */
    private static void rate(ScannerActivity scanner, int stars) {
        // Waits for resumed, not just present, so the fragment's view exists for the lookups and
        // the Done click that follow.
        assertTrue(AppDriver.waitFor(() -> rating(scanner) != null && rating(scanner).isResumed(), 10000));
        ((RatingBar) rating(scanner).getView().findViewById(R.id.ratingBar)).setRating(stars);
        rating(scanner).getView().findViewById(R.id.btnDone).performClick();
    }

    @Test
    public void scanningAnAttendeesCodeRecordsTheLeadAndTheSponsorRatesIt() {
        ScannerActivity scanner = scan("QR5011001");

        assertTrue(AppDriver.waitFor(() -> lead(1001) != null, 10000));
        assertEquals("scanner", lead(1001).get("source").getAsString());
        // A fresh lead starts at grade 0 until the sponsor rates it.
        assertEquals("0", lead(1001).get("grade").getAsString());
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(scanner, "Rate Ana Lima") != null, 10000));
        assertTrue(AppDriver.texts(scanner).contains("Product manager"));

        rate(scanner, 4);
        assertTrue(AppDriver.waitFor(() -> "4".equals(lead(1001).get("grade").getAsString()), 10000));
        assertTrue("back to scanning", AppDriver.waitFor(() -> rating(scanner) == null, 10000));
        // Finishing the rating keeps the scanner activity open for the next code.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void aGradeTheServerRefusesKeepsTheRatingScreen() {
        ScannerActivity scanner = scan("QR5011004");
        assertTrue(AppDriver.waitFor(() -> lead(1004) != null, 10000));
        // the lead was removed meanwhile (on the web): grading it is refused
        synchronized (server.state()) {
            server.state().region("na").delete("favorites", lead(1004));
        }

        rate(scanner, 3);
        assertTrue(AppDriver.waitFor(() -> scanner.getString(R.string.error_on_qualify_lead).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(rating(scanner).isResumed());
        assertNull(lead(1004));
    }

    @Test
    public void aCodeOfNobodyAtTheEventShowsTheInvalidCodeMessageAndRecordsNoLead() {
        ScannerActivity scanner = scan("QR-NOBODY");

        // the scanner's invalid code dialog
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null, 10000));
        assertNull(rating(scanner));
        synchronized (server.state()) {
            assertTrue(server.state().region("na").where("favorites", "ownerID", "1005").isEmpty());
        }
    }
}
