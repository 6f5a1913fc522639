package com.beltetec.tmcapp.api;

import android.content.Context;

import com.beltetec.tmcapp.Utils.APICache;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 by repeating the request once with the cookie held now, which the Interceptor
 * may have replaced since the request was built. Gives up when the request already carried it.
 */
public class TokenAuthenticator implements Authenticator {
    Context context;

    public TokenAuthenticator(Context context) {
        this.context = context;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        String cookie = APICache.getCookie(context);
        if (cookie.equals(response.request().header("Cookie"))) {
            return null;
        }
        return response.request().newBuilder().header("Cookie", cookie).build();
    }
}
