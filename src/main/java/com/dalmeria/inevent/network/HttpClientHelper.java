/*
 * Collects request parameters and runs a blocking Retrofit call against a base URL. Parameters go
 * into separate query and form-field maps; executeGet sends only the query map, while executePost
 * puts the query map in the URL and the form map in the body. Both pick the shared Retrofit from
 * NetworkHelper when the URL equals DefAPI.HOST and a per-URL one otherwise, and return null on
 * IOException, which DefAPI reads as no connection.
 */
package com.dalmeria.inevent.network;

import android.util.Log;

import com.dalmeria.inevent.helper.NetworkHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * REST implementation with Retrofit.
 */
public class HttpClientHelper {
    public static final boolean debug = false;

    /**
     * Both endpoints target ".", so each request goes to the base URL itself.
     */
    public interface Service {
        @FormUrlEncoded
        @POST(".")
        Call<String> post(@QueryMap Map<String, String> dataGet, @FieldMap Map<String, String> dataPost);
        @GET(".")
        Call<String> get(@QueryMap Map<String, String> params);
    }

    private Retrofit retrofit;
    private Map<String, String> dataPost = new HashMap<>();
    private Map<String, String> dataGet = new HashMap<>();
    private String url;
    private String path;

    public HttpClientHelper(String baseURL) {
        this.url = baseURL;
        this.init();
    }

    public HttpClientHelper(String baseURL, String path) {
        this.url = baseURL;
        this.path = path;
        this.init();
    }

    public HttpClientHelper(String baseURL, String path, boolean debug) {
        this.url = baseURL;
        this.path = path;
        this.init();
    }

    private void init() {
        Log.d("HCH", "Using old API.");
    }

    /**
     * Puts the pair into both maps, so a POST carries it in the query string and in the form body.
     */
    public void addParam(String key, String value) {
        this.dataPost.put(key, value);
        this.dataGet.put(key, value);
    }

    public void addParamForGet(String key, String value) {
        this.dataGet.put(key, value);
    }

    public void addParamForPost(String key, String value) {
        this.dataPost.put(key, value);
    }

    /**
     * Blocks the calling thread; DefAPI calls it from doInBackground.
     */
    public Response<String> executePost() {
        Service service;
        if (this.url.equals(DefAPI.HOST)) {
            service = NetworkHelper.getRetrofitOld().create(Service.class);
        } else {
            service =  NetworkHelper.getCustomRetrofit(url).create(Service.class);
        }
        try {
            // Non-2xx statuses still come back as a Response; only transport failures reach the
            // catch.
            return service.post(this.dataGet, this.dataPost).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Response<String> executeGet() {
        Service service;
        if (this.url.equals(DefAPI.HOST)) {
            service = NetworkHelper.getRetrofitOld().create(Service.class);
        } else {
            service =  NetworkHelper.getCustomRetrofit(url).create(Service.class);
        }
        try {
            return service.get(this.dataGet).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
