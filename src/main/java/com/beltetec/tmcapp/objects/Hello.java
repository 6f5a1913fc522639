/*
 * Builds the outgoing message from app info, api key, hmac, device id, location and msgtoken, and
 * toJson turns it into JSON. The fields carry only SerializedName and no Expose, so the plain Gson
 * in toJson writes every field under its snake_case key. Latitude and longitude are stored as
 * strings, so they appear as JSON strings, not numbers.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Hello {

    /**
     * AppInfo nests here as a JSON object under app_info, which in turn holds the "4tix" block.
     */
    @SerializedName("app_info")
    private AppInfo appInfo;
    @SerializedName("api_key")
    private String apiKey;
    @SerializedName("hmac")
    private String hmac;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("msgtoken")
    private String msgtoken;


    /**
     * Stores all seven values as given without checking them, so nulls are accepted.
     */
    public Hello(AppInfo appInfo, String apiKey, String hmac, String deviceId, String latitude, String longitude, String msgtoken) {
        this.appInfo = appInfo;
        this.apiKey = apiKey;
        this.hmac = hmac;
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.msgtoken = msgtoken;
    }

    /**
     *
     * @return
     * The app_info
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     *
     * @param appInfo
     * The app_info
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     *
     * @return
     * The apiKey
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     *
     * @param apiKey
     * The api_key
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     *
     * @return
     * The hmac
     */
    public String getHmac() {
        return hmac;
    }

    /**
     *
     * @param hmac
     * The hmac
     */
    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    /**
     *
     * @return
     * The deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     *
     * @param deviceId
     * The device_id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     *
     * @return
     * The latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     *
     * @param latitude
     * The latitude
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     *
     * @return
     * The longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     *
     * @param longitude
     * The longitude
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     *
     * @return
     * The msgtoken
     */
    public String getMsgtoken() {
        return msgtoken;
    }

    /**
     *
     * @param msgtoken
     * The msgtoken
     */
    public void setMsgtoken(String msgtoken) {
        this.msgtoken = msgtoken;
    }

    public String toJson(){
       return new Gson().toJson(this);
    }
}
