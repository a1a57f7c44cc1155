/*
 * Opens events from the list as a new user who signs in on the way. A public event goes straight
 * to its home, and a private one asks for an access code and counts wrong tries. One that needs a
 * ticket sends the user through the ticket site shown in a web view. The ticket tests drive that
 * site over real HTTP: submit fetches the page the web view last loaded, posts its form to the
 * stub server and reads the redirect address from the reply. follow then hands that address to the
 * web view's client, and returnResult passes the finished screen's result back to the list.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalmeria.inevent.fragment.EventInformationFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Opening an event from the event list: a public one, one with an access code, one that needs a ticket. */
public class EventEntryTest extends AppTest {

    @Before
    public void pointTheTicketSiteAtTheServer() {
        // Points the ticket site's base address at the stub server through a system property, so
        // the web view and submit both reach it.
        System.setProperty("inevent.eventbrite", server.url() + "eventbrite/");
    }

    @Test
    public void aPublicEventOpensOnItsHomeAfterSignIn() {
        EventActivity home = EventHomeSteps.anaAtTechSummit();

        assertEquals(501, home.currentEvent.getEventID());
        // Opening the home asks the server for event 501's tool, which supplies the tabs checked
        // next.
        assertEquals("501", server.state().lastCall("event.tool.get").param("eventID"));
        // the first four tabs of the event's tool, then "More"
        assertEquals(Arrays.asList("Event", "Schedule", "People", "News", home.getString(R.string.menuTitle)),
                EventHomeSteps.tabTitles(home));
        // The event's information page is the one shown first.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EventInformationFragment);
        // its information tab, with the Wi-Fi of the venue
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.layoutWifi).getVisibility());
    }

    @Test
    public void theAccessCodeOfAPrivateEventLeadsToItsEnrollment() {
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Partner Workshop", "ana@example.com", "ana123");

        AlertDialog ask = EventHomeSteps.dialog();
        typeCode(ask, "WRONG");
        // A wrong code keeps the dialog open and sets an error on the field that counts the tries
        // out of five.
        assertEquals("Incorrect! Attempt 1 of 5", ((EditText) ask.findViewById(R.id.editPassword)).getError().toString());
        typeCode(ask, "PARTNER24");

        Activity enrollment = EventHomeSteps.next(main);
        assertTrue(enrollment instanceof EventEnrollmentActivity);
        // The accepted code and the event ID reach enrollment as intent extras.
        assertEquals("PARTNER24", enrollment.getIntent().getStringExtra("accessCode"));
        assertEquals(502, enrollment.getIntent().getIntExtra("eventID", 0));
    }

    @Test
    public void fiveWrongCodesBlockThePrivateEvent() {
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Partner Workshop", "ana@example.com", "ana123");

        AlertDialog ask = EventHomeSteps.dialog();
        // Five wrong codes use up every attempt.
        for (int i = 0; i < 5; i++) {
            typeCode(ask, "WRONG" + i);
        }
        // the sixth try is refused whatever the code
        typeCode(ask, "PARTNER24");
        // The code dialog closes and a different dialog takes its place.
        assertFalse(ask.isShowing());
        assertTrue(EventHomeSteps.dialog() != ask);

        // opening the event again shows the block at once
        EventHomeSteps.resetDialogs();
        EventHomeSteps.tapEvent(main, "Partner Workshop");
        AlertDialog blocked = EventHomeSteps.dialog();
        // The block dialog has no code field to type into.
        assertNull(blocked.findViewById(R.id.editPassword));
        // No bind call went to the server and no screen was started.
        assertNull(server.state().lastCall("event.person.bind"));
        assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void aTicketFromTheTicketSiteOpensTheGala() throws Exception {
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Annual Gala", "ana@example.com", "ana123");
        // The ticket site opens in sign-in mode, type "auth".
        EventbriteActivity site = openTicketSite(main, "auth");

        // the ticket account of gala.guest@example.com holds the placed ticket EB-CODE-1
        String back = submit(lastUrl(site), "email", "gala.guest@example.com");
        follow(site, back);
        // The ticket screen finished with RESULT_OK once the redirect was followed.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(site).getResultCode());
        // The list receives the ticket screen's result and goes on to enter the event.
        EventHomeSteps.returnResult(main, site);

        Activity home = EventHomeSteps.next(main);
        assertTrue(home instanceof EventActivity);
        // The ticket code is sent as ebCode, and the server's ticket row then belongs to person
        // 1001.
        assertEquals("EB-CODE-1", server.state().lastCall("event.person.ticket").param("ebCode"));
        JsonObject ticket = server.state().region("na").find("tickets", "ebCode", "EB-CODE-1");
        assertEquals("1001", ticket.get("personID").getAsString());
    }

    @Test
    public void anAccountWithoutATicketBuysOneOnTheTicketSite() throws Exception {
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Annual Gala", "ana@example.com", "ana123");
        EventbriteActivity signIn = openTicketSite(main, "auth");
        // This account holds no ticket, so after the sign-in result the list opens a second ticket
        // screen of type "buy".
        follow(signIn, submit(lastUrl(signIn), "email", "ana.lima@example.com"));
        EventHomeSteps.returnResult(main, signIn);

        // no ticket for that account: its page on the ticket site opens to buy one
        EventbriteActivity shop = (EventbriteActivity) EventHomeSteps.opened(main);
        assertEquals("buy", shop.getIntent().getStringExtra("type"));
        // The buy page sits under path e/880001 on the ticket site.
        assertTrue(lastUrl(shop).endsWith("/eventbrite/e/880001"));
        follow(shop, submit(lastUrl(shop), "email", "ana.lima@example.com"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(shop).getResultCode());
        EventHomeSteps.returnResult(main, shop);

        assertTrue(EventHomeSteps.next(main) instanceof EventActivity);
        JsonObject account = server.state().region("na").find("ebAccounts", "email", "ana.lima@example.com");
        // With no ticket code found, the app sends the account's token, which matches the ebToken
        // stored for that account.
        assertEquals(account.get("ebToken").getAsString(), server.state().lastCall("event.person.ticket").param("ebToken"));
    }

    @Test
    public void aTicketHeldByAnotherPersonIsRefused() throws Exception {
        MainActivity main = EventHomeSteps.tapEventAndSignIn("Annual Gala", "ana@example.com", "ana123");
        EventbriteActivity site = openTicketSite(main, "auth");
        // EB-CODE-2 belongs to Bruno already
        follow(site, submit(lastUrl(site), "email", "admin@example.com"));
        EventHomeSteps.returnResult(main, site);

        // The refusal toast appears only after the server answers, hence the wait.
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(main.getString(R.string.toastTicketAlreadyInUse), ShadowToast.getTextOfLatestToast());
        // The list stays open and starts no screen.
        assertFalse(main.isFinishing());
        assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
    }

    /**
     * Types the code and presses the positive button; the dialog checks it itself, so callers read
     * the outcome from the dialog.
     */
    private static void typeCode(AlertDialog ask, String code) {
        ((EditText) ask.findViewById(R.id.editPassword)).setText(code);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** No ticket on hand: the app offers the ticket site, which the user accepts. */
    private static EventbriteActivity openTicketSite(MainActivity main, String type) {
        // The offer dialog is recognised by its title before its positive button accepts it.
        AlertDialog offer = EventHomeSteps.dialog();
        assertEquals(main.getString(R.string.eventbriteDialogTitle), Shadows.shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventbriteActivity site = (EventbriteActivity) EventHomeSteps.opened(main);
        // The type extra tells which mode the ticket screen was opened in.
        assertEquals(type, site.getIntent().getStringExtra("type"));
        return site;
    }

    private static String lastUrl(EventbriteActivity site) {
        // Robolectric's shadow web view records the last address it was asked to load, which tells
        // where the ticket screen currently is.
        return Shadows.shadowOf((WebView) site.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The web view moves on to the address the page sent it to. */
    private static void follow(EventbriteActivity site, String url) {
        WebView web = site.findViewById(R.id.webview);
        // The web view's client is asked first, as on a real navigation; only if it does not take
        // the address over does the web view load it.
        if (!Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        // The client may finish the screen on a return address; up to two seconds are allowed, and
        // a timeout is ignored.
        AppDriver.waitFor(site::isFinishing, 2000);
    }

    /**
     * What the user does on a page of the ticket site: fills the page's form with one field and
     * sends it; returns the address the answer redirects to.
     */
    private static String submit(String pageUrl, String field, String value) throws Exception {
        // The page is fetched directly over HTTP and parsed as text.
        String page = read(new URL(pageUrl).openConnection());
        // Finds the first post form: group 1 is its action and group 2 its inner markup. DOTALL
        // lets it span lines, and the lazy match stops at the first closing tag.
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">(.*?)</form>", Pattern.DOTALL).matcher(page);
        assertTrue("no form on " + pageUrl, form.find());
        // The user's field comes first, URL-encoded; an @ in an email, for instance, is sent as
        // %40.
        StringBuilder body = new StringBuilder(field + "=" + URLEncoder.encode(value, "UTF-8"));
        // Each hidden input is copied into the body, so the server gets back the values it put in
        // the page; &amp; is turned back into & before encoding, as the values come from HTML.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(form.group(2));
        while (hidden.find()) {
            body.append('&').append(hidden.group(1)).append('=')
                    .append(URLEncoder.encode(hidden.group(2).replace("&amp;", "&"), "UTF-8"));
        }
        // The action is resolved against the page address, so a relative action stays on the same
        // server.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), form.group(1)).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The reply redirects through a refresh; the pattern takes the text after url= up to the
        // closing quote.
        Matcher refresh = Pattern.compile("url=([^\"]+)\"").matcher(read(post));
        assertTrue("the page did not redirect", refresh.find());
        // Undoing the escaped ampersands and resolving against the page gives the absolute address
        // that follow needs.
        return new URL(new URL(pageUrl), refresh.group(1).replace("&amp;", "&")).toString();
    }

    private static String read(java.net.URLConnection c) throws Exception {
        // Reads the whole response as UTF-8 and closes the stream, even when reading fails.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
