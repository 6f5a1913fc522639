/*
 * Checks TokenAuthenticator on hand-built OkHttp 401 responses, with no network involved. A retry
 * must carry the cookie APICache holds at that moment, not the one the failed request sent. A 401
 * on that retry must give null, which tells OkHttp to stop retrying.
 */
package com.beltetec.tmcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.api.TokenAuthenticator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/** The client plumbing that the requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void authenticatorRepeatsA401OnceWithTheCookieHeldNow() {
        APICache.saveCookie(context, "CFID=new");
        TokenAuthenticator authenticator = new TokenAuthenticator(context);
        Request old = new Request.Builder().url("http://127.0.0.1/index.cfm/api/vp/1/ping").header("Cookie", "CFID=old").build();
        Request retry = authenticator.authenticate(null, unauthorized(old));
        assertEquals("CFID=new", retry.header("Cookie"));
        // Neither built response has a priorResponse, so this refusal cannot rest on counting
        // earlier responses in a chain.
        assertNull(authenticator.authenticate(null, unauthorized(retry)));
    }

    private static Response unauthorized(Request request) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build();
    }
}
