package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.Tab;
import com.google.android.material.navigation.NavigationBarView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * The way staff reach the lead, printer and kiosk screens from the app's start (sign in, open an
 * event, its More menu, the event list's kiosk tab), and the devices' parts: a decoded QR code
 * handed to a scanner.
 */
final class KioskFlow {

    private KioskFlow() {
    }

    /** A new user starts the app, signs in from the event list and is back on the list. */
    static MainActivity signIn(String username, String password) {
        SignInActivity signIn = SignInSteps.openFromEventList();
        SignInSteps.submit(signIn, username, password);
        MainActivity main = SignInSteps.signedIn(signIn);
        assertTrue("events listed", AppDriver.waitFor(() -> find(main, "Tech Summit") != null, 10000));
        return main;
    }

    /** Taps the event on the list and lands on its home. */
    static EventActivity enterEvent(MainActivity main, String eventName) {
        tap(main, eventName);
        assertTrue("event opened", AppDriver.waitFor(main::isFinishing, 10000));
        return (EventActivity) AppDriver.follow(main);
    }

    /** Opens the More tab of the event home and taps one of its entries, once the menu lists it. */
    static Activity openFromMore(EventActivity home, String entry) {
        NavigationBarView bar = home.findViewById(R.id.bottomBar);
        bar.setSelectedItemId(Tab.Type.MORE.getTabId());
        assertTrue("the More menu lists " + entry, AppDriver.waitFor(() -> {
            ListView menu = home.findViewById(R.id.menuListView);
            return menu != null && menu.getAdapter() != null && reveal(home, entry) != null;
        }, 10000));
        tap(home, entry);
        Activity next = AppDriver.follow(home);
        assertNotNull(entry + " opened a screen", next);
        return next;
    }

    /** The camera may be used: staff allowed it when the app asked. */
    static void allow(Activity any, String... permissions) {
        Shadows.shadowOf(any.getApplication()).grantPermissions(permissions.length == 0
                ? new String[]{Manifest.permission.CAMERA} : permissions);
    }

    /** The camera decodes a QR code with this text while the scanner view is reading. */
    static void scan(ZBarScannerView view, String contents) {
        assertTrue("the camera is reading", AppDriver.waitFor(() -> ShadowZBarScannerView.reading(view), 5000));
        ShadowZBarScannerView.decode(view, contents);
    }

    /** The texts of the dialog shown last, while it shows. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    static boolean dialogShows(String text) {
        return AppDriver.waitFor(() -> dialogTexts().contains(text), 10000);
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

    /** Taps the list row that shows this text (or the view itself outside lists). */
    static void tap(Activity activity, String text) {
        View row = reveal(activity, text);
        assertNotNull("shows " + text, row);
        View v = row;
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (v.getParent() instanceof RecyclerView) {
            v.performClick();
        } else {
            row.performClick();
        }
        AppDriver.waitFor(() -> true, 0);
    }

    /** The shown view with this text, scrolling the screen's lists to it when needed. */
    static View reveal(Activity activity, String text) {
        View found = find(activity, text);
        List<View> lists = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        for (View list : lists) {
            int count = list instanceof RecyclerView
                    ? (((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount())
                    : (((AbsListView) list).getAdapter() == null ? 0 : ((AbsListView) list).getAdapter().getCount());
            for (int i = 0; found == null && i < count; i++) {
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(i);
                } else {
                    ((AbsListView) list).setSelection(i);
                }
                AppDriver.waitFor(() -> true, 0);
                found = find(activity, text);
            }
        }
        return found;
    }

    private static void lists(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView || v instanceof AbsListView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                lists(g.getChildAt(i), out);
            }
        }
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
