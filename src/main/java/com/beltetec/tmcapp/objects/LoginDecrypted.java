/*
 * Adds msgtimestamp to the inherited msgtoken so Gson can map both keys; ChargeDecrypt extends it
 * with its charge fields.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginDecrypted extends Decrypted {

    @SerializedName("msgtimestamp")
    @Expose
    private String msgtimestamp;

    /**
     * Takes the timestamp first and the token second, then hands the token to Decrypted.
     */
    public LoginDecrypted(String msgtimestamp,String msgtoken ) {
        super(msgtoken);
        this.msgtimestamp = msgtimestamp;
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
    @Override
    public String getMsgtoken() {
        // Reads the same protected field that Decrypted's getter would.
        return msgtoken;
    }

    /**
     *
     * @param msgtoken
     * The msgtoken
     */
    @Override
    public void setMsgtoken(String msgtoken) {
        this.msgtoken = msgtoken;
    }
}
