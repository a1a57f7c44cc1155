/*
 * Drives self-registration at the kiosk. The Form button starts a wizard of five fields, each
 * typed and then passed with its own next button. The event's registration form may follow before
 * printing. Results are checked in three places: a new file in the labels folder, the welcome
 * dialog naming the person, and the server's people and enrollments tables together with the last
 * form.respondRegistration call. The printer connection is cleared before each test so the kiosk
 * built by KioskFlow.kioskOf connects afresh.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

/**
 * Newcomers register themselves at the kiosk (name, e-mail, role, company, password, then the
 * event's registration form) and get their badge.
 */
public class KioskRegistrationTest extends AppTest {

    @Before
    public void noPrinterYet() throws Exception {
        KioskFlow.forgetPrinter();
    }

    /** Fills each step of the registration and taps its "next". */
    private static void register(KioskActivity kiosk, String... values) {
        kiosk.findViewById(R.id.buttonForm).performClick();
        // Each pair is a field id and the id of the button that moves past it, in the wizard's
        // order. The values must hold one entry per pair, name first, or indexing runs past their
        // end.
        int[][] steps = {{R.id.edtName, R.id.txtNextName}, {R.id.edtEmail, R.id.txtNextEmail},
                {R.id.edtRole, R.id.txtNextRole}, {R.id.edtCompany, R.id.txtNextEmpresa},
                {R.id.edtPassword, R.id.txtPasswordNext}};
        for (int i = 0; i < steps.length; i++) {
            int[] step = steps[i];
            // step is taken per iteration because the lambda cannot capture the changing i. Each
            // field is waited for because the next one appears only after the previous click.
            assertTrue("step " + i + " shows", AppDriver.waitFor(() -> kiosk.findViewById(step[0]) != null
                    && kiosk.findViewById(step[0]).isShown(), 5000));
            SignInSteps.type(kiosk, step[0], values[i]);
            kiosk.findViewById(step[1]).performClick();
            AppDriver.waitFor(() -> true, 0);
        }
    }

    @Test
    public void aNewcomerRegistersAtTheKioskAndGetsTheirBadge() {
        KioskActivity kiosk = KioskFlow.kioskOf("Partner Workshop");
        File[] before = KioskFlow.labels();

        register(kiosk, "Rita Souza Lima", "rita@example.com", "Analyst", "Initech", "rita123");

        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 20000));
        assertTrue(AppDriver.dialogShows(String.format(kiosk.getString(R.string.dialog_scanner_welcome), "Rita Souza Lima")));
        synchronized (server.state()) {
            JsonObject rita = server.state().region("na").find("people", "email", "rita@example.com");
            assertNotNull(rita);
            assertEquals("Analyst", rita.get("role").getAsString());
            // The new person must also be enrolled in event 502, not only created.
            assertNotNull(server.state().region("na").find("enrollments", "eventID", "502", "personID", rita.get("personID").getAsString()));
        }
        // The full name is split at its first space: "Rita Souza Lima" gives "Rita" and "Souza
        // Lima".
        assertEquals("Rita", server.state().lastCall("form.respondRegistration").param("firstName"));
        assertEquals("Souza Lima", server.state().lastCall("form.respondRegistration").param("lastName"));
    }

    @Test
    public void aLastNameStartingLikeTheFirstNameIsSentWhole() {
        KioskActivity kiosk = KioskFlow.kioskOf("Partner Workshop");
        File[] before = KioskFlow.labels();

        // "Jo Johnson" must give "Jo" and "Johnson": the last name keeps its leading "Jo" even
        // though it starts like the first name.
        register(kiosk, "Jo Johnson", "jo@example.com", "Analyst", "Initech", "jo123");

        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 20000));
        assertEquals("Jo", server.state().lastCall("form.respondRegistration").param("firstName"));
        assertEquals("Johnson", server.state().lastCall("form.respondRegistration").param("lastName"));
    }

    @Test
    public void aNewcomerAnswersTheEventsRegistrationFormAtTheKioskAndGetsTheirBadge() {
        KioskActivity kiosk = KioskFlow.kioskOf("Tech Summit");
        File[] before = KioskFlow.labels();

        register(kiosk, "Rita Souza Lima", "rita@example.com", "Analyst", "Initech", "rita123");

        // the form, one question at a time: a choice, a text, then the optional topics
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(kiosk, "T-shirt size *") != null, 10000));
        AppDriver.tap(kiosk, "M");
        kiosk.findViewById(R.id.txtBtnFeedbackNext).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(kiosk, "Job title *") != null, 5000));
        SignInSteps.type(kiosk, R.id.edtAnswer, "Sales director");
        kiosk.findViewById(R.id.txtBtnFeedbackNext).performClick();
        assertTrue("the topics show", AppDriver.waitFor(() -> AppDriver.find(kiosk, "Topics you follow") != null, 5000));
        kiosk.findViewById(R.id.txtBtnFeedbackNext).performClick();

        assertTrue("a label printed", AppDriver.waitFor(() -> KioskFlow.labels().length == before.length + 1, 20000));
        assertTrue(AppDriver.dialogShows(String.format(kiosk.getString(R.string.dialog_scanner_welcome), "Rita Souza Lima")));
    }

    @Test
    public void anEmailAlreadyRegisteredAtTheEventIsToldSoAndNothingIsPrinted() {
        KioskActivity kiosk = KioskFlow.kioskOf("Partner Workshop");
        File[] before = KioskFlow.labels();

        // Uses the staff sign-in e-mail, with empty role and company; the refusal shows as the
        // not-acceptable dialog.
        register(kiosk, "Bruno C", "admin@example.com", "", "", "x");

        assertTrue(AppDriver.dialogShows(kiosk.getString(R.string.not_acceptable_message)));
        assertEquals(before.length, KioskFlow.labels().length);
    }
}
