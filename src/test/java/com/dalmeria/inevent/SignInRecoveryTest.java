/*
 * Covers password recovery through a mailed deep link. openLink starts DeepLinkingActivity with an
 * ACTION_VIEW intent for the link, waits for it to finish and follows it to MainActivity.
 * choosePassword checks that the recovery form fills the container, types the password and
 * submits. The tests check the password stored on the test server and the toast shown. They also
 * check that a link works only once, that a signed-in user stays signed in, and that an unknown
 * token leaves the session unchanged.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalmeria.inevent.fragment.ForgotPasswordFormFragment;
import com.dalmeria.inevent.fragment.RecoveryPasswordFormFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Forgot password: the mailed link opens the app's recovery form, which sets a new password. */
public class SignInRecoveryTest extends AppTest {

    /** The user taps the link of the recovery mail: Android opens the app's deep-link screen. */
    private static MainActivity openLink(String link) {
        DeepLinkingActivity deepLink = AppDriver.start(DeepLinkingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // waitFor polls for up to 10000 ms; the cast on the next line fails if the link led
        // anywhere but MainActivity.
        assertTrue(AppDriver.waitFor(deepLink::isFinishing, 10000));
        return (MainActivity) AppDriver.follow(deepLink);
    }

    private static void choosePassword(MainActivity main, String password) {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RecoveryPasswordFormFragment);
        SignInSteps.type(main, R.id.editNewPassword, password);
        main.findViewById(R.id.buttonNext).performClick();
    }

    private static boolean toasted(Activity activity, int text) {
        // Only the latest toast is compared, so a matching toast that another one has since
        // replaced no longer counts.
        return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForgottenPasswordIsReplacedThroughTheMailedLink() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.release(signIn.findViewById(R.id.buttonForgotPassword));
        // the account's event is asked first, for its labels and its link
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ListView events = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Stays -1 when no row has that title; if several rows match, the last one wins.
        int summit = -1;
        for (int i = 0; i < events.getCount(); i++) {
            if ("Tech Summit".equals(events.getItemAtPosition(i))) {
                summit = i;
            }
        }
        events.performItemClick(null, summit, summit);
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, ForgotPasswordFormFragment.class), 10000));

        SignInSteps.type(signIn, R.id.editEmail, "ana@example.com");
        signIn.findViewById(R.id.buttonNext).performClick();
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("person.sendRecovery") != null
                && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 10000));
        // The event picked in the dialog must reach the server as the recovery request's eventID.
        assertEquals("501", server.state().lastCall("person.sendRecovery").param("eventID"));
        String link = SignInSteps.lastMailed(server, "ana@example.com", "x-deeplinking://\\S+");

        MainActivity main = openLink(link);
        choosePassword(main, "newpass1");

        assertTrue(AppDriver.waitFor(() -> toasted(main, R.string.snackbar_text_password_updated), 10000));
        assertTrue(main.isFinishing());
        assertEquals("Ana Lima", SignInSteps.user(main).getName());
        // Reads the password straight from person 1001 in the server's na region, so the change is
        // proven on the account and not only in the app.
        assertEquals("newpass1", server.state().region("na").find("people", "personID", 1001).get("password").getAsString());
    }

    @Test
    public void aRecoveryLinkChangesThePasswordOnlyOnce() throws Exception {
        AppDriver.launch();
        // the mail an earlier "forgot password" sent
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.apiUrl("na")
                + "?action=person.sendRecovery&companyID=11193&username=ana@example.com")).build(), HttpResponse.BodyHandlers.ofString());
        String link = SignInSteps.lastMailed(server, "ana@example.com", "x-deeplinking://\\S+");
        MainActivity first = openLink(link);
        choosePassword(first, "newpass1");
        assertTrue(AppDriver.waitFor(first::isFinishing, 10000));

        // the next day someone opens the same mail on a new device
        com.dalmeria.inevent.content.GlobalContents.signOut(first);
        MainActivity again = openLink(link);
        choosePassword(again, "other-pass");

        assertTrue(AppDriver.waitFor(() -> toasted(again, R.string.link_already_used), 10000));
        // The second password was refused, and the stored password is still the first choice.
        assertEquals("newpass1", server.state().region("na").find("people", "personID", 1001).get("password").getAsString());
    }

    @Test
    public void aRecoveryLinkOpenedWhileSignedInLeavesNoBlankScreen() throws Exception {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "ana@example.com", "ana123");
        SignInSteps.signedIn(signIn);
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.apiUrl("na")
                + "?action=person.sendRecovery&companyID=11193&username=ana@example.com")).build(), HttpResponse.BodyHandlers.ofString());
        String link = SignInSteps.lastMailed(server, "ana@example.com", "x-deeplinking://\\S+");

        // the link's screen closes once it has opened the app
        MainActivity main = openLink(link);

        // The user who was signed in before the link is still the current user once the link's
        // screen has opened the app.
        assertEquals("Ana Lima", SignInSteps.user(main).getName());
    }

    /** A link whose token the server does not know leaves the signed-in session as it was. */
    @Test
    public void aRecoveryLinkWithAnUnknownTokenLeavesTheSessionAsItWas() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "ana@example.com", "ana123");
        SignInSteps.signedIn(signIn);
        String token = SignInSteps.user(signIn).getTokenID();

        DeepLinkingActivity deepLink = AppDriver.start(DeepLinkingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("x-deeplinking://app/sign/unknown-token/501")));
        assertTrue(AppDriver.waitFor(deepLink::isFinishing, 10000));

        // Equal token IDs show the stored user was neither cleared nor replaced.
        assertEquals(token, SignInSteps.user(signIn).getTokenID());
    }

    @Test
    public void anUnknownEmailIsReportedByTheForgotPasswordForm() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "nobody@example.com", "whatever");
        // An unknown username makes the sign-in show a snackbar, and its action leads to the
        // forgot-password form; the test waits for the action view to exist before clicking it.
        assertTrue(AppDriver.waitFor(() -> signIn.findViewById(com.google.android.material.R.id.snackbar_action) != null, 10000));
        signIn.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(AppDriver.waitFor(() -> SignInSteps.showing(signIn, ForgotPasswordFormFragment.class), 10000));

        signIn.findViewById(R.id.buttonNext).performClick();

        assertTrue(AppDriver.waitFor(() -> toasted(signIn, R.string.toastEmailNotFound), 10000));
        assertEquals("nobody@example.com", server.state().lastCall("person.sendRecovery").param("username"));
    }
}
