package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The DATA payload of Call. FW, Web and You are plain strings. API and Apps are nested objects and
 * stay null when their keys are absent.
 */
public class DataObj {
    @SerializedName("FW")
    @Expose
    private String fW;
    @SerializedName("Web")
    @Expose
    private String web;
    @SerializedName("API")
    @Expose
    private APIObj aPI;
    @SerializedName("Apps")
    @Expose
    private Apps apps;
    @SerializedName("You")
    @Expose
    private String you;

    /**
     * No args constructor for use in serialization
     *
     */
    public DataObj() {
    }

    /**
     * Argument order matches the field order: FW, Web, API, Apps, You.
     */
    public DataObj(String fW, String web, APIObj aPI, Apps apps, String you) {
        this.fW = fW;
        this.web = web;
        this.aPI = aPI;
        this.apps = apps;
        this.you = you;
    }

    /**
     *
     * @return
     * The fW
     */
    public String getFW() {
        return fW;
    }

    /**
     *
     * @param fW
     * The FW
     */
    public void setFW(String fW) {
        this.fW = fW;
    }

    /**
     *
     * @return
     * The web
     */
    public String getWeb() {
        return web;
    }

    /**
     *
     * @param web
     * The Web
     */
    public void setWeb(String web) {
        this.web = web;
    }

    /**
     *
     * @return
     * The aPI
     */
    public APIObj getAPI() {
        return aPI;
    }

    /**
     *
     * @param aPI
     * The API
     */
    public void setAPI(APIObj aPI) {
        this.aPI = aPI;
    }

    /**
     *
     * @return
     * The apps
     */
    public Apps getApps() {
        return apps;
    }

    /**
     *
     * @param apps
     * The Apps
     */
    public void setApps(Apps apps) {
        this.apps = apps;
    }

    /**
     *
     * @return
     * The you
     */
    public String getYou() {
        return you;
    }

    /**
     *
     * @param you
     * The You
     */
    public void setYou(String you) {
        this.you = you;
    }

}
