/*
 * A person's per-event badge counter, stored through ORMLite with personBadgeID as the id. It can
 * be built from Gson JSON or saved in bulk when an EventBus BadgeListSaveEvent arrives. clear
 * first zeroes and saves the local row, then asks the server to clear the same target for the
 * event. It sends that request through a throwaway delegate, so the server's reply is not read.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.EventService;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

public class Badge extends AbstractModel {

    public static final String TAG = "Badge";
    @DatabaseField(id = true)
    private int personBadgeID;
    @DatabaseField
    private int personID;
    @DatabaseField
    private int eventID;
    @DatabaseField
    private String target;
    @DatabaseField
    private int count;

    public Badge() {
    }

    public Badge(final int personBadgeID, final int personID, final int eventID, final String target, final int count) {
        this.personBadgeID = personBadgeID;
        this.personID = personID;
        this.eventID = eventID;
        this.target = target;
        this.count = count;
    }

    /**
     * Uses Integer.parseInt with no default, so a missing or non-numeric numeric field makes
     * getWithEH return "". That "" makes the constructor throw NumberFormatException.
     */
    public Badge(JsonObject badgeJ) {
        this.personBadgeID = Integer.parseInt(getWithEH(badgeJ, "personBadgeID"));
        this.personID = Integer.parseInt(getWithEH(badgeJ, "personID"));
        this.eventID = Integer.parseInt(getWithEH(badgeJ, "eventID"));
        this.target = getWithEH(badgeJ, "target");
        this.count = Integer.parseInt(getWithEH(badgeJ, "count"));
    }

    /**
     * Runs on an EventBus background thread. It does nothing when the event carries no context or
     * the response has no body.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBadgeListSave(EventService.BadgeListSaveEvent event) {
        Log.d(TAG, "onBadgeListSave triggered!");
        if (event.context == null) return;

        if (event.response.body() != null) {

            // Saves all badges to the database.
            for (Badge badge : event.response.body()) {
                // createOrUpdate keys on personBadgeID, so badges already stored are updated
                // instead of duplicated.
                badge.saveToBD(event.context);
            }
        }

    }

    /**
     * A null person returns before anything changes.
     */
    public void clear(final Person person, final Activity activity) {
        if (person == null) return;

        count = 0;
        // The local count is zeroed and saved before the request is sent. It is not restored if
        // the server call fails.
        saveToBD(activity);

        final HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "person.badge.clear");
        httpClientHelper.addParamForGet("tokenID", person.getTokenID());
        httpClientHelper.addParamForGet("eventID", String.valueOf(eventID));
        httpClientHelper.addParamForGet("target", target);

        // Every callback is empty, so the outcome of the clear request is discarded. getContext
        // only supplies the activity to DefAPI.
        final Delegate delegate = new Delegate() {
            public void bitmapDelegate(Bitmap bitmap, int requestCode, int runCode) {
            }

            public void requestResults(boolean requestSuccessful, Response<String> response, JSONObject json, String runToken) {
            }

            public DefAPI getAPI() {
                return null;
            }

            public Context getContext() {
                return activity;
            }
        };

        final DefAPI API = new DefAPI(delegate);

        API.newRequest(httpClientHelper, 0, API.getDelegateReceiver());
    }

    /**
     * An SQLException is printed and swallowed, so callers can't tell whether the row was written.
     */
    public void saveToBD(final Context context) {
        final DatabaseHelper databaseHelper = ContentHelper.getDbHelper(context);

        try {
            databaseHelper.getBadgeDao().createOrUpdate(this);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    public int getPersonBadgeID() {
        return personBadgeID;
    }

    public void setPersonBadgeID(int personBadgeID) {
        this.personBadgeID = personBadgeID;
    }

    public int getPersonID() {
        return personID;
    }

    public void setPersonID(int personID) {
        this.personID = personID;
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
