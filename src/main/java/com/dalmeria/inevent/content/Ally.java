/*
 * Keeps a few flags and a count in the package-named private SharedPreferences file, and sends an
 * array to the server through a DefAPI. Each static method opens the file itself, so the calls
 * need no setup order. firstTime and hasChanged both read and write, so each call can change what
 * the next call returns.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.HttpClientHelper;

import org.json.JSONArray;

public class Ally {

    /**
     * Returns true only on the first call for this preference file. That call stores false, so
     * every later call returns false.
     */
    public static boolean firstTime(final Context context) {
        boolean active = false;

        final SharedPreferences preferences = context.getSharedPreferences(Ally.class.getPackage().getName(),
                Activity.MODE_PRIVATE);

        active = preferences.getBoolean("firstTime", true);

        if (active) preferences.edit().putBoolean("firstTime", false).apply();

        return active;
    }

    public static boolean allowed(final Context context) {
        return context.getSharedPreferences(Ally.class.getPackage().getName(), Activity.MODE_PRIVATE).getBoolean("allowed", false);
    }

    public static void allow(final Context context) {
        context.getSharedPreferences(Ally.class.getPackage().getName(), Activity.MODE_PRIVATE).edit().putBoolean("allowed", true).apply();
    }

    /**
     * -1 marks that no count is stored yet, so the first call always returns true. For example,
     * with 5 stored, newCount 5 returns false, while newCount 6 stores 6 and returns true.
     */
    public static boolean hasChanged(final Context context, final int newCount) {
        final SharedPreferences preferences = context.getSharedPreferences(Ally.class.getPackage().getName(),
                Activity.MODE_PRIVATE);
        final int oldCount = preferences.getInt("count", -1);
        if (oldCount != -1 && oldCount == newCount) return false;
        preferences.edit().putInt("count", newCount).apply();
        return true;
    }

    /**
     * The array goes as the POST "content" body. Every shown call that adds a POST parameter
     * passes request code 1; the calls without a POST body pass 0.
     */
    public static void sync(final String tokenID, final int eventID, final JSONArray ally, final DefAPI api) {
        final HttpClientHelper httpClientHelper = new HttpClientHelper(DefAPI.HOST);
        httpClientHelper.addParamForGet("action", "ally.sync");
        httpClientHelper.addParamForGet("tokenID", tokenID);
        httpClientHelper.addParamForGet("eventID", String.valueOf(eventID));
        httpClientHelper.addParamForPost("content", ally.toString());

        api.newRequest(httpClientHelper, 1, api.getDelegateReceiver());
    }

}
