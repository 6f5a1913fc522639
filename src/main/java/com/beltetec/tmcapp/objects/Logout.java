package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of logout, ping and unclear. Charge and Check extend it and are written with Gson, so the
 * fields carry their JSON names here too.
 */
public class Logout {

    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("msgtoken")
    @Expose
    private String msgtoken;

    public Logout(String deviceId, String latitude, String longitude, String msgtoken) {
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.msgtoken = msgtoken;
    }

    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_id", deviceId);
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
        jsonObject.put("msgtoken", msgtoken);
        return jsonObject.toString();
    }
}
