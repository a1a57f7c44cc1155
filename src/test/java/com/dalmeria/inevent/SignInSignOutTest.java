package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.State;

/** Signing out from the event list's profile tab, and the sign-out forced by a refused token. */
public class SignInSignOutTest extends AppTest {

    private static MainActivity signedInAsAna() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "ana@example.com", "ana123");
        MainActivity main = SignInSteps.signedIn(signIn);
        // the list has loaded and is not refreshing any more
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.recyclerView);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && !((SwipeRefreshLayout) main.findViewById(R.id.pullToRefreshLayout)).isRefreshing();
        }, 10000));
        return main;
    }

    /** The app's restart after a sign-out: the event list again, with its "Sign in" button. */
    private static MainActivity signedOut(MainActivity from) {
        assertTrue(AppDriver.waitFor(() -> SignInSteps.user(from) == null, 10000));
        MainActivity main = (MainActivity) AppDriver.follow(from);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tablayout).getVisibility());
        return main;
    }

    @Test
    public void signingOutFromTheProfileTabReturnsToTheEventListSignedOut() {
        MainActivity main = signedInAsAna();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppDriver.waitFor(() -> false, 300);
        assertTrue(AppDriver.texts(main).contains("Ana Lima"));

        main.findViewById(R.id.actionSignOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        signedOut(main);
        assertTrue(AppDriver.waitFor(() -> server.state().lastCall("person.device.dismiss") != null, 10000));
        assertEquals("na-token-ana", server.state().lastCall("person.device.dismiss").param("tokenID"));
    }

    @Test
    public void aTokenTheServerNoLongerTakesSignsTheUserOut() {
        MainActivity main = signedInAsAna();
        // the session ends on the server (signed out on the web)
        synchronized (server.state()) {
            server.state().region("na").table("tokens").removeIf(t -> t.get("tokenID").getAsString().equals("na-token-ana"));
        }

        int before = server.state().calls("company.event.find").size();
        MaterialSearchView search = main.findViewById(R.id.search_view);
        search.showSearch();
        search.setQuery("summit", false);

        signedOut(main);
        // the search sent the old token (401); the restarted list asks without one
        State.Call searched = server.state().calls("company.event.find").get(before);
        assertEquals("summit", searched.param("name"));
        assertEquals("na-token-ana", searched.param("tokenID"));
    }
}
