/*
 * Persists app state in one private SharedPreferences file named by USER_CRED. Booleans are stored
 * directly, and everything else goes through setPreference and getPreference as strings, including
 * the report list as Gson JSON. getPreference turns both a missing key and the DEFAULT sentinel
 * into an empty string. That is how clear, clearCred and clearApi erase values: they overwrite
 * with DEFAULT instead of removing keys. The clear methods chain, so clearApi calls clearCred,
 * which calls clear, and every write uses the synchronous commit.
 */
package com.beltetec.tmcapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetec.tmcapp.objects.Report;
import com.beltetec.tmcapp.objects.Reports;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class APICache {

    private static final String EMPTY = "";
    /**
     * Sentinel for "no value". A caller who saves this exact text reads back "", the same as a key
     * never saved.
     */
    public static final String DEFAULT = "default_value";
    /**
     * This names the preferences file, not a key, and all the other constants are keys inside that
     * one file.
     */
    private static final String USER_CRED = "USER_CRED";
    private static final String API_SESSION_KEY = "API_SESSION_KEY";
    private static final String API_KEY = "API_KEY";
    private static final String COOKIE = "COOKIE";
    private static final String MESSAGE_TOKEN = "MESSAGE_TOKEN";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_PASSWORD = "USER_PASSWORD";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String GPS_LATITUDE = "GPS_LATITUDE";
    private static final String GPS_LONGITUDE = "GPS_LONGITUDE";
    private static final String VSTID = "VSTID";
    private static final String CLEAR_CHECK = "CLEAR_CHECK";
    private static final String CHARGE = "CHARGE";
    private static final String SHOW_UNCLEAR = "SHOW_UNCLEAR";
    private static final String REPORTS = "REPORTS";
    private static final String CURRENT_REPORT_ID = "CURRENT_REPORT_ID";
    private static final String SERVER_TYPE = "SERVER_TYPE";

    public static boolean setProd(Context context, boolean isProd) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SERVER_TYPE, isProd);
        // commit writes synchronously and returns false if the write did not persist.
        return edit.commit();
    }

    public static boolean isProd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        // When never set, this defaults to true.
        return sp.getBoolean(SERVER_TYPE, true);
    }

    public static void saveCurrentReport(Context context, long reportId) {
        setPreference(context, CURRENT_REPORT_ID, String.valueOf(reportId));
    }

    public static long getCurrentReport(Context context) {
        String reportId = getPreference(context, CURRENT_REPORT_ID);
        // A missing or cleared value maps to 0. Otherwise the text came from String.valueOf(long),
        // so saving 42 stores "42" and this returns 42.
        return reportId.isEmpty() ? 0 : Long.valueOf(reportId);
    }

    public static void saveReports(Context context, Reports reports) {
        // The whole Reports object is written as one JSON string, replacing the previous list on
        // each save.
        setPreference(context, REPORTS, new Gson().toJson(reports));
    }

    public static Reports getReports(Context context) {
        // With nothing stored, getPreference returns "" and Gson returns null for empty input, so
        // callers can receive null.
        return new Gson().fromJson(getPreference(context, REPORTS), new TypeToken<Reports>() {
        }.getType());
    }

    public static void addReport(Context context, Report report) {
        Reports reports;
        // Parses the stored JSON and starts a new empty Reports when nothing is stored. In the
        // non-empty case the JSON is parsed a second time below.
        if (new Gson().fromJson(getPreference(context, REPORTS), new TypeToken<Reports>() {
        }.getType()) == null) {
            List<Report> reportsList = new ArrayList<>();
            reports = new Reports(reportsList);
        } else {
            reports = new Gson().fromJson(getPreference(context, REPORTS), new TypeToken<Reports>() {
            }.getType());
        }
        // Appends without checking ids, so adding the same report twice stores two entries. The
        // entire list is then written back.
        reports.getReports().add(report);
        saveReports(context, reports);
    }

    /**
     * Rebuilds the list, keeping only entries whose id differs from id, so every matching entry
     * goes. It needs a list already saved, since the parsed Reports is used directly.
     */
    public static void deleteReport(Context context, double id) {
        Reports reports = new Gson().fromJson(getPreference(context, REPORTS), new TypeToken<Reports>() {
        }.getType());
        List<Report> reportsList = new ArrayList<>();
        Reports newReports = new Reports(reportsList);
        // For example, stored ids [1, 2, 1] with id 1 leave [2].
        for (int i = 0; i < reports.getReports().size(); i++) {
            if (id != reports.getReports().get(i).getId()) {
                newReports.getReports().add(reports.getReports().get(i));
            }
        }
        saveReports(context, newReports);
    }

    public static boolean setShowUnclear(Context context, boolean showUnclear) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SHOW_UNCLEAR, showUnclear);
        return edit.commit();
    }

    public static boolean isShowUnclear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        // When never set, this defaults to false.
        return sp.getBoolean(SHOW_UNCLEAR, false);
    }

    public static boolean setCharge(Context context, boolean isCharged) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(CHARGE, isCharged);
        return edit.commit();
    }

    public static boolean isCharge(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        // When never set, this defaults to false.
        return sp.getBoolean(CHARGE, false);
    }

    public static boolean setCheckClear(Context context, boolean checkClear) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(CLEAR_CHECK, checkClear);
        return edit.commit();
    }

    public static boolean isCheckClear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        // When never set, this defaults to true.
        return sp.getBoolean(CLEAR_CHECK, true);
    }

    public static void saveVstid(Context context, String vstid) {
        setPreference(context, VSTID, vstid);
    }

    public static String getVstid(Context context) {
        return getPreference(context, VSTID);
    }

    public static void saveGpsLongitude(Context context, double lonngGps) {
        // The double is stored as text, so 12.5 becomes "12.5". The getter returns that string, or
        // "" when unset.
        setPreference(context, GPS_LONGITUDE, String.valueOf(lonngGps));
    }

    public static String getGpsLongitude(Context context) {
        return getPreference(context, GPS_LONGITUDE);
    }

    public static void saveGpsLatitude(Context context, double latGps) {
        setPreference(context, GPS_LATITUDE, String.valueOf(latGps));
    }

    public static String getGpsLatitude(Context context) {
        return getPreference(context, GPS_LATITUDE);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        setPreference(context, DEVICE_ID, deviceId);
    }

    public static String getDeviceId(Context context) {
        return getPreference(context, DEVICE_ID);
    }

    public static void saveMessageToken(Context context, String messageToken) {
        setPreference(context, MESSAGE_TOKEN, messageToken);
    }

    public static String getMessageToken(Context context) {
        return getPreference(context, MESSAGE_TOKEN);
    }

    public static void saveCookie(Context context, String cookie) {
        setPreference(context, COOKIE, cookie);
    }

    public static String getCookie(Context context) {
        return getPreference(context, COOKIE);
    }

    public static void saveSessionKey(Context context, String sessionKey) {
        setPreference(context, API_SESSION_KEY, sessionKey);
    }

    public static String getSessionKey(Context context) {
        return getPreference(context, API_SESSION_KEY);
    }

    public static void saveAPIKey(Context context, String apiKey) {
        setPreference(context, API_KEY, apiKey);
    }

    public static String getAPIKey(Context context) {
        return getPreference(context, API_KEY);
    }

    public static void saveUserName(Context context, String userName) {
        setPreference(context, USER_NAME, userName);
    }

    public static String getUserName(Context context) {
        return getPreference(context, USER_NAME);
    }

    public static void savePassword(Context context, String password) {
        setPreference(context, USER_PASSWORD, password);
    }

    public static String getPassword(Context context) {
        return getPreference(context, USER_PASSWORD);
    }

    /**
     * All string values share the one file. The commit result is returned, but the public save
     * methods discard it.
     */
    private static boolean setPreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    private static String getPreference(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(USER_CRED, Context.MODE_PRIVATE);
        String value = sp
                .getString(key, DEFAULT);

        // A missing key and the sentinel both become EMPTY, so callers only need isEmpty to detect
        // "unset".
        if (DEFAULT.equals(value)) {
            return EMPTY;
        } else {
            return value;
        }
    }

    public static void clear(Context context) {
        // Only the session key and message token are reset here, and their getters then return "".
        APICache.saveSessionKey(context, DEFAULT);
        APICache.saveMessageToken(context, DEFAULT);
    }

    public static void clearCred(Context context) {
        // Resets the user name and password, then falls through to clear for the session values.
        APICache.saveUserName(context, DEFAULT);
        APICache.savePassword(context, DEFAULT);
        APICache.clear(context);
    }

    public static void clearApi(Context context) {
        // This is the widest reset: API key, user name, password, session key and message token.
        // Device id, cookie, GPS, VSTID, reports, the current report and all booleans stay
        // untouched.
        APICache.saveAPIKey(context, DEFAULT);
        APICache.clearCred(context);
    }
}
