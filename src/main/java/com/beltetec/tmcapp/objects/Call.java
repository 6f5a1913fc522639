package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uses the same TXT and ERR keys as Responce, but DATA is parsed into a DataObj. This class only
 * fits bodies whose DATA is a JSON object.
 */
public class Call {
    @SerializedName("TXT")
    @Expose
    private String tXT;
    /**
     * A missing ERR reads as 0.
     */
    @SerializedName("ERR")
    @Expose
    private int eRR;

    @SerializedName("DATA")
    @Expose
    private DataObj dATA;

    /**
     * No args constructor for use in serialization
     *
     */
    public Call() {
    }

    public Call(String tXT, int eRR, DataObj dATA) {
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

    /**
     *
     * @return
     * The dATA
     */
    public DataObj getDATA() {
        return dATA;
    }

    /**
     *
     * @param dATA
     * The DATA
     */
    public void setDATA(DataObj dATA) {
        this.dATA = dATA;
    }

}
