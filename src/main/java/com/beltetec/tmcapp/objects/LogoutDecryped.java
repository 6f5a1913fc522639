/*
 * Serializable Gson target that holds msgtimestamp, msgtoken and a nested Session_Stats object.
 * Unlike the Decrypted classes, it declares its own token field, and PingDecrypted reuses this
 * shape unchanged.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogoutDecryped implements Serializable{

    @SerializedName("msgtimestamp")
    @Expose
    private String msgtimestamp;
    @SerializedName("msgtoken")
    @Expose
    private String msgtoken;
    /**
     * Mapped from the JSON key Session_Stats into a SessionStats object, and null when that key is
     * absent.
     */
    @SerializedName("Session_Stats")
    @Expose
    private SessionStats sessionStats;

    /**
     * Lets Gson build an empty instance, including for PingDecrypted, and fill the fields
     * afterwards.
     */
    public LogoutDecryped() {

    }

    public LogoutDecryped(String msgtimestamp, String msgtoken, SessionStats sessionStats) {
        this.msgtimestamp = msgtimestamp;
        this.msgtoken = msgtoken;
        this.sessionStats = sessionStats;
    }

    /**
     *
     * @return
     * The msgtimestamp
     */
    public String getMsgtimestamp() {
        return msgtimestamp;
    }

    /**
     *
     * @param msgtimestamp
     * The msgtimestamp
     */
    public void setMsgtimestamp(String msgtimestamp) {
        this.msgtimestamp = msgtimestamp;
    }

    /**
     *
     * @return
     * The msgtoken
     */
    public String getMsgtoken() {
        return msgtoken;
    }

    public void setMsgtoken(String msgtoken) {
        this.msgtoken = msgtoken;
    }


    /**
     *
     * @return
     * The SessionStats
     */
    public SessionStats getSessionStats() {
        return sessionStats;
    }

    public void setSessionStats(SessionStats sessionStats) {
        this.sessionStats = sessionStats;
    }

}
