package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.service.SignInService;
import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.JsonArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.ZBarScannerView;
import retrofit2.Response;
import stub.Db;
import stub.J;
import stub.StubServer;

/**
 * The way staff reach the check-in screens: sign in as the app does, open the event, its More
 * tab, a menu entry; and the camera's part: a decoded QR code handed to the scanner.
 */
final class CheckInFlow {

    private CheckInFlow() {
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
     * A new user starts the app, signs in (the app's sign-in request; the reply stored as the
     * sign-in screen stores it; the event list opens again), taps the event and lands on its home.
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
        tap(list, eventName);
        assertTrue("event opened", AppDriver.waitFor(list::isFinishing, 10000));
        return (EventActivity) AppDriver.follow(list);
    }

    /** Opens the More tab of the event home and taps one of its entries, once the menu lists it. */
    static Activity openFromMore(EventActivity home, String entry) {
        NavigationBarView bar = home.findViewById(R.id.bottomBar);
        bar.setSelectedItemId(Tab.Type.MORE.getTabId());
        int[] position = {-1};
        AppDriver.waitFor(() -> (position[0] = menuPosition(home, entry)) >= 0, 10000);
        assertTrue("the More menu lists " + entry, position[0] >= 0);
        ListView menu = home.findViewById(R.id.menuListView);
        View row = menu.getAdapter().getView(position[0], null, menu);
        menu.performItemClick(row, position[0], menu.getAdapter().getItemId(position[0]));
        Activity next = AppDriver.follow(home);
        assertNotNull(entry + " opened a screen", next);
        return next;
    }

    private static int menuPosition(EventActivity home, String entry) {
        ListView menu = home.findViewById(R.id.menuListView);
        if (menu == null || menu.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (find(menu.getAdapter().getView(i, null, menu), entry) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Igor Mendes registered for Tech Summit (QR code QR5011801), his enrollment not approved yet. */
    static void unapprovedRegistrant(StubServer server) {
        Db na = server.state().region("na");
        na.insert("people", "personID", J.obj("personID", 1801, "name", "Igor Mendes", "username", "igor@example.com",
                "email", "igor@example.com", "headline", "Analyst", "image", "", "twoFactor", "0"));
        na.insert("enrollments", "enrollmentID", J.obj("enrollmentID", 1801, "eventID", 501, "personID", 1801,
                "approved", "0", "filled", "1", "level", "1", "qrCode", "QR5011801", "tagIDs", new JsonArray()));
    }

    /** An admin of Tech Summit opens its access control screen from the event home's More menu. */
    static AccessControllerActivity accessControl() {
        EventActivity home = enterEvent("admin@example.com", "admin123", "Tech Summit");
        return (AccessControllerActivity) openFromMore(home, "Access control");
    }

    /**
     * Taps a scanning row of the access control screen and returns the scanner it opens, the
     * camera allowed and the offer to download the attendee list declined.
     */
    static ScannerActivity scanner(Activity from, String row) {
        allowCamera(from);
        tap(from, row);
        Activity next = AppDriver.follow(from);
        assertTrue(row + " opens the scanner: " + next, next instanceof ScannerActivity);
        AppDriver.waitFor(() -> false, 300);
        if (dialogTexts().contains(next.getString(R.string.pre_cache_confirm))) {
            button(DialogInterface.BUTTON_NEGATIVE);
        }
        return (ScannerActivity) next;
    }

    /** Presses a button of the dialog shown last. */
    static void button(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        }
        AppDriver.waitFor(() -> true, 0);
    }

    /** Waits until the dialog shown last has this text among its texts. */
    static boolean dialogShows(String text) {
        return AppDriver.waitFor(() -> dialogTexts().contains(text), 10000);
    }

    /** The camera lets the scanner see: staff allowed it when the app asked. */
    static void allowCamera(Activity any) {
        Shadows.shadowOf(any.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera decodes a QR code with this text while the scanner is open. */
    static void scan(ScannerActivity scanner, String contents) {
        ZBarScannerView view = scanner.findViewById(R.id.zBarScannerView);
        assertTrue("the scanner is reading", ShadowZBarScannerView.reading(view));
        ShadowZBarScannerView.decode(view, contents);
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The list row (a child of a list) showing this text, or null. */
    static View row(Activity activity, String text) {
        View row = reveal(activity, text);
        while (row != null && !(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof AbsListView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    /** The shown texts of the list row showing this text; empty when there is no such row. */
    static List<String> rowTexts(Activity activity, String text) {
        List<String> out = new ArrayList<>();
        View row = row(activity, text);
        if (row != null) {
            collect(row, out);
        }
        return out;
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
    static void tap(Activity activity, String text) {
        View row = reveal(activity, text);
        assertNotNull("shows " + text, row);
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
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

    private static void collect(View v, List<String> out) {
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
