/*
 * Gson reads into this class a JSON payload that carries a Checked block, a Cleared block or both,
 * next to msgtimestamp, msgtoken, Set, Caller and State. Each converter method copies the shared
 * fields into a new ClearDecrypt and rebuilds the chosen block as a Cleared from its code, time
 * and info. Later code can then handle both kinds of result through one type. The shared objects
 * are passed by reference, not copied.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckDecrypt {

    /**
     * Declared as Checked, so Gson reads the "Cleared" block with Checked's fields; it stays null
     * when the key is absent.
     */
    @SerializedName("Cleared")
    @Expose
    private Checked cleared;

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
    @SerializedName("Checked")
    @Expose
    private Checked checked;

    public Set getSet() {
        return set;
    }

    public Checked getCleared() {
        return cleared;
    }

    public void setCleared(Checked cleared) {
        this.cleared = cleared;
    }

    public CheckDecrypt() {
    }

    /**
     * Cleared is not a parameter; it stays null unless setCleared or Gson fills it.
     */
    public CheckDecrypt(String msgtimestamp, Set set, String msgtoken, Caller caller, State state, Checked checked) {
        this.msgtimestamp = msgtimestamp;
        this.set = set;
        this.msgtoken = msgtoken;
        this.caller = caller;
        this.state = state;
        this.checked = checked;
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

    public Checked getChecked() {
        return checked;
    }

    public void setChecked(Checked checked) {
        this.checked = checked;
    }

    /**
     * Needs checked to be non-null, or it throws NullPointerException; the result stores the block
     * in its cleared field.
     */
    public ClearDecrypt getCheckDecrypt() {
        return new ClearDecrypt(msgtimestamp, set, msgtoken, caller, state, new Cleared(checked.getCode(), checked.getTime(), checked.getInfo()));
    }

    /**
     * The same conversion, starting from cleared, which must be non-null.
     */
    public ClearDecrypt getClearDecrypt() {
        return new ClearDecrypt(msgtimestamp, set, msgtoken, caller, state, new Cleared(cleared.getCode(), cleared.getTime(), cleared.getInfo()));
    }

}
