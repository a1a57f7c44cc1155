/*
 * Drives the sign-up form, which openSignUp opens before each test after switching on the company
 * tool's registration property on the test server. signUp fills in the name, e-mail and password,
 * ticks the terms box and submits. A new e-mail creates the account and signs in. A taken e-mail
 * leads to the code form instead, where the six-digit code mailed to that address signs in as the
 * existing user and any other code is refused.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.dalmeria.inevent.fragment.SignInWithCodeFormFragment;
import com.dalmeria.inevent.fragment.SignUpFormFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing up from the sign-in screen, and signing in with the code mailed for a taken e-mail. */
public class SignInSignUpTest extends AppTest {

    /**
     * Set anew by openSignUp before each test; the helper and every test read the screen from
     * here.
     */
    private SignInActivity signIn;

    @Before
    public void openSignUp() {
        SignInSteps.companyTool(server).addProperty("registration", "1");
        signIn = SignInSteps.openFromEventList();
        signIn.findViewById(R.id.buttonSignUp).performClick();
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignUpFormFragment.class), 10000));
    }

    private void signUp(String name, String email, String password) {
        SignInSteps.type(signIn, R.id.editName, name);
        SignInSteps.type(signIn, R.id.editUsername, email);
        SignInSteps.type(signIn, R.id.editPassword, password);
        ((CheckBox) signIn.findViewById(R.id.checkTerms)).setChecked(true);
        signIn.findViewById(R.id.buttonNext).performClick();
    }

    @Test
    public void signingUpCreatesTheAccountAndSignsIn() {
        signUp("Rita Souza", "rita@example.com", "rita123");

        MainActivity main = SignInSteps.signedIn(signIn);
        assertEquals("Rita Souza", SignInSteps.user(main).getName());
        assertNotNull(server.state().region("na").find("people", "username", "rita@example.com"));
        // the new account signs in with its password
        assertEquals("rita@example.com", server.state().lastCall("person.create").param("username"));
        assertEquals("rita123", server.state().lastCall("person.create").param("password"));
    }

    @Test
    public void signingUpWithATakenEmailSignsInWithTheCodeMailedToIt() {
        signUp("Ana", "ana@example.com", "another1");
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignInWithCodeFormFragment.class), 10000));
        // No user is stored while the code form shows, so the taken e-mail alone does not sign
        // anyone in.
        assertNull(SignInSteps.user(signIn));

        // \d{6} takes the first six-digit run in the newest mail to that address.
        SignInSteps.type(signIn, R.id.editSecureCode, SignInSteps.lastMailed(server, "ana@example.com", "\\d{6}"));
        signIn.findViewById(R.id.buttonNext).performClick();

        MainActivity main = SignInSteps.signedIn(signIn);
        assertEquals("Ana Lima", SignInSteps.user(main).getName());
        // The code signs in to the existing account with its own token, not as a new account with
        // the typed password.
        assertEquals("na-token-ana", SignInSteps.user(main).getTokenID());
    }

    @Test
    public void aWrongMailedCodeIsRefused() {
        signUp("Ana", "ana@example.com", "another1");
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignInWithCodeFormFragment.class), 10000));

        String sent = SignInSteps.lastMailed(server, "ana@example.com", "\\d{6}");
        // Picks a six-digit code sure to differ from the one sent: 111111 when the mail holds
        // 000000, otherwise 000000.
        SignInSteps.type(signIn, R.id.editSecureCode, sent.equals("000000") ? "111111" : "000000");
        signIn.findViewById(R.id.buttonNext).performClick();

        // The refusal shows only as this toast, and the form stays open with no user stored.
        assertTrue(AppDriver.waitFor(() -> signIn.getString(R.string.toastWrongCodeGiven).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(SignInSteps.user(signIn));
    }
}
