/*
 * Network interceptor that lets each request proceed unchanged, then collects every Set-Cookie
 * header of the response and passes them to APICache.saveCookie. Responses without Set-Cookie
 * leave the stored cookie untouched.
 */
package com.beltetec.tmcapp.api;

import android.content.Context;

import com.beltetec.tmcapp.Utils.APICache;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class Interceptor implements okhttp3.Interceptor {
    Context context;

    public Interceptor(Context context) {
        this.context = context;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if(!response.headers("Set-Cookie").isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String cookie : response.headers("Set-Cookie")) {
                // The separator goes only between entries, so two headers a=1 and b=2 become
                // a=1;b=2.
                sb.append(sb.length() > 0 ? ";" : "");
                sb.append(cookie);
            }
            APICache.saveCookie(context, sb.toString());
        }

        return response;
    }
}
