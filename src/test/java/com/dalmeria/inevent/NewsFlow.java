package com.dalmeria.inevent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.PersonService;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** Steps the speaker, sponsor, news and push tests share. */
final class NewsFlow {

    private NewsFlow() {
    }

    /** Calls an action of the stand-in server as another device would; returns the reply. */
    static JSONObject call(String query) throws Exception {
        URL url = new URL(System.getProperty("inevent.server") + "na/api/?" + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Signs in at the server and does what the app's sign-in does with the reply: binds this
     * device for pushes and keeps the person.
     */
    static Person signIn(String username, String password) throws Exception {
        JSONObject reply = call("action=person.signIn&username=" + username + "&password=" + password);
        Person p = new Person(reply.getJSONArray("data").getJSONObject(0));
        EventBus.getDefault().post(new PersonService.BindDeviceEvent(p.getTokenID(), "0",
                FcmInstanceIDListenerService.getRegistrationId(RuntimeEnvironment.getApplication())));
        ContentHelper.getContentHelper(RuntimeEnvironment.getApplication())
                .insertAuthenticatedUser(p, RuntimeEnvironment.getApplication());
        return p;
    }

    /**
     * Signs in, starts the app and picks the named event of the list as a user does, up to the
     * moment the event list opens the event home. Returns the intent of the event home.
     */
    static Intent enterEvent(String username, String password, String eventName) throws Exception {
        signIn(username, password);
        int tools = EventHomeSteps.companyToolAsked();
        MainActivity main = AppDriver.launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        EventHomeSteps.companyToolAnswered(tools);
        View[] row = new View[1];
        // the list may be filled again while it loads; wait for the event's row
        AppDriver.waitFor(() -> (row[0] = rowOf(list, eventName)) != null, 10000);
        assertNotNull("no event " + eventName, row[0]);
        row[0].performClick();
        assertTrue(AppDriver.waitFor(main::isFinishing, 10000));
        Intent home = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(home.getComponent().getClassName().endsWith("EventActivity"));
        return home;
    }

    private static View rowOf(RecyclerView list, String text) {
        if (list.getAdapter() == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    static Intent enterEvent(String username, String password) throws Exception {
        return enterEvent(username, password, "Tech Summit");
    }

    /** A row of the server's data (region na), read under the server's lock. */
    static JsonObject row(StubServer server, String table, Object... kv) {
        synchronized (server.state()) {
            return server.state().region("na").find(table, kv);
        }
    }

    /** Starts a screen with no extras, as the event home's menu does. */
    static <T extends Activity> T open(Class<T> cls) {
        return AppDriver.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The texts of every row of a list, headers included, as the list would show them when scrolled. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AppDriver.collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    /** Taps the row of a list that shows the text, as a user does. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (hasText(v, text)) {
                list.performItemClick(v, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
