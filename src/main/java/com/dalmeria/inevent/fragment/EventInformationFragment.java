/*
 * Shows one event's details screen: dates, location or online link, cover and map images, HTML
 * description and wireless info, contact links and action buttons, all filled from the event held
 * in GlobalContents. onResume loads the shared tool settings, the user and the current event, then
 * elaborateView binds every view and posts a request for ads, whose answer comes back through the
 * EventBus handler onAdFoundEvent. A pull-to-refresh, or a stale-data check on resume, runs
 * RefreshEventInformation. It fetches the event, stores it in the database and the global
 * contents, rebuilds the view, then chains tag and user refreshes when someone is logged in.
 * currentEvent, user, tool and mainActivity are shared by the listeners and the nested delegates,
 * so onResume must set them before any of those run. The bus registration made in onResume is
 * released in onStop.
 */
package com.dalmeria.inevent.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.EventEnrollmentActivity;
import com.dalmeria.inevent.FeedbackActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SendMessageActivity;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.content.UpdateManager;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.SaveTheDateHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.provider.DateTimeProvider;
import com.dalmeria.inevent.service.AdvertisementService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Event tab fragment that also acts as the swipe listener for its own refresh layout and reports
 * its tab kind through InEventTab.
 */
public class EventInformationFragment extends InEventFragment implements SwipeRefreshLayout.OnRefreshListener, InEventTab {

    /**
     * The app's own refresh layout type from the helper package, not the androidx class whose
     * listener this fragment implements; set in elaborateView and used to show and stop the
     * loading spinner.
     */
    private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;

    // Lembrar do activity para poder usar o requestResults
    private ToolbarActivity mainActivity = null;
    /**
     * Layout inflated in onCreateView; every view lookup in this class, including the ad
     * handler's, goes through it.
     */
    private View rootView;
    /**
     * TextView last long-pressed, saved by onCreateContextMenu so onContextItemSelected knows what
     * to copy; null until the first long press.
     */
    private TextView forCopy = null;
    private GlobalContents globalContents;
    /**
     * Event being shown; after a successful fetch it is replaced by the refreshed copy, so later
     * clicks use the new data.
     */
    private Event currentEvent;
    /**
     * Authenticated person, or null for a guest; null hides the alert and feedback buttons and
     * skips the tag and user refresh calls.
     */
    private Person user;

    /**
     * Configuration read in onResume; saveToCalendar builds its DateTimeProvider from it.
     */
    private Tool tool;

    public EventInformationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host is cast to ToolbarActivity, so this fragment may only live in such an activity.
        this.mainActivity = (ToolbarActivity) getActivity();

        // onResume can run again after onPause without an onStop in between, and EventBus rejects
        // registering the same subscriber twice, hence the check; the matching unregister is in
        // onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Informando que tem um menu nesse fragment
        setHasOptionsMenu(true);

        // Configuration, global state and user are read again on every resume, so changes made on
        // other screens are picked up.
        tool = GlobalContents.getTool(getActivity());
        globalContents = GlobalContents.getGlobalContents(getActivity());
        user = globalContents.getAuthenticatedUser();

        this.currentEvent = globalContents.getCurrentEvent();

        this.mainActivity = (ToolbarActivity) getActivity();
        // Without a current event there is nothing to show, so the host activity is closed and no
        // view is bound.
        if (this.currentEvent == null) {
            this.mainActivity.finish();
            return;
        }

        if (this.mainActivity.getSupportActionBar() != null) {
            // The title is the configured tab text for the "event" key, with the event name passed
            // in.
            this.mainActivity.getSupportActionBar().setTitle(tool.getTabText("event", this.currentEvent.getName()));
        }

        this.mainActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Views are bound from cached data before any refresh, so the screen is filled while a
        // network call is still in flight.
        this.elaborateView();

        // Atualiza o conteudo se necessario
        if (UpdateManager.shouldUpdate("event", this.mainActivity)) {
            // Passing false keeps the spinner hidden for this automatic refresh; the fetched data
            // rebuilds the view when it arrives.
            refresh(false);
        }

        // Exibicao do icone de voltar para quickpreview
        if (tool.isQuickPreview()) {
            this.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Logs a screen view with the event ID, a zero numeric value and the current time in
        // milliseconds.
        this.mainActivity.tracking.track(
                new Tracking.Data(
                        this.currentEvent.getEventID(),
                        "screen/event",
                        0,
                        new Date().getTime()
                )
        );
    }

    /**
     * Binds the whole screen from currentEvent and the tool settings. It runs on every resume and
     * again after each successful refresh, so branches that set visibility in both directions keep
     * the screen right when event data changes; the register and interactions blocks are only ever
     * hidden here, never shown again.
     */
    private void elaborateView() {
        this.mPullToRefreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
        this.mPullToRefreshLayout.setOnRefreshListener(this);

        GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

        // Confirmando as informacoes que vieram na tela
        TextView textTimeBegin = this.rootView.findViewById(R.id.eventDateBegin);
        TextView textTimeEnd = this.rootView.findViewById(R.id.eventDateEnd);
        TextView textLocation = this.rootView.findViewById(R.id.eventLocation);
        WebView textDescription = this.rootView.findViewById(R.id.eventDescription);
        textDescription.getSettings().setJavaScriptEnabled(true);
        View layoutDescription = this.rootView.findViewById(R.id.layoutDescription);
        WebView textWifi = this.rootView.findViewById(R.id.eventWifi);
        textWifi.getSettings().setJavaScriptEnabled(true);
        View layoutInteractions = rootView.findViewById(R.id.layoutInteractions);
        View layoutWifi = this.rootView.findViewById(R.id.layoutWifi);

        // These views get a long-press context menu; onCreateContextMenu below fills it from the
        // copy_share menu and keeps the pressed view for copying.
        this.mainActivity.registerForContextMenu(textLocation);
        this.mainActivity.registerForContextMenu(textDescription);
        this.mainActivity.registerForContextMenu(textTimeBegin);
        this.mainActivity.registerForContextMenu(textWifi);

        // Leitura de configuracoes
        Tool t = GlobalContents.getTool(getActivity());

        WebView textlayoutFugleman = this.rootView.findViewById(R.id.eventFugleman);
        textlayoutFugleman.getSettings().setJavaScriptEnabled(true);
        TextView textTicketUrl = rootView.findViewById(R.id.eventURL);
        TextView textEmail = rootView.findViewById(R.id.eventEmail);
        TextView textLinkLabel = rootView.findViewById(R.id.eventRegister);
        ImageView eventCover = rootView.findViewById(R.id.eventCover);
        View actionSendFeedback = rootView.findViewById(R.id.actionSendFeedback);
        View actionSaveToCalendar = rootView.findViewById(R.id.actionSaveToCalendar);
        View actionShare = rootView.findViewById(R.id.actionShare);
        View actionAlert = rootView.findViewById(R.id.actionAlert);
        View extViewRegister = rootView.findViewById(R.id.extViewRegister);
        // The register block is hidden once currentEvent.isApproved() is true; nothing later in
        // this method makes it visible again.
        if (this.currentEvent.isApproved()) {
            extViewRegister.setVisibility(View.GONE);
        }
        View actionRegister = rootView.findViewById(R.id.actionRegister);
        View layoutUrl = rootView.findViewById(R.id.layoutURL);
        View layoutEmail = rootView.findViewById(R.id.layoutEmail);

        if (currentEvent == null) {
            // Isso nao deveria acontecer
            this.currentEvent = globalContents.getCurrentEvent();
        }

        // Same calendar export as tapping either date text.
        actionSaveToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToCalendar();
            }
        });

        // Sharing can be switched off in configuration; both branches set visibility, so a rebuild
        // after refresh follows the current setting.
        if (t.isBlockSharing()) {
            actionShare.setVisibility(View.GONE);
        } else {
            actionShare.setVisibility(View.VISIBLE);
        }

        // Only an admin user gets the alert action; a guest, with user null, never sees it.
        if (user != null && user.isAdmin()) {
            actionAlert.setVisibility(View.VISIBLE);
        } else {
            actionAlert.setVisibility(View.GONE);
        }

        actionAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TARGET is sent as 0, and the activity, not the fragment, starts the screen, so
                // the result returns to the activity under request code 4.
                Intent intent = new Intent(mainActivity, SendMessageActivity.class);
                intent.putExtra("TARGET", 0);

                mainActivity.startActivityForResult(intent, 4);
                mainActivity.overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
            }
        });

        actionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.tracking.track(
                        new Tracking.Data(
                                currentEvent.getEventID(),
                                "action/share/event",
                                0,
                                new Date().getTime()
                        )
                );

                // The localized template is filled with the event name and the nickname prefixed
                // by a hash sign; a nickname of expo24 fills the second slot with #expo24.
                String text = String.format(
                        getString(R.string.event_share_text),
                        currentEvent.getName(),
                        "#" + currentEvent.getNickname()
                );

                // Whichever bus subscriber handles ShareIntentEvent opens the share sheet; the
                // second argument is left null.
                EventBus.getDefault().post(
                        new InEvent.ShareIntentEvent(
                                text,
                                null,
                                mainActivity
                        )
                );
            }
        });

        // A inscricao esta aberta?
        Long currentDate = Calendar.getInstance().getTimeInMillis();
        // Enrollment and access times are epoch seconds held in strings and are multiplied by 1000
        // to compare with the millisecond clock. Enrollment counts as closed when now is outside
        // the inclusive begin..end window, or past access end. Example: begin 1000, end 2000,
        // access end 1400 and now 1,500,000 ms: now lies inside the window, but 1,500,000 >
        // 1,400,000, so it is expired. A non-numeric string throws NumberFormatException here.
        Boolean expiredEnrollment = !(currentDate >= Long.parseLong(currentEvent.getEnrollmentBegin()) * 1000 && currentDate <= Long.parseLong(currentEvent.getEnrollmentEnd()) * 1000) ||
                currentDate > Long.parseLong(currentEvent.getAccessEnd()) * 1000;

        // When closed, only the label changes and no click listener is attached, so tapping does
        // nothing.
        if (expiredEnrollment) {
            textLinkLabel.setText(R.string.buttonSignUpClosed);
        } else {
            actionRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enrollment screen receives the event ID and this host activity finishes,
                    // leaving enrollment in its place.
                    Intent intent = new Intent(getActivity(), EventEnrollmentActivity.class);
                    intent.putExtra("eventID", currentEvent.getEventID());

                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }

        // Atualizar imagens
        eventCover.setImageResource(R.drawable.event_cover);
        // The default drawable is set first so a rebuild never keeps an earlier cover; only a
        // cover other than the fixed default path is fetched over the network.
        if (!currentEvent.getCover().equals("images/512-InEvent-iOS.png")) {
            this.globalContents.getImageLoader(currentEvent.getCover(), eventCover);
        }

        // Mapa
        String latlng = currentEvent.getLatitude() + "," + currentEvent.getLongitude();
        ImageView map = this.rootView.findViewById(R.id.imageMap);
        // Static map image centered on the event coordinates, joined as latitude,longitude, with
        // one red marker, zoom 17 and 640x360 pixels.
        this.globalContents.getImageLoader("https://maps.googleapis.com/maps/api/staticmap?center=" + latlng + "&markers=color:red|" + latlng + "&zoom=17&size=640x360&key=YOUR_GOOGLE_MAPS_API_KEY", map);

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a maps search for the URL-encoded address, city and state at zoom 15;
                // Locale.ENGLISH keeps the zoom digits ASCII whatever the device language.
                String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=%s&z=%d", Uri.encode(currentEvent.getAddress() + ", " + currentEvent.getCity() + " - " + currentEvent.getState()), 15);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mainActivity.startActivity(intent);
            }
        });

        // Blank text, including whitespace only, hides this block; otherwise the HTML is rendered
        // with no base URL.
        if (currentEvent.getFugleman().trim().equals("")) {
            textlayoutFugleman.setVisibility(View.GONE);
        } else {
            textlayoutFugleman.setVisibility(View.VISIBLE);
            textlayoutFugleman.loadDataWithBaseURL(null, currentEvent.getFugleman(), "text/html", "UTF-8", null);
        }

        // A failure while building or formatting the dates is only printed, and the date texts
        // keep whatever they showed before.
        try {
            // DateTimeProvider turns the event and the configuration into a begin and end Calendar
            // pair.
            DateTimeProvider dateTimeProvider = new DateTimeProvider(currentEvent, t);
            Pair<Calendar, Calendar> result = dateTimeProvider.getDateTimesCal(currentEvent);
            Calendar begin = result.component1();
            Calendar end = result.component2();

            // The English pattern uses a 12-hour clock with AM/PM and month before day; Portuguese
            // devices get a 24-hour pattern with day before month, so 14:05 prints as 02:05 PM in
            // the first and 14:05 in the second.
            String dateFormat = "yyyy, MMMM, dd 'at' hh:mm a";
            if (getResources().getConfiguration().locale.getLanguage().equals("pt")) {
                dateFormat = "yyyy, dd 'de' MMMM 'às' HH:mm";
            }

            SpannableString dateBegin = SpannableString.valueOf(dateTimeProvider.formatDateWithSimpleDateFormat(begin.getTime(), dateFormat));
            // Underlined so the dates look tappable; touching either one starts the calendar
            // export.
            dateBegin.setSpan(new UnderlineSpan(), 0, dateBegin.length(), 0);

            SpannableString dateEnd = SpannableString.valueOf(dateTimeProvider.formatDateWithSimpleDateFormat(end.getTime(), dateFormat));
            dateEnd.setSpan(new UnderlineSpan(), 0, dateEnd.length(), 0);

            textTimeBegin.setText(dateBegin);
            textTimeEnd.setText(dateEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set contents of wifi and description
        if(currentEvent.getWireless().equals("")) {
            // Wireless info is hidden only when the string is exactly empty; unlike the block
            // above, whitespace alone still shows it.
            layoutWifi.setVisibility(View.GONE);
        } else {
            layoutWifi.setVisibility(View.VISIBLE);
            textWifi.loadDataWithBaseURL(null, currentEvent.getWireless(), "text/html", "UTF-8", null);
        }

        // The description is loaded even when empty; the empty check then only toggles the
        // surrounding layout.
        textDescription.loadDataWithBaseURL(null, currentEvent.getDescription(), "text/html", "UTF-8", null);
        if(currentEvent.getDescription().equals("")){
            layoutDescription.setVisibility(View.GONE);
        } else {
            layoutDescription.setVisibility(View.VISIBLE);
        }

        // Shown as address - city, state, while the maps query orders it as address, city - state.
        SpannableString address = new SpannableString(currentEvent.getAddress() + " - " + currentEvent.getCity() + ", " + currentEvent.getState());
        address.setSpan(new UnderlineSpan(), 0, address.length(), 0);
        textLocation.setText(address);

        // The ticket link text is underlined, and its row is hidden when the URL is empty.
        SpannableString ticketURL = new SpannableString(currentEvent.getTicketURL());
        ticketURL.setSpan(new UnderlineSpan(), 0, ticketURL.length(), 0);
        textTicketUrl.setText(ticketURL);
        if (currentEvent.getTicketURL().length() == 0) {
            layoutUrl.setVisibility(View.GONE);
        } else {
            layoutUrl.setVisibility(View.VISIBLE);
        }
        // Opens the ticket URL on finger lift and consumes that event; every other touch event
        // returns false and goes on to the view's own handling. If no app can open the URL, a
        // toast is shown instead of letting the exception propagate.
        textTicketUrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentEvent.getTicketURL()));
                    try {
                        mainActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastHelper.make(R.string.toastActivityInexistent, mainActivity);
                    }
                    return true;
                }
                return false;
            }
        });


        SpannableString email = new SpannableString(currentEvent.getEmail());
        email.setSpan(new UnderlineSpan(), 0, email.length(), 0);
        textEmail.setText(email);
        if (currentEvent.getEmail().length() == 0) {
            layoutEmail.setVisibility(View.GONE);
        } else {
            layoutEmail.setVisibility(View.VISIBLE);
        }
        textEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Opens a chooser for sending mail with the event address as the recipient;
                    // touch handling mirrors the ticket link.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{currentEvent.getEmail()});

                    mainActivity.startActivity(Intent.createChooser(emailIntent, getString(R.string.buttonSendEmail)));

                    return true;
                }
                return false;
            }
        });

        // Same maps search as tapping the map image.
        textLocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String url = String.format(Locale.ENGLISH,"http://maps.google.com/maps?q=%s&z=%d", Uri.encode(currentEvent.getAddress() + ", " + currentEvent.getCity() + " - " + currentEvent.getState()), 15);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mainActivity.startActivity(intent);

                    return true;
                }
                return false;
            }
        });

        // Both date texts start the calendar export on finger lift.
        textTimeBegin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    saveToCalendar();
                    return true;
                }
                return false;
            }
        });

        textTimeEnd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    saveToCalendar();
                    return true;
                }
                return false;
            }
        });

        // Logs the feedback screen with the event ID, then opens FeedbackActivity for that event;
        // unlike the register action, this screen stays open.
        actionSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.tracking.track(
                        new Tracking.Data(
                                currentEvent.getEventID(),
                                "screen/event/feedback",
                                0,
                                new Date().getTime()
                        )
                );

                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                intent.putExtra("eventID", currentEvent.getEventID());

                startActivity(intent);
            }
        });

        // Feedback needs a logged-in user and the feedback option enabled in configuration.
        if (user != null && t.isFeedback()) {
            actionSendFeedback.setVisibility(View.VISIBLE);
        } else {
            actionSendFeedback.setVisibility(View.GONE);
        }

        // The interactions block is hidden for guests unless the material option is on.
        if(user == null && !t.isMaterial()){
            layoutInteractions.setVisibility(View.GONE);
        }

        // Lidando com o online
        View locationContainer = this.rootView.findViewById(R.id.locationContainer);
        View onlineContainer = this.rootView.findViewById(R.id.onlineContainer);

        // Non-presential events swap the location block for the online block; each lookup is
        // null-checked before use.
        if (!currentEvent.isPresential()) {
            if (locationContainer != null) {
                locationContainer.setVisibility(View.GONE);
            }

            if (onlineContainer != null) {
                onlineContainer.setVisibility(View.VISIBLE);
            }

            TextView link = this.rootView.findViewById(R.id.link);
            if (link != null) {
                // Link choice: the website if set, else the custom domain as an https root URL
                // with a trailing slash, else the base website followed by the nickname.
                if (!currentEvent.getWebsite().isEmpty()) {
                    link.setText(currentEvent.getWebsite());
                } else if (!currentEvent.getCname().isEmpty()) {
                    link.setText("https://" + currentEvent.getCname() + "/");
                } else {
                    link.setText(NetworkHelper.baseWebsite() + currentEvent.getNickname());
                }
            }
        } else {
            if (locationContainer != null) {
                locationContainer.setVisibility(View.VISIBLE);
            }

            if (onlineContainer != null) {
                onlineContainer.setVisibility(View.GONE);
            }
        }

        // Asks the advertisement service for this event's ads; the reply arrives in
        // onAdFoundEvent.
        EventBus.getDefault().post(
                new AdvertisementService.AdFindEvent(
                        this.currentEvent
                )
        );
    }

    /**
     * Exports the event to the device calendar. It reads tool from onResume, so it must not run
     * before that. The address is joined the same way as the location text, and the in-person flag
     * comes from DateTimeProvider. requireActivity throws IllegalStateException if the fragment is
     * detached.
     */
    public void saveToCalendar() {
        String address = currentEvent.getAddress() + " - " + currentEvent.getCity() + ", " + currentEvent.getState();
        DateTimeProvider dateTimeProvider = new DateTimeProvider(currentEvent, tool);
        Pair<DateTime, DateTime> result = dateTimeProvider.getDateTimes(currentEvent);
        DateTime begin = result.component1();
        DateTime end = result.component2();
        String subject = currentEvent.getName();
        String body = currentEvent.getDescription();

        SaveTheDateHelper.saveToCalendar(
                requireActivity(),
                dateTimeProvider.isInPerson(),
                address,
                begin,
                end,
                subject,
                body
        );
    }

    /**
     * Runs on the main thread so it can touch views. Shows the first ad whose main field is
     * exactly "1": loads its image, adds a click that opens its link when the link is not empty,
     * logs a passive view with its adID, then stops. With no response, no body or no matching
     * entry, the ad layout is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdFoundEvent(AdvertisementService.AdFoundEvent adFoundEvent) {
        View mainAdLayout = rootView.findViewById(R.id.layoutMainAd);
        final ImageView mainAd = rootView.findViewById(R.id.mainAd);

        if (adFoundEvent.response == null || adFoundEvent.response.body() == null) {
            return;
        }

        JsonObject response = adFoundEvent.response.body();
        JsonArray data = response.getAsJsonArray("data");

        for (int k = 0; k < data.size(); k++) {
            JsonObject object = data.get(k).getAsJsonObject();
            String main = object.get("main").getAsString();

            // Entries not marked main "1" are skipped.
            if (main.isEmpty() || !main.equals("1")) {
                continue;
            }

            mainAdLayout.setVisibility(View.VISIBLE);

            String source = object.get("image").getAsString();
            globalContents.getImageLoader(source, mainAd);

            final String link = object.get("link").getAsString();

            if (!link.equals("")) {
                mainAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(intent);
                    }
                });
            }

            int adID = object.get("adID").getAsInt();

            mainActivity.tracking.track(
                    new Tracking.Data(
                            this.currentEvent.getEventID(),
                            "passive/ad/event",
                            adID,
                            new Date().getTime()
                    )
            );

            break;
        }
    }

    @Override
    public void onStop() {
        // Pairs with the guarded register in onResume, so no bus events reach this fragment while
        // it is stopped.
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Atualizacao customizada pra nao ter que repetir o show
     *
     * @param display - Mostrar animacao de update
     */
    private void refresh(boolean display) {
        //Mostrar Loader de refresh
        if (display) {
            mPullToRefreshLayout.setRefreshing(true);
        }

        // A swipe calls onRefresh directly, and the layout shows the spinner itself, so this
        // wrapper only needs to show it for programmatic refreshes.
        onRefresh();
    }


    /**
     * Metodo utilizado para atrasar o refresh das informacoes do fragment
     */
    public void refreshWithDelay() {

        // Waits 250 ms on a Handler bound to the calling thread's looper, then refreshes with the
        // spinner shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        }, 250);
    }


    @Override
    public void onRefresh() {
        // Creating the delegate sends the request from its constructor, so no reference to it is
        // kept.
        new RefreshEventInformation();
    }

    @Override
    public Tab.Type getType() {
        // Identifies this fragment to the tab listener as the event tab.
        return Tab.Type.EVENT;
    }

    // Processando o clique longo nos campos registrados
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is cleared first so items from an earlier long press are not doubled.
        menu.clear();

        MenuInflater inflater = this.mainActivity.getMenuInflater();
        inflater.inflate(R.menu.copy_share, menu);

        this.forCopy = (TextView) v;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            // Copies the stored view's text as plain text through the android.text
            // ClipboardManager and confirms with a toast; every item, copied or not, is then
            // passed to the superclass.
            ClipboardManager clipboard = (ClipboardManager) this.mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(this.forCopy.getText());

            ToastHelper.make(R.string.toastTextCopied, this.mainActivity);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onTabReSelect() {
        // Reselecting this tab does nothing.
        return;
    }


    /**
     * Refreshes the event from the server. The constructor sends the request at once, and
     * requestResults handles the reply through DefAPI. Logged-in users send their token; guests
     * use the call without one.
     */
    class RefreshEventInformation extends Delegate {

        public RefreshEventInformation() {
            if (user != null) {
                currentEvent.refresh(user.getTokenID(), new DefAPI(this));
            } else {
                currentEvent.refresh(new DefAPI(this));
            }
        }

        @Override
        public void requestResults(boolean success, Response<String> response, JSONObject myResponse, String outMessage) {
            if (success) {
                if (response.code() == 200) {
                    try {
                        // Only the first element of data is used as the event.
                        JSONObject eventJSON = myResponse.getJSONArray("data").getJSONObject(0);
                        Event event = new Event(eventJSON);

                        // Salvando no BD e atualizando variavel global
                        event.saveToBD(mainActivity);
                        // The new Event replaces the field and the global copy, and the session
                        // store is updated, so other screens see the same data.
                        currentEvent = event;
                        globalContents.setCurrentEvent(event);
                        globalContents.storeCurrentEventForSession();

                        // Atualizando elementos na tela
                        try {
                            // Rebuilding can throw IllegalStateException when the fragment is no
                            // longer attached, since resource lookups such as getString need a
                            // host; the method then returns at once, skipping the tag and user
                            // refreshes.
                            elaborateView();
                            refreshTags();
                            refreshUser();
                        } catch (IllegalStateException ignored) {
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON shows the same network error snackbar as a failed call.
                        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                    }

                } else {
                    SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                }
            } else {
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
            }

            // Removendo animacao de Loading
            mPullToRefreshLayout.setRefreshing(false);
        }

        @Override
        public Context getContext() {
            // Every delegate here uses the host activity as its context.
            return mainActivity;
        }

        /**
         * Loads the user's details for this event and rebuilds the authenticated person from them;
         * skipped for guests.
         */
        private void refreshUser() {
            if (user == null) {
                return;
            }

            // Pegando informacoes detalhadas do usuario e aramzenando na global
            user.refresh(String.valueOf(currentEvent.getEventID()), new DefAPI(new Delegate() {

                @Override
                public void requestResults(boolean success, Response<String> response, JSONObject myResponse, String outMessage) {
                    if (success) {
                        if (response.code() == 200) {
                            try {
                                // An empty data array means the server returned no record for this
                                // user at this event; a toast says so and nothing is stored.
                                if (myResponse.getJSONArray("data").length() == 0) {
                                    ToastHelper.make(
                                            getString(R.string.not_enrolled_at_this_event),
                                            getActivity()
                                    );
                                    return;
                                }

                                JSONObject userJSON = myResponse.getJSONArray("data").getJSONObject(0);
                                // The token is copied into the JSON before the Person is built and
                                // set again afterwards, so the new person keeps the session token.
                                userJSON.put("tokenID", user.getTokenID());

                                // Obtendo as tags independentes e associadas
                                JSONArray tagsJSON = userJSON.getJSONArray("tags");
                                for (int i = 0; i < tagsJSON.length(); i++) {
                                    JSONObject tagJSON = tagsJSON.getJSONObject(i);
                                    // Each tag gets this event's ID added before parsing, is bound
                                    // to the current user and is then saved.
                                    tagJSON.put("eventID", currentEvent.getEventID());

                                    Tag tag = new Tag(tagJSON);

                                    // Associando a tag a minha pessoa
                                    user.bindTag(tag, mainActivity);

                                    // Salvando a tag no banco de dados
                                    tag.saveToBD(mainActivity);
                                }

                                // Atualizando dados da pessoa na gC
                                Person person = new Person(userJSON);
                                person.setTokenID(user.getTokenID());

                                // The global user and this fragment's user field both end up
                                // pointing to the new person.
                                globalContents.setAuthenticatedUser(person);
                                user = person;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                            }
                        } else {
                            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                        }
                    } else {
                        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                    }
                }

                @Override
                public Context getContext() {
                    return mainActivity;
                }
            }));
        }

        /**
         * Fetches the event's tags with the user's token and saves each one; skipped for guests,
         * and any failure only shows the network snackbar.
         */
        private void refreshTags() {
            if (user == null) {
                return;
            }

            // Atualizando informacoes das tags
            currentEvent.getTags(user.getTokenID(), new DefAPI(new Delegate() {

                @Override
                public void requestResults(boolean success, Response<String> response, JSONObject myResponse, String outMessage) {
                    if (success) {
                        if (response.code() == 200) {
                            try {
                                JSONArray tagsJSON = myResponse.getJSONArray("data");

                                // Salvando no banco de dados
                                for (int i = 0; i < tagsJSON.length(); i++) {
                                    JSONObject tagJSON = tagsJSON.getJSONObject(i);
                                    Tag tag = new Tag(tagJSON);
                                    tag.saveToBD(mainActivity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                            }
                        } else {
                            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                        }
                    } else {
                        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                    }
                }

                @Override
                public Context getContext() {
                    return mainActivity;
                }
            }));
        }
    }
}
