/*
 * Package-private helper used by IAPWrapper and UserWrapper. Every post holds the PTNetworkUtil
 * class lock, the same lock DebugLogUtil takes.
 */
package com.peltetra.framework;

import com.peltetra.Util.SdkHttpListener;
import com.welrano.utils.PTLog;
import com.welrano.utils.PTNetworkUtil;
import com.welrano.utils.network.HttpCallBack;

import java.util.Map;

/**
 * Posts a form to an RSDK server URL through PTNetworkUtil and hands the body to the listener.
 */
class SdkServer {

    static void post(String url, Map<String, String> params, final SdkHttpListener listener) {
        // The lock spans building the request with URL and starting the POST, so concurrent posts
        // cannot mix their steps.
        synchronized (PTNetworkUtil.class) {
            PTNetworkUtil.URL(url).POST(params, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    listener.onResponse(result);
                }

                @Override
                public void onFailure(String error) {
                    // The error text is only logged here; the listener hears onError without the
                    // reason.
                    PTLog.t("SdkServer").e(error);
                    listener.onError();
                }
            });
        }
    }
}
