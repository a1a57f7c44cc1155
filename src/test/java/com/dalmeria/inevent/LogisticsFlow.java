package com.dalmeria.inevent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.service.SignInService;
import com.google.android.material.navigation.NavigationBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * The way into the logistics screens (meetings, photos, missions, lodging, travel, forms): sign
 * in as the app does, open an event from the list, reach its home and its More menu; and small
 * view and dialog lookups for the tests of this area.
 */
final class LogisticsFlow {

    private LogisticsFlow() {
    }

    /** Receives the sign-in reply the app's SignInService posts. */
    public static final class SignInReply {
        volatile Response<JsonResponse> response;

        @Subscribe
        public void on(SignInService.SignInResponseEvent e) {
            response = e.jsonResponse;
        }
    }

    /**
     * A new user starts the app, signs in (the app's sign-in request; the reply is stored as the
     * sign-in screen stores it, and the event list opens again), taps the event and lands on its
     * home.
     */
    static EventActivity enterEvent(String username, String password, String eventName) {
        MainActivity main = AppDriver.launch();
        SignInReply reply = new SignInReply();
        EventBus.getDefault().register(reply);
        EventBus.getDefault().post(new SignInService.SignInEvent(username, password));
        assertTrue("sign-in answered", AppDriver.waitFor(() -> reply.response != null, 10000));
        EventBus.getDefault().unregister(reply);
        assertTrue("signed in", reply.response.code() == 200);
        ContentHelper.getContentHelper(main).insertAuthenticatedUser(new Person(reply.response.body().self), main);
        main.finish();

        MainActivity list = AppDriver.start(MainActivity.class, new Intent(main, MainActivity.class));
        assertTrue("event listed", AppDriver.waitFor(() -> find(list, eventName) != null, 10000));
        View row = find(list, eventName);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue("event opened", AppDriver.waitFor(list::isFinishing, 10000));
        return (EventActivity) AppDriver.follow(list);
    }

    /** Opens a tab of the event home's bottom bar, as a tap on it does. */
    static void openTab(EventActivity home, Tab.Type type) {
        NavigationBarView bar = home.findViewById(R.id.bottomBar);
        bar.setSelectedItemId(type.getTabId());
        AppDriver.waitFor(() -> false, 300);
    }

    /** Opens an entry of the More tab's menu list, as a tap on it does, and follows the screen it starts. */
    static Activity openMenu(EventActivity home, Tab.Type type) {
        openTab(home, Tab.Type.MORE);
        if (!AppDriver.waitFor(() -> menuEntry(home, type) >= 0, 10000)) {
            throw new AssertionError("no menu entry " + type);
        }
        int i = menuEntry(home, type);
        ((android.widget.ListView) home.findViewById(R.id.menuListView)).performItemClick(null, i, i);
        return AppDriver.follow(home);
    }

    private static int menuEntry(EventActivity home, Tab.Type type) {
        android.widget.ListView menu = home.findViewById(R.id.menuListView);
        for (int i = 0; menu != null && menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            if (((Tab) menu.getAdapter().getItem(i)).type == type) {
                return i;
            }
        }
        return -1;
    }

    /** The shown view whose text is exactly this, or null. */
    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows this text. */
    static void tapRow(Activity activity, String text) {
        View row = find(activity, text);
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
    }

    /** The first text field under a view, or null. */
    static android.widget.EditText findEditText(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Presses a button of the dialog shown last. */
    static void clickDialogButton(int which) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        AppDriver.waitFor(() -> false, 200);
    }

    /** Waits until the screen closes; fails with what it shows instead. */
    static void waitFinishing(Activity activity) {
        if (!AppDriver.waitFor(activity::isFinishing, 10000)) {
            throw new AssertionError(activity + " still open: " + AppDriver.texts(activity));
        }
    }

    /** Waits until the screen shows this text; fails with what it shows instead. */
    static void waitShows(Activity activity, String text) {
        if (!AppDriver.waitFor(() -> shows(activity, text), 10000)) {
            throw new AssertionError("\"" + text + "\" not shown on " + activity + ": " + AppDriver.texts(activity));
        }
    }

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }
}
