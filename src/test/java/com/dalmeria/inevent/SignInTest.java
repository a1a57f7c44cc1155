package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalmeria.inevent.fragment.ForgotPasswordFormFragment;
import com.dalmeria.inevent.fragment.SignInFragment;
import com.dalmeria.inevent.fragment.SignInTwoFactorCodeFormFragment;
import com.dalmeria.inevent.fragment.SignInTwoFactorSelectFormFragment;
import com.google.android.material.tabs.TabLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

/** Signing in from the event list: password, the one-time join form, two-factor. */
public class SignInTest extends AppTest {

    @Test
    public void signingInWithThePasswordReturnsToTheEventListSignedIn() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "ana@example.com", "ana123");

        MainActivity main = SignInSteps.signedIn(signIn);
        assertEquals("Ana Lima", SignInSteps.user(main).getName());
        assertEquals("na-token-ana", SignInSteps.user(main).getTokenID());
        // The check is for View.GONE exactly, so a login panel left INVISIBLE would fail it.
        assertEquals(View.GONE, main.findViewById(R.id.layoutLogin).getVisibility());
        // the profile tab comes with the user
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tablayout)).getTabCount());
        // The bind call is waited for rather than read at once, so the test does not depend on
        // when it is made relative to the main screen showing.
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("person.device.bind") != null, 10000));
        assertEquals("na-token-ana", server.state().lastCall("person.device.bind").param("tokenID"));
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndOffersRecoveryOfTheAccount() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "ana@example.com", "wrong-password");

        MaterialEditText password = signIn.findViewById(R.id.editPassword);
        // getError stays null until the refusal is shown, so the test waits for it before
        // comparing the text.
        assertTrue(AppDriver.waitFor(() -> password.getError() != null, 10000));
        assertEquals(signIn.getString(R.string.passwordIncorrect), password.getError().toString());
        // A refused password leaves no user on the sign-in activity.
        assertNull(SignInSteps.user(signIn));

        // the message's action looks the account up and opens the forgot-password form for it
        assertTrue(AppDriver.waitFor(() -> signIn.findViewById(com.google.android.material.R.id.snackbar_action) != null, 10000));
        signIn.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, ForgotPasswordFormFragment.class), 10000));
        // The lookup used the email typed at sign-in, and the forgot-password form's email field
        // comes filled with that same address.
        assertEquals("ana@example.com", server.state().lastCall("person.exists").param("username"));
        assertEquals("ana@example.com", ((MaterialEditText) signIn.findViewById(R.id.editEmail)).getText().toString());
    }

    @Test
    public void theOneTimeJoinFormSignsInWithJustAName() {
        // The property is added before the screen opens; the test then fills only editName, with
        // no email or password.
        SignInSteps.companyTool(server).addProperty("oneTimeLogin", "1");
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.type(signIn, R.id.editName, "Rita Souza");
        signIn.findViewById(R.id.buttonNext).performClick();

        MainActivity main = SignInSteps.signedIn(signIn);
        assertEquals("Rita Souza", SignInSteps.user(main).getName());
        // a generated account: u_<time> / a random p_ password not derived from the username
        String username = server.state().lastCall("person.create").param("username");
        // The username is u_ followed by digits only, for example u_12345; the username itself is
        // the failure message.
        assertTrue(username, username.matches("u_\\d+"));
        String password = server.state().lastCall("person.create").param("password");
        assertTrue(password, password.startsWith("p_"));
        // With username u_12345, a password of p_12345 fails here, while any other p_ value
        // passes.
        assertNotEquals(username.replace("u_", "p_"), password);
        // The signed-in user carries the generated username, so the account just created is the
        // one in use.
        assertEquals(username, SignInSteps.user(main).getUsername());
    }

    @Test
    public void aTwoFactorAccountSignsInWithTheCodeSentByEmail() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "carla@example.com", "carla123");
        // The correct password of a two-factor account leads to the method choice instead of
        // signing in, and no user is set yet.
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignInTwoFactorSelectFormFragment.class), 10000));
        assertNull(SignInSteps.user(signIn));

        signIn.findViewById(R.id.buttonVerifyByEmail).performClick();
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignInTwoFactorCodeFormFragment.class), 10000));
        SignInSteps.type(signIn, R.id.editCode, SignInSteps.lastMailed(server, "carla@example.com", "\\d{6}"));
        signIn.findViewById(R.id.buttonNext).performClick();

        MainActivity main = SignInSteps.signedIn(signIn);
        assertEquals("Carla Reis", SignInSteps.user(main).getName());
        // Only the na- prefix of the token is checked, not its full value.
        assertTrue(SignInSteps.user(main).getTokenID().startsWith("na-"));
    }

    @Test
    public void aWrongTwoFactorCodeReturnsToTheSignInForm() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "carla@example.com", "carla123");
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignInTwoFactorSelectFormFragment.class), 10000));
        signIn.findViewById(R.id.buttonVerifyByEmail).performClick();
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignInTwoFactorCodeFormFragment.class), 10000));

        String sent = SignInSteps.lastMailed(server, "carla@example.com", "\\d{6}");
        // This types a code sure to differ from the mailed one: 000000, or 111111 when 000000 was
        // sent. For example, a mailed 482913 leads to 000000 being typed.
        SignInSteps.type(signIn, R.id.editCode, sent.equals("000000") ? "111111" : "000000");
        signIn.findViewById(R.id.buttonNext).performClick();

        // A wrong code leads back to SignInFragment with the wrong-code text shown, and the user
        // is still signed out.
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, SignInFragment.class), 10000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(signIn).contains(signIn.getString(R.string.toastWrongCodeProvided)), 10000));
        assertNull(SignInSteps.user(signIn));
    }
}
