package com.dalmeria.inevent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.fragment.NetworkingChatFragment;
import com.dalmeria.inevent.fragment.NetworkingFavoriteFragment;
import com.dalmeria.inevent.fragment.NetworkingFragment;
import com.dalmeria.inevent.fragment.NetworkingPeopleFragment;
import com.dalmeria.inevent.listener.NetworkingFragmentInterface;
import com.dalmeria.inevent.service.SignInService;
import com.google.android.material.navigation.NavigationBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The way into the people screens: sign in as the app does, open an event from the list, reach
 * its home; and small view lookups for the tests of this area.
 */
final class PeopleFlow {

    private PeopleFlow() {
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

    /** Opens an entry of the event home's More menu, as a tap on it does; the screen it starts. */
    static Activity openMenuEntry(EventActivity home, Tab.Type type) {
        openTab(home, Tab.Type.MORE);
        ListView list = home.findViewById(R.id.menuListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Tab) list.getAdapter().getItem(i)).type == type) {
                list.performItemClick(null, i, i);
                return AppDriver.follow(home);
            }
        }
        throw new AssertionError("no " + type + " in the More menu");
    }

    /** The networking screen shown in the host's container (the People tab or NetworkingActivity). */
    static NetworkingFragment networking(FragmentActivity host) {
        return (NetworkingFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A page of the networking screen, as shown: 0 chats, 1 people, 2 favourites. */
    static Fragment pageFragment(FragmentActivity host, int page) {
        Class<?> type = page == 0 ? NetworkingChatFragment.class
                : page == 1 ? NetworkingPeopleFragment.class : NetworkingFavoriteFragment.class;
        for (Fragment f : networking(host).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The names listed on a page of the networking screen. */
    static List<String> page(FragmentActivity host, int page) {
        RecyclerView list = ((NetworkingFragmentInterface) pageFragment(host, page)).getRecyclerView();
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null) {
            return names;
        }
        for (Object item : ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getDataList()) {
            names.add(item instanceof PersonChat ? ((PersonChat) item).getPerson().getName() : ((Person) item).getName());
        }
        return names;
    }

    /** Taps the row of this person on a page of the networking screen. */
    static void tapInPage(FragmentActivity host, int page, String name) {
        rowInPage(host, page, name).performClick();
    }

    /** The row of this person on a page, scrolled into view. */
    static View rowInPage(FragmentActivity host, int page, String name) {
        RecyclerView list = ((NetworkingFragmentInterface) pageFragment(host, page)).getRecyclerView();
        int position = page(host, page).indexOf(name);
        assertTrue(name + " listed", position >= 0);
        list.scrollToPosition(position);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }
}
