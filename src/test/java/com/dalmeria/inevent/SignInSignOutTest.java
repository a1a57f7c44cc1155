package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Signing out from the event list's profile tab, and the sign-out forced by a refused token. */
public class SignInSignOutTest extends AppTest {

    private static MainActivity signedInAsAna() {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, "ana@example.com", "ana123");
        return SignInSteps.signedIn(signIn);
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
        assertEquals("na-token-ana", server.state().lastCall("person.device.dismiss").param("tokenID"));
    }

    @Test
    public void aTokenTheServerNoLongerTakesSignsTheUserOut() {
        MainActivity main = signedInAsAna();
        // the session ends on the server (signed out on the web)
        server.state().region("na").table("tokens").removeIf(t -> t.get("tokenID").getAsString().equals("na-token-ana"));

        pullToRefresh(main.findViewById(R.id.pullToRefreshLayout));

        signedOut(main);
        assertEquals("na-token-ana", server.state().lastCall("company.event.find").param("tokenID"));
    }

    private static void pullToRefresh(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
