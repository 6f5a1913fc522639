package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All four counters are primitive ints. A key missing from the JSON leaves 0, so it looks the same
 * as a real 0. A fractional number in one of them makes Gson fail the parse.
 */
public class APIObj {
    @SerializedName("VI")
    @Expose
    private int vI;
    @SerializedName("VP")
    @Expose
    private int vP;
    @SerializedName("VR")
    @Expose
    private int vR;
    @SerializedName("VC")
    @Expose
    private int vC;

    /**
     * No args constructor for use in serialization
     *
     */
    public APIObj() {
    }

    /**
     * Arguments follow the field order: VI, VP, VR, VC. All are int, so swapping two still
     * compiles.
     */
    public APIObj(int vI, int vP, int vR, int vC) {
        this.vI = vI;
        this.vP = vP;
        this.vR = vR;
        this.vC = vC;
    }

    /**
     *
     * @return
     * The vI
     */
    public int getVI() {
        return vI;
    }

    /**
     *
     * @param vI
     * The VI
     */
    public void setVI(int vI) {
        this.vI = vI;
    }

    /**
     *
     * @return
     * The vP
     */
    public int getVP() {
        return vP;
    }

    /**
     *
     * @param vP
     * The VP
     */
    public void setVP(int vP) {
        this.vP = vP;
    }

    /**
     *
     * @return
     * The vR
     */
    public int getVR() {
        return vR;
    }

    /**
     *
     * @param vR
     * The VR
     */
    public void setVR(int vR) {
        this.vR = vR;
    }

    /**
     *
     * @return
     * The vC
     */
    public int getVC() {
        return vC;
    }

    /**
     *
     * @param vC
     * The VC
     */
    public void setVC(int vC) {
        this.vC = vC;
    }

}
