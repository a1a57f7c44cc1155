/*
 * Launcher screen that first sends the user elsewhere when needed: to the tutorial on first run,
 * or to the company selector when the build is not white-label and no company is stored. Otherwise
 * it hosts one of three tab fragments in the container: the event list, the kiosk or the profile.
 * refreshTabs builds the tab strip from the signed-in user and the tool. showTab swaps the
 * fragment when a tab is picked. While the screen is started it listens on the event bus for the
 * company's tool, so the tab titles can be redrawn.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.fragment.AccessControllerFragment;
import com.dalmeria.inevent.fragment.EventListFragment;
import com.dalmeria.inevent.fragment.LoginInfoFragment;
import com.dalmeria.inevent.fragment.ProfileFragment;
import com.dalmeria.inevent.fragment.RecoveryPasswordFormFragment;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.CompanyService;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the company's event list (EventListFragment), with tabs for the kiosk and the profile
 * when they apply. The first run shows the tutorial; a build that is not white-label asks for the
 * company first.
 */
public class MainActivity extends ToolbarActivity {

    /**
     * Read from GlobalContents in onCreate and read again by every refreshTabs call, so it follows
     * sign-in and sign-out; it is null while signed out.
     */
    public Person user;
    /**
     * Supplies the tab titles; when it is null, refreshTabs keeps the default string titles.
     * onToolLoaded replaces it only while no event is open.
     */
    public Tool tool;

    private GlobalContents globalContents;
    /**
     * Tab types in strip order, rebuilt from scratch by each refreshTabs call.
     */
    private final List<Tab.Type> tabs = new ArrayList<>();
    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            showTab((Tab.Type) tab.getTag());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both redirects return before any layout is set, so the finished activity never builds
        // its views.
        if (TutorialActivity.isFirstTime(this)) {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
            return;
        }

        if (!Constants.EXPORT_WHITELABEL) {
            int companyID = ContentHelper.getNonWlCompanyID(this);
            if (companyID == -1) {
                startActivity(new Intent(this, CompanySelectorActivity.class));
                finish();
                return;
            }
            // Later requests read the chosen company from this shared constant.
            Constants.COMPANY_ID = companyID;
        }

        setContentView(R.layout.activity_with_fragment_and_tabs);
        getSupportActionBar().setTitle(R.string.app_name);
        // This screen uses the layout's tabs but neither of its floating buttons.
        findViewById(R.id.fab).setVisibility(View.GONE);
        findViewById(R.id.fab2).setVisibility(View.GONE);

        globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
        tool = GlobalContents.getTool(this);

        // After recreation the fragment manager restores the shown fragment; only the tab strip
        // below is rebuilt.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("forRecovery", false) && user != null) {
                // Opened from a password-recovery link: the user was stored with the link's token
                Bundle arguments = new Bundle();
                arguments.putString(RecoveryPasswordFormFragment.TOKEN_ID_EXTRA, user.getTokenID());
                currentFragment = new RecoveryPasswordFormFragment();
                currentFragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
            } else {
                showTab(Tab.Type.EVENTLIST);
                if (Constants.INITIAL_DEMO && DemoActivity.isFirstTime(this)) {
                    // First run: a coach mark over the list shows where the search is
                    startActivity(new Intent(this, DemoActivity.class));
                }
            }
        }
        refreshTabs();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a ToolLoadedEvent posted while the screen
        // is stopped does not reach it.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    protected void onStop() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onStop();
    }

    /**
     * The event list always; the kiosk (badge printing without an event) for staff; the profile
     * once signed in. The tab strip shows only when there is more than one tab.
     */
    public void refreshTabs() {
        user = globalContents.getAuthenticatedUser();
        tabs.clear();
        tabs.add(Tab.Type.EVENTLIST);
        if (user != null && (user.isAdmin() || user.isCollector())) {
            tabs.add(Tab.Type.KIOSK);
        }
        if (user != null) {
            tabs.add(Tab.Type.PROFILE);
        }

        // The selected tab follows the fragment already on screen: a LoginInfoFragment selects
        // PROFILE and an AccessControllerFragment selects KIOSK; anything else, including the
        // recovery form, selects EVENTLIST.
        Tab.Type shown = currentFragment instanceof ProfileFragment || currentFragment instanceof LoginInfoFragment ? Tab.Type.PROFILE
                : currentFragment instanceof AccessControllerFragment ? Tab.Type.KIOSK : Tab.Type.EVENTLIST;
        // The listener stays off while tabs are removed and re-added with one selected, so the
        // selections made while rebuilding do not call showTab and replace the fragment.
        tablayout.clearOnTabSelectedListeners();
        tablayout.removeAllTabs();
        for (Tab.Type type : tabs) {
            String title = getString(Tab.Type.findTitleByTypeTab(type.name()));
            if (tool != null) {
                title = tool.getTabText(type.name(), title);
            }
            // The tool's getTabText gets the type name and the default string title and gives the
            // text shown.
            tablayout.addTab(tablayout.newTab().setText(title).setTag(type), type == shown);
        }
        tablayout.addOnTabSelectedListener(tabListener);
        // A signed-in collector gets EVENTLIST, KIOSK and PROFILE, and the strip shows; a
        // signed-out user gets only EVENTLIST, and the strip is hidden.
        tablayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void showTab(Tab.Type type) {
        Fragment fragment;
        if (type == Tab.Type.KIOSK) {
            Bundle arguments = new Bundle();
            // The kiosk opens check-in across events rather than within one.
            arguments.putSerializable("type", AccessControllerActivity.TYPE.checkIn);
            arguments.putBoolean("multiEvent", true);
            fragment = AccessControllerFragment.newInstance(arguments);
        } else if (type == Tab.Type.PROFILE) {
            // The profile needs an open event; without one, the account and its sign-out
            fragment = globalContents.getCurrentEvent() != null ? new ProfileFragment() : new LoginInfoFragment();
        } else {
            fragment = new EventListFragment();
            Bundle arguments = new Bundle();
            // Passes on the launch intent's eventID, or 0 when the intent has none.
            arguments.putInt("eventID", getIntent().getIntExtra("eventID", 0));
            fragment.setArguments(arguments);
        }
        currentFragment = fragment;
        // commitAllowingStateLoss does not throw when the state is already saved, but a swap made
        // then is not kept in the saved state; the options menu is then rebuilt for the new
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    /**
     * Runs on the main thread because it redraws the tab views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolLoaded(CompanyService.ToolLoadedEvent event) {
        // The company's tool while no event is open; an event's tool leads on to EventActivity
        if (globalContents.getCurrentEvent() == null) {
            tool = GlobalContents.getTool(this);
            refreshTabs();
        }
    }

    @Override
    public void onBackPressed() {
        // An open search closes first, and the press goes no further.
        MaterialSearchView searchView = findViewById(R.id.search_view);
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }
        super.onBackPressed();
    }
}
