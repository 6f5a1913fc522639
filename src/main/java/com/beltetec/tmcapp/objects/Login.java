/*
 * Writes a login body as JSON text: the four Logout fields go first, then username and password.
 */
package com.beltetec.tmcapp.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Logout {

    private String username;
    private String password;

    public Login(String username, String password, String deviceId, String latitude, String longitude, String msgtoken) {
        super(deviceId, latitude, longitude, msgtoken);
        this.username = username;
        this.password = password;
    }

    @Override
    public String toJson() throws JSONException {
        // Parsing the parent's string reuses its keys; org.json's put drops any key whose value is
        // null.
        JSONObject jsonObject = new JSONObject(super.toJson());
        jsonObject.put("username", username);
        jsonObject.put("password", password);
        return jsonObject.toString();
    }
}
