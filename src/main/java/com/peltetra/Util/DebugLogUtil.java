/*
 * Keeps the app key from init in a static field and posts each entry as a form to the configured
 * debug log URL through PTNetworkUtil. Nothing comes back to the caller, and a failed post is only
 * written to the log.
 */
package com.peltetra.Util;

import android.content.Context;

import com.peltetra.framework.Wrapper;
import com.welrano.utils.PTLog;
import com.welrano.utils.PTNetworkUtil;
import com.welrano.utils.network.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends debug log entries to the RSDK server's debug log, once init has given it the app's keys.
 * Entries logged before init, or without a configured log URL, are dropped.
 */
public class DebugLogUtil {

    private static String sAppKey;

    /**
     * Sets up PTNetworkUtil and stores the app key; logToServer does nothing until this has run.
     */
    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        PTNetworkUtil.init(context);
        sAppKey = appKey;
    }

    public static void logToServer(DebugLog log) {
        String url = Wrapper.getServerUrl("r_debug_log_url");
        // An empty URL means no debug log server is configured, since getServerUrl gives "" then.
        if (sAppKey == null || url.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_key", sAppKey);
        // String.valueOf turns a null field into the text "null" rather than failing.
        params.put("action", String.valueOf(log.action));
        params.put("error", String.valueOf(log.error));
        params.put("payload", String.valueOf(log.payload));
        // Same class lock as SdkServer.post, so no two requests interleave their URL and POST
        // steps.
        synchronized (PTNetworkUtil.class) {
            PTNetworkUtil.URL(url).POST(params, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(String error) {
                    PTLog.t("DebugLog").w(error);
                }
            });
        }
    }
}
