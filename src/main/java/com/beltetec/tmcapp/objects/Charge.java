/*
 * Extends Logout with three string fields that Gson maps under the keys VSTID, amount and
 * comments, next to whatever Logout carries. The constructor passes the timestamp, token, session
 * key and hmac to Logout and stores the other three values here.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Charge extends Logout{

    @SerializedName("VSTID")
    @Expose
    private String vSTID;
    /**
     * Amount is kept as text, so Gson writes it as a JSON string, such as "5.00", not as a number.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("comments")
    @Expose
    private String comments;

    public Charge(String msgtimestamp, String msgtoken, String apiSessionKey, String hmac, String VSTID, String amount, String comments) {
        super(msgtimestamp,msgtoken,apiSessionKey,hmac);
        this.vSTID = VSTID;
        this.amount = amount;
        this.comments = comments;
    }

    public String getVSTID() {
        return vSTID;
    }

    public void setVSTID(String VSTID) {
        this.vSTID = VSTID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
