/*
 * Converts server timestamps to Date and Date to screen text, creating a new Locale.US
 * SimpleDateFormat on each call.
 */
package com.beltetec.tmcapp.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String SCREEN_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Reads the first 19 characters of a msgtimestamp ("yyyy-MM-ddTHH:mm:ss...").
     */
    public static Date parseDate(String msgtimestamp) {
        try {
            // Anything after the seconds is cut off, and the time is read in the device's default
            // zone; input under 19 characters throws from substring.
            return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(msgtimestamp.substring(0, 19));
        } catch (ParseException e) {
            throw new IllegalArgumentException(msgtimestamp, e);
        }
    }

    public static String getDateString(Date date) {
        return new SimpleDateFormat(SCREEN_FORMAT, Locale.US).format(date);
    }
}
