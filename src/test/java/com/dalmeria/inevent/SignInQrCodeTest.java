/*
 * Drives QR sign-in end to end. scan() switches on the company tool's qrCodeLogin property on the
 * test server, opens the sign-in screen, grants the camera permission and taps the QR button, then
 * passes the code to KioskFlow.scan with the scanner's ZBar view. Each test waits for the scanner
 * to finish. A known token opens the event's enrollment with the user stored; an unknown token
 * returns to sign-in with an error toast and no stored user.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Signing in with a QR code: the sign-in screen's QR button opens the scanner in sign-in mode. */
public class SignInQrCodeTest extends AppTest {

    /** The sign-in screen's QR button opens the scanner in sign-in mode; the camera reads code. */
    private ScannerActivity scan(String code) {
        SignInSteps.companyTool(server).addProperty("qrCodeLogin", "1");
        SignInActivity signIn = SignInSteps.openFromEventList();
        Shadows.shadowOf(signIn.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn.findViewById(R.id.buttonQrCode).performClick();
        // The sign-in screen finishes when it hands over to the scanner, and follow then returns
        // the activity it started.
        assertTrue(signIn.isFinishing());
        ScannerActivity scanner = (ScannerActivity) AppDriver.follow(signIn);
        KioskFlow.scan(scanner.findViewById(R.id.zBarScannerView), code);
        return scanner;
    }

    @Test
    public void aSignInQrCodeSignsInAndOpensTheEventsEnrollment() {
        ScannerActivity scanner = scan("signin?personID=1001&tokenID=na-token-ana&eventID=501");

        assertTrue(AppDriver.waitFor(scanner::isFinishing, 10000));
        Intent next = Shadows.shadowOf(scanner).getNextStartedActivity();
        assertEquals(EventEnrollmentActivity.class.getName(), next.getComponent().getClassName());
        // The eventID of the code (501) must reach the enrollment screen as an int extra; the
        // default 0 would mean the extra never arrived.
        assertEquals(501, next.getIntExtra("eventID", 0));
        assertEquals("Ana Lima", SignInSteps.user(scanner).getName());
        assertEquals("na-token-ana", SignInSteps.user(scanner).getTokenID());
    }

    @Test
    public void aSignInQrCodeWithAnUnknownTokenReturnsToTheSignInScreen() {
        ScannerActivity scanner = scan("signin?personID=1001&tokenID=na-token-forged&eventID=501");

        assertTrue(AppDriver.waitFor(scanner::isFinishing, 10000));
        // the refused token (401) also brings the app back to its start
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every activity the scanner started, in order, since the sign-in screen need not
        // be the first one; the list's text becomes the failure message.
        for (Intent i; (i = Shadows.shadowOf(scanner).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(SignInActivity.class.getName()));
        assertEquals(scanner.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertNull(SignInSteps.user(scanner));
    }
}
