/*
 * Shows a full-screen kiosk list for finding an event and opening it with a chosen printer. The
 * printer comes from the launching intent or saved state and is passed on to KioskActivity.
 * Searches are posted on the EventBus as LoadEventsEvent, and results return on the main thread as
 * EventListEvent to fill the adapter. mRunningSearch allows one request at a time; it is set when
 * a request is sent and cleared by a result, an error or onPause. Typing only shows or clears
 * results, and the Enter key sends the query.
 */
package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.PrinterSearchEventAdapter;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.provider.PrinterProvider;
import com.dalmeria.inevent.service.EventService;

import eightbitlab.com.blurview.BlurView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An activity listing {@link Event}s for the kiosk mode and opening the selected one.
 */
public class KioskEventListActivity extends ToolbarActivity {

    /**
     * Activity logging tag
     */
    public static final String TAG = "$KEventList";

    /**
     * Query most recently sent by doQuerySearch.
     */
    private String mSearchQuery;

    /**
     * If an event search is running
     */
    private boolean mRunningSearch;

    private ImageView closeCircle;

    /**
     * The list of events.
     */
    private RecyclerView mRecyclerView;
    private PrinterSearchEventAdapter mPrinterSearchEventAdapter;
    private EditText mSearchView;
    private TextView mSearchBy;

    private ProgressDialog progressDialog;

    private Person user;

    /**
     * Stays null when the activity starts without extras. It is saved across recreation and
     * forwarded to KioskActivity when an event is opened.
     */
    private PrinterProvider.Printer printer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kiosk_event_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();

        // A fresh start reads the printer from the intent; a recreated activity reads the copy
        // stored in onSaveInstanceState.
        if(savedInstanceState == null) {
            if(getIntent().getExtras() != null) {
                printer = getIntent().getExtras().getParcelable("printer");
            }
        } else {
            printer = savedInstanceState.getParcelable("printer");
        }

        mSearchView = findViewById(R.id.searchView);
        closeCircle = findViewById(R.id.closeCircle);
        mSearchBy = findViewById(R.id.searchBy);

        BlurView topBlurView = findViewById(R.id.ctnSearchView);
        // Blurs the content scrolling behind the search bar with a radius of 5.
        topBlurView.setupWith(coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);

        mPrinterSearchEventAdapter = new PrinterSearchEventAdapter(this, coordinatorLayout);

        // Set the adapter
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mPrinterSearchEventAdapter);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With 3 or more characters the clear icon appears; with fewer, the icon hides and
                // the list empties. Example: "ab" clears the results, "abc" shows the icon. Typing
                // never starts a search; only Enter does.
                if(s.length() >= 3){
                    closeCircle.setVisibility(View.VISIBLE);
                } else {
                    closeCircle.setVisibility(View.GONE);
                    mPrinterSearchEventAdapter.setDataList(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the icon and empties the list before clearing the text. The watcher then
                // sees length 0 and does the same again.
                closeCircle.setVisibility(View.GONE);
                mPrinterSearchEventAdapter.setDataList(null);
                mSearchView.setText("");
            }
        });

        mSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Enter press searches once and not again on
                // key-up. Enter searches with any length of text, even under 3 characters.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Ignored by doQuerySearch's guard while an earlier request has no answer
                        // yet.
                        doQuerySearch(mSearchView.getText().toString(), true);

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard, which hides it while it is shown after
                        // typing.
                        imm.toggleSoftInput(0, 0);

                        // Consuming Enter stops the EditText from handling the key itself.
                        return true;
                    }
                }
                return false;
            }
        });

        mPrinterSearchEventAdapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<PrinterSearchEventAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View view, PrinterSearchEventAdapter.ViewHolder holder) {
                openEvent(holder.event);
            }
        });

        // Initial load with an empty query. Registered first, so a quick answer is not lost
        // before onResume.
        EventBusHelper.register(EventBus.getDefault(), this);
        doQuerySearch("", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers after every onPause, since onPause unregisters.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
        // A result arriving while unregistered is missed, so a running search no longer blocks.
        mRunningSearch = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("printer", printer);
    }

    /**
     * GlobalContents is updated before launch, so screens that read the current event from it see
     * the selected one.
     */
    private void openEvent(Event event) {

        // Set current event for global contents
        GlobalContents.getGlobalContents(this).setCurrentEvent(event);
        Intent intent = new Intent(this, KioskActivity.class);
        intent.putExtra("printer", printer);
        intent.putExtra("multiEvent", true);
        startActivity(intent);
    }

    /**
     * Clearing the text makes the watcher hide the icon and empty the list, because the length
     * drops to 0.
     */
    public void clearViews() {
        if(mSearchView != null) {
            mSearchView.setText("");
            mSearchView.requestFocus();
        }
    }

    /**
     * Returns a {@link java.util.Calendar} instance of the current date in GMT/UTC time zone
     *
     * @return The instance of the current date
     */
    public Calendar getFreshCalendar() {
        // Returns midnight of today in GMT. Example: 15:42:10.500 UTC becomes 00:00:00.000 of the
        // same UTC day, because the actual minimum of each field is 0.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));
        return cal;
    }

    /**
     * Requests the events matching the specified query
     *
     * @param query the query to search for
     */
    private void doQuerySearch(String query, boolean clicked) {

        // A request made while another is pending is dropped, not queued, so that query is never
        // sent.
        if (mRunningSearch) {
            return;
        }

        mRunningSearch = true;

        mSearchQuery = query;

        Calendar cal = getFreshCalendar();

        // The start time is sent in seconds. Example: 86,400,000 ms divided by 1000 gives 86,400.
        EventService.LoadEventsEvent event = new EventService.LoadEventsEvent(user,
                query,
                cal.getTimeInMillis() / 1000,
                null,
                100,
                null);
        EventBus.getDefault().post(event);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventList(EventService.EventListEvent event){

        // Cleared before the body check, so an empty answer still allows the next search.
        mRunningSearch = false;

        // A response without a body leaves the current list unchanged.
        if(event.response.body() == null){
            return;
        }

        mPrinterSearchEventAdapter.setDataList(event.response.body());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPersonError(EventService.EventErrorEvent event) {

        // An error only releases the guard, so the user can search again; the list stays as it
        // was.
        mRunningSearch = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
