package com.dalmeria.inevent.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.network.DefAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit instances that talk to the API.
 *
 * The API is one endpoint per region, "https://<region host>/api/", with the operation in
 * "?action=". The system property "inevent.server" (read once, when this class loads) points the
 * app at a replacement server instead, e.g. "http://127.0.0.1:8765/": region r is then served
 * at "<server>r/api/" and the web portal at "<server>web/".
 */
public class NetworkHelper {

    /**
     * Replacement server root with a trailing slash, or null to use the real hosts.
     */
    private static final String SERVER = readServer();

    private static final String DEFAULT_WEBSITE = "https://portal.example/";
    private static final long CONNECT_TIMEOUT_SECONDS = 30;
    private static final long READ_TIMEOUT_SECONDS = 60;

    /**
     * Region code ("na", "eu") to the full endpoint URL of that region.
     */
    public static Map<String, String> regionHosts = buildRegionHosts();

    /**
     * Full endpoint URL, with trailing slash, used by getRetrofit. ContentHelper.loadApiRegion
     * replaces it and then calls refreshRetrofitUrl.
     */
    public static String baseURL = regionHosts.get("na");

    private static final Gson gson = new GsonBuilder().create();
    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static String retrofitUrl;
    private static Retrofit retrofitOld;
    private static String retrofitOldHost;

    private static String readServer() {
        String server = System.getProperty("inevent.server");
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server : server + "/";
    }

    private static Map<String, String> buildRegionHosts() {
        Map<String, String> hosts = new HashMap<>();
        for (Map.Entry<String, String> region : DefAPI.regionHosts.entrySet()) {
            hosts.put(region.getKey(), regionURL(region.getKey(), region.getValue()));
        }
        return hosts;
    }

    private static String regionURL(String region, String host) {
        if (SERVER != null) {
            return SERVER + region + "/" + DefAPI.PATH;
        }
        return "https://" + host + "/" + DefAPI.PATH;
    }

    /**
     * Endpoint URL for a bare API host such as DefAPI.HOST: a region host maps to its region's
     * URL, any other host to "https://<host>/api/". A value that already is a URL is kept.
     */
    private static String hostURL(String host) {
        if (host.contains("://")) {
            return host.endsWith("/") ? host : host + "/";
        }
        for (Map.Entry<String, String> region : DefAPI.regionHosts.entrySet()) {
            if (region.getValue().equals(host)) {
                return regionURL(region.getKey(), host);
            }
        }
        return "https://" + host + "/" + DefAPI.PATH;
    }

    /**
     * Base of the web portal (privacy page, event pages and forms, LinkedIn redirect), with a
     * trailing slash.
     */
    public static String baseWebsite() {
        return SERVER != null ? SERVER + "web/" : DEFAULT_WEBSITE;
    }

    /**
     * Retrofit on baseURL for the service interfaces. Replies are read by ModelConverterFactory
     * (models and JsonResponse out of the "data" envelope), raw JsonElement / JsonObject bodies
     * by Gson.
     */
    public static synchronized Retrofit getRetrofit(Context context) {
        if (retrofit == null || !currentBaseURL().equals(retrofitUrl)) {
            refreshRetrofitUrl();
        }
        return retrofit;
    }

    /**
     * Retrofit for HttpClientHelper's legacy string calls, on the endpoint of DefAPI.HOST.
     */
    public static synchronized Retrofit getRetrofitOld() {
        if (retrofitOld == null || !DefAPI.HOST.equals(retrofitOldHost)) {
            retrofitOldHost = DefAPI.HOST;
            retrofitOld = build(hostURL(retrofitOldHost), getClient());
        }
        return retrofitOld;
    }

    /**
     * Retrofit on any other base URL (e.g. LinkedIn), with the same converters. A bare host is
     * taken as an API host (see hostURL).
     */
    public static Retrofit getCustomRetrofit(String url) {
        return build(hostURL(linkedInURL(url)), getClient());
    }

    /**
     * LinkedIn's OAuth hosts (www for the token, api for the profile), or the base URL that the
     * system property "inevent.linkedin" points both at instead, e.g. "http://127.0.0.1:8765/linkedin/".
     * Read on each call.
     */
    private static String linkedInURL(String url) {
        String replacement = System.getProperty("inevent.linkedin");
        if (replacement == null || replacement.trim().isEmpty()
                || !(url.equals("https://www.linkedin.com/") || url.equals("https://api.linkedin.com/"))) {
            return url;
        }
        replacement = replacement.trim();
        return replacement.endsWith("/") ? replacement : replacement + "/";
    }

    /**
     * Retrofit on baseURL whose response bodies report read progress to the listener, for
     * downloads (@Streaming @Url calls).
     */
    public static Retrofit getRetrofitWithDownloadProgress(final ProgressResponseBody.ProgressListener listener) {
        OkHttpClient progressClient = getClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        return build(currentBaseURL(), progressClient);
    }

    /**
     * Rebuilds the shared instances after baseURL or DefAPI.HOST changed.
     */
    public static synchronized void refreshRetrofitUrl() {
        retrofitUrl = currentBaseURL();
        retrofit = build(retrofitUrl, getClient());
        retrofitOld = null;
    }

    /**
     * baseURL, or the "na" endpoint if it was set to an unknown region (null).
     */
    private static String currentBaseURL() {
        return baseURL != null ? baseURL : regionHosts.get("na");
    }

    private static Retrofit build(String url, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new ModelConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Executor() {
                    // Callbacks run on the main thread, as Retrofit does on Android by itself.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new RegionInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Services build their calls once, when the app starts. When the region changes later, a
     * request still aimed at another region's endpoint is sent to the current baseURL instead.
     */
    private static class RegionInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String current = currentBaseURL();
            String url = request.url().toString();

            if (!url.startsWith(current)) {
                for (String regionUrl : regionHosts.values()) {
                    if (url.startsWith(regionUrl)) {
                        HttpUrl moved = HttpUrl.parse(current + url.substring(regionUrl.length()));
                        if (moved != null) {
                            request = request.newBuilder().url(moved).build();
                        }
                        break;
                    }
                }
            }
            return chain.proceed(request);
        }
    }

    /**
     * Reads API replies, {"data":[...]}, into the app's types. Every model has a public
     * constructor taking a Gson JsonObject, found by reflection:
     * - List<T> (or Collection<T>): one T per object in data;
     * - T: T built from data[0], or null when data is empty;
     * - JsonResponse: as T, but an empty data gives a JsonResponse whose self is null.
     * A body that is an array is read as data itself, and an object without "data" as a
     * one-element data. Other types are left to the next converter.
     */
    private static class ModelConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Class<?> rawType = getRawType(type);

            if (rawType == List.class || rawType == Collection.class) {
                if (!(type instanceof ParameterizedType)) {
                    return null;
                }
                Class<?> itemType = getRawType(getParameterUpperBound(0, (ParameterizedType) type));
                Constructor<?> constructor = jsonConstructor(itemType);
                return constructor == null ? null : new ListConverter(constructor);
            }

            Constructor<?> constructor = jsonConstructor(rawType);
            return constructor == null ? null : new SingleConverter(constructor);
        }

        private static Constructor<?> jsonConstructor(Class<?> cls) {
            if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers()) || JsonElement.class.isAssignableFrom(cls)) {
                return null;
            }
            try {
                return cls.getConstructor(JsonObject.class);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        static JsonArray data(ResponseBody body) throws IOException {
            JsonElement root;
            try {
                root = JsonParser.parseReader(body.charStream());
            } finally {
                body.close();
            }

            JsonArray data = new JsonArray();
            if (root == null || root.isJsonNull()) {
                return data;
            }
            if (root.isJsonArray()) {
                return root.getAsJsonArray();
            }
            if (root.isJsonObject()) {
                JsonElement envelope = root.getAsJsonObject().get("data");
                if (envelope == null) {
                    data.add(root);
                } else if (envelope.isJsonArray()) {
                    return envelope.getAsJsonArray();
                } else if (envelope.isJsonObject()) {
                    data.add(envelope);
                }
            }
            return data;
        }

        static Object create(Constructor<?> constructor, JsonObject json) {
            try {
                return constructor.newInstance(json);
            } catch (InvocationTargetException e) {
                throw new JsonParseException("Cannot build " + constructor.getDeclaringClass().getSimpleName() + " from " + json, e.getCause());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new JsonParseException("Cannot build " + constructor.getDeclaringClass().getSimpleName(), e);
            }
        }
    }

    private static class ListConverter implements Converter<ResponseBody, List<Object>> {
        private final Constructor<?> constructor;

        ListConverter(Constructor<?> constructor) {
            this.constructor = constructor;
        }

        @Override
        public List<Object> convert(ResponseBody body) throws IOException {
            JsonArray data = ModelConverterFactory.data(body);
            List<Object> list = new ArrayList<>(data.size());
            for (JsonElement element : data) {
                if (element != null && element.isJsonObject()) {
                    list.add(ModelConverterFactory.create(constructor, element.getAsJsonObject()));
                }
            }
            return list;
        }
    }

    private static class SingleConverter implements Converter<ResponseBody, Object> {
        private final Constructor<?> constructor;

        SingleConverter(Constructor<?> constructor) {
            this.constructor = constructor;
        }

        @Override
        public Object convert(ResponseBody body) throws IOException {
            JsonArray data = ModelConverterFactory.data(body);
            JsonElement first = data.size() > 0 ? data.get(0) : null;

            if (first == null || !first.isJsonObject()) {
                // lodging.person.get answers an empty data for "no room": JsonResponse.self null.
                if (constructor.getDeclaringClass() == JsonResponse.class) {
                    return new JsonResponse(null);
                }
                return null;
            }
            return ModelConverterFactory.create(constructor, first.getAsJsonObject());
        }
    }
}
