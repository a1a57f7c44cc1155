/*
 * Process-wide buffer of tracking records, each an event ID, a target, a target ID and a time in
 * milliseconds. dispatch drains the records on a background thread into a JSON array and posts it
 * as an EventBus event with the user's token, for TrackingService to handle. The token is taken
 * from the authenticated user when the singleton is built and filled in again by getInstance while
 * it is still empty.
 */
package com.dalmeria.inevent.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.TrackingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Tracking {

    /**
     * date is in milliseconds, and dispatch sends it in whole seconds.
     */
    public static class Data {
        public int eventID;
        public String target;
        public int targetID;
        public long date;

        public Data(int eventID, String target, int targetID, long date) {
            this.eventID = eventID;
            this.target = target;
            this.targetID = targetID;
            this.date = date;
        }
    }

    /**
     * Public lock that dispatch holds around each removal of a record.
     */
    public static final Object syncObj = new Object();
    private List<Data> dataList = null;
    private static Tracking tracking;
    /**
     * The empty string marks that no authenticated user's token is known yet.
     */
    private String tokenID = "";

    private Tracking(Context context) {
        dataList = Collections.synchronizedList(new ArrayList<Data>());
        Person user = GlobalContents.getGlobalContents(context).getAuthenticatedUser();

        if(user != null) {
            this.tokenID = user.getTokenID();
        }
    }

    /**
     * The first call builds the instance with the given context, and later calls return that same
     * instance, retrying the token lookup only while it is still empty.
     */
    public static Tracking getInstance(Context context){
        if(Tracking.tracking == null) {
            Tracking.tracking = new Tracking(context);
        }

        if(Tracking.tracking.tokenID.equals("")) {
            Person user = GlobalContents.getGlobalContents(context).getAuthenticatedUser();

            if(user != null) {
                tracking.tokenID = user.getTokenID();
            }
        }

        return Tracking.tracking;
    }

    public void dispatch() {
        new AsyncTask<Object, Object, Object>(){
            @Override
            protected Object doInBackground(Object[] params) {
                Iterator<Data> iterator;

                try
                {
                    Data data;
                    JSONArray dataArray = new JSONArray();
                    JSONObject dataJSON;

                    // A synchronizedList must be locked by hand while iterating; holding its
                    // monitor also blocks track on other threads until the drain finishes.
                    synchronized (dataList) {
                    iterator = dataList.iterator();
                    while(iterator.hasNext())
                    {
                        dataJSON = new JSONObject();
                        data = iterator.next();
                        // All values are sent as strings. Example: a date of 12345678 ms becomes
                        // "12345".
                        dataJSON.put("eventID", String.valueOf(data.eventID));
                        dataJSON.put("target", data.target);
                        dataJSON.put("targetID", String.valueOf(data.targetID));
                        dataJSON.put("date", String.valueOf(data.date / 1000));

                        dataArray.put(dataJSON);

                        synchronized (syncObj) {
                            // Each record is removed once serialized, so the next dispatch does
                            // not send it again.
                            iterator.remove();
                        }
                    }
                    }

                    // Nothing is posted when the buffer was empty.
                    if(dataArray.length() == 0)
                    {
                        return null;
                    }

                    EventBus.getDefault().post(new TrackingService.DispatchTrackingEvent(tokenID, dataArray.toString()));
                } catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    public void track(Data data)
    {
        // Appends through the synchronized list; duplicates are kept.
        this.dataList.add(data);
    }
}
