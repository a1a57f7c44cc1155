package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the browser on LinkedIn's sign-in page, which a web view does not load under Robolectric:
 * sends the form of the page the app's web view was pointed at to the LinkedIn stand-in (where the
 * setting inevent.linkedin points LinkedIn's hosts) with a member's e-mail and password, and hands
 * the page it gets back, a redirect, to the app's WebViewClient as the web view would.
 */
final class LinkedInBrowser {

    private LinkedInBrowser() {
    }

    /** The redirect the page gives once the member has signed in. */
    static String signIn(Activity host, String email, String password) throws Exception {
        WebView web = host.findViewById(R.id.webview);
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        assertNotNull("the web view loaded no page", page);
        URI uri = URI.create(page.replace("https://www.linkedin.com/", System.getProperty("inevent.linkedin")));
        String form = uri.getRawQuery() + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        HttpResponse<String> reply = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                HttpResponse.BodyHandlers.ofString());
        Matcher refresh = Pattern.compile("content=\"0;url=([^\"]+)\"").matcher(reply.body());
        assertTrue(reply.body(), refresh.find());
        return refresh.group(1).replace("&amp;", "&");
    }

    /** The web view navigates to url: the app's WebViewClient sees it first. */
    static void open(Activity host, String url) {
        WebView web = host.findViewById(R.id.webview);
        ShadowWebView shadow = Shadows.shadowOf(web);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
