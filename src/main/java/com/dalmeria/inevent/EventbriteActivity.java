package com.dalmeria.inevent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;

import java.sql.SQLException;

/**
 * Runs the ticket site's web flow for an event in a WebView.
 *
 * Extras: "type" and "eventID". With type "auth" the user signs in to the ticket site, which
 * redirects to the app's redirect address with an authorization code; the screen then closes with
 * RESULT_OK and the "code" extra. With type "buy" the user buys a ticket for the event; reaching
 * the order confirmation page, or the done action, closes the screen with RESULT_OK. Leaving in
 * any other way gives RESULT_CANCELED (0).
 *
 * The site's address comes from the system property "inevent.eventbrite" and defaults to the real
 * site, so a stand-in can answer it.
 */
public class EventbriteActivity extends ToolbarActivity {

    public static final String TYPE_AUTH = "auth";
    public static final String TYPE_BUY = "buy";

    private static final String DEFAULT_SITE = "https://www.eventbrite.com/";
    private static final String CLIENT_KEY = "YOUR_EVENTBRITE_CLIENT_KEY";

    /**
     * Address parts of the page shown once an order is placed.
     */
    private static final String[] ORDER_DONE_MARKERS = {"orderconfirmation", "order-confirmation", "checkout/confirmation"};

    private static final int ACTION_DONE = 1;

    private String type;
    private String redirectUri;
    private WebView webView;
    private View progress;
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eventbrite);

        type = TYPE_BUY.equals(getIntent().getStringExtra("type")) ? TYPE_BUY : TYPE_AUTH;
        redirectUri = NetworkHelper.baseWebsite();

        Event event = null;
        try {
            event = ContentHelper.getDbHelper(this).getEventDao().queryForId(getIntent().getIntExtra("eventID", 0));
        } catch (SQLException e) {
            Log.e("EventbriteActivity", "Could not load event", e);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(event != null ? event.getName() : getString(R.string.app_name));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setResult(RESULT_CANCELED);

        String url = TYPE_BUY.equals(type) ? buyUrl(event) : authUrl();
        if (url == null) {
            close(RESULT_CANCELED, null);
            return;
        }

        progress = findViewById(R.id.progress);
        View content = getLayoutInflater().inflate(R.layout.fragment_eventbrite, (ViewGroup) findViewById(R.id.container), true);
        webView = content.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects the client did not get to override still end the flow here.
                if (handleUrl(url)) {
                    view.stopLoading();
                    return;
                }
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }
        });

        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Buying offers a way out once the order is placed on a page the app does not recognise.
        if (TYPE_BUY.equals(type)) {
            menu.add(Menu.NONE, ACTION_DONE, Menu.NONE, R.string.buttonOk)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close(RESULT_CANCELED, null);
            return true;
        } else if (item.getItemId() == ACTION_DONE) {
            close(RESULT_OK, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        close(RESULT_CANCELED, null);
    }

    /**
     * Ends the flow when the address is the redirect back to the app (auth) or the order
     * confirmation (buy). Returns true when the page must not be loaded.
     */
    private boolean handleUrl(String url) {
        if (done || url == null) {
            return done;
        }

        if (TYPE_AUTH.equals(type)) {
            if (!url.startsWith(redirectUri)) {
                return false;
            }

            // A refused authorization comes back with "error" instead of "code".
            String code = Uri.parse(url).getQueryParameter("code");
            if (code != null && code.length() > 0) {
                Intent data = new Intent();
                data.putExtra("code", code);
                close(RESULT_OK, data);
            } else {
                close(RESULT_CANCELED, null);
            }
            return true;
        }

        for (String marker : ORDER_DONE_MARKERS) {
            if (url.contains(marker)) {
                close(RESULT_OK, null);
                return true;
            }
        }
        return false;
    }

    private void close(int resultCode, Intent data) {
        done = true;
        setResult(resultCode, data);
        finish();
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    private String authUrl() {
        return site() + "oauth/authorize?response_type=code&client_id=" + CLIENT_KEY
                + "&redirect_uri=" + Uri.encode(redirectUri);
    }

    /**
     * The event's page on the configured site; the stored ticket address is used only when the
     * event has no id on the site.
     */
    private static String buyUrl(Event event) {
        if (event == null) {
            return null;
        }
        if (event.getEbEventID() != null && event.getEbEventID().trim().length() > 0) {
            return site() + "e/" + event.getEbEventID().trim();
        }
        if (event.getTicketURL() != null && event.getTicketURL().trim().length() > 0) {
            return event.getTicketURL().trim();
        }
        return null;
    }

    /**
     * Base address of the ticket site, with a trailing slash.
     */
    private static String site() {
        String site = System.getProperty("inevent.eventbrite");
        if (site == null || site.trim().isEmpty()) {
            return DEFAULT_SITE;
        }
        site = site.trim();
        return site.endsWith("/") ? site : site + "/";
    }
}
