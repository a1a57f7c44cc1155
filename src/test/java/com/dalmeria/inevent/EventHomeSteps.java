package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.adapter.EventsAdapter;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.MenuFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps of the event-home tests: open an event from the list, sign in on the way, use its tabs. */
final class EventHomeSteps {

    private EventHomeSteps() {
    }

    /** A new user starts the app and waits for the company's events. */
    static MainActivity eventList() {
        MainActivity main = AppDriver.launch();
        assertTrue("no events listed", AppDriver.waitFor(() -> position(main, "Tech Summit") >= 0, 10000));
        return main;
    }

    /** Position of the event in the list, -1 when not listed (yet). */
    static int position(Activity main, String name) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        EventsAdapter adapter = (EventsAdapter) list.getAdapter();
        if (adapter == null || adapter.getDataList() == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getItem(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row of the event with that name, scrolled into view, once the list has loaded. */
    static void tapEvent(Activity main, String name) {
        SwipeRefreshLayout loading = main.findViewById(R.id.pullToRefreshLayout);
        assertTrue("no row for " + name, AppDriver.waitFor(() -> !loading.isRefreshing() && position(main, name) >= 0, 10000));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        int position = position(main, name);
        list.scrollToPosition(position);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Taps the event as a new user, signs in on the screen that opens and returns the event list
     * the sign-in restarts (which goes on with the event picked).
     */
    static MainActivity tapEventAndSignIn(String event, String username, String password) {
        MainActivity main = eventList();
        tapEvent(main, event);
        Activity signIn = AppDriver.follow(main);
        assertTrue("the event did not ask for sign-in: " + signIn, signIn instanceof SignInActivity);
        type(signIn, R.id.editUsername, username);
        type(signIn, R.id.editPassword, password);
        signIn.findViewById(R.id.buttonNext).performClick();
        return (MainActivity) next(signIn);
    }

    /** A new user signs in from the event list (not from an event) and waits for the events again. */
    static MainActivity signedInList(String username, String password) {
        MainActivity main = eventList();
        main.findViewById(R.id.buttonLogin).performClick();
        Activity signIn = AppDriver.follow(main);
        type(signIn, R.id.editUsername, username);
        type(signIn, R.id.editPassword, password);
        signIn.findViewById(R.id.buttonNext).performClick();
        MainActivity again = (MainActivity) next(signIn);
        assertTrue("no events listed", AppDriver.waitFor(() -> position(again, "Tech Summit") >= 0, 10000));
        return again;
    }

    /** Ana (attendee of the Tech Summit) opens it from the event list. */
    static EventActivity anaAtTechSummit() {
        return (EventActivity) next(tapEventAndSignIn("Tech Summit", "ana@example.com", "ana123"));
    }

    /** Waits until the activity finishes and starts the screen it opened. */
    static Activity next(Activity from) {
        assertTrue(from.getClass().getSimpleName() + " did not finish", AppDriver.waitFor(from::isFinishing, 10000));
        Activity next = AppDriver.follow(from);
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        return next;
    }

    /** Waits until the activity starts another screen, which is started. */
    static Activity opened(Activity from) {
        List<Activity> found = new ArrayList<>();
        assertTrue(from.getClass().getSimpleName() + " opened nothing", AppDriver.waitFor(() -> {
            if (Shadows.shadowOf(from).peekNextStartedActivity() == null
                    && Shadows.shadowOf(from.getApplication()).peekNextStartedActivity() == null) {
                return false;
            }
            found.add(AppDriver.follow(from));
            return true;
        }, 10000));
        return found.get(0);
    }

    /** Hands the result a finished screen set back to the one that started it. */
    static void returnResult(Activity from, Activity finished) {
        Shadows.shadowOf(from).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /** Selects a bottom-bar tab of the event home. */
    static void selectTab(EventActivity home, Tab.Type type) {
        ((BottomNavigationView) home.findViewById(R.id.bottomBar)).setSelectedItemId(type.getTabId());
        AppDriver.waitFor(() -> false, 300);
    }

    /** The titles of the bottom bar, in order. */
    static List<String> tabTitles(EventActivity home) {
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bar.getMenu().size(); i++) {
            out.add(bar.getMenu().getItem(i).getTitle().toString());
        }
        return out;
    }

    /** Opens the "More" tab and waits for its menu list. */
    static MenuFragment more(EventActivity home) {
        selectTab(home, Tab.Type.MORE);
        assertTrue("no menu", AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof MenuFragment, 5000));
        return (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The entries of the More menu's list, in order. */
    static List<String> menuEntries(EventActivity home) {
        ListView list = home.findViewById(R.id.menuListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Tab) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    /** Taps an entry of the More menu's list. */
    static void tapMenuEntry(EventActivity home, String title) {
        ListView list = home.findViewById(R.id.menuListView);
        int i = menuEntries(home).indexOf(title);
        assertTrue("no menu entry " + title, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Opens an entry of the More tab's menu list, as a tap on it does, and follows the screen it starts. */
    static Activity openMenu(EventActivity home, Tab.Type type) {
        selectTab(home, Tab.Type.MORE);
        if (!AppDriver.waitFor(() -> menuEntry(home, type) >= 0, 10000)) {
            throw new AssertionError("no menu entry " + type);
        }
        int i = menuEntry(home, type);
        ((ListView) home.findViewById(R.id.menuListView)).performItemClick(null, i, i);
        return AppDriver.follow(home);
    }

    private static int menuEntry(EventActivity home, Tab.Type type) {
        ListView menu = home.findViewById(R.id.menuListView);
        for (int i = 0; menu != null && menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            if (((Tab) menu.getAdapter().getItem(i)).type == type) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the More tab of the event home and taps one of its entries, once the menu lists it. */
    static Activity openFromMore(EventActivity home, String entry) {
        selectTab(home, Tab.Type.MORE);
        assertTrue("the More menu lists " + entry, AppDriver.waitFor(() -> {
            ListView menu = home.findViewById(R.id.menuListView);
            return menu != null && menu.getAdapter() != null && AppDriver.reveal(home, entry) != null;
        }, 10000));
        AppDriver.tap(home, entry);
        Activity next = AppDriver.follow(home);
        assertNotNull(entry + " opened a screen", next);
        return next;
    }

    /** How often the event lists asked for the company's tool so far. */
    static int companyToolAsked() {
        return AppDriver.server().state().calls("company.tool.get").size();
    }

    /**
     * Waits until the event list has asked for the company's tool again, and had the answer: an
     * event tapped before it would meet that late answer, the company's tool in place of its own.
     */
    static void companyToolAnswered(int askedBefore) {
        assertTrue(AppDriver.waitFor(() -> companyToolAsked() > askedBefore, 10000));
        AppDriver.waitFor(() -> false, 300);
    }

    /** The dialog shown last (not a progress one), once it is showing. */
    static AlertDialog dialog() {
        assertTrue("no dialog", AppDriver.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        }, 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void resetDialogs() {
        ShadowDialog.reset();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the shown text (its clickable ancestor takes the tap). */
    static void tap(Activity activity, String text) {
        View v = AppDriver.find(activity, text);
        assertNotNull("\"" + text + "\" is not shown", v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The intent of the screen last started from the activity (or the app), left in place. */
    static Intent started(Activity activity) {
        Intent i = Shadows.shadowOf(activity).peekNextStartedActivity();
        return i != null ? i : Shadows.shadowOf(activity.getApplication()).peekNextStartedActivity();
    }
}
