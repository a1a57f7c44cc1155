package com.dalmeria.inevent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;
import com.dalmeria.inevent.fragment.NetworkingChatFragment;
import com.dalmeria.inevent.fragment.NetworkingFavoriteFragment;
import com.dalmeria.inevent.fragment.NetworkingFragment;
import com.dalmeria.inevent.fragment.NetworkingPeopleFragment;
import com.dalmeria.inevent.listener.NetworkingFragmentInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The way into the people screens: sign in as the app does, open an event from the list, reach
 * its home; and small view lookups for the tests of this area.
 */
final class PeopleFlow {

    private PeopleFlow() {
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

    static boolean shows(Activity activity, String text) {
        return AppDriver.find(activity, text) != null;
    }
}
