/*
 * Covers the social sign-in paths. Before each test, the inevent.linkedin system property is
 * pointed at the linkedin/ path of the test server. The Facebook tests declare the SDK with
 * FacebookLoginPage, tap the button and hand over a token. The LinkedIn tests follow the sign-in
 * screen into LinkLinkedInActivity and open the redirect that LinkedInBrowser.signIn returns.
 * openLinking starts the same activity in linking mode for a user already signed in with a
 * password.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalmeria.inevent.fragment.LinkedInFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing in with Facebook and with LinkedIn, and linking LinkedIn to the profile. */
public class SignInSocialTest extends AppTest {

    @Before
    public void pointLinkedInAtTheStandIn() {
        System.setProperty("inevent.linkedin", server.url() + "linkedin/");
    }

    @After
    public void forgetLinkedIn() {
        // System properties live for the whole JVM, so the property is cleared to keep it out of
        // later tests.
        System.clearProperty("inevent.linkedin");
    }

    @Test
    public void signingInWithFacebookSendsTheSdksTokenToTheServer() throws Exception {
        FacebookLoginPage.declareSdk();
        SignInActivity signIn = SignInSteps.openFromEventList();
        signIn.findViewById(R.id.buttonFacebook).performClick();
        FacebookLoginPage.signIn(signIn, "fb-token-ana");

        MainActivity main = SignInSteps.signedIn(signIn);
        assertEquals("Ana Lima", SignInSteps.user(main).getName());
        assertEquals("fb-token-ana", server.state().lastCall("facebook.signIn").param("facebookToken"));
    }

    @Test
    public void aFacebookAccountOfNobodyHereDoesNotSignIn() throws Exception {
        FacebookLoginPage.declareSdk();
        SignInActivity signIn = SignInSteps.openFromEventList();
        signIn.findViewById(R.id.buttonFacebook).performClick();
        FacebookLoginPage.signIn(signIn, "fb-token-stranger");

        // A token that matches no account ends in the network-error toast, with no user stored and
        // the sign-in screen left open.
        assertTrue(AppDriver.waitFor(() -> signIn.getString(R.string.toastNetworkError).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(SignInSteps.user(signIn));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void signingInWithLinkedInRunsItsCodeExchange() throws Exception {
        SignInActivity signIn = SignInSteps.openFromEventList();
        signIn.findViewById(R.id.buttonLinkedIn).performClick();
        LinkLinkedInActivity page = (LinkLinkedInActivity) AppDriver.follow(signIn);
        // LinkedInBrowser.signIn signs in at the LinkedIn page and returns the redirect URL, which
        // open then hands to the page.
        LinkedInBrowser.open(page, LinkedInBrowser.signIn(page, "ana@example.com", "ana123"));

        MainActivity main = SignInSteps.signedIn(page);
        assertEquals("Ana Lima", SignInSteps.user(main).getName());
        assertEquals("na-token-ana", SignInSteps.user(main).getTokenID());
        assertEquals("ana@example.com", server.state().lastCall("linkedin.signIn").param("emailAddress"));
        // The request to linkedin.signIn carries the e-mail and last name of the account signed in
        // at the LinkedIn page.
        assertEquals("Lima", server.state().lastCall("linkedin.signIn").param("lastName"));
    }

    @Test
    public void aLinkedInRedirectForAnotherRequestIsRefused() throws Exception {
        SignInActivity signIn = SignInSteps.openFromEventList();
        signIn.findViewById(R.id.buttonLinkedIn).performClick();
        LinkLinkedInActivity page = (LinkLinkedInActivity) AppDriver.follow(signIn);
        String redirect = LinkedInBrowser.signIn(page, "ana@example.com", "ana123");
        // a code handed to another sign-in (its state) must not be taken
        LinkedInBrowser.open(page, redirect.replaceAll("state=[^&]*", "state=forged"));

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.toastNetworkError), ShadowToast.getTextOfLatestToast());
        // No linkedin.signIn call reached the server, so the redirect with the forged state was
        // turned away before any sign-in request.
        assertNull(server.state().lastCall("linkedin.signIn"));
        assertNull(SignInSteps.user(page));
    }

    /** Signed in with a password, the user opens the profile's LinkedIn action. */
    private LinkLinkedInActivity openLinking(String email, String password) {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, email, password);
        MainActivity main = SignInSteps.signedIn(signIn);
        return AppDriver.start(LinkLinkedInActivity.class,
                new Intent(main, LinkLinkedInActivity.class).putExtra(LinkedInFragment.LinkLinkedInFlag, true));
    }

    @Test
    public void linkingLinkedInAddsItToTheProfile() throws Exception {
        LinkLinkedInActivity page = openLinking("ana@example.com", "ana123");
        LinkedInBrowser.open(page, LinkedInBrowser.signIn(page, "ana@example.com", "ana123"));

        assertTrue(AppDriver.waitFor(page::isFinishing, 10000));
        assertEquals(page.getString(R.string.toastAccountLinked), ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.linkedin.com/in/lina1001", SignInSteps.user(page).getLinkedIn());
        assertEquals("na-token-ana", SignInSteps.user(page).getTokenID());
        // After a successful link, the page opens the profile screen next.
        assertEquals(ProfileActivity.class.getName(), org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkedInAccountLinkedToSomeoneElseIsRefused() throws Exception {
        // Giving person 1001 the LinkedIn id first means the LinkedIn account already belongs to
        // someone else when the admin tries to link it.
        server.state().region("na").find("people", "personID", 1001).addProperty("linkedInID", "lina1001");
        LinkLinkedInActivity page = openLinking("admin@example.com", "admin123");
        LinkedInBrowser.open(page, LinkedInBrowser.signIn(page, "ana@example.com", "ana123"));

        assertTrue(AppDriver.waitFor(page::isFinishing, 10000));
        assertEquals(page.getString(R.string.toastLinkedInAlreadyLinked), ShadowToast.getTextOfLatestToast());
        // The admin's stored profile keeps an empty LinkedIn field after the refusal.
        assertEquals("", SignInSteps.user(page).getLinkedIn());
    }
}
