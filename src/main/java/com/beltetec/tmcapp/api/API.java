/*
 * Keeps one shared Retrofit client for ApiInterface with a lenient Gson converter. getClient
 * builds a plain client against the production URL only when none exists yet, and rebuild replaces
 * it with a stage or production client that also runs TokenAuthenticator and the cookie-saving
 * Interceptor. Call rebuild before getClient when the stage URL or cookie capture is needed.
 */
package com.beltetec.tmcapp.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {

    /**
     * Both URLs can be overridden through JVM system properties; rebuild uses BASE_URL for stage
     * and CALL_URL for production.
     */
    public static final String BASE_URL = System.getProperty("tmc.api.stage", "https://stage.ticketing.example/index.cfm/");
    private static final String CALL_URL = System.getProperty("tmc.api.prod", "https://www.ticketing.example/index.cfm/");

    public static final String API_KEY = "YOUR_API_KEY";

    private static Retrofit retrofit = null;
    private static Gson gson = new GsonBuilder().setLenient().create();
    public static final int ACCESS = 0;
    /**
     * ERROR is the ERR value in a Responce that callers treat as a rejected request.
     */
    public static final int ERROR = 1;

    @SuppressWarnings("unchecked")
    public static<T> T getClient() {
        if (retrofit == null) {
            gson = new GsonBuilder()
                    .setLenient()
                    .create();

            retrofitBuild(CALL_URL);
        }
        // The unchecked cast returns whatever type the caller expects; callers cast the result to
        // ApiInterface, and each call creates a new proxy from the current client.
        return (T) retrofit.create(ApiInterface.class);
    }

    public static void retrofitBuild(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static void rebuild(boolean isProd, Context context) {
        retrofitBuildWithInterceptor(isProd ? CALL_URL : BASE_URL, context);
    }

    public static void retrofitBuildWithInterceptor(String url, Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .authenticator(new TokenAuthenticator(context))
                .addNetworkInterceptor(new Interceptor(context))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }

}
