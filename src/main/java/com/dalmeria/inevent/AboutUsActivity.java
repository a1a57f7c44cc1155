package com.dalmeria.inevent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.databinding.ActivityAboutUsBinding;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.service.CompanyService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Date;

/**
 * About the organizer: its main page, its Facebook page and a feedback e-mail. Each link comes
 * from the company's data (stored, then as loaded from the server) first and from the current
 * event second; a link with no address is hidden (the main page falls back to the web portal).
 */
public class AboutUsActivity extends ToolbarActivity {

    private static final String FACEBOOK_URL = "https://www.facebook.com/";

    private ActivityAboutUsBinding binding;
    private Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated by resource id so the base class finds the toolbar; the binding reads the same
        // views.
        setContentView(R.layout.activity_about_us);
        binding = ActivityAboutUsBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.aboutUsTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        event = globalContents.getCurrentEvent();
        Person user = globalContents.getAuthenticatedUser();

        showLinks(ContentHelper.getNonWlCompany(this));
        // The stored company is only kept by builds that pick one, so it is asked for here; the
        // reply may come before onStart, so the screen listens from now on.
        EventBusHelper.register(EventBus.getDefault(), this);
        EventBus.getDefault().post(new CompanyService.LoadCompanyEvent(Constants.COMPANY_ID, this));

        // White-label builds carry the organizer's brand, so the app name and version are shown.
        if (Constants.EXPORT_WHITELABEL) {
            binding.whiteLabelLayout.setVisibility(View.VISIBLE);
            ((TextView) binding.whiteLabelLayout.findViewById(R.id.textVersion))
                    .setText(getString(R.string.aboutUsVersion, BuildConfig.VERSION_NAME));
        } else {
            binding.whiteLabelLayout.setVisibility(View.GONE);
        }

        if (event != null) {
            tracking.track(new Tracking.Data(event.getEventID(), "screen/about",
                    user == null ? 0 : user.getPersonID(), new Date().getTime()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyLoaded(CompanyService.LoadToolResponse ev) {
        if (ev.context != this || ev.response == null || !ev.response.isSuccessful() || ev.response.body() == null) {
            return;
        }
        showLinks(ev.response.body().self);
    }

    private void showLinks(JsonObject company) {
        String website = firstFilled(companyValue(company, "website"), event == null ? null : event.getWebsite());
        if (website == null) {
            website = NetworkHelper.baseWebsite();
        }
        String facebook = firstFilled(companyValue(company, "facebook"), event == null ? null : event.getFacebook());
        String email = firstFilled(companyValue(company, "email"), event == null ? null : event.getEmail());

        setupLink(binding.mainPage, website);
        // A bare page name is turned into the page address.
        setupLink(binding.facebook, facebook == null || facebook.startsWith("http") ? facebook : FACEBOOK_URL + facebook);
        setupFeedback(binding.sendFeedback, email);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onDestroy();
        if (tracking != null) {
            tracking.dispatch();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupLink(View view, final String url) {
        if (url == null) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    private void setupFeedback(View view, final String email) {
        if (email == null) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.aboutUsFeedbackSubject, getString(R.string.app_name)));
                openIntent(intent);
            }
        });
    }

    /**
     * Starting an intent no installed app handles would throw, so the tap then does nothing.
     */
    private void openIntent(Intent intent) {
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private static String companyValue(JsonObject company, String key) {
        if (company == null || !company.has(key)) {
            return null;
        }
        JsonElement value = company.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * The first value that is not null or blank, trimmed; null when there is none.
     */
    private static String firstFilled(String... values) {
        for (String value : values) {
            if (value != null && value.trim().length() > 0) {
                return value.trim();
            }
        }
        return null;
    }
}
