/*
 * Plain holder filled by UserWrapper.handlerLoginDataFromServer, with every field starting as "".
 */
package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RSDK login server's answer for a signed-in account. toString() gives it as the JSON that
 * RSDKPlatform reads from the login result.
 */
public class LoginCallbackDataInfo {

    public String pid_prefix = "";
    public String pid = "";
    public String user_type = "";
    public String third_userid = "";
    public String custom_data = "";

    @Override
    public String toString() {
        // Each call builds a new object from the current field values. A put failure is only
        // printed, and the remaining keys are skipped.
        JSONObject json = new JSONObject();
        try {
            json.put("pid_prefix", pid_prefix);
            json.put("pid", pid);
            json.put("user_type", user_type);
            json.put("third_userid", third_userid);
            json.put("custom_data", custom_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
