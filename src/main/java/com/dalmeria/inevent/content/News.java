package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;

import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.network.HttpClientHelper;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Announcements sent by the organizers. Only their removal is done from the app.
 */
public class News extends AbstractModel {

    public interface OnRemoveListener {
        void onRemove(boolean success);
    }

    /**
     * Removes an announcement. The listener hears true only for a 200 reply. A 401 signs the user
     * out through DefAPI instead, and the listener is not called.
     */
    public static void remove(String tokenID, int newsID, final Activity activity, final OnRemoveListener listener) {
        HttpClientHelper hch = new HttpClientHelper(DefAPI.HOST);
        hch.addParamForGet("action", "news.remove");
        hch.addParamForGet("tokenID", tokenID);
        hch.addParamForGet("newsID", String.valueOf(newsID));

        DefAPI api = new DefAPI(new Delegate() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
                if (listener != null) {
                    listener.onRemove(hasInternet && response != null && response.code() == 200);
                }
            }
        });
        api.newRequest(hch, 0, api.getDelegateReceiver());
    }
}
