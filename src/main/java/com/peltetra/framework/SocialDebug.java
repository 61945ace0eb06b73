/*
 * Implements the social plugin interface with fixed results. Each entry point logs the call when
 * debug mode is on. Friend and profile requests pass a hard-coded JSON string straight to
 * SocialWrapper.onSocialResult, with this instance as the source. Version and id lookups delegate
 * to the DebugWrapper singleton. Custom-function results are posted to the main thread before they
 * reach SocialWrapper. The only instance state is the Context kept from the constructor, which
 * configDeveloperInfo hands to DebugWrapper.initSDK.
 */
package com.peltetra.framework;

import android.content.Context;

import com.welrano.utils.PTLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialDebug implements InterfaceSocial {

    /**
     * Tag attached to every PTLog line written by LogE and LogD.
     */
    protected final static String LOG_TAG = "SocialDebug";

    /**
     * Errors are logged whatever the debug flag says. A null exception selects the message-only
     * overload, so no stack trace is attached.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null)
            PTLog.t(LOG_TAG).e(msg);
        else
            PTLog.t(LOG_TAG).e(msg, e);
    }

    protected void LogD(String msg) {
        // Debug output depends on the global Wrapper debug flag. With it off, callers still build
        // their message strings, but nothing is written.
        if (Wrapper.isDebugMode()) {
            // A logger exception is caught and reported through LogE, so a logging failure never
            // propagates into the plugin method that asked to log.
            try {
                PTLog.t(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    /**
     * Set once by the constructor and read only by configDeveloperInfo.
     */
    private Context mContext;

    public SocialDebug(Context context) {
        // Logging before mContext is assigned is fine, because LogD does not read it.
        LogD("SocialDebug() invoked!");
        this.mContext = context;
    }

	/**
	 * 初始化
	 */
    private void configDeveloperInfo(Hashtable<String, String> devInfo) {
        // Passes null for the last two initSDK arguments, so this class supplies DebugWrapper with
        // its context and developer info only.
        DebugWrapper.getInstance().initSDK(mContext, devInfo, null, null);
    }

    @Override
    public Vector<Map<String, String>> getFriends(Map<String, String> info) {
        // info must be non-null: its toString() runs first, and a null map throws
        // NullPointerException before any result is sent.
        LogD("getFriends(" + info.toString() + ") invoked!");

        String str = "[{\"name\":\"test\",\"id\":\"1575301596113950\",\"picture\":\"https://fb-s-b-a.akamaihd.net/h-ak-xfa1/v/t1.0-1/c15.0.50.50/p50x50/10354686_10150004552801856_220367501106153455_n.jpg?oh=61d2ef0908c4e9ea88e64dcd066685fb&oe=58E9C72F&__gda__=1492193938_87b1aafc8dec7a951228572845dec5be\",\"installed\":true},{\"name\":\"SampleUserA\",\"id\":\"1607362689587849\",\"picture\":\"https://fb-s-b-a.akamaihd.net/h-ak-xfa1/v/t1.0-1/c15.0.50.50/p50x50/10354686_10150004552801856_220367501106153455_n.jpg?oh=61d2ef0908c4e9ea88e64dcd066685fb&oe=58E9C72F&__gda__=1492193938_87b1aafc8dec7a951228572845dec5be\",\"installed\":true},{\"name\":\"SampleUserB\",\"id\":\"259442491059874\",\"picture\":\"https://images.example/p50x50/sample_user_b.jpg\",\"installed\":true},{\"name\":\"SampleUserC\",\"id\":\"152759728480995\",\"picture\":\"https://images.example/p50x50/sample_user_c.jpg\",\"installed\":true}]";
        // Sends a four-entry JSON array synchronously with result code 26, before the return value
        // is built. Each object has name, id, picture and installed fields. fbGetFriendsInfo and
        // getFriendsInfo send the identical payload.
        SocialWrapper.onSocialResult(this, 26, str);



        // The returned Vector does not depend on the JSON above or on info. It holds ten maps; for
        // example, i = 3 gives {name=a3, age=3}, with the age made by concatenating the int to an
        // empty string.
        Vector<Map<String, String>> friends = new Vector<Map<String, String>>();

        for (int i = 0; i < 10; i++) {
            Map<String, String> friend = new HashMap<String, String>();

            friend.put("name", "a" + i);
            friend.put("age", i + "");

            friends.addElement(friend);
        }

        return friends;
    }

    @Override
    public String inviteFriend(Map<String, String> info) {
        LogD("inviteFriend( " + info.toString() + ") invoked!");
        JSONObject json = new JSONObject();
        try {
            // Builds {"code":0,"data":{"result":"0","uid":[]}}, where code is the integer 0 but
            // result is the string "0", and reports it with result code 24.
            json.putOpt("code", 0);

            JSONObject data = new JSONObject();
            data.putOpt("result", "0");
            JSONArray array = new JSONArray();
            data.putOpt("uid", array);

            json.putOpt("data", data);

            SocialWrapper.onSocialResult(this, 24, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void fbGetFriendsInfo(String parms) {
        // parms must be non-null because of the toString() call; apart from that it is only logged
        // and does not affect the payload.
        LogD("fbGetFriendsInfo( " + parms.toString() + ") invoked!");

        String str = "[{\"name\":\"test\",\"id\":\"1575301596113950\",\"picture\":\"https://fb-s-b-a.akamaihd.net/h-ak-xfa1/v/t1.0-1/c15.0.50.50/p50x50/10354686_10150004552801856_220367501106153455_n.jpg?oh=61d2ef0908c4e9ea88e64dcd066685fb&oe=58E9C72F&__gda__=1492193938_87b1aafc8dec7a951228572845dec5be\",\"installed\":true},{\"name\":\"SampleUserA\",\"id\":\"1607362689587849\",\"picture\":\"https://fb-s-b-a.akamaihd.net/h-ak-xfa1/v/t1.0-1/c15.0.50.50/p50x50/10354686_10150004552801856_220367501106153455_n.jpg?oh=61d2ef0908c4e9ea88e64dcd066685fb&oe=58E9C72F&__gda__=1492193938_87b1aafc8dec7a951228572845dec5be\",\"installed\":true},{\"name\":\"SampleUserB\",\"id\":\"259442491059874\",\"picture\":\"https://images.example/p50x50/sample_user_b.jpg\",\"installed\":true},{\"name\":\"SampleUserC\",\"id\":\"152759728480995\",\"picture\":\"https://images.example/p50x50/sample_user_c.jpg\",\"installed\":true}]";
        SocialWrapper.onSocialResult(this, 26, str);
    }

    public void getFriendsInfo(String parms) {
        // Behaves exactly like fbGetFriendsInfo, log text included, so log lines cannot tell the
        // two entry points apart.
        LogD("fbGetFriendsInfo( " + parms.toString() + ") invoked!");

        String str = "[{\"name\":\"test\",\"id\":\"1575301596113950\",\"picture\":\"https://fb-s-b-a.akamaihd.net/h-ak-xfa1/v/t1.0-1/c15.0.50.50/p50x50/10354686_10150004552801856_220367501106153455_n.jpg?oh=61d2ef0908c4e9ea88e64dcd066685fb&oe=58E9C72F&__gda__=1492193938_87b1aafc8dec7a951228572845dec5be\",\"installed\":true},{\"name\":\"SampleUserA\",\"id\":\"1607362689587849\",\"picture\":\"https://fb-s-b-a.akamaihd.net/h-ak-xfa1/v/t1.0-1/c15.0.50.50/p50x50/10354686_10150004552801856_220367501106153455_n.jpg?oh=61d2ef0908c4e9ea88e64dcd066685fb&oe=58E9C72F&__gda__=1492193938_87b1aafc8dec7a951228572845dec5be\",\"installed\":true},{\"name\":\"SampleUserB\",\"id\":\"259442491059874\",\"picture\":\"https://images.example/p50x50/sample_user_b.jpg\",\"installed\":true},{\"name\":\"SampleUserC\",\"id\":\"152759728480995\",\"picture\":\"https://images.example/p50x50/sample_user_c.jpg\",\"installed\":true}]";
        SocialWrapper.onSocialResult(this, 26, str);
    }

    public void fbInviteFriends(String parms) {
        // Only logs. Unlike inviteFriend, it sends no result to SocialWrapper, so a caller waiting
        // for a callback receives none.
        LogD("fbInviteFriends( " + parms.toString() + ") invoked!");
    }

    public void fbGetMyInfo(String parms) {
        LogD("fbGetMyInfo( " + parms.toString() + ") invoked!");
        // Sends one JSON object with name, id, picture, mytoken and installed fields under result
        // code 29; getMyInfo sends the same string. The picture value escapes its forward slashes,
        // and JSON parsers read these back as plain slashes.
        String str = "{\"name\":\"Test User\",\"id\":\"1510038025986983\",\"picture\":\"http:\\/\\/scontent.xx.fbcdn.net\\/hprofile-xfa1\\/v\\/t1.0-1\\/c15.0.50.50\\/p50x50\\/10354686_10150004552801856_220367501106153455_n.jpg?oh=179f53b733169e2b5deb1ee5d5b61eb6&oe=56E79E2F\",\"mytoken\":\"YOUR_FACEBOOK_ACCESS_TOKEN\",\"installed\":true}";
        SocialWrapper.onSocialResult(this, 29, str);
    }

    public void getMyInfo(String parms) {
        LogD("fbGetMyInfo( " + parms.toString() + ") invoked!");
        String str = "{\"name\":\"Test User\",\"id\":\"1510038025986983\",\"picture\":\"http:\\/\\/scontent.xx.fbcdn.net\\/hprofile-xfa1\\/v\\/t1.0-1\\/c15.0.50.50\\/p50x50\\/10354686_10150004552801856_220367501106153455_n.jpg?oh=179f53b733169e2b5deb1ee5d5b61eb6&oe=56E79E2F\",\"mytoken\":\"YOUR_FACEBOOK_ACCESS_TOKEN\",\"installed\":true}";
        SocialWrapper.onSocialResult(this, 29, str);
    }

    public void bindAccount(String params) {
        LogD("bindAccount( " + params.toString() + ") invoked!");
    }


    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked");
        // Versions and the plugin id come from the DebugWrapper singleton, not from this class.
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    public String getPluginId() {
        LogD("getPluginId() invoked");
        return DebugWrapper.getInstance().getPluginId();
    }

    public void showAchievements() {
        LogD("showAchievements invoked!");
    }

    public void submitScore(String friend, int level) {
        LogD("submitScore invoked!");
        // Both arguments are ignored; every call reports result code 1 with the same fixed
        // message.
        SocialWrapper.onSocialResult(this, 1, "提交社交分数");
    }

    public void showLeaderboard() {
        LogD("showLeaderboard invoked!");
    }

    public void unlockAchievement(Map<String, String> map) {
        LogD("unlockAchievement invoked!");
    }

    public void testCustomFunction(String param) {
        // The key is the plugin id with "testCustomFunction" appended, and param gets a fixed
        // suffix. A null param becomes the text "null" through string concatenation.
        customFunctionResult(getPluginId() + "testCustomFunction", param + "nima");
    }

    public void customFunctionResult(final String key, final String msg) {
        LogD("customFunctionResult( " + key + ", " + msg + ") invoked!");

        // The callback is posted to the main thread rather than called directly. key and msg are
        // final so that the anonymous Runnable can capture them.
        PluginWrapper.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                SocialWrapper.onCustomFunctionResult(SocialDebug.this, key, msg);
            }
        });
    }
}
