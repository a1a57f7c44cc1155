package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmeria.inevent.adapter.ScheduleAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.content.Tab;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps the agenda and session tests share: sign in, open the event's agenda and a lecture. */
final class AgendaFlow {

    static final String ANA = "ana@example.com";
    static final String ADMIN = "admin@example.com";

    private AgendaFlow() {
    }

    /** Signs in at the stand-in server and keeps the person as the app's sign-in does. */
    static Person signIn(String username) throws Exception {
        String password = username.equals(ADMIN) ? "admin123" : username.substring(0, username.indexOf('@')) + "123";
        URL url = new URL(System.getProperty("inevent.server") + "na/api/?action=person.signIn&username="
                + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        JSONObject reply;
        try (InputStream in = c.getInputStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Person p = new Person(reply.getJSONArray("data").getJSONObject(0));
        ContentHelper.getContentHelper(RuntimeEnvironment.getApplication())
                .insertAuthenticatedUser(p, RuntimeEnvironment.getApplication());
        return p;
    }

    /** Signs in, starts the app, picks Tech Summit in the event list and opens its home. */
    static EventActivity enterEvent(String username) throws Exception {
        signIn(username);
        int tools = EventHomeSteps.companyToolAsked();
        MainActivity main = AppDriver.launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        EventHomeSteps.companyToolAnswered(tools);
        tap(list, 0);
        assertTrue(AppDriver.waitFor(main::isFinishing, 10000));
        return (EventActivity) AppDriver.follow(main);
    }

    /** The event home on its schedule tab, once the agenda shows the server's lectures. */
    static EventActivity openAgenda(String username) throws Exception {
        EventActivity home = enterEvent(username);
        home.bottomBarNav.setSelectedItemId(Tab.Type.SCHEDULE.getTabId());
        assertTrue(AppDriver.waitFor(() -> !names(home).isEmpty(), 10000));
        // the tab's own reload follows the first one
        AppDriver.waitFor(() -> false, 1000);
        return home;
    }

    /** The lectures of every day page the pager holds (an event of one or two days). */
    static List<Lecture> rows(Activity agenda) {
        List<Lecture> out = new ArrayList<>();
        for (RecyclerView list : pageLists(agenda)) {
            for (Object o : ((ScheduleAdapter) list.getAdapter()).getDataList()) {
                if (o instanceof Lecture) out.add((Lecture) o);
            }
        }
        return out;
    }

    /** Each lecture's name once: a lecture that runs over midnight is listed on both days' pages. */
    static List<String> names(Activity agenda) {
        List<String> out = new ArrayList<>();
        for (Lecture l : rows(agenda)) if (!out.contains(l.getName())) out.add(l.getName());
        return out;
    }

    static List<RecyclerView> pageLists(Activity agenda) {
        List<RecyclerView> out = new ArrayList<>();
        ViewPager pager = agenda.findViewById(R.id.viewPager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() != null) out.add(list);
        }
        return out;
    }

    /** Taps the named lecture in the agenda and brings up the lecture screen it opens. */
    static LectureActivity openLecture(Activity agenda, String name) {
        for (RecyclerView list : pageLists(agenda)) {
            List<SortableModel> data = ((ScheduleAdapter) list.getAdapter()).getDataList();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof Lecture && ((Lecture) data.get(i)).getName().equals(name)) {
                    tap(list, i);
                    LectureActivity lecture = (LectureActivity) next(agenda);
                    assertTrue(AppDriver.waitFor(() -> name.equals(text(lecture, R.id.lectureName)), 10000));
                    return lecture;
                }
            }
        }
        throw new AssertionError(name + " is not in the agenda: " + names(agenda));
    }

    /** Taps the row at a position of a list. */
    static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The row view at a position of a list, laying the list out first. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The agenda row of a lecture. */
    static View row(Activity agenda, int activityID) {
        for (RecyclerView list : pageLists(agenda)) {
            List<SortableModel> data = ((ScheduleAdapter) list.getAdapter()).getDataList();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof Lecture && ((Lecture) data.get(i)).getActivityID() == activityID) {
                    return row(list, i);
                }
            }
        }
        throw new AssertionError(activityID + " is not in the agenda");
    }

    /** Taps a view of the screen and brings up the screen it starts. */
    static Activity open(Activity from, int viewId) {
        View v = from.findViewById(viewId);
        assertNotNull(v);
        v.performClick();
        return next(from);
    }

    /** The next screen the activity started, brought up. */
    static Activity next(Activity from) {
        Activity a = AppDriver.follow(from);
        assertNotNull("nothing started from " + from, a);
        return a;
    }

    /** Chooses an item of the screen's options menu, as the action bar does. */
    static void menu(Activity a, int itemId) {
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // the dialog hands the click to its listener through the main looper
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The shown texts of a view tree, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        AppDriver.collect(v, out);
        return out;
    }
}
