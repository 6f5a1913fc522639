/*
 * Produces values used when talking to the API: a key that changes with the date, a generated
 * string, and a device identifier that falls back to ANDROID_ID.
 */
package com.beltetec.tmcapp.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class APIUtils {

    private static final String UNKNOWN = "unknown";
    private static final String MAGIC = "Rx29@(";

    public static String getMagicKey() {
        // The result is MAGIC followed by today's local date as yyyy-MM-dd, so it changes at local
        // midnight. Locale.US keeps the digits ASCII.
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String strDate = dateFormat.format(date);
        return MAGIC + strDate;
    }

    static String getFirstString() {
        return new StringGenerator().nextString();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        String deviceId;
        // The hardware serial is read only when READ_PHONE_STATE is granted and the SDK is below
        // Q. Build.getSerial is used from O on, and the Build.SERIAL field before that.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = Build.getSerial();
            } else {
                deviceId = Build.SERIAL;
            }
        } else {
            deviceId = null;

        }

        // A null, empty or "unknown" serial falls back to Settings.Secure.ANDROID_ID.
        if (deviceId != null && (!(deviceId.length() == 0 || UNKNOWN.equals(deviceId)))) {
            return deviceId;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
