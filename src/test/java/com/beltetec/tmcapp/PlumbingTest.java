package com.beltetec.tmcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.EncryptUtils;
import com.beltetec.tmcapp.Utils.TimeUtil;
import com.beltetec.tmcapp.api.TokenAuthenticator;
import com.beltetec.tmcapp.objects.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/** The client plumbing the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aesCryptWorksWithBothKeyForms() throws Exception {
        String plain = AESCrypt.encrypt("{\"a\":1}", "TMC-STAGE-KEY-01");
        assertEquals("{\"a\":1}", AESCrypt.decrypt(plain, "TMC-STAGE-KEY-01"));
        String sessionKey = "AAECAwQFBgcICQoLDA0ODw==";
        String wrapped = AESCrypt.encryptWith64("Grüezi", sessionKey);
        assertEquals("Grüezi", AESCrypt.decryptWith64(wrapped, sessionKey));
        assertNotEquals(plain, AESCrypt.encrypt("{\"a\":1}", "TMC-OTHER-KEY-02"));
        assertEquals("b94d27b9934d3e08a52e52d7da7dabfac484efe37a5380ee9088f7ace2efcde9", EncryptUtils.generateSha256("hello world"));
    }

    @Test
    public void apiCacheKeepsReportsFlagsAndCredentials() {
        assertTrue(APICache.isCheckClear(context));
        assertTrue(APICache.isProd(context));
        APICache.addReport(context, new Report(1000, "A", "check", "EUR", 5));
        APICache.addReport(context, new Report(2000, "B", "clear", "EUR", 7));
        APICache.deleteReport(context, 1000);
        assertEquals("B", APICache.getReports(context).getReports().get(0).getCode());
        assertEquals(1, APICache.getReports(context).getReports().size());

        APICache.saveAPIKey(context, "TMC-STAGE-KEY-01");
        APICache.saveUserName(context, "gate1");
        APICache.saveSessionKey(context, "key");
        APICache.clearCred(context);
        assertEquals("", APICache.getUserName(context));
        assertEquals("", APICache.getSessionKey(context));
        assertEquals("TMC-STAGE-KEY-01", APICache.getAPIKey(context));
        APICache.clearApi(context);
        assertEquals("", APICache.getAPIKey(context));
        assertEquals("2026-12-17 21:04", TimeUtil.getDateString(TimeUtil.parseDate("2026-12-17T21:04:52.123")));
    }

    @Test
    public void authenticatorRepeatsA401OnceWithTheCookieHeldNow() {
        APICache.saveCookie(context, "CFID=new");
        TokenAuthenticator authenticator = new TokenAuthenticator(context);
        Request old = new Request.Builder().url("http://127.0.0.1/index.cfm/api/vp/1/ping").header("Cookie", "CFID=old").build();
        Request retry = authenticator.authenticate(null, unauthorized(old));
        assertEquals("CFID=new", retry.header("Cookie"));
        assertNull(authenticator.authenticate(null, unauthorized(retry)));
    }

    private static Response unauthorized(Request request) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build();
    }
}
