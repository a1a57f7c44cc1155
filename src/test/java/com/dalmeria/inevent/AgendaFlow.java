package com.dalmeria.inevent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Person;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps the agenda and session tests share: sign in, open the event, tap through lists. */
final class AgendaFlow {

    private AgendaFlow() {
    }

    /** Signs in at the stand-in server and keeps the person as the app's sign-in does. */
    static Person signIn(String username, String password) throws Exception {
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

    /** Signs in, starts the app, picks Tech Summit from the event list and opens its home. */
    static EventActivity enterEvent(String username, String password) throws Exception {
        signIn(username, password);
        MainActivity main = AppDriver.launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        tap(list, 0);
        assertTrue(AppDriver.waitFor(main::isFinishing, 10000));
        return (EventActivity) AppDriver.follow(main);
    }

    /** Taps the row at a position of a list, laying the list out first. */
    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The next screen the activity started, brought up. */
    static Activity next(Activity from) {
        Activity a = AppDriver.follow(from);
        assertTrue("nothing started from " + from, a != null);
        return a;
    }

    static Intent nextIntent(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }
}
