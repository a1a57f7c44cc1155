package com.dalmeria.inevent.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalmeria.inevent.content.Event;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Delegate used to return the User Inputs and Requests results.
 */
public abstract class Delegate {

    public Delegate() {
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public DefAPI getAPI() {
        return null;
    }

    /**
     * DefAPI posts UnauthorizedEvent for a 401 only when this is non-null. With null, the 401
     * response reaches requestResults instead. Null unless a subclass overrides it.
     */
    public Context getContext() {
        return null;
    }

    /**
     * Reads Request Results and does something.
     *
     * @param hasInternet Boolean that says if Request Completed
     * @param response    Retrofit Response from the request
     * @param result      JSONObject with the results from the request
     * @param value       String containing extra value if necessary
     */
    public abstract void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) throws JSONException;

    /**
     * No-op by default; override only where bitmaps are delivered.
     */
    public void bitmapDelegate(Bitmap bitmap, int index, int version) {
    }

    /**
     * Delegate that turns the reply into a ticket result and hands it to a listener (on the main
     * thread). getContext stays null, so a 401 reaches the listener too. It serves ticket checks,
     * the only replies it parses: T is Event.EventTicket.
     */
    public static class Notifier<T> extends Delegate {

        public interface Listener<T> {
            void onResult(T object);
        }

        private final Listener<T> listener;

        public Notifier(Listener<T> listener) {
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
            listener.onResult((T) new Event.EventTicket(hasInternet, response, result));
        }
    }
}
