package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import stub.J;

/** Web links of the event's menu, opened in the app's browser screen. */
public class MiscWebLinkTest extends AppTest {

    /** Taps the menu entry and returns the browser screen it opens, once its page is asked for. */
    private static WebLinkActivity open(EventActivity home, String title) {
        MiscSteps.tapMenuEntry(home, title);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), intent.getComponent().getClassName());
        WebLinkActivity browser = AppDriver.start(WebLinkActivity.class, intent);
        assertTrue(AppDriver.waitFor(() -> loaded(browser) != null, 5000));
        return browser;
    }

    private static String loaded(WebLinkActivity browser) {
        WebView web = browser.findViewById(R.id.webView);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    /** Adds a link to the Tech Summit's menu at the server. */
    private void addLink(String text, String link) {
        synchronized (server.state()) {
            JsonArray tabs = server.state().region("na").find("tools", "eventID", 501).getAsJsonArray("tabs");
            JsonObject tab = J.obj("eventTabID", 900 + tabs.size(), "tab", "link", "text", text, "link", link, "icon", "globe");
            tabs.add(tab);
        }
    }

    @Test
    public void aLinkOfTheMenuOpensInTheAppWithTheAttendeesId() throws Exception {
        EventActivity home = MiscSteps.anaAtTechSummit();

        WebLinkActivity browser = open(home, "Venue map");
        assertEquals("Venue map", browser.getSupportActionBar().getTitle().toString());
        assertEquals("https://www.dalmeria.example/venue?personID=1001", loaded(browser));
    }

    @Test
    public void thePlatformsOwnPagesGetTheAttendeesToken() throws Exception {
        addLink("My agenda", "https://portal.example/techsummit/agenda?lang=en");
        addLink("Certificates", "https://host-us.example/certificates");
        EventActivity home = MiscSteps.anaAtTechSummit();

        assertEquals("https://portal.example/techsummit/agenda?lang=en&tokenID=na-token-ana&personID=1001",
                loaded(open(home, "My agenda")));
        assertEquals("https://host-us.example/certificates?tokenID=na-token-ana",
                loaded(open(home, "Certificates")));
    }

    /** The bar over the page shows its progress and goes once the page has loaded. */
    @Test
    public void theProgressBarGoesOnceThePageHasLoaded() throws Exception {
        WebLinkActivity browser = open(MiscSteps.anaAtTechSummit(), "Venue map");
        WebView web = browser.findViewById(R.id.webView);
        ProgressBar bar = browser.findViewById(R.id.progressBar);

        // the web view reports the page's progress to its chrome client
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

        assertEquals(View.GONE, bar.getVisibility());
    }
}
