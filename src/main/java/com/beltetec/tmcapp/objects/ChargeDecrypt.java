/*
 * Adds VSTID, Charges, Comments and Value to the msgtimestamp and msgtoken of LoginDecrypted, so
 * Gson can fill all six keys from one JSON object.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChargeDecrypt extends LoginDecrypted {

    @SerializedName("VSTID")
    @Expose
    private String vSTID;

    /**
     * Charges and Value are boxed Double, so a key missing from the JSON leaves them null, not 0.
     */
    @SerializedName("Charges")
    @Expose
    private Double charges;

    @SerializedName("Comments")
    @Expose
    private String comments;


    @SerializedName("Value")
    @Expose
    private Double value;



    /**
     * The parameters run vSTID, msgtimestamp, msgtoken, so three strings sit side by side;
     * swapping any of them still compiles.
     */
    public ChargeDecrypt(String vSTID, String msgtimestamp, String msgtoken, Double charges, String comments, Double value) {
        super(msgtimestamp,msgtoken);
        this.vSTID = vSTID;
        this.charges = charges;
        this.comments = comments;
        this.value = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getCharges() {
        return charges;
    }

    public void setCharges(Double charges) {
        this.charges = charges;
    }


    public String getvSTID() {
        return vSTID;
    }

    public void setvSTID(String vSTID) {
        this.vSTID = vSTID;
    }
}
