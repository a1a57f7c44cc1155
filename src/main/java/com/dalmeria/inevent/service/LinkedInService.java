package com.dalmeria.inevent.service;

import com.dalmeria.inevent.helper.NetworkHelper;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class LinkedInService {

    /**
     * Both delivers the request events to the handlers below and receives every result and error
     * event they post.
     */
    private EventBus bus;

    public LinkedInService(EventBus bus) {
        this.bus = bus;
    }

    /**
     * ASYNC mode runs this on an EventBus background thread. LinkedInAuthorizedEvent is posted for
     * any HTTP reply, error statuses included, because Retrofit calls onResponse for those too.
     * LinkedInAuthorizeErrorEvent is posted only when no reply arrived at all.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLinkedInAuthorize(OnLinkedInAuthorizeEvent ev) {

        final Calls calls =
                NetworkHelper.getCustomRetrofit("https://www.linkedin.com/")
                        .create(Calls.class);

        // The @FieldMap on authorize sends each entry as a form field. Under OAuth 2.0 the
        // redirect_uri must match the one used when the code was issued.
        Map<String, String> data = new HashMap<>();
        data.put("sfs", "Sfsf");
        data.put("grant_type", "authorization_code");
        data.put("code", ev.code);
        data.put("redirect_uri", NetworkHelper.baseWebsite());
        data.put("client_id", "YOUR_LINKEDIN_CLIENT_ID");
        data.put("client_secret", "YOUR_LINKEDIN_CLIENT_SECRET");

        calls.authorize(data).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The raw Response is passed on unread, so subscribers check the status and parse
                // the token body themselves.
                bus.post(new LinkedInAuthorizedEvent(response));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Carries the failed Call rather than the Throwable, so subscribers get the
                // request but not the cause.
                bus.post(new LinkedInAuthorizeErrorEvent(call));
            }
        });
    }

    /**
     * ev.bearer is sent as the whole Authorization header value, so it has to include the scheme
     * as well as the token. The same value authorizes both requests.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLinkedInInfo(final OnLinkedInInfoEvent ev) {

        final Calls calls =
                NetworkHelper.getCustomRetrofit("https://api.linkedin.com/")
                        .create(Calls.class);

        calls.getUser(ev.bearer).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> responseUser) {
                calls.getEmail(ev.bearer).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> responseEmail) {

                        // Reads elements[0].handle~.emailAddress from the reply. An error status
                        // leaves body() null, and an empty elements array or a missing key throws.
                        // Each of these lands in the catch and posts the error event.
                        try {
                            String email = responseEmail.body().getAsJsonObject()
                                    .get("elements").getAsJsonArray()
                                    .get(0).getAsJsonObject()
                                    .get("handle~").getAsJsonObject()
                                    .get("emailAddress").getAsString();

                            bus.post(new LinkedInInfoEvent(email, responseUser));
                        } catch (Exception ex) {
                            // Here call is the email request, not the profile request.
                            bus.post(new LinkedInInfoErrorEvent(call));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        bus.post(new LinkedInInfoErrorEvent(call));
                    }
                });

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                bus.post(new LinkedInInfoErrorEvent(call));
            }
        });
    }

    /**
     * Paths resolve against the base URL each handler passes to getCustomRetrofit: authorize
     * against the www host, and the two GETs against the api host.
     */
    public interface Calls {
        @FormUrlEncoded
        @POST("uas/oauth2/accessToken")
        Call<JsonElement> authorize(@FieldMap Map<String, String> data);

        @GET("v2/me")
        Call<JsonElement> getUser(@Header("Authorization") String bearer);

        @GET("v2/emailAddress?q=members&projection=(elements*(handle~))")
        Call<JsonElement> getEmail(@Header("Authorization") String bearer);
    }

    public static class OnLinkedInAuthorizeEvent {
        public String code;

        public OnLinkedInAuthorizeEvent(String code) {
            this.code = code;
        }
    }

    public static class LinkedInAuthorizedEvent {
        public Response<JsonElement> response;

        public LinkedInAuthorizedEvent(Response<JsonElement> response) {
            this.response = response;
        }
    }

    public static class LinkedInAuthorizeErrorEvent {
        public Call<JsonElement> call;

        public LinkedInAuthorizeErrorEvent(Call<JsonElement> call) {
            this.call = call;
        }
    }

    public static class OnLinkedInInfoEvent {
        public String bearer;

        public OnLinkedInInfoEvent(String bearer) {
            this.bearer = bearer;
        }
    }

    public static class LinkedInInfoEvent {
        public String email;
        public Response<JsonElement> response;

        public LinkedInInfoEvent(String email, Response<JsonElement> response) {
            this.email = email;
            this.response = response;
        }
    }

    public static class LinkedInInfoErrorEvent {
        public Call<JsonElement> call;

        public LinkedInInfoErrorEvent(Call<JsonElement> call) {
            this.call = call;
        }
    }
}
