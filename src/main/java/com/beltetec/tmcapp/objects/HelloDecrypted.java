/*
 * Adds msgtimestamp and api_session_key to the msgtoken inherited from Decrypted, so Gson can fill
 * all three from one JSON object. Gson also reads and writes the inherited protected field.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HelloDecrypted extends Decrypted{

    @SerializedName("msgtimestamp")
    @Expose
    private String msgtimestamp;
    @SerializedName("api_session_key")
    @Expose
    private String apiSessionKey;

    /**
     * The parameters run timestamp, token, session key, and all three are strings; the token goes
     * to Decrypted and the other two are stored here.
     */
    public HelloDecrypted(String msgtimestamp, String msgtoken, String api_session_key) {
        super(msgtoken);
        this.msgtimestamp = msgtimestamp;
        this.apiSessionKey = api_session_key;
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
        // The overrides only read and write the inherited field, so they behave exactly like
        // Decrypted's accessors.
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

    /**
     *
     * @return
     * The apiSessionKey
     */
    public String getApiSessionKey() {
        return apiSessionKey;
    }

    /**
     *
     * @param apiSessionKey
     * The api_session_key
     */
    public void setApiSessionKey(String apiSessionKey) {
        this.apiSessionKey = apiSessionKey;
    }
}
