/*
 * Serializable holder for session statistics that Gson reads from the Session_Stats block of
 * LogoutDecryped. It holds the start and end times as strings, the call and error counts, and a
 * duration. The JSON keys mix their casing, as in Starttime and EndTime, so each field keeps its
 * own SerializedName. A key that does not match is skipped without error and leaves the field at
 * its default value.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionStats implements Serializable {
    @SerializedName("Starttime")
    @Expose
    private String starttime;
    /**
     * Calls_Count is a float, so an integer JSON value such as 12 reads back as 12.0, and a
     * fractional value is accepted too.
     */
    @SerializedName("Calls_Count")
    @Expose
    private float callsCount;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    /**
     * Errors_Count and Duration are int; Gson throws on a fractional JSON number such as 3.5, and
     * a missing key leaves 0.
     */
    @SerializedName("Errors_Count")
    @Expose
    private int errorsCount;
    @SerializedName("Duration")
    @Expose
    private int duration;

    /**
     * No args constructor for use in serialization
     *
     */
    public SessionStats() {
    }

    public SessionStats(String starttime, float callsCount, String endTime, int errorsCount, int duration) {
        this.starttime = starttime;
        this.callsCount = callsCount;
        this.endTime = endTime;
        this.errorsCount = errorsCount;
        this.duration = duration;
    }

    /**
     *
     * @return
     * The starttime
     */
    public String getStarttime() {
        return starttime;
    }

    /**
     *
     * @param starttime
     * The Starttime
     */
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     *
     * @return
     * The callsCount
     */
    public float getCallsCount() {
        return callsCount;
    }

    /**
     *
     * @param callsCount
     * The Calls_Count
     */
    public void setCallsCount(float callsCount) {
        this.callsCount = callsCount;
    }

    /**
     *
     * @return
     * The endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     *
     * @param endTime
     * The EndTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     *
     * @return
     * The errorsCount
     */
    public int getErrorsCount() {
        return errorsCount;
    }

    /**
     *
     * @param errorsCount
     * The Errors_Count
     */
    public void setErrorsCount(int errorsCount) {
        this.errorsCount = errorsCount;
    }

    /**
     *
     * @return
     * The duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     *
     * @param duration
     * The Duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

}
