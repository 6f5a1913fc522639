package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of check and clear: the Logout fields and the scanned code.
 */
public class Check extends Logout {

    @SerializedName("code")
    @Expose
    private String code;

    public Check(String deviceId, String latitude, String longitude, String msgtoken, String code) {
        super(deviceId, latitude, longitude, msgtoken);
        this.code = code;
    }
}
