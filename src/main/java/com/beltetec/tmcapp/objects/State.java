/*
 * Serializable holder for the state block that CheckDecrypt and ClearDecrypt carry. It holds the
 * VSTID and VID identifiers, charges, value, comments and two clearing counts. Every numeric field
 * is boxed, so a key missing from the JSON stays null, and unboxing it without a check throws
 * NullPointerException.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class State implements Serializable {
    @SerializedName("VSTID")
    @Expose
    private String vSTID;
    @SerializedName("VID")
    @Expose
    private String vID;
    /**
     * Float keeps only about seven significant digits, unlike the Double in ChargeDecrypt, so a
     * large amount loses precision; for example, 123456789.5 is stored as 123456792.
     */
    @SerializedName("Charges")
    @Expose
    private Float charges;
    @SerializedName("VSTID_Clearings")
    @Expose
    private Integer vSTIDClearings;
    @SerializedName("Comments")
    @Expose
    private String comments;
    /**
     * Value has the same Float type as Charges, so the same precision limit applies to it.
     */
    @SerializedName("Value")
    @Expose
    private Float value;
    @SerializedName("VID_Clearings")
    @Expose
    private Integer vIDClearings;

    /**
     * No args constructor for use in serialization
     *
     */
    public State() {
    }

    /**
     * Charges and value share the type Float and the two clearing counts share Integer, so
     * swapping either pair still compiles. Keep the order vSTID, vID, charges, vSTIDClearings,
     * comments, value, vIDClearings.
     */
    public State(String vSTID, String vID, Float charges, Integer vSTIDClearings, String comments, Float value, Integer vIDClearings) {
        this.vSTID = vSTID;
        this.vID = vID;
        this.charges = charges;
        this.vSTIDClearings = vSTIDClearings;
        this.comments = comments;
        this.value = value;
        this.vIDClearings = vIDClearings;
    }

    /**
     *
     * @return
     * The vSTID
     */
    public String getVSTID() {
        return vSTID;
    }

    /**
     *
     * @param vSTID
     * The VSTID
     */
    public void setVSTID(String vSTID) {
        this.vSTID = vSTID;
    }

    /**
     *
     * @return
     * The vID
     */
    public String getVID() {
        return vID;
    }

    /**
     *
     * @param vID
     * The VID
     */
    public void setVID(String vID) {
        this.vID = vID;
    }

    /**
     *
     * @return
     * The charges
     */
    public Float getCharges() {
        return charges;
    }

    /**
     *
     * @param charges
     * The Charges
     */
    public void setCharges(Float charges) {
        this.charges = charges;
    }

    /**
     *
     * @return
     * The vSTIDClearings
     */
    public Integer getVSTIDClearings() {
        return vSTIDClearings;
    }

    /**
     *
     * @param vSTIDClearings
     * The VSTID_Clearings
     */
    public void setVSTIDClearings(Integer vSTIDClearings) {
        this.vSTIDClearings = vSTIDClearings;
    }

    /**
     *
     * @return
     * The comments
     */
    public String getComments() {
        return comments;
    }

    /**
     *
     * @param comments
     * The Comments
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     *
     * @return
     * The value
     */
    public Float getValue() {
        return value;
    }

    /**
     *
     * @param value
     * The Value
     */
    public void setValue(Float value) {
        this.value = value;
    }

    /**
     *
     * @return
     * The vIDClearings
     */
    public Integer getVIDClearings() {
        return vIDClearings;
    }

    /**
     *
     * @param vIDClearings
     * The VID_Clearings
     */
    public void setVIDClearings(Integer vIDClearings) {
        this.vIDClearings = vIDClearings;
    }

}
