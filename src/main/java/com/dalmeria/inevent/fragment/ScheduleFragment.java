/*
 * Shows an event's activities as a row of day pages: a ViewPager whose SchedulePagerAdapter holds
 * one Page per day, linked to a scrollable TabLayout whose tabs show the weekday and day number.
 * Each Page queries the local ORMLite tables for lectures and meetings that overlap its day,
 * applies the place and tag filters kept in the fragment's fields, and binds the sorted result to
 * a ScheduleAdapter. Reloads go out as events on the default EventBus, and the subscriber methods,
 * registered only between onResume and onPause, repopulate the pages and clear the shared
 * refreshLock that lets only one pull-to-refresh run at a time. Mode and tab type are fixed in
 * onCreate from tool settings, saved state or arguments, before any view is built, because pages
 * and titles read them.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.LectureNewActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.ScheduleActivity;
import com.dalmeria.inevent.adapter.PlaceFilterAdapter;
import com.dalmeria.inevent.adapter.ScheduleAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.EventTool;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.content.UpdateManager;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.LectureBinder;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.provider.DateTimeProvider;
import com.dalmeria.inevent.service.LectureService;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.RowLayout;
import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Activities for the selected day
 */
public class ScheduleFragment extends InEventFragment implements InEventTab {

    /**
     * Returns the tab type that onCreate settles on. It starts as SCHEDULE and may become
     * GENERALSCHEDULE, MYSCHEDULE or PERSON_SCHEDULE, so callers get the final value only after
     * onCreate has run.
     */
    @Override
    public Tab.Type getType() {
        return tabType;
    }

    /**
     * Scrolls the visible day's list back to the top when its tab is tapped again. The chain of
     * null and type checks covers the time before onViewCreated has set the pager, and the person
     * schedule while its request is still loading and no adapter exists yet.
     */
    @Override
    public void onTabReSelect() {
        if (viewPager != null) {
            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                if (adapter instanceof SchedulePagerAdapter) {
                    SchedulePagerAdapter schedulePagerAdapter = (SchedulePagerAdapter)adapter;
                    int currentPosition = viewPager.getCurrentItem();
                    // dataList is private to SchedulePagerAdapter but reachable here because the
                    // adapter is an inner class. The page's RecyclerView stays null until
                    // instantiateItem has inflated that page, hence the check below.
                    Page page = schedulePagerAdapter.dataList.get(currentPosition);
                    RecyclerView recyclerView = page.getRecyclerView();
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }

    /**
     * Callback the host activity may implement to receive tapped rows. Page.populate checks
     * mainActivity with instanceof before calling it, so hosts without it simply get no callback.
     */
    public interface OnScheduleItemSelected {
        void onItemSelected(SortableModel model);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Static Creator
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private Tab.Type tabType = Tab.Type.SCHEDULE;
    /**
     * Chosen calendar view. It decides whether pages query only approved lectures (MyCalendar,
     * PersonCalendar), whether pages are rebuilt each time they are instantiated
     * (GeneralCalendar), and which title is shown.
     */
    public Mode mode;
    /**
     * Set once a mode has been fixed by the tool setting or by a flag. configureTitle,
     * Page.populate and onSaveInstanceState use mode-specific titles and save mode flags only
     * while this is true.
     */
    private boolean blockModeToggle;

    public enum Mode {
        MyCalendar,
        GeneralCalendar,
        PersonCalendar,
    }

    /**
     * The bundle keys read by onCreate are mySchedule, generalSchedule and personSchedule
     * (booleans), personID (a string later parsed as an int), activitySelectorMode (boolean) and
     * activityTitle (string).
     */
    public static ScheduleFragment newInstance(final Bundle bundle) {
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // LifeCycle
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public ScheduleFragment() {
        // Defaults give a general calendar with no place selected; -1 is the "no place" marker
        // that every filter check in this class compares against.
        mode = Mode.GeneralCalendar;
        blockModeToggle = false;
        refreshLock = false;
        refreshingLayout = null;
        // With week duration the no-argument SchedulePagerAdapter constructor builds one page per
        // event day; only Duration.year takes the seven-pages-of-today branch.
        duration = EventTool.Duration.week;
        selectedPlaceID = -1;
        selectedPlaceName = null;
        activitySelectorMode = false;
        activityTitle = null;
    }

    /**
     * Loads shared content, picks mode and tab type, and opens the lecture and meeting DAOs that
     * Page.populate queries. Saved state and arguments are read after the tool check, so their
     * flags override it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globalContents = GlobalContents.getGlobalContents(getActivity());
        currentEvent = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();

        if (currentEvent == null) {
            // Without an event, report the session as unauthorized.
            EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
            // The early return skips the tool, DAO and mode setup below.
            return;
        }

        mainActivity = (ToolbarActivity) getActivity();
        tool = GlobalContents.getTool(getActivity());

        // When the tool blocks the schedule the fragment is pinned to the general calendar, but a
        // mySchedule or personSchedule flag read further down still replaces this choice, since
        // those checks run later.
        if (tool.isBlockSchedule()) {
            mode = Mode.GeneralCalendar;
            blockModeToggle = true;
            tabType = Tab.Type.GENERALSCHEDULE;
        }

        setHasOptionsMenu(true);

        // Only a stack trace is printed on SQLException, and the DAO field then stays null.
        try {
            lectureDao = ContentHelper.getDbHelper(getActivity()).getLectureDao();
            meetingDao = ContentHelper.getDbHelper(getActivity()).getMeetingDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        currentSavedDay = new GregorianCalendar();

        boolean myCalendar = false;
        boolean generalCalendar = false;
        boolean personCalendar = false;

        // Saved state takes precedence over the creation arguments; onSaveInstanceState writes the
        // same keys, so a recreated fragment comes back with the same flags, person and selector
        // mode.
        if (savedInstanceState != null) {
            long currentDateMillis = savedInstanceState.getLong("savedDay", new Date().getTime());
            currentSavedDay.setTimeInMillis(currentDateMillis);
            myCalendar = savedInstanceState.getBoolean("mySchedule", false);
            generalCalendar = savedInstanceState.getBoolean("generalSchedule", false);
            personCalendar = savedInstanceState.getBoolean("personSchedule", false);
            activitySelectorMode = savedInstanceState.getBoolean("activitySelectorMode", false);
            activityTitle = savedInstanceState.getString("activityTitle", null);
            personID = savedInstanceState.getString("personID", null);
        } else {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                myCalendar = arguments.getBoolean("mySchedule", false);
                generalCalendar = arguments.getBoolean("generalSchedule", false);
                personCalendar = arguments.getBoolean("personSchedule", false);
                personID = arguments.getString("personID", null);
                activitySelectorMode = arguments.getBoolean("activitySelectorMode", false);
                activityTitle = arguments.getString("activityTitle", null);
            }
        }

        // Flags are checked in a fixed order: mySchedule wins over generalSchedule, which wins
        // over personSchedule. For example, if both mySchedule and personSchedule are true the
        // mode is MyCalendar. Any of them locks the mode through blockModeToggle.
        if (myCalendar) {
            mode = Mode.MyCalendar;
            blockModeToggle = true;
            tabType = Tab.Type.MYSCHEDULE;
        } else if (generalCalendar) {
            mode = Mode.GeneralCalendar;
            blockModeToggle = true;
            tabType = Tab.Type.GENERALSCHEDULE;
        } else if (personCalendar) {
            mode = Mode.PersonCalendar;
            blockModeToggle = true;
            tabType = Tab.Type.PERSON_SCHEDULE;
        }
    }

    /**
     * Registers for bus events, refreshes the title and toolbar, records the screen view, and
     * starts a reload. Because registration happens here and ends in onPause, the subscriber
     * methods only run while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBusHelper.register(EventBus.getDefault(), this);

        mainActivity = (ToolbarActivity) getActivity();
        configureTitle();
        globalContents = GlobalContents.getGlobalContents(getActivity());
        mainActivity.setToolbarShadowVisibility(View.INVISIBLE);

        // Register Tracking
        final Tracking.Data trackObject = new Tracking.Data(
                this.getCurrentEvent().getEventID(),
                "screen/schedule",
                0,
                new Date().getTime());

        // The tracking record carries the event ID, the "screen/schedule" path, 0 and the current
        // time in milliseconds.
        mainActivity.tracking.track(trackObject);

        // Stops a spinner and frees the lock left over from a refresh whose saved or error event
        // arrived while the fragment was unregistered; otherwise onRefresh would ignore every
        // later pull.
        if (refreshingLayout != null) {
            refreshingLayout.setRefreshing(false);
        }

        refreshLock = false;

        refreshSchedule();
    }

    /**
     * Unregisters before the superclass pause so that no handler runs on a paused fragment.
     */
    @Override
    public void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    /**
     * Picks the toolbar title in three steps: the "schedule" tab text, then mode-specific text
     * when the mode is locked, then a non-empty activityTitle, which overrides both. The
     * MyCalendar text also requires the MYSCHEDULE tab type. tool.getTabText takes a key and the
     * fallback string resource.
     */
    private void configureTitle() {
        String title = tool.getTabText("schedule", getString(R.string.scheduleTitle));

        if (blockModeToggle) {
            if (mode == Mode.MyCalendar && tabType == Tab.Type.MYSCHEDULE) {
                title = tool.getTabText("mySchedule", getString(R.string.myScheduleTitle));
            } else if (mode == Mode.GeneralCalendar) {
                title = tool.getTabText("generalSchedule", getString(R.string.generalScheduleTitle));
            } else if (mode == Mode.PersonCalendar) {
                title = tool.getTabText("schedule", getString(R.string.scheduleTitle));
            }
        }

        if (activityTitle != null && !activityTitle.isEmpty()) {
            title = activityTitle;
        }

        // The title is applied only when the host is a ToolbarActivity that has a support action
        // bar.
        if (getActivity() instanceof ToolbarActivity) {
            ActionBar actionBar = ((ToolbarActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Writes the keys onCreate reads back. A mode flag is written only when blockModeToggle is
     * set, so an unlocked fragment restores as the default general calendar.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("savedDay", currentSavedDay.getTimeInMillis());
        outState.putBoolean("activitySelectorMode", activitySelectorMode);
        outState.putString("activityTitle", activityTitle);
        outState.putString("personID", personID);

        if (blockModeToggle) {
            if (mode == Mode.MyCalendar) {
                outState.putBoolean("mySchedule", true);
            } else if (mode == Mode.GeneralCalendar) {
                outState.putBoolean("generalSchedule", true);
            } else if (mode == Mode.PersonCalendar) {
                outState.putBoolean("personSchedule", true);
            }
        }
    }

    /**
     * Keeps the inflater, because Page.inflate and refreshTabs build views with it outside this
     * callback.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_year_schedule, container, false);
    }

    /**
     * Dismisses the person-schedule progress dialog so it does not outlive the view it belongs to.
     */
    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the pager in one of two ways. A person schedule with a personID first fetches that
     * person's activities and makes one page per distinct day. Otherwise pages cover every day of
     * the event at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (tabType == Tab.Type.PERSON_SCHEDULE && personID != null) {
            final ViewGroup container = (ViewGroup) view;

            // The dialog is kept both locally, for the callback to dismiss, and in the field, so
            // onDestroyView can dismiss it if the view goes away first.
            final ProgressDialog progressDialog = new ProgressDialog(requireContext());
            this.progressDialog = progressDialog;
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Integer.parseInt throws NumberFormatException if personID is not a decimal integer.
            currentEvent.getActivitiesForPerson(
                    user.getTokenID(),
                    Integer.parseInt(personID),
                    new DefAPI(new Delegate() {
                @Override
                public Context getContext() {
                    return null;
                }

                @Override
                public void requestResults(final boolean success, final Response<String> response,
                                           final JSONObject jsonObject, final String json) throws JSONException {
                    // If the view was destroyed or recreated while the request ran, getView() no
                    // longer matches the captured container and the response is dropped.
                    if (getView() != container) {
                        return;
                    }
                    progressDialog.dismiss();
                    // A failed request only dismisses the dialog; a response code other than 200
                    // also shows the network-error snackbar.
                    if (success) {
                        if (response.code() == 200) {
                            List<Page> activityList = new ArrayList<>();
                            // addedDates is shared with jumpToDate, whose PERSON_SCHEDULE branch
                            // maps a date to a pager position through it.
                            addedDates = new HashSet<>();

                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // dateBegin and dateBeginTimezone arrive in seconds and are
                                // multiplied by 1000 before DateTimeProvider turns them into a
                                // Calendar. The LocalDate is then taken in that Calendar's own
                                // time zone, so the page day matches the converted time.
                                long startDatetime = object.getLong("dateBegin");
                                long startDatetimeTimezone = object.getLong("dateBeginTimezone");

                                int approved = object.optInt("approved", -1);
                                String meetingID = object.optString("meetingID", "");
                                String status = object.optString("status", "");

                                DateTimeProvider dateTimeProvider = new DateTimeProvider(currentEvent, tool);
                                Calendar calendar = dateTimeProvider.getDateBeginCal(startDatetime * 1000L, startDatetimeTimezone * 1000L);
                                LocalDate localDate = new LocalDate(calendar.getTimeInMillis(), DateTimeZone.forTimeZone(calendar.getTimeZone()));

                                // A day gets a page once, only for an activity that is approved
                                // (1) or has a meeting ID, and never for status "canceled". For
                                // example, approved 0 with no meetingID is skipped, a missing
                                // approved (-1) with meetingID "12" is kept, and a canceled one is
                                // skipped whatever its other fields are. Pages follow the response
                                // order.
                                if (!addedDates.contains(localDate) && (approved == 1 || !meetingID.equals("")) && !status.equals("canceled")) {
                                    activityList.add(new Page(localDate));
                                    addedDates.add(localDate);
                                }
                            }

                            // The adapter must exist first, because setupScheduleFragment links
                            // the tabs to the pager and calls the adapter.
                            setupSchedulePageAdapter(container, activityList);
                            setupScheduleFragment(container);
                        } else {
                            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                        }
                    }
                }
            }));
        } else {
            setupSchedulePageAdapter((ViewGroup) view, null);
            setupScheduleFragment((ViewGroup) view);
        }
    }

    /**
     * A null list means the event's date range is used; otherwise the adapter copies the given
     * pages.
     */
    private void setupSchedulePageAdapter(final ViewGroup container, List<Page> pageList) {
        viewPager = container.findViewById(R.id.viewPager);
        if (pageList == null) {
            schedulePagerAdapter = new SchedulePagerAdapter();
        } else {
            schedulePagerAdapter = new SchedulePagerAdapter(pageList);
        }
        viewPager.setAdapter(schedulePagerAdapter);
    }

    /**
     * Links the tabs to the pager, then unlocks the adapter before jumpToDate, so that this first
     * jump also draws the custom day labels on the tabs.
     */
    private void setupScheduleFragment(final ViewGroup container) {
        tabLayout = container.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setBackgroundResource(R.color.tabStripColor);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.textHeader));

        layoutScheduleFilter = container.findViewById(R.id.layoutScheduleFilter);
        layoutFilterDetails = container.findViewById(R.id.layoutFilterDetails);
        layoutFilterClose = container.findViewById(R.id.layoutFilterClose);

        schedulePagerAdapter.unlock();
        // jumpToDate also repopulates every page that has already been built.
        schedulePagerAdapter.jumpToDate(nearEventDate());

        // When UpdateManager reports the schedule as due, a reload is posted 250 ms later on a
        // Handler bound to the main thread, which runs this method.
        if (UpdateManager.shouldUpdate("schedule", getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshSchedule();
                }
            }, 250);
        }

        // hasFilters builds the filter sections as a side effect. Because of the short-circuit ||,
        // the tag section is not set up here when places exist; buildLayoutFilter sets up both.
        if (hasFilters()) {
            layoutScheduleFilter.setVisibility(View.VISIBLE);
            layoutScheduleFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    buildLayoutFilter();
                }
            });
            layoutFilterClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    destroyLayoutFilter();
                }
            });
        } else {
            layoutScheduleFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Returns today if it falls within the event, else the first day. Bounds are taken in UTC. The
     * loop advances one day before each comparison, starting at begin plus one, so for an event
     * from day B to B+2 it compares today with B+1, B+2 and B+3. When today is B no pass matches,
     * and the fallback still returns B.
     */
    public LocalDate nearEventDate() {
        LocalDate dateBeginLD = new LocalDate(getCurrentEvent().getDateBeginTS(), DateTimeZone.UTC);
        LocalDate dateEndLD = new LocalDate(getCurrentEvent().getDateEndTS(), DateTimeZone.UTC);

        int days = Days.daysBetween(dateBeginLD, dateEndLD).getDays();
        LocalDate currentDate = dateBeginLD.plusDays(0);

        for (int i = 0; i <= days; i++) {
            currentDate = currentDate.plusDays(1);
            if (LocalDate.now().equals(currentDate))
                return currentDate;
        }
        return dateBeginLD;
    }

    /**
     * True when either a places list or a tags list is available; see the short-circuit note in
     * setupScheduleFragment.
     */
    private boolean hasFilters() {
        return setupPlacesFilter() || setupTagsFilter();
    }

    /**
     * Opens the filter panel. Both sections are rebuilt, not short-circuited, so the panel shows
     * current places and tags. With neither, a snackbar explains and the panel stays closed.
     */
    private void buildLayoutFilter() {
        final boolean placesFilter = setupPlacesFilter();
        final boolean tagsFilter = setupTagsFilter();

        if (!placesFilter && !tagsFilter) {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_no_tags_filter);
            return;
        }

        layoutFilterDetails.setVisibility(View.VISIBLE);

        // Pressing showResult applies the filters, because destroyLayoutFilter re-jumps to the
        // current date, which repopulates the pages.
        final View showResult = getView().findViewById(R.id.showResult);

        showResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                destroyLayoutFilter();
            }
        });

        // In EventActivity the toolbar is expanded and the bottom bar hidden, and
        // destroyLayoutFilter shows it again. In ScheduleActivity the showResult margins are
        // cleared.
        if (mainActivity instanceof EventActivity) {
            ((EventActivity) mainActivity).appbar.expandToolbar();
            ((EventActivity) mainActivity).setBottomBarVisibility(View.GONE);

        } else if (mainActivity instanceof ScheduleActivity) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) showResult.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            showResult.setLayoutParams(params);
        }
    }

    /**
     * Closes the panel and makes the selection take effect. The label shows the chosen place name
     * or the "all" string, with tags not shown. jumpToDate on the current date then repopulates
     * every built page, reading selectedPlaceID and tagList again.
     */
    private void destroyLayoutFilter() {
        layoutFilterDetails = requireView().findViewById(R.id.layoutFilterDetails);
        layoutFilterDetails.setVisibility(View.GONE);

        TextView filterName = getView().findViewById(R.id.filterName);
        if (selectedPlaceName != null) {
            filterName.setText(selectedPlaceName);
        } else {
            filterName.setText(getString(R.string.schedule_filter_all));
        }

        schedulePagerAdapter.jumpToDate(schedulePagerAdapter.getCurrentDate());

        if (mainActivity instanceof EventActivity) {
            ((EventActivity) mainActivity).setBottomBarVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new PlaceFilterAdapter from PlaceFilterAdapter.Data.buildDataList on each call and
     * returns whether any places exist. Taps and reset only change selectedPlaceID and
     * selectedPlaceName; pages are not requeried until destroyLayoutFilter.
     */
    private boolean setupPlacesFilter() {
        final View view = getView();
        final View layoutFilterPlaces = view.findViewById(R.id.layoutFilterPlaces);
        final ListView listPlaces = view.findViewById(R.id.listPlaces);
        final PlaceFilterAdapter placeFilterAdapter = new PlaceFilterAdapter();

        List<PlaceFilterAdapter.Data> objectDataList = PlaceFilterAdapter.Data.buildDataList(mainActivity);
        if (objectDataList != null && objectDataList.size() != 0) {
            layoutFilterPlaces.setVisibility(View.VISIBLE);
            placeFilterAdapter.setDataList(objectDataList);

            listPlaces.setAdapter(placeFilterAdapter);
            listPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                    placeFilterAdapter.setSelectedItem(i);

                    PlaceFilterAdapter.Data object = placeFilterAdapter.getItem(i);
                    selectedPlaceID = object.placeID;
                    selectedPlaceName = object.placeName;
                }
            });

            view.findViewById(R.id.buttonResetPlaces).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    placeFilterAdapter.setSelectedItem(-1);
                    selectedPlaceID = -1;
                    selectedPlaceName = null;
                }
            });

            // Re-highlights the earlier choice 250 ms later, by place ID rather than list
            // position, since the adapter instance is new.
            if (selectedPlaceID != -1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        placeFilterAdapter.setSelectedItemByID(selectedPlaceID);
                    }
                }, 250);
            }
            return true;
        }

        layoutFilterPlaces.setVisibility(View.GONE);
        return false;
    }

    /**
     * Rebuilds one chip per event tag on each call, coloring each by whether it is in tagList,
     * which persists across calls. Chips toggle membership in place. Returns false and hides the
     * section when the event has no tags. Color.parseColor throws IllegalArgumentException for a
     * color string it cannot parse.
     */
    private boolean setupTagsFilter() {
        final View view = getView();
        final RowLayout listTags = view.findViewById(R.id.listTags);

        final View layoutFilterTags = view.findViewById(R.id.layoutFilterTags);
        final View buttonResetTags = view.findViewById(R.id.buttonResetTags);

        if (tagList == null) {
            tagList = new ArrayList<>();
        }

        final List<Tag> tags = Lecture.getTags(getCurrentEvent(), mainActivity);

        if (tags.size() == 0) {
            layoutFilterTags.setVisibility(View.GONE);
            return false;
        }

        layoutFilterTags.setVisibility(View.VISIBLE);
        listTags.removeAllViews();

        for (final Tag tag : tags) {
            final NewTextView tagView = new NewTextView(getActivity(), 2, 12);
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tagView.setHorizontallyScrolling(true);
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            tagView.setSingleLine(true);
            tagView.setMaxLines(1);
            tagView.setLayoutParams(params);
            tagView.setText(tag.getName().toUpperCase());
            tagView.setBackgroundResource(R.drawable.tag_text);
            tagView.setPadding(16, 8, 16, 8);

            // indexOf relies on Tag.equals, so a chip counts as selected when an equal tag is
            // already in tagList.
            if (tagList.indexOf(tag) != -1) {
                // A selected chip has white text and is filled in the tag's color with a
                // zero-width stroke. An unselected chip uses the disabled text color for both the
                // text and a 1px stroke, over a near-white fill.
                tagView.setTextColor(Color.parseColor("#ffffff"));

                GradientDrawable gd = (GradientDrawable) tagView.getBackground();
                gd.setStroke(0, Color.parseColor(tag.getColor()));
                gd.setColor(Color.parseColor(tag.getColor()));

            } else {
                final int textDisabledColor = getResources().getColor(R.color.textDisabled);
                tagView.setTextColor(textDisabledColor);

                GradientDrawable gd = (GradientDrawable) tagView.getBackground();
                gd.setStroke(1, textDisabledColor);
                gd.setColor(Color.parseColor("#fefefe"));
            }

            tagView.setTag(tag);
            // Each tap reads the Tag stored on the view, flips its membership in tagList and
            // repaints the chip to match. Pages change only when the panel is closed.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tag tag = (Tag) v.getTag();
                    NewTextView newTextView = (NewTextView) v;

                    if (tagList.indexOf(tag) == -1) {
                        newTextView.setTextColor(Color.parseColor("#ffffff"));

                        GradientDrawable gd = (GradientDrawable) newTextView.getBackground();
                        gd.setStroke(0, Color.parseColor(tag.getColor()));
                        gd.setColor(Color.parseColor(tag.getColor()));
                        tagList.add((Tag) v.getTag());

                    } else {
                        final int textDisabledColor = getResources().getColor(R.color.textDisabled);
                        newTextView.setTextColor(textDisabledColor);

                        GradientDrawable gd = (GradientDrawable) newTextView.getBackground();
                        gd.setStroke(1, textDisabledColor);
                        gd.setColor(Color.parseColor("#fefefe"));

                        tagList.remove((Tag) v.getTag());
                    }
                }
            });

            // Reset paints every chip in listTags as unselected and replaces tagList with a new
            // empty list. The listener is reassigned on each loop pass, with the same effect each
            // time.
            buttonResetTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int textDisabledColor = getResources().getColor(R.color.textDisabled);

                    for (int i=0; i<listTags.getChildCount(); i++) {
                        final NewTextView newTextView = (NewTextView) listTags.getChildAt(i);
                        final Tag tag = (Tag) newTextView.getTag();
                        newTextView.setTextColor(textDisabledColor);

                        GradientDrawable gd = (GradientDrawable) newTextView.getBackground();
                        gd.setStroke(1, textDisabledColor);
                        gd.setColor(Color.parseColor("#fefefe"));
                    }

                    tagList = new ArrayList<>();
                }
            });

            listTags.addView(tagView);
        } // end for
        return true;
    }

    /**
     * Handles the downloaded lecture and meeting list. A null body shows a network-error snackbar.
     * Otherwise the response is reposted as a LectureMeetingListSaveEvent with the user, event and
     * application context, and onScheduleSaved handles the LectureMeetingListSavedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSchedule(final LectureService.LectureMeetingListEvent event) {
        if (event.response.body() == null) {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);

        } else {
            EventBus.getDefault().post(new LectureService.LectureMeetingListSaveEvent(event.response, true, user, getCurrentEvent(), getActivity().getApplicationContext()));
        }
    }

    /**
     * Re-jumps to the current date, which repopulates every built page from the database. Any
     * exception, for example when the adapter or pager is not set yet, is swallowed so the spinner
     * and lock below are still cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleSaved(final LectureService.LectureMeetingListSavedEvent event) {
        try {
            LocalDate currentDate = schedulePagerAdapter.getCurrentDate();
            schedulePagerAdapter.jumpToDate(currentDate);
        } catch (Exception ex) {
        }

        if (refreshingLayout != null) {
            refreshingLayout.setRefreshing(false);
        }

        refreshLock = false;
    }

    /**
     * A load error shows the snackbar and releases the spinner and lock so the user can pull to
     * refresh again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshError(final LectureService.LectureErrorEvent event) {
        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);

        if (refreshingLayout != null) {
            refreshingLayout.setRefreshing(false);
        }

        refreshLock = false;
    }

    /**
     * Replaces the menu with the search item, plus "New lecture" for admins when not in selector
     * mode, and then wires the activity's MaterialSearchView to the current page's adapter. Search
     * filters only the visible page and keeps the unfiltered list in adapter.dataBackup so it can
     * be restored.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items left by other fragments before the search menu is inflated.
        menu.clear();

        inflater.inflate(R.menu.search, menu);

        // Staff add lectures from the agenda; it reloads when it resumes.
        if (user != null && user.isAdmin() && !activitySelectorMode) {
            menu.add(Menu.NONE, R.id.action_add, Menu.NONE, R.string.NewLecture);
        }

        final MaterialSearchView searchView = getActivity().findViewById(R.id.search_view);
        if (searchView == null) {
            return;
        }

        searchView.setMenuItem(menu.findItem(R.id.action_search));
        searchView.setHint(getString(R.string.action_search));
        // Starts with the search closed each time the menu is built.
        searchView.closeSearch();
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Snapshots the current page's list into dataBackup before any query filters it;
                // clearTextFilter restores from this snapshot.
                searchView.setVisibility(View.VISIBLE);

                if (schedulePagerAdapter == null) {
                    return;
                }
                List<Page> dataList = schedulePagerAdapter.dataList;
                if (viewPager == null || dataList == null || dataList.isEmpty()) {
                    return;
                }
                int currentPosition = viewPager.getCurrentItem();
                Page page = dataList.get(currentPosition);

                if (page != null) {
                    ScheduleAdapter adapter = page.adapter;
                    adapter.dataBackup = adapter.getDataList();
                }
            }

            @Override
            public void onSearchViewClosed() {
                // Restore the unfiltered list.
                if (viewPager != null) {
                    clearTextFilter(viewPager.getCurrentItem());
                }
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            // Submit and change both run the current page's adapter Filter with the query.
            // Returning true marks the query as handled.
            @Override
            public boolean onQueryTextSubmit(final String query) {
                if (schedulePagerAdapter == null) {
                    return true;
                }
                List<Page> dataList = schedulePagerAdapter.dataList;
                if (viewPager == null || dataList == null || dataList.isEmpty()) {
                    return true;
                }
                int currentPosition = viewPager.getCurrentItem();
                Page page = dataList.get(currentPosition);

                if (page != null) {
                    Filter filter = page.adapter.getFilter();
                    if (filter != null) {
                        filter.filter(query);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                if (schedulePagerAdapter == null) {
                    return true;
                }
                List<Page> dataList = schedulePagerAdapter.dataList;
                if (viewPager == null || dataList == null || dataList.isEmpty()) {
                    return true;
                }
                int currentPosition = viewPager.getCurrentItem();
                Page page = dataList.get(currentPosition);

                if (page != null) {
                    Filter filter = page.adapter.getFilter();
                    if (filter != null) {
                        // When no snapshot exists yet and the query is empty, one is taken now,
                        // covering a search that began without onSearchViewShown.
                        if (page.adapter.dataBackup.isEmpty() && query.isEmpty()) {
                            page.adapter.dataBackup = page.adapter.getDataList();
                        }
                        filter.filter(query);
                    }
                }
                return true;
            }
        });

        if (viewPager != null) {
            // When the pager moves while search is open, search is closed and the page that was
            // being filtered, tracked as lastPosition from the previous callback, gets its full
            // list back.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int lastPosition = -1;

                @Override
                public void onPageScrolled(int position, float v, int i1) {
                    if (lastPosition != -1 && searchView != null && searchView.isSearchOpen()) {
                        searchView.closeSearch();
                        clearTextFilter(lastPosition);
                    }
                    lastPosition = position;
                }

                @Override public void onPageSelected(int i) { }
                @Override public void onPageScrollStateChanged(int i) { }
            });
        }
    }

    /**
     * Restores the page at the given position from its dataBackup. An empty or null backup leaves
     * the list as it is.
     */
    public void clearTextFilter(int position) {
        if (schedulePagerAdapter == null) {
            return;
        }
        List<Page> dataList = schedulePagerAdapter.dataList;
        if (viewPager == null || dataList == null || dataList.isEmpty()) {
            return;
        }
        Page page = dataList.get(position);

        if (page != null) {
            List<SortableModel> backup = page.adapter.dataBackup;
            if (backup != null && !backup.isEmpty()) {
                page.adapter.setDataList(backup);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemID = item.getItemId();

        // Opens the new-lecture screen with the app's slide transition.
        if (itemID == R.id.action_add) {
            startActivity(new Intent(getActivity(), LectureNewActivity.class));
            GlobalContents.slideTransitionBegin(getActivity());
            return true;
        }

        // The filter item is consumed with no action here; any other item goes to the superclass.
        return itemID == R.id.item_filter || super.onOptionsItemSelected(item);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // RefreshSchedule
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void refreshSchedule() {
        // Before reloading, an expanded support SearchView is collapsed and the current page's
        // unfiltered list restored.
        SearchView searchView = this.searchView;

        if (searchView != null && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            if (viewPager != null) {
                clearTextFilter(viewPager.getCurrentItem());
            }
        }

        // Checks getActivity() because this can run from the delayed Handler or an adapter
        // callback after the fragment is detached.
        final MaterialSearchView materialSearchView = getActivity() == null ? null : (MaterialSearchView) getActivity().findViewById(R.id.search_view);
        if (materialSearchView != null && materialSearchView.isSearchOpen()) {
            materialSearchView.closeSearch();
        }

        // The my-schedule flag is true for the MYSCHEDULE and PERSON_SCHEDULE tabs. personID is
        // passed as an Integer when set and as null otherwise.
        boolean isMyScheduleOnly = tabType == Tab.Type.MYSCHEDULE || tabType == Tab.Type.PERSON_SCHEDULE;
        EventBus.getDefault().post(new LectureService.LoadLectureListEvent(user, getCurrentEvent(), personID != null ? Integer.valueOf(Integer.parseInt(personID)) : null, isMyScheduleOnly, false));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // User
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private Person user;
    /**
     * Loaded in onCreate and reloaded on demand by getCurrentEvent.
     */
    private Event currentEvent;
    private GlobalContents globalContents;

    private Calendar currentSavedDay;

    /**
     * Opened in onCreate and queried by Page.populate for each day.
     */
    private Dao<Lecture, Integer> lectureDao;
    private Dao<Meeting, Integer> meetingDao;

    private LayoutInflater layoutInflater;
    private ViewPager viewPager;
    /**
     * Also read by the search, filter and bus handlers, which check it for null or catch failures
     * before it exists.
     */
    private SchedulePagerAdapter schedulePagerAdapter;

    private ToolbarActivity mainActivity;
    /**
     * True while a pull-to-refresh reload is in flight. Page.onRefresh sets it; onScheduleSaved,
     * onRefreshError and onResume clear it.
     */
    private boolean refreshLock;
    /**
     * Swipe layout of the page that started the current reload, so whichever handler ends it can
     * stop the right spinner.
     */
    private RecyclerRefreshLayout refreshingLayout;
    /**
     * Read by the SchedulePagerAdapter no-argument constructor to choose between one page per
     * event day and the seven-page year layout.
     */
    public EventTool.Duration duration;

    private Tool tool;
    private View layoutFilterClose, layoutFilterDetails;
    private View layoutScheduleFilter;
    private List<Tag> tagList; //List of the selected tags for the filter
    /**
     * -1 means no place is selected; otherwise lectures and meetings must have this place ID.
     */
    private int selectedPlaceID;
    private String selectedPlaceName;

    private TabLayout tabLayout;

    private SearchView searchView;
    /**
     * Distinct days of the person schedule, filled in onViewCreated and sorted by jumpToDate to
     * find a page position.
     */
    private Set<LocalDate> addedDates;

    /**
     * Passed to each ScheduleAdapter and hides the admin add item; saved and restored with the
     * instance state.
     */
    private boolean activitySelectorMode = false;
    private String activityTitle = null;
    private String personID = null;
    private ProgressDialog progressDialog;

    /**
     * Returns the cached event, loading it from GlobalContents when the field is still null, and
     * creating GlobalContents first if needed.
     */
    private Event getCurrentEvent() {
        if (currentEvent != null) {
            return currentEvent;
        }
        if (globalContents == null) {
            globalContents = GlobalContents.getGlobalContents(getActivity());
        }
        currentEvent = globalContents.getCurrentEvent();
        return currentEvent;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SchedulePagerAdapter
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public class SchedulePagerAdapter extends PagerAdapter {

        /**
         * One Page per tab. A list index is both the pager position and the tab index.
         */
        private List<Page> dataList;
        /**
         * True until unlock(). While set, jumpToDate skips refreshTabs, because the TabLayout may
         * not be linked yet.
         */
        private boolean lock;

        /**
         * Builds pages from the event's UTC begin and end days, inclusive. For begin B and end
         * B+2, days is 2 and the loop adds B, B+1 and B+2, three pages. The year duration instead
         * adds seven pages all dated today.
         */
        public SchedulePagerAdapter() {
            lock = true;
            dataList = new ArrayList<>();

            if (duration == EventTool.Duration.year) {
                dataList.add(new Page(LocalDate.now()));
                dataList.add(new Page(LocalDate.now()));
                dataList.add(new Page(LocalDate.now()));
                dataList.add(new Page(LocalDate.now()));
                dataList.add(new Page(LocalDate.now()));
                dataList.add(new Page(LocalDate.now()));
                dataList.add(new Page(LocalDate.now()));

            } else {
                LocalDate dateBeginLD = new LocalDate(getCurrentEvent().getDateBeginTS(), DateTimeZone.UTC);
                LocalDate dateEndLD = new LocalDate(getCurrentEvent().getDateEndTS(), DateTimeZone.UTC);

                int days = Days.daysBetween(dateBeginLD, dateEndLD).getDays();
                LocalDate currentDate = dateBeginLD;

                for (int i = 0; i <= days; i++) {
                    dataList.add(new Page(currentDate));
                    currentDate = currentDate.plusDays(1);
                }
            }
        }

        /**
         * Copies the given pages into a new list, so later changes to the caller's list do not
         * affect the pager.
         */
        public SchedulePagerAdapter(List<Page> pageList) {
            lock = true;
            dataList = new ArrayList<>();
            dataList.addAll(pageList);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // In GeneralCalendar the page is inflated and populated again each time; other modes
            // reuse the view built earlier. The returned view doubles as the key checked in
            // isViewFromObject.
            return dataList.get(position).build(container, mode == Mode.GeneralCalendar);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Only detaches the view. The Page keeps it, so build can re-attach it without
            // inflating when not forced.
            dataList.get(position).destroy(container);
        }

        /**
         * Returns null, instead of throwing, for an index outside the list.
         */
        public Page getItem(int position) {
            if (dataList != null && position >= 0 && position < dataList.size())
                return dataList.get(position);

            return null;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        public void unlock() {
            lock = false;
        }

        /**
         * Changes a page's day and repopulates it when its view exists.
         */
        private void setDate(LocalDate localDate, int position) {
            dataList.get(position).setDate(localDate);
        }

        /**
         * Returns null for positions past the end of the list; refreshTabs uses this to stop.
         */
        public LocalDate getDate(final int position) {
            if (position >= dataList.size()) {
                return null;
            }
            return dataList.get(position).getDate();
        }

        public LocalDate getCurrentDate() {
            return getDate(viewPager.getCurrentItem());
        }

        /**
         * Selects the page for a date, then repopulates every built page and, once unlocked,
         * redraws the tab labels. Dates before the event go to the first page and dates after it
         * to the last. For an event from B to B+2, date B+2 matches on the second loop pass (i =
         * 1) and selects item 2. Date B matches no pass, so the current item is left unchanged.
         */
        public void jumpToDate(final LocalDate localDate) {

            LocalDate dateBeginLD = getCurrentEvent().getDateBeginLD();
            LocalDate dateEndLD = getCurrentEvent().getDateEndLD();

            if (dateBeginLD.isAfter(localDate)) {
                viewPager.setCurrentItem(0);

            } else if (dateEndLD.isBefore(localDate)) {
                viewPager.setCurrentItem(dataList.size() - 1);
            } else if (tabType == Tab.Type.PERSON_SCHEDULE) {
                // For a person schedule the position is the date's index among the sorted distinct
                // days. With days {B+3, B+1, B+8}, sorted as B+1, B+3, B+8, date B+3 gives item 1
                // and an unlisted date gives the last item, 2.
                List<LocalDate> dateList = new ArrayList<>(addedDates);
                Collections.sort(dateList);
                int position = dateList.indexOf(localDate);

                if (!dateList.isEmpty() && position != -1) {
                    viewPager.setCurrentItem(position);
                } else {
                    if (!dateList.isEmpty()) {
                        viewPager.setCurrentItem(dateList.size() - 1);
                    }
                }
            } else {
                int days = Days.daysBetween(dateBeginLD, dateEndLD).getDays();
                LocalDate currentDate = dateBeginLD.plusDays(0);

                for (int i = 0; i < days; i++) {
                    currentDate = currentDate.plusDays(1);
                    if (currentDate.equals(localDate)) {
                        viewPager.setCurrentItem(i + 1);
                        break;
                    } // end if
                } // end for
            }

            // Every page is repopulated so a changed filter reaches all days; pages never built
            // return at once.
            for (Page page : dataList) { // Let's jump to the date, then populate using the filter.
                page.populate();
            }

            if (!lock)
                refreshTabs();
        }

        /**
         * Gives each tab a custom view with the upper-cased short weekday and the two-digit day of
         * the month. Any previous custom view is detached from its parent before it is replaced.
         * The loop stops at the first tab without a date.
         */
        private void refreshTabs() {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View view = layoutInflater.inflate(R.layout.adapter_schedule_title, null);
                final TextView dayText = view.findViewById(R.id.dayText);
                final TextView dayNumber = view.findViewById(R.id.dayNumber);

                LocalDate date = getDate(i);
                if (date == null) {
                    return;
                }
                dayText.setText(date.toString("EEE").toUpperCase());
                dayNumber.setText(date.toString("dd"));

                View customView = tab.getCustomView();

                if (customView != null && customView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) customView.getParent();
                    viewGroup.removeView(customView);
                }

                tab.setCustomView(view);
            } // end for
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Page
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class Page implements RecyclerRefreshLayout.OnRefreshListener {

        /**
         * Views stay null until inflate runs, so populate, destroy and getRecyclerView all check
         * or tolerate that.
         */
        private RecyclerView recyclerView;
        private RecyclerRefreshLayout swipeRefreshLayout;
        private View view;
        private List<SortableModel> modelList;
        private LocalDate localDate;

        private ScheduleAdapter adapter;
        private View layoutNoContent;

        /**
         * The view is built lazily on the first build() call.
         */
        public Page(final LocalDate localDate) {
            view = null;
            this.localDate = localDate;
        }

        /**
         * Creates this day's views and a new ScheduleAdapter that honors activitySelectorMode. The
         * page itself handles pull-to-refresh.
         */
        private void inflate(final ViewGroup container) {
            view = layoutInflater.inflate(R.layout.pager_year_schedule, container, false);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            recyclerView = view.findViewById(R.id.recyclerView);

            RecyclerRefreshView.setRefreshViewForRecyclerView(swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this);

            adapter = new ScheduleAdapter(getActivity(), activitySelectorMode);

            recyclerView.setAdapter(adapter);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            layoutNoContent = view.findViewById(R.id.layoutNoContent);
        }

        /**
         * Loads this day's lectures and meetings, applies the place and tag filters, sorts them
         * together and binds them, or shows the empty state. Returns at once when the page has no
         * view.
         */
        private void populate() {
            if (view == null) {
                return;
            }

            final ImageView imagePlaceholder = view.findViewById(R.id.imagePlaceholder);
            final TextView textTitle = view.findViewById(R.id.textTitle);
            final TextView textMessage = view.findViewById(R.id.textMessage);

            imagePlaceholder.setImageResource(R.drawable.ic_empty_state_agenda);

            // Mirrors configureTitle's mode logic for the empty-state title, without the
            // MYSCHEDULE tab check or the activityTitle override.
            String title = tool.getTabText("schedule", getString(R.string.scheduleTitle));

            if (blockModeToggle) {
                if (mode == Mode.MyCalendar) {
                    title = tool.getTabText("mySchedule", getString(R.string.myScheduleTitle));
                } else if (mode == Mode.GeneralCalendar) {
                    title = tool.getTabText("generalSchedule", getString(R.string.generalScheduleTitle));
                } else if (mode == Mode.PersonCalendar) {
                    title = tool.getTabText("schedule", getString(R.string.scheduleTitle));
                }
            }

            textTitle.setText(title);
            textMessage.setText(R.string.text_no_content_year_schedule_message);

            try {
                adapter.setMode(mode);

                QueryBuilder<Lecture, Integer> queryBuilder = lectureDao.queryBuilder();
                Where where = queryBuilder.where();

                LocalDate endLocalDate = localDate.plusDays(1);

                // Day bounds are UTC midnights in seconds: end is start plus 86400. The query
                // keeps rows where dateBegin <= end and dateEnd >= start, so it includes a lecture
                // that ends exactly at the starting midnight or begins exactly at the next one.
                long startDatetime = localDate.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() / 1000L;
                long endDatetime = endLocalDate.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() / 1000L;

                where.eq("eventID", String.valueOf(getCurrentEvent().getEventID()))
                        .and().le("dateBegin", endDatetime)
                        .and().ge("dateEnd", startDatetime);

                // Reloads the tool, so the enrollment setting read by the click listener is
                // current.
                tool = GlobalContents.getTool(mainActivity);

                // My and person calendars show only approved lectures, and only when a user is
                // signed in.
                if (user != null && (mode == Mode.MyCalendar || mode == Mode.PersonCalendar)) {
                    where = where.and().eq("approved", "1");
                }

                queryBuilder.setWhere(where);
                queryBuilder.orderBy("dateBegin", true);
                queryBuilder.orderBy("name", true);

                // Add Lectures
                List<Lecture> lectureList = queryBuilder.query();

                List<Lecture> lectureFiltered = new ArrayList<>();
                List<Meeting> filteredMeetingList = new ArrayList<>();

                // Place and tags combine with AND when both are set, while tags among themselves
                // match on any one. For example, a lecture at the selected place with none of the
                // selected tags is dropped when tags are selected.
                if (selectedPlaceID != -1 || (tagList != null && !tagList.isEmpty())) {
                    if (selectedPlaceID != -1 && (tagList != null && !tagList.isEmpty())) {
                        for (Lecture lecture : lectureList) {
                            if (lecture.getPlaceID() == selectedPlaceID && lecture.hasAnyOfTags(tagList)) {
                                lectureFiltered.add(lecture);
                            }
                        }
                    } else if (selectedPlaceID != -1) {
                        for (Lecture lecture : lectureList) {
                            if (lecture.getPlaceID() == selectedPlaceID) {
                                lectureFiltered.add(lecture);
                            }
                        }
                    } else if (tagList != null && !tagList.isEmpty()) {
                        for (Lecture lecture : lectureList) {
                            if (lecture.hasAnyOfTags(tagList)) {
                                lectureFiltered.add(lecture);
                            }
                        }
                    }
                    lectureList = lectureFiltered;
                }

                // Add Meetings
                if (user != null) {
                    QueryBuilder<Meeting, Integer> queryBuilderM = meetingDao.queryBuilder();

                    queryBuilderM.orderBy("dateBegin", true).where()
                            .eq("eventID", String.valueOf(getCurrentEvent().getEventID())).and()
                            .ge("dateEnd", startDatetime).and()
                            .le("dateBegin", endDatetime).and()
                            .ne("status", "canceled");

                    List<Meeting> meetingList = queryBuilderM.query();

                    for (Meeting meeting : meetingList) {
                        try {
                            if ((tagList == null || tagList.isEmpty()) && (selectedPlaceID == -1 || selectedPlaceID == meeting.getPlaceID())) {
                                if (meeting.getStatus(user) != -1 || meeting.getPerson().getPersonID() == user.getPersonID()) {
                                    filteredMeetingList.add(meeting);
                                }
                            }
                        } catch (Exception ignored) {
                            // Ignored.
                        }
                    }
                }

                modelList = new ArrayList<>();

                // Speakers are loaded onto each lecture before binding so the rows can show them.
                for (int i = 0; i < lectureList.size(); i++) {
                    Lecture lec = lectureList.get(i);
                    lec.populateSpeakers(ContentHelper.getDbHelper(getActivity()));
                }

                modelList.addAll(lectureList);
                modelList.addAll(filteredMeetingList);

                // Lectures and meetings share SortableModel's natural order, so both interleave in
                // one sorted list.
                Collections.sort(modelList);

                adapter.setDataList(modelList);

                adapter.setOnClickListener(new ScheduleAdapter.OnClickListener() {
                    // Shared by every row of this page. It blocks further enroll taps from
                    // onInitBind until the request succeeds or fails.
                    private boolean leftClickLock = false;

                    @Override
                    public void onItemClick(final View view, final RecyclerView.ViewHolder holder, final int position) {
                        final ScheduleAdapter.ViewHolder viewHolder = (ScheduleAdapter.ViewHolder) holder;
                        final SortableModel object = viewHolder.object;

                        // A row tap goes to the host when it implements OnScheduleItemSelected; a
                        // lecture also becomes the current lecture in GlobalContents.
                        if (mainActivity instanceof OnScheduleItemSelected) {
                            ((OnScheduleItemSelected) mainActivity).onItemSelected(object);
                        }

                        if (globalContents != null && object instanceof Lecture) {
                            globalContents.setCurrentLecture((Lecture) object);
                        }
                    }

                    @Override
                    public void onLeftButtonClick(final View view, final RecyclerView.ViewHolder holder, final int position) {
                        if (leftClickLock) {
                            return;
                        }

                        final ScheduleAdapter.ViewHolder viewHolder = (ScheduleAdapter.ViewHolder) holder;
                        final SortableModel object = viewHolder.object;

                        if (object instanceof Lecture) {
                            // Enroll directly, or ask for confirmation first.
                            Lecture lecture = (Lecture) object;
                            // With instant enrollment the bind runs at once; otherwise a Yes/No
                            // dialog asks first.
                            if (tool.instantActivitiesEnrollment()) {
                                doBindDismiss(viewHolder, lecture);
                            } else {
                                showConfirmationDialog(viewHolder, lecture);
                            }
                        }
                    }

                    private void showConfirmationDialog(final ScheduleAdapter.ViewHolder holder, final Lecture lecture) {
                        // The dialog cannot be cancelled by back or outside taps; No just closes
                        // it.
                        new AlertDialog.Builder(mainActivity)
                                .setTitle(R.string.lecture_confirmation_title)
                                .setMessage(R.string.lecture_are_you_sure_you_want_to_proceed_question)
                                .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doBindDismiss(holder, lecture);
                                    }
                                })
                                .setNegativeButton(R.string.buttonNo, null)
                                .setCancelable(false).create().show();
                    }

                    @Override
                    public void onRightButtonClick(final View view, final RecyclerView.ViewHolder holder, final int position) {
                        // The right button forwards the item like a row tap but does not set the
                        // current lecture.
                        ScheduleAdapter.ViewHolder viewHolder = (ScheduleAdapter.ViewHolder) holder;
                        SortableModel object = viewHolder.object;

                        if (mainActivity instanceof OnScheduleItemSelected) {
                            ((OnScheduleItemSelected) mainActivity).onItemSelected(object);
                        }
                    }

                    // Runs LectureBinder.doBind and maps its callbacks onto the row: the lock is
                    // set on start and released on request success or failure, and the row's
                    // button shows a loading state.
                    private void doBindDismiss(final ScheduleAdapter.ViewHolder holder, final Lecture lecture) {
                        LectureBinder.doBind(lecture, user, mainActivity, new LectureBinder.BindCallback() {
                            @Override
                            public void onInitBind() {
                                leftClickLock = true;
                            }

                            @Override
                            public void startLoading() {
                                holder.setLeftButtonLoading(true);
                            }

                            @Override
                            public void finishLoading() {
                                holder.setLeftButtonLoading(false);
                            }

                            @Override
                            public void onRequestSucceed() {
                                leftClickLock = false;
                            }

                            @Override
                            public void onSuccess(Response<JsonResponse> response) {
                                if (response.body() != null) {
                                    // The returned lecture replaces the row's item and is saved
                                    // locally. In MyCalendar, a lecture that is no longer approved
                                    // is removed from the list. onRefresh then starts a full
                                    // reload, unless one is already running.
                                    Lecture savedLecture = new Lecture(response.body().self);
                                    savedLecture.saveToBD(mainActivity);

                                    adapter.setDataItem(savedLecture);
                                    if (!savedLecture.getApproved().equals("1") && mode == Mode.MyCalendar) {
                                        adapter.removeFromDataList(savedLecture);
                                    }
                                }

                                Page.this.onRefresh();
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail() {
                                leftClickLock = false;
                            }
                        });
                    }
                });

                // With no items, the empty-state layout replaces the list.
                if (modelList.size() == 0) {
                    layoutNoContent.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                } else {
                    layoutNoContent.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } catch (SQLException e) {
                // On SQLException only a stack trace is printed, and the page keeps its earlier
                // content.
                e.printStackTrace();
            }

        }

        /**
         * Inflates and populates on the first call or when forced, and always attaches the view to
         * the container, which destroy detaches again.
         */
        public View build(final ViewGroup container, final boolean forceBuild) {
            if (view == null || forceBuild) {
                inflate(container);
                populate();
            }

            container.addView(view);
            return view;
        }

        private void destroy(final ViewGroup container) {
            if (view != null) {
                container.removeView(view);
            }
        }

        /**
         * Starts a reload only if none is running. It records this page's swipe layout so the
         * finishing handler stops the right spinner; otherwise this spinner is stopped at once.
         */
        @Override
        public void onRefresh() {
            if (!refreshLock) {
                refreshLock = true;
                refreshingLayout = swipeRefreshLayout;
                refreshSchedule();

            } else {
                swipeRefreshLayout.setRefreshing(false);
            }

        }

        /**
         * Changes the day and repopulates immediately when the view exists; an unbuilt page picks
         * up the day on its first build.
         */
        public void setDate(final LocalDate localDate) {
            this.localDate = localDate;

            if (view != null) {
                populate();
            }

        }

        public LocalDate getDate() {
            return localDate;
        }

        /**
         * Null until the page has been inflated.
         */
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }
}
