package com.dalmeria.inevent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.fragment.AccessControllerFragment;
import com.dalmeria.inevent.fragment.EventInformationFragment;
import com.dalmeria.inevent.fragment.FeedFragment;
import com.dalmeria.inevent.fragment.FlightFragment;
import com.dalmeria.inevent.fragment.GamingTasksFragment;
import com.dalmeria.inevent.fragment.ItineraryFragment;
import com.dalmeria.inevent.fragment.LodgingIntroductionFragment;
import com.dalmeria.inevent.fragment.MaterialsFragment;
import com.dalmeria.inevent.fragment.MenuFragment;
import com.dalmeria.inevent.fragment.NetworkingFragment;
import com.dalmeria.inevent.fragment.NotificationsFragment;
import com.dalmeria.inevent.fragment.PeopleRankingFragment;
import com.dalmeria.inevent.fragment.PhotoFragment;
import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.dalmeria.inevent.fragment.SpeakersFragment;
import com.dalmeria.inevent.fragment.SponsorsFragment;
import com.dalmeria.inevent.fragment.WebLinkFragment;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.NotificationHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.helper.SetAlarmsForFeedback;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.UnavailableContent;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.ui.meeting.MeetingActivity;
import com.dalmeria.inevent.ui.voucher.VoucherFragment;
import com.dalmeria.view.ControllableAppBarLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import mbanje.kurt.fabbutton.FabButton;

/**
 * Home of the current event. The bottom bar holds the first four tabs of the tool (as visible to
 * the user) plus "More" (MenuFragment); each tab shows its fragment in R.id.container.
 *
 * Extras: "showPage" (a Tab whose type opens first) and DIALOG_EXTRA / DIALOG_EXTRA_MSG (a message
 * for NotificationsFragment to show, sent by the proximity notifications). Request codes handled
 * here: 6 sign-in (MenuFragment), 2 lecture picked for a message (the result code is its
 * activityID), 4 message sent, 12 data-collector scan.
 */
public class EventActivity extends ToolbarActivity implements ScheduleFragment.OnScheduleItemSelected, ActionPermission {

    public static final String SHOW_PAGE = "showPage";
    public static final String DIALOG_EXTRA = "DIALOG_EXTRA";
    public static final String DIALOG_EXTRA_MSG = "DIALOG_EXTRA_MSG";

    /**
     * Tool tabs shown in the bottom bar before "More"; the rest are listed by MenuFragment.
     */
    private static final int BOTTOM_BAR_TABS = 4;

    private static final int FOR_SCANNER = 12;
    private static final int SCANNER_CODE_READ = 112;
    private static final int SCANNER_PERMISSIONS_DENIED = 1112;

    /**
     * At most one splash ad per half hour.
     */
    private static final long AD_INTERVAL = 30 * 60 * 1000L;

    private static final String STATE_SELECTED_TAB = "selectedTab";

    public Person user;
    public Event currentEvent;
    public ControllableAppBarLayout appbar;
    public View rsvpLayout;

    private GlobalContents globalContents;
    private Tool tool;
    private MaterialSearchView searchView;
    private final PermissionsManager permissionsManager = new PermissionsManager();

    /**
     * Bottom-bar item id (the Tab.Type view id) to its tab.
     */
    private final SparseArray<Tab> tabs = new SparseArray<>();
    private int selectedTabId = 0;

    /**
     * Message for the next NotificationsFragment created, taken from DIALOG_EXTRA_MSG.
     */
    private String pendingDialogMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();

        // Nothing to show without an open event; the event list takes over.
        if (currentEvent == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        tool = GlobalContents.getTool(this);

        setContentView(R.layout.activity_event);

        appbar = (ControllableAppBarLayout) findViewById(R.id.appbar);
        rsvpLayout = findViewById(R.id.rsvpLayout);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        fab = findViewById(R.id.fab);
        fabWheel = (FabButton) findViewById(R.id.fab2);

        layoutEmpty = findViewById(R.id.layoutEmpty);
        layoutNoNetwork = findViewById(R.id.layoutNoNetwork);
        textEmptyText = (TextView) findViewById(R.id.textEmptyText);
        unavailableContentHandler = new UnavailableContent(layoutEmpty, layoutNoNetwork);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(currentEvent.getName());
        }

        bottomBarNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return onTabSelected(item.getItemId());
            }
        });
        bottomBarNav.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof InEventTab) {
                    ((InEventTab) fragment).onTabReSelect();
                }
            }
        });

        buildTabs();

        if (savedInstanceState != null) {
            // The fragment manager has restored the shown fragment; only the bar needs its item.
            selectedTabId = savedInstanceState.getInt(STATE_SELECTED_TAB, 0);
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (tabs.get(selectedTabId) != null) {
                bottomBarNav.getMenu().findItem(selectedTabId).setChecked(true);
                screenTabTitle(tool, Tab.Type.findTypeByTabId(selectedTabId), this);
            } else {
                openTab(firstTabId());
            }
        } else {
            openRequestedTab(getIntent());
            startProximity();
            setupFeedbackAlarm();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (intent.hasExtra(SHOW_PAGE) || intent.getBooleanExtra(DIALOG_EXTRA, false)) {
            openRequestedTab(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    protected void onStop() {
        GlobalContents.setMainActivityAliveFalse();
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A splash ad that loads opens only while the event home is in front.
        GlobalContents.setMainActivityAlive();

        if (tool != null && tool.isAd()) {
            globalContents.loadAdvertisement(this, AD_INTERVAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracking != null) {
            tracking.dispatch();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_TAB, selectedTabId);
    }

    /* Tabs */

    /**
     * Fills the bottom bar. Link tabs are numbered LINK, LINK_2..LINK_4 in order so each keeps its
     * own item id; tabs this screen cannot show are left out.
     */
    private void buildTabs() {
        Menu menu = bottomBarNav.getMenu();
        menu.clear();
        tabs.clear();

        List<Tab> toolTabs = new ArrayList<>();
        try {
            toolTabs.addAll(tool.getBottomBarTabs(user, this));
        } catch (Exception e) {
            // An unreadable tab list leaves only "More".
        }

        int order = 0;
        int links = 0;
        for (Tab tab : toolTabs) {
            if (order >= BOTTOM_BAR_TABS) {
                break;
            }

            Tab.Type type = tab.type;
            if (type == Tab.Type.LINK) {
                links++;
                if (links > 4) {
                    continue;
                }
                type = links == 1 ? Tab.Type.LINK : Tab.Type.valueOf("LINK_" + links);
            }

            if (!hasScreen(type) || tabs.get(type.getTabId()) != null) {
                continue;
            }

            addTab(menu, tab, type, order++);
        }

        if (tabs.get(Tab.Type.MORE.getTabId()) == null) {
            addTab(menu, new Tab(Tab.Type.MORE), Tab.Type.MORE, order);
        }
    }

    private void addTab(Menu menu, Tab tab, Tab.Type type, int order) {
        String title = tab.getTitle();
        if (title == null || title.trim().isEmpty()) {
            int titleResId = tab.titleResId != Tab.END ? tab.titleResId : Tab.Type.findTitleByTypeTab(type.name());
            title = tool.getTabText(tab.ref, getString(titleResId));
        }

        menu.add(Menu.NONE, type.getTabId(), order, title).setIcon(Tab.Type.findIconForTab(tab));
        tabs.put(type.getTabId(), tab);
    }

    /**
     * The first tab, in bar order, with a screen of its own.
     */
    private int firstTabId() {
        Menu menu = bottomBarNav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            if (!isAction(Tab.Type.findTypeByTabId(id))) {
                return id;
            }
        }
        return Tab.Type.MORE.getTabId();
    }

    /**
     * Rebuilds the bar for the current user (after sign-in, or when the tool changes) and shows
     * the same tab again when it is still there.
     */
    public void refreshTabs() {
        user = globalContents.getAuthenticatedUser();
        int previous = selectedTabId;
        buildTabs();
        openTab(tabs.get(previous) != null ? previous : firstTabId());
    }

    /**
     * Opens the page the intent asks for. A page that is not in the bottom bar opens on its own
     * screen over the first tab.
     */
    private void openRequestedTab(Intent intent) {
        Tab showPage = (Tab) intent.getSerializableExtra(SHOW_PAGE);
        boolean dialog = intent.getBooleanExtra(DIALOG_EXTRA, false);
        pendingDialogMessage = dialog ? intent.getStringExtra(DIALOG_EXTRA_MSG) : null;

        Tab.Type requested = showPage != null ? showPage.type : (dialog ? Tab.Type.NOTIFICATION : null);
        if (requested != null && !isAction(requested) && tabs.get(requested.getTabId()) != null) {
            openTab(requested.getTabId());
            return;
        }

        if (selectedTabId == 0 || tabs.get(selectedTabId) == null) {
            openTab(firstTabId());
        }

        if (requested == Tab.Type.NOTIFICATION) {
            Intent notifications = new Intent(this, NotificationsActivity.class);
            if (pendingDialogMessage != null) {
                notifications.putExtra(NotificationsActivity.DIALOG_EXTRA, true);
                notifications.putExtra(NotificationsActivity.DIALOG_EXTRA_MSG, pendingDialogMessage);
                pendingDialogMessage = null;
            }
            startActivity(notifications);
        }
    }

    /**
     * Shows the tab and marks its bar item without going through the selection listener.
     */
    private void openTab(int id) {
        showTab(id);
        MenuItem item = bottomBarNav.getMenu().findItem(id);
        if (item != null) {
            item.setChecked(true);
        }
    }

    private boolean onTabSelected(int id) {
        if (tabs.get(id) == null) {
            return false;
        }

        Tab.Type type = Tab.Type.findTypeByTabId(id);
        if (isAction(type)) {
            startAction(type);
            return false;
        }

        showTab(id);
        return true;
    }

    /**
     * Tabs that open a screen of their own over the shown tab instead of replacing it.
     */
    private static boolean isAction(Tab.Type type) {
        return type == Tab.Type.DATACOLLECTOR || type == Tab.Type.FORM;
    }

    private void startAction(Tab.Type type) {
        Intent intent;
        if (type == Tab.Type.DATACOLLECTOR) {
            // Lead capture: the scanned badge opens that person (see onActivityResult).
            intent = new Intent(this, ScannerActivity.class);
            intent.putExtra("type", QrCodeScannerHelper.TYPE.SPONSOR);
            startActivityForResult(intent, FOR_SCANNER);
        } else {
            // FeedbackFragment closes its activity once the form is sent, so the form gets its
            // own screen, as in the More menu.
            intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("eventID", currentEvent.getEventID());
            intent.putExtra("enrollment", true);
            intent.putExtra("fullscreen", true);
            startActivity(intent);
        }
        GlobalContents.slideTransitionBegin(this);
    }

    private void showTab(int id) {
        Tab tab = tabs.get(id);
        if (tab == null) {
            return;
        }

        Tab.Type type = Tab.Type.findTypeByTabId(id);
        Fragment fragment = createFragment(type, tab);
        if (fragment == null) {
            return;
        }

        selectedTabId = id;
        resetScreen(type);

        currentFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, type.name())
                .commitAllowingStateLoss();
    }

    /**
     * Puts the shared views back to their plain state before a tab's fragment sets the ones it
     * uses (FAB, tabs, RSVP bar, collapsed toolbar).
     */
    private void resetScreen(Tab.Type type) {
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        if (fab != null) {
            fab.setOnClickListener(null);
            fab.setVisibility(View.GONE);
        }
        if (fabWheel != null) {
            fabWheel.setVisibility(View.GONE);
        }
        if (tablayout != null) {
            tablayout.setVisibility(View.GONE);
        }
        rsvpLayout.setVisibility(View.GONE);
        unavailableContentHandler.dismiss();
        setBottomBarVisibility(View.VISIBLE);
        uncollapseToolbar();
        screenTabTitle(tool, type, this);
    }

    private static boolean hasScreen(Tab.Type type) {
        switch (type) {
            case FEED:
            case EVENT:
            case SCHEDULE:
            case MYSCHEDULE:
            case GENERALSCHEDULE:
            case NETWORKING:
            case NOTIFICATION:
            case MORE:
            case SPEAKER:
            case SPONSOR:
            case PHOTO:
            case MATERIAL:
            case RANKING:
            case LODGING:
            case ITINERARY:
            case FLIGHT:
            case DATACOLLECTOR:
            case CHECKIN:
            case ACCESSCONTROL:
            case LINK:
            case LINK_2:
            case LINK_3:
            case LINK_4:
            case FORM:
            case GAMIFICATION:
            case VOUCHER:
                return true;
            default:
                return false;
        }
    }

    private Fragment createFragment(Tab.Type type, Tab tab) {
        Bundle arguments = new Bundle();

        switch (type) {
            case FEED:
                return new FeedFragment();
            case EVENT:
                return new EventInformationFragment();
            case SCHEDULE:
                return ScheduleFragment.newInstance(arguments);
            case MYSCHEDULE:
                arguments.putBoolean("mySchedule", true);
                return ScheduleFragment.newInstance(arguments);
            case GENERALSCHEDULE:
                arguments.putBoolean("generalSchedule", true);
                return ScheduleFragment.newInstance(arguments);
            case NETWORKING:
                return NetworkingFragment.instantiate(true, false);
            case NOTIFICATION:
                NotificationsFragment notifications = new NotificationsFragment();
                if (pendingDialogMessage != null) {
                    arguments.putBoolean(DIALOG_EXTRA, true);
                    arguments.putString(DIALOG_EXTRA_MSG, pendingDialogMessage);
                    notifications.setArguments(arguments);
                    pendingDialogMessage = null;
                }
                return notifications;
            case MORE:
                return new MenuFragment();
            case SPEAKER:
                return new SpeakersFragment();
            case SPONSOR:
                return new SponsorsFragment();
            case PHOTO:
                return new PhotoFragment();
            case MATERIAL:
                return new MaterialsFragment();
            case RANKING:
                return new PeopleRankingFragment();
            case LODGING:
                return new LodgingIntroductionFragment();
            case ITINERARY:
                return new ItineraryFragment();
            case FLIGHT:
                return new FlightFragment();
            case CHECKIN:
                arguments.putSerializable("type", AccessControllerActivity.TYPE.checkIn);
                return AccessControllerFragment.newInstance(arguments);
            case ACCESSCONTROL:
                arguments.putSerializable("type", AccessControllerActivity.TYPE.accessControl);
                return AccessControllerFragment.newInstance(arguments);
            case LINK:
            case LINK_2:
            case LINK_3:
            case LINK_4:
                return WebLinkFragment.setupInstanceWithTitleAndLink(tab.getTitle(), tab.link);
            case GAMIFICATION:
                return new GamingTasksFragment();
            case VOUCHER:
                return new VoucherFragment();
            default:
                return null;
        }
    }

    /**
     * Sets the action bar title of a tab screen: the tool's text for the tab, or the tab type's
     * own title.
     */
    public static void screenTabTitle(Tool tool, Tab.Type type, ToolbarActivity activity) {
        if (activity == null || type == null || activity.getSupportActionBar() == null) {
            return;
        }

        String title = activity.getString(Tab.Type.findTitleByTypeTab(type.name()));
        if (tool != null) {
            title = tool.getTabText(type.name(), title);
        }
        activity.getSupportActionBar().setTitle(title);
    }

    public void uncollapseToolbar() {
        if (appbar != null) {
            appbar.expandToolbar();
        }
    }

    public void collapseToolbar() {
        if (appbar != null) {
            appbar.collapseToolbar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolLoaded(CompanyService.ToolLoadedEvent event) {
        Tool loaded = GlobalContents.getTool(this);
        if (loaded == null) {
            return;
        }

        // Only a change of tabs rebuilds the bar.
        String before = tool != null ? tool.getTabs() : null;
        tool = loaded;
        if (before == null || !before.equals(loaded.getTabs())) {
            refreshTabs();
        }
    }

    /* Proximity and reminders */

    private void startProximity() {
        if (user != null && tool != null && (tool.isBeacon() || tool.isProximity())) {
            startService(new Intent(this, BeaconService.class));
        }
    }

    /**
     * Asks for the event's feedback at its end: with offline push as lectures do when they are
     * saved, otherwise through SetAlarmsForFeedback (on the pool, not queued behind the screens'
     * database tasks).
     */
    private void setupFeedbackAlarm() {
        if (user != null && tool != null && tool.isFeedback()) {
            if (tool.isOfflinePush()) {
                NotificationHelper.setupForEvent(currentEvent, this);
            } else {
                new SetAlarmsForFeedback(this, currentEvent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /* Results */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Constants.FOR_ANSWER:
                if (resultCode == Constants.FOR_ANSWER_OK) {
                    refreshTabs();
                }
                break;
            case Constants.FOR_SELECTION_LECTURE:
                // The picker answers with the chosen lecture's activityID as the result code;
                // RESULT_OK and RESULT_CANCELED mean nothing was picked.
                if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
                    Intent intent = new Intent(this, SendMessageActivity.class);
                    intent.putExtra("TARGET", Constants.MESSAGE_ACTIVITY);
                    intent.putExtra("LECTURE", resultCode);
                    startActivityForResult(intent, Constants.FOR_SEND_MESSAGE);
                    overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
                }
                break;
            case Constants.FOR_SEND_MESSAGE:
                if (resultCode == Constants.FOR_SEND_MESSAGE_OK) {
                    SnackbarHelper.success(coordinatorLayout, R.string.eventHomeMessageSent);
                }
                break;
            case FOR_SCANNER:
                if (resultCode == SCANNER_CODE_READ && data != null) {
                    try {
                        // The scanned code of a badge is the person's id.
                        int personID = Integer.parseInt(data.getExtras().getString("code"));
                        Intent intent = new Intent(this, PersonActivity.class);
                        intent.putExtra("personID", personID);
                        startActivity(intent);
                        GlobalContents.slideTransitionBegin(this);
                    } catch (Exception e) {
                        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_invalid_qrcode);
                    }
                } else if (resultCode == SCANNER_PERMISSIONS_DENIED) {
                    SnackbarHelper.make(coordinatorLayout, R.string.all_permissions_denied);
                }
                break;
        }
    }

    /**
     * Schedule rows open the lecture or the meeting.
     */
    @Override
    public void onItemSelected(SortableModel item) {
        if (item instanceof Lecture) {
            globalContents.setCurrentLecture((Lecture) item);
            Intent intent = new Intent(this, LectureActivity.class);
            intent.putExtra("lectureID", ((Lecture) item).getActivityID());
            startActivity(intent);
            GlobalContents.slideTransitionBegin(this);
        } else if (item instanceof Meeting) {
            Intent intent = new Intent(this, MeetingActivity.class);
            intent.putExtra("meetingID", ((Meeting) item).getMeetingID());
            startActivity(intent);
            GlobalContents.slideTransitionBegin(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }

        // Back goes to the first tab before it leaves the event.
        int first = firstTabId();
        if (selectedTabId != first && tabs.get(first) != null) {
            openTab(first);
            return;
        }

        // The event list was closed when the event opened, so it is opened again.
        if (tool != null && tool.isMultipleEvents()) {
            MenuFragment.backToEventList(globalContents, currentEvent, this);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return permissionsManager;
    }
}
