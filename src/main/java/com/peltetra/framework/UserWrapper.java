/*
 * Builds the token request table, posts it to the configured login URL through SdkServer, and
 * parses the login server's JSON into a LoginCallbackDataInfo. It holds the game's custom data
 * from setCustomData until the next token request, and forwards plugin results to the RSDKUser
 * instance. text is the null-to-empty helper that IAPWrapper also uses, because Hashtable rejects
 * null values.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKUser;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The login plugins' link to the RSDK server (the token exchange) and to the game (their results).
 */
public class UserWrapper {

    /**
     * Static, so it is shared by all login plugins and kept until the next setCustomData call.
     */
    private static String sCustomData = "";

    /**
     * The game's custom data for the next login; the login server gives it back with the account.
     */
    public static void setCustomData(String customData) {
        // Null is stored as "", so the field can always be put into a Hashtable.
        sCustomData = customData == null ? "" : customData;
    }

    /**
     * The token request for an account the SDK signed in; an empty customData takes the one the
     * game gave to login.
     */
    public static Hashtable<String, String> getAccessTokenInfo(String sdkServerName, String token, String refreshToken,
                                                               String pid, String nickname, String userType,
                                                               String customData, String loginTime, String sign,
                                                               String platformSdkData, String ext1, String ext2,
                                                               String ext3) {
        // Every value goes through text, because Hashtable.put throws on null.
        Hashtable<String, String> info = new Hashtable<>();
        info.put("sdk_server_name", text(sdkServerName));
        info.put("token", text(token));
        info.put("refresh_token", text(refreshToken));
        info.put("pid", text(pid));
        info.put("nickname", text(nickname));
        info.put("user_type", text(userType));
        // A null or empty customData falls back to the stored value. After setCustomData("abc"),
        // passing null sends custom_data "abc".
        info.put("custom_data", text(customData).isEmpty() ? sCustomData : customData);
        info.put("login_time", text(loginTime));
        info.put("sign", text(sign));
        info.put("platform_sdk_data", text(platformSdkData));
        info.put("ext1", text(ext1));
        info.put("ext2", text(ext2));
        info.put("ext3", text(ext3));
        return info;
    }

    public static void getAccessToken(Context context, Hashtable<String, String> tokenInfo, SdkHttpListener listener) {
        // The URL comes from the configuration's server section, not from the table, and is ""
        // when unconfigured.
        SdkServer.post(Wrapper.getServerUrl("r_login_url"), tokenInfo, listener);
    }

    /**
     * The account from the login server's answer, or null when the answer is no success.
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Success needs status "ok", a data object and a non-empty pid.
            // {"status":"ok","data":{"pid":"42"}} gives pid "42" and "" for the other fields.
            if (!"ok".equals(json.optString("status")) || data == null || data.optString("pid").isEmpty()) {
                return null;
            }
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            info.pid_prefix = data.optString("pid_prefix");
            info.pid = data.optString("pid");
            info.user_type = data.optString("user_type");
            info.third_userid = data.optString("third_userid");
            info.custom_data = data.optString("custom_data");
            return info;
        } catch (Exception e) {
            // Invalid or null text also ends as null.
            return null;
        }
    }

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        RSDKUser.getInstance().onResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceUser adapter, String key, String msg) {
        RSDKUser.getInstance().onCustomFunctionResult(key, msg);
    }

    static String text(String value) {
        return value == null ? "" : value;
    }
}
