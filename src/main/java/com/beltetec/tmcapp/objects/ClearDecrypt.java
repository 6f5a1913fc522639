/*
 * Serializable holder for msgtimestamp, msgtoken, Set, Caller, State and one Cleared block, the
 * shape that CheckDecrypt converts both of its variants into. Java serialization of an instance
 * also needs every referenced object to be serializable. Set and State are, and Caller and Cleared
 * must be as well.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClearDecrypt implements Serializable {

    public Set getSet() {
        return set;
    }

    @SerializedName("msgtimestamp")
    @Expose
    private String msgtimestamp;
    @SerializedName("Set")
    @Expose
    private Set set;
    @SerializedName("msgtoken")
    @Expose
    private String msgtoken;
    @SerializedName("Caller")
    @Expose
    private Caller caller;
    @SerializedName("State")
    @Expose
    private State state;
    @SerializedName("Cleared")
    @Expose
    private Cleared cleared;

    /**
     * Lets Gson create an empty instance before it fills the fields from JSON.
     */
    public ClearDecrypt() {
    }

    public ClearDecrypt(String msgtimestamp, Set set, String msgtoken, Caller caller, State state, Cleared cleared) {
        this.msgtimestamp = msgtimestamp;
        this.set = set;
        this.msgtoken = msgtoken;
        this.caller = caller;
        this.state = state;
        this.cleared = cleared;
    }

    public String getMsgtimestamp() {
        return msgtimestamp;
    }

    public void setMsgtimestamp(String msgtimestamp) {
        this.msgtimestamp = msgtimestamp;
    }

    public String getMsgtoken() {
        return msgtoken;
    }

    public void setMsgtoken(String msgtoken) {
        this.msgtoken = msgtoken;
    }

    public Caller getCaller() {
        return caller;
    }

    public void setCaller(Caller caller) {
        this.caller = caller;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Returns the Cleared block typed as its parent Checked; the accessor pair uses the name
     * Checked while the JSON key is "Cleared".
     */
    public Checked getChecked() {
        return cleared;
    }

    public void setChecked(Cleared cleared) {
        this.cleared = cleared;
    }
}
