/*
 * Covers the event kiosk's attendee flows: finding oneself by QR code, e-mail, username or an NFC
 * tag, confirming the data shown and printing. Helpers drive the QR screen, the confirm step and
 * the settings password dialog. showing tells which kiosk screen is visible from the fragment
 * tagged with the Screen's name. Tests edit the server's tables first when a case needs it, open
 * the kiosk through KioskFlow, and judge the outcome by new label files, the dialogs shown and the
 * last event.person.print call.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import java.io.File;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** The self-service kiosk of an event: attendees find themselves and print their badge. */
public class KioskTest extends AppTest {

    @Before
    public void noPrinterYet() throws ReflectiveOperationException {
        KioskFlow.forgetPrinter();
    }


    /** The attendee taps "QR code" and shows their code to the camera; the data shown to confirm. */
    private static void scanAtKiosk(KioskActivity kiosk, String code) {
        // QR mode has to be chosen first; the scanner view is waited for only after this click.
        kiosk.findViewById(R.id.buttonQrCode).performClick();
        assertTrue(AppDriver.waitFor(() -> kiosk.findViewById(R.id.zBarScannerView) != null, 5000));
        KioskFlow.scan((ZBarScannerView) kiosk.findViewById(R.id.zBarScannerView), code);
    }

    private static void confirm(KioskActivity kiosk, String name) {
        // Waits until the print button is both present and shown, the sign that the confirmation
        // screen is up.
        assertTrue("the data to confirm", AppDriver.waitFor(() -> kiosk.findViewById(R.id.txtBtnPrint) != null
                && kiosk.findViewById(R.id.txtBtnPrint).isShown(), 10000));
        assertEquals(name, ((TextView) kiosk.findViewById(R.id.edtName)).getText().toString());
        kiosk.findViewById(R.id.txtBtnPrint).performClick();
    }


    private static boolean showing(KioskActivity kiosk, KioskActivity.Screen screen) {
        // Presence alone is not enough: a fragment can still be in the manager while detached or
        // without a visible view, so all four checks must hold.
        Fragment f = kiosk.getSupportFragmentManager().findFragmentByTag(screen.toString());
        return f != null && f.isAdded() && !f.isDetached() && f.getView() != null && f.getView().isShown();
    }

    @Test
    public void anAttendeesQrCodeAtTheEventsKioskPrintsTheirBadge() {
        KioskActivity kiosk = KioskFlow.eventKiosk();
        File[] before = KioskFlow.labels();

        scanAtKiosk(kiosk, "QR5011004");
        confirm(kiosk, "Davi Nunes");

        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 15000));
        assertTrue(AppDriver.dialogShows(String.format(kiosk.getString(R.string.dialog_scanner_welcome), "Davi Nunes")));
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("event.person.print") != null, 10000));
        // 1004 is the person the print call is expected to name for Davi Nunes.
        assertEquals("1004", server.state().lastCall("event.person.print").param("personID"));
    }

    @Test
    public void aBadgePrintedAsOftenAsTheEventAllowsIsNotPrintedAgain() {
        // Tech Summit allows two prints of a badge; Ana's was printed twice already
        synchronized (server.state()) {
            server.state().region("na").find("enrollments", "eventID", "501", "personID", "1001").addProperty("prints", 2);
        }
        KioskActivity kiosk = KioskFlow.kioskOf("Tech Summit");
        File[] before = KioskFlow.labels();

        KioskFlow.searchAndPrint(kiosk, "ana@example.com", "Ana Lima");

        assertTrue(AppDriver.dialogShows(kiosk.getString(R.string.text_badge_already_printed)));
        // The condition is never true, so this waits the full second, giving any late print time
        // to land before the files are counted.
        AppDriver.waitFor(() -> false, 1000);
        assertEquals(before.length, KioskFlow.labels().length);
        assertNull(server.state().lastCall("event.person.print"));
    }

    @Test
    public void theSettingsOpenWithTheCompanysCodeAndTheirLockKeepsTheKioskOnItsScreen() {
        KioskActivity kiosk = KioskFlow.eventKiosk();

        kiosk.findViewById(R.id.imgMenuSettings).performClick();
        password(kiosk, "1234");
        // The first code is refused: no fragment tagged "settings" is added.
        assertNull(kiosk.getSupportFragmentManager().findFragmentByTag("settings"));

        kiosk.findViewById(R.id.imgMenuSettings).performClick();
        password(kiosk, "11193");
        // The second code opens the settings, whose lock switch is then turned on.
        assertTrue(AppDriver.waitFor(() -> kiosk.findViewById(R.id.swLockScreen) != null, 5000));
        ((CompoundButton) kiosk.findViewById(R.id.swLockScreen)).setChecked(true);
        kiosk.findViewById(R.id.txtMenuCloseSettings).performClick();
        AppDriver.waitFor(() -> true, 0);

        KioskFlow.searchAndPrint(kiosk, "ana@example.com", "Ana Lima");
        assertTrue(AppDriver.dialogShows(String.format(kiosk.getString(R.string.dialog_scanner_welcome), "Ana Lima")));
        // the welcome closes by itself; the locked kiosk stays on the search for the next person
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertTrue(showing(kiosk, KioskActivity.Screen.Search));
        // The search field is also emptied for the next attendee.
        assertEquals("", ((TextView) kiosk.findViewById(R.id.searchView)).getText().toString());
        assertFalse(kiosk.isFinishing());
    }

    /** A kiosk set to search by username finds the attendee the server has under the typed one. */
    @Test
    public void aKioskSearchingByUsernameFindsTheAttendee() {
        synchronized (server.state()) {
            // The printer record of event 501 is switched to username search before the kiosk
            // opens.
            server.state().region("na").find("printers", "eventID", 501).addProperty("searchField", "username");
        }
        KioskActivity kiosk = KioskFlow.kioskOf("Tech Summit");
        synchronized (server.state()) {
            // The username is added after the kiosk has opened, so it only has to be on the server
            // by the time the search runs.
            server.state().region("na").find("people", "personID", 1004).addProperty("username", "davi.nunes");
        }

        KioskFlow.search(kiosk, "davi.nunes", "Davi Nunes");
        assertTrue("the data to confirm", AppDriver.waitFor(() -> kiosk.findViewById(R.id.txtBtnPrint) != null
                && kiosk.findViewById(R.id.txtBtnPrint).isShown(), 10000));
        assertEquals("Davi Nunes", ((TextView) kiosk.findViewById(R.id.edtName)).getText().toString());
    }

    /** Types the code into the settings' password dialog and presses OK. */
    private static void password(KioskActivity kiosk, String code) {
        // Waits for the dialog that holds the company code field, not just any latest dialog.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.inputCompanyID) != null, 5000));
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.inputCompanyID)).setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    @Test
    public void withNfcTheKioskLinksTheAttendeesTagBeforePrinting() {
        synchronized (server.state()) {
            for (JsonObject tool : server.state().region("na").table("tools")) {
                // Every tool row of event 501 gets nfc "1"; rows without an eventID are left
                // alone.
                if (tool.has("eventID") && tool.get("eventID").getAsInt() == 501) {
                    tool.addProperty("nfc", "1");
                }
            }
        }
        KioskActivity kiosk = KioskFlow.kioskOf("Tech Summit");
        File[] before = KioskFlow.labels();

        KioskFlow.search(kiosk, "ana@example.com", "Ana Lima");
        assertTrue("asks for the tag", AppDriver.waitFor(() -> showing(kiosk, KioskActivity.Screen.SyncNfc), 10000));
        // the reader hands in the tag the attendee holds to the device
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{0x04, (byte) 0xA2, 0x1F, 0x7C}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[]{1}),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
        // Calls the kiosk's NfcAdapter reader callback directly, as a tap would.
        kiosk.onTagDiscovered(tag);

        confirm(kiosk, "Ana Lima");
        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 15000));
        synchronized (server.state()) {
            // The tag id bytes 04 A2 1F 7C are expected stored as their hex string; upper-casing
            // makes the check ignore the letter case the app writes.
            assertEquals("04A21F7C", server.state().region("na").find("enrollments", "eventID", "501", "personID", "1001")
                    .get("nfc").getAsString().toUpperCase());
        }
    }
}
