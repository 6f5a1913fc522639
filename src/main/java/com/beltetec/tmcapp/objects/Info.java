/*
 * Wraps the Coverage that Gson reads from a reply's Info key; the constructor builds one directly.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Info implements Serializable {

    @SerializedName("Coverage")
    @Expose
    private Coverage coverage;

    public Info(Coverage coverage) {
        this.coverage = coverage;
    }

    public Coverage getCoverage() {
        return coverage;
    }
}
