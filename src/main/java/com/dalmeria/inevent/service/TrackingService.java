/*
 * Sends tracking content to the server on a fire-and-forget basis. The subscriber reads the token
 * and content from a DispatchTrackingEvent, enqueues a Retrofit POST and discards both the
 * response and any failure, so no result reaches the caller and nothing is retried.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.helper.NetworkHelper;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class TrackingService {
    private Calls calls;

    public TrackingService(Context context) {
        calls = NetworkHelper.getRetrofit(context).create(Calls.class);
    }

    /**
     * With no thread mode set, EventBus calls this on the posting thread; enqueue returns at once,
     * so the poster is not blocked by the network.
     */
    @Subscribe
    public void onDispatchTracking(final DispatchTrackingEvent event) {
        calls.dispatch(event.tokenID, event.content).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {}

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {}
        });
    }

    public static class DispatchTrackingEvent {
        public String tokenID;
        public String content;

        public DispatchTrackingEvent(String tokenID, String content) {
            this.tokenID = tokenID;
            this.content = content;
        }
    }

    public interface Calls {

        /**
         * The token is sent as a query parameter, and the content string is sent as the form field
         * "content".
         */
        @FormUrlEncoded
        @POST("?action=tracking.create")
        Call<JsonResponse> dispatch(@Query("tokenID") String tokenID, @Field("content") String json);
    }
}
