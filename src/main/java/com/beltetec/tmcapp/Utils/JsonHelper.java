/*
 * Builds the hello request as a JSON string. It takes a generated message token, the SHA-256 hex
 * of the API key data, and an HMAC over the token plus that hash keyed with the raw key data. To
 * these it adds app and OS info, the device id and the stored GPS coordinates.
 */
package com.beltetec.tmcapp.Utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.beltetec.tmcapp.objects.AppInfo;
import com.beltetec.tmcapp.objects.Hello;
import com.beltetec.tmcapp.objects.OS;
import com.beltetec.tmcapp.objects._4tix;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static String getHelloJson(String apiKeyData, Context context) {
        String msgToken = APIUtils.getFirstString();
        byte[] data = new byte[0];
        try {
            // On failure, data stays the empty array set above.
            data = apiKeyData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        String apiKey = EncryptUtils.generateSha256(apiKeyData);
        // The message is the token followed by the 64-character hash, and the key is the raw key
        // data rather than its hash.
        String hmac = EncryptUtils.generateHmac256(msgToken + apiKey, apiKeyData);

        OS os = new OS("Android", String.valueOf(Build.VERSION.SDK_INT));
        _4tix _4tix = new _4tix("1.0.1", "2", os);
        AppInfo appInfo = new AppInfo(_4tix);
        Hello hello = new Hello(appInfo, apiKey, hmac, APIUtils.getDeviceIMEI(context), APICache.getGpsLatitude(context), APICache.getGpsLongitude(context), msgToken);


        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        try {
            // app_info is serialized by Gson and reparsed so it nests as a JSON object rather than
            // as a quoted string.
            jsonObject.put("app_info", new JSONObject(gson.toJson(appInfo)));
            jsonObject.put("api_key", apiKey);
            jsonObject.put("hmac", hmac);
            // The device id is computed again here.
            jsonObject.put("device_id", APIUtils.getDeviceIMEI(context));
            // The coordinates are the stored strings, or "" when never saved.
            jsonObject.put("latitude", APICache.getGpsLatitude(context));
            jsonObject.put("longitude", APICache.getGpsLongitude(context));
            jsonObject.put("msgtoken", msgToken);

            String helloObject = gson.toJson(hello);

            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers do not handle it.
            throw new RuntimeException(e);
        }

    }
}
