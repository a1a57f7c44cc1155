/*
 * Drives the voucher screen after signing in and entering an event. The first test checks the
 * order of the voucher's sections and the texts shown after scrolling to each one. It also checks
 * the window settings used when the voucher is shown at a gate, and the copy of the voucher kept
 * in the local database. The second test withdraws the enrollment's approval on the server before
 * the screen opens, and expects the empty-content layout. Both tests use the shared server field
 * from AppTest and wait on the app's asynchronous loading through AppDriver.waitFor.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.VoucherAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.model.VoucherData;
import com.dalmeria.inevent.ui.voucher.VoucherActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My voucher: ticket QR, notes, flights, shuttle and lodging, from the More menu. */
public class PeopleVoucherTest extends AppTest {

    /**
     * Reads the adapter's data rather than the drawn rows, so every section is listed even when it
     * is off screen. The enum constant's name is used, so renaming a type changes what the test
     * expects. The cast assumes the adapter is a VoucherAdapter and is already set.
     */
    private static List<String> sections(Activity voucher) {
        List<String> out = new ArrayList<>();
        RecyclerView list = voucher.findViewById(R.id.recyclerView);
        for (VoucherData item : ((VoucherAdapter) list.getAdapter()).getDataList()) {
            out.add(item.getType().name());
        }
        return out;
    }

    @Test
    public void myVoucherShowsMyTicketNotesFlightsShuttleAndLodging() throws Exception {
        EventActivity home = SignInSteps.enterEvent("lucas@example.com", "lucas123", "Tech Summit");
        Activity voucher = EventHomeSteps.openMenu(home, Tab.Type.VOUCHER);
        assertTrue(voucher instanceof VoucherActivity);

        RecyclerView list = voucher.findViewById(R.id.recyclerView);
        // Waits for both exactly six items and the name being drawn, since the adapter can be
        // attached before the data and texts arrive. A false result after ten seconds fails the
        // assertion.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6
                && PeopleFlow.shows(voucher, "Lucas Prado"), 10000));
        // Two FLIGHT entries sit between NOTES and SHUTTLE. The order matters, because the scrolls
        // below target positions 1, 2 and 5 of this list.
        assertEquals(Arrays.asList("TICKET", "NOTES", "FLIGHT", "FLIGHT", "SHUTTLE", "LODGING"), sections(voucher));
        for (String shown : new String[]{"Lucas Prado", "VIP", "Gate B"}) {
            assertTrue(shown, PeopleFlow.shows(voucher, shown));
        }
        assertNotNull(((ImageView) voucher.findViewById(R.id.qrCode)).getDrawable());

        // RecyclerView binds only rows near the visible area, so each section is scrolled to
        // before its texts are checked. Position 1 is NOTES, 2 is the first FLIGHT and 5 is
        // LODGING.
        list.scrollToPosition(1);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(voucher, "Your badge is waiting at the front desk of the hotel."), 3000));
        list.scrollToPosition(2);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(voucher, "BS 1402"), 3000));
        assertTrue(PeopleFlow.shows(voucher, "DEN") && PeopleFlow.shows(voucher, "KX7P2Q"));
        list.scrollToPosition(5);
        assertTrue(AppDriver.waitFor(() -> PeopleFlow.shows(voucher, "Harbor Hotel"), 3000));
        assertTrue(PeopleFlow.shows(voucher, "MA 4821") && PeopleFlow.shows(voucher, "Late check-out until 2 pm."));

        // shown at the gate: the screen stays on, at full brightness
        WindowManager.LayoutParams window = voucher.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A brightness of 1f is the window maximum, and the zero delta demands that exact value.
        assertEquals(1f, window.screenBrightness, 0f);
        // kept on the device for when there is no network
        assertTrue(AppDriver.waitFor(() -> {
            try {
                // Polls because the voucher JSON reaches the person row asynchronously. The row
                // with ID 1201 must hold JSON containing the booking code checked on screen. An
                // SQLException counts as not yet stored, so waiting continues instead of failing.
                String kept = ContentHelper.getDbHelper(voucher).getPersonDao().queryForId(1201).getVoucherJson();
                return kept != null && kept.contains("KX7P2Q");
            } catch (java.sql.SQLException e) {
                return false;
            }
        }, 5000));
    }

    /** Someone whose approval was withdrawn has no voucher (406): the screen says there is nothing. */
    @Test
    public void withoutApprovalThereIsNoVoucher() {
        EventActivity home = SignInSteps.enterEvent("lucas@example.com", "lucas123", "Tech Summit");
        // Locks the state while editing it, because the server answers the app from another
        // thread. Setting approved to 0 before the menu opens means the voucher request from the
        // new screen already sees the change.
        synchronized (server.state()) {
            server.state().region("na").find("enrollments", "eventID", 501, "personID", 1201).addProperty("approved", "0");
        }

        Activity voucher = EventHomeSteps.openMenu(home, Tab.Type.VOUCHER);

        assertTrue(AppDriver.waitFor(() -> voucher.findViewById(R.id.layoutNoContent).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, voucher.findViewById(R.id.recyclerView).getVisibility());
        // Confirms the app still sent the voucher request with the event ID, so the empty layout
        // comes from the server's answer and not from a skipped call.
        assertEquals("501", server.state().lastCall("event.person.voucher").param("eventID"));
    }
}
