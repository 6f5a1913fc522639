/*
 * Reply data for one scanned code: Gson fills Code, Time and Info, and the constructors build the
 * same object directly, the two-argument one leaving info null.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Checked implements Serializable {

    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("Time")
    @Expose
    private String time;
    /**
     * Stays null when the response omits Info.
     */
    @SerializedName("Info")
    @Expose
    private Info info;

    public Checked(String code, String time) {
        this.code = code;
        this.time = time;
    }

    public Checked(String code, String time, Info info) {
        // Chains to the shorter constructor so that code and time are set in one place.
        this(code, time);
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getTime() {
        return time;
    }

    public Info getInfo() {
        return info;
    }
}
