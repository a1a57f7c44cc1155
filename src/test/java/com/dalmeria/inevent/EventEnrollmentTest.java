/*
 * Walks a signed-in attendee through enrolling in the private workshop, event 502, and checks what
 * the stub server stores. givePartnerCode opens the event, signs in and enters the access code,
 * leaving the app on the enrollment screen. step then waits for each wizard page to sit in the
 * container with its view built. One test fills the headline, privacy and interests pages plus the
 * registration form. The other changes the code on the server after the list has loaded, so the
 * code typed no longer matches.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Enrolling in an event (headline, privacy, interests), then entering it. */
public class EventEnrollmentTest extends AppTest {

    /** Ana opens the Partner Workshop and gives its access code. */
    private static MainActivity givePartnerCode() {
        // Signing in from the event tap returns the restarted event list, which goes on to ask for
        // this event's access code.
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Partner Workshop", "ana@example.com", "ana123");
        AlertDialog ask = EventHomeSteps.dialog();
        ((EditText) ask.findViewById(R.id.editPassword)).setText("PARTNER24");
        // Confirming the code moves the list on to the enrollment screen, which callers pick up
        // with EventHomeSteps.next.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return main;
    }

    private static <T extends Fragment> T step(EventEnrollmentActivity enrollment, Class<T> type) {
        // Polls for up to 10 seconds for a fragment of the wanted class whose view exists, so the
        // fields the caller touches next are inflated.
        assertTrue("no step " + type.getSimpleName(), AppDriver.waitFor(() -> {
            Fragment f = enrollment.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null;
        }, 10000));
        // The fragment is looked up again here because the polling lambda can only report true or
        // false.
        return type.cast(enrollment.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void enrollingWalksTheStepsAndTheFormThenEntersTheEvent() {
        // the workshop asks for a registration form as well
        server.state().region("na").find("events", "eventID", 502).addProperty("hasForm", "1");
        // The cast holds because an accepted code moves the list on to enrollment.
        EventEnrollmentActivity enrollment = (EventEnrollmentActivity) EventHomeSteps.next(givePartnerCode());
        View next = enrollment.findViewById(R.id.buttonNext);

        step(enrollment, EventEnrollmentActivity.HeadlineFragment.class);
        // By the time the headline page shows, the event.person.bind call carrying the typed code
        // has been made.
        assertEquals("PARTNER24", server.state().lastCall("event.person.bind").param("accessCode"));
        // The company field arrives filled in; only the role is typed.
        assertEquals("Acme", ((EditText) enrollment.findViewById(R.id.editCompany)).getText().toString());
        ((EditText) enrollment.findViewById(R.id.editRole)).setText("Partner manager");
        next.performClick();

        step(enrollment, EventEnrollmentActivity.PrivacyFragment.class);
        SwitchCompat shown = enrollment.findViewById(R.id.switchPrivate);
        // Waits until the switch is visible before changing it.
        assertTrue(AppDriver.waitFor(() -> shown.getVisibility() == View.VISIBLE, 10000));
        shown.setChecked(false);
        next.performClick();

        step(enrollment, EventEnrollmentActivity.TagsFragment.class);
        ListView tags = enrollment.findViewById(R.id.list);
        // The interests list must load exactly two tags; checking the first, "Reseller", later
        // shows up as tag ID 201 in the enrollment's tagIDs.
        assertTrue(AppDriver.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2, 10000));
        assertEquals("Reseller", tags.getAdapter().getItem(0));
        tags.setItemChecked(0, true);
        // On the last page the next button carries the finish label.
        assertEquals(enrollment.getString(R.string.enrollmentFinish), ((android.widget.TextView) next).getText().toString());
        next.performClick();

        // the form opens on its own screen; once it is sent the event opens
        Intent form = EventHomeSteps.started(enrollment);
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());
        // The form is opened for this event and flagged as part of enrollment.
        assertEquals(502, form.getIntExtra("eventID", 0));
        assertTrue(form.getBooleanExtra("enrollment", false));
        // Delivers the form's result to the enrollment screen as request code 16 with no data; the
        // enrollment then goes on to open the event.
        Shadows.shadowOf(enrollment).receiveResult(form, 16, null);
        assertTrue(EventHomeSteps.next(enrollment) instanceof EventActivity);
        JsonObject enr = server.state().region("na").find("enrollments", "eventID", 502, "personID", 1001);
        assertNotNull(enr);
        // The role typed on the headline page is saved on the person's row, not on the enrollment.
        assertEquals("Partner manager", server.state().region("na").find("people", "personID", 1001).get("role").getAsString());
        // Switching the privacy switch off ends as private "1" on the enrollment row.
        assertEquals("1", enr.get("private").getAsString());
        assertEquals("[201]", enr.get("tagIDs").toString());
    }

    @Test
    public void aCodeChangedByTheOrganizerIsRefusedAtEnrollment() {
        MainActivity main = EventHomeSteps.signedInList("ana@example.com", "ana123");
        // the list still holds the old code when the organizer changes it
        server.state().region("na").find("events", "eventID", 502).addProperty("accessCode", "PARTNER25");
        EventHomeSteps.tapEvent(main, "Partner Workshop");
        AlertDialog ask = EventHomeSteps.dialog();
        ((EditText) ask.findViewById(R.id.editPassword)).setText("PARTNER24");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The enrollment screen still opens, because the list checked the code against its old
        // copy; the refusal comes after it opens.
        EventEnrollmentActivity enrollment = (EventEnrollmentActivity) EventHomeSteps.next(main);

        // refused: back to the event list, not enrolled
        assertTrue(EventHomeSteps.next(enrollment) instanceof MainActivity);
        assertEquals(enrollment.getString(R.string.enrollmentInvalidAccessCode), ShadowToast.getTextOfLatestToast());
        // No enrollment row for person 1001 in event 502 exists after the refusal.
        assertNull(server.state().region("na").find("enrollments", "eventID", 502, "personID", 1001));
    }
}
