/*
 * Exercises the app's push path with no Firebase servers involved. receive builds a RemoteMessage
 * from key/value pairs and hands it to a newly created FcmMessagingService. posted reads what that
 * service put in the notification manager, and tap replays the last notification's content intent
 * through FcmIntentActivity to the screen it routes to. The tests combine these with NewsFlow
 * sign-in and the test server's devices table and outbox, so the token, the stored binding and the
 * push sent can be checked together. eachKindOfPushOpensItsScreen builds the router's intents by
 * hand and checks the target screen and its extra for each uri.
 */
package com.dalmeria.inevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalmeria.inevent.content.Tab;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push notifications. Firebase's servers are not here: these hand the service the message (and the
 * device token) the way the Firebase host does, then tap the notification it posts.
 */
public class NewsPushTest extends AppTest {

    /**
     * Builds and creates a new service on every call, so anything that must carry over between
     * messages or tokens has to be stored outside the instance.
     */
    static FcmMessagingService service() {
        return Robolectric.buildService(FcmMessagingService.class).create().get();
    }

    /** Hands a data message to the app's messaging service as Firebase does. */
    static void receive(Map<String, String> data) {
        // RemoteMessage.Builder needs a destination; the message's content travels only in its
        // data map.
        service().onMessageReceived(new RemoteMessage.Builder("1234@fcm.googleapis.com").setData(data).build());
    }

    static Map<String, String> receive(String... kv) {
        Map<String, String> data = new HashMap<>();
        // Reads the arguments as key, value pairs. An odd trailing key is ignored and a repeated
        // key keeps its last value. For example, receive("uri", "x", "eventID", "501") hands over
        // {uri=x, eventID=501}.
        for (int i = 0; i + 1 < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        receive(data);
        return data;
    }

    static List<Notification> posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow keeps every notification posted during the test; the list is empty
        // when none was posted.
        return Shadows.shadowOf(nm).getAllNotifications();
    }

    /** Taps the last notification posted and follows the screen its router opens. */
    static Activity tap() {
        List<Notification> all = posted();
        // The pending intent's saved intent is the one the notification would fire, so starting
        // the router with it acts like the user's tap. With no notifications, get(-1) throws.
        Intent intent = Shadows.shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        FcmIntentActivity router = AppDriver.start(FcmIntentActivity.class, intent);
        // The router only routes, so it must have finished itself after starting the next screen.
        assertTrue(router.isFinishing());
        // follow returns the screen the router started; the dropped-push test expects null when it
        // started none.
        return AppDriver.follow(router);
    }

    @Test
    public void aMessageToTheEventReachesAnAttendeeAsANotificationThatOpensTheNews() throws Exception {
        // Firebase gives the device its token before anyone signs in; the sign-in binds it
        service().onNewToken("fcm-ana-1");
        NewsFlow.enterEvent("ana@example.com", "ana123");
        // The device is bound after sign-in, so the devices row for person 1001 is polled for.
        assertTrue(AppDriver.waitFor(() -> NewsFlow.row(server, "devices", "personID", 1001) != null, 10000));

        // staff send a message from their own device
        NewsFlow.call("action=news.create&tokenID=na-token-admin&eventID=501&message=Lunch%20is%20served");
        JsonObject push = null;
        // Keeps the last push in the outbox that is addressed to Ana's token and skips other
        // channels and devices. If none matches, push stays null and the parse below throws.
        for (JsonObject m : server.state().outbox()) {
            if (m.get("channel").getAsString().equals("push") && m.get("to").getAsString().equals("fcm-ana-1")) push = m;
        }
        Map<String, String> data = new HashMap<>();
        // The push text is a JSON object, and each value is turned into a string, because a
        // Firebase data map holds only strings.
        JsonObject payload = JsonParser.parseString(push.get("text").getAsString()).getAsJsonObject();
        for (String k : payload.keySet()) data.put(k, payload.get(k).getAsString());
        receive(data);

        Notification n = posted().get(posted().size() - 1);
        // The message becomes the notification's text and the event's name becomes its title.
        assertEquals("Lunch is served", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Tech Summit", n.extras.getString(Notification.EXTRA_TITLE));

        EventActivity home = (EventActivity) tap();
        // The tapped notification lands on the event home, whose flow must then show the new
        // message.
        assertTrue(AppDriver.waitFor(() -> NewsNotificationsTest.flow(home).contains("Lunch is served"), 10000));
    }

    @Test
    public void aNewTokenMovesThePushBindingToIt() throws Exception {
        service().onNewToken("fcm-ana-1");
        NewsFlow.signIn("ana@example.com", "ana123");
        assertTrue(AppDriver.waitFor(() -> NewsFlow.row(server, "devices", "registrationId", "fcm-ana-1") != null, 10000));

        // A new token while signed in must move the binding without another sign-in.
        service().onNewToken("fcm-ana-2");

        assertTrue(AppDriver.waitFor(() -> NewsFlow.row(server, "devices", "registrationId", "fcm-ana-2") != null, 10000));
        // The old binding is replaced, not kept alongside the new one.
        assertNull(NewsFlow.row(server, "devices", "registrationId", "fcm-ana-1"));
        // The app's stored token follows the newest one.
        assertEquals("fcm-ana-2", FcmInstanceIDListenerService.getRegistrationId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pushesForAnotherCompanyOrWithNobodySignedInShowNothing() throws Exception {
        // Nobody is signed in yet, so this push must post nothing.
        receive("uri", "news/event.create", "companyID", "11193", "eventID", "501", "message", "Hello");
        NewsFlow.signIn("ana@example.com", "ana123");
        // Ana is signed in now, but companyID 999 is not the 11193 that the other pushes carry, so
        // this push must post nothing either.
        receive("uri", "news/event.create", "companyID", "999", "eventID", "501", "message", "Hello");

        // Both pushes are checked at once: neither may have posted a notification.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void aTapOnAPushOfAnotherEventThanTheOpenOneIsDropped() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        // Ana entered Tech Summit, event 501; this push is for event 504, so tapping it must open
        // no screen.
        receive("uri", "news/event.create", "companyID", "11193", "eventID", "504", "message", "Old news");

        assertNull(tap());
    }

    @Test
    public void eachKindOfPushOpensItsScreen() throws Exception {
        NewsFlow.enterEvent("ana@example.com", "ana123");
        // Each route holds the uri, the expected screen and the extra that must carry the push's
        // value, or null for none. showPage marks the event home, which receives a tab instead of
        // an ID.
        Object[][] routes = {
                {"feed/comment", FeedCommentActivity.class, "feedID"},
                {"chat/send", ChatActivity.class, "personID"},
                {"quiz/create", QuizActivity.class, "quizID"},
                {"feedback/activity.create", FeedbackActivity.class, "activityID"},
                {"lodging.person/invited", LodgingActivity.class, null},
                {"news/activity.create", EventActivity.class, "showPage"},
                {"meeting/ask", MainActivity.class, null},
        };
        for (Object[] route : routes) {
            // the intent the notification of FcmMessagingService carries
            Intent tap = new Intent(RuntimeEnvironment.getApplication(), FcmIntentActivity.class)
                    .putExtra("uri", (String) route[0]).putExtra("eventID", "501").putExtra("value", "77");
            // Each router is started with its own intent, and getNextStartedActivity reads what
            // that router started.
            FcmIntentActivity router = AppDriver.start(FcmIntentActivity.class, tap);
            Intent next = Shadows.shadowOf(router).getNextStartedActivity();

            // The uri is the assertion message, so a failing route names itself.
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            if ("showPage".equals(route[2])) {
                // The event home receives the notification tab to show.
                assertEquals(Tab.Type.NOTIFICATION, ((Tab) next.getSerializableExtra("showPage")).type);
            } else if (route[2] != null) {
                // The value "77" is sent as a string extra but must arrive as an int extra; a
                // result of -1 means it is missing or has another type.
                assertEquals(77, next.getIntExtra((String) route[2], -1));
            }
        }
    }
}
