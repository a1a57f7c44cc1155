/*
 * Keeps the tool duration chosen for each event as an ORMLite row keyed by eventID. It is built
 * from org.json or Gson JSON, or from an id and a week flag. refresh sends an "event.tool.get"
 * request; a posted EventToolSaveEvent is handled on a background thread and saves the response
 * body.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.inevent.service.EventService;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EventTool extends AbstractModel {
    public static final String ID_FIELD_NAME = "eventID";

    public static final String TAG = "EventTool";

    @DatabaseField(id = true)
    private int eventID;

    /**
     * Both JSON constructors do the same work; a non-numeric eventID throws here, and a null
     * duration string throws in setDuration.
     */
    public EventTool(JSONObject o){
        eventID = Integer.parseInt(getWithEH(o, "eventID"));
        setDuration(getWithEH(o, "duration"));
    }

    public EventTool(JsonObject o){
        eventID = Integer.parseInt(getWithEH(o, "eventID"));
        setDuration(getWithEH(o, "duration"));
    }

    /**
     * With week false, duration stays null.
     */
    public EventTool(int eventID, boolean week){
        this.eventID = eventID;
        if(week)
            this.duration = Duration.week;
    }

    /**
     * Use saveToBD() for saving
     */
    public EventTool(){}

    /**
     * ASYNC runs this off the posting thread; without a context the body has no database to save
     * into, so the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventToolSave(EventService.EventToolSaveEvent event){
        Log.d(TAG, "onEventToolSave triggered!");

        if(event.context == null) {
            return;
        }

        if (event.response.body() != null)
            event.response.body().saveToBD(event.context);
    }

    public static enum Duration {
        week,
        month,
        year
    }
    @DatabaseField
    private Duration duration;

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    /**
     * Unknown values fall back to week, so "day" gives week; a null string throws
     * NullPointerException from the switch.
     */
    public void setDuration(String durationString) {
        switch (durationString){
            case "week":
                this.duration = Duration.week;
                break;
            case "month":
                this.duration = Duration.month;
                break;
            case "year":
                this.duration = Duration.year;
                break;
            default:
                this.duration = Duration.week;
                break;
        }
    }

    /**
     * Only sends the request; the reply goes to the delegate's receiver, not to this object.
     */
    public static void refresh(int eventID, DefAPI delegate) {
        HttpClientHelper getHelper = new HttpClientHelper(DefAPI.HOST);
        getHelper.addParamForGet("action", "event.tool.get");
        getHelper.addParamForGet("eventID", String.valueOf(eventID));

        delegate.newRequest(getHelper, 0, delegate.getDelegateReceiver());
    }

    public void saveToBD(Context context){
        DatabaseHelper dbHelper = ContentHelper.getDbHelper(context);

        try{
            dbHelper.getEventToolDao().createOrUpdate(this);
        } catch (SQLException e){
            // A SQL error is rethrown unchecked, so it reaches the caller.
            throw new RuntimeException(e);
        }
    }
}
