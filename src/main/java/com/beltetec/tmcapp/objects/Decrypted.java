/*
 * Base class for the msgtoken field that HelloDecrypted and LoginDecrypted inherit. The field is
 * protected, so their overriding accessors read and write it directly.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Decrypted {

    @SerializedName("msgtoken")
    @Expose
    protected String msgtoken;

    public Decrypted(String msgtoken) {
        this.msgtoken = msgtoken;
    }

    /**
     * @return The msgtoken
     */
    public String getMsgtoken() {
        return msgtoken;
    }

    /**
     * @param msgtoken The msgtoken
     */
    public void setMsgtoken(String msgtoken) {
        this.msgtoken = msgtoken;
    }

}
