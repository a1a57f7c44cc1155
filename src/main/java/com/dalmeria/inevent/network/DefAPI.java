/*
 * Runs API calls off the main thread and hands the outcome to a Delegate. newRequest wraps a
 * configured HttpClientHelper in an InEventAPIRequest task. doInBackground picks GET or POST from
 * the method code and parses the body into a JSONObject. onPostExecute, back on the main thread,
 * either posts an UnauthorizedEvent for a 401 or passes the connectivity flag, raw response,
 * parsed JSON and optional extra value to requestResults. A null response from the client is what
 * marks a request as having no internet.
 */
package com.dalmeria.inevent.network;

import android.os.AsyncTask;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.helper.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class DefAPI {
    /**
     * Not final, so it can be reassigned at runtime; HttpClientHelper compares its base URL with
     * the current value to choose a Retrofit instance.
     */
    public static String HOST = "service-na.example";
    public static final String HOST_DEBUG = "192.168.57.1";
    public static final String PATH = "api/";
    public static final int VERSION = 2;
    public static final int GET = 0;
    public static final int POST = 1;
    private Delegate delegateReceiver;

    private static final String TAG = "DefAPI";

    /**
     * Double-brace initialisation: an anonymous HashMap subclass whose initializer maps region
     * keys to host names.
     */
    public static final Map<String, String> regionHosts = new HashMap<String, String>() {{
        put("na", "service-na.example");
        put("eu", "service-eu.example");
    }};

    public DefAPI(Delegate delegate) {
        delegateReceiver = delegate;
    }

    public Delegate getDelegateReceiver() {
        return delegateReceiver;
    }

    /**
     * Uses the delegate passed here, not the one given to the constructor; doInBackground ignores
     * the empty string argument.
     */
    public final void newRequest(HttpClientHelper client, int method, Delegate delegate) {
        InEventAPIRequest req = new InEventAPIRequest(client, method, delegate);
        req.execute("");
    }

    /**
     * Class Common to Download with API.
     */
    public static class InEventAPIRequest extends AsyncTask<String, String, String> {

        private HttpClientHelper client;
        private int method;
        private Delegate delegateReceiver = null;
        private JSONObject result = null;
        private Response<String> response = null;
        private String value = null;
        /**
         * When true the request still runs, but onPostExecute makes no delegate callback.
         */
        private boolean isForSync = false;
        private boolean hasInternet = true;

        public InEventAPIRequest(HttpClientHelper client, int method) {
            this.client = client;
            this.method = method;
        }

        public InEventAPIRequest(HttpClientHelper client, int method, Delegate delegate) {
            this.client = client;
            this.method = method;
            this.delegateReceiver = delegate;
        }

        public InEventAPIRequest(HttpClientHelper client, int method, Delegate delegate, boolean isForSync) {
            this.isForSync = isForSync;
            this.client = client;
            this.method = method;
            this.delegateReceiver = delegate;
        }

        public InEventAPIRequest(HttpClientHelper client, int method, Delegate delegate, String value) {
            this.client = client;
            this.method = method;
            this.delegateReceiver = delegate;
            this.value = value;
        }

        @Override
        protected String doInBackground(String... params) {
            if (this.delegateReceiver != null) {
                this.delegateReceiver.getContext();
            }
            // Any method code other than POST falls back to GET.
            switch (this.method) {
                case GET:
                    this.response = client.executeGet();
                    break;
                case POST:
                    this.response = client.executePost();
                    break;
                default:
                    this.response = client.executeGet();
                    break;
            }
            // A null response or a body that is not a JSON object makes the constructor throw, so
            // result becomes an empty JSONObject; delegates always receive a non-null result.
            try {
                this.result = new JSONObject(this.response.body());
            } catch (Exception e) {
                this.result = new JSONObject();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // hasInternet turns false only when the client returned null, which happens when the
            // call threw IOException.
            if (this.response == null) {
                this.hasInternet = false;
            }
            try {
                // With a null response, code() throws and the catch only logs, so flow reaches the
                // delegate with hasInternet false. A 401 with a non-null context returns here, so
                // the delegate never sees it.
                if (this.response.code() == 401 && this.delegateReceiver.getContext() != null) {
                    EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
                    return;
                }
            } catch (Exception e) {
                Logger.d(TAG, "NO INTERNET CONNECTION!");
            }
            if (!isForSync && this.delegateReceiver != null) {
                try {
                    this.delegateReceiver.requestResults(this.hasInternet, this.response, this.result, this.value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
