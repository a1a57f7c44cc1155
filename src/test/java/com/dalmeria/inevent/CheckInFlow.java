package com.dalmeria.inevent;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.ZBarScannerView;
import stub.Db;
import stub.J;
import stub.StubServer;

/**
 * The way staff reach the check-in screens: sign in as the app does, open the event, its More
 * tab, a menu entry; and the camera's part: a decoded QR code handed to the scanner.
 */
final class CheckInFlow {

    private CheckInFlow() {
    }

    /** Igor Mendes registered for Tech Summit (QR code QR5011801), his enrollment not approved yet. */
    static void unapprovedRegistrant(StubServer server) {
        Db na = server.state().region("na");
        na.insert("people", "personID", J.obj("personID", 1801, "name", "Igor Mendes", "username", "igor@example.com",
                "email", "igor@example.com", "headline", "Analyst", "image", "", "twoFactor", "0"));
        na.insert("enrollments", "enrollmentID", J.obj("enrollmentID", 1801, "eventID", 501, "personID", 1801,
                "approved", "0", "filled", "1", "level", "1", "qrCode", "QR5011801", "tagIDs", new JsonArray()));
    }

    /** An admin of Tech Summit opens its access control screen from the event home's More menu. */
    static AccessControllerActivity accessControl() {
        EventActivity home = SignInSteps.enterEvent("admin@example.com", "admin123", "Tech Summit");
        return (AccessControllerActivity) EventHomeSteps.openFromMore(home, "Access control");
    }

    /**
     * Taps a scanning row of the access control screen and returns the scanner it opens, the
     * camera allowed and the offer to download the attendee list declined.
     */
    static ScannerActivity scanner(Activity from, String row) {
        allowCamera(from);
        AppDriver.tap(from, row);
        Activity next = AppDriver.follow(from);
        assertTrue(row + " opens the scanner: " + next, next instanceof ScannerActivity);
        AppDriver.waitFor(() -> false, 300);
        if (AppDriver.dialogTexts().contains(next.getString(R.string.pre_cache_confirm))) {
            button(DialogInterface.BUTTON_NEGATIVE);
        }
        return (ScannerActivity) next;
    }

    /** Presses a button of the dialog shown last. */
    static void button(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        }
        AppDriver.waitFor(() -> true, 0);
    }

    /** The camera lets the scanner see: staff allowed it when the app asked. */
    static void allowCamera(Activity any) {
        Shadows.shadowOf(any.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera decodes a QR code with this text while the scanner is open. */
    static void scan(ScannerActivity scanner, String contents) {
        ZBarScannerView view = scanner.findViewById(R.id.zBarScannerView);
        assertTrue("the scanner is reading", ShadowZBarScannerView.reading(view));
        ShadowZBarScannerView.decode(view, contents);
    }

    /** The list row (a child of a list) showing this text, or null. */
    static View row(Activity activity, String text) {
        View row = AppDriver.reveal(activity, text);
        while (row != null && !(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof AbsListView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    /** The shown texts of the list row showing this text; empty when there is no such row. */
    static List<String> rowTexts(Activity activity, String text) {
        List<String> out = new ArrayList<>();
        View row = row(activity, text);
        if (row != null) {
            AppDriver.collect(row, out);
        }
        return out;
    }
}
