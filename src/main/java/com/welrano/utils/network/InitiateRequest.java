/*
 * Gateway for GET and POST that first checks that an adapter is set, then passes the parameters
 * and callback on unchanged. The adapter field is static, so the latest constructor call decides
 * the adapter for every instance, including ones built earlier with null.
 */
package com.welrano.utils.network;

import android.util.Log;

import java.util.Map;

/**
 * Description: 初始化请求
 */

public class InitiateRequest {

    private static HttpAdapterFactory httpAdapterFactory = null;

    public InitiateRequest(HttpAdapterFactory adapterFactory){
        httpAdapterFactory = adapterFactory;
    }

    public void GET(Map<String,String> map, HttpCallBack<String> httpCallBack){
        if (isInitialized(httpCallBack)){
            httpAdapterFactory.GET(map,httpCallBack);
        }
    }


    public void POST(Map<String,String> map, HttpCallBack<String> httpCallBack){
        if (isInitialized(httpCallBack)){
            httpAdapterFactory.POST(map,httpCallBack);
        }
    }


    /**
     * Without an adapter the failure message goes to the callback if one is given, otherwise only
     * to logcat, and no request is sent.
     */
    private static boolean isInitialized(HttpCallBack httpCallBack) {
        boolean isTrue = true;
        if (httpAdapterFactory == null){
            isTrue = false;
            if (httpCallBack != null){
                httpCallBack.onFailure("Please initialize first PTNetworkUtil");
            }else {
                Log.d("PTNetworkUtil", "Please initialize first PTNetworkUtil");
            }
        }
        return isTrue;
    }

}
