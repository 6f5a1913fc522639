package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app's entry in app_info (hello) and in the Apps of the versions reply.
 */
public class _4tix {

    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("build")
    @Expose
    private String build;
    @SerializedName("os")
    @Expose
    private OS os;

    public _4tix(String version, String build, OS os) {
        this.version = version;
        this.build = build;
        this.os = os;
    }
}
