/*
 * Persists app state in one private SharedPreferences file named after this package, and hands out
 * the ORMLite DatabaseHelper. The signed-in Person and the current Event are stored as their
 * toString() text and rebuilt through their JSONObject constructors. Per-event password flags and
 * try counts, free string keys, the API region, company data and two flags sit under fixed key
 * strings. A queue of JSON strings awaiting synchronization is kept as a length entry plus one
 * entry per index, which the insert, count, load and destroy methods read and rewrite. batch runs
 * DAO operations on a list inside one savepoint on a read-write connection.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentHelper {
    /**
     * Obtained from OpenHelperManager in the constructor; read only through getDbHelper.
     */
    private DatabaseHelper dbHelper;

    /**
     * Private, so getClass() in instance methods is always ContentHelper and they open the same
     * preferences file as the static methods that use ContentHelper.class.
     */
    private ContentHelper(Context c) {
        dbHelper = OpenHelperManager.getHelper(c, DatabaseHelper.class);
    }

    /**
     * Each call builds a new instance and asks OpenHelperManager for the helper again; instances
     * hold no other state.
     */
    public static ContentHelper getContentHelper(Context c) {
        return new ContentHelper(c);
    }

    /**
     * Used by batch to reach the ORMLite connection source.
     */
    public static DatabaseHelper getDbHelper(Context c) {
        return new ContentHelper(c).dbHelper;
    }

    /**
     * Replaces the stored user: the old entry is removed, the new toString() text is committed,
     * then the GlobalContents copy is set and the person is saved through saveToBD.
     * getAuthenticatedUser can rebuild it only if toString() yields JSON that Person's JSONObject
     * constructor accepts.
     */
    public void insertAuthenticatedUser(Person p, Context context) {
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().remove("."+Person.class.getName()+".current").commit();
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putString("."+Person.class.getName()+".current", p.toString()).commit();
        GlobalContents.authenticatedUser = p;
        p.saveToBD(context);
    }

    public Person getAuthenticatedUser(Context context) {
        // Returns null for a null context, for no stored user, or for text that fails to parse;
        // the parse error is only printed.
        if (context == null) return null;

        String pJsonString = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString("."+Person.class.getName()+".current", null);

        if (pJsonString == null) return null;

        try {
            return new Person(new JSONObject(pJsonString));
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return null;
    }

    /**
     * Nothing in this class clears this flag once set; isIgnoreBluetooth reads false until it is
     * written.
     */
    public static void setIgnoreBluetooth(Context context) {
        context.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putBoolean(".bluetooth.ignore", true).apply();
    }

    public static boolean isIgnoreBluetooth(Context context) {
        return context.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).getBoolean(".bluetooth.ignore", false);
    }

    /**
     * setCheckInController and destroyCheckInController write true and false to the same key;
     * isCheckInController reads false when it was never written.
     */
    public static void setCheckInController(Context context) {
        context.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putBoolean(".checkincontroller", true).apply();
    }

    public static void destroyCheckInController(Context context) {
        context.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putBoolean(".checkincontroller", false).apply();
    }

    public static boolean isCheckInController(Context context) {
        return context.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).getBoolean(".checkincontroller", false);
    }

    /**
     * Removes only the stored entry; GlobalContents.authenticatedUser keeps its value, unlike
     * destroyCurrentEvent, which also clears GlobalContents.currentEvent.
     */
    public void destroyAuthenticatedUser(Context c) {
        c.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().remove("."+Person.class.getName()+".current").apply();
    }

    /**
     * Password state is keyed by event ID, so event 42 uses the Event class name plus
     * .42.password; hasGivenCorrectPassword reads it with default false.
     */
    public void setHasGivenCorrectPassword(Context context, Event e) {
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putBoolean("."+ Event.class.getName()+"."+e.getEventID()+".password",true).commit();
    }

    /**
     * Values live under the Event class name plus .keys.; getKey returns null when the key is
     * absent or the context is null.
     */
    public static void setKey(Context c, String key, String value) {
        c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putString("."+Event.class.getName()+".keys."+key,value).commit();
    }

    public static void removeKey(Context c, String key) {
        c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().remove("."+Event.class.getName()+".keys."+key).commit();
    }

    public static String getKey(Context c, String key) {
        if (c != null) {
            return c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).getString("."+Event.class.getName()+".keys."+key,null);
        }
        return null;
    }

    /**
     * Saves the region, then applies it at once through loadApiRegion.
     */
    public static void setApiRegion(Context c, String region) {
        c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putString(".inevent.apiRegion", region).apply();
        loadApiRegion(c);
    }

    public static String getApiRegion(Context c) {
        return c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).getString(".inevent.apiRegion", "na");
    }

    /**
     * Looks up the saved region (default na) in both host maps and rebuilds the Retrofit base URL,
     * so later DefAPI and NetworkHelper calls use the same region.
     */
    public static void loadApiRegion(Context c) {
        String apiRegion = getApiRegion(c);
        DefAPI.HOST = DefAPI.regionHosts.get(apiRegion);
        NetworkHelper.baseURL = NetworkHelper.regionHosts.get(apiRegion);
        NetworkHelper.refreshRetrofitUrl();
    }

    public static void setNonWlCompanyID(Context c, int id) {
        c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putInt(".inevent.companyID", id).apply();
    }

    /**
     * -1 means no company ID has been stored.
     */
    public static int getNonWlCompanyID(Context c) {
        return c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).getInt(".inevent.companyID", -1);
    }

    public static void setNonWlCompany(Context c, JsonObject jsonObject) {
        c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putString(".inevent.company.json", jsonObject.toString()).apply();
    }

    /**
     * Falls back to the text {} so that an absent entry parses to an empty JsonObject rather than
     * null.
     */
    public static JsonObject getNonWlCompany(Context c) {
        String jsonStr = c.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE).getString(".inevent.company.json", "{}");
        JsonParser parser = new JsonParser();
        return parser.parse(jsonStr).getAsJsonObject();
    }

    /**
     * Written with commit, so the count is on disk before returning; getTriesForPassword reads 0
     * for an event never written.
     */
    public void setTriesForPassword(Context context, Event e, int i) {
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putInt("."+ Event.class.getName()+"."+e.getEventID()+".tries",i).commit();
    }

    public int getTriesForPassword(Context context, Event e) {
        return context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getInt("."+ Event.class.getName()+"."+e.getEventID()+".tries",0);
    }

    public boolean hasGivenCorrectPassword(Context context, Event e) {
        return context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getBoolean("."+ Event.class.getName()+"."+e.getEventID()+".password",false);
    }

    /**
     * Same null-on-missing and null-on-bad-JSON rules as getAuthenticatedUser, but with no null
     * check on the context.
     */
    public Event getCurrentEvent(Context context) {
        String pJsonString = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString("."+Event.class.getName()+".current", null);

        if (pJsonString == null) return null;

        try {
            return new Event(new JSONObject(pJsonString));
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return null;
    }

    /**
     * Writes only the stored copy; GlobalContents.currentEvent is not set here.
     */
    public void insertCurrentEvent(Event event, Context c) {
        c.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().remove("."+Event.class.getName()+".current").commit();
        c.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putString("."+Event.class.getName()+".current", event.toString()).commit();
    }

    public void destroyCurrentEvent(Context context) {
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().remove("."+Event.class.getName()+".current").commit();
        GlobalContents.currentEvent = null;
    }

    /**
     * Appends to the queue. The current length n (a missing entry counts as 0) becomes the new
     * item's index, the length becomes n+1, and n is returned. With length 2, the item goes to
     * .net.APISynchronizer.2, the length becomes 3, and 2 is returned. The length is stored as a
     * decimal string and must parse as an int.
     */
    public Integer insertObjectToSynchronize(String objectJsonString, Context context) {
        String lengthStr = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString(".net.APISynchronizer.length", null);
        if (lengthStr == null) {
            lengthStr = "0";
        }

        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putString(".net.APISynchronizer.length", String.valueOf(Integer.parseInt(lengthStr) + 1)).commit();
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putString(".net.APISynchronizer."+lengthStr, objectJsonString).commit();

        Log.d("APISync.insert", "Size: " + (Integer.parseInt(lengthStr) + 1) + ", Obj: " + objectJsonString);

        return Integer.parseInt(lengthStr);
    }

    /**
     * Returns the stored length, or 0 when nothing has been queued yet.
     */
    public Integer countObjectToSynchronize(Context context) {
        String lengthStr = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString(".net.APISynchronizer.length", null);
        if (lengthStr == null) {
            return 0;
        }

        Log.d("APISync.count", "Size: " + Integer.parseInt(lengthStr));

        return Integer.parseInt(lengthStr);
    }

    /**
     * Returns null when the queue is empty or the position is at or past the length; otherwise
     * returns the entry at that index.
     */
    public String loadObjectToSynchronize(Integer position, Context context) {
        String lengthStr = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString(".net.APISynchronizer.length", null);
        if (lengthStr == null) {
            return null;
        } else if (lengthStr.equals("0")) {
            return null;
        } else if (position >= Integer.parseInt(lengthStr)) {
            return null;
        }

        String objectStr = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString(".net.APISynchronizer."+position, null);

        Log.d("APISync.load", "Size: " + (Integer.parseInt(lengthStr) + 1) + ", Object: " + objectStr);

        return objectStr;
    }

    /**
     * Removes one entry and closes the gap: the length drops by one, each later entry moves down
     * one index, and the old last index is removed. With length 3 and position 0, the length
     * becomes 2, entry 1 is copied to 0, entry 2 to 1, and key 2 is removed. Indexes returned
     * earlier by insertObjectToSynchronize for later items therefore shift down by one.
     */
    public void destroyObjectToSynchronize(Integer position, Context context) {
        String lengthStr = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString(".net.APISynchronizer.length", null);
        if (lengthStr == null) {
            return;
        } else if (lengthStr.equals("0")) {
            return;
        } else if (position >= Integer.parseInt(lengthStr)) {
            return;
        }

        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putString(".net.APISynchronizer.length", String.valueOf(Integer.parseInt(lengthStr) - 1)).commit();
        // The bound uses the length read before the update, so copying stops one below the old
        // last index.
        for (int i = position; i < Integer.parseInt(lengthStr) - 1; i++) {
            context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putString(".net.APISynchronizer."+i, context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString(".net.APISynchronizer."+(i + 1), null)).commit();
        }
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().remove(".net.APISynchronizer."+(Integer.parseInt(lengthStr) - 1)).commit();

        Log.d("APISync.destroy", "Size: " + (Integer.parseInt(lengthStr)));
    }

    /**
     * Removes every index below the stored length and resets the length to 0; does nothing when
     * the queue is already empty.
     */
    public void destroyAllObjectToSynchronize(Context context) {
        String lengthStr = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).getString(".net.APISynchronizer.length", null);
        if (lengthStr == null) {
            return;
        } else if (lengthStr.equals("0")) {
            return;
        }

        int length = Integer.parseInt(lengthStr);
        for (int i = 0; i < length; i++) {
            context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().remove(".net.APISynchronizer."+i).commit();
        }
        context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE).edit().putString(".net.APISynchronizer.length", "0").commit();
    }

    /**
     * Applies batchOps.operations to each object inside dao.callBatchTasks, bracketed by a
     * savepoint on one read-write connection with auto-commit off. On success the savepoint is
     * committed and a new instance of clazz is returned, which needs a no-arg constructor; null is
     * returned when objs is null. Also returns null for a null context or application context.
     */
    public static <T> T batch(final Context context, final List<T> objs, final  Class<T> clazz, final BatchOps batchOps) throws SQLException {

        if (context != null) {

            DatabaseConnection connection = null;
            ConnectionSource connectionSource = null;
            try {
                if (context.getApplicationContext() == null) {
                    return null;
                }

                Savepoint savePoint = null;
                try {
                    final Dao<T, Integer> dao = DaoManager.createDao(getDbHelper(context.getApplicationContext()).getConnectionSource(), clazz);
                    connectionSource = dao.getConnectionSource();
                    connection = connectionSource.getReadWriteConnection();

                    connection.setAutoCommit(false);
                    // Whether this savepoint exists decides the error path below.
                    savePoint = connection.setSavePoint("save");

                    T firstResult = dao.callBatchTasks(new Callable<T>() {
                        @Override
                        public T call() throws Exception {
                            if (objs != null) {
                                for (int i = 0; i < objs.size(); i++) {
                                    batchOps.operations(objs.get(i), dao);
                                }
                                return clazz.newInstance();
                            }
                            return null;
                        }
                    });
                    connection.commit(savePoint);
                    return firstResult;
                } catch (Exception e) {
                    if (savePoint != null) {
                        try {
                            connection.rollback(savePoint);
                            connection.setAutoCommit(true);
                        } catch (SQLException c) {
                            Log.e("BATCH", "", c);
                            throw c;
                        }
                    } else {
                        throw new SQLException();
                    }
                }
            } finally {
                // Runs on every path once a connection was obtained: auto-commit is restored and
                // the connection is handed back to its source, and each step logs its error rather
                // than throwing.
                if (connection != null) {
                    try {
                        connection.setAutoCommit(true);
                    } catch (SQLException debugEx2) {
                        Log.e("BATCH", "", debugEx2);
                    }
                    try {
                        connectionSource.releaseConnection(connection);
                    } catch (SQLException releaseEx) {
                        Log.e("BATCH", "", releaseEx);
                    }
                }
            }

        }
        return null;
    }

    /**
     * Callback applied to each list element together with the DAO; batch ignores its return value.
     */
    public interface BatchOps<T> {
        T operations(T t, Dao<T, Integer> dao) throws SQLException;
    }

}
