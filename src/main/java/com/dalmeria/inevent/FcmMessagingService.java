/*
 * Turns incoming Firebase data messages into local notifications, and also stores a new device
 * token when Firebase issues one. onMessageReceived copies the payload into a Bundle for
 * sendNewMessageNotification, which drops it unless the company ID matches, a user is signed in
 * and a "uri" is present. Otherwise it logs a push-tracking entry, builds a PendingIntent to
 * FcmIntentActivity carrying every payload key, and posts the notification. For "chat/send" it
 * then preloads chat data through uriChatPersonPreload, which may start a LoadNetworking fetch
 * that saves the event's people and tags. Notification IDs kept in SharedPreferences let
 * clearNotification later cancel a notification by its string identifier.
 */
package com.dalmeria.inevent;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.ChatService;
import com.dalmeria.inevent.utils.NotificationUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FcmMessagingService extends FirebaseMessagingService {
    public static final String TAG = "FcmMService";

    /**
     * Set in onCreate, and read by uriChatPersonPreload and testNotifications.
     */
    private GlobalContents globalContents;
    /**
     * Reassigned on every handled push; onDestroy dispatches whatever it has queued.
     */
    private Tracking tracking = null;

    /**
     * Static and overwritten by each notification, so it always holds the intent of the most
     * recent push.
     */
    public static PendingIntent pendingIntentDecideAction;

    /**
     * Called when the service is created
     */
    @Override
    public void onCreate() {
        super.onCreate();
        globalContents = GlobalContents.getGlobalContents(this);
        tracking = Tracking.getInstance(this);
    }

    /**
     * Creates and stores an ID for the notification
     *
     * @param identifier
     * @param context
     * @return int
     */
    private static int storeNotificationID(String identifier, Context context) {
        // The current time in milliseconds, cast to int, is kept only in its low 32 bits, which
        // gives a value that changes from call to call.
        int notificationID = (int) System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences
                (FcmMessagingService.class.getPackage().getName(), Context.MODE_PRIVATE).edit();
        // The key embeds the identifier: for "NewChat2-15" it is
        // ".InEvent.notification.NewChat2-15.id", in preferences named after this class's package.
        editor.putInt(".InEvent.notification." + identifier + ".id", notificationID);
        editor.apply();
        return notificationID;
    }

    /**
     * Fetches the stored ID for the notification, creating one if missing
     *
     * @param identifier
     * @param context
     * @return
     */
    private static int getNotificationID(String identifier, Context context) {
        int notificationID = context.getSharedPreferences(
                FcmMessagingService.class.getPackage().getName(), Context.MODE_PRIVATE)
                .getInt(".InEvent.notification." + identifier + ".id", 0);
        // A stored 0 means no ID was saved yet, so one is created and saved; repeat calls for the
        // same identifier then return the same number.
        return notificationID == 0 ? storeNotificationID(identifier, context) : notificationID;
    }

    /**
     * Dismiss the notification from the Status bar
     */
    public static void clearNotification(String currentNotification, Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // If nothing was stored for this identifier, a fresh ID is created and cancelled, which
        // then dismisses nothing.
        notificationManager.cancel(getNotificationID(currentNotification, context));
    }

    /**
     * Creates a custom notificationID, so if the person
     * get many messages, a distinct one can be called
     *
     * @param type
     * @param id
     * @return
     */
    public static String buildChatNotificationId(int type, int id) {
        // For example, type 2 and id 15 give "NewChat2-15", so each chat partner gets its own
        // stored notification ID.
        return "NewChat" + type + "-" + id;
    }

    /**
     * Firebase hands a new device token here; it is kept as FcmInstanceIDListenerService does.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FcmInstanceIDListenerService.keepToken(this, token);
    }

    /**
     * Each data entry is copied into the Bundle as a string, so later code reads every field with
     * getString and parses numbers itself.
     */
    @Override
    public void onMessageReceived(RemoteMessage m) {
        super.onMessageReceived(m);

        Log.d("FMC", m.getData().toString());

        Bundle _bundle = new Bundle();
        for (String key : m.getData().keySet())
            _bundle.putString(key, m.getData().get(key));

        sendNewMessageNotification(_bundle);
    }

    /**
     * Sends a locally created notification once the app
     * is receiving a push message
     */
    private void sendNewMessageNotification(Bundle bundle) {
        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        Person person = globalContents.getAuthenticatedUser();

        // A missing or unparseable companyID is turned into -1 by the fallback argument, and the
        // push is then dropped unless it matches Constants.COMPANY_ID.
        int _company = AbstractModel.parseInt(bundle.getString("companyID"), -1);
        if (Constants.COMPANY_ID != _company) {
            return;
        }

        if (person == null) {
            return;
        }

        String uri = bundle.getString("uri");
        if (uri == null) {
            return;
        }

        // Person ID 0 is recorded because this entry stands for a received push rather than an
        // on-screen action.
        tracking = Tracking.getInstance(this);
        if (globalContents.getCurrentEvent() != null) {
            Date date = new Date();
            tracking.track(new Tracking.Data(globalContents.getCurrentEvent().getEventID(), "passive/push", 0, date.getTime()));
        }

        Log.d(TAG + "/URI", uri);

        Intent intent = new Intent(getApplicationContext(), FcmIntentActivity.class);
        // FcmIntentActivity receives the whole payload, including uri and value, when the
        // notification is tapped.
        intent.putExtras(bundle);

        // A time-based request code keeps PendingIntents apart, so a newer push does not replace
        // the extras of an earlier one.
        int requestCode = (int) System.currentTimeMillis();
        pendingIntentDecideAction = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        // Missing fields fall back to "", so the notification always gets a title and a body
        // string.
        String message = bundle.getString("message", "");

        String eventName = bundle.getString("eventName", "");

        if (message != null) {
            // The person's tokenizeMessage is applied to the text before it is shown.
            message = person.tokenizeMessage(message);

            NotificationManagerCompat nm = NotificationUtil.Companion
                    .sendNotification(getBaseContext(), pendingIntentDecideAction, eventName, message);

            // Only these two uris trigger extra work after posting; every other uri just shows the
            // notification.
            switch (uri) {
                case "chat/send":
                    uriChatPersonPreload(bundle);
                    break;
                case "feed/videoSucess":
                    if (getApplicationContext() != null)
                        nm.cancel(2116121514);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatch any open tracking task
     * back to the server
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tracking != null) tracking.dispatch();
    }

    /**
     * For a chat push, "value" holds the sender's person ID.
     */
    private void uriChatPersonPreload(Bundle bundle) {
        DatabaseHelper dh;
        Dao<Event, Integer> eventDao;
        Dao<Person, Integer> personDao;

        Integer _personID = AbstractModel.parseInt(bundle.getString("value"), -1);
        // When the chat with this sender is already open, only its listener is told, and nothing
        // is loaded from the database or the network.
        if (GlobalContents.onChatReceivedListener != null
                && GlobalContents.chatWithPersonID == _personID) {
            GlobalContents.onChatReceivedListener.onReceive();
            return;
        }

        dh = ContentHelper.getDbHelper(this);
        try {
            eventDao = dh.getEventDao();
            personDao = dh.getPersonDao();

            Event event = eventDao.queryForId(AbstractModel.parseInt(bundle.getString("eventID"), -1));
            Person person = personDao.queryForId(_personID);
            Person user = globalContents.getAuthenticatedUser();

            // An unknown sender triggers a download of the event's people, so the sender can be
            // stored locally.
            if (person == null) {
                new LoadNetworking(event, user, bundle);
            }

            if (event != null && user != null) {
                // Asks ChatService, through EventBus, for this event's chats; this is posted even
                // while the people download above is still running.
                ChatService.FindChattedEvent message = new ChatService.FindChattedEvent(user, event, 20, 0);
                EventBus.getDefault().post(message);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * This method is only used for testing purpose
     */
    public void testNotifications() {
        // Needs a current event and a signed-in user, since their IDs are read directly.
        Event _event = globalContents.getCurrentEvent();
        Person _person = globalContents.getAuthenticatedUser();

        Bundle bundle = new Bundle();
        bundle.putString("companyID", "" + Constants.COMPANY_ID);
        bundle.putString("eventID", "" + _event.getEventID());
        bundle.putString("personID", "" + _person.getPersonID());
        bundle.putString("value", "45932");
        bundle.putString("targetID", "45932");

        List<String> uris = new ArrayList<String>();
        uris.add("news/person.create");
        uris.add("news/activity.create");
        uris.add("news/event.create");
        uris.add("chat/send");
        uris.add("quiz/create");
        uris.add("meeting/ask");
        uris.add("meeting/confirm");
        uris.add("meeting/revoke");
        uris.add("meeting/change");
        uris.add("feedback/event.create");
        uris.add("feedback/activity.create");
        uris.add("event.person/rsvp");
        uris.add("event.person/checkIn");
        uris.add("lodging.person/added");
        uris.add("lodging.person/invited");
        uris.add("lodging.person/confirmed");
        uris.add("lodging.person/rejected");
        uris.add("feed/videoSucess");
        uris.add("feed/comment");
        uris.add("feed/like");

        // uri and message are removed after each pass, so every uri in the list goes through
        // sendNewMessageNotification on its own with the same base fields.
        for (String item : uris) {
            bundle.putString("uri", item);
            bundle.putString("message", "Notificação Teste '" + item + "'.");
            sendNewMessageNotification(bundle);
            bundle.remove("uri");
            bundle.remove("message");
        }
    }

    /**
     * Fetches an event's people for a chat push whose sender is not stored yet, and saves them
     * with their tags.
     */
    class LoadNetworking extends Delegate {
        private DatabaseHelper dh;
        private Dao<Person, Integer> personDao;

        private Event event;
        private Bundle extra;

        /**
         * The request starts in the constructor, with this delegate wrapped in a DefAPI, and only
         * when both the event and the user are known; the answer arrives later in requestResults.
         */
        public LoadNetworking(Event _event, Person _person, Bundle _extra) {
            event = _event;
            extra = _extra;
            dh = ContentHelper.getDbHelper(FcmMessagingService.this.getApplicationContext());

            try {
                personDao = dh.getPersonDao();
                if (_event != null && _person != null) {
                    _event.getPeople(_person.getTokenID(), new DefAPI(this));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestResults(boolean fromNetwork, Response<String> response, JSONObject json, String rawResponse) {
            // Only a 200 answer that came from the network is saved; cached or failed answers are
            // ignored.
            if (fromNetwork && response.code() == 200) {
                try {
                    JSONArray people = json.getJSONArray("data");
                    for (int i = 0, l = people.length(); i < l; i++) {
                        // Each entry must have a "tags" array; if one lacks it, the JSONException
                        // ends the loop and the event is not saved.
                        Person p = new Person(people.getJSONObject(i));

                        JSONArray tags = people.getJSONObject(i).getJSONArray("tags");
                        for (int j = 0; j < tags.length(); j++) {
                            JSONObject tag = tags.getJSONObject(j);
                            Tag t = new Tag(tag);
                            // Each tag is saved before it is bound, so the person points to a
                            // stored tag.
                            t.saveToBD(FcmMessagingService.this.getApplicationContext());
                            p.bindTag(t, FcmMessagingService.this.getApplicationContext());
                        }

                        try {
                            // createOrUpdate lets a person who is already stored be overwritten
                            // rather than duplicated.
                            personDao.createOrUpdate(p);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    event.saveToBD(FcmMessagingService.this.getApplicationContext());
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public DefAPI getAPI() {
            return null;
        }

        @Override
        public Context getContext() {
            return FcmMessagingService.this.getApplicationContext();
        }

        @Override
        public void bitmapDelegate(Bitmap result, int width, int height) {

        }
    }
}
