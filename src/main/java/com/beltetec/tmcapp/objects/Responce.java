/*
 * Serializable envelope that holds a text field, an int error code and a string payload under the
 * keys TXT, ERR and DATA. Besides the setters, its with-methods set a field and return this, so
 * several values can be set in one chained expression.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Responce implements Serializable {
    @SerializedName("TXT")
    @Expose
    private String tXT;
    /**
     * Primitive int, so a missing ERR key leaves 0.
     */
    @SerializedName("ERR")
    @Expose
    private int eRR;

    /**
     * DATA is a plain string here, so Gson fails if the JSON holds an object under this key; Call,
     * whose DATA is a DataObj, reads that shape instead.
     */
    @SerializedName("DATA")
    @Expose
    private String dATA;

    /**
     * No args constructor for use in serialization
     *
     */
    public Responce() {
    }

    public Responce(String tXT, int eRR, String dATA) {
        this.tXT = tXT;
        this.eRR = eRR;
        this.dATA = dATA;
    }

    /**
     *
     * @return
     * The tXT
     */
    public String getTXT() {
        return tXT;
    }

    /**
     *
     * @param tXT
     * The TXT
     */
    public void setTXT(String tXT) {
        this.tXT = tXT;
    }

    /**
     * Changes this instance and returns it; for example, new Responce().withERR(1).withTXT(t) sets
     * both fields on the same object.
     */
    public Responce withTXT(String tXT) {
        this.tXT = tXT;
        return this;
    }

    /**
     *
     * @return
     * The eRR
     */
    public int getERR() {
        return eRR;
    }

    /**
     *
     * @param eRR
     * The ERR
     */
    public void setERR(int eRR) {
        this.eRR = eRR;
    }

    public Responce withERR(int eRR) {
        this.eRR = eRR;
        return this;
    }

    /**
     *
     * @return
     * The dATA
     */
    public String getDATA() {
        return dATA;
    }

    /**
     *
     * @param dATA
     * The DATA
     */
    public void setDATA(String dATA) {
        this.dATA = dATA;
    }

    public Responce withDATA(String dATA) {
        this.dATA = dATA;
        return this;
    }

}
